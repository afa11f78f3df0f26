/*
 * Defines the C# language provider's command identifiers. Each constant carries a feature, a
 * presentation name and a flag that says whether the command is disabled for a read-only software
 * system. That flag also decides the category. Flagged commands count as workspace modifications,
 * and the rest are split by feature into system creation or installation modification. The
 * standard name is derived from the constant's own name, and every constant reports the C#
 * language.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

public enum CSharpCommandId implements ICommandId
{
    /**
     * The only constant with the SYSTEMS feature, which makes it the only one getCategory can map
     * to SYSTEM_CREATION; every other constant uses PLATFORM.
     */
    CREATE_SOFTWARE_SYSTEM_FROM_VS_SOLUTION_FILE(SonargraphFeature.SYSTEMS, "Create system from Visual Studio solution file", false),
    EDIT_INSTALLATION_SPECIFIC_PROFILES_DIR(SonargraphFeature.PLATFORM, "Set the directory for installation specific profiles", false),
    READ_ALL_RELEVANT_INSTALLATION_PROFILES(SonargraphFeature.PLATFORM, "Load all relevant installation profiles", false),
    DELETE_INSTALLATION_PROFILE(SonargraphFeature.PLATFORM, "Delete an installation profile", false),
    READ_ALL_INSTALLATION_PROFILES(SonargraphFeature.PLATFORM, "Load all available profiles from search path", false),
    SAVE_INSTALLATION_PROFILE(SonargraphFeature.PLATFORM, "Save installation profile", false),
    ACTIVATE_INSTALLATION_PROFILE(SonargraphFeature.PLATFORM, "Activate installation profile", false),
    EDIT_BUILD_EXECUTOR(SonargraphFeature.PLATFORM, "Edit C# build executor", false),
    /**
     * A true flag marks the command as disabled for read-only systems, so getCategory reports it
     * as a workspace modification whatever its feature.
     */
    VISUAL_STUDIO_PROJECT_FILE_IMPORT(SonargraphFeature.PLATFORM, "Import a C# project file", true),
    COMPUTE_VISUAL_STUDIO_PROJECT_DEPENDENCIES(SonargraphFeature.PLATFORM, "Compute the dependencies of Visual Studio C# projects", true),
    CREATE_MANUAL_MODULE(SonargraphFeature.PLATFORM, "Create manual C# module", true),
    CREATE_PROJECT_FILE_BASED_MODULE(SonargraphFeature.PLATFORM, "Create project file based C# module", true),
    IMPORT_SOLUTION_FILE(SonargraphFeature.PLATFORM, "Import Visual Studio C# Solution file", false),
    CREATE_MODULES_FROM_SOLUTION_FILE(SonargraphFeature.PLATFORM, "Create modules based on solution file import", true),
    EDIT_VSPROJECTFILE_MODULE(SonargraphFeature.PLATFORM, "Edit project file based C# module", true),
    EDIT_PROFILES(SonargraphFeature.PLATFORM, "Edit system and module profiles", true),
    RELOCATE_ASSEMBLIES(SonargraphFeature.PLATFORM, "Relocate assemblies for profile", true),
    GET_INSTALLATION_PROFILE_ASSEMBLIES(SonargraphFeature.PLATFORM, "Get the assemblies referenced by installation profiles", false),
    REPORT_PARSING_PROBLEM(SonargraphFeature.PLATFORM, "Report C# parsing problems", true),
    // The next two: presentation names and categories of 044's CSharpCommandId, feature as the other provider commands here.
    CREATE_TARGET_FRAMEWORK_PROFILE(SonargraphFeature.PLATFORM, "Create C# Target Framework Profile", false),
    SAVE_MSBUILD_CONFIGURATION(SonargraphFeature.PLATFORM, "Configure MSBuild", true);
    
    /**
     * Feature the command belongs to; it is consulted by getCategory only when the read-only flag
     * is false.
     */
    private final SonargraphFeature m_feature;
    private final String m_presentationName;
    /**
     * True when the command must be disabled for a read-only software system; this also takes
     * precedence in getCategory.
     */
    private final boolean m_disabledForReadOnlySoftwareSystem;

    private CSharpCommandId(final SonargraphFeature feature, final String presentationName, final boolean disabledForReadOnlySoftwareSystem)
    {
        // These checks run only with assertions enabled, so an empty name or a null feature is
        // otherwise accepted as given.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CSharpCommandId' must not be empty";
        assert feature != null : "Parameter 'feature' of method 'CSharpCommandId' must not be null";

        m_presentationName = presentationName;
        m_feature = feature;
        m_disabledForReadOnlySoftwareSystem = disabledForReadOnlySoftwareSystem;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the enum constant's name through StringUtility rather than stored, so
        // renaming a constant changes its standard name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public Language getLanguage()
    {
        // Every constant belongs to the single C# language instance, independent of feature or
        // flag.
        return CSharpLanguage.INSTANCE;
    }

    @Override
    public SonargraphFeature getFeature()
    {
        return m_feature;
    }

    /**
     * Commands disabled for a read-only system change the workspace. Of the others, the SYSTEMS
     * command creates a system and the PLATFORM commands change installation settings.
     */
    @Override
    public SonargraphCategory getCategory()
    {
        // Example: EDIT_PROFILES (flag true) gives SYSTEM_WORKSPACE_MODIFICATION;
        // CREATE_SOFTWARE_SYSTEM_FROM_VS_SOLUTION_FILE (false, SYSTEMS) gives SYSTEM_CREATION;
        // SAVE_INSTALLATION_PROFILE (false, PLATFORM) gives INSTALLATION_MODIFICATION.
        if (m_disabledForReadOnlySoftwareSystem)
        {
            return SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION;
        }
        return m_feature == SonargraphFeature.SYSTEMS ? SonargraphCategory.SYSTEM_CREATION : SonargraphCategory.INSTALLATION_MODIFICATION;
    }

    /**
     * Exposes the read-only flag so callers can disable the command for a read-only system without
     * going through the category.
     */
    public boolean disabledForReadOnlySoftwareSystem()
    {
        return m_disabledForReadOnlySoftwareSystem;
    }
}
