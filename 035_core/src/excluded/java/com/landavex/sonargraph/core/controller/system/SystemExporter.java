/*
 * Turns the currently loaded software system's analysis data into ExportData sheets: metrics,
 * issues, ignore, task and refactoring definitions, parser dependencies, markers and element
 * properties. Each sheet is built by first adding named columns and then adding rows whose arrays
 * match those columns by position. Each public getter looks up the ISoftwareSystemProvider from
 * the installation on every call, so its result follows whichever system is loaded at that moment.
 * Several getters return without building sheets when no system is loaded. export puts a system
 * info sheet in front of the caller's sheets, dispatches start and finish events through the
 * EventManager and hands the sheets to an ExportExecutor.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.export.ColumnDatatype;
import com.landavex.foundation.export.ExportData;
import com.landavex.foundation.export.Sort;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.controllerinterface.system.DependencyCollectionService;
import com.landavex.sonargraph.core.controllerinterface.system.ExportProvider;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.context.ContextParserDependencyCollector;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.context.IDependenciesProvider;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssuePattern;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssueAccessor;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueList;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssuePattern;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.event.ExportFinishedEvent;
import com.landavex.sonargraph.core.model.event.ExportStartedEvent;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingNode;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider.BackgroundTaskExecutionMode;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

/**
 * Keeps no mutable state of its own: the three collaborators are fixed at construction, and every
 * public method re-reads the software system through the installation, so one instance keeps
 * working as different systems are loaded.
 */
public final class SystemExporter extends Extension implements ExportProvider
{
    /**
     * Labels written into the "Matching Element Type" column by getElementType, one for each kind
     * of affected element that method recognises.
     */
    private final static String elementTypeName = "Element";
    private final static String dependencyTypeName = "Dependency";
    private final static String workspaceDependencyTypeName = "Workspace Dependency";

    /**
     * Source of every extension looked up here (software system provider, metrics extension); it
     * is queried again on each call rather than cached.
     */
    private final Installation installation;
    /**
     * Used only by getProperties, to supply the property/value pairs for an element.
     */
    private final ElementPropertiesExtension propertiesExtension;
    /**
     * Read only in export, where it decides whether the caller blocks until the executor has
     * finished.
     */
    private final BackgroundTaskExecutionMode backgroundTaskExecutionMode;

    public SystemExporter(Installation installation, ElementPropertiesExtension propertiesExtension,
            BackgroundTaskExecutionMode backgroundTaskExecutionMode)
    {
        // These assertions run only when Java assertions are enabled; otherwise a null is stored
        // and surfaces only where the field is first dereferenced.
        assert installation != null : "Parameter 'installation' of method 'ExportExtension' must not be null";
        assert propertiesExtension != null : "Parameter 'propertiesExtension' of method 'ExportExtension' must not be null";
        assert backgroundTaskExecutionMode != null : "Parameter 'backgroundTaskExecutionMode' of method 'ExportExtension' must not be null";

        this.installation = installation;
        this.propertiesExtension = propertiesExtension;
        this.backgroundTaskExecutionMode = backgroundTaskExecutionMode;
    }

    /**
     * Builds the identification text passed as the second ExportData argument for the properties
     * and parser dependency sheets. An issue is replaced by its affected element. An edge or a
     * dependency becomes "from->to" built from fully qualified names, so endpoints a.B and a.C
     * give "a.B->a.C". A node is replaced by its underlying object, and whatever remains must be a
     * NamedElement, whose fully qualified name is returned.
     */
    private String getIdentification(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getIdentification' must not be null";

        // Only one level of issue unwrapping is done; the affected element is then classified by
        // the checks below.
        Element innerElement = element;
        if (element instanceof Issue)
        {
            final Issue issue = (Issue) element;
            innerElement = issue.getAffectedElement();
        }

        // The edge check comes before the Dependency check, so an element of both kinds is
        // identified by its edge end points rather than by its underlying from and to.
        if (innerElement instanceof IParserDependenciesProvidingEdge)
        {
            final IParserDependenciesProvidingEdge dependency = (IParserDependenciesProvidingEdge) innerElement;
            return new StringBuilder().append(dependency.getFromEndPoint().getFullyQualifiedName()).append("->")
                    .append(dependency.getToEndPoint().getFullyQualifiedName()).toString();
        }

        if (innerElement instanceof Dependency)
        {
            final Dependency dependency = (Dependency) innerElement;
            return new StringBuilder().append(dependency.getUnderlyingFrom().getFullyQualifiedName()).append("->")
                    .append(dependency.getUnderlyingTo().getFullyQualifiedName()).toString();
        }

        // Nodes are unwrapped once only, so the underlying object itself must be a NamedElement;
        // with assertions off, any other class makes the cast below throw ClassCastException.
        if (innerElement instanceof IParserDependenciesProvidingNode)
        {
            innerElement = ((IParserDependenciesProvidingNode) innerElement).getUnderlyingObject();
        }
        assert innerElement != null && innerElement instanceof NamedElement : "Unexpected class in method 'getIdentification': "
                + innerElement;
        return ((NamedElement) innerElement).getFullyQualifiedName();
    }

    /**
     * Copies the resolution's NamedElementIssuePattern children into a new list and sorts it by
     * pattern text, so patterns are listed in the same order on every export whatever the child
     * order is.
     */
    private List<NamedElementIssuePattern> getNamedElementIssuePatterns(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getNamedElementIssuePattern' must not be null";
        final List<NamedElementIssuePattern> namedElementIssuePatterns = new ArrayList<NamedElementIssuePattern>(
                resolution.getChildren(NamedElementIssuePattern.class));
        Collections.sort(namedElementIssuePatterns, new Comparator<NamedElementIssuePattern>()
        {
            @Override
            public int compare(NamedElementIssuePattern ip1, NamedElementIssuePattern ip2)
            {
                assert ip1 != null : "Parameter 'ip1' of method 'compare' must not be null";
                assert ip2 != null : "Parameter 'ip2' of method 'compare' must not be null";
                return ip1.getPattern().compareTo(ip2.getPattern());
            }
        });
        return namedElementIssuePatterns;
    }

    /**
     * Same approach for dependency patterns, ordered by from-pattern and, on a tie, by to-pattern;
     * with the same from-pattern "a.*", a to-pattern of "b.*" sorts before "c.*".
     */
    private List<DependencyIssuePattern> getDependencyIssuePatterns(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getDependencyIssuePatterns' must not be null";
        final List<DependencyIssuePattern> dependencyIssuePatterns = new ArrayList<DependencyIssuePattern>(
                resolution.getChildren(DependencyIssuePattern.class));
        Collections.sort(dependencyIssuePatterns, new Comparator<DependencyIssuePattern>()
        {
            @Override
            public int compare(DependencyIssuePattern ip1, DependencyIssuePattern ip2)
            {
                assert ip1 != null : "Parameter 'ip1' of method 'compare' must not be null";
                assert ip2 != null : "Parameter 'ip2' of method 'compare' must not be null";

                int compared = ip1.getFromPattern().compareTo(ip2.getFromPattern());
                if (compared == 0)
                {
                    compared = ip1.getToPattern().compareTo(ip2.getToPattern());
                }
                return compared;
            }
        });
        return dependencyIssuePatterns;
    }

    /**
     * Fills the system-level sheet with one row per metric that has a value for the system as a
     * whole. Min and Max come from the metric's threshold and stay null when there is none. A
     * metric whose value is null gets no row but still completes a work item, so progress still
     * reaches metrics.size().
     */
    private void populateSystemMetrics(IWorkerContext workerContext, IThresholdProvider thresholdProvider,
            IMetricAccessor metricsAccessor, SoftwareSystem softwareSystem, ExportData exportData, List<IMetricDescriptor> metrics)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'populateSystemMetrics' must not be null";
        assert exportData != null : "Parameter 'exportData' of method 'populateSystemMetrics' must not be null";

        workerContext.setNumberOfSteps(1);

        exportData.addColumn("Metric Name");
        exportData.addColumn("Description");
        exportData.addColumn("Min", ColumnDatatype.NUMBER);
        exportData.addColumn("Max", ColumnDatatype.NUMBER);
        exportData.addColumn("Value", ColumnDatatype.NUMBER);
        // Sorts the caller's list in place, so the list passed by getAllMetrics is reordered by
        // short name.
        Collections.sort(metrics, new Comparator<IMetricDescriptor>()
        {
            @Override
            public int compare(IMetricDescriptor o1, IMetricDescriptor o2)
            {
                return o1.getShortName().compareTo(o2.getShortName());
            }

        });

        // The block is sized to the metric count, so every loop pass, skipped ones included,
        // advances progress by exactly one item before endStep closes the single step.
        workerContext.beginBlockOfWork(metrics.size());

        for (IMetricDescriptor metric : metrics)
        {
            // The system is passed for both element arguments because this sheet holds the values
            // of the system itself, not of any element inside it.
            final Number value = metricsAccessor.getMetricValue(softwareSystem, softwareSystem, metric.getMetricId());
            if (value != null)
            {
                final String name = metric.getName();
                final String description = metric.getDescription();
                final IMetricThreshold th = thresholdProvider.getThreshold(metric);
                final Number lowerThreshold = th != null ? th.getLowerThreshold() : null;
                final Number upperThreshold = th != null ? th.getUpperThreshold() : null;

                // The five values follow the five columns added above: name, description, lower
                // threshold, upper threshold, value.
                exportData.addRow(new Object[] { name, description, lowerThreshold, upperThreshold, value });
            }
            workerContext.workItemCompleted();
        }
        workerContext.endStep();
    }

    /**
     * Fills one sheet for a single metric level. Each metric gives a header row with name,
     * description and thresholds, an empty Element cell and a null Value. It is followed by one
     * row per element value, in which only Element and Value are filled. For example, values 7 for
     * x.A and 3 for x.B give three rows: the header, x.A/7, then x.B/3. Unlike the system sheet, a
     * metric without values still gets its header row.
     */
    private void populateElementMetrics(IWorkerContext workerContext, IMetricsProvider metricsProvider, MetricsExtension metricsAccessor,
            SoftwareSystem softwareSystem, ExportData exportData, IMetricLevel metricLevel)
    {
        workerContext.setNumberOfSteps(1);

        exportData.addColumn("Metric Name");
        exportData.addColumn("Description");
        exportData.addColumn("Min", ColumnDatatype.NUMBER);
        exportData.addColumn("Max", ColumnDatatype.NUMBER);
        exportData.addColumn("Element");
        exportData.addColumn("Value", ColumnDatatype.NUMBER);

        List<IMetricDescriptor> metrics = metricsProvider.getAvailableMetricsForLevel(metricLevel, true);
        Collections.sort(metrics, new Comparator<IMetricDescriptor>()
        {
            @Override
            public int compare(IMetricDescriptor o1, IMetricDescriptor o2)
            {
                return o1.getShortName().compareTo(o2.getShortName());
            }
        });

        workerContext.beginBlockOfWork(metrics.size());

        // Here the threshold provider comes from the system, while the system sheet receives it
        // from the caller; getThreshold is called on it directly, so the extension must be
        // present.
        final IThresholdProvider thresholdProvider = softwareSystem.getExtension(IThresholdProvider.class);
        for (IMetricDescriptor metric : metrics)
        {
            final String name = metric.getName();
            final String description = metric.getDescription();
            final IMetricThreshold th = thresholdProvider.getThreshold(metric);
            final Number lowerThreshold = th != null ? th.getLowerThreshold() : null;
            final Number upperThreshold = th != null ? th.getUpperThreshold() : null;
            // The empty string and the null fill the Element and Value columns so that the row
            // length matches the six columns.
            exportData.addRow(new Object[] { name, description, lowerThreshold, upperThreshold, "", null });
            final List<? extends IMetricValue> metricValues = metricsAccessor.getMetricValues(softwareSystem, metric, true);
            // Highest values first, equal values ordered by element name
            Collections.sort(metricValues, new Comparator<IMetricValue>()
            {
                @SuppressWarnings({ "rawtypes", "unchecked" })
                @Override
                public int compare(IMetricValue o1, IMetricValue o2)
                {
                    // Values are compared as Comparable with the operands swapped (c2 against c1),
                    // which gives descending order; for instance 7 sorts before 3. If either value
                    // is not Comparable, the pair is treated as equal.
                    final Number n1 = o1.getValue();
                    final Number n2 = o2.getValue();
                    if (n1 instanceof Comparable && n2 instanceof Comparable)
                    {
                        final Comparable c1 = (Comparable) n1;
                        final Comparable c2 = (Comparable) n2;
                        final int comp = c2.compareTo(c1);
                        if (comp == 0)
                        {
                            // On equal values, the fully qualified element names decide in
                            // ascending order, so x.A comes before x.B when both have value 5.
                            return o1.getAssociatedElement().getFullyQualifiedName()
                                    .compareTo(o2.getAssociatedElement().getFullyQualifiedName());
                        }
                        return comp;
                    }
                    return 0;
                }
            });
            for (IMetricValue next : metricValues)
            {
                // Detail rows leave the first four columns null, so only the header row shows the
                // metric's name, description and thresholds.
                exportData.addRow(new Object[] { null, null, null, null, next.getAssociatedElement().getFullyQualifiedName(),
                        next.getValue() });
            }
            workerContext.workItemCompleted();
        }
        workerContext.endStep();
    }

    /**
     * Drops every issue that already has a resolution and orders the rest by severity ordinal,
     * then by key. For example, ordinals 0 and 2 subtract to -2, so the ordinal-0 issue comes
     * first, and equal severities are ordered by key text. The subtraction cannot overflow because
     * both ordinals are non-negative ints.
     */
    private List<Issue> getSortedIssues(List<Issue> issues)
    {
        assert issues != null : "Parameter 'issues' of method 'getIssues' must not be null";
        // The input size is an upper bound for the capacity, because filtering can only shrink the
        // list.
        final List<Issue> sortedIssues = new ArrayList<Issue>(issues.size());
        for (Issue next : issues)
        {
            if (next.getResolution() == null)
            {
                sortedIssues.add(next);
            }
        }

        Collections.sort(sortedIssues, new Comparator<Issue>()
        {
            @Override
            public int compare(Issue i1, Issue i2)
            {
                assert i1 != null : "Parameter 'i1' of method 'compare' must not be null";
                assert i2 != null : "Parameter 'i2' of method 'compare' must not be null";

                int compared = i1.getSeverity().ordinal() - i2.getSeverity().ordinal();
                if (compared == 0)
                {
                    compared = i1.getKey().compareTo(i2.getKey());
                }

                return compared;
            }
        });
        return sortedIssues;
    }

    /**
     * Writes one eight-column row per unresolved issue, in the order given by getSortedIssues.
     * Element and To Element default to "n/a". A named element fills only Element, and a
     * dependency fills both cells from its underlying end points.
     */
    private void populateIssues(ExportData exportData, List<Issue> issues)
    {
        assert exportData != null : "Parameter 'exportData' of method 'populate' must not be null";
        assert issues != null : "Parameter 'issues' of method 'populate' must not be null";

        exportData.addColumn("Issue Key");
        exportData.addColumn("Description");
        exportData.addColumn("Severity");
        exportData.addColumn("Category");
        exportData.addColumn("Element");
        exportData.addColumn("To Element");
        exportData.addColumn("Line Number", ColumnDatatype.NUMBER);
        exportData.addColumn("Provider");

        for (Issue issue : getSortedIssues(issues))
        {
            final String issueKey = issue.getKey();
            final String description = issue.getDescription();

            final String severity = issue.getSeverity().getStandardName();
            final String category = issue.getId().getCategory().getStandardName();
            final int lineNumber = issue.getLineNumber();
            // Category and provider are written by their standard names, as severity is, so the
            // cells hold text rather than model objects.
            final String provider = issue.getProvider().getStandardName();

            final Element affected = issue.getAffectedElement();
            String elementFQN = "n/a";
            String elementToFQN = "n/a";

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
                // Any other kind of affected element fails only with assertions enabled; otherwise
                // its row is still written with both element cells left at "n/a".
                assert false : "Unexpected affected element: " + affected;
            }

            exportData.addRow(new Object[] { issueKey, description, severity, category, elementFQN, elementToFQN, lineNumber, provider });
        }
    }

    /**
     * Returns a sorted copy of the resolution's associated issues, ordered by the same text that
     * getElement writes in the Element column, so the issue rows under each definition are
     * alphabetical by element.
     */
    private List<IIssueAccessor> getAssociatedIssues(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getAssociatedIssues' must not be null";
        final List<IIssueAccessor> associatedIssues = new ArrayList<IIssueAccessor>(resolution.getAssociatedIssues());
        Collections.sort(associatedIssues, new Comparator<IIssueAccessor>()
        {
            @Override
            public int compare(IIssueAccessor ia1, IIssueAccessor ia2)
            {
                final String element1 = getElement(ia1);
                final String element2 = getElement(ia2);
                return element1.compareTo(element2);
            }

        });
        return associatedIssues;
    }

    /**
     * Orders resolutions by creation date, oldest first, and holds no state of its own.
     */
    private static final class ResolutionDateComparator implements Comparator<Resolution>
    {
        ResolutionDateComparator()
        {
        }

        @Override
        public int compare(Resolution r1, Resolution r2)
        {
            assert r1 != null : "Parameter 'r1' of method 'compare' must not be null";
            assert r2 != null : "Parameter 'r2' of method 'compare' must not be null";

            // Both dates must be non-null, because Date.compareTo throws NullPointerException for
            // a null argument.
            return r1.getDate().compareTo(r2.getDate());
        }
    }

    /**
     * Writes a twelve-column sheet. Each ignore definition, oldest first, gives a header row with
     * type and information, description, date and match count in the first four columns. One row
     * per associated issue follows in columns five to ten, then one row per named-element pattern
     * and one per dependency pattern in the last two. Every row array must hold exactly twelve
     * entries so each value lands under its header.
     */
    private void populateIgnoreDefinitions(ExportData exportData, List<IgnoreDefinition> resolutions)
    {
        assert exportData != null : "Parameter 'exportData' of method 'populateIgnoreDefinitions' must not be null";
        assert resolutions != null : "Parameter 'resolutions' of method 'populateIgnoreDefinitions' must not be null";

        exportData.addColumn("Ignore Definition");
        exportData.addColumn("Description");
        exportData.addColumn("Crated", ColumnDatatype.DATE);
        exportData.addColumn("Matched", ColumnDatatype.NUMBER);
        exportData.addColumn("Matching Element Type");
        exportData.addColumn("Element");
        exportData.addColumn("Element To");
        exportData.addColumn("Issue Key");
        exportData.addColumn("Issue Description");
        exportData.addColumn("Issue Line Number", ColumnDatatype.NUMBER);
        exportData.addColumn("Pattern");
        exportData.addColumn("Pattern To");

        // Sorts the passed list itself, so the list obtained from the model is reordered in place.
        Collections.sort(resolutions, new ResolutionDateComparator());

        for (IgnoreDefinition next : resolutions)
        {
            // Joins the presentation name with the quoted information, so name X and information Y
            // give "X 'Y'".
            final String type = next.getPresentationName(true) + " '" + next.getInformation() + "'";
            final String description = next.getDescription();
            final Date created = next.getDate();
            final int matched = next.getMatchingElementsCount();
            exportData.addRow(new Object[] { type, description, created, matched, null, null, null, null, null, null, null, null });

            for (IIssueAccessor issue : getAssociatedIssues(next))
            {
                final String elementType = getElementType(issue);
                final String element = getElement(issue);
                final String elementTo = getElementTo(issue);
                final String issueKey = issue.getKey();
                final String issueDescription = issue.getDescription();
                final int issueLineNumber = issue.getLineNumber();
                exportData.addRow(new Object[] { null, null, null, null, elementType, element, elementTo, issueKey, issueDescription,
                        issueLineNumber, null, null });
            }

            for (NamedElementIssuePattern nextNamedElementIssuePattern : getNamedElementIssuePatterns(next))
            {
                // A named-element pattern has no target, so Pattern To holds the literal "n/a".
                exportData.addRow(new Object[] { null, null, null, null, null, null, null, null, null, null,
                        nextNamedElementIssuePattern.getName(), "n/a" });
            }

            for (DependencyIssuePattern nextDependencyIssuePattern : getDependencyIssuePatterns(next))
            {
                exportData.addRow(new Object[] { null, null, null, null, null, null, null, null, null, null,
                        nextDependencyIssuePattern.getFromPattern(), nextDependencyIssuePattern.getToPattern() });
            }
        }
    }

    /**
     * Same layout with seventeen columns. The header row fills the first eight from the
     * definition, issue rows fill columns nine to fourteen, potentially done elements fill column
     * fifteen one per row, and pattern rows fill the last two. Adding a column means widening
     * every row array in this method and shifting the positions after it.
     */
    private void populateRefactoringDefinitions(ExportData exportData, List<RefactoringDefinition> resolutions)
    {
        assert exportData != null : "Parameter 'exportData' of method 'populateRefactoringDefinitions' must not be null";
        assert resolutions != null : "Parameter 'resolutions' of method 'populateRefactoringDefinitions' must not be null";

        exportData.addColumn("Refactoring Definition");
        exportData.addColumn("Provider");
        exportData.addColumn("Status");
        exportData.addColumn("Description");
        exportData.addColumn("Information");
        exportData.addColumn("Priority");
        exportData.addColumn("Assignee");
        exportData.addColumn("Created", ColumnDatatype.DATE);
        exportData.addColumn("Matching Element Type");
        exportData.addColumn("Element");
        exportData.addColumn("Element To");
        exportData.addColumn("Issue Key");
        exportData.addColumn("Issue Description");
        exportData.addColumn("Issue Line Number", ColumnDatatype.NUMBER);
        exportData.addColumn("Potentially Done Element");
        exportData.addColumn("Pattern");
        exportData.addColumn("Pattern To");

        // Sorts the model's list in place, oldest definition first.
        Collections.sort(resolutions, new ResolutionDateComparator());

        for (RefactoringDefinition next : resolutions)
        {

            final String type = next.getName();
            final String provider = next.getProvider();
            final String status = next.getStatus().getStandardName();
            final String description = next.getDescription();
            final String information = next.getInformation();
            final String priority = next.getPriority().getStandardName();
            final String assignee = next.getAssignee();
            final Date date = next.getDate();
            exportData.addRow(new Object[] { type, provider, status, description, information, priority, assignee, date, null, null,
                    null, null, null, null, null, null, null });

            for (IIssueAccessor issue : getAssociatedIssues(next))
            {
                final String elementType = getElementType(issue);
                final String element = getElement(issue);
                final String elementTo = getElementTo(issue);
                final String issueKey = issue.getKey();
                final String issueDescription = issue.getDescription();
                final int issueLineNumber = issue.getLineNumber();
                exportData.addRow(new Object[] { null, null, null, null, null, null, null, null, elementType, element, elementTo,
                        issueKey, issueDescription, issueLineNumber, null, null, null });

            }

            // The copy is sorted rather than the definition's own collection, ordered by fully
            // qualified name.
            final List<NamedElement> potentiallyDoneElements = new ArrayList<NamedElement>(next.getPotentiallyDoneElements());
            Collections.sort(potentiallyDoneElements, new Comparator<NamedElement>()
            {
                @Override
                public int compare(NamedElement ne1, NamedElement ne2)
                {
                    assert ne1 != null : "Parameter 'ne1' of method 'compare' must not be null";
                    assert ne2 != null : "Parameter 'ne2' of method 'compare' must not be null";
                    return ne1.getFullyQualifiedName().compareTo(ne2.getFullyQualifiedName());
                }
            });

            for (NamedElement nextPotentiallyDone : potentiallyDoneElements)
            {
                // Fourteen leading nulls put the name in column fifteen, Potentially Done Element,
                // with the two pattern columns left null.
                exportData.addRow(new Object[] { null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        nextPotentiallyDone.getFullyQualifiedName(), null, null });
            }

            for (NamedElementIssuePattern nextNamedElementIssuePattern : getNamedElementIssuePatterns(next))
            {
                exportData.addRow(new Object[] { null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, nextNamedElementIssuePattern.getName(), "n/a" });
            }

            for (DependencyIssuePattern nextDependencyIssuePattern : getDependencyIssuePatterns(next))
            {
                exportData.addRow(new Object[] { null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, nextDependencyIssuePattern.getFromPattern(), nextDependencyIssuePattern.getToPattern() });
            }
        }
    }

    /**
     * Fifteen-column variant for task definitions. The header row uses the first seven columns,
     * from type through match count; issue rows use columns eight to thirteen and pattern rows the
     * last two.
     */
    private void populateTaskDefinitions(ExportData exportData, List<TaskDefinition> resolutions)
    {
        assert exportData != null : "Parameter 'exportData' of method 'populateTaskDefinitions' must not be null";
        assert resolutions != null : "Parameter 'resolutions' of method 'populateTaskDefinitions' must not be null";

        exportData.addColumn("Task Definition");
        exportData.addColumn("Description");
        exportData.addColumn("Information");
        exportData.addColumn("Priority");
        exportData.addColumn("Assignee");
        exportData.addColumn("Created", ColumnDatatype.DATE);
        exportData.addColumn("Matched", ColumnDatatype.NUMBER);
        exportData.addColumn("Matching Element Type");
        exportData.addColumn("Element");
        exportData.addColumn("Element To");
        exportData.addColumn("Issue Key");
        exportData.addColumn("Issue Description");
        exportData.addColumn("Issue Line Number", ColumnDatatype.NUMBER);
        exportData.addColumn("Pattern");
        exportData.addColumn("Pattern To");

        // Oldest task definition first; the list from the model is sorted in place.
        Collections.sort(resolutions, new ResolutionDateComparator());
        for (TaskDefinition next : resolutions)
        {

            final String type = next.getPresentationName(true);
            final String description = next.getDescription();
            final String information = next.getInformation();
            final String priority = next.getPriority().getStandardName();
            final String assignee = next.getAssignee();
            final Date created = next.getDate();
            final int matched = next.getMatchingElementsCount();
            exportData.addRow(new Object[] { type, description, information, priority, assignee, created, matched, null, null, null,
                    null, null, null, null, null });

            for (IIssueAccessor issue : getAssociatedIssues(next))
            {
                final String elementType = getElementType(issue);
                final String element = getElement(issue);
                final String elementTo = getElementTo(issue);
                final String issueKey = issue.getKey();
                final String issueDescription = issue.getDescription();
                final int issueLineNumber = issue.getLineNumber();
                // Seven leading nulls align the issue data with Matching Element Type, the eighth
                // column.
                exportData.addRow(new Object[] { null, null, null, null, null, null, null, elementType, element, elementTo, issueKey,
                        issueDescription, issueLineNumber, null, null });
            }

            for (NamedElementIssuePattern nextNamedElementIssuePattern : getNamedElementIssuePatterns(next))
            {
                exportData.addRow(new Object[] { null, null, null, null, null, null, null, null, null, null, null, null, null,
                        nextNamedElementIssuePattern.getName(), "n/a" });
            }

            for (DependencyIssuePattern nextDependencyIssuePattern : getDependencyIssuePatterns(next))
            {
                exportData.addRow(new Object[] { null, null, null, null, null, null, null, null, null, null, null, null, null,
                        nextDependencyIssuePattern.getFromPattern(), nextDependencyIssuePattern.getToPattern() });
            }
        }
    }

    /**
     * Returns the target element text: the To end of a parser dependency, or the underlying object
     * of a workspace dependency's target. Anything else, including a workspace dependency without
     * a target, gives "n/a".
     */
    private String getElementTo(IIssueAccessor issue)
    {
        assert issue != null : "'issue' of method 'getElementTo' must not be null";
        final Element affectedElement = issue.getAffectedElement();
        if (affectedElement instanceof ParserDependency)
        {
            final ParserDependency dependency = (ParserDependency) affectedElement;
            return dependency.getTo().getFullyQualifiedName();
        }
        if (affectedElement instanceof WorkspaceDependency)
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
     * Classifies the affected element for the "Matching Element Type" column. NamedElement is
     * checked first, then WorkspaceDependency, and the rest is treated as a parser dependency;
     * with assertions off, any other class is also labelled "Dependency".
     */
    private String getElementType(IIssueAccessor issue)
    {
        assert issue != null : "'issue' of method 'getElementType' must not be null";
        final Element affectedElement = issue.getAffectedElement();
        if (affectedElement instanceof NamedElement)
        {
            return elementTypeName;
        }
        if (affectedElement instanceof WorkspaceDependency)
        {
            return workspaceDependencyTypeName;
        }

        assert affectedElement instanceof ParserDependency : "Unexpected class: " + affectedElement.getClass().getName();
        return dependencyTypeName;
    }

    /**
     * Returns the source element text, checking types in the same order as getElementType. With
     * assertions off, an unexpected class reaches the cast and throws ClassCastException. It also
     * serves as the sort key in getAssociatedIssues, where String.compareTo requires a non-null
     * result.
     */
    private String getElement(IIssueAccessor issue)
    {
        assert issue != null : "'issue' of method 'getElement' must not be null";
        final Element affectedElement = issue.getAffectedElement();

        if (affectedElement instanceof NamedElement)
        {
            return ((NamedElement) affectedElement).getFullyQualifiedName();
        }
        if (affectedElement instanceof WorkspaceDependency)
        {
            final WorkspaceDependency dependency = (WorkspaceDependency) affectedElement;
            // For a workspace dependency the name comes from the from-end's underlying object,
            // which matches how getElementTo reads the to-end.
            return dependency.getFrom().getUnderlyingObject().getFullyQualifiedName();
        }

        assert affectedElement instanceof ParserDependency : "Unexpected class: " + affectedElement.getClass().getName();

        final ParserDependency dependency = (ParserDependency) affectedElement;
        return dependency.getFrom().getFullyQualifiedName();
    }

    /**
     * Writes one seven-column row per collected dependency, in the collector's order. The Line
     * column is declared NUMBER with Sort.DESCENDING, which is passed on to ExportData. Each file
     * column holds the FilePath parent returned for ParentMode.FIRST_PARENT, or null when there is
     * none. Violation Info is asked of the context only for violations and is an empty string
     * otherwise.
     */
    private void populateParserDependencies(IContext context, ExportData exportData, List<ContextParserDependency> dependencies)
    {
        assert context != null : "Parameter 'context' of method 'populateParserDependencies' must not be null";
        assert exportData != null : "Parameter 'exportData' of method 'populateParserDependencies' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'populateParserDependencies' must not be null";

        exportData.addColumn("From File");
        exportData.addColumn("Line", ColumnDatatype.NUMBER, Sort.DESCENDING);
        exportData.addColumn("From");
        exportData.addColumn("Dependency");
        exportData.addColumn("To");
        exportData.addColumn("To File");
        exportData.addColumn("Violation Info");

        for (ContextParserDependency next : dependencies)
        {
            final FilePath fromFilePath = next.getFrom().getParent(FilePath.class, ParentMode.FIRST_PARENT);
            final String fromFile = fromFilePath != null ? fromFilePath.getFullyQualifiedName() : null;
            final int line = next.getLineNumber();
            final String from = next.getFrom().getFullyQualifiedName();
            final String dependency = next.getDependencyInfo();
            final String to = next.getTo().getFullyQualifiedName();
            final FilePath toFilePath = next.getTo().getParent(FilePath.class, ParentMode.FIRST_PARENT);
            final String toFile = toFilePath != null ? toFilePath.getFullyQualifiedName() : null;
            final String violation = next.isViolation() ? context.getViolationInfo(next.getElement()) : "";

            exportData.addRow(new Object[] { fromFile, line, from, dependency, to, toFile, violation });
        }
    }

    /**
     * Two-column sheet with one row per pair, in list order.
     */
    private void populatePairs(ExportData exportData, List<Pair<String, String>> propertiesList)
    {
        assert exportData != null : "Parameter 'exportData' of method 'populatePairs' must not be null";
        assert propertiesList != null : "Parameter 'propertiesList' of method 'populatePairs' must not be null";

        exportData.addColumn("Property");
        exportData.addColumn("Value");
        for (Pair<String, String> property : propertiesList)
        {
            exportData.addRow(new Object[] { property.getFirst(), property.getSecond() });
        }
    }

    /**
     * When a system is loaded, a new list is built with a "System Info" sheet first and the
     * caller's sheets after it, so the caller's list itself is not changed. Without a system, the
     * caller's list is passed on as is. The started event is dispatched before the executor is
     * started, so listeners see it before the finished event.
     */
    @Override
    public void export(TFile file, List<ExportData> exportDataList)
    {
        assert file != null : "Parameter 'file' of method 'export' must not be null";
        assert exportDataList != null : "Parameter 'exportDataList' of method 'export' must not be null";

        ISoftwareSystemProvider provider = installation.getExtension(ISoftwareSystemProvider.class);

        final List<ExportData> exportDataToUse;

        if (provider.hasSoftwareSystem())
        {
            final SoftwareSystem system = provider.getSoftwareSystem();

            final ExportData systemInfo = new ExportData("System Info");
            systemInfo.addColumn("System");
            systemInfo.addColumn("Virtual Model");
            systemInfo.addColumn("Absolute Path");
            systemInfo.addColumn("Exported", ColumnDatatype.DATE);
            final ModifiableModel modifiableModel = system.getCurrentModel(ModifiableModel.class);
            // Virtual Model shows the modifiable model's identifying path, or the text "Parser"
            // when the system has no current ModifiableModel; Exported records the time of this
            // call.
            systemInfo.addRow(new Object[] { system.getFullyQualifiedName(),
                    modifiableModel != null ? modifiableModel.getIdentifyingPath() : "Parser", system.getAbsolutePath(), new Date() });
            // One extra slot of capacity for the System Info sheet placed first.
            exportDataToUse = new ArrayList<ExportData>(exportDataList.size() + 1);
            exportDataToUse.add(systemInfo);
            exportDataToUse.addAll(exportDataList);
        }
        else
        {
            exportDataToUse = exportDataList;
        }

        EventManager.getInstance().dispatch(this, new ExportStartedEvent(provider));

        final ExportExecutor exportExecutor = new ExportExecutor();
        exportExecutor.export(file, exportDataToUse, new ExportExecutor.ExportFinishedListener()
        {
            @Override
            public void exportFinished(OperationResultWithOutcome<TFile> result)
            {
                EventManager.getInstance().dispatch(this, new ExportFinishedEvent(installation.getExtension(ISoftwareSystemProvider.class), result));
            }
        });

        // Only in WAIT_FOR_COMPLETION mode does export wait for the executor; in any other mode it
        // returns right after handing the sheets over.
        if (backgroundTaskExecutionMode == BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
        {
            exportExecutor.waitForCompletion();
        }
    }

    /**
     * Returns one "System" sheet followed by one sheet per available element metric level, each
     * named by the level's standard name. Progress is declared as two steps, given the figures 5
     * and 95, which match the system sub-task and the element-level sub-task that follow. The
     * second sub-task is split into one step per level, and each populate call then declares its
     * own single step inside it.
     */
    @Override
    public List<ExportData> getAllMetrics(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getAllMetrics' must not be null";
        ISoftwareSystemProvider softwareSystemProvider = installation.getExtension(ISoftwareSystemProvider.class);
        if (!softwareSystemProvider.hasSoftwareSystem())
        {
            // Without a system no progress steps are declared and nothing is computed.
            return ExportData.EMPTY_LIST;
        }

        final SoftwareSystem softwareSystem = softwareSystemProvider.getSoftwareSystem();
        final MetricsExtension metricsExtension = installation.getExtension(MetricsExtension.class);
        final List<IMetricLevel> levels = metricsExtension.getAvailableElementMetricLevels(false, true);

        workerContext.setNumberOfSteps(2, new int[] { 5, 95 });

        workerContext.beginSubTask("Get all System Level Metrics");
        List<ExportData> result = new ArrayList<ExportData>();

        final ExportData systemLevel = new ExportData("System");

        List<IMetricDescriptor> systemMetrics = metricsExtension.getAvailableSystemMetrics(true);
        populateSystemMetrics(workerContext, softwareSystem.getExtension(IThresholdProvider.class), metricsExtension, softwareSystem,
                systemLevel, systemMetrics);
        result.add(systemLevel);
        workerContext.endSubTask();

        workerContext.beginSubTask("Get all Element Level Metrics");
        workerContext.setNumberOfSteps(levels.size());

        for (IMetricLevel metricLevel : levels)
        {
            workerContext.beginSubTask("Get all Element Level Metrics - " + metricLevel.getPresentationName());
            final ExportData elementLevelExportData = new ExportData(metricLevel.getStandardName());
            // The metrics extension is passed twice, as the provider of available metrics and as
            // the accessor of their values.
            populateElementMetrics(workerContext, metricsExtension, metricsExtension, softwareSystem, elementLevelExportData, metricLevel);
            result.add(elementLevelExportData);
            workerContext.endSubTask();
        }
        workerContext.endSubTask();
        return result;
    }

    /**
     * Returns the ignore definitions sheet only when a system is loaded and has a current
     * ModifiableModel; otherwise it returns an empty list, and the sheet created above goes
     * unused.
     */
    @Override
    public List<ExportData> getIgnoreDefinitions()
    {
        final ExportData exportData = new ExportData("Ignore Definitions");

        ISoftwareSystemProvider softwareSystemProvider = installation.getExtension(ISoftwareSystemProvider.class);
        if (softwareSystemProvider.hasSoftwareSystem())
        {
            final ModifiableModel virtualModel = softwareSystemProvider.getSoftwareSystem().getCurrentModel(ModifiableModel.class);
            if (virtualModel != null)
            {
                final List<IgnoreDefinition> ignoreDefinitions = virtualModel.getChildren(IgnoreDefinition.class);
                populateIgnoreDefinitions(exportData, ignoreDefinitions);
                return Collections.singletonList(exportData);
            }
        }

        return Collections.emptyList();

    }

    /**
     * Same conditions as for ignore definitions, applied to the model's task definitions.
     */
    @Override
    public List<ExportData> getTaskDefinitions()
    {
        final ExportData exportData = new ExportData("Task Definitions");

        ISoftwareSystemProvider softwareSystemProvider = installation.getExtension(ISoftwareSystemProvider.class);
        if (softwareSystemProvider.hasSoftwareSystem())
        {
            final ModifiableModel virtualModel = softwareSystemProvider.getSoftwareSystem().getCurrentModel(ModifiableModel.class);
            if (virtualModel != null)
            {
                final List<TaskDefinition> taskDefinitions = virtualModel.getChildren(TaskDefinition.class);
                populateTaskDefinitions(exportData, taskDefinitions);
                return Collections.singletonList(exportData);
            }
        }

        return Collections.emptyList();
    }

    /**
     * Same conditions again, applied to the model's refactoring definitions.
     */
    @Override
    public List<ExportData> getRefactoringDefintions()
    {
        final ExportData exportData = new ExportData("Refactoring Definitions");

        ISoftwareSystemProvider softwareSystemProvider = installation.getExtension(ISoftwareSystemProvider.class);
        if (softwareSystemProvider.hasSoftwareSystem())
        {
            final ModifiableModel virtualModel = softwareSystemProvider.getSoftwareSystem().getCurrentModel(ModifiableModel.class);
            if (virtualModel != null)
            {
                final List<RefactoringDefinition> refactoringDefinitions = virtualModel.getChildren(RefactoringDefinition.class);
                populateRefactoringDefinitions(exportData, refactoringDefinitions);
                return Collections.singletonList(exportData);
            }
        }

        return Collections.emptyList();
    }

    /**
     * Returns the incoming sheet and then the outgoing sheet, both labelled with the element's
     * identification, or an empty list when no system is loaded. Both directions are collected
     * with an empty option set.
     */
    @Override
    public List<ExportData> getParserDependencies(IContext context, Element element)
    {
        assert context != null : "Parameter 'context' of method 'getParserDependencies' must not be null";
        assert element != null : "Parameter 'element' of method 'getParserDependencies' must not be null";
        List<ExportData> result = new ArrayList<ExportData>();
        ISoftwareSystemProvider provider = installation.getExtension(ISoftwareSystemProvider.class);
        if (provider.hasSoftwareSystem())
        {
            final ExportData exportDataIncoming = new ExportData("Parser Dependencies Incoming", getIdentification(element));
            final ExportData exportDataOutgoing = new ExportData("Parser Dependencies Outgoing", getIdentification(element));
            final DependencyCollectionService dependenciesExtension = provider.getSoftwareSystem().getExtension(
                    DependencyCollectionService.class);

            ContextParserDependencyCollector in = dependenciesExtension.collectIncomingDependencies(context, element,
                    EnumSet.noneOf(IDependenciesProvider.Option.class));
            populateParserDependencies(context, exportDataIncoming, in.getDependencies());

            ContextParserDependencyCollector out = dependenciesExtension.collectOutgoingDependencies(context, element,
                    EnumSet.noneOf(IDependenciesProvider.Option.class));
            populateParserDependencies(context, exportDataOutgoing, out.getDependencies());

            result.add(exportDataIncoming);
            result.add(exportDataOutgoing);
        }
        return result;
    }

    /**
     * The sheet's label says whether all issues are shown. If the filter reports that it has
     * filtered, that alone decides. Otherwise, the issues the same filter yields for the
     * installation model and, when present, for the system model are gathered, and any of them
     * missing from the given list makes the label "Filtered Issues". For example, models yielding
     * 10 issues and a given list holding 9 of them give "Filtered Issues".
     */
    @Override
    public List<ExportData> getIssues(List<Issue> issues, IssueFilter filter)
    {
        assert issues != null : "Parameter 'issues' of method 'getIssues' must not be null";
        assert filter != null : "Parameter 'filter' of method 'getIssues' must not be null";
        boolean isFiltered = filter.getHasFiltered();

        if (!isFiltered)
        {
            final ISoftwareSystemProvider softwareSystemProvider = installation.getExtension(ISoftwareSystemProvider.class);
            final IssueList installationIssueList = installation.getCurrentModel().getIssueList(filter);
            final List<Issue> allIssues = new ArrayList<Issue>(installationIssueList.getIssues());
            if (softwareSystemProvider.hasSoftwareSystem())
            {
                final IssueList issueList = softwareSystemProvider.getSoftwareSystem().getCurrentModel().getIssueList(filter);
                allIssues.addAll(issueList.getIssues());
            }
            // Only missing issues matter; extra issues in the given list still leave the label at
            // "All Issues". The check relies on Issue equality as used by containsAll.
            isFiltered = !issues.containsAll(allIssues);
        }

        final ExportData result = new ExportData("Issues", isFiltered ? "Filtered Issues" : "All Issues");
        // populateIssues still leaves out issues that have a resolution, whatever the label says.
        populateIssues(result, issues);

        return Collections.singletonList(result);
    }

    /**
     * Always returns exactly one "Markers" sheet; without a loaded system no columns or rows are
     * added, so that sheet is empty.
     */
    @Override
    public List<ExportData> getMarkers(IContext context, FilePath filePath)
    {
        assert context != null : "Parameter 'context' of method 'getMarkers' must not be null";
        assert filePath != null : "Parameter 'filePath' of method 'getMarkers' must not be null";
        ISoftwareSystemProvider softwareSystemProvider = installation.getExtension(ISoftwareSystemProvider.class);
        final ExportData exportData = new ExportData("Markers");
        if (softwareSystemProvider.hasSoftwareSystem())
        {
            populateIssues(exportData, context.collectIssues(filePath, true));
        }
        return Collections.singletonList(exportData);
    }

    /**
     * Does not check for a loaded system; it always returns one sheet, labelled via
     * getIdentification, holding the pairs the properties extension reports for the element in the
     * given context.
     */
    @Override
    public List<ExportData> getProperties(IContext context, Element element)
    {
        assert context != null : "Parameter 'context' of method 'getProperties' must not be null";
        assert element != null : "Parameter 'element' of method 'getProperties' must not be null";
        final ExportData exportData = new ExportData("Properties", getIdentification(element));
        populatePairs(exportData, propertiesExtension.getProperties(context, element));
        return Collections.singletonList(exportData);
    }
}
