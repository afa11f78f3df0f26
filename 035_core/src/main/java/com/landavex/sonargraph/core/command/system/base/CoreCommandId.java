/*
 * Enumerates the core command identifiers. Each constant binds a SonargraphFeature, a
 * SonargraphCategory and a display text, and hands them out through the ICommandId getters. A
 * constant built with three arguments keeps its given text as the presentation name. A constant
 * built with two arguments gets a presentation name that StringUtility converts from the
 * constant's own name when the constant is constructed. The standard name is not stored but
 * converted from the constant name on each call, and the language is null for every constant. All
 * three fields are final and set once per constant during class initialisation, so the getters
 * share no mutable state.
 */
package com.landavex.sonargraph.core.command.system.base;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * Each constant is a singleton created during class initialisation in declaration order, which
 * fixes ordinal() and the order of values(); inserting a constant between existing ones shifts the
 * ordinals of every constant after it.
 */
public enum CoreCommandId implements ICommandId
{
    /**
     * System creation commands: the dynamic and the regular variant share feature SYSTEMS and
     * category SYSTEM_CREATION and differ only in identity and display text.
     */
    CREATE_DYNAMIC_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION, "Create dynamic system"),
    CREATE_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION, "Create system"),
    /**
     * Snapshot commands take feature SNAPSHOTS; saving uses SNAPSHOT_CREATION, loading uses
     * SNAPSHOT, and attaching and detaching share SNAPSHOT_ATTACHMENT.
     */
    SAVE_SYSTEM_AS_SNAPSHOT(SonargraphFeature.SNAPSHOTS, SonargraphCategory.SNAPSHOT_CREATION, "Save snapshot"),
    OPEN_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Open system"),
    /**
     * The display text passed here shares almost no words with the constant name, so a search for
     * the text shown to users will not find this identifier.
     */
    OPEN_SOFTWARE_SYSTEM_FROM_SNAPSHOT(SonargraphFeature.SNAPSHOTS, SonargraphCategory.SNAPSHOT, "Load snapshot"),
    ATTACH_SNAPSHOT(SonargraphFeature.SNAPSHOTS, SonargraphCategory.SNAPSHOT_ATTACHMENT, "Attach snapshot"),
    DETACH_SNAPSHOT(SonargraphFeature.SNAPSHOTS, SonargraphCategory.SNAPSHOT_ATTACHMENT, "Detach snapshot"),
    /**
     * Save, save-as and edit all use SYSTEM_MODIFICATION, unlike opening, searching and closing
     * the system, which use SYSTEM.
     */
    SAVE_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Save system"),
    SAVE_SOFTWARE_SYSTEM_AS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Save system as"),
    EDIT_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Edit system"),
    /**
     * Full refresh, delta refresh and clear use SYSTEM_PARSER_MODEL_MODIFICATION, whereas the two
     * file-only refreshes that follow use plain SYSTEM; feature, category and text are all this
     * enum records about a command, so a new refresh command must pick its category deliberately.
     */
    REFRESH_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_PARSER_MODEL_MODIFICATION, "Refresh system"),
    REFRESH_SOFTWARE_SYSTEM_ADDITIONAL_FILES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Refresh additional system files"),
    REFRESH_SOFTWARE_SYSTEM_FILES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Refresh system files"),
    REFRESH_SOFTWARE_SYSTEM_PARSER_MODEL_WITH_DELTA(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_PARSER_MODEL_MODIFICATION,
            "Refresh system parser model with delta"),
    CLEAR_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_PARSER_MODEL_MODIFICATION, "Clear system"),
    SEARCH_IN_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Search in system"),
    CLOSE_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Close system"),
    /**
     * Architecture-file commands take feature ARCHITECTURE; creating, editing, moving, deleting
     * and changing check membership all count as SYSTEM_MODIFICATION, while the XML export uses
     * EXPORT.
     */
    CREATE_ARCHITECTURE_FILE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Create architecture file"),
    CREATE_ARCHITECTURE_DIRECTORY(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Create architecture directory"),
    EDIT_ARCHITECTURE_FILE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Edit architecture file"),
    MODIFY_ARCHITECTURE_FILE_SOURCE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Modify architecture file source"),
    DELETE_ARCHITECTURE_ELEMENTS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Delete architecture elements"),
    MOVE_ARCHITECTURE_ELEMENTS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Move architecture elements"),
    ADD_ARCHITECTURE_FILE_TO_ARCHITECTURE_CHECK(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION,
            "Add architecture file to architecture check"),
    REMOVE_ARCHITECTURE_FILE_FROM_ARCHITECTURE_CHECK(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION,
            "Remove architecture file from architecture check"),
    EXPORT_ARCHITECTURE_FILE_TO_XML(SonargraphFeature.ARCHITECTURE, SonargraphCategory.EXPORT, "Export architecture file to XML"),
    /**
     * Uses the two-argument constructor, so its presentation name is produced by
     * StringUtility.convertConstantNameToPresentationName from the text
     * SEARCH_IN_ARCHITECTURE_VIEW; renaming this constant changes what is displayed. It is filed
     * under feature SYSTEMS, not ARCHITECTURE.
     */
    SEARCH_IN_ARCHITECTURE_VIEW(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM),
    /**
     * The display text shares no words with the constant name and contains a non-ASCII letter, so
     * the source must be compiled with a matching file encoding for the text to come out intact.
     */
    EXPORT_MCP_DATA(SonargraphFeature.ARCHITECTURE, SonargraphCategory.EXPORT, "Export Zügel Configuration"),
    /**
     * Filter pattern commands: component filter patterns use SYSTEM_MODIFICATION, file filter
     * patterns use SYSTEM_WORKSPACE_MODIFICATION; keep that split when adding a create, edit, move
     * or delete variant for either kind.
     */
    TOGGLE_ISSUE_FILTER_KIND(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Toggle issue filter kind"),
    CREATE_COMPONENT_FILTER_PATTERN(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Create component filter pattern"),
    CREATE_FILE_FILTER_PATTERN(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Create file filter pattern"),
    EDIT_COMPONENT_FILTER_PATTERN(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Edit component filter pattern"),
    EDIT_FILE_FILTER_PATTERN(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Edit file filter pattern"),
    DELETE_COMPONENT_FILTER_PATTERNS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Delete component filter patterns"),
    MOVE_FILE_FILTER_PATTERNS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Move file filter patterns"),
    MOVE_COMPONENT_FILTER_PATTERNS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Move component filter patterns"),
    /**
     * Module, root directory path and workspace dependency commands, including the two fix
     * commands, all use SYSTEM_WORKSPACE_MODIFICATION under feature SYSTEMS.
     */
    EDIT_MODULE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Edit module"),
    CREATE_ROOT_DIRECTORY_PATH(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Create root directory path"),
    EDIT_ROOT_DIRECTORY_PATH(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Edit root directory path"),
    DELETE_WORKSPACE_ELEMENTS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Delete workspace element"),
    MOVE_MODULES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Move modules"),
    MOVE_ROOT_DIRECTORY_PATHS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Move root directory paths"),
    CREATE_MANUAL_WORKSPACE_DEPENDENCY(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION,
            "Create manual workspace dependency"),
    FIX_UNDEFINED_WORKSPACE_DEPENDENCY_ISSUE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION,
            "Fix undefined workspace dependency issue"),
    FIX_UNIMPLEMENTED_WORKSPACE_DEPENDENCY_ISSUE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION,
            "Fix unimplemented workspace dependency issue"),
    /**
     * Workspace profile commands fall under SYSTEM_MODIFICATION rather than
     * SYSTEM_WORKSPACE_MODIFICATION, even though they act on workspace profiles.
     */
    CREATE_WORKSPACE_PROFILE_PATTERN_BASED(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION,
            "Create pattern-based workspace profile"),
    MODIFY_WORKSPACE_PROFILE_PATTERN_BASED(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION,
            "Modify pattern-based workspace profile"),
    DELETE_WORKSPACE_PROFILE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION,
            "Delete workspace profile"),
    /**
     * Script commands use feature SCRIPTS; source, configuration, creation, deletion and
     * run-configuration edits are SYSTEM_MODIFICATION, while compiling and running are SYSTEM.
     */
    MODIFY_GROOVY_SCRIPT_SOURCE(SonargraphFeature.SCRIPTS, SonargraphCategory.SYSTEM_MODIFICATION, "Modify script source"),
    MODIFY_GROOVY_SCRIPT_CONFIGURATION(SonargraphFeature.SCRIPTS, SonargraphCategory.SYSTEM_MODIFICATION, "Modify script configuration"),
    CREATE_GROOVY_SCRIPT(SonargraphFeature.SCRIPTS, SonargraphCategory.SYSTEM_MODIFICATION, "Create script"),
    CREATE_GROOVY_DIRECTORY(SonargraphFeature.SCRIPTS, SonargraphCategory.SYSTEM_MODIFICATION, "Create script directory"),
    EDIT_GOOVY_SCRIPTS_DIRECTORY(SonargraphFeature.SCRIPTS, SonargraphCategory.SYSTEM_MODIFICATION, "Edit script directory"),
    DELETE_GROOVY_SCRIPT_ELEMENTS(SonargraphFeature.SCRIPTS, SonargraphCategory.SYSTEM_MODIFICATION, "Delete script elements"),
    SAVE_GROOVY_SCRIPT_AS(SonargraphFeature.SCRIPTS, SonargraphCategory.SYSTEM_MODIFICATION, "Save script as"),
    /**
     * Updating an automated script and adding or removing run configurations for the script runner
     * use the separate feature SCRIPTS_AUTOMATED rather than SCRIPTS.
     */
    UPDATE_AUTOMATED_GROOVY_SCRIPT(SonargraphFeature.SCRIPTS_AUTOMATED, SonargraphCategory.SYSTEM_MODIFICATION,
            "Update automated script"),
    COMPILE_GROOVY_SCRIPT(SonargraphFeature.SCRIPTS, SonargraphCategory.SYSTEM, "Compile script"),
    RUN_GROOVY_SCRIPT(SonargraphFeature.SCRIPTS, SonargraphCategory.SYSTEM, "Run script"),
    CREATE_GROOVY_SCRIPT_RUN_CONFIGURATION(SonargraphFeature.SCRIPTS, SonargraphCategory.SYSTEM_MODIFICATION,
            "Create script run configuration"),
    EDIT_GROOVY_SCRIPT_RUN_CONFIGURATION(SonargraphFeature.SCRIPTS, SonargraphCategory.SYSTEM_MODIFICATION,
            "Edit script run configuration"),
    ADD_SCRIPT_CONFIG_TO_SCRIPT_RUNNER(SonargraphFeature.SCRIPTS_AUTOMATED, SonargraphCategory.SYSTEM_MODIFICATION,
            "Add script run configuration(s) to script runner"),
    REMOVE_SCRIPT_CONFIG_FROM_SCRIPTRUNNER(SonargraphFeature.SCRIPTS_AUTOMATED, SonargraphCategory.SYSTEM_MODIFICATION,
            "Remove script run configuration(s) to script runner"),
    /**
     * Applying and deleting analyzer configuration are SYSTEM_MODIFICATION under SYSTEMS, but
     * setting the analyzer execution level is a PLATFORM feature with category INSTALLATION,
     * classed as an installation setting rather than a system change.
     */
    APPLY_EDITED_CONFIGURATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Apply analyzer configuration"),
    DELETE_ANALYZER_FILE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Delete analyzer configuration file"),
    SET_ANALYZER_EXECUTION_LEVEL(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION, "Set analyzer execution level"),
    /**
     * Every graph representation, focus and dependency collection command from here through the
     * outgoing parser dependencies is category SYSTEM; all use feature SYSTEMS except the cycle
     * graph focus, which uses ARCHITECTURE.
     */
    CREATE_GRAPH_REPRESENTATION_FROM_SELECTION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Create graph representation"),
    CREATE_GRAPH_REPRESENTATION_FOR_NAVIGATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM,
            "Create graph representation for navigation"),
    CREATE_GRAPH_REPRESENTATION_FOR_MODEL_UPDATE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM,
            "Create graph representation for model update"),
    FOCUS_GRAPH_REPRESENTATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Focus graph representation"),
    FOCUS_CYCLE_GRAPH_REPRESENTATION(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Focus Cycle Graph representation"),
    FOCUS_WORKSPACE_DEPENDENCIES_GRAPH_REPRESENTATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM,
            "Focus Workspace Dependencies Graph representation"),
    CREATE_WORKSPACE_DEPENDENCIES_REPRESENTATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM,
            "Create workspace dependencies representation"),
    RECREATE_WORKSPACE_DEPENDENCIES_REPRESENTATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM,
            "Recreate workspace dependencies representation"),
    CREATE_GRAPH_REPRESENTATION_FOR_PRESENTATION_MODE_CHANGE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM,
            "Create graph representation for presentation mode change"),
    CREATE_GRAPH_REPRESENTATION_FOR_HOME_REQUEST(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM,
            "Create graph representation for home request"),
    EXTEND_GRAPH_FOCUS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Extend focus with dependencies"),
    EXTEND_GRAPH_FOCUS_WITH_ONLY_VISIBLE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Extend focus with only visible elements"),
    REMOVE_FROM_GRAPH_FOCUS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Removes node from focus"),
    CREATE_BALANCED_DEPENDENCY_REPRESENTATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Create balanced dependency representation"),
    CREATE_BALANCED_DEPENDENCY_REPRESENTATION_FOR_NAVIGATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM,
            "Create balanced dependency representation for navigation"),
    EXPAND_BALANCED_DEPENDENCY(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Expand balanced dependency"),
    REMOVE_REPRESENTATION_FROM_MODEL(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Remove a representation from our model"),
    COLLECT_INCOMING_PARSER_DEPENDENCIES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Collect incoming parser dependencies"),
    COLLECT_OUTGOING_PARSER_DEPENDENCIES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Collect outgoing parser dependencies"),
    /**
     * Issue resolution commands and the pattern-based cycle ignore filter use feature
     * VIRTUAL_MODELS with category SYSTEM_MODIFICATION.
     */
    CREATE_TODO_TASK(SonargraphFeature.VIRTUAL_MODELS, SonargraphCategory.SYSTEM_MODIFICATION,
            "Create TODO task"),
    CREATE_IGNORE_ISSUE_RESOLUTION(SonargraphFeature.VIRTUAL_MODELS, SonargraphCategory.SYSTEM_MODIFICATION, "Create ignore issue"),
    CREATE_FIX_ISSUE_RESOLUTION(SonargraphFeature.VIRTUAL_MODELS, SonargraphCategory.SYSTEM_MODIFICATION, "Create fix issue"),
    DELETE_RESOLUTIONS(SonargraphFeature.VIRTUAL_MODELS, SonargraphCategory.SYSTEM_MODIFICATION,
            "Delete resolution"),
    EDIT_RESOLUTION(SonargraphFeature.VIRTUAL_MODELS, SonargraphCategory.SYSTEM_MODIFICATION,
            "Edit resolution"),
    UPDATE_RESOLUTION_MATCHING_INFO(SonargraphFeature.VIRTUAL_MODELS, SonargraphCategory.SYSTEM_MODIFICATION,
            "Update Matching Info"),
    CREATE_OR_EDIT_PATTERN_BASED_CYCLE_IGNORE_FILTER(SonargraphFeature.VIRTUAL_MODELS, SonargraphCategory.SYSTEM_MODIFICATION,
            "Create Pattern Based Cycle Ignore Filter"),
    /**
     * The three search path commands are the only ones with category INSTALLATION_MODIFICATION,
     * all under feature PLATFORM.
     */
    SEARCH_PATH_ADD(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Add a new path to the search path"),
    SEARCH_PATH_SAVE(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Save changes to search path"),
    SEARCH_PATH_EDIT(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Edit directory of search path"),
    /**
     * Setting the model is category SYSTEM, whereas creating or deleting a modifiable model is
     * SYSTEM_MODIFICATION.
     */
    SET_MODEL(SonargraphFeature.VIRTUAL_MODELS, SonargraphCategory.SYSTEM, "Set model"),
    CREATE_MODIFIABLE_MODEL(SonargraphFeature.VIRTUAL_MODELS, SonargraphCategory.SYSTEM_MODIFICATION, "Create modifiable model"),
    DELETE_MODIFIABLE_MODEL(SonargraphFeature.VIRTUAL_MODELS, SonargraphCategory.SYSTEM_MODIFICATION, "Delete modifiable model"),
    /**
     * Many architectural view commands from here on use the two-argument constructor, so their
     * presentation names come from converting the constant names; those given explicit text, such
     * as the presentation mode and sort mode setters, keep that text even if the constant is
     * renamed.
     */
    CREATE_ARCHITECTURAL_VIEW(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    DELETE_ARCHITECTURAL_VIEWS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    LOAD_ARCHITECTURAL_VIEW(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    LOAD_EXPLORATION_VIEW(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    SET_ARCHITECTURAL_VIEW_PRESENTATION_MODE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Set Presentation Mode"),
    SET_EXPLORATION_VIEW_SORT_MODE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Set Sort Mode"),
    CREATE_ARCHITECTURAL_VIEW_ARTIFACT(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Create Artifact"),
    CREATE_ARCHITECTURAL_VIEW_ARTIFACT_FROM_ELEMENTS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION,
            "Create Artifact From Elements"),
    CREATE_ARCHITECTURAL_VIEW_ARTIFACTS_FOR_ELEMENTS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION,
            "Create Artifacts For Elements"),
    EDIT_ARCHITECTURAL_VIEW_ARTIFACT(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Edit Artifact"),
    EDIT_ARCHITECTURAL_VIEW_ARTIFACTS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Edit Artifacts"),
    CREATE_ALLOWED_ARCHITECTURAL_VIEW_ARTIFACT_CONNECTION(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    MOVE_ARCHITECTURAL_VIEW_ELEMENTS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    RENAME_ARCHITECTURAL_VIEW_ELEMENT(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    DELETE_ARCHITECTURAL_VIEW_ELEMENTS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    DELETE_ARCHITECTURAL_VIEW_DEPENDENCIES(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    CREATE_ARCHITECTURAL_VIEW_ELEMENT(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    HIDE_ARCHITECTURAL_VIEW_ELEMENTS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    /**
     * Select-all and select-dependencies are filed under feature SYSTEMS, as is collapse-all
     * below, while the neighbouring view commands use ARCHITECTURE.
     */
    ARCHITECTURAL_VIEW_SELECT_ALL(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Select All"),
    ARCHITECTURAL_VIEW_SELECT_DEPENDENCIES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Select Dependencies"),
    TRANSFER_ARCHITECTURAL_VIEW(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    SEARCH_IN_EXPLORATION_VIEW(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    REVEAL_IN_ARCHITECTURAL_VIEW(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    CLEAR_ARCHITECTURAL_VIEW_FOCUS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Clear Focus"),
    APPLY_ARCHITECTURAL_VIEW_FOCUS_OPERATION(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Apply Focus"),
    EXPLORATION_VIEW_COLLAPSE_ALL(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Collapse All"),
    EXPLORATION_VIEW_EXPAND_TO_ARTIFACTS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Expand To Artifacts"),
    EXPLORATION_VIEW_COLLAPSE_TO_ARTIFACTS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Collapse To Artifacts"),
    EXPLORATION_VIEW_EXPAND_TO_ASSIGNABLE_TO_ARTIFACTS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    CREATE_ARCHITECTURAL_VIEW_REFACTORING_LIST(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    CREATE_ARCHITECTURAL_VIEW_VIOLATION_LIST(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    DELETE_ARCHITECTURAL_VIEW_OPERATIONS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    SPLIT_ARCHITECTURAL_VIEW_BEFORE_OPERATION(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    EDIT_ARCHITECTURAL_VIEW_CREATE_ARTIFACT_OPERATION(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    EDIT_ARCHITECTURAL_VIEW_CREATE_ARTIFACT_FROM_ELEMENTS_OPERATION(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    EDIT_ARCHITECTURAL_VIEW_CREATE_ARTIFACTS_FOR_ELEMENTS_OPERATION(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    CREATE_ARCHITECTURAL_VIEW_FINDING(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    CALCULATE_EXPLORATION_VIEW_METRICS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Calculate Metrics"),
    /**
     * All five bookmark commands, including create, edit and delete, are category SYSTEM and take
     * derived presentation names.
     */
    LIST_BOOKMARKS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    CREATE_BOOKMARK(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    EDIT_BOOKMARK(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    DELETE_BOOKMARKS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    RESTORE_BOOKMARK(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    /**
     * LOAD_GRAPH_VIEW is the only PLATFORM command with a derived presentation name; every other
     * PLATFORM constant passes explicit text.
     */
    LOAD_GRAPH_VIEW(SonargraphFeature.PLATFORM, SonargraphCategory.SYSTEM),
    /**
     * Creating, editing and deleting tree maps are SYSTEM_MODIFICATION, loading one is SYSTEM; all
     * four derive their presentation names from the constant names.
     */
    CREATE_TREE_MAP(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    EDIT_TREE_MAP(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    DELETE_TREE_MAPS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    LOAD_TREE_MAP(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    CREATE_ARCHITECTURE_DIAGRAM(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION),
    /**
     * Refactoring commands are under ARCHITECTURE; the slash in the move/rename text belongs to
     * the displayed text only, while the standard name still comes from REFACTORING_MOVE_RENAME.
     */
    REFACTORING_DELETE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Delete Refactoring"),
    REFACTORING_MOVE_RENAME(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Move/Rename Refactoring"),
    /**
     * The Excel export is a PLATFORM feature with category EXPORT; EXPORT is shared with the
     * architecture XML export, EXPORT_MCP_DATA and EXPORT_METADATA.
     */
    EXCEL_EXPORT(SonargraphFeature.PLATFORM, SonargraphCategory.EXPORT, "Excel export"),
    // Feature and name from the older command.system.CoreCommandId; category EXPORT keeps it available on a read-only system, as that id did
    EXPORT_METADATA(SonargraphFeature.REFACTORINGS, SonargraphCategory.EXPORT, "Export Metric Meta-Data"),
    /**
     * Updating thresholds is SYSTEM_MODIFICATION while requesting metric values is category
     * SYSTEM.
     */
    UPDATE_THRESHOLDS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Update metric thresholds"),
    REQUEST_METRIC_VALUES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Request metric values"),
    /**
     * Undo, redo and revert are PLATFORM features but carry category SYSTEM_MODIFICATION like the
     * system edits they act on.
     */
    UNDO(SonargraphFeature.PLATFORM, SonargraphCategory.SYSTEM_MODIFICATION, "Undo"),
    REDO(SonargraphFeature.PLATFORM, SonargraphCategory.SYSTEM_MODIFICATION, "Redo"),
    REVERT(SonargraphFeature.PLATFORM, SonargraphCategory.SYSTEM_MODIFICATION, "Revert changes"),
    /**
     * Exporting the quality model is SYSTEM; importing it and detecting import candidates are
     * SYSTEM_MODIFICATION.
     */
    EXPORT_QUALITY_MODEL(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM, "Export quality model"),
    IMPORT_QUALITY_MODEL(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Import quality model"),
    LOAD_QUALITY_MODEL_IMPORT_CANDIDATES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION,
            "Detect import quality model candidates"),
    /**
     * Report creation is the only command under feature REPORTING.
     */
    CREATE_REPORT(SonargraphFeature.REPORTING, SonargraphCategory.SYSTEM, "Create report"),
    /**
     * All baseline commands here, including those that set, deactivate or delete baselines, are
     * category SYSTEM with derived presentation names, so none of them is SYSTEM_MODIFICATION.
     */
    COMPUTE_AND_SET_BASELINE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    SET_BASELINE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    ENABLE_BASELINE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    DELETE_LOCAL_BASELINE_CONFIGURATION(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    CREATE_SYSTEM_DIFF_REPORT(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    DEACTIVATE_BASELINE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    DELETE_BASELINES(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM),
    /**
     * Quality gate commands are SYSTEM_MODIFICATION under ARCHITECTURE; the request for available
     * issue ids and metric descriptors shares that category.
     */
    CREATE_QUALITY_GATE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Create quality gate"),
    DELETE_QUALITY_GATE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Delete guality gate"),
    EDIT_QUALITY_GATE_CORE_INFO(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Edit information of quality gate"),
    CREATE_QUALITY_GATE_CONDITION(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Create quality gate condition"),
    CREATE_QUALITY_GATE_EXCLUDE_FILTER(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION,
            "Create quality gate exclude filter"),
    EDIT_QUALITY_GATE_EXCLUDE_FILTER(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION,
            "Edit quality gate exclude filter"),
    DELETE_QUALITY_GATE_ELEMENTS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION,
            "Delete quality gate elements"),
    EDIT_QUALITY_GATE_CONDITION(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Edit quality gate condition"),
    ADD_QUALITY_GATE_TO_CHECK(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Add quality gate(s) to check"),
    REMOVE_QUALITY_GATE_FROM_CHECK(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION, "Remove quality gate(s) from check"),
    REQUEST_ISSUEIDS_AND_METRICDESCRIPTORS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION,
            "Request Available Issue IDs and Metric Descriptors"),
    /**
     * HTTP server and remote selection commands are category SYSTEM under ARCHITECTURE; their
     * texts name the direction of each selection request.
     */
    START_STOP_HTTP_SERVER(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Start/Stop HTTP server"),
    CONFIGURE_REMOTE_SELECTION(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Configure ports for incoming and outgoing requests"),
    DETERMINE_ELEMENTS_TO_SELECT(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Determine elements to select"),
    REQUEST_SELECTION_IN_IDE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Send selection request to IDE"),
    REQUEST_SELECTION_IN_STANDALONE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Send selection request to Sonargraph"),
    /**
     * Cycle break-up is the only command under feature CYCLE_BREAK_UP; the cycle element metrics
     * command beside it uses ARCHITECTURE.
     */
    COMPUTE_CYCLE_BREAK_UP(SonargraphFeature.CYCLE_BREAK_UP, SonargraphCategory.SYSTEM, "Compute cycle breakup"),
    COMPUTE_CYCLE_ELEMENT_METRICS(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Compute cycle element metrics"),
    /**
     * Sending user feedback is the only command with category FEEDBACK.
     */
    SEND_FEEDBACK(SonargraphFeature.PLATFORM, SonargraphCategory.FEEDBACK, "Send user feedback"),
    UPDATE_AUTHORS(SonargraphFeature.PLATFORM, SonargraphCategory.SYSTEM_MODIFICATION, "Update authors"),
    APPLY_INST_PARAMETERS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Apply installation specific parameters"),
    /**
     * Plugin configuration is the only command under feature PLUGINS.
     */
    CONFIGURE_PLUGIN(SonargraphFeature.PLUGINS, SonargraphCategory.SYSTEM_MODIFICATION, "Configure Sonargraph plugin"),
    /**
     * Snapshot download uses SNAPSHOTS with category SYSTEM, while the report download uses
     * ARCHITECTURE.
     */
    DOWNLOAD_SNAPSHOT(SonargraphFeature.SNAPSHOTS, SonargraphCategory.SYSTEM,"Download snapshot"),
    DOWNLOAD_REPORT(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM, "Download baseline report"),
    // Feature and names from the older command.system.CoreCommandId (disabled there on a read-only system)
    CHANGE_DASHBOARD_LAYOUT(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Change dashboard layout"),
    /**
     * All six dashboard commands share feature SYSTEMS and category SYSTEM_MODIFICATION and differ
     * only in identity and text.
     */
    CHANGE_DASHBOARD_BOX_CONFIGURATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Change dashboard box configuration"),
    ADD_DASHBOARD_BOX(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Add dashboard box"),
    DELETE_DASHBOARD_BOX(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Delete dashboard box"),
    MOVE_DASHBOARD_BOX(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Move dashboard box"),
    COPY_DASHBOARD_BOX(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_MODIFICATION, "Copy dashboard box"),
    /**
     * The lone semicolon ends the constant list; it lets every constant above keep a trailing
     * comma, so entries can be appended or reordered without touching the line before.
     */
    ;

    /**
     * Feature under which the command is classified; set once by either constructor and non-null
     * whenever assertions are enabled.
     */
    private final SonargraphFeature m_feature;
    /**
     * Category of the command; set and checked under the same rule as the feature.
     */
    private final SonargraphCategory m_category;
    /**
     * Display text: either the text passed to the three-argument constructor or the one converted
     * from name(), computed once at construction rather than on each getter call.
     */
    private final String m_presentationName;

    /**
     * Used by constants that supply their own display text. The assertions reject a null feature
     * or category and a null or empty text, but only when the JVM runs with assertions enabled;
     * otherwise the values are stored unchecked.
     */
    private CoreCommandId(SonargraphFeature feature, SonargraphCategory category, String presentationName)
    {
        assert feature != null : "Parameter 'feature' of method 'CoreCommandId' must not be null";
        assert category != null : "Parameter 'category' of method 'CoreCommandId' must not be null";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CoreCommandId' must not be empty";

        m_feature = feature;
        m_category = category;
        m_presentationName = presentationName;
    }

    /**
     * Used by constants without explicit text. name() already returns the constant identifier
     * inside an enum constructor, because the Enum superclass constructor that receives the name
     * runs before this body; the converted result is not checked for emptiness.
     */
    private CoreCommandId(SonargraphFeature feature, SonargraphCategory category)
    {
        assert feature != null : "Parameter 'feature' of method 'CoreCommandId' must not be null";
        assert category != null : "Parameter 'category' of method 'CoreCommandId' must not be null";

        m_feature = feature;
        m_category = category;
        m_presentationName = StringUtility.convertConstantNameToPresentationName(name());
    }

    /**
     * Returns the stored text without further conversion, so the value stays fixed for the life of
     * the loaded class.
     */
    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    /**
     * Unlike the presentation name, the standard name is converted from name() on each call, so it
     * always follows the constant identifier even where the display text is free text;
     * OPEN_SOFTWARE_SYSTEM_FROM_SNAPSHOT shows Load snapshot, yet its standard name is built from
     * OPEN_SOFTWARE_SYSTEM_FROM_SNAPSHOT.
     */
    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    /**
     * Returns null for every constant, so these command ids carry no Language, and callers reading
     * the language through ICommandId must allow for null.
     */
    @Override
    public Language getLanguage()
    {
        return null;
    }

    /**
     * Returns the feature fixed at construction; the enum keeps no reverse index, so finding all
     * ids for a feature means scanning values().
     */
    @Override
    public SonargraphFeature getFeature()
    {
        return m_feature;
    }

    /**
     * Returns the category fixed at construction; many constants share each category, so the
     * category alone does not identify a command.
     */
    @Override
    public SonargraphCategory getCategory()
    {
        return m_category;
    }
}
