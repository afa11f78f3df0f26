/*
 * Identifies each C,C++ command to the framework. Every constant carries a feature, a category and
 * a presentation name, and the ICommandId accessors return these or values derived from the
 * constant itself. Command classes return one of these constants from getId, for example
 * ASSIGN_UNBOUND_COMPONENTS or REPORT_PARSING_PROBLEM. The constants are grouped by feature first
 * and then by category.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public enum CPlusPlusCommandId implements ICommandId
{
    /**
     * Every constant up to SEARCH_PATH_EDIT_INST_SPEC_DIR uses SonargraphFeature.PLATFORM and
     * concerns installation-level compiler definitions and settings, split between the
     * INSTALLATION and INSTALLATION_MODIFICATION categories.
     */
    INST_COMPILER_DEF_READ_ALL(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION,
            "Read installation compiler definitions"),
    INST_COMPILER_DEF_READ_RELEVANT(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION, "Read all definitions that can be selected as active compiler definitions"),
    INST_COMPILER_DEFINITION_UPDATE(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Update installation compiler definition"),
    INST_COMPILER_DEFINITION_CREATE(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Create installation compiler definition"),
    INST_COMPILER_DEFINITION_DELETE(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Delete installation compiler definition"),
    UPDATE_VISUAL_STUDIO_INSTALLATIONS(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Update Visual Studio installation locations"),
    CONFIGURE_PARSER_DAEMONS(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Configure C,C++ parser daemons"),
    INST_COMPILER_DEFINITION_ACTIVATE(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Activate C++ compiler definition"),
    INST_COMPILER_DEF_GET_FAILED(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION,
            "Get failed generated C++ compiler definitions"),
    /**
     * Returned by CreateCompilerDefinitionCommand.getId.
     */
    CREATE_COMPILER_DEFINITION_COMMAND(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION, "Create C++ compiler definition"),
    SEARCH_PATH_READ_ALL(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION, "Read all compiler definitions from all search paths"),
    SEARCH_PATH_EDIT_INST_SPEC_DIR(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION,
            "Edit path for installation specific compiler definitions"),

    /**
     * From here on every constant uses SonargraphFeature.SYSTEMS, and this
     * SYSTEM_WORKSPACE_MODIFICATION block covers creating and editing modules.
     */
    EDIT_MODULE_SETTINGS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Edit manual C,C++ modules configuration"),

    CREATE_MANUAL_MODULE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Create manual C,C++ module"),
    CREATE_MAKE_FILE_BASED_MODULE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Create makefile based C,C++ module"),
    CREATE_BULK_MAKEFILE_BASED_MODULES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION,
            "Create makefile based C,C++ modules"),
    CREATE_NEW_MODULES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Create C,C++ modules based on capturing files"),
    EDIT_MAKEFILE_BASED_MODULE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Edit makefile based C,C++ module"),
    CREATE_VS_PROJECT_FILE_BASED_MODULE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Create Visual Studio based C,C++ module"),
    EDIT_VS_PROJECT_FILE_BASED_MODULE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION,
            "Edit Visual Studio based C,C++ module"),
    ANALYZE_MAKEFILE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Analyze Makefile"),
    /**
     * Returned by AssignUnboundComponentsToModuleCommand.getId.
     */
    ASSIGN_UNBOUND_COMPONENTS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Assign unbound components to a module"),

    EXECUTE_PREPROCESSOR(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_PARSER_MODEL_MODIFICATION, "Execute C,C++ preprocessor for system"),

    /**
     * The SYSTEM_CREATION entries build a new software system from makefiles, a solution file, a
     * compile commands file or root directories, and the solution import shares this category.
     */
    CREATE_BULK_MAKEFILE_BASED_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION, "Create System based on Makefiles"),
    CREATE_VS_SOLUTION_FILE_BASED_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION,
            "Create System based on Visual Studio C++ Solution File"),
    CREATE_COMMAND_BASED_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION, "Create System based on Compile Commands File"),
    CREATE_MANUAL_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION, "Create System based root directories"),
    IMPORT_VS_SOLUTION_FILE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION, "Import Visual Studio C++ Solution File"),
    /**
     * Returned by CPlusPlusReportParsingProblemCommand.getId.
     */
    REPORT_PARSING_PROBLEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Report C,C++ Parsing Problem"),
    UPDATE_CAPTURING_BASED_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Read capturing files and update system definition"),
    CHANGE_BUILD_COMPONENTS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Change creation of C,C++ components"),

    /**
     * Returned by CreateIncludeDependenciesRepresentationCommand, and the next constant by
     * CreateComponentConstructionRepresentationCommand; both commands build graph representations.
     */
    CREATE_INCLUDE_DEPENDENCIES_REPRESENTATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Create include dependencies representation"),
    CREATE_COMPONENT_CONSTRUCTION_REPRESENTATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Create component construction representation"),
    FOCUS_INCLUDE_DEPENDENCIES_GRAPH_REPRESENTATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM,
            "Focus Include Dependencies Graph representation");

    /**
     * Each constant sets these once in its constructor, and getFeature, getCategory and
     * getPresentationName return them unchanged.
     */
    private final SonargraphFeature m_feature;
    private final SonargraphCategory m_category;
    private final String m_presentationName;

    /**
     * The assertions demand a feature, a category and a non-empty presentation name, so a new
     * constant with an empty label fails during enum initialisation when assertions are enabled.
     */
    private CPlusPlusCommandId(SonargraphFeature feature, SonargraphCategory category, String presentationName)
    {
        assert feature != null : "Parameter 'feature' of method 'CPlusPlusCommandId' must not be null";
        assert category != null : "Parameter 'category' of method 'CPlusPlusCommandId' must not be null";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CppCommandId' must not be empty";
        m_feature = feature;
        m_category = category;
        m_presentationName = presentationName;
    }

    /**
     * Human-readable label taken from the declaration, for example "Analyze Makefile" for
     * ANALYZE_MAKEFILE.
     */
    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    /**
     * Derived from the constant name through StringUtility rather than stored, so renaming a
     * constant changes its standard name while its presentation name stays the same.
     */
    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    /**
     * The same for all constants, because every command listed here belongs to the C,C++ language
     * singleton.
     */
    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    /**
     * Returns the feature given in the declaration, for instance PLATFORM for
     * CONFIGURE_PARSER_DAEMONS.
     */
    @Override
    public SonargraphFeature getFeature()
    {
        return m_feature;
    }

    /**
     * Returns the category given in the declaration, for instance SYSTEM for
     * REPORT_PARSING_PROBLEM.
     */
    @Override
    public SonargraphCategory getCategory()
    {
        return m_category;
    }
}
