/*
 * Turns the currently loaded software system and the installation into tabular ExportData sheets
 * (system info, metrics, resolutions, parser dependencies, issues, markers and element properties)
 * and hands them to an ExcelExportExecutor that writes them to a file. Each public getter looks up
 * the ISoftwareSystemProvider from the installation on every call, checks that a system is loaded,
 * and then fills a sheet through one of the private populate helpers. Each helper first declares
 * its columns and then adds rows whose arrays must match that column order position by position.
 * The element metric and resolution sheets use a grouped layout: a header row with trailing null
 * cells, followed by detail rows whose leading cells are null. exportData prepends a System Info
 * sheet, fires a start event, runs the executor with a listener that fires the finished event, and
 * blocks only when the configured execution mode asks it to.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.export.ColumnDatatype;
import com.landavex.foundation.export.ExportData;
import com.landavex.foundation.export.Sort;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.script.internal.MetricAccessor;
import com.landavex.sonargraph.core.controllerinterface.system.ExportExtension;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IIssueAccessor;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueList;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.Resolution;
import com.landavex.sonargraph.core.model.event.ExportFinishedEvent;
import com.landavex.sonargraph.core.model.event.ExportStartedEvent;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.ConditionFilter;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.IssueFilter;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.RepresentationDependency;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.IssueVisitor;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class SystemDataExporter extends Extension implements ExportExtension
{
    /**
     * Issue visitor that keeps every visited issue that is not ignored, in visit order. getMarkers
     * runs it over a FilePath to gather the issues found beneath that file.
     */
    final class IssueCollector extends IssueVisitor
    {
        /**
         * Filled only through visitIssue. It is never cleared, so one collector instance serves
         * exactly one traversal.
         */
        private final List<Issue> issues = new ArrayList<>();

        public IssueCollector()
        {
        }

        @Override
        protected void visitIssue(final Issue issue)
        {
            assert issue != null : "Parameter 'issue' of method 'visitIssue' must not be null";

            // Ignored issues are dropped here, so the Markers sheet lists only issues that are
            // still active.
            if (!issue.isIgnored())
            {
                issues.add(issue);
            }
        }

        public List<Issue> getCollectedIssues()
        {
            // Returns a read-only view over the live list rather than a copy. Issues visited after
            // this call would still show up in the returned list.
            return Collections.unmodifiableList(issues);
        }
    }

    /**
     * Labels written into the "Matching Element Type" column of the Resolutions sheet by
     * getElementType. ISSUE_TYPE is also used as the property key for each issue row on the
     * Properties sheet.
     */
    private static final String ELEMENT_TYPE = "Element";
    private static final String DEPENDENCY_TYPE = "Dependency";
    private static final String WORKSPACE_DEPENDENCY_TYPE = "Workspace Dependency";
    private static final String ISSUE_TYPE = "Issue";

    /**
     * Source of every extension lookup. The software system provider is fetched again on each call
     * instead of being cached, so each export reflects whatever system is loaded at that moment.
     */
    private final Installation installation;
    /**
     * Used only by getSourceForElement to find the language provider that maps a named element to
     * its source file.
     */
    private final LanguageProviderRegistry languageProviderAccessor;
    /**
     * Controls whether exportData blocks until the executor finishes or returns right after
     * starting it.
     */
    private final ISoftwareSystemProvider.BackgroundTaskExecutionMode backgroundTaskExecutionMode;

    public SystemDataExporter(final LanguageProviderRegistry languageProviderAccessor, final Installation installation,
            final ISoftwareSystemProvider.BackgroundTaskExecutionMode backgroundTaskExecutionMode)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'ExportExtension' must not be null";
        assert installation != null : "Parameter 'installation' of method 'ExportExtension' must not be null";
        assert backgroundTaskExecutionMode != null : "Parameter 'backgroundTaskExecutionMode' of method 'ExportExtension' must not be null";

        this.languageProviderAccessor = languageProviderAccessor;

        this.installation = installation;

        this.backgroundTaskExecutionMode = backgroundTaskExecutionMode;
    }

    /**
     * Writes the given sheets to the file. When a system is loaded, a one-row System Info sheet is
     * put in front of the caller's sheets first.
     */
    @Override
    public void exportData(final TFile file, final List<ExportData> exportDataList)
    {
        assert file != null : "Parameter 'file' of method 'export' must not be null";
        assert exportDataList != null : "Parameter 'exportDataList' of method 'export' must not be null";

        final ISoftwareSystemProvider provider = installation.getExtension(ISoftwareSystemProvider.class);

        final List<ExportData> exportDataToUse;
        // Without a loaded system, no System Info sheet is built, because every one of its cells
        // comes from the system.
        if (provider.hasSoftwareSystem())
        {
            final SoftwareSystem system = provider.getSoftwareSystem();

            final ExportData systemInfo = new ExportData("System Info");
            systemInfo.addColumn("System");
            systemInfo.addColumn("Virtual Model");
            systemInfo.addColumn("Absolute Path");
            systemInfo.addColumn("Exported", ColumnDatatype.DATE);

            // The current model may be absent. In that case the "Virtual Model" cell holds the
            // text "Parser" instead of an identifying path.
            final ModifiableModel modifiableModel = system.getCurrentModel(ModifiableModel.class);
            // The row order must match the four columns declared above. The export timestamp is
            // taken at the moment this method runs.
            systemInfo.addRow(
                    new Object[] { system.getFullyQualifiedName(), modifiableModel != null ? modifiableModel.getIdentifyingPath() : "Parser",
                            system.getAbsolutePath(), new Date() });

            // A new list is built with room for one extra sheet, so System Info comes first and
            // the caller's list is never modified.
            exportDataToUse = new ArrayList<>(exportDataList.size() + 1);
            exportDataToUse.add(systemInfo);
            exportDataToUse.addAll(exportDataList);
        }
        else
        {
            // The caller's list is passed on unchanged, so the output contains only the sheets the
            // caller supplied.
            exportDataToUse = exportDataList;
        }

        // The start event is dispatched before the executor is started. The matching finished
        // event comes only from the listener below.
        EventManager.getInstance().dispatch(SystemDataExporter.this, new ExportStartedEvent(provider));

        final ExcelExportExecutor exportExecutor = new ExcelExportExecutor(provider);
        // The listener receives the outcome of the write. It looks up the provider again when it
        // runs, so the finished event carries the provider that is current at completion time.
        exportExecutor.startExport(file, exportDataToUse, new ExcelExportExecutor.ExportListener()
        {
            @Override
            public void onFinished(final OperationResultWithOutcome<TFile> result)
            {
                EventManager.getInstance()
                        .dispatch(this, new ExportFinishedEvent(installation.getExtension(ISoftwareSystemProvider.class), result));
            }
        });

        // In any other mode this method returns while the export may still be running. Callers
        // then have to rely on ExportFinishedEvent to learn when the file is complete.
        if (backgroundTaskExecutionMode == ISoftwareSystemProvider.BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
        {
            exportExecutor.waitForCompletion();
        }
    }

    /**
     * Builds one "System" sheet plus one sheet per available element metric level. Progress is
     * reported through the worker context as nested subtasks.
     */
    @Override
    public List<ExportData> getAllMetrics(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getAllMetrics' must not be null";

        final ISoftwareSystemProvider softwareSystemProvider = installation.getExtension(ISoftwareSystemProvider.class);

        if (!softwareSystemProvider.hasSoftwareSystem())
        {
            // Returns early without touching the worker context, so no progress steps are declared
            // when no system is loaded.
            return ExportData.EMPTY_LIST;
        }

        final SoftwareSystem softwareSystem = softwareSystemProvider.getSoftwareSystem();

        final MetricsExtension metricsExtension = installation.getExtension(MetricsExtension.class);

        final List<IMetricLevel> levels = metricsExtension.getAvailableElementMetricLevels(false, true);

        // Two steps weighted 5 and 95. The single system sheet counts as a small share of the
        // progress, and the element level sheets make up the rest.
        workerContext.setNumberOfSteps(2, new int[] { 5, 95 });

        workerContext.beginSubTask("Get all System Level Metrics");
        final List<ExportData> result = new ArrayList<>();
        final ExportData systemLevel = new ExportData("System");
        final List<IMetricDescriptor> systemMetrics = metricsExtension.getAvailableSystemMetrics(true);
        this.populateSystemMetrics(workerContext, softwareSystem.getExtension(IThresholdProvider.class), metricsExtension, softwareSystem, systemLevel,
                systemMetrics);
        result.add(systemLevel);
        workerContext.endSubTask();

        workerContext.beginSubTask("Get all Element Level Metrics");
        // Within the second subtask, each metric level counts as one step. Each level then opens
        // its own subtask, which populateElementMetrics splits further.
        workerContext.setNumberOfSteps(levels.size());
        for (final IMetricLevel metricLevel : levels)
        {
            workerContext.beginSubTask(new StringBuilder("Get all Element Level Metrics - ").append(metricLevel.getPresentationName()).toString());
            // Each element level sheet is named after the level's standard name, while the subtask
            // label uses its presentation name.
            final ExportData elementLevelExportData = new ExportData(metricLevel.getStandardName());
            this.populateElementMetrics(workerContext, metricsExtension, metricsExtension, softwareSystem, elementLevelExportData, metricLevel);
            result.add(elementLevelExportData);
            workerContext.endSubTask();
        }
        workerContext.endSubTask();
        return result;
    }

    /**
     * Exports the resolutions of the current modifiable model as a single "Resolutions" sheet. A
     * resolution is included when the two-condition filter accepts it.
     */
    @Override
    public List<ExportData> getResolutions()
    {
        final ExportData exportData = new ExportData("Resolutions");

        // The filter is built from two instanceof conditions, one for IgnoreDefinition and one for
        // TaskDefinition. ConditionFilter.accept decides which children pass.
        final ConditionFilter<Resolution> filter = new ConditionFilter<>();
        filter.add(resolution -> resolution instanceof IgnoreDefinition);
        filter.add(resolution -> resolution instanceof TaskDefinition);

        final ISoftwareSystemProvider softwareSystemProvider = installation.getExtension(ISoftwareSystemProvider.class);

        if (softwareSystemProvider.hasSoftwareSystem())
        {
            final ModifiableModel virtualModel = softwareSystemProvider.getSoftwareSystem().getCurrentModel(ModifiableModel.class);
            final List<Resolution> resolutions = new ArrayList<>();
            // When there is no modifiable model, the list stays empty. populateResolutions still
            // runs, so the sheet has its columns but no rows.
            if (virtualModel != null)
            {
                final List<Resolution> children = virtualModel.getChildren(Resolution.class);
                for (final Resolution resolution : children)
                {
                    if (filter.accept(resolution))
                    {
                        resolutions.add(resolution);
                    }
                }
            }
            this.populateResolutions(exportData, resolutions);
        }

        // When no system is loaded, populateResolutions never runs, and the returned sheet has
        // neither columns nor rows.
        return Collections.singletonList(exportData);
    }

    /**
     * Returns two sheets, incoming first and then outgoing. Both are tagged with the element's
     * identification string from getIdentification.
     */
    @Override
    public List<ExportData> getParserDependencies(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getParserDependencies' must not be null";

        final ISoftwareSystemProvider provider = installation.getExtension(ISoftwareSystemProvider.class);

        final List<ExportData> result = new ArrayList<>();
        final ExportData exportDataIncoming = new ExportData("ParserDependencies Incoming", getIdentification(element));
        final ExportData exportDataOutgoing = new ExportData("ParserDependencies Outgoing", getIdentification(element));

        final List<ParserDependency> dependenciesIncoming = this.collectIncomingDependencies(provider, element);
        final List<ParserDependency> dependenciesOutgoing = this.collectOutgoingDependencies(provider, element);

        this.populateDependencies(exportDataIncoming, dependenciesIncoming);
        this.populateDependencies(exportDataOutgoing, dependenciesOutgoing);

        result.add(exportDataIncoming);
        result.add(exportDataOutgoing);
        return result;
    }

    /**
     * Incoming dependencies come either from the incoming edges of a representation node or, for
     * other elements, from all programming elements in the element's source file. Dependency
     * elements have no source file here, so their incoming list is empty.
     */
    protected List<ParserDependency> collectIncomingDependencies(final ISoftwareSystemProvider softwareSystemProvider, final Element element)
    {
        assert element != null : "Parameter 'element' of method 'collectDependencies' must not be null";

        final List<ParserDependency> collected = new ArrayList<>();

        if (element instanceof RepresentationNode)
        {
            final RepresentationNode nextRepresentationNode = (RepresentationNode) element;
            for (final RepresentationEdge<RepresentationNode> nextIncomingEdge : nextRepresentationNode.getIncomingEdges())
            {
                for (final Dependency dependency : nextIncomingEdge.getDependencies())
                {
                    // Edges reached from a representation node must carry only parser
                    // dependencies. The cast on the next line relies on that.
                    assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'collectDependencies': " + dependency;
                    collected.add((ParserDependency) dependency);
                }
            }
        }
        else
        {
            // For a named element, the whole source file is scanned. A class therefore reports the
            // incoming dependencies of every programming element in its file, not only its own.
            final FilePath filePath = getSourceForElement(element);

            if (filePath != null)
            {
                softwareSystemProvider.getSoftwareSystem().getCurrentModel();
                // getChildrenRecursively walks the whole subtree beneath the file, so elements
                // nested at any depth contribute.
                for (final ProgrammingElement next : filePath.getChildrenRecursively(ProgrammingElement.class))
                {
                    final List<ParserDependency> incomingDependencies = next.getIncomingDependencies();
                    collected.addAll(incomingDependencies);
                }
            }
        }

        return collected;
    }

    /**
     * Returns null unless the element is a NamedElement with a non-null language. Otherwise it
     * delegates to the language provider registered for that language, so callers must check the
     * result for null.
     */
    private FilePath getSourceForElement(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getSourceForElement' must not be null";

        if (element instanceof NamedElement)
        {
            final NamedElement namedElement = (NamedElement) element;
            final Language usedLanguage = namedElement.getLanguage();
            if (usedLanguage != null)
            {
                final ILanguageProvider languageProvider = languageProviderAccessor.getLanguageProvider(usedLanguage);
                return languageProvider.getSourceFile(namedElement);
            }
        }
        return null;
    }

    /**
     * Checks are made in a fixed order and the first match wins. A parser dependency yields only
     * itself, balanced dependencies and edges yield their contained dependencies, a node yields
     * the dependencies on its outgoing edges, and anything else falls back to scanning its source
     * file.
     */
    protected List<ParserDependency> collectOutgoingDependencies(final ISoftwareSystemProvider softwareSystemProvider, final Element element)
    {
        assert element != null : "Parameter 'element' of method 'collectDependencies' must not be null";

        final List<ParserDependency> collected = new ArrayList<>();

        if (element instanceof ParserDependency)
        {
            collected.add((ParserDependency) element);
        }
        else if (element instanceof BalancedDependency)
        {
            collected.addAll(((BalancedDependency) element).getDependencies());
        }
        else if (element instanceof RepresentationEdge)
        {
            // The raw RepresentationEdge type lets these dependencies be added without a
            // per-element type check, unlike the node branch below, which asserts and casts each
            // one.
            collected.addAll(((RepresentationEdge) element).getDependencies());
        }
        else if (element instanceof RepresentationNode)
        {
            final RepresentationNode nextRepresentationNode = (RepresentationNode) element;
            for (final RepresentationEdge<RepresentationNode> nextOutgoingEdge : nextRepresentationNode.getOutgoingEdges())
            {
                for (final Dependency dependency : nextOutgoingEdge.getDependencies())
                {
                    assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'collectDependencies': " + dependency;
                    collected.add((ParserDependency) dependency);
                }
            }
        }
        else
        {
            // The fallback matches collectIncomingDependencies: every programming element under
            // the element's source file contributes its outgoing dependencies. When there is no
            // source file, the result is empty.
            final FilePath filePath = getSourceForElement(element);

            if (filePath != null)
            {
                softwareSystemProvider.getSoftwareSystem().getCurrentModel();
                for (final ProgrammingElement next : filePath.getChildrenRecursively(ProgrammingElement.class))
                {
                    collected.addAll(next.getOutgoingDependencies());
                }
            }
        }

        return collected;
    }

    /**
     * Builds one "Issues" sheet. Installation-level issues are listed first, followed by the
     * issues of the loaded system, if any.
     */
    @Override
    public List<ExportData> getIssues()
    {
        final ISoftwareSystemProvider softwareSystemProvider = installation.getExtension(ISoftwareSystemProvider.class);

        final ExportData result = new ExportData("Issues");

        // Installation issues are always read, so the sheet is filled even when no software system
        // is loaded.
        final IssueList installationIssueList = installation.getCurrentModel().getIssueList(new IssueFilter());
        List<Issue> allIssues = new ArrayList<>(installationIssueList.getIssues());
        if (softwareSystemProvider.hasSoftwareSystem())
        {
            final IssueList issueList = softwareSystemProvider.getSoftwareSystem().getCurrentModel().getIssueList(new IssueFilter());
            allIssues.addAll(issueList.getIssues());
        }
        this.populateIssues(result, allIssues);

        return Collections.singletonList(result);
    }

    /**
     * Lists the non-ignored issues found under one file. With a null path or no loaded system, the
     * sheet is returned with no columns at all.
     */
    @Override
    public List<ExportData> getMarkers(final FilePath filePath)
    {
        final ISoftwareSystemProvider softwareSystemProvider = installation.getExtension(ISoftwareSystemProvider.class);

        final ExportData exportData = new ExportData("Markers");
        if (softwareSystemProvider.hasSoftwareSystem() && filePath != null)
        {
            final IssueCollector visitor = new IssueCollector();
            filePath.accept(visitor);
            final List<Issue> issues = visitor.getCollectedIssues();
            this.populateIssues(exportData, issues);
        }

        return Collections.singletonList(exportData);
    }

    /**
     * Builds a readable key for an element. Named elements and representation nodes give a fully
     * qualified name, the dependency kinds give "from->to" (for example "a.A->b.B"), and an issue
     * gives the key of its affected element.
     */
    private String getIdentification(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getIdentification' must not be null";

        if (element instanceof NamedElement)
        {
            return ((NamedElement) element).getFullyQualifiedName();
        }
        else if (element instanceof AggregatedDependency)
        {
            final AggregatedDependency dependency = (AggregatedDependency) element;
            return new StringBuilder().append(dependency.getFrom().getFullyQualifiedName()).append("->")
                    .append(dependency.getTo().getFullyQualifiedName()).toString();
        }
        else if (element instanceof Dependency)
        {
            final Dependency dependency = (Dependency) element;
            return new StringBuilder().append(dependency.getUnderlyingFrom().getFullyQualifiedName()).append("->")
                    .append(dependency.getUnderlyingTo().getFullyQualifiedName()).toString();
        }
        else if (element instanceof RepresentationDependency)
        {
            final RepresentationDependency dependency = (RepresentationDependency) element;
            return new StringBuilder().append(dependency.getFromEndPoint().getFullyQualifiedName()).append("->")
                    .append(dependency.getToEndPoint().getFullyQualifiedName()).toString();
        }
        else if (element instanceof RepresentationNode)
        {
            return ((RepresentationNode) element).getUnderlyingObject().getFullyQualifiedName();
        }

        // Every other element must be an issue. The recursion identifies it by the element it
        // affects, so an issue on class X yields the same string as X itself.
        assert element != null && element instanceof Issue : "Unexpected class in method 'getIdentification': " + element;
        return getIdentification(((Issue) element).getAffectedElement());
    }

    /**
     * Produces a two-column Property/Value sheet. It holds one row per element property, plus one
     * "Issue" row for each issue when the element can carry issues.
     */
    @Override
    public List<ExportData> getProperties(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getProperties' must not be null";

        final ExportData exportData = new ExportData("Properties", getIdentification(element));

        final List<Pair<String, String>> propertiesList = new ArrayList<>();
        final Map<String, Object> properties = element.getProperties();
        for (final Map.Entry<String, Object> nextEntry : properties.entrySet())
        {
            final String nextKey = nextEntry.getKey();
            // The value is turned into text with toString, so each property value is expected to
            // be non-null.
            final String nextValue = nextEntry.getValue().toString();
            propertiesList.add(new Pair<>(nextKey, nextValue));
        }

        if (element instanceof ElementWithIssues)
        {
            final ElementWithIssues elementWithIssues = (ElementWithIssues) element;

            for (final Issue nextIssue : elementWithIssues.getIssues())
            {
                // The row's value is the issue's presentation name, a space, and then its
                // information and description joined by StringUtility.concat with a comma
                // separator.
                propertiesList.add(new Pair<>(ISSUE_TYPE,
                        new StringBuilder().append(nextIssue.getPresentationName(false)).append(" ")
                                .append(StringUtility.concat(',', new String[] { nextIssue.getInformation(), nextIssue.getDescription() })).toString()));
            }
        }

        this.populatePairs(exportData, propertiesList);

        return Collections.singletonList(exportData);
    }

    /**
     * Fills the System sheet with one row per system metric, sorted by short name. The Min and Max
     * cells come from the system's thresholds, and the Value cell holds the metric computed on the
     * system itself.
     */
    private void populateSystemMetrics(final IWorkerContext workerContext, final IThresholdProvider thresholdProvider, final MetricAccessor metricsAccessor,
            final SoftwareSystem softwareSystem, final ExportData exportData, final List<IMetricDescriptor> metrics)
    {
        workerContext.setNumberOfSteps(1);

        exportData.addColumn("Metric Name");
        exportData.addColumn("Description");
        exportData.addColumn("Min", ColumnDatatype.NUMBER);
        exportData.addColumn("Max", ColumnDatatype.NUMBER);
        exportData.addColumn("Value", ColumnDatatype.NUMBER);

        // Sorts the caller's list in place, so the list returned by getAvailableSystemMetrics must
        // be mutable. The anonymous comparator casts its arguments, so the list may hold only
        // IMetricDescriptor values.
        Collections.sort(metrics, new Comparator()
        {
            public int compareByShortName(final IMetricDescriptor o1, final IMetricDescriptor o2)
            {
                return o1.getShortName().compareTo(o2.getShortName());
            }

            @Override
            public int compare(final Object o, final Object o1)
            {
                return compareByShortName((IMetricDescriptor) o, (IMetricDescriptor) o1);
            }
        });

        // One work item is declared per metric. workItemCompleted is called once per loop pass, so
        // the count and the calls stay in step.
        workerContext.beginBlockOfWork(metrics.size());

        for (final IMetricDescriptor metric : metrics)
        {
            final String name = metric.getName();
            final String description = metric.getDescription();

            // When a metric has no threshold, its Min and Max cells are left null, which gives
            // empty cells.
            final IMetricThreshold th = thresholdProvider.getThreshold(metric);
            final Number lowerThreshold = th != null ? th.getLowerThreshold() : null;
            final Number upperThreshold = th != null ? th.getUpperThreshold() : null;

            // The system is passed as both of the first two arguments, so the value is read for
            // the system element within the system itself.
            final Number value = metricsAccessor.getMetricValue(softwareSystem, softwareSystem, metric.getMetricId());
            exportData.addRow(new Object[] { name, description, lowerThreshold, upperThreshold, value });

            workerContext.workItemCompleted();
        }

        workerContext.endStep();
    }

    /**
     * For each metric of the level, adds a header row with name, description and thresholds. It
     * then adds one row per element that has a value, listing the element name and the value, with
     * the header cells left null.
     */
    private void populateElementMetrics(final IWorkerContext workerContext, final IMetricsProvider metricsProvider, final MetricAccessor metricsAccessor,
            final SoftwareSystem softwareSystem, final ExportData exportData, final IMetricLevel metricLevel)
    {
        workerContext.setNumberOfSteps(1);

        exportData.addColumn("Metric Name");
        exportData.addColumn("Description");
        exportData.addColumn("Min", ColumnDatatype.NUMBER);
        exportData.addColumn("Max", ColumnDatatype.NUMBER);
        exportData.addColumn("Element");
        exportData.addColumn("Value", ColumnDatatype.NUMBER);

        final List<IMetricDescriptor> metrics = metricsProvider.getAvailableMetricsForLevel(metricLevel, true);

        Collections.sort(metrics, new Comparator()
        {
            public int compareByShortName(final IMetricDescriptor o1, final IMetricDescriptor o2)
            {
                return o1.getShortName().compareTo(o2.getShortName());
            }

            @Override
            public int compare(final Object o, final Object o1)
            {
                return compareByShortName((IMetricDescriptor) o, (IMetricDescriptor) o1);
            }
        });

        workerContext.beginBlockOfWork(metrics.size());
        final IThresholdProvider thresholdProvider = softwareSystem.getExtension(IThresholdProvider.class);
        for (final IMetricDescriptor metric : metrics)
        {
            final String name = metric.getName();
            final String description = metric.getDescription();

            final IMetricThreshold th = thresholdProvider.getThreshold(metric);
            final Number lowerThreshold = th != null ? th.getLowerThreshold() : null;
            final Number upperThreshold = th != null ? th.getUpperThreshold() : null;

            // The header row leaves Element as an empty string and Value as null. The per-element
            // rows below leave the first four columns null, so each metric's values appear grouped
            // under its header.
            exportData.addRow(new Object[] { name, description, lowerThreshold, upperThreshold, "", null });

            final List<? extends IMetricValue> metricValues = metricsAccessor.getMetricValues(softwareSystem, metric, true);

            // Values are sorted in descending order, because c2 is compared with c1. Equal values
            // are sorted by fully qualified name in ascending order. For example, b=7, a=3, c=7
            // produces the rows b 7, c 7, a 3.
            Collections.sort(metricValues, new Comparator()
            {
                public int compareMetricValues(final IMetricValue o1, final IMetricValue o2)
                {
                    final Number n1 = o1.getValue();
                    final Number n2 = o2.getValue();

                    if (n1 instanceof Comparable && n2 instanceof Comparable)
                    {
                        final Comparable c1 = (Comparable) n1;
                        final Comparable c2 = (Comparable) n2;
                        final int comp = c2.compareTo(c1);
                        if (comp == 0)
                        {
                            // If metric values are same, we sort by name
                            return o1.getAssociatedElement().getFullyQualifiedName()
                                    .compareTo(o2.getAssociatedElement().getFullyQualifiedName());
                        }
                        return comp;
                    }
                    // When a value is not Comparable, the pair is treated as equal, and
                    // Collections.sort, being stable, keeps such values in their incoming order.
                    return 0;
                }

                @Override
                public int compare(final Object o, final Object o1)
                {
                    return compareMetricValues((IMetricValue) o, (IMetricValue) o1);
                }
            });

            for (final IMetricValue next : metricValues)
            {
                exportData.addRow(new Object[] { null, null, null, null, next.getAssociatedElement().getFullyQualifiedName(), next.getValue() });
            }

            workerContext.workItemCompleted();
        }

        workerContext.endStep();
    }

    /**
     * Adds the issue columns and one row per issue, in list order. Severity, category and provider
     * are written using their standard names.
     */
    private void populateIssues(final ExportData exportData, final List<Issue> issues)
    {
        assert exportData != null : "Parameter 'exportData' of method 'populate' must not be null";
        assert issues != null : "Parameter 'issues' of method 'populate' must not be null";

        exportData.addColumn("Issue");
        exportData.addColumn("Description");
        exportData.addColumn("Severity");
        exportData.addColumn("Category");
        exportData.addColumn("Element");
        exportData.addColumn("To Element");
        exportData.addColumn("Line number", ColumnDatatype.NUMBER);
        exportData.addColumn("Provider");

        for (final Issue issue : issues)
        {
            final String issueKey = issue.getKey();
            final String description = issue.getDescription();
            final String severity = issue.getId().getSeverity().getStandardName();
            final String category = issue.getId().getCategory().getStandardName();
            final int lineNumber = issue.getLineNumber();
            final String provider = issue.getProvider().getStandardName();
            String elementFQN;
            String elementToFQN;
            // The Element and To Element columns depend on the affected element. A named element
            // fills Element and gets "n/a" for To Element, a dependency fills both from its
            // underlying endpoints, and anything else gets "n/a" in both. The assert on that last
            // case only fires when assertions are enabled.
            final Element affected = issue.getAffectedElement();
            if (affected instanceof NamedElement)
            {
                elementFQN = ((NamedElement) affected).getFullyQualifiedName();
                elementToFQN = "n/a";
            }
            else if (affected instanceof Dependency)
            {
                final Dependency dependency = (Dependency) affected;
                elementFQN = dependency.getUnderlyingFrom().getFullyQualifiedName();
                elementToFQN = dependency.getUnderlyingTo().getFullyQualifiedName();
            }
            else
            {
                assert false : "Unexpected affected element: " + affected;
                elementFQN = "n/a";
                elementToFQN = "n/a";
            }

            exportData.addRow(new Object[] { issueKey, description, severity, category, elementFQN, elementToFQN, lineNumber, provider });
        }
    }

    /**
     * Sorts the resolutions by date in ascending order, then writes each one as a header row. Its
     * associated issues follow as detail rows, sorted by element name. Header rows fill the first
     * seven columns and detail rows fill the last four.
     */
    private void populateResolutions(final ExportData exportData, final List<Resolution> resolutions)
    {
        assert exportData != null : "Parameter 'exportData' of method 'populateResolutions' must not be null";
        assert resolutions != null : "Parameter 'resolutions' of method 'populateResolutions' must not be null";

        exportData.addColumn("Resolution Type");
        exportData.addColumn("Issue Type");
        exportData.addColumn("Description");
        exportData.addColumn("Date", ColumnDatatype.DATE);
        exportData.addColumn("Matched", ColumnDatatype.NUMBER);
        exportData.addColumn("Priority");
        exportData.addColumn("Assignee");

        exportData.addColumn("Matching Element Type");
        exportData.addColumn("Element");
        exportData.addColumn("Element To");
        exportData.addColumn("Issue Description");

        // Sorts the list passed in place. getResolutions passes a fresh list it built itself, so
        // no model collection is reordered.
        Collections.sort(resolutions, new Comparator()
        {
            public int compareByDate(final Resolution o1, final Resolution o2)
            {
                return o1.getDate().compareTo(o2.getDate());
            }

            @Override
            public int compare(final Object o, final Object o1)
            {
                return compareByDate((Resolution) o, (Resolution) o1);
            }
        });

        for (final Resolution resolution : resolutions)
        {
            final String resolutionType = resolution.getName();
            // Reads the issue type from the resolution's single IssueType child.
            final String issueType = resolution.getUniqueChild(IssueType.class).getIssueId().getStandardName();
            final String description = resolution.getDescription();
            final Date date = resolution.getDate();
            final int matched = resolution.getMatchingElementsCount();
            final String priority = resolution.getPriority().getStandardName();
            final String assignee = resolution.getAssignee();

            exportData.addRow(new Object[] { resolutionType, issueType, description, date, matched, priority, assignee, null, null, null, null });

            // The associated issues are copied into a new list first, because the sort below
            // reorders the list in place.
            final List<IIssueAccessor> associatedIssues = new ArrayList<>(resolution.getAssociatedIssues());
            Collections.sort(associatedIssues, new Comparator()
            {
                // Sorts by the same string that fills the "Element" column, so the detail rows
                // appear in alphabetical order of that column.
                public int compareByElement(final IIssueAccessor o1, final IIssueAccessor o2)
                {
                    final String element1 = getElement(o1);
                    final String element2 = getElement(o2);

                    return element1.compareTo(element2);
                }

                @Override
                public int compare(final Object o, final Object o1)
                {
                    return compareByElement((IIssueAccessor) o, (IIssueAccessor) o1);
                }
            });

            for (final IIssueAccessor issue : associatedIssues)
            {
                final String elementType = getElementType(issue);
                final String element = getElement(issue);
                final String elementTo = getElementTo(issue);
                final String issueDescription = issue.getDescription();

                exportData.addRow(new Object[] { null, null, null, null, null, null, null, elementType, element, elementTo, issueDescription });
            }
        }
    }

    /**
     * Gives the target name for the "Element To" column. A parser dependency returns its target, a
     * workspace dependency returns the underlying object of its non-null target, and every other
     * case returns "n/a", including named elements and workspace dependencies with no target.
     */
    private String getElementTo(final IIssueAccessor issue)
    {
        assert issue != null : "'issue' of method 'getElementTo' must not be null";

        final Element affectedElement = issue.getAffectedElement();
        if (affectedElement instanceof ParserDependency)
        {
            final ParserDependency dependency = (ParserDependency) affectedElement;
            return dependency.getTo().getFullyQualifiedName();
        }
        else if (affectedElement instanceof WorkspaceDependency)
        {
            final IWorkspaceDependencyElement to = ((WorkspaceDependency) affectedElement).getTo();
            if (to != null)
            {
                return to.getUnderlyingObject().getFullyQualifiedName();
            }
        }
        return "n/a";
    }

    /**
     * Maps the affected element to one of the three type labels. Named elements are tested first,
     * then workspace dependencies. Anything left is expected to be a parser dependency, which the
     * assert checks when assertions are enabled.
     */
    private String getElementType(final IIssueAccessor issue)
    {
        assert issue != null : "'issue' of method 'getElementType' must not be null";

        final Element affectedElement = issue.getAffectedElement();
        if (affectedElement instanceof NamedElement)
        {
            return ELEMENT_TYPE;
        }
        else if (affectedElement instanceof WorkspaceDependency)
        {
            return WORKSPACE_DEPENDENCY_TYPE;
        }
        assert affectedElement instanceof ParserDependency : "Unexpected class: " + affectedElement.getClass().getName();
        return DEPENDENCY_TYPE;
    }

    /**
     * Uses the same branch order as getElementType: named elements give their own name and
     * workspace dependencies give their source's underlying object. Anything else is cast to
     * ParserDependency and gives its source, so other element kinds fail at the cast.
     */
    private String getElement(final IIssueAccessor issue)
    {
        assert issue != null : "'issue' of method 'getElement' must not be null";
        final Element affectedElement = issue.getAffectedElement();
        if (affectedElement instanceof NamedElement)
        {
            return ((NamedElement) affectedElement).getFullyQualifiedName();
        }
        else if (affectedElement instanceof WorkspaceDependency)
        {
            return ((WorkspaceDependency) affectedElement).getFrom().getUnderlyingObject().getFullyQualifiedName();
        }
        assert affectedElement instanceof ParserDependency : "Unexpected class: " + affectedElement.getClass().getName();
        final ParserDependency dependency = (ParserDependency) affectedElement;
        return dependency.getFrom().getFullyQualifiedName();
    }

    /**
     * Writes one row per parser dependency, in list order. The Line column is declared with
     * Sort.DESCENDING, and the file columns use the nearest FilePath ancestor of each endpoint.
     */
    private void populateDependencies(final ExportData exportData, final List<ParserDependency> dependencies)
    {
        exportData.addColumn("From File");
        exportData.addColumn("Line", ColumnDatatype.NUMBER, Sort.DESCENDING);
        exportData.addColumn("From");
        exportData.addColumn("Dependency");
        exportData.addColumn("To");
        exportData.addColumn("To File");

        for (final ParserDependency parserDependency : dependencies)
        {
            // FIRST_PARENT finds the closest enclosing FilePath. When there is none, the From File
            // cell becomes null, and the same rule applies to To File below.
            final FilePath fromFilePath = parserDependency.getFrom().getParent(FilePath.class, ParentMode.FIRST_PARENT);
            final String fromFile = fromFilePath != null ? fromFilePath.getFullyQualifiedName() : null;
            final int line = parserDependency.getLineNumber();
            final String from = parserDependency.getFrom().getFullyQualifiedName();
            final String dependency = parserDependency.getDependencyInfo();
            final String to = parserDependency.getTo().getFullyQualifiedName();
            final FilePath toFilePath = parserDependency.getTo().getParent(FilePath.class, ParentMode.FIRST_PARENT);
            final String toFile = toFilePath != null ? toFilePath.getFullyQualifiedName() : null;
            exportData.addRow(new Object[] { fromFile, line, from, dependency, to, toFile });
        }
    }

    /**
     * Writes each pair as one Property/Value row, keeping the order of the list, so duplicate keys
     * such as repeated "Issue" entries each get their own row.
     */
    private void populatePairs(final ExportData exportData, final List<Pair<String, String>> propertiesList)
    {
        assert exportData != null : "Parameter 'exportData' of method 'populatePairs' must not be null";
        assert propertiesList != null : "Parameter 'propertiesList' of method 'populatePairs' must not be null";

        exportData.addColumn("Property");
        exportData.addColumn("Value");

        for (final Pair<String, String> property : propertiesList)
        {
            exportData.addRow(new Object[] { property.getFirst(), property.getSecond() });
        }
    }
}
