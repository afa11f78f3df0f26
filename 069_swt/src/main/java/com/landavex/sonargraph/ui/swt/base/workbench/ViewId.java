/*
 * Lists every workbench view as a constant that bundles a unique id string, a display name, an
 * image name, optional helpers for show-in navigation and important-information detection, and a
 * set of behaviour flags, all exposed through the IViewId accessors. getSupportsShowInView
 * combines a view's show-in support with an optional filter on the requesting source view, so a
 * view can refuse navigation coming from certain other views. Constants whose filter names other
 * constants (CYCLE_BREAK_UP_VIEW, CYCLE_ELEMENT_METRICS_VIEW, GRAPH_VIEW, LOGICAL_NAMESPACES_VIEW)
 * are declared after the constants they name, because enum constants are created in declaration
 * order and a constant referred to by simple name must already exist.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.view.SourceViewIdFilter;
import com.landavex.sonargraph.ui.swt.common.IImportantInformationDetector;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.Arrays;
import java.util.EnumSet;

public enum ViewId implements IViewId
{
    /**
     * The two nulls mean no source-view filter and no important-information detector, so show-in
     * support is returned for any source view; ALLOWS_MULTIPLE_INSTANCES is its only flag.
     */
    SOURCE_VIEW("com.landavex.sonargraph.standalone.view.source", "Source", "SourceView", new SourceViewShowInViewSupport("Source",
            "SourceView"), null, null, Property.ALLOWS_MULTIPLE_INSTANCES),

    /**
     * Unlike SOURCE_VIEW this view also carries ALLOWS_SOURCE_MODIFICATION, so
     * hasProperty(ALLOWS_SOURCE_MODIFICATION, ALLOWS_MULTIPLE_INSTANCES) is true here and false
     * for SOURCE_VIEW.
     */
    ARCHITECTURE_FILE_VIEW("com.landavex.sonargraph.standalone.view.architectureFile", "Architecture File", "ArchitectureFile",
            new ArchitectureFileViewShowInViewSupport("Architecture File", "ArchitectureFile"), null, null,
            Property.ALLOWS_SOURCE_MODIFICATION,
            Property.ALLOWS_MULTIPLE_INSTANCES),

    SCRIPT_VIEW("com.landavex.sonargraph.standalone.view.script", "Script", "ScriptView", new ScriptViewShowInViewSupport("Script",
            "ScriptView"), null, null, Property.ALLOWS_SOURCE_MODIFICATION, Property.ALLOWS_MULTIPLE_INSTANCES),

    DUPLICATES_SOURCE_VIEW("com.landavex.sonargraph.standalone.view.duplicatesSource", "Duplicates Code Block Source",
            "DuplicatesSourceView", new DuplicatesSourceViewShowInViewSupport("Duplicates Code Block Source", "DuplicatesSourceView"),
            null,
            null, Property.ALLOWS_MULTIPLE_INSTANCES),

    CYCLE_VIEW("com.landavex.sonargraph.standalone.view.cycle", "Cycle", "CycleView", new CycleViewShowInViewSupport("Cycle",
            "CycleView"), null, null, Property.ALLOWS_MULTIPLE_INSTANCES),

    /**
     * Shares the image name "CycleView" with CYCLE_VIEW, has a detector and passes no flags, so
     * its property set stays empty.
     */
    CYCLE_GROUPS_VIEW("com.landavex.sonargraph.standalone.view.cycleGroups", "Cycle Groups", "CycleView",
            new CycleGroupsViewShowInViewSupport("Cycle Groups", "CycleView"), null, new CycleGroupsViewImportantInfoDetector()),

    DUPLICATE_CODE_BLOCKS_VIEW("com.landavex.sonargraph.standalone.view.duplicateCodeBlocks", "Duplicate Code Blocks",
            "DuplicateCodeBlocksView",
            new DuplicateCodeBlocksViewShowInViewSupport("Duplicate Code Blocks", "DuplicateCodeBlocksView"), null,
            new DuplicateCodeBlocksViewImportantInfoDetector()),

    QUALITY_GATE_VIEW("com.landavex.sonargraph.standalone.view.qualityGate", "Quality Gate", "QualityGate",
            new QualityGateViewShowInViewSupport("Quality Gate", "QualityGate"), null, null, Property.ALLOWS_MULTIPLE_INSTANCES),

    /**
     * The show-in support gets its own name strings, here "Issue Ranking", independent of the
     * presentation name "Ranking".
     */
    RANKING_VIEW("com.landavex.sonargraph.standalone.view.ranking", "Ranking", "Ranking", new RankingViewShowInViewSupport(
            "Issue Ranking", "Ranking"), null, null),

    TASKS_VIEW("com.landavex.sonargraph.standalone.view.tasks", "Tasks", "TasksView", new TasksViewShowInViewSupport("Tasks",
            "ResolutionsView"), null, new TasksViewImportantInfoDetector()),

    IGNORE_VIEW("com.landavex.sonargraph.standalone.view.ignore", "Ignore", "IgnoreView", new IgnoreViewShowInViewSupport("Ignore",
            "IgnoreView"), null, new IgnoreViewImporntantInformationDetector()),

    REFACTORINGS_VIEW("com.landavex.sonargraph.standalone.view.refactorings", "Refactorings", "RefactoringsView",
            new RefactoringsViewShowInViewSupport("Refactorings", "RefactoringsView"), null,
            new RefactoringsViewImportantInformationDetector()),

    /**
     * Uses the three-argument constructor, so show-in support, filter and detector are all null
     * and no flags are set; getSupportsShowInView therefore always returns null for this view.
     */
    OUTGOING_PARSER_DEPENDENCIES_VIEW("com.landavex.sonargraph.standalone.view.outgoingParserDependencies",
            "Parser Dependencies (Out)", "ParserDependenciesView"),

    /**
     * Shares its image name with OUTGOING_PARSER_DEPENDENCIES_VIEW; only the id and presentation
     * name tell the two apart.
     */
    INCOMING_PARSER_DEPENDENCIES_VIEW("com.landavex.sonargraph.standalone.view.incomingParserDependencies",
            "Parser Dependencies (In)", "ParserDependenciesView"),

    MARKERS_VIEW("com.landavex.sonargraph.standalone.view.markers", "Markers", "MarkersView"),

    /**
     * The INCLUDE-mode filter names CYCLE_VIEW; getSupportsShowInView returns null whenever the
     * filter reports a non-null source as not possible.
     */
    CYCLE_BREAK_UP_VIEW("com.landavex.sonargraph.standalone.view.cycleBreakUp", "Cycle Breakup", "CycleBreakup",
            new CycleBreakUpViewShowInViewSupport("Cycle Breakup", "CycleBreakup"),
            new SourceViewIdFilter(SourceViewIdFilter.Mode.INCLUDE,
                    CYCLE_VIEW),
            null),

    /**
     * Same filter setup as CYCLE_BREAK_UP_VIEW, both depending on CYCLE_VIEW being declared
     * earlier.
     */
    CYCLE_ELEMENT_METRICS_VIEW("com.landavex.sonargraph.standalone.view.cycleElementMetrics", "Cycle Element Metrics",
            "CycleElementMetrics",
            new CycleElementMetricsViewShowInViewSupport("Cycle Element Metrics", "CycleElementMetrics"),
            new SourceViewIdFilter(SourceViewIdFilter.Mode.INCLUDE,
                    CYCLE_VIEW),
            null),

    TREE_MAP_INFO_VIEW("com.landavex.sonargraph.standalone.view.treeMapInfo", "Treemap Info", "TreeMapView",
            new TreeMapInfoViewShowInViewSupport("Treemap Info", "TreeMapView"), null, null),

    WORKSPACE_VIEW("com.landavex.sonargraph.standalone.view.workspace", "Workspace", "WorkspaceView", new WorkspaceViewShowInViewSupport(
            "Workspace", "WorkspaceView"), null, null),

    WORKSPACE_DEPENDENCIES_VIEW("com.landavex.sonargraph.standalone.view.workspaceDependencies", "Workspace Dependencies",
            "WorkspaceDependenciesView",
            new WorkspaceDependenciesViewShowInViewSupport("Workspace Dependencies", "WorkspaceDependenciesView"), null, null),

    ELEMENT_METRICS_VIEW("com.landavex.sonargraph.standalone.view.elementMetrics", "Element Metrics",
            "ElementMetricsView",
            new ElementMetricsViewShowInViewSupport("Element Metrics", "ElementMetricsView"), null, null),

    PROPERTIES_VIEW("com.landavex.sonargraph.standalone.view.properties", "Properties", "PropertiesView"),

    TEMPORAL_COUPLING_VIEW("com.landavex.sonargraph.standalone.view.temporal", "Temporal Coupling", "TemporalCouplingView",
            new TemporalCouplingShowInViewSupport("Temporal Coupling", "TemporalCoupling"), null, null),

    ISSUES_VIEW("com.landavex.sonargraph.standalone.view.issues", "Issues", "IssuesView", new IssuesViewShowInViewSupport("Issues",
            "IssuesView"), null,
            new IssuesViewImportantInformationDetector()),

    SYSTEM_DIFF_VIEW("com.landavex.sonargraph.standalone.view.systemDiff", "System Diff", "SystemDiffView",
            new SystemDiffViewShowInViewSupport("System Diff", "SystemDiffView"), null, null),

    DEPENDENCIES_VIEW("com.landavex.sonargraph.standalone.view.dependencies", "Dependencies", "DependenciesView",
            new DependenciesViewSupportsShowInView("Dependencies", "DependenciesView"), null, null, Property.ALLOWS_MULTIPLE_INSTANCES),

    /**
     * The EXCLUDE-mode filter names CYCLE_BREAK_UP_VIEW, declared above; this is the only constant
     * flagged REQUIRES_STATE_LIFECYCLE_NOTIFICATION.
     */
    GRAPH_VIEW("com.landavex.sonargraph.standalone.view.graph", "Graph", "GraphView", new GraphViewShowInViewSupport("Graph",
            "GraphView"), new SourceViewIdFilter(
                    SourceViewIdFilter.Mode.EXCLUDE,
                    CYCLE_BREAK_UP_VIEW),
            null, Property.ALLOWS_MULTIPLE_INSTANCES, Property.REQUIRES_STATE_LIFECYCLE_NOTIFICATION),

    TREE_MAP_VIEW("com.landavex.sonargraph.standalone.view.treemap", "Treemap", "TreeMapView", new TreeMapViewShowInViewSupport("Treemap",
            "TreeMapView"), null, null, Property.ALLOWS_SOURCE_MODIFICATION, Property.ALLOWS_MULTIPLE_INSTANCES),

    ARCHITECTURE_DIAGRAM_VIEW("com.landavex.sonargraph.standalone.view.architecturediagram", "Architecture Diagram",
            "ArchitectureDiagramView", new ArchitectureDiagramViewShowInViewSupport("Architecture Diagram", "ArchitectureDiagramView"),
            null, null,
            Property.ALLOWS_SOURCE_MODIFICATION, Property.ALLOWS_MULTIPLE_INSTANCES),

    EXPLORATION_VIEW("com.landavex.sonargraph.standalone.view.architectural", "Architectural", "ArchitecturalView",
            new ExplorationViewShowInViewSupport(
                    "Architectural", "ArchitecturalView"),
            null, null, Property.ALLOWS_SOURCE_MODIFICATION, Property.ALLOWS_MULTIPLE_INSTANCES),

    EXPLORATION_METRICS_VIEW("com.landavex.sonargraph.standalone.view.exploration.metrics", "Exploration Metrics",
            "ExplorationMetricsView", new ExplorationMetricsViewShowInViewSupport(
                    "Exploration Metrics", "ExplorationMetricsView"),
            null, null),

    ARCHITECTURAL_OPERATIONS_VIEW("com.landavex.sonargraph.standalone.view.architecturalOperations",
            "Architectural View Operations",
            "ArchitecturalOperationsView", new ArchitecturalOperationsViewShowInViewSupport(
                    "Architectural Operations", "ArchitecturalOperationsView"),
            null, null),

    ARCHITECTURAL_REFACTORINGS_VIEW("com.landavex.sonargraph.standalone.view.architecturalRefactorings",
            "Architectural View Refactorings", "ArchitecturalRefactoringsView", new ArchitecturalRefactoringsViewShowInViewSupport(
                    "Architectural Refactorings", "ArchitecturalRefactoringsView"),
            null, null),

    ARCHITECTURAL_VIOLATIONS_VIEW("com.landavex.sonargraph.standalone.view.architecturalViolations",
            "Architectural View Violations",
            "ArchitecturalViolationsView", new ArchitecturalViolationsViewShowInViewSupport(
                    "Architectural Violations", "ArchitecturalViolationsView"),
            null, null),

    ARCHITECTURAL_FINDINGS_VIEW("com.landavex.sonargraph.standalone.view.architecturalFindings",
            "Architectural View Findings",
            "ArchitecturalFindingsView", new ArchitecturalFindingsViewShowInViewSupport(
                    "Architectural Findings", "ArchitecturalFindingsView"),
            null, null),

    /**
     * One of three constants flagged IS_MASTER_VIEW, together with LOGICAL_NAMESPACES_VIEW and
     * FILES_VIEW.
     */
    NAVIGATION_VIEW("com.landavex.sonargraph.standalone.view.navigation", "Navigation", "ModuleView",
            new NavigationViewShowInViewSupport("Navigation", "ModuleView"), null, null, Property.IS_MASTER_VIEW),

    /**
     * Its filter lists two source views; this is also the only constant whose availability
     * isAvailableForLanguage ties to the language.
     */
    LOGICAL_NAMESPACES_VIEW("com.landavex.sonargraph.standalone.view.logicalNamespaces", "Namespaces", "LogicalNamespacesView",
            new LogicalNamespacesViewShowInViewSupport("Namespaces", "LogicalNamespacesView"),
            new SourceViewIdFilter(SourceViewIdFilter.Mode.INCLUDE,
                    NAVIGATION_VIEW,
                    SCRIPT_VIEW),
            null, Property.IS_MASTER_VIEW),

    FILES_VIEW("com.landavex.sonargraph.standalone.view.files", "Files", "FilesView", new FilesViewShowInViewSupport("Files",
            "FilesView"),
            null, null, Property.IS_MASTER_VIEW),

    ARCHITECTURE_VIEW("com.landavex.sonargraph.standalone.view.architecture", "Architecture", "ArchitectureView",
            new ArchitectureViewShowInViewSupport("Architecture", "ArchitectureView"), null, null),

    METRICS_VIEW("com.landavex.sonargraph.standalone.view.metrics", "Metrics", "MetricsView", new MetricsViewShowInViewSupport(
            "Metrics", "MetricsView"),
            null, null),

    CONSOLE_VIEW("com.landavex.sonargraph.standalone.view.console", "Console", "ConsoleView"),

    ANALYZERS_VIEW("com.landavex.sonargraph.standalone.view.analyzers", "Analyzers", "AnalyzersView"),

    SOFTWARE_SYSTEM_VIEW("com.landavex.sonargraph.standalone.view.softwareSystem", "System", "SoftwareSystemView"),

    DYNAMIC_HELP_VIEW("com.landavex.sonargraph.standalone.view.dynamicHelp", "Dynamic Help", "Help"),

    WELCOME_VIEW("com.landavex.sonargraph.standalone.view.welcome", "Welcome", "Sonargraph"),

    /**
     * The only constant with a null image name; getImageName returns null for it, so callers must
     * handle that case.
     */
    DEBUG_VIEW("com.landavex.sonargraph.standalone.view.debug", "Debug", null, null, null, null);

    /**
     * Unique workbench id returned by getId; the asserts in the constructor reject null or empty
     * values.
     */
    private final String m_id;
    private final String m_presentationName;
    private final String m_imageName;
    private final SupportsShowInView m_supportsShowInView;
    private final IImportantInformationDetector m_importantInformationDetector;
    /**
     * Only consulted when show-in support is present, which the constructor's final assertion
     * guarantees for any non-null filter.
     */
    private final SourceViewIdFilter m_sourceViewIdFilter;
    /**
     * Starts empty for each constant and is filled once by the constructor; as an EnumSet it
     * ignores duplicate flags.
     */
    private final EnumSet<Property> m_properties = EnumSet.noneOf(Property.class);

    /**
     * Shorthand for views with no show-in support, filter, detector or flags; the empty varargs
     * leave m_properties empty.
     */
    private ViewId(String id, String presentationName, String imageName)
    {
        this(id, presentationName, imageName, null, null, null);
    }

    private ViewId(String id, String presentationName, String imageName, SupportsShowInView supportsShowInView,
            SourceViewIdFilter sourceViewIdFilter, IImportantInformationDetector detector, Property... properties)
    {
        // These asserts only run with assertions enabled; otherwise an empty id or name is stored
        // as is.
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'ViewId' must not be empty";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'ViewId' must not be empty";
        m_id = id;
        m_presentationName = presentationName;
        // May be null, as for DEBUG_VIEW; it is not checked.
        m_imageName = imageName;
        m_supportsShowInView = supportsShowInView;
        m_importantInformationDetector = detector;
        m_sourceViewIdFilter = sourceViewIdFilter;
        // Passing the same flag twice is harmless because the EnumSet keeps one copy.
        for (Property nextProperty : properties)
        {
            m_properties.add(nextProperty);
        }
        // A filter only takes effect inside getSupportsShowInView when show-in support exists, so
        // a filter without support would be meaningless and is rejected here.
        assert m_sourceViewIdFilter == null || m_supportsShowInView != null : "source view id filter supplied without show in view support";
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant name rather than the id or presentation name, so renaming a
        // constant changes this value.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getId()
    {
        return m_id;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getImageName()
    {
        return m_imageName;
    }

    @Override
    public SupportsShowInView getSupportsShowInView(IViewId sourceViewId)
    {
        // A null source skips the filter and returns the support as is. Example: GRAPH_VIEW asked
        // with CYCLE_BREAK_UP_VIEW as source has support and a filter, so the result depends on
        // sourceIsPossible; a false answer yields null.
        if (sourceViewId != null && m_supportsShowInView != null && m_sourceViewIdFilter != null
                && !m_sourceViewIdFilter.sourceIsPossible(sourceViewId))
        {
            return null;
        }
        return m_supportsShowInView;
    }

    @Override
    public IImportantInformationDetector getImportantInformationDetector()
    {
        return m_importantInformationDetector;
    }

    @Override
    public boolean hasProperty(Property... properties)
    {
        // With assertions disabled an empty argument reaches containsAll with an empty list, which
        // returns true.
        assert properties != null && properties.length > 0 : "Parameter 'properties' of method 'hasProperty' must not be empty";
        // Every requested flag must be present. Example: SOURCE_VIEW has only
        // ALLOWS_MULTIPLE_INSTANCES, so asking for that flag plus ALLOWS_SOURCE_MODIFICATION
        // returns false.
        return m_properties.containsAll(Arrays.asList(properties));
    }

    @Override
    public boolean isAvailableForLanguage(Language language)
    {
        // A null language, or any other view, falls through to true; only LOGICAL_NAMESPACES_VIEW
        // defers to the language's logical model.
        if (language != null && ViewId.LOGICAL_NAMESPACES_VIEW.equals(this))
        {
            return language.hasLogicalModel();
        }
        return true;
    }

    @Override
    public String getContextId()
    {
        // Uses the constant name, not the long id string that getId returns.
        return name();
    }
}
