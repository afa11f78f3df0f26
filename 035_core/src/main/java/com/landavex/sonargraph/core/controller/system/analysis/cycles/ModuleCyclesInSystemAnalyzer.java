/*
 * Finds dependency cycles among the modules of the workspace at software-system level and reports
 * them as module cycle groups. Its single job takes every non-automatic module as a node. After
 * the base class builds the dependency graph, the job compares each module's actual outgoing edges
 * with its declared workspace dependencies. A declared dependency that has no matching edge is
 * marked not implemented, and a used module that has no declaration is marked not defined on the
 * using module. When the job finishes, it stores the total number of cyclic modules as a
 * system-level metric.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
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

public final class ModuleCyclesInSystemAnalyzer extends CyclesAnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.MODULE_CYCLES_SYSTEM;
    /**
     * Descriptor of the system-level cyclic-modules metric, created in the constructor and written
     * in the job's `finished`.
     */
    private final IMetricDescriptor m_numberOfCyclicModules;

    public ModuleCyclesInSystemAnalyzer(IAnalyzerController listener)
    {
        super(listener, ID);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        // Reuses an existing descriptor if one is already registered for this metric id and level.
        m_numberOfCyclicModules = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CYCLIC_MODULES, CoreMetricLevel.SYSTEM, null);
    }

    @Override
    protected List<IIssueId> getIssueIds(AnalyzerResult result)
    {
        // Copies into a new list so that the two workspace-dependency issue ids are added without
        // altering the base class's list.
        List<IIssueId> ids = new ArrayList<>(super.getIssueIds(result));
        ids.add(CoreIssueId.WORKSPACE_DEPENDENCY_NOT_IMPLEMENTED);
        ids.add(CoreIssueId.WORKSPACE_DEPENDENCY_NOT_DEFINED);
        return ids;
    }

    private class ModuleCyclesInSystemJob extends CyclesAnalyzerJob
    {
        private ModuleCyclesInSystemJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        @Override
        protected Collection<NamedElement> getNamedElements()
        {
            final List<NamedElement> modules = new ArrayList<>();

            // Expects the system to hold exactly one workspace and takes its direct child modules.
            for (Module nextModule : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                // Automatic modules are never nodes; after cancellation the loop goes on but adds
                // nothing, so a partial list comes back.
                if ((!getWorkerContext().hasBeenCanceled()) && (!nextModule.isAutomatic()))
                {
                    modules.add(nextModule);
                }
            }

            return modules;
        }
        
        @Override
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Collection<? extends NamedElement> elements)
        {
            // The base class builds the nodes and their edges; the loop below only adds issues and
            // returns the set unchanged.
            NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = super.createNodeAdapterSet(elements);
            
            for (ParserDependencyNodeAdapter nextFromNode : nodeAdapterSet.getNodes())
            {
                NamedElement nextUnderlyingObject = nextFromNode.getUnderlyingObject();
                assert nextUnderlyingObject != null && nextUnderlyingObject instanceof Module : "Unexpected class in method 'createNodeAdapterSet': "
                    + nextUnderlyingObject;
                
                Collection<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> nextExistingOutgoingEdges = nextFromNode.getOutgoingEdges();
                Module nextFromModule = (Module) nextUnderlyingObject;
                
                // Targets of actual dependencies; those covered by a workspace dependency are removed below
                Set<NamedElement> notDefinedTos = new HashSet<>();
                
                // Every edge target is cast to `Module`; targets that are automatic modules are
                // never reported as undefined.
                nextExistingOutgoingEdges.forEach(o -> {
                    Module toModule = (Module)o.getTo().getUnderlyingObject();
                    if(!toModule.isAutomatic())
                    {
                        notDefinedTos.add(o.getTo().getUnderlyingObject());
                    }
                });
                
                for (WorkspaceDependency nextOutgoing : nextFromModule.getOutgoingWorkspaceDependencies())
                {
                    NamedElement nextTo = nextOutgoing.getTo().getUnderlyingObject();
                    
                    // The implemented check runs only when the declared target is itself a node in
                    // this set.
                    ParserDependencyNodeAdapter nextToNodeAdapter = nodeAdapterSet.getNodeAdapterFor(nextTo);
                    if (nextToNodeAdapter != null)
                    {
                        boolean implemented = false;
                        // Linear scan over the actual edges, comparing the underlying objects by
                        // identity; one match is enough.
                        for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextExistingOutgoing : nextExistingOutgoingEdges)
                        {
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
                    // Runs for every declared dependency, including those whose target is not a
                    // node, so such targets are never reported as undefined.
                    notDefinedTos.remove(nextOutgoing.getTo().getNamedElement());
                }
                
                // What is left here is used but not declared; for example, edges to modules B and
                // C with only B declared leave C, and the issue reads "Uses 'C'".
                for (NamedElement nextNotDefinedTo : notDefinedTos)
                {
                    ParserDependencyNodeAdapter nextToNodeAdapter = nodeAdapterSet.getNodeAdapterFor(nextNotDefinedTo);
                    if (nextToNodeAdapter != null && !nextFromModule.isAutomatic())
                    {
                        nextFromModule.addIssue(new WorkspaceDependencyNotDefined(nextFromModule, "Uses '" + nextNotDefinedTo.getName() + "'", nextNotDefinedTo.getFullyQualifiedName()));
                    }
                }
            }
            return nodeAdapterSet;
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // One group type is used whether or not the cycle is critical; only the flag differs.
            return new ModuleCycleGroup(null, getSoftwareSystem(), isCritical);
        }

        @Override
        protected boolean discardIfContainedInOneModule()
        {
            // The cycle elements are modules themselves, so a cycle is always kept rather than
            // dropped for lying inside one module.
            return false;
        }

        @Override
        protected void finished(AnalyzerResult result)
        {
            assert result != null : "Parameter 'result' of method 'finished' must not be null";

            super.finished(result);

            // Sums the counts of all module cycle groups; for example, groups of 3 and 2 modules
            // give 5.
            int cyclicModules = 0;
            for (ModuleCycleGroup cg : result.getChildren(ModuleCycleGroup.class))
            {
                cyclicModules += cg.getNumberOfCyclicElements();
            }

            ModuleCyclesInSystemAnalyzer.this.storeMetricValue(result, getSoftwareSystem(), cyclicModules,
                    ModuleCyclesInSystemAnalyzer.this.m_numberOfCyclicModules);
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // Module nodes are never split into types, so this path is not reached.
            assert false : "Unexpected call";
            return null;
        }
    }

    @Override
    protected IIssueId getIssueId()
    {
        return ModuleCycleGroup.ISSUE_ID;
    }

    @Override
    public void runJobs(AnalyzerResult result)
    {
        // A single job covers the whole system.
        final AnalyzerJob job = new ModuleCyclesInSystemJob(getGroup(), result, getController());
        job.start();
    }
}
