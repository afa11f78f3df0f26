/*
 * Enumerates the identifiers that commands return from getId, each tying a command to the product
 * feature it belongs to, a readable presentation name, and a flag saying whether the command must
 * be disabled while the software system is read-only. The constructor stores these three values,
 * and the CommandId overrides simply expose them. The standard name is computed from the
 * constant's own name, and no constant carries a language. The two representation commands in this
 * package return CREATE_BALANCED_DEPENDENCY_REPRESENTATION and its navigation variant.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;

public enum CoreCommandId implements CommandId
{
    /**
     * System lifecycle commands: creating, opening, searching and closing stay allowed on a
     * read-only system, while saving, editing, refreshing and clearing carry the disabling flag.
     */
    CREATE_DYNAMIC_SYSTEM(SonargraphFeature.SYSTEMS, "Create dynamic system", false),
    CREATE_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, "Create system", false),
    OPEN_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, "Open system", false),
    SAVE_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, "Save system", true),
    SAVE_SOFTWARE_SYSTEM_AS(SonargraphFeature.SYSTEMS, "Save system as", true),
    EDIT_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, "Edit system", true),
    REFRESH_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, "Refresh system", true),
    CLEAR_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, "Clear system", true),
    SEARCH_IN_SOFTWARE_SYSTEM(SonargraphFeature.PLATFORM, "Search in system", false),
    CLOSE_SOFTWARE_SYSTEM(SonargraphFeature.PLATFORM, "Close system", false),

    /**
     * Loading a snapshot stays enabled on a read-only system; saving one is disabled.
     */
    OPEN_SOFTWARE_SYSTEM_FROM_SNAPSHOT(SonargraphFeature.SNAPSHOTS, "Load snapshot", false),
    SAVE_SYSTEM_AS_SNAPSHOT(SonargraphFeature.SNAPSHOTS, "Save snapshot", true),

    /**
     * Every architecture file command carries the flag, so none of them can run on a read-only
     * system.
     */
    CREATE_ARCHITECTURE_FILE(SonargraphFeature.ARCHITECTURE, "Create architecture file", true),
    EDIT_ARCHITECTURE_FILE(SonargraphFeature.ARCHITECTURE, "Edit architecture file", true),
    MODIFY_ARCHITECTURE_FILE_SOURCE(SonargraphFeature.ARCHITECTURE, "Modify architecture file source", true),
    DELETE_ARCHITECTURE_FILE_ELEMENTS(SonargraphFeature.ARCHITECTURE, "Delete architecture file elements", true),
    ADD_ARCHITECTURE_FILE_TO_ARCHITECTURE_CHECK(SonargraphFeature.ARCHITECTURE, "Add architecture file to architecture check", true),
    REMOVE_ARCHITECTURE_FILE_FROM_ARCHITECTURE_CHECK(SonargraphFeature.ARCHITECTURE, "Remove architecture file from architecture check", true),

    /**
     * Workspace structure commands; all of them are disabled for read-only systems.
     */
    CREATE_WORKSPACE_INCLUDE_PATTERN(SonargraphFeature.PLATFORM, "Create workspace include pattern", true),
    CREATE_WORKSPACE_EXCLUDE_PATTERN(SonargraphFeature.PLATFORM, "Create workspace exclude pattern", true),
    EDIT_WORKSPACE_PATTERN(SonargraphFeature.PLATFORM, "Edit workspace include/exclude pattern", true),
    EDIT_MODULE(SonargraphFeature.PLATFORM, "Edit module", true),
    CREATE_ROOT_DIRECTORY_PATH(SonargraphFeature.PLATFORM, "Create root directory path", true),
    EDIT_ROOT_DIRECTORY_PATH(SonargraphFeature.PLATFORM, "Edit root directory path", true),
    DELETE_WORKSPACE_ELEMENTS(SonargraphFeature.PLATFORM, "Delete workspace element", true),
    MOVE_MODULES(SonargraphFeature.PLATFORM, "Move modules", true),
    MOVE_ROOT_DIRECTORY_PATHS(SonargraphFeature.PLATFORM, "Move root directory paths", true),
    MOVE_WORKSPACE_PATTERNS(SonargraphFeature.PLATFORM, "Move workspace exclude/include patterns", true),
    CREATE_MANUAL_WORKSPACE_DEPENDENCY(SonargraphFeature.PLATFORM, "Create manual workspace dependency", true),

    /**
     * Profile commands share the platform feature and the disabling flag with the workspace
     * commands above.
     */
    CREATE_WORKSPACE_PROFILE_PATTERN_BASED(SonargraphFeature.PLATFORM, "Create pattern-based workspace profile", true),
    MODIFY_WORKSPACE_PROFILE_PATTERN_BASED(SonargraphFeature.PLATFORM, "Modify pattern-based workspace profile", true),
    DELETE_WORKSPACE_PROFILE(SonargraphFeature.PLATFORM, "Delete workspace profile", true),

    /**
     * Script commands: compiling and running are allowed on a read-only system, while all the
     * others are disabled; UPDATE_AUTOMATED_GROOVY_SCRIPT is the only one tied to the automated
     * scripts feature.
     */
    MODIFY_GROOVY_SCRIPT_SOURCE(SonargraphFeature.SCRIPTS, "Modify script source", true),
    MODIFY_GROOVY_SCRIPT_CONFIGURATION(SonargraphFeature.SCRIPTS, "Modify script configuration", true),
    CREATE_GROOVY_SCRIPT(SonargraphFeature.SCRIPTS, "Create script", true),
    CREATE_GROOVY_DIRECTORY(SonargraphFeature.SCRIPTS, "Create script directory", true),
    EDIT_GOOVY_SCRIPTS_DIRECTORY(SonargraphFeature.SCRIPTS, "Edit script directory", true),
    DELETE_GROOVY_SCRIPT_ELEMENTS(SonargraphFeature.SCRIPTS, "Delete script elements", true),
    COMPILE_GROOVY_SCRIPT(SonargraphFeature.SCRIPTS, "Compile script", false),
    RUN_GROOVY_SCRIPT(SonargraphFeature.SCRIPTS, "Run script", false),
    SAVE_GROOVY_SCRIPT_AS(SonargraphFeature.SCRIPTS, "Save script as", true),
    UPDATE_AUTOMATED_GROOVY_SCRIPT(SonargraphFeature.SCRIPTS_AUTOMATED, "Update automated script", true),
    CREATE_GROOVY_SCRIPT_RUN_CONFIGURATION(SonargraphFeature.SCRIPTS, "Create script run configuration", true),
    EDIT_GROOVY_SCRIPT_RUN_CONFIGURATION(SonargraphFeature.SCRIPTS, "Edit script run configuration", true),

    /**
     * Dashboard commands belong to the systems feature rather than the platform feature, and each
     * one is disabled for read-only systems.
     */
    SAVE_DASHBOARD(SonargraphFeature.SYSTEMS, "Save Dashboard", true),

    CHANGE_DASHBOARD_LAYOUT(SonargraphFeature.SYSTEMS, "Change dashboard layout", true),
    CHANGE_DASHBOARD_BOX_CONFIGURATION(SonargraphFeature.SYSTEMS, "Change dashboard box configuration", true),
    ADD_DASHBOARD_BOX(SonargraphFeature.SYSTEMS, "Add dashboard box", true),
    DELETE_DASHBOARD_BOX(SonargraphFeature.SYSTEMS, "Delete dashboard box", true),
    MOVE_DASHBOARD_BOX(SonargraphFeature.SYSTEMS, "Move dashboard box", true),
    COPY_DASHBOARD_BOX(SonargraphFeature.SYSTEMS, "Copy dashboard box", true),

    /**
     * Applying an edited analyzer configuration and deleting an analyzer file are both disabled
     * for read-only systems.
     */
    APPLY_EDITED_CONFIGURATION(SonargraphFeature.PLATFORM, "Apply analyzer configuration", true),

    DELETE_ANALYZER_FILE(SonargraphFeature.PLATFORM, "Delete analyzer configuration file", true),
    /**
     * Representation and view commands from here through COLLECT_ISSUES_COMMAND all leave the flag
     * false, so exploring trees, graphs and dependencies remains possible on a read-only system.
     */
    CREATE_TREE_REPRESENTATION_FROM_SELECTION(SonargraphFeature.PLATFORM, "Create tree representation from selection", false),
    EXPAND_TREE_NODE(SonargraphFeature.PLATFORM, "Expand tree node", false),
    COLLAPSE_TREE_NODE(SonargraphFeature.PLATFORM, "Collapse tree node", false),
    FOCUS_EXPLORATION_TREE(SonargraphFeature.PLATFORM, "Focus exploration tree", false),
    EXPAND_DEPENDENCY_TO_COMPONENTS(SonargraphFeature.PLATFORM, "Expand dependency to components", false),
    CREATE_TREE_REPRESENTATION_FOR_PRESENTATION_MODE_CHANGE(SonargraphFeature.PLATFORM, "Create tree representation for presentation mode change", false),
    CREATE_TREE_REPRESENTATION_FOR_SPECIFIED_DEPENDENCY_TYPES(SonargraphFeature.PLATFORM, "Create tree representation for specified dependency types", false),
    CREATE_TREE_REPRESENTATION_FOR_NAVIGATION(SonargraphFeature.PLATFORM, "Create tree representation for navigation", false),
    CREATE_TREE_REPRESENTATION_FOR_MODEL_UPDATE(SonargraphFeature.PLATFORM, "Create tree representation for model update", false),
    CREATE_GRAPH_REPRESENTATION(SonargraphFeature.PLATFORM, "Create graph representation", false),
    CREATE_GRAPH_REPRESENTATION_FOR_NAVIGATION(SonargraphFeature.PLATFORM, "Create graph representation for navigation", false),
    CREATE_GRAPH_REPRESENTATION_FOR_MODEL_UPDATE(SonargraphFeature.PLATFORM, "Create graph representation for model update", false),
    FOCUS_GRAPH_REPRESENTATION(SonargraphFeature.PLATFORM, "Focus graph representation", false),
    CREATE_WORKSPACE_DEPENDENCIES_REPRESENTATION(SonargraphFeature.PLATFORM, "Create workspace dependencies representation", false),
    RECREATE_WORKSPACE_DEPENDENCIES_REPRESENTATION(SonargraphFeature.PLATFORM, "Recreate workspace dependencies representation", false),
    CREATE_INCLUDE_DEPENDENCIES_REPRESENTATION(SonargraphFeature.PLATFORM, "Create include dependencies representation", false),
    CREATE_GRAPH_REPRESENTATION_FOR_PRESENTATION_MODE_CHANGE(SonargraphFeature.PLATFORM, "Create graph representation for presentation mode change", false),
    /**
     * Returned by CreateSymmetricDependencyRepresentationCommand.getId; the navigation subclass
     * returns the next constant instead.
     */
    CREATE_BALANCED_DEPENDENCY_REPRESENTATION(SonargraphFeature.PLATFORM, "Create balanced dependency representation", false),
    CREATE_BALANCED_DEPENDENCY_REPRESENTATION_FOR_NAVIGATION(SonargraphFeature.PLATFORM, "Create balanced dependency representation for navigation", false),
    EXPAND_BALANCED_DEPENDENCY(SonargraphFeature.PLATFORM, "Expand balanced dependency", false),
    COLLECT_INCOMING_PARSER_DEPENDENCIES(SonargraphFeature.PLATFORM, "Collect all parser dependencies", false),
    COLLECT_OUTGOING_PARSER_DEPENDENCIES(SonargraphFeature.PLATFORM, "Collect outgoing parser dependencies", false),
    COLLECT_ISSUES_COMMAND(SonargraphFeature.PLATFORM, "Collect issues", false),

    /**
     * Resolution and virtual model commands: setting a virtual model and the three search path
     * commands are allowed read-only, whereas creating, editing or deleting resolutions,
     * modifiable virtual models and refactorings is disabled.
     */
    CREATE_TODO_TASK(SonargraphFeature.VIRTUAL_MODELS, "Create TODO task", true),
    CREATE_IGNORE_ISSUE_RESOLUTION(SonargraphFeature.VIRTUAL_MODELS, "Create ignore issue", true),
    CREATE_FIX_ISSUE_RESOLUTION(SonargraphFeature.VIRTUAL_MODELS, "Create fix issue", true),
    DELETE_RESOLUTIONS(SonargraphFeature.VIRTUAL_MODELS, "Delete resolution", true),
    EDIT_RESOLUTION(SonargraphFeature.VIRTUAL_MODELS, "Edit resolution", true),
    SEARCH_PATH_ADD(SonargraphFeature.PLATFORM, "Add a new path to the search path", false),
    SEARCH_PATH_SAVE(SonargraphFeature.PLATFORM, "Save changes to search path", false),
    SEARCH_PATH_EDIT(SonargraphFeature.PLATFORM, "Edit directory of search path", false),
    SET_VIRTUAL_MODEL(SonargraphFeature.VIRTUAL_MODELS, "Set virtual model", false),
    CREATE_AND_SET_MODIFIABLE_VIRTUAL_MODEL(SonargraphFeature.VIRTUAL_MODELS, "Create and set modifiable virtual model", true),
    DELETE_MODIFIABLE_VIRTUAL_MODEL(SonargraphFeature.VIRTUAL_MODELS, "Delete modifiable virtual model", true),
    REFACTORING_DELETE(SonargraphFeature.REFACTORINGS, "Delete Refactoring", true),

    /**
     * Undo, redo, revert, threshold updates, quality model import and import candidate detection
     * are disabled for read-only systems, while exports, metric requests, cycle break up, reports
     * and feedback are not.
     */
    EXCEL_EXPORT(SonargraphFeature.PLATFORM, "Excel export", false),
    UPDATE_THRESHOLDS(SonargraphFeature.PLATFORM, "Update metric thresholds", true),
    REQUEST_METRIC_VALUES(SonargraphFeature.PLATFORM, "Request metric values", false),
    UNDO(SonargraphFeature.PLATFORM, "Undo", true),
    REDO(SonargraphFeature.PLATFORM, "Redo", true),
    REVERT(SonargraphFeature.PLATFORM, "Revert changes", true),
    EXPORT_QUALITY_MODEL(SonargraphFeature.PLATFORM, "Export quality model", false),
    IMPORT_QUALITY_MODEL(SonargraphFeature.PLATFORM, "Import quality model", true),
    LOAD_QUALITY_MODEL_IMPORT_CANDIDATES(SonargraphFeature.PLATFORM, "Detect import quality model candidates", true),
    COMPUTE_CYCLE_BREAK_UP(SonargraphFeature.CYCLE_BREAK_UP, "Compute cycle break up", false),
    CREATE_REPORT(SonargraphFeature.REPORTING, "Create report", false),
    EXPORT_METADATA(SonargraphFeature.REFACTORINGS, "Export Metric Meta-Data", false), // Can also be done in read-only mode
    SEND_FEEDBACK(SonargraphFeature.PLATFORM, "Send user feedback", false),

    /**
     * The semicolon after this constant ends the constant list, so new constants must be added
     * before it.
     */
    APPLY_INST_PARAMETERS(SonargraphFeature.PLATFORM, "Apply installation specific parameters", true);

    /**
     * Feature grouping returned by getFeature, guarded against null by a constructor assertion.
     */
    private final SonargraphFeature m_feature;
    private final String m_presentationName;
    /**
     * True when the command is to be disabled on a read-only software system; reported unchanged
     * by disabledForReadOnlySoftwareSystem.
     */
    private final boolean m_disabledForReadOnlySoftwareSystem;

    private CoreCommandId(SonargraphFeature feature, String presentationName, boolean disabledForReadOnlySoftwareSystem)
    {
        // These checks run only when Java assertions are enabled; without them an empty name or a
        // null feature would be stored as is.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CoreCommandId' must not be empty";
        assert feature != null : "Parameter 'feature' of method 'CoreCommandId' must not be null";

        m_presentationName = presentationName;
        m_feature = feature;
        m_disabledForReadOnlySoftwareSystem = disabledForReadOnlySoftwareSystem;
    }

    @Override
    public String getPresentationName()
    {
        // Human-readable text fixed at construction, separate from the value computed by
        // getStandardName.
        return m_presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant name, not the presentation name, so renaming a constant
        // changes this value even when the presentation text stays the same.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public Language getLanguage()
    {
        // Every constant answers null here, so callers of getLanguage must cope with no language
        // for core commands.
        return null;
    }

    @Override
    public SonargraphFeature getFeature()
    {
        return m_feature;
    }

    @Override
    public boolean disabledForReadOnlySoftwareSystem()
    {
        // Read per constant from the flag passed at construction; the constant groups above show
        // which commands set it.
        return m_disabledForReadOnlySoftwareSystem;
    }
}
