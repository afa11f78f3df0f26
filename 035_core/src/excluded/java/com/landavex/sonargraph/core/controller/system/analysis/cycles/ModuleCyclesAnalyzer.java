/*
 * Detects dependency cycles among the non-automatic modules of the workspace and stores the number
 * of cyclic modules as a system metric. While the module graph is built, it compares the
 * dependencies found by the parser with the declared workspace dependencies. Where they disagree
 * it attaches "not implemented" and "not defined" issues. runJobs schedules a ModuleCyclesJob,
 * which supplies the module nodes, post-processes the graph built by the base class, creates
 * module cycle groups and computes the count when finished.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.analysis.ModuleCycleGroup;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotDefined;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotImplemented;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ModuleCyclesAnalyzer extends CycleAnalyzerBase
{
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.MODULE_CYCLES_SYSTEM;

    /**
     * Created in the constructor from the core metric provider at system level; finished() stores
     * the cyclic module count through it.
     */
    private final IMetricDescriptor cyclicModulesMetric;

    public ModuleCyclesAnalyzer(final AnalyzerController controller)
    {
        super(controller, analyzerId);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        cyclicModulesMetric = createMetricDescriptor(mp, CoreMetricId.CORE_CYCLIC_MODULES, CoreMetricLevel.SYSTEM, null);
    }

    @Override
    protected List<IIssueId> collectIssueIds(final AnalyzerResult result)
    {
        // Extends the base issue ids with the two workspace dependency issue types raised in
        // createNodeAdapterSet, so the result also covers those issues.
        final List<IIssueId> ids = new ArrayList<>(super.collectIssueIds(result));
        ids.add(CoreIssueId.WORKSPACE_DEPENDENCY_NOT_IMPLEMENTED);
        ids.add(CoreIssueId.WORKSPACE_DEPENDENCY_NOT_DEFINED);
        return ids;
    }

    private class ModuleCyclesJob extends CycleGroupJob
    {
        private ModuleCyclesJob(final AnalyzerGroup group, final AnalyzerResult result, final AnalyzerController controller)
        {
            super(group, result, controller);
        }

        @Override
        protected List<IType> getTypes(final NamedElement namedElement)
        {
            // Modules are treated as whole graph nodes, so per-type lookup is not supported here;
            // with assertions disabled this returns null.
            assert false : "Unexpected call";
            return null;
        }

        @Override
        protected Collection<NamedElement> getNamedElements()
        {
            final List<NamedElement> modules = new ArrayList<>();

            for (final Module nextModule : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                // Automatic modules never become nodes. Once cancellation is seen, every remaining
                // module is skipped and a partial list is returned.
                if (!getWorkerContext().hasBeenCanceled() && !nextModule.isAutomatic())
                {
                    modules.add(nextModule);
                }
            }
            return modules;
        }

        @Override
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(final Collection<? extends NamedElement> elements)
        {
            // The base call builds nodes and parser-derived edges; each node's outgoing edges are
            // then checked against its declared workspace dependencies.
            final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = super.createNodeAdapterSet(elements);

            for (final ParserDependencyNodeAdapter nextFromNode : nodeAdapterSet.getNodes())
            {
                final NamedElement nextUnderlyingObject = nextFromNode.getUnderlyingObject();
                assert nextUnderlyingObject != null && nextUnderlyingObject instanceof Module : "Unexpected class in method 'createNodeAdapterSet': "
                        + nextUnderlyingObject;

                final Collection<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> nextExistingOutgoingEdges = nextFromNode.getOutgoingEdges();
                final Module nextFromModule = (Module)nextUnderlyingObject;

                // Starts as every non-automatic module reached by a parser edge. Each declared
                // dependency is removed, so whatever remains is used but not declared.
                final Set<NamedElement> notDefinedTos = new HashSet<>();
                nextExistingOutgoingEdges.forEach(o -> {
                    final Module toModule = (Module)o.getTo().getUnderlyingObject();
                    if (!toModule.isAutomatic())
                    {
                        notDefinedTos.add(o.getTo().getUnderlyingObject());
                    }
                });

                // For example, suppose module A has parser edges to B and C and declares
                // dependencies on B and D. B is matched by an edge; D, if it is a node, gets a
                // not-implemented issue; C stays in the set and yields a not-defined issue on A.
                for (final WorkspaceDependency nextOutgoing : nextFromModule.getOutgoingWorkspaceDependencies())
                {
                    final NamedElement nextTo = nextOutgoing.getTo().getUnderlyingObject();

                    final ParserDependencyNodeAdapter nextToNodeAdapter = nodeAdapterSet.getNodeAdapterFor(nextTo);
                    // Declared targets that are not nodes in this graph, such as automatic
                    // modules, are never checked for an implementing edge.
                    if (nextToNodeAdapter != null)
                    {
                        boolean implemented = false;

                        for (final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextExistingOutgoing : nextExistingOutgoingEdges)
                        {
                            // The match uses reference identity of the underlying objects, not
                            // equals.
                            if (nextExistingOutgoing.getTo().getUnderlyingObject() == nextTo)
                            {
                                implemented = true;
                                break;
                            }
                        }

                        if (!implemented)
                        {
                            nextOutgoing.addIssue(new WorkspaceDependencyNotImplemented(nextOutgoing));
                        }
                    }
                    notDefinedTos.remove(nextOutgoing.getTo().getNamedElement());
                }

                for (final NamedElement nextNotDefinedTo : notDefinedTos)
                {
                    final ParserDependencyNodeAdapter nextToNodeAdapter = nodeAdapterSet.getNodeAdapterFor(nextNotDefinedTo);
                    // Only targets that are nodes of this graph are reported, and the issue is
                    // attached to the source module, not to a workspace dependency.
                    if (nextToNodeAdapter != null && !nextFromModule.isAutomatic())
                    {
                        nextFromModule.addIssue(new WorkspaceDependencyNotDefined(nextFromModule, "Uses '" + nextNotDefinedTo.getName() + "'",
                                nextNotDefinedTo.getFullyQualifiedName()));
                    }
                }
            }

            return nodeAdapterSet;
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(final boolean isCritical)
        {
            // Each cycle group is created with the software system and the criticality flag passed
            // in by the caller.
            return new ModuleCycleGroup(null, getSoftwareSystem(), isCritical);
        }

        @Override
        protected boolean isOutputEnabled()
        {
            return false;
        }

        @Override
        protected void finished(final AnalyzerResult result)
        {
            assert result != null : "Parameter 'result' of method 'finished' must not be null";

            super.finished(result);

            // Runs after the base processing, summing the cyclic elements of every module cycle
            // group; for example, groups of 3 and 2 modules give 5.
            int cyclicModules = 0;
            for (final ModuleCycleGroup cg : result.getChildren(ModuleCycleGroup.class))
            {
                cyclicModules += cg.getNumberOfCyclicElements();
            }
            ModuleCyclesAnalyzer.this.addMetricValue(result, getSoftwareSystem(), Integer.valueOf(cyclicModules), cyclicModulesMetric);
        }
    }

    @Override
    protected IIssueId getIssueId()
    {
        return ModuleCycleGroup.ISSUE_ID;
    }

    @Override
    public void runJobs(final AnalyzerResult result)
    {
        // A single job covers all modules; scheduling hands it to the job infrastructure and
        // returns.
        final AnalyzerJob job = new ModuleCyclesJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }
}
