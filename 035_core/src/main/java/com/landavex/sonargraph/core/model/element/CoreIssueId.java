/*
 * Catalogue of the core issue kinds, where each constant carries a display name, a category, its
 * allowed severities, a pattern edit mode and four flags, all set once through the constructor.
 * The getters return these values unchanged, with two exceptions: resolvability is derived from
 * whether a pattern edit mode was given, and the standard name is derived from the constant's own
 * identifier. The provider name comes from the core provider singleton, so every constant reports
 * the same provider. The eight constructor arguments are positional, so a new constant must keep
 * the argument order exactly.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each entry lists its arguments in the order presentation name, category, severities, pattern
 * edit mode, previewOnly, isParserModelIssue, persist, requiresIndividualResolution. Swapping two
 * of the trailing booleans compiles silently but changes behaviour.
 */
public enum CoreIssueId implements IIssueId
{
    //Refactoring
    TODO("Todo", IssueCategory.TODO, Collections.singletonList(Severity.NONE), null, false, false, false, false),
    DELETE_REFACTORING("Delete Refactoring", IssueCategory.REFACTORING, Collections.singletonList(Severity.NONE), null, false, false, false, false),
    MOVE_RENAME_REFACTORING("Move/Rename Refactoring", IssueCategory.REFACTORING, Collections.singletonList(Severity.NONE), null, false, false, false, false),
    MOVE_REFACTORING("Move Refactoring", IssueCategory.REFACTORING, Collections.singletonList(Severity.NONE), null, false, false, false, false),
    RENAME_REFACTORING("Rename Refactoring", IssueCategory.REFACTORING, Collections.singletonList(Severity.NONE), null, false, false, false, false),

    //configuration
    SOFTWARE_SYSTEM_DEFINITION_FILE_READ_ERROR("System Definition File Read Error", IssueCategory.SYSTEM_CONFIGURATION,
            Collections.singletonList(Severity.ERROR), null, false, false, false, false),
    /**
     * Root path problems are parser-model issues that are persisted and resolved one by one. Their
     * UNEDITABLE mode is still non-null, so isResolvable returns true even though the pattern
     * cannot be edited.
     */
    ROOT_PATH_DOES_NOT_EXIST("Root Path Not Found", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING),
            PatternEditMode.UNEDITABLE, false, true, true, true),
    ROOT_PATH_NO_READ_PERMISSION("Root Path Without Read Permission", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING),
            PatternEditMode.UNEDITABLE, false, true, true, true),
    GROOVY_TEMPLATE_ERROR("Groovy Template Error", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR),
            PatternEditMode.UNEDITABLE, false, true, true, true),

    //import and configuration
    SEARCH_PATH_INVALID("Inaccessible Directory in Search Path", IssueCategory.INSTALLATION_CONFIGURATION, Collections.singletonList(Severity.ERROR),
            PatternEditMode.UNEDITABLE, false, true, true, true),
    WORKSPACE_DEPENDENCY_INVALID("Invalid Workspace Dependency", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING),
            PatternEditMode.UNEDITABLE, false, true, true, true),
    WORKSPACE_DEPENDENCY_PROBLEMATIC("Problematic Workspace Dependency", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING),
            PatternEditMode.UNEDITABLE, false, true, true, true),
    WORKSPACE_DEPENDENCY_NOT_IMPLEMENTED("Unimplemented Workspace Dependency", IssueCategory.WORKSPACE, Collections.singletonList(Severity.INFO), null,
            false, false, false, true),
    WORKSPACE_DEPENDENCY_NOT_DEFINED("Undefined Workspace Dependency", IssueCategory.WORKSPACE, Collections.singletonList(Severity.INFO), null, false,
            false, false, true),
    /**
     * Unlike the other resolvable workspace entries, this one uses the DEPENDENCY edit mode and is
     * not persisted. It is still a parser-model issue that needs individual resolution.
     */
    DEPENDENCY_TO_EXCLUDED_INTERNAL_COMPONENT("Dependency to Excluded Internal Component", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING),
            PatternEditMode.DEPENDENCY, false, true, false, true),

    //plugin installation related stuff
    PLUGIN_NOT_INSTALLED("Plugin Not Installed", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.WARNING), null, false, false, false,
            false),
    PLUGIN_EXCEPTION("Plugin Exception", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR), null, false, false, false, false),

    //cycles
    MODULE_CYCLE_GROUP("Module Cycle Group", IssueCategory.CYCLE_GROUP, Arrays.asList(Severity.ERROR, Severity.WARNING), PatternEditMode.UNEDITABLE,
            false, false, false, true),
    /**
     * Cycle group entries accept two severities with ERROR first, and need individual resolution.
     * They are neither parser-model issues nor persisted.
     */
    DIRECTORY_CYCLE_GROUP("Directory Cycle Group", IssueCategory.CYCLE_GROUP, Arrays.asList(Severity.ERROR, Severity.WARNING), PatternEditMode.UNEDITABLE,
            false, false, false, true),
    NAMESPACE_CYCLE_GROUP("Namespace Cycle Group", IssueCategory.CYCLE_GROUP, Arrays.asList(Severity.ERROR, Severity.WARNING), PatternEditMode.UNEDITABLE,
            false, false, false, true),
    COMPONENT_CYCLE_GROUP("Component Cycle Group", IssueCategory.CYCLE_GROUP, Arrays.asList(Severity.ERROR, Severity.WARNING), PatternEditMode.UNEDITABLE,
            false, false, false, true),
    LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUP("Logical Toplevel Element Cycle Group", IssueCategory.CYCLE_GROUP, Arrays.asList(Severity.ERROR, Severity.WARNING),
            PatternEditMode.UNEDITABLE, false, false, false, true),

    // duplicate code
    DUPLICATE_CODE_BLOCK("Duplicate Code Block", IssueCategory.DUPLICATE_CODE, Collections.singletonList(Severity.WARNING), PatternEditMode.UNEDITABLE, false,
            false, false, true),

    // thresholds
    THRESHOLD_VIOLATION("Threshold Violation", IssueCategory.THRESHOLD_VIOLATION, Arrays.asList(Severity.ERROR, Severity.WARNING), PatternEditMode.ELEMENT, false, false, false,
            false),

    // architecture
    ARCHITECTURE_FILE_ERROR("Architecture File Error", IssueCategory.ARCHITECTURE_DEFINITION, Collections.singletonList(Severity.ERROR), null, false, false,
            false, false),
    ARCHITECTURE_FILE_WARNING("Architecture File Warning", IssueCategory.ARCHITECTURE_DEFINITION, Collections.singletonList(Severity.WARNING),
            IIssueId.PatternEditMode.UNEDITABLE, false, false, false, false),
    ARCHITECTURE_CHECK_CONFIGURATION_INCONSISTENT("Architecture Check Configuration Inconsistent", IssueCategory.ARCHITECTURE_DEFINITION,
            Collections.singletonList(Severity.ERROR), null, false, false, false, false),
    /**
     * A parser-model issue that is not persisted and has no individual resolution. Its ELEMENT
     * edit mode makes it resolvable.
     */
    CYCLIC_ARTIFACT("Cyclic Artifact", IssueCategory.ARCHITECTURE_CONSISTENCY, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, false,
            true, false, false),
    EMPTY_ARCHITECTURE_ELEMENT("Empty Architecture Element", IssueCategory.ARCHITECTURE_CONSISTENCY, Collections.singletonList(Severity.WARNING),
            PatternEditMode.ELEMENT, false, false, false, false),
    /**
     * Among the ELEMENT-mode architecture consistency entries, this is the only one that requires
     * individual resolution.
     */
    PATTERN_HAS_NO_MATCHES("Pattern Has No Matches", IssueCategory.ARCHITECTURE_CONSISTENCY, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, false,
            false, false, true),
    DEPRECATED_ARTIFACT_NOT_EMPTY("Deprecated Artifact is not Empty", IssueCategory.ARCHITECTURE_CONSISTENCY, Collections.singletonList(Severity.WARNING),
            PatternEditMode.ELEMENT, false, false, false, false),
    /**
     * Passes a null edit mode, so isResolvable returns false for this entry even though its
     * severity is ERROR.
     */
    UNRESOLVED_REQUIRED_ARTIFACT("Unresolved Required Artifact", IssueCategory.ARCHITECTURE_CONSISTENCY, Collections.singletonList(Severity.ERROR), null, false,
            false, false, false),

    // scripting
    SCRIPT_RUNNER_CONFIGURATION_INCONSISTENT("Script Runner Configuration Inconsistent", IssueCategory.SCRIPT_DEFINITION, Collections.singletonList(Severity.ERROR),
            null, false, false, false, false),
    UNSUPPORTED_SCRIPT_API_LANGUAGE("Unsupported Script API Language", IssueCategory.SCRIPT_DEFINITION, Collections.singletonList(Severity.WARNING), null, false,
            false, false, false),
    AUTOMATED_SCRIPT_COMPILATION_ERROR("Automated Script Compilation Error", IssueCategory.SCRIPT_DEFINITION, Collections.singletonList(Severity.ERROR), null, false,
            false, false, false),
    AUTOMATED_SCRIPT_RUNTIME_ERROR("Automated Script Runtime Error", IssueCategory.SCRIPT_DEFINITION, Collections.singletonList(Severity.ERROR), null, false,
            false, false, false),
    AUTOMATED_SCRIPT_DUPLICATE_METRIC_DEFINITION("Automated Script Duplicate Metric Definition", IssueCategory.SCRIPT_DEFINITION,
            Collections.singletonList(Severity.WARNING), null, false, false, false, false),

    // manual script errors (preview only, not persisted)
    MANUAL_SCRIPT_RUNTIME_ERROR("Script Runtime Error", IssueCategory.SCRIPT_DEFINITION, Collections.singletonList(Severity.ERROR), null, true, false, false,
            false),
    MANUAL_SCRIPT_COMPILATION_ERROR("Script Compilation Error", IssueCategory.SCRIPT_DEFINITION, Collections.singletonList(Severity.ERROR), null, true, false, false,
                    false),

    // views
    ARCHITECTURAL_VIEW_FILE_INVALID_BASED_ON("Invalid 'basedOn' entry", IssueCategory.ARCHITECTURAL_VIEW, Collections.singletonList(Severity.WARNING), null,
            false, false, false, false),
    /**
     * View element issues are preview-only, like the manual script errors, while the basedOn file
     * entry above is not.
     */
    ARCHITECTURAL_VIEW_ELEMENT_HAS_NO_ASSIGNED_ELEMENTS("Has No Assigned Elements", IssueCategory.ARCHITECTURAL_VIEW, Collections.singletonList(Severity.WARNING),
            null, true, false, false, false),
    ARCHITECTURAL_VIEW_ELEMENT_HAS_ASSIGNED_ELEMENTS("Has Assigned Elements", IssueCategory.ARCHITECTURAL_VIEW, Collections.singletonList(Severity.WARNING), null,
            true, false, false, false),
    ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE("Operation Not Applicable", IssueCategory.ARCHITECTURAL_VIEW, Collections.singletonList(Severity.WARNING), null,
            true, false, false, false),
    ARCHITECTURAL_VIEW_FINDING_CONTAINS_SAME_DEPENDENCIES("Contains Same Dependencies", IssueCategory.ARCHITECTURAL_VIEW, Collections.singletonList(Severity.WARNING),
            null, true, false, false, false),

    TREEMAP_PROPERTIES_NOT_VALID("Treemap properties not valid", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.WARNING), null, false,
            false, false, false),

    // system diff
    SYSTEM_DIFF_COMPUTATION_FAILED("System Diff Computation Failed", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR), null, false,
            false, false, false),
    SYSTEM_DIFF_SYSTEM_BASELINE_NOT_ACCESSIBLE("System Baseline Not Accessible", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR),
            null, false, false, false, false),
    SYSTEM_DIFF_LOCAL_BASELINE_NOT_ACCESSIBLE("Local Baseline Not Accessible", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR), null,
            false, false, false, false),
    QUALITY_GATE_NOT_CHECKED_AGAINST_BASELINE("Quality Gate Not Checked Against Baseline", IssueCategory.SYSTEM_CONFIGURATION,
            Collections.singletonList(Severity.WARNING), null, false, false, false, false),
    QUALITY_GATE_MISSING_METRIC_VALUE_DIFF("Missing Metric Value Diff", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.WARNING), null,
            false, false, false, false),
    QUALITY_GATE_CONFIGURATION_INCONSISTENT("Quality Gate Configuration Inconsistent", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR),
            null, false, false, false, false);

    /**
     * Display text supplied per constant. It is independent of the standard name, which comes from
     * the identifier.
     */
    private final String m_presentationName;
    private final IssueCategory m_category;
    /**
     * The list given at construction, either a singleton or a fixed-size list. It is handed back
     * as is, so its order follows the declaration.
     */
    private final List<Severity> m_supportedSeverities;
    /**
     * Null for entries with no pattern to edit. isResolvable decides on this field alone.
     */
    private final PatternEditMode m_patternEditMode;
    /**
     * True only for the manual script errors and the architectural view element and operation
     * entries.
     */
    private final boolean m_previewOnly;
    private final boolean m_isParserModelIssue;
    /**
     * Read back by persist(). For the workspace entries it is set together with
     * isParserModelIssue, except for the excluded-component dependency entry.
     */
    private final boolean m_persist;
    private final boolean m_requiresIndividualResolution;

    CoreIssueId(String presentationName, IssueCategory category, List<Severity> severities, PatternEditMode patternEditMode, boolean previewOnly,
            boolean isParserModelIssue, boolean persist, boolean requiresIndividualResolution)
    {
        // These checks run only when the JVM has assertions enabled; otherwise an empty name or an
        // empty severity list is stored as given.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CoreIssueId' must not be empty";
        assert category != null : "Parameter 'category' of method 'CoreIssueId' must not be null";
        assert severities != null && !severities.isEmpty() : "Parameter 'severities' of method 'CoreIssueId' must not be empty";
        m_presentationName = presentationName;
        m_category = category;
        m_supportedSeverities = severities;
        // Not checked: null is a legal value and means the issue kind is not resolvable.
        m_patternEditMode = patternEditMode;
        m_previewOnly = previewOnly;
        m_isParserModelIssue = isParserModelIssue;
        m_persist = persist;
        m_requiresIndividualResolution = requiresIndividualResolution;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant's identifier rather than the presentation name, so renaming a
        // constant changes its standard name while its display text stays the same.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public IssueCategory getCategory()
    {
        return m_category;
    }

    @Override
    public List<Severity> getSupportedSeverities()
    {
        // Callers receive the stored list itself, not a copy.
        return m_supportedSeverities;
    }

    @Override
    public boolean isParserModelIssue()
    {
        return m_isParserModelIssue;
    }

    @Override
    public boolean persist()
    {
        return m_persist;
    }

    @Override
    public boolean previewOnly()
    {
        return m_previewOnly;
    }

    @Override
    public boolean isResolvable()
    {
        if (m_patternEditMode != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public PatternEditMode getPatternEditMode()
    {
        // May be null exactly when isResolvable returns false.
        return m_patternEditMode;
    }

    @Override
    public boolean requiresIndividualResolution()
    {
        return m_requiresIndividualResolution;
    }

    @Override
    public String getProviderName()
    {
        // Always the core provider's standard name, "Core", whatever the constant.
        return CoreProviderId.INSTANCE.getStandardName();
    }
}
