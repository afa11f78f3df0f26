/*
 * Identifiers for the Java wizard pages and dialogs. Each constant pairs its enum name with a
 * readable presentation name. The enum name serves as both the standard name and the id, so
 * renaming a constant changes both values that IDialogId consumers receive.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.ui.swt.common.IDialogId;

public enum JavaDialogId implements IDialogId
{
    MANAGE_ROOT_DIRECTORY_PATHS_WIZARD_PAGE("Manage Java Root directory paths"),
    IMPORT_MODULE_JAVA_BAZEL_WORKSPACE_WIZARD_PAGE("Import java bazel modules from workspace"),
    IMPORT_MODULE_JAVA_BAZEL_BUILD_FILE_WIZARD_PAGE("Import java bazel modules from build file"),
    IMPORT_MODULE_JAVA_ECLIPSE_WIZARD_PAGE("Import java eclipse modules"),
    IMPORT_MODULE_JAVA_GRADLE_WIZARD_PAGE("Import java gradle modules"),
    IMPORT_MODULE_JAVA_INTELLIJ_WIZARD_PAGE("Import java intellij modules"),
    IMPORT_MODULE_JAVA_MAVEN_WIZARD_PAGE("Import java maven modules"),
    IMPORT_MODULE_JAVA_BUILD_UNIT("Java Module(s) Based On Build Unit(s)");

    private final String m_presentationName;

    private JavaDialogId(final String presentationName)
    {
        // Presentation names must be non-null and non-empty. This is enforced only when assertions
        // are enabled.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'DialogSettingsId' must not be empty";
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        return name();
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getId()
    {
        // Returns the same value as getStandardName, for example
        // "IMPORT_MODULE_JAVA_MAVEN_WIZARD_PAGE".
        return name();
    }
}
