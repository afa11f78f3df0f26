/*
 * Lists the identifiers of the C++ language commands. Each constant fixes the feature that must be
 * present, the name shown for the command and whether the command is blocked on a read-only
 * software system. Commands return one of these constants from getCommandId. Every constant
 * reports the C++ language, and its standard name comes from the constant's own identifier, so
 * renaming a constant changes that name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public enum CPlusPlusCommandId implements ICommandId
{
    /**
     * Installation-level compiler definition commands, all left enabled for read-only software
     * systems.
     */
    INST_COMPILER_DEF_READ_ALL(SonargraphFeature.PLATFORM, "Read installation compiler definitions", false),
    INST_COMPILER_DEF_READ_RELEVANT(SonargraphFeature.PLATFORM, "Read all definitions that can be selected as active compiler definitions", false),
    INST_COMPILER_DEFINITION_UPDATE(SonargraphFeature.PLATFORM, "Update installation compiler definition", false),
    INST_COMPILER_DEFINITION_CREATE(SonargraphFeature.PLATFORM, "Create installation compiler definition", false),
    INST_COMPILER_DEFINITION_DELETE(SonargraphFeature.PLATFORM, "Delete installation compiler definition", false),
    INST_COMPILER_DEFINITION_ACTIVATE(SonargraphFeature.PLATFORM, "Activate C++ compiler definition", false),
    INST_COMPILER_DEF_GET_FAILED(SonargraphFeature.PLATFORM, "Get failed generated C++ compiler definitions", false),
    GENERATE_INST_COMPILER_DEFINITION_COMMAND(SonargraphFeature.PLATFORM, "Generate C++ compiler definitions", false),

    /**
     * Search-path commands, also enabled for read-only systems and tied to the platform feature.
     */
    SEARCH_PATH_READ_ALL(SonargraphFeature.PLATFORM, "Read all compiler definitions from all search paths", false),
    SEARCH_PATH_EDIT_INST_SPEC_DIR(SonargraphFeature.PLATFORM, "Edit path for installation specific compiler definitions", false),

    /**
     * The module-creating and module-editing commands, together with makefile analysis and problem
     * reporting below, carry true and are therefore disabled when the software system is
     * read-only.
     */
    EDIT_MODULE_SETTINGS(SonargraphFeature.PLATFORM, "Edit manual C/C++ modules configuration", true),
    CREATE_MANUAL_MODULE(SonargraphFeature.PLATFORM, "Create manual C/C++ module", true),
    CREATE_MAKE_FILE_BASED_MODULE(SonargraphFeature.PLATFORM, "Create makefile based C/C++ module", true),
    CREATE_BULK_MAKEFILE_BASED_MODULES(SonargraphFeature.PLATFORM, "Create makefile based C/C++ modules", true),
    CREATE_CAPTURING_MODULES(SonargraphFeature.PLATFORM, "Create C/C++ modules based on capturing files", true),
    EDIT_MAKEFILE_BASED_MODULE(SonargraphFeature.PLATFORM, "Edit makefile based C/C++ module", true),
    CREATE_VS_PROJECT_FILE_BASED_MODULE(SonargraphFeature.PLATFORM, "Create Visual Studio based C/C++ module", true),
    EDIT_VS_PROJECT_FILE_BASED_MODULE(SonargraphFeature.PLATFORM, "Edit Visual Studio based C/C++ module", true),
    ANALYZE_MAKEFILE(SonargraphFeature.PLATFORM, "Analyze Makefile", true),

    /**
     * These four require the systems feature rather than the platform feature and stay enabled for
     * read-only systems.
     */
    CREATE_BULK_MAKEFILE_BASED_SYSTEM(SonargraphFeature.SYSTEMS, "Create System based on Makefiles", false),
    CREATE_VS_SOLUTION_FILE_BASED_SYSTEM(SonargraphFeature.SYSTEMS, "Create System based on Visual Studio C++ Solution File", false),
    CREATE_CMAKE_JSON_BASED_SYSTEM(SonargraphFeature.SYSTEMS, "Create System based on CMake Compile Commands Json File", false),
    CREATE_CAPTURING_BASED_SYSTEM(SonargraphFeature.SYSTEMS, "Create System based on Capturing Data Files", false),

    IMPORT_VS_SOLUTION_FILE(SonargraphFeature.PLATFORM, "Import Visual Studio C++ Solution File", false),

    REPORT_PARSING_PROBLEM(SonargraphFeature.PLATFORM, "Report C/C++ Parsing Problem", true);

    /**
     * Set once by the constructor from each constant's arguments; the getters below return them
     * unchanged.
     */
    private final SonargraphFeature m_feature;
    private final String m_presentationName;
    private final boolean m_disabledForReadOnlySoftwareSystem;

    private CPlusPlusCommandId(SonargraphFeature feature, String presentationName, boolean disabledForReadOnlySoftwareSystem)
    {
        // Checked only when assertions are enabled; without them an empty name or a null feature
        // passes silently.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CppCommandId' must not be empty";
        assert feature != null : "Parameter 'feature' of method 'CPlusPlusCommandId' must not be null";
        m_presentationName = presentationName;
        m_feature = feature;
        m_disabledForReadOnlySoftwareSystem = disabledForReadOnlySoftwareSystem;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getStandardName()
    {
        // The conversion works on name(), so it follows the constant's identifier and ignores the
        // presentation name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public Language getLanguage()
    {
        // The same value for every constant, since every command listed here belongs to the C++
        // language.
        return CPlusPlusLanguage.INSTANCE;
    }

    @Override
    public SonargraphFeature getFeature()
    {
        return m_feature;
    }

    @Override
    public boolean disabledForReadOnlySoftwareSystem()
    {
        return m_disabledForReadOnlySoftwareSystem;
    }
}
