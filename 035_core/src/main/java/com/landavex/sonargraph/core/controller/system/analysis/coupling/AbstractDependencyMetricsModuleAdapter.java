/*
 * Serves as a base for analyzers that compute dependency metrics one module at a time. For each
 * workspace module, the job gathers the named elements of all its components that are neither
 * excluded nor refactoring-deleted. It builds a dependency graph over them with the PE and PD
 * filters and a plain DependencyEndpointCollector, then hands that graph to processModule.
 * Progress uses three steps per module, and a module with nothing to graph still closes all three.
 */
package com.landavex.sonargraph.core.controller.system.analysis.coupling;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

abstract class AbstractDependencyMetricsModuleAdapter extends AnalyzerAdapter
{
    /**
     * Element filter applied while building the graph: skips excluded and refactoring-deleted
     * programming elements.
     */
    protected static final Predicate<ProgrammingElement> PE = pe -> !pe.isExcluded() && !pe.getRefactoringState().hasBeenDeleted();

    /**
     * Dependency filter: keeps only compile-time parser dependencies that are not excluded, are
     * not refactoring-deleted and whose target is not excluded.
     */
    protected static final Predicate<ParserDependency> PD = pd -> !pd.isExcluded() && !pd.getTo().isExcluded()
            && pd.isCompileTimeDependency() && !pd.getRefactoringState().hasBeenDeleted();

    public AbstractDependencyMetricsModuleAdapter(IAnalyzerController controller, IConfigurableAnalyzerId id)
    {
        super(controller, id);
    }

    @Override
    protected final IssueFilter getIssueFilter(AnalyzerResult result)
    {
        return null;
    }

    @Override
    public final boolean canStoreResult()
    {
        return true;
    }

    abstract class DependencyMetricsModuleJob extends AnalyzerJob
    {
        protected DependencyMetricsModuleJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        /**
         * Called once per module. It receives null instead of a graph when the module has no
         * eligible component element, so implementations must accept null.
         */
        protected abstract void processModule(Module module, NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet);

        @Override
        public void internalRun()
        {
            getWorkerContext().working("Creating node adapter set", true);

            final List<Module> modules = getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class);
            // With no modules the job ends before any progress steps are set.
            if (modules.isEmpty())
            {
                return;
            }

            //Three steps per module, weighted 5, 5 and 90
            getWorkerContext().setNumberOfSteps(modules.size() * 3, new int[]
            { 5, 5, 90 });

            for (Module nextModule : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                // Every component anywhere below the module contributes its named element, using
                // the same exclusion and deletion test that PE applies.
                final List<IComponent> components = nextModule.getChildrenRecursively(IComponent.class);
                final List<NamedElement> forNamedElements = new ArrayList<>(components.size());
                for (IComponent nextComponent : components)
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return;
                    }

                    final NamedElement nextNamedElement = nextComponent.getNamedElement();
                    if (!nextNamedElement.isExcluded() && !nextNamedElement.getRefactoringState().hasBeenDeleted())
                    {
                        forNamedElements.add(nextNamedElement);
                    }
                }

                // Ends the first of this module's three steps, the element collection.
                getWorkerContext().endStep();

                if (forNamedElements.size() > 0)
                {
                    getWorkerContext().beginSubTask("Create node adapter set for: " + nextModule.getName());
                    // No element-to-group mapping is supplied to the collector, so the graph is
                    // built directly over the component elements gathered above.
                    final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(getWorkerContext(),
                            forNamedElements, new DependencyEndpointCollector(), PE, PD);

                    getWorkerContext().endSubTask();

                    getWorkerContext().beginSubTask("Calculate dependency metrics");

                    processModule(nextModule, nodeAdapterSet);

                    getWorkerContext().endSubTask();
                }
                else
                {
                    // An empty module still gets a call, with null, so subclasses can record a
                    // result for it.
                    processModule(nextModule, null);

                    //For the 2 sub-tasks above
                    getWorkerContext().endStep();
                    getWorkerContext().endStep();
                }
            }
        }
    }
}
