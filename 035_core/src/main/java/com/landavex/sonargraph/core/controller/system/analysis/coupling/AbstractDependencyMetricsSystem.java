/*
 * Serves as a base for analyzers that compute dependency metrics once for the whole system. The
 * job pools the eligible named elements of every component in every workspace module into one
 * list, and builds a single dependency graph over them with the PE and PD filters. It then passes
 * that graph to processSystem. Progress uses three weighted steps: collecting, building and
 * processing.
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

abstract class AbstractDependencyMetricsSystem extends AnalyzerAdapter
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

    AbstractDependencyMetricsSystem(IAnalyzerController listener, IConfigurableAnalyzerId id)
    {
        super(listener, id);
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

    abstract class DependencyMetricsSystemJob extends AnalyzerJob
    {
        protected DependencyMetricsSystemJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        /**
         * Called at most once per run and always with a non-null graph. It is not called when the
         * run is cancelled or when no eligible element exists.
         */
        protected abstract void processSystem(NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet);

        @Override
        public final void internalRun()
        {
            getWorkerContext().working("Creating node adapter set", true);

            final List<NamedElement> forNamedElements = new ArrayList<>();
            final List<Module> modules = getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class);
            // With no modules the job ends before any progress steps are set.
            if (modules.isEmpty())
            {
                return;
            }

            //Three steps: collecting elements, creating the node adapter set and processing it, weighted 5, 5 and 90
            getWorkerContext().setNumberOfSteps(3, new int[]
            { 5, 5, 90 });

            for (Module nextModule : modules)
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                final List<IComponent> components = nextModule.getChildrenRecursively(IComponent.class);
                // Components of all modules go into one list, so elements of different modules
                // become nodes of the same graph.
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
            }

            // Closes the collection step once, after all modules, rather than once per module.
            getWorkerContext().endStep();

            // Cancellation is checked again because the collection loop can end normally after a
            // cancel request. An empty list also skips building and processing.
            if (!getWorkerContext().hasBeenCanceled() && forNamedElements.size() > 0)
            {
                getWorkerContext().beginSubTask("Create node adapter set");
                final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet =
                        new ParserDependencyNodeAdapterSet(getWorkerContext(), forNamedElements, new DependencyEndpointCollector(), PE, PD);

                getWorkerContext().endSubTask();

                getWorkerContext().beginSubTask("Calculate dependency metrics");
                // Runs as the third, most heavily weighted step, after the graph is complete.
                processSystem(nodeAdapterSet);
                getWorkerContext().endSubTask();
            }
        }
    }
}
