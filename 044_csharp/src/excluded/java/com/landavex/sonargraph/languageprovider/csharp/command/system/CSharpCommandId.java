/*
 * Enumerates the identifiers of the C# commands. Each constant carries a feature, a category and a
 * display name, and every one reports C# as its language. The C# commands in this package return
 * one of these constants from getCommandId, so the constant a command picks decides how it is
 * classified and shown. The standard name is not stored; it is derived from the constant's own
 * identifier, so renaming a constant also changes the standard name callers see.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguageConstants;

public enum CSharpCommandId implements ICommandId
{
    /**
     * Installation-level constants pair the PLATFORM feature with the INSTALLATION_MODIFICATION
     * category, which these entries use for changes to profiles and installation settings.
     */
    EDIT_INSTALLATION_SPECIFIC_PROFILES_DIR(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Set the directory for installation specific profiles"),

    DELETE_INSTALLATION_PROFILE(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Delete an installation profile"),

    /**
     * Unlike its neighbours this constant uses the plain INSTALLATION category, as does
     * GET_INSTALLATION_PROFILE_ASSEMBLIES further down.
     */
    LOAD_INSTALLATION_PROFILES(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION, "Load profiles from search path"),

    SAVE_INSTALLATION_PROFILE(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Save installation profile"),

    ACTIVATE_INSTALLATION_PROFILE(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Activate installation profile"),

    EDIT_BUILD_EXECUTOR(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Edit C# build executor"),

    CREATE_TARGET_FRAMEWORK_PROFILE(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Create C# Target Framework Profile"),

    /**
     * From here most constants use the SYSTEMS feature, and the category tells apart creating a
     * system, changing the system, and changing its workspace, such as modules and profiles.
     */
    CREATE_SOFTWARE_SYSTEM_FROM_VS_SOLUTION_FILE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION, "Create system from Visual Studio solution file"),

    VISUAL_STUDIO_PROJECT_FILE_IMPORT(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Import a C# project file"),

    COMPUTE_VISUAL_STUDIO_PROJECT_DEPENDENCIES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Compute the dependencies of Visual Studio C# projects"),

    CREATE_MANUAL_MODULE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Create manual C# module"),

    CREATE_PROJECT_FILE_BASED_MODULE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Create project file based C# module"),

    IMPORT_SOLUTION_FILE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Import Visual Studio C# Solution file"),

    CREATE_MODULES_FROM_SOLUTION_FILE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Create modules based on solution file import"),

    EDIT_VSPROJECTFILE_MODULE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Edit project file based C# module"),

    EDIT_PROFILES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Edit system and module profiles"),

    CREATE_MODULE_PROFILE_DELTA_MAP(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Prepare module profiles for modification"),

    RELOCATE_ASSEMBLIES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Relocate assemblies for profile"),

    /**
     * The only constant that combines SYSTEMS with the plain SYSTEM category.
     */
    REPORT_PARSING_PROBLEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Report C# parsing problems"),

    /**
     * Listed among the system commands but classified under PLATFORM and INSTALLATION, like the
     * installation profile commands at the top.
     */
    GET_INSTALLATION_PROFILE_ASSEMBLIES(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION, "Get the assemblies referenced by installation profiles"),

    EXECUTE_MSBUILD(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Execute MSBuild for module(s)"),

    SAVE_MSBUILD_CONFIGURATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Configure MSBuild");

    /**
     * Set once in the constructor and never changed, like the other two fields.
     */
    private final SonargraphFeature m_feature;

    private final SonargraphCategory m_category;

    /**
     * Text shown to users, kept separate from the standard name that is derived from the
     * identifier.
     */
    private final String m_presentationName;

    /**
     * Runs once for each constant when the enum is initialized. With assertions enabled, a null
     * feature or category or an empty display name stops the enum from initializing at all.
     */
    private CSharpCommandId(final SonargraphFeature feature, final SonargraphCategory category, final String presentationName)
    {
        assert feature != null : "Parameter 'feature' of method 'CSharpCommandId' must not be null";
        assert category != null : "Parameter 'category' of method 'CSharpCommandId' must not be null";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CSharpCommandId' must not be empty";
        m_feature = feature;
        m_category = category;
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Computed from name() on every call, so it always follows the constant's identifier.
        // Renaming a constant therefore changes the standard name every caller receives.
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public Language getLanguage()
    {
        // Not stored per constant; every C# command id returns the same language value.
        return CSharpLanguageConstants.LANGUAGE;
    }

    @Override
    public SonargraphFeature getFeature()
    {
        return m_feature;
    }

    @Override
    public SonargraphCategory getCategory()
    {
        return m_category;
    }
}
