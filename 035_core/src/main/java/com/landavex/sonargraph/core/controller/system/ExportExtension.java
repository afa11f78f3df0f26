/*
 * Turns analysis results into tabular ExportData sheets and writes a list of such sheets to a
 * file. The sheets cover system and per-level metrics, issues, ranked issues,
 * ignore/task/refactoring definitions, parser dependencies, properties, tree map leaves, temporal
 * coupling links and exploration views. Each public method creates fresh sheets, declares all
 * columns with addColumn first, then appends rows whose Object arrays must match that column count
 * and order. Private populate helpers build the rows and share element-naming, pattern-sorting and
 * date-sorting helpers. The software system is looked up through the installation at call time,
 * and metric collection reports progress through the worker context in a fixed begin/complete/end
 * order.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.system.IMetricsExtension;
import com.landavex.sonargraph.core.controllerinterface.system.export.IExportExtension;
import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.INamedElementNode;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.pattern.DependencyIssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementIssuePattern;
import com.landavex.sonargraph.core.model.event.ExportFinishedEvent;
import com.landavex.sonargraph.core.model.event.ExportStartedEvent;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.path.scm.TemporalCouplingLink;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.export.MetricAccessKey;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;
import com.landavex.sonargraph.core.model.treemap.TreeMapRepresentation;
import com.landavex.sonargraph.core.model.treemap.TreeMapType;
import com.landavex.sonargraph.core.model.workspace.ComponentContainer;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.export.ColumnDatatype;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.export.Sort;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only the three final collaborators passed to the constructor; every public call builds new
 * ExportData objects, so one instance can serve any number of exports.
 */
public final class ExportExtension extends Extension implements IExportExtension
{
    /**
     * Labels written into the Matching Element Type column by getElementType, one for each kind of
     * affected element that method tells apart.
     */
    private static final String NAMED_ELEMENT_NAME = "Element";
    private static final String DEPENDENCY_NAME = "Dependency";
    private static final String WORKSPACE_DEPENDENCY = "Workspace Dependency";

    /**
     * Used to fetch the software system provider and metrics extension on each call rather than
     * once, so every export sees whichever system is loaded at that moment.
     */
    private final Installation m_installation;
    /**
     * Supplies the property/value pairs that getProperties writes as rows.
     */
    private final PropertiesExtension m_propertiesExtension;
    /**
     * Read only by export: WAIT_FOR_COMPLETION makes it block until the file write finishes, and
     * any other mode returns as soon as the write has been started.
     */
    private final ISoftwareSystemProvider.BackgroundTaskExecutionMode m_backgroundTaskExecutionMode;

    public ExportExtension(Installation installation, PropertiesExtension propertiesExtension,
            ISoftwareSystemProvider.BackgroundTaskExecutionMode backgroundTaskExecutionMode)
    {
        assert installation != null : "Parameter 'installation' of method 'ExportExtension' must not be null";
        assert propertiesExtension != null : "Parameter 'propertiesExtension' of method 'ExportExtension' must not be null";
        assert backgroundTaskExecutionMode != null : "Parameter 'backgroundTaskExecutionMode' of method 'ExportExtension' must not be null";

        m_installation = installation;
        m_propertiesExtension = propertiesExtension;
        m_backgroundTaskExecutionMode = backgroundTaskExecutionMode;
    }

    /**
     * Reduces an element to the text used as the Properties sheet subtitle. An issue is first
     * replaced by its affected element, and a node by its named element, so an issue on a node
     * holding a dependency still reaches the dependency branch below. Edges become "from->to" from
     * fully qualified names; for example, an edge from a.B to c.D yields "a.B->c.D". Anything left
     * must be a NamedElement.
     */
    private String getIdentification(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getIdentification' must not be null";

        if (element instanceof Issue)
        {
            element = ((Issue) element).getAffectedElement();
        }

        if (element instanceof INamedElementNode)
        {
            element = ((INamedElementNode) element).getNamedElement();
        }

        // Tested before the general Dependency case, so an element matching both is named from its
        // end points, not from its underlying elements.
        if (element instanceof IParserDependenciesProvidingEdge)
        {
            final IParserDependenciesProvidingEdge dependency = (IParserDependenciesProvidingEdge) element;
            return dependency.getFromEndPoint().getFullyQualifiedName() + "->" + dependency.getToEndPoint().getFullyQualifiedName();
        }
        if (element instanceof Dependency)
        {
            final Dependency dependency = (Dependency) element;
            return dependency.getUnderlyingFrom().getFullyQualifiedName() + "->" + dependency.getUnderlyingTo().getFullyQualifiedName();
        }
        // The assertion only reports the unexpected type when assertions are enabled; with them
        // off, the cast on the next line is what fails for other element types.
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getIdentification': " + element;
        return ((NamedElement) element).getFullyQualifiedName();
    }

    /**
     * Sorts a new copy of the resolution's named-element patterns, so the resolution's own child
     * order is untouched; pattern rows then appear alphabetically by pattern text.
     */
    private List<NamedElementIssuePattern> getNamedElementIssuePattern(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getNamedElementIssuePattern' must not be null";

        final List<NamedElementIssuePattern> namedElementIssuePatterns = new ArrayList<>(resolution.getChildren(NamedElementIssuePattern.class));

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
     * Same copy-then-sort approach for dependency patterns: ordered by from-pattern, ties broken
     * by to-pattern. For example ("a.*","x"), ("a.*","y") and ("b.*","a") come out in exactly that
     * order.
     */
    private List<DependencyIssuePattern> getDependencyIssuePatterns(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getDependencyIssuePatterns' must not be null";

        final List<DependencyIssuePattern> dependencyIssuePatterns = new ArrayList<>(resolution.getChildren(DependencyIssuePattern.class));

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
     * Writes one row per system-level metric that has a value for the system itself. The metrics
     * list passed in is sorted in place by short name, so the caller's list order changes. A
     * metric whose value is null gets no row but still completes a work item, so progress always
     * reaches the block size.
     */
    private void populateSystemMetrics(final IWorkerContext workerContext, final IThresholdProvider thresholdProvider,
            final IMetricAccessor metricsAccessor, final SoftwareSystem softwareSystem, final ExportData exportData,
            final List<IMetricDescriptor> metrics)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'populateSystemMetrics' must not be null";
        assert exportData != null : "Parameter 'exportData' of method 'populateSystemMetrics' must not be null";

        // One step holding one block with one work item per metric; endStep after the loop closes
        // it, so this order of calls must be kept.
        workerContext.setNumberOfSteps(1);
        // Five columns; every row array added below must supply exactly five values in this order.
        exportData.addColumn("Metric Name");
        exportData.addColumn("Description");
        exportData.addColumn("Min", ColumnDatatype.NUMBER);
        exportData.addColumn("Max", ColumnDatatype.NUMBER);
        exportData.addColumn("Value", ColumnDatatype.NUMBER);

        Collections.sort(metrics, new Comparator<IMetricDescriptor>()
        {

            @Override
            public int compare(final IMetricDescriptor o1, final IMetricDescriptor o2)
            {
                return o1.getShortName().compareTo(o2.getShortName());
            }

        });

        workerContext.beginBlockOfWork(metrics.size());

        for (final IMetricDescriptor metric : metrics)
        {
            // Passing the system both as the element and as the scope asks for the system's own
            // value of this metric.
            final Number value = metricsAccessor.getMetricValue(softwareSystem, softwareSystem, metric.getMetricId());
            if (value != null)
            {
                final String name = metric.getName();
                final String description = metric.getDescription();
                // With no threshold configured for the metric, the Min and Max cells stay null
                // rather than zero.
                final IMetricThreshold th = thresholdProvider.getThreshold(metric);
                final Number lowerThreshold = th != null ? th.getLowerThreshold() : null;
                final Number upperThreshold = th != null ? th.getUpperThreshold() : null;

                exportData.addRow(new Object[] {name, description, lowerThreshold, upperThreshold, value});
            }
            workerContext.workItemCompleted();
        }
        workerContext.endStep();
    }

    /**
     * Caches fully qualified names in the map passed in. getAllMetrics shares one map across all
     * levels, so an element named in many metric rows and many comparator calls computes its name
     * once. A null name is never stored and would be recomputed on every lookup.
     */
    private String getFullyQualifiedName(final NamedElement element, final Map<NamedElement, String> elementToFullyQualifiedName)
    {
        assert element != null : "Parameter 'element' of method 'getFullyQualifiedName' must not be null";
        assert elementToFullyQualifiedName != null : "Parameter 'elementToFullyQualifiedName' of method 'getFullyQualifiedName' must not be null";

        String fqName = elementToFullyQualifiedName.get(element);
        if (fqName == null)
        {
            fqName = element.getFullyQualifiedName();
            elementToFullyQualifiedName.put(element, fqName);
        }
        return fqName;
    }

    /**
     * Builds the Info cell text for one metric value. With no value it is empty. With an issue,
     * the value is compared as a double against the threshold bounds to pick lower or upper, and
     * the issue's resolution adds an ignore or task suffix. Without an issue, a component that
     * ignores issues still gets a note. Example: bounds 0..10, value 12, issue resolved by an
     * ignoring resolution gives "Upper threshold violation ignored by ignore definition".
     */
    private String getInfo(final NamedElement element, final Number metricValue, final IMetricThreshold threshold,
            final ThresholdViolationIssue issue)
    {

        assert element != null : "Parameter 'element' of method 'getInfo' must not be null";

        // check whether there is a metric value
        if (metricValue != null)
        {
            // if a threshold violation issue was found for this value, return the appropriate message
            if (issue != null)
            {
                // The caller only looks for an issue when the metric has a threshold, so an issue
                // here always comes with one.
                assert threshold != null : "Parameter 'threshold' of method 'getInfo' must not be null";
                final double lowerThreshold = threshold.getLowerThreshold().doubleValue();
                final double upperThreshold = threshold.getUpperThreshold().doubleValue();
                final double value = metricValue.doubleValue();

                String type;
                // A value equal to the lower bound is not below it; every value that is not below
                // the lower bound is taken as above the upper bound, which the assertion checks.
                if (value < lowerThreshold)
                {
                    type = "Lower threshold violation";
                } else
                {
                    assert value > upperThreshold : "Not an upper threshold violation: " + threshold + " - " + metricValue;
                    type = "Upper threshold violation";
                }

                final IResolution resolution = issue.getResolution();
                if (resolution != null)
                {
                    // A resolution that does not ignore the issue is reported as the issue having
                    // been turned into a task.
                    return resolution.ignores() ? type + " ignored by ignore definition" : type + " converted to task";
                } else
                {
                    return type;
                }

            }
            // check whether issues are disabled for the element/component
            else
            {
                // SELF_OR_FIRST_PARENT takes the element itself when it is a component, otherwise
                // its nearest component ancestor; elements with neither fall through to the empty
                // result.
                final IComponent component = element.getParent(IComponent.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (component != null && component.ignoreIssues())
                {
                    if (threshold != null)
                    {
                        final double lowerThreshold = threshold.getLowerThreshold().doubleValue();
                        final double upperThreshold = threshold.getUpperThreshold().doubleValue();
                        final double value = metricValue.doubleValue();

                        // Recomputes the violation here because no issue exists for elements in an
                        // ignoring component; for example bounds 0..10 and value -2 gives the
                        // lower-bound message.
                        if (value < lowerThreshold)
                        {
                            return "Lower threshold violation ignored by issue filter";
                        } else if (value > upperThreshold)
                        {
                            return "Upper threshold violation ignored by issue filter";
                        }
                    }
                    // Reached when there is no threshold or when the value lies within the bounds,
                    // e.g. value 5 with bounds 0..10.
                    return "Ignored by issue filter";
                }
            }
        }
        // Empty when there is no value, or when there is a value but no issue and no ignoring
        // component.
        return "";
    }

    /**
     * Fills one sheet for one metric level. Each metric gets a header row with name, description
     * and thresholds, followed by one row per element value, sorted by value descending and then
     * by fully qualified name. Every metric, even one with no values, completes one work item, and
     * the shared name cache keeps repeated name lookups cheap across levels.
     */
    private void populateLevelMetrics(final IWorkerContext workerContext, final IThresholdProvider thresholdProvider,
            final IMetricsExtension metricsExtension, final SoftwareSystem softwareSystem, final ExportData exportData,
            final IMetricLevel metricLevel, final Map<NamedElement, String> elementToFullyQualifiedName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'populateLevelMetrics' must not be null";
        assert thresholdProvider != null : "Parameter 'thresholdProvider' of method 'populateLevelMetrics' must not be null";
        assert metricsExtension != null : "Parameter 'metricsExtension' of method 'populateLevelMetrics' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'populateLevelMetrics' must not be null";
        assert exportData != null : "Parameter 'exportData' of method 'populateLevelMetrics' must not be null";
        assert elementToFullyQualifiedName != null : "Parameter 'elementToFullyQualifiedName' of method 'populateLevelMetrics' must not be null";

        workerContext.setNumberOfSteps(1);
        // Seven columns: header rows fill the first four and leave the rest blank, value rows fill
        // only the last three.
        exportData.addColumn("Metric Name");
        exportData.addColumn("Description");
        exportData.addColumn("Min", ColumnDatatype.NUMBER);
        exportData.addColumn("Max", ColumnDatatype.NUMBER);
        exportData.addColumn("Element");
        exportData.addColumn("Value", ColumnDatatype.NUMBER);
        exportData.addColumn("Info");

        final List<IMetricDescriptor> metrics = metricsExtension.getAvailableMetricDescriptorsForLevel(metricLevel, true);

        // Sorts the list returned by the metrics extension in place, so metric groups appear in
        // short-name order within the level's sheet.
        Collections.sort(metrics, new Comparator<IMetricDescriptor>()
        {

            @Override
            public int compare(final IMetricDescriptor o1, final IMetricDescriptor o2)
            {
                return o1.getShortName().compareTo(o2.getShortName());
            }

        });

        workerContext.beginBlockOfWork(metrics.size());

        for (final IMetricDescriptor metric : metrics)
        {
            final String name = metric.getName();
            final String description = metric.getDescription();
            final IMetricThreshold nextMetricThreshold = thresholdProvider.getThreshold(metric);
            final Number lowerThreshold = nextMetricThreshold != null ? nextMetricThreshold.getLowerThreshold() : null;
            final Number upperThreshold = nextMetricThreshold != null ? nextMetricThreshold.getUpperThreshold() : null;

            // add the metric name line
            exportData.addRow(new Object[] {name, description, lowerThreshold, upperThreshold, "", null, ""});

            // add one line per value
            final List<? extends IMetricValue> metricValues = metricsExtension.getMetricValues(softwareSystem, metric, true);
            // Orders values descending by comparing c2 with c1, breaking ties by ascending fully
            // qualified name through the cache. Example: 7 on b.X, 9 on a.Y and 7 on a.Z sort as 9
            // a.Y, 7 a.Z, 7 b.X. If either value is not Comparable the pair counts as equal.
            Collections.sort(metricValues, new Comparator<IMetricValue>()
            {
                @Override
                public int compare(final IMetricValue o1, final IMetricValue o2)
                {
                    final Number n1 = o1.getValue();
                    final Number n2 = o2.getValue();

                    // Number itself is not Comparable, so the raw Comparable casts are what allow
                    // comparing the boxed values directly.
                    if (n1 instanceof Comparable && n2 instanceof Comparable)
                    {

                        @SuppressWarnings(
                        { "unchecked", "rawtypes" })
                        final Comparable c1 = (Comparable) n1;
                        @SuppressWarnings(
                        { "unchecked", "rawtypes" })
                        final Comparable c2 = (Comparable) n2;

                        final int comp = c2.compareTo(c1);
                        if (comp == 0)
                        {
                            return getFullyQualifiedName(o1.getAssociatedElement(), elementToFullyQualifiedName).compareTo(
                                    getFullyQualifiedName(o2.getAssociatedElement(), elementToFullyQualifiedName));
                        } else
                        {
                            return comp;
                        }

                    } else
                    {
                        return 0;
                    }
                }

            });

            for (final IMetricValue next : metricValues)
            {
                final NamedElement nextAssociatedElement = next.getAssociatedElement();

                // Looks for the threshold violation issue raised for this exact threshold object
                // (identity comparison), taking the first match. The search is skipped when the
                // metric has no threshold, which keeps getInfo from ever receiving an issue
                // without a threshold.
                ThresholdViolationIssue thresholdViolationIssue = null;
                if (nextMetricThreshold != null)
                {

                    final List<Issue> nextIssues = nextAssociatedElement.getIssues(CoreIssueId.THRESHOLD_VIOLATION);
                    for (final Issue nextIssue : nextIssues)
                    {
                        if (nextIssue instanceof ThresholdViolationIssue
                                && (((ThresholdViolationIssue) nextIssue).getThreshold() == nextMetricThreshold))
                        {
                            thresholdViolationIssue = (ThresholdViolationIssue) nextIssue;
                            break;
                        }
                    }
                }
                // The first four cells stay null so metric details appear only once, on the header
                // row of each group.
                exportData.addRow(new Object[] {null, null, null, null,
                    getFullyQualifiedName(nextAssociatedElement, elementToFullyQualifiedName), next.getValue(),
                    getInfo(nextAssociatedElement, next.getValue(), nextMetricThreshold, thresholdViolationIssue)});
            }

            // Progress advances once per metric, however many value rows that metric produced.
            workerContext.workItemCompleted();
        }
        workerContext.endStep();
    }

    /**
     * Keeps only issues without a resolution, so ignored issues and issues turned into tasks never
     * reach the Issues sheet. The rest are sorted by severity ordinal ascending, then by key.
     * Example: two issues of equal severity with keys "B" and "A" come out "A" first.
     */
    private List<Issue> getSortedIssues(List<Issue> issues)
    {
        assert issues != null : "Parameter 'issues' of method 'getIssues' must not be null";
        final List<Issue> sortedIssues = new ArrayList<>(issues.size());
        for (final Issue next : issues)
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

                // Ordinal subtraction is the severity ordering; ordinals are small non-negative
                // ints, so the difference cannot overflow.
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
     * Writes the Issues sheet with eight columns from the unresolved, sorted issues; the list
     * passed in is only read, the sorted copy is built by getSortedIssues.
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

        for (final Issue issue : getSortedIssues(issues))
        {
            final String issueKey = issue.getKey();
            final String description = issue.getDescription();
            final String severity = issue.getSeverity().getStandardName();
            final String category = issue.getId().getCategory().getStandardName();
            final int lineNumber = issue.getLineNumber();
            final String provider = issue.getProvider().getStandardName();

            final Element affected = issue.getAffectedElement();
            // Both cells start as "n/a" so an affected element of any other type still produces a
            // full row when assertions are off.
            String elementFQN = "n/a";
            String elementToFQN = "n/a";
            if (affected instanceof NamedElement)
            {
                elementFQN = ((NamedElement) affected).getFullyQualifiedName();
                elementToFQN = "n/a";
            } else if (affected instanceof Dependency)
            {
                final Dependency dependency = (Dependency) affected;
                elementFQN = dependency.getUnderlyingFrom().getFullyQualifiedName();
                elementToFQN = dependency.getUnderlyingTo().getFullyQualifiedName();
            } else
            {
                assert false : "Unexpected affected element: " + affected;
            }
            exportData.addRow(new Object[] {issueKey, description, severity, category, elementFQN, elementToFQN, lineNumber, provider});
        }
    }

    /**
     * Returns a copy of the resolution's associated issues sorted by getElement text, i.e. the
     * fully qualified name of the named element or of the dependency's from side, so issue rows
     * under each definition read alphabetically.
     */
    private List<IIssue> getAssociatedIssues(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getAssociatedIssues' must not be null";
        final List<IIssue> associatedIssues = new ArrayList<>(resolution.getAssociatedIssues());
        Collections.sort(associatedIssues, new Comparator<IIssue>()
        {
            @Override
            public int compare(IIssue ia1, IIssue ia2)
            {
                final String element1 = getElement(ia1);
                final String element2 = getElement(ia2);
                return element1.compareTo(element2);
            }
        });
        return associatedIssues;
    }

    /**
     * Writes twelve columns per ignore definition: a header row using the first four cells, then
     * one row per associated issue using cells five to ten, then one row per pattern using the
     * last two. The list passed in is sorted in place, which is why getIgnoreDefinitions hands
     * over a copy.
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

        // Definitions appear oldest first; see ResolutionComparator.
        Collections.sort(resolutions, new ResolutionComparator());

        for (final IgnoreDefinition next : resolutions)
        {
            // Joins the presentation name with the quoted information, e.g. a name Ignore with
            // information abc gives "Ignore 'abc'".
            final String type = next.getPresentationName(true) + " '" + next.getInformation() + "'";
            final String description = next.getDescription();
            final Date created = next.getDate();
            final int matched = next.getMatchingElementsCount();

            exportData.addRow(new Object[] {type, description, created, matched, null, null, null, null, null, null, null, null});

            for (final IIssue issue : getAssociatedIssues(next))
            {
                final String elementType = getElementType(issue);
                final String element = getElement(issue);
                final String elementTo = getElementTo(issue);
                final String issueKey = issue.getKey();
                final String issueDescription = issue.getDescription();
                final int issueLineNumber = issue.getLineNumber();

                exportData.addRow(new Object[] {null, null, null, null, elementType, element, elementTo, issueKey, issueDescription,
                        issueLineNumber, null, null});
            }

            for (final NamedElementIssuePattern nextNamedElementIssuePattern : getNamedElementIssuePattern(next))
            {
                // A named-element pattern has no target side, so the Pattern To cell always reads
                // "n/a".
                exportData.addRow(new Object[] {null, null, null, null, null, null, null, null, null, null,
                        nextNamedElementIssuePattern.getName(), "n/a"});
            }

            for (final DependencyIssuePattern nextDependencyIssuePattern : getDependencyIssuePatterns(next))
            {
                exportData.addRow(new Object[] {null, null, null, null, null, null, null, null, null, null,
                        nextDependencyIssuePattern.getFromPattern(), nextDependencyIssuePattern.getToPattern()});
            }
        }
    }

    /**
     * Builds a separate sheet with one row per associated issue of each move definition, not one
     * per definition. The target root is resolved once per definition from its fully qualified
     * name, and its name is repeated on every issue row of that definition.
     */
    private ExportData populateMoveRefactorings(final SoftwareSystem system, final INamedElementResolver resolver,
            final Collection<MoveRefactoringDefinition> resolutions)
    {
        final ExportData result = new ExportData("Move Refacorings");
        result.addColumn("Action");
        result.addColumn("From Root");
        result.addColumn("From Name");
        result.addColumn("Target Root");
        result.addColumn("Target Name");
        result.addColumn("Rename To");
        result.addColumn("Resulting Name");

        for (final MoveRefactoringDefinition mrd : resolutions)
        {
            final String targetRootFqn = mrd.getTargetRootDirectoryFqName();
            final RootDirectoryPath targetRoot = resolver.resolve(system, targetRootFqn, RootDirectoryPath.class);
            final String toRoot = targetRoot.getName();
            for (final IIssue issue : mrd.getAssociatedIssues())
            {
                final String action;
                // Maps the refactoring element type to the Action label; a constant not listed
                // here throws IncompatibleClassChangeError instead of producing a row with no
                // action.
                switch (mrd.getRefactoringElementType())
                {
                    case ELEMENT:
                        action = "Move Element";
                        break;
                    case COMPONENT:
                        action = "Move Component";
                        break;
                    case NAMESPACE:
                        action = "Move Namespace/Package";
                        break;
                    case DIRECTORY:
                        action = "Move Directory";
                        break;
                    default:
                        throw new IncompatibleClassChangeError();
                }
                // The affected element is cast to NamedElement; From Name comes from its original
                // and Resulting Name from the element as it is now, so a row shows the name before
                // and after the refactoring.
                final NamedElement from = (NamedElement) issue.getAffectedElement();
                final String fromRoot = from.getParent(RootDirectoryPath.class).getName();
                final String fromName = from.getOriginal().getName();
                final String toName = mrd.getMoveToParentName();

                result.addRow(new Object[] {action, fromRoot, fromName, toRoot, toName, mrd.getNewName(), from.getName()});
            }
        }
        return result;
    }

    /**
     * Always returns two sheets, Delete first and Cut Dependency second, even when one of them has
     * only its header. Issues on named elements become delete rows, issues on parser dependencies
     * become cut rows, and issues on any other element type produce no row. List.of gives an
     * unmodifiable list, which the caller only copies from.
     */
    private List<ExportData> populateDeleteRefactorings(final SoftwareSystem system, final INamedElementResolver resolver,
            final Collection<DeleteRefactoringDefinition> resolutions)
    {
        final ExportData deleteRefactorings = new ExportData("Delete Refacorings");
        final ExportData cutRefactorings = new ExportData("Cut Dependency Refactorings");

        deleteRefactorings.addColumn("Action");
        deleteRefactorings.addColumn("Element Root");
        deleteRefactorings.addColumn("Element");
        deleteRefactorings.addColumn("Recursively");

        cutRefactorings.addColumn("Action");
        cutRefactorings.addColumn("Source");
        cutRefactorings.addColumn("Line", ColumnDatatype.NUMBER);
        cutRefactorings.addColumn("Target Element");

        for (final DeleteRefactoringDefinition drd : resolutions)
        {
            for (final IIssue issue : drd.getAssociatedIssues())
            {
                final Element element = issue.getAffectedElement();
                if (element instanceof NamedElement)
                {
                    final NamedElement namedElement = (NamedElement) element;
                    final String root = namedElement.getParent(RootDirectoryPath.class).getName();
                    final String name = element.getName();
                    // The Recursively cell holds the text "true" or "false", not a boolean value.
                    final String recursive = Boolean.toString(drd.isIncludingRecursiveElementChildren());

                    deleteRefactorings.addRow(new Object[] {"Delete", root, name, recursive});
                } else if (element instanceof ParserDependency)
                {
                    final ParserDependency dep = (ParserDependency) element;
                    // Source is the name of the source file enclosing the dependency's from
                    // element; Line is the dependency's own line number.
                    final String source = dep.getFrom().getParent(SourceFile.class).getName();
                    final int line = dep.getLineNumber();
                    final String target = dep.getTo().getName();

                    cutRefactorings.addRow(new Object[] {"Cut Dependency", source, line, target});
                }
            }
        }
        return List.of(deleteRefactorings, cutRefactorings);
    }

    /**
     * Same layout as the move sheet without the target columns: one row per associated issue,
     * pairing the original name with the requested new name and the current name.
     */
    private ExportData populateRenameRefactorings(final SoftwareSystem system, final INamedElementResolver resolver,
            final Collection<RenameRefactoringDefinition> resolutions)
    {
        final ExportData result = new ExportData("Rename Refacorings");
        result.addColumn("Action");
        result.addColumn("From Root");
        result.addColumn("From Name");
        result.addColumn("Rename To");
        result.addColumn("Resulting Name");

        for (final RenameRefactoringDefinition mrd : resolutions)
        {
            for (final IIssue issue : mrd.getAssociatedIssues())
            {
                final NamedElement from = (NamedElement) issue.getAffectedElement();
                final String fromRoot = from.getParent(RootDirectoryPath.class).getName();
                final String fromName = from.getOriginal().getName();

                result.addRow(new Object[] {"Rename", fromRoot, fromName, mrd.getNewName(), from.getName()});
            }
        }
        return result;
    }

    /**
     * Writes seventeen columns per refactoring definition: a header row in cells one to eight,
     * issue rows in cells nine to fourteen, potentially done elements in cell fifteen, and pattern
     * rows in the last two. The list passed in is sorted in place by date, so callers pass a copy.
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

        Collections.sort(resolutions, new ResolutionComparator());

        for (final RefactoringDefinition next : resolutions)
        {
            final String type = next.getName();
            final String provider = next.getProvider();
            final String status = next.getStatus().getStandardName();
            final String description = next.getDescription();
            final String information = next.getInformation();
            final String priority = next.getPriority().getStandardName();
            final String assignee = next.getAssignee();
            final Date date = next.getDate();

            exportData.addRow(new Object[] {type, provider, status, description, information, priority, assignee, date, null, null,
                    null, null, null, null, null, null, null});

            for (final IIssue issue : getAssociatedIssues(next))
            {
                final String elementType = getElementType(issue);
                final String element = getElement(issue);
                final String elementTo = getElementTo(issue);
                final String issueKey = issue.getKey();
                final String issueDescription = issue.getDescription();
                final int issueLineNumber = issue.getLineNumber();

                exportData.addRow(new Object[] {null, null, null, null, null, null, null, null, elementType, element, elementTo,
                        issueKey, issueDescription, issueLineNumber, null, null, null});
            }

            // Copies the potentially done elements before sorting them by fully qualified name, so
            // the definition's own collection is not reordered.
            final List<NamedElement> potentiallyDoneElements = new ArrayList<>(next.getPotentiallyDoneElements());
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
            for (final NamedElement nextPotentiallyDone : potentiallyDoneElements)
            {
                exportData.addRow(new Object[] {null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        nextPotentiallyDone.getFullyQualifiedName(), null, null});
            }

            for (final NamedElementIssuePattern nextNamedElementIssuePattern : getNamedElementIssuePattern(next))
            {
                exportData.addRow(new Object[] {null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, nextNamedElementIssuePattern.getName(), "n/a"});
            }

            for (final DependencyIssuePattern nextDependencyIssuePattern : getDependencyIssuePatterns(next))
            {
                exportData.addRow(new Object[] {null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, nextDependencyIssuePattern.getFromPattern(), nextDependencyIssuePattern.getToPattern()});
            }
        }
    }

    /**
     * Writes fifteen columns per task definition: a header row in cells one to seven, issue rows
     * in cells eight to thirteen, and pattern rows in the last two, with definitions ordered
     * oldest first by the in-place date sort.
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

        Collections.sort(resolutions, new ResolutionComparator());

        for (final TaskDefinition next : resolutions)
        {
            final String type = next.getPresentationName(true);
            final String description = next.getDescription();
            final String information = next.getInformation();
            final String priority = next.getPriority().getStandardName();
            final String assignee = next.getAssignee();
            final Date created = next.getDate();
            final int matched = next.getMatchingElementsCount();

            exportData.addRow(new Object[] {type, description, information, priority, assignee, created, matched, null, null, null,
                    null, null, null, null, null});

            for (final IIssue issue : getAssociatedIssues(next))
            {
                final String elementType = getElementType(issue);
                final String element = getElement(issue);
                final String elementTo = getElementTo(issue);
                final String issueKey = issue.getKey();
                final String issueDescription = issue.getDescription();
                final int issueLineNumber = issue.getLineNumber();

                exportData.addRow(new Object[] {null, null, null, null, null, null, null, elementType, element, elementTo, issueKey,
                        issueDescription, issueLineNumber, null, null});
            }

            for (final NamedElementIssuePattern nextNamedElementIssuePattern : getNamedElementIssuePattern(next))
            {
                exportData.addRow(new Object[] {null, null, null, null, null, null, null, null, null, null, null, null, null,
                        nextNamedElementIssuePattern.getName(), "n/a"});
            }

            for (final DependencyIssuePattern nextDependencyIssuePattern : getDependencyIssuePatterns(next))
            {
                exportData.addRow(new Object[] {null, null, null, null, null, null, null, null, null, null, null, null, null,
                        nextDependencyIssuePattern.getFromPattern(), nextDependencyIssuePattern.getToPattern()});
            }
        }
    }

    /**
     * Gives the target side of an affected dependency: a parser dependency's to element, or a
     * workspace dependency's to end through its underlying object. Named elements, and workspace
     * dependencies whose to end is null, yield "n/a".
     */
    private String getElementTo(IIssue issue)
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
     * Labels the affected element for the Matching Element Type column; anything that is neither a
     * named element nor a workspace dependency is treated as a parser dependency.
     */
    private String getElementType(IIssue issue)
    {
        assert issue != null : "'issue' of method 'getElementType' must not be null";
        final Element affectedElement = issue.getAffectedElement();
        if (affectedElement instanceof NamedElement)
        {
            return NAMED_ELEMENT_NAME;
        }
        if (affectedElement instanceof WorkspaceDependency)
        {
            return WORKSPACE_DEPENDENCY;
        }
        assert affectedElement instanceof ParserDependency : "Unexpected class: " + affectedElement.getClass().getName();
        return DEPENDENCY_NAME;
    }

    /**
     * Gives the source side of the affected element: a named element's own fully qualified name,
     * or the from end of a workspace or parser dependency. The same text is the sort key in
     * getAssociatedIssues.
     */
    private String getElement(IIssue issue)
    {
        assert issue != null : "'issue' of method 'getElement' must not be null";
        final Element affectedElement = issue.getAffectedElement();
        if (affectedElement instanceof NamedElement)
        {
            return ((NamedElement) affectedElement).getFullyQualifiedName();
        }
        if (affectedElement instanceof WorkspaceDependency)
        {
            return ((WorkspaceDependency) affectedElement).getFrom().getUnderlyingObject().getFullyQualifiedName();
        }
        assert affectedElement instanceof ParserDependency : "Unexpected class: " + affectedElement.getClass().getName();
        final ParserDependency dependency = (ParserDependency) affectedElement;
        return dependency.getFrom().getFullyQualifiedName();
    }

    /**
     * Writes nine columns, one row per dependency in list order; the Line column is declared with
     * a descending sort for the writer. To Module is null when the target has no enclosing
     * component container, and each file cell is null when no file path lies above the element,
     * since FIRST_PARENT skips the element itself.
     */
    private void populateParserDependencies(final IContext context, final ExportData exportData,
            final List<ContextParserDependency> dependencies)
    {
        assert context != null : "Parameter 'context' of method 'populateParserDependencies' must not be null";
        assert exportData != null : "Parameter 'exportData' of method 'populateParserDependencies' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'populateParserDependencies' must not be null";

        exportData.addColumn("From Module");
        exportData.addColumn("From File");
        exportData.addColumn("Line", ColumnDatatype.NUMBER, Sort.DESCENDING);
        exportData.addColumn("From");
        exportData.addColumn("Dependency");
        exportData.addColumn("To Module");
        exportData.addColumn("To File");
        exportData.addColumn("To");
        exportData.addColumn("Violation Info");

        for (final ContextParserDependency next : dependencies)
        {
            final ComponentContainer fromModule = next.getFrom().getParent(ComponentContainer.class);
            final ComponentContainer toModule = next.getTo().getParent(ComponentContainer.class);

            final FilePath fromFilePath = next.getFrom().getParent(FilePath.class, ParentMode.FIRST_PARENT);
            final String fromFile = fromFilePath != null ? fromFilePath.getIdentifyingPath() : null;

            final int line = next.getLineNumber();
            final String from = next.getFrom().getPresentationName(false);

            final String dependency = next.getDependencyInfo();

            final String to = next.getTo().getPresentationName(false);
            final FilePath toFilePath = next.getTo().getParent(FilePath.class, ParentMode.FIRST_PARENT);
            final String toFile = toFilePath != null ? toFilePath.getIdentifyingPath() : null;

            // Only violating dependencies get text, taken from the context for the dependency's
            // element; all others get an empty cell.
            final String violation = next.isViolation() ? context.getViolationInfo(next.getElement()) : "";
            exportData.addRow(new Object[] {fromModule.getShortName(), fromFile, line, from, dependency,
                    toModule != null ? toModule.getShortName() : null, toFile, to, violation});
        }
    }

    /**
     * Writes a two-column Property/Value sheet with one row per pair, keeping the list order.
     */
    private void populatePairs(final ExportData exportData, final List<Pair<String, String>> propertiesList)
    {
        assert exportData != null : "Parameter 'exportData' of method 'populatePairs' must not be null";
        assert propertiesList != null : "Parameter 'propertiesList' of method 'populatePairs' must not be null";

        exportData.addColumn("Property");
        exportData.addColumn("Value");

        for (final Pair<String, String> property : propertiesList)
        {
            exportData.addRow(new Object[] {property.getFirst(), property.getSecond()});
        }
    }

    /**
     * When a system is loaded, a System Info sheet is placed before the caller's sheets in a new
     * list, so the list passed in is never modified; otherwise that list is written as is. The
     * started event is dispatched before writing begins, the executor's listener dispatches the
     * finished event with the write result, and the call only waits for the write in
     * WAIT_FOR_COMPLETION mode.
     */
    @Override
    public void export(TFile file, final List<ExportData> exportDataList)
    {
        assert file != null : "Parameter 'file' of method 'export' must not be null";
        assert exportDataList != null : "Parameter 'exportDataList' of method 'export' must not be null";

        final ISoftwareSystemProvider provider = m_installation.getExtension(ISoftwareSystemProvider.class);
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
            // Virtual Model shows the modifiable model's path, or "Parser" when the current model
            // is not a ModifiableModel; Exported is the time of this call.
            systemInfo.addRow(new Object[] {system.getFullyQualifiedName(),
                    modifiableModel != null ? modifiableModel.getIdentifyingPath() : "Parser", system.getAbsolutePath(), new Date()});

            // Capacity covers the caller's sheets plus the System Info sheet, which is added first
            // so it becomes the first sheet written.
            exportDataToUse = new ArrayList<>(exportDataList.size() + 1);
            exportDataToUse.add(systemInfo);
            exportDataToUse.addAll(exportDataList);

        } else
        {
            exportDataToUse = exportDataList;
        }

        // Dispatched before run so listeners always see the start of an export before its finish.
        EventManager.getInstance().dispatch(this, new ExportStartedEvent(provider));
        final WriteExcelExportExecutor exportExecutor = new WriteExcelExportExecutor();
        exportExecutor.run(file, exportDataToUse, new WriteExcelExportExecutor.IListener()
        {
            @Override
            public void executorFinished(OperationResultWithOutcome<TFile> result)
            {
                // Inside the anonymous listener, this refers to the listener object, so the
                // finished event's source is the listener rather than the extension; the provider
                // is looked up again when the write ends.
                EventManager.getInstance().dispatch(this,
                        new ExportFinishedEvent(m_installation.getExtension(ISoftwareSystemProvider.class), result));
            }
        });

        // In any other mode the method returns while writing continues; the finished event is then
        // the only report of the outcome.
        if (m_backgroundTaskExecutionMode == ISoftwareSystemProvider.BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
        {
            exportExecutor.awaitCompletion();
        }
    }

    /**
     * Returns one Metrics sheet with an Element column plus one numeric column per descriptor, or
     * an empty list when there are no descriptors or no values. Each cell is looked up by element
     * and metric short name, and a missing value leaves the cell null. Example: elements A and B,
     * metrics LOC and CC, with only (A, LOC) = 10 present, gives rows A, 10, null and B, null,
     * null.
     */
    @Override
    public List<ExportData> getMetrics(final Collection<? extends NamedElement> elements, final Set<IMetricDescriptor> metricDescriptors,
            final Map<MetricAccessKey, IMetricValue> keyToValue, final String scope)
    {
        assert elements != null : "Parameter 'elements' of method 'getMetrics' must not be null";
        assert metricDescriptors != null : "Parameter 'metricDescriptors' of method 'getMetrics' must not be null";
        assert keyToValue != null : "Parameter 'keyToValue' of method 'getMetrics' must not be null";
        assert scope != null && scope.length() > 0 : "Parameter 'scope' of method 'getMetrics' must not be empty";
        if (metricDescriptors.isEmpty() || keyToValue.isEmpty())
        {
            return Collections.emptyList();
        }

        final ExportData exportData = new ExportData("Metrics", "Scope: " + scope);
        exportData.addColumn("Element", ColumnDatatype.TEXT);
        // Only the first metric column gets a descending sort; after it, sort is set to NONE for
        // every remaining column.
        Sort sort = Sort.DESCENDING;
        for (final IMetricDescriptor descriptor : metricDescriptors)
        {
            exportData.addColumn(descriptor.getShortName(), ColumnDatatype.NUMBER, sort);
            sort = Sort.NONE;
        }

        for (final NamedElement element : elements)
        {
            // Row length is one name cell plus one per descriptor; both loops iterate the same
            // unchanged set, so values line up with the columns added above.
            Object[] rowData = new Object[1 + metricDescriptors.size()];
            int i = 0;
            // The Element cell holds the simple name, not the fully qualified name.
            rowData[i++] = element.getName();
            for (final IMetricDescriptor metric : metricDescriptors)
            {
                final MetricAccessKey key = new MetricAccessKey(element, metric.getShortName());
                final IMetricValue value = keyToValue.get(key);
                rowData[i++] = value == null ? null : value.getValue();
            }
            exportData.addRow(rowData);
        }

        return List.of(exportData);
    }

    /**
     * Returns an empty list when no system is loaded; otherwise a System sheet followed by one
     * sheet per element metric level, named by the level's standard name. Progress is split into
     * two weighted steps, and one name cache is shared by every level so each element's name is
     * computed once for the whole call.
     */
    @Override
    public List<ExportData> getAllMetrics(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getAllMetrics' must not be null";
        final ISoftwareSystemProvider softwareSystemProvider = m_installation.getExtension(ISoftwareSystemProvider.class);
        if (!softwareSystemProvider.hasSoftwareSystem())
        {
            return Collections.emptyList();
        }
        final SoftwareSystem softwareSystem = softwareSystemProvider.getSoftwareSystem();
        final IMetricsExtension metricsExtension = m_installation.getExtension(IMetricsExtension.class);
        final IThresholdProvider thresholdProvider = softwareSystem.getExtension(IThresholdProvider.class);
        final Map<NamedElement, String> elementToFullyQualifiedName = new THashMap<>();

        // Weights 5 and 95 give the system-level part 5 percent of the progress and the element
        // levels the remaining 95 percent.
        workerContext.setNumberOfSteps(2, new int[] {5, 95});
        workerContext.beginSubTask("Get all System Level Metrics");
        final List<ExportData> result = new ArrayList<>();
        final ExportData systemLevel = new ExportData("System");
        final List<IMetricDescriptor> systemMetrics = metricsExtension.getAvailableSystemMetrics(true);
        populateSystemMetrics(workerContext, thresholdProvider, metricsExtension, softwareSystem, systemLevel, systemMetrics);
        result.add(systemLevel);
        workerContext.endSubTask();

        workerContext.beginSubTask("Get all Element Level Metrics");
        final List<IMetricLevel> levels = metricsExtension.getAvailableElementMetricLevels(false, true);
        // Within the second subtask there is one step per level; each level's own subtask then
        // divides its step again inside populateLevelMetrics.
        workerContext.setNumberOfSteps(levels.size());
        for (final IMetricLevel metricLevel : levels)
        {
            workerContext.beginSubTask("Get all Element Level Metrics - " + metricLevel.getPresentationName());

            final ExportData elementLevelExportData = new ExportData(metricLevel.getStandardName());
            populateLevelMetrics(workerContext, thresholdProvider, metricsExtension, softwareSystem, elementLevelExportData,
                    metricLevel, elementToFullyQualifiedName);
            result.add(elementLevelExportData);

            workerContext.endSubTask();
        }
        workerContext.endSubTask();
        return result;
    }

    /**
     * The definitions are copied into a new list because the populate step sorts its list in
     * place.
     */
    @Override
    public List<ExportData> getIgnoreDefinitions(final Collection<IgnoreDefinition> ignoreDefinitions)
    {
        assert ignoreDefinitions != null : "Parameter 'ignoreDefinitions' of method 'getIgnoreDefinitions' must not be null";

        final ExportData exportData = new ExportData("Ignore Definitions");
        // An empty collection still yields one sheet that has only its column headers.
        populateIgnoreDefinitions(exportData, new ArrayList<>(ignoreDefinitions));
        return Collections.singletonList(exportData);
    }

    @Override
    public List<ExportData> getTaskDefinitions(final Collection<TaskDefinition> taskDefinitions)
    {
        assert taskDefinitions != null : "Parameter 'taskDefinitions' of method 'getTaskDefinitions' must not be null";

        final ExportData exportData = new ExportData("Task Definitions");
        populateTaskDefinitions(exportData, new ArrayList<>(taskDefinitions));
        return Collections.singletonList(exportData);
    }

    /**
     * The summary sheet always lists every definition. Only definitions whose status is applicable
     * or partially applicable also get detail sheets, added in the order move, rename, then delete
     * and cut. With no applicable definitions the summary is returned alone, and no system lookup
     * is made.
     */
    @Override
    public List<ExportData> getRefactoringDefinitions(final Collection<? extends RefactoringDefinition> refactoringDefinitions)
    {
        assert refactoringDefinitions != null : "Parameter 'refactoringDefinitions' of method 'getRefactoringDefinitions' must not be null";

        final ExportData exportData = new ExportData("Refactoring Definitions");
        populateRefactoringDefinitions(exportData, new ArrayList<>(refactoringDefinitions));

        // toList returns an unmodifiable list, which is only read below.
        final List<? extends RefactoringDefinition> applicableRefactorings = refactoringDefinitions.stream().filter(rd -> {
            return rd.getStatus() == StatusInfo.Status.APPLICABLE || rd.getStatus() == StatusInfo.Status.PARTIALLY_APPLICABLE;
        }).toList();

        if (applicableRefactorings.isEmpty())
        {
            return List.of(exportData);
        }

        final List<DeleteRefactoringDefinition> deleteRefactorings = new ArrayList<>();
        final List<MoveRefactoringDefinition> moveRefactorings = new ArrayList<>();
        final List<RenameRefactoringDefinition> renameRefactorings = new ArrayList<>();
        final List<ExportData> result = new ArrayList<>();

        final ISoftwareSystemProvider provider = m_installation.getExtension(ISoftwareSystemProvider.class);
        final INamedElementResolver resolver = provider.getElementResolver();
        final SoftwareSystem system = provider.getSoftwareSystem();
        // A software system is expected whenever applicable definitions exist, since the detail
        // sheets resolve names against it.
        assert system != null;

        result.add(exportData);
        // Sorted by runtime type into the three detail lists; a definition of any other type is
        // dropped from the detail sheets.
        for (final RefactoringDefinition rd : applicableRefactorings)
        {
            if (rd instanceof DeleteRefactoringDefinition)
            {
                deleteRefactorings.add((DeleteRefactoringDefinition) rd);
            } else if (rd instanceof MoveRefactoringDefinition)
            {
                moveRefactorings.add((MoveRefactoringDefinition) rd);
            } else if (rd instanceof RenameRefactoringDefinition)
            {
                renameRefactorings.add((RenameRefactoringDefinition) rd);
            } else
            {
                assert false : "Unexptected class " + rd.getClass().getName();
            }
        }
        if (!moveRefactorings.isEmpty())
        {
            final ExportData ed = populateMoveRefactorings(system, resolver, moveRefactorings);
            if (ed != null)
            {
                result.add(ed);
            }
        }
        if (!renameRefactorings.isEmpty())
        {
            final ExportData ed = populateRenameRefactorings(system, resolver, renameRefactorings);
            if (ed != null)
            {
                result.add(ed);
            }
        }
        if (!deleteRefactorings.isEmpty())
        {
            // addAll appends both sheets from populateDeleteRefactorings, so the delete sheet
            // comes before the cut dependency sheet.
            result.addAll(populateDeleteRefactorings(system, resolver, deleteRefactorings));
        }
        return result;
    }

    @Override
    public List<ExportData> getParserDependencies(final IContext context, final Collection<ContextParserDependency> dependencies)
    {
        assert context != null : "Parameter 'context' of method 'getParserDependencies' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'getParserDependencies' must not be null";

        // Rows follow the iteration order of the collection passed in; nothing here re-sorts them.
        final ExportData exportData = new ExportData("Parser Dependencies");
        populateParserDependencies(context, exportData, new ArrayList<>(dependencies));
        return Collections.singletonList(exportData);
    }

    @Override
    public List<ExportData> getIssues(final Collection<? extends Issue> issues)
    {
        assert issues != null : "Parameter 'issues' of method 'getIssues' must not be null";

        final ExportData exportData = new ExportData("Issues", "Issues");
        // Only issues without a resolution end up in the sheet; the copy gives populateIssues its
        // own list.
        populateIssues(exportData, new ArrayList<>(issues));
        return Collections.singletonList(exportData);
    }

    @Override
    public List<ExportData> getProperties(final IContext context, final Element element)
    {
        assert context != null : "Parameter 'context' of method 'getProperties' must not be null";
        assert element != null : "Parameter 'element' of method 'getProperties' must not be null";

        // The sheet subtitle names the element, e.g. "a.B->c.D" for a dependency, through
        // getIdentification.
        final ExportData exportData = new ExportData("Properties", getIdentification(element));
        populatePairs(exportData, m_propertiesExtension.getProperties(context, element));
        return Collections.singletonList(exportData);
    }

    /**
     * Writes one row per rank in the order given, with Score declared as a descending-sorted
     * column. Unlike getIssues, resolved issues are not filtered out and no sort happens here.
     * Element and To Element are derived the same way as in populateIssues.
     */
    @Override
    public List<ExportData> getRankedIssues(final Collection<IssueRank> rankedIssues)
    {
        assert rankedIssues != null : "Parameter 'rankedIssues' of method 'getRankedIssues' must not be null";

        final ExportData exportData = new ExportData("Ranked Issues", "Ranked Issues");
        exportData.addColumn("Score", ColumnDatatype.NUMBER, Sort.DESCENDING);
        exportData.addColumn("Urgency", ColumnDatatype.NUMBER);
        exportData.addColumn("Importance", ColumnDatatype.NUMBER);
        exportData.addColumn("Issue Key");
        exportData.addColumn("Description");
        exportData.addColumn("Severity");
        exportData.addColumn("Category");
        exportData.addColumn("Element");
        exportData.addColumn("To Element");
        exportData.addColumn("Line Number", ColumnDatatype.NUMBER);
        exportData.addColumn("Provider");

        for (final IssueRank next : rankedIssues)
        {
            final Number score = next.getScoreValue();
            final Number urgency = next.getUrgencyValue();
            final Number importance = next.getImportanceValue();
            final Issue issue = next.getRankedElement();

            final String issueKey = issue.getKey();
            final String description = issue.getDescription();
            final String severity = issue.getSeverity().getStandardName();
            final String category = issue.getId().getCategory().getStandardName();
            final int lineNumber = issue.getLineNumber();
            final String provider = issue.getProvider().getStandardName();

            final Element affected = issue.getAffectedElement();
            String elementFQN = "n/a";
            String elementToFQN = "n/a";
            if (affected instanceof NamedElement)
            {
                elementFQN = ((NamedElement) affected).getFullyQualifiedName();
                elementToFQN = "n/a";
            } else if (affected instanceof Dependency)
            {
                final Dependency dependency = (Dependency) affected;
                elementFQN = dependency.getUnderlyingFrom().getFullyQualifiedName();
                elementToFQN = dependency.getUnderlyingTo().getFullyQualifiedName();
            } else
            {
                assert false : "Unexpected affected element: " + affected;
            }
            exportData.addRow(new Object[] {score, urgency, importance, issueKey, description, severity, category, elementFQN,
                    elementToFQN, lineNumber, provider});
        }
        return Collections.singletonList(exportData);
    }

    /**
     * The sheet is titled by the tree map parent's presentation name, and its columns are named
     * after the tree map's leaf element, color, size and, only for three-dimensional maps, height
     * attributes. Leaves are sorted on a copy by color value descending.
     */
    @Override
    public List<ExportData> getLeafElementData(final TreeMapRepresentation treeMap,
            final Collection<TreeMapNode<NamedElement, TreeMapNodeData>> leafs)
    {
        assert treeMap != null : "Parameter 'treeMap' of method 'getLeafElementData' must not be null";
        assert leafs != null : "Parameter 'leafs' of method 'getLeafElementData' must not be null";

        final ExportData exportData = new ExportData(treeMap.getParent().getPresentationName(true), "Leaf Elements");
        exportData.addColumn(treeMap.getLeafElement());
        exportData.addColumn(treeMap.getColorAttribute(), ColumnDatatype.NUMBER);
        exportData.addColumn(treeMap.getSizeAttribute(), ColumnDatatype.NUMBER);
        if (treeMap.getType() == TreeMapType.THREE_DIMENSIONAL)
        {
            exportData.addColumn(treeMap.getHeightAttribute(), ColumnDatatype.NUMBER);
        }

        final List<TreeMapNode<NamedElement, TreeMapNodeData>> sorted = new ArrayList<>(leafs);
        Collections.sort(sorted, (l1, l2) -> {
            final int value1 = l1.getAssociatedData().getLeafColorInfoProvider().getValue();
            final int value2 = l2.getAssociatedData().getLeafColorInfoProvider().getValue();
            // Integer.compare with the arguments swapped orders descending without the overflow
            // that subtracting two large ints could cause.
            return Integer.compare(value2, value1);
        });

        for (final TreeMapNode<NamedElement, TreeMapNodeData> next : sorted)
        {
            final String name = next.getAssociatedElement().getPresentationName(false);
            final Integer colorValue = next.getAssociatedData().getLeafColorInfoProvider().getValue();
            // The node size is rounded to the nearest whole number, halves going up, e.g. 12.5
            // becomes 13 and 12.4 becomes 12.
            final Integer sizeValue = Math.round(next.getSize());

            // The row must match the columns declared above: four cells for a three-dimensional
            // map, three otherwise.
            if (treeMap.getType() == TreeMapType.THREE_DIMENSIONAL)
            {
                final Integer heightValue = next.getAssociatedData().getLeafHeightInfoProvider().getValue();
                exportData.addRow(new Object[] {name, colorValue, sizeValue, heightValue});
            } else
            {
                exportData.addRow(new Object[] {name, colorValue, sizeValue});
            }
        }
        return Collections.singletonList(exportData);
    }

    /**
     * Expects at least one link; writes one row per link in the given order, holding the
     * identifying path of the link's source file and the link's weight, with the from file shown
     * in the subtitle.
     */
    @Override
    public List<ExportData> getTemporalCouplingLinks(final SourceFile from, final Collection<TemporalCouplingLink> links)
    {
        assert from != null : "Parameter 'from' of method 'getTemporalCouplingLinks' must not be null";
        assert links != null && links.size() > 0 : "Parameter 'links' of method 'getTemporalCouplingLinks' must not be empty";

        final ExportData data = new ExportData("Temporal Coupling", "From: " + from.getIdentifyingPath());
        data.addColumn("Path");
        data.addColumn("Weight", ColumnDatatype.NUMBER);

        for (final TemporalCouplingLink link : links)
        {
            data.addRow(new Object[] {link.getSource().getIdentifyingPath(), link.getWeight()});
        }
        return Collections.singletonList(data);
    }

    /**
     * Passes the worker context to a visitor, lets the representation drive it through accept, and
     * returns whatever sheets the visitor collected.
     */
    @Override
    public List<ExportData> getExplorationViewInfo(final ExplorationViewRepresentation representation, final IWorkerContext workerContext)
    {
        assert representation != null : "Parameter 'representation' of method 'getExplorationViewInfo' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'getExplorationViewInfo' must not be null";

        final ExplorationViewRepresentationExcelExportVisitor visitor = new ExplorationViewRepresentationExcelExportVisitor(workerContext);
        representation.accept(visitor);
        return visitor.getResult();
    }

    /**
     * Orders resolutions by creation date, oldest first. Collections.sort is stable, so
     * definitions with equal dates keep the order they had in the list being sorted.
     */
    private static final class ResolutionComparator implements Comparator<Resolution>
    {
        ResolutionComparator()
        {
        }

        @Override
        public int compare(Resolution r1, Resolution r2)
        {
            assert r1 != null : "Parameter 'r1' of method 'compare' must not be null";
            assert r2 != null : "Parameter 'r2' of method 'compare' must not be null";
            return r1.getDate().compareTo(r2.getDate());
        }
    }
}
