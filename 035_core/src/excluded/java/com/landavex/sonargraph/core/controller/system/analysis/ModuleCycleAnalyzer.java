/*
 * Finds dependency cycles among the workspace's non-automatic modules and stores how many modules
 * take part in them as a system-level metric. analyze schedules a ModuleCycleJob. The job collects
 * the modules and builds the dependency node set from them. While building that set, it compares
 * the module edges found by parsing with the declared workspace dependencies and attaches issues
 * where the two disagree. After the cycle groups exist, prepareResult sums their cyclic elements
 * into the metric. removeDependencyIssues strips both kinds of mismatch issue from the
 * VirtualModel before the base class does its own cleanup.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.analysis.ModuleCycleGroup;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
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
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ModuleCycleAnalyzer extends AbstractCycleAnalyzer
{
    /**
     * Passed to the superclass constructor so the base class knows which configurable analyzer
     * this instance is.
     */
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.MODULE_CYCLES_SYSTEM;

    /**
     * Registered once in the constructor and written in prepareResult with the total count of
     * cyclic modules.
     */
    private final IMetricDescriptor cyclicModulesMetric;

    public ModuleCycleAnalyzer(IAnalyzerController listener)
    {
        super(listener, analyzerId);

        // The core metric provider comes from the installation's metrics extension; the descriptor
        // is registered at system level with a null filter.
        final MetricProvider metricProvider = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        cyclicModulesMetric = addMetricDescriptorWithFilter(metricProvider, CoreMetricId.CORE_CYCLIC_MODULES, CoreMetricLevel.SYSTEM, null);

    }

    @Override
    protected void removeDependencyIssues(AnalyzerResult result, VirtualModel vm)
    {
        assert result != null : "Parameter 'result' of method 'clear' must not be null";
        assert vm != null : "Parameter 'vm' of method 'clear' must not be null";

        // Removes exactly the two issue kinds that createNodeAdapterSet adds, so that they are
        // cleared together with the issues the base class removes.
        vm.removeElementIssues(issue -> issue.getId() == CoreIssueId.WORKSPACE_DEPENDENCY_NOT_IMPLEMENTED
                || issue.getId() == CoreIssueId.WORKSPACE_DEPENDENCY_NOT_DEFINED);

        super.removeDependencyIssues(result, vm);
    }

    private class ModuleCycleJob extends CycleAnalysisTask
    {
        private ModuleCycleJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        @Override
        protected Collection<NamedElement> awaitRequiredResultAndRun()
        {
            // Automatic modules are never added. Once cancellation is seen, the loop adds no more
            // modules but still runs to the end and returns the partial list.
            final List<NamedElement> modules = new ArrayList<>();
            for (Module nextModule : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                if (!getWorkerContext().hasBeenCanceled() && !nextModule.isAutomatic())
                {
                    modules.add(nextModule);
                }
            }
            return modules;
        }

        @Override
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Collection<? extends NamedElement> elements)
        {
            // The base class builds the nodes and the parsed edges; this override only inspects
            // them to add mismatch issues and returns the same set.
            final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = super.createNodeAdapterSet(elements);

            for (ParserDependencyNodeAdapter nextFromNode : nodeAdapterSet.getNodes())
            {
                final NamedElement nextUnderlyingObject = nextFromNode.getUnderlyingObject();
                assert nextUnderlyingObject != null && nextUnderlyingObject instanceof Module : "Unexpected class in method 'createNodeAdapterSet': " + nextUnderlyingObject;

                // Find workspace dependency issues by comparing the existing outgoing edges with the
                // existing workspace dependencies: if the former does not exist a 'workspace dependency not
                // implemented' issue is added to the workspace dependency, if the latter does not exist, a
                // 'workspace dependency not defined' is added to the using module.

                final Collection<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> nextExistingOutgoingEdges = nextFromNode.getOutgoingEdges();
                final Module nextFromModule = (Module) nextUnderlyingObject;
                // Starts as every non-automatic target of a real edge. Each declared target is
                // removed from it, so what is left was used but never declared. For example, if A
                // has edges to B and C and declares B and D, then D gets "not implemented" and A
                // gets "not defined" for C.
                final Set<NamedElement> notDefinedTos = new HashSet<>();
                nextExistingOutgoingEdges.forEach(o -> {
                    final Module toModule = (Module) o.getTo().getUnderlyingObject();
                    if (!toModule.isAutomatic())
                    {
                        notDefinedTos.add(o.getTo().getUnderlyingObject());
                    }
                });
                for (WorkspaceDependency nextOutgoing : nextFromModule.getOutgoingWorkspaceDependencies())
                {
                    final NamedElement nextTo = nextOutgoing.getTo().getUnderlyingObject();
                    // A declared target without a node adapter, because it is outside the analyzed
                    // elements, is skipped for the not-implemented check but is still removed from
                    // notDefinedTos below.
                    ParserDependencyNodeAdapter nextToNodeAdapter = nodeAdapterSet.getNodeAdapterFor(nextTo);
                    if (nextToNodeAdapter != null)
                    {
                        boolean implemented = false;
                        for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextExistingOutgoing : nextExistingOutgoingEdges)
                        {
                            // Matches by identity of the underlying module objects, not by equals.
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
                    notDefinedTos.remove(nextTo);
                }
                for (NamedElement nextNotDefinedTo : notDefinedTos)
                {
                    final ParserDependencyNodeAdapter nextToNodeAdapter = nodeAdapterSet.getNodeAdapterFor(nextNotDefinedTo);
                    // An issue is reported only when the used module has a node in this set and
                    // the using module is not automatic.
                    if (nextToNodeAdapter != null && !nextFromModule.isAutomatic())
                    {
                        nextFromModule.addIssue(new WorkspaceDependencyNotDefined(nextFromModule, "Uses '" + nextNotDefinedTo.getName() + "'"));
                    }
                }
            }

            return nodeAdapterSet;
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // Every cycle group is created under the software system, with the criticality that
            // the base class asks for.
            return new ModuleCycleGroup(null, getSoftwareSystem(), isCritical);
        }

        @Override
        protected boolean shouldHideCycleGroups()
        {
            // Module cycle groups always stay visible in the result.
            return false;
        }

        @Override
        protected void prepareResult(AnalyzerResult result)
        {
            assert result != null : "Parameter 'result' of method 'finished' must not be null";

            super.prepareResult(result);

            // Sums over all module cycle groups; for example, groups of 3 and 2 modules give 5,
            // which is stored on the software system.
            int cyclicModules = 0;
            for (ModuleCycleGroup cg : result.getChildren(ModuleCycleGroup.class))
            {
                cyclicModules += cg.getNumberOfCyclicElements();
            }

            storeMetricValue(result, getSoftwareSystem(), Integer.valueOf(cyclicModules), cyclicModulesMetric);
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // Module cycle analysis never needs types. With assertions enabled a call fails here;
            // otherwise it returns null.
            assert false : "Unexpected call";
            return null;
        }

    }

    @Override
    public void analyze(AnalyzerResult result)
    {
        // analyze only creates and schedules the job; the result is filled in by the job's steps,
        // not before this method returns.
        final AbstractAnalyzerJob job = new ModuleCycleJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }
}
