/*
 * Lists the C# dialogs, wizard pages and preference pages as dialog ids, each carrying a readable
 * title. The constant name serves as both the standard name and the id. Renaming a constant
 * therefore changes the id under which its dialog settings are found.
 */
package com.landavex.sonargraph.ui.standalone.csharp.dialog;

import com.landavex.sonargraph.ui.swt.common.IDialogId;

public enum CSharpDialogId implements IDialogId
{
    INSTALLATION_PROFILE_SEARCHPATH_PREFERENCE_PAGE("C# Installation Profile Search Path Configuration"),
    INSTALLATION_PROFILE_PREFERENCE_PAGE("C# Installation Profile Configuration"),
    BUILD_EXECUTOR_PREFERENCE_PAGE("C# Project File Build Executor Configuration"),
    PROFILE_GENERATION_PREFERENCE_PAGE("C# Profile Generation"),
    MANAGE_ASSEMBLY_DIRECTORY_PATHS_DIALOG("Assembly Directory Paths Dialog"),
    SYSTEM_PROFILE_DIALOG("Manage System and Module Profiles"),
    SEARCH_MSBUILD_EXECUTABLES_DIALOG("Search MsBuild Executables"),
    ASSEMBLY_SEARCH_DIALOG("Search Assembly Files"),
    MSBUILD_MODULE_CONFIGURATION("MSBuild Module Configuration"),
    IMPORT_MODULE_CS_VS_SOL_FILE_WIZARD_PAGE("Modules from C# Visual Studio Solution File"),
    NEW_MODULE_FROM_VS_PROJECT_WIZARD_PAGE("Module from C# Visual Studio Project File"),
    SHARED_PROJECTS_WIZARD_PAGE("Select Root Project for Import"),
    SELECT_INSTALLATION_PROFILE_WIZARD_PAGE("Select Installation Profile");

    private final String m_presentationName;

    private CSharpDialogId(String presentationName)
    {
        // Every constant must supply a non-empty title. An empty string trips this assertion while
        // the enum class is being loaded, provided assertions are enabled.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'DialogSettingsId' must not be empty";

        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Returns the raw constant name, for example "ASSEMBLY_SEARCH_DIALOG", unchanged. This is
        // unlike view ids, which convert their names.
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
        // Returns the same value as getStandardName, so the id and the standard name always agree.
        return name();
    }
}
