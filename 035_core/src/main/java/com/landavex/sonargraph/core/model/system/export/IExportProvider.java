/*
 * Declares the extension contract that turns analysis model data into lists of ExportData:
 * metrics, issues, parser dependencies, element properties, ignore, task and refactoring
 * definitions, ranked issues, tree map leaves, temporal coupling links and exploration view
 * contents. Each method takes everything it works on as arguments and returns its own list, and
 * the interface requires no call order between methods.
 */
package com.landavex.sonargraph.core.model.system.export;

import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.path.scm.TemporalCouplingLink;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;
import com.landavex.sonargraph.core.model.treemap.TreeMapRepresentation;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IExportProvider extends IExtension
{
    /**
     * The worker context is the only argument, so the metrics exported here are not chosen by the
     * caller.
     */
    List<ExportData> getAllMetrics(IWorkerContext workerContext);

    /**
     * Metric values arrive as a map keyed by MetricAccessKey alongside the element and descriptor
     * sets, so the caller supplies them rather than this method receiving them from the elements.
     */
    List<ExportData> getMetrics(Collection<? extends NamedElement> elements, Set<IMetricDescriptor> metricDescriptors, Map<MetricAccessKey, IMetricValue> metricValues, String description);

    /**
     * The wildcard accepts collections of any Issue subtype without copying them into a
     * Collection<Issue>.
     */
    List<ExportData> getIssues(Collection<? extends Issue> issues);

    /**
     * Export information about context parser dependencies.
     * @param context the context to export info for
     * @param parserDependencies the dependencies to export
     */
    List<ExportData> getParserDependencies(IContext context, Collection<ContextParserDependency> parserDependencies);

    /**
     * Summarize all properties of the given element.
     * @param context is the context from which the element should be exported
     * @param element to show the properties for
     */
    List<ExportData> getProperties(IContext context, Element element);

    /**
     * Ignore and task definitions take collections of exactly their declared type, while
     * refactoring definitions below accept subtypes.
     */
    List<ExportData> getIgnoreDefinitions(Collection<IgnoreDefinition> definitions);

    List<ExportData> getTaskDefinitions(Collection<TaskDefinition> definitions);

    List<ExportData> getRefactoringDefinitions(Collection<? extends RefactoringDefinition> definitions);

    List<ExportData> getRankedIssues(Collection<IssueRank> rankedIssues);

    /**
     * The representation is passed alongside the chosen nodes, which carry NamedElement keys and
     * TreeMapNodeData values.
     */
    List<ExportData> getLeafElementData(TreeMapRepresentation representation,
            Collection<TreeMapNode<NamedElement, TreeMapNodeData>> nodes);

    /**
     * Links are exported relative to the single source file given.
     */
    List<ExportData> getTemporalCouplingLinks(SourceFile sourceFile, Collection<TemporalCouplingLink> links);

    /**
     * Like getAllMetrics, this also receives the caller's worker context.
     */
    List<ExportData> getExplorationViewInfo(ExplorationViewRepresentation representation, IWorkerContext workerContext);
}
