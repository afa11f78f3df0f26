/*
 * Builds a separate dependency graph for each workspace module's live components and passes it,
 * with the module, to the subclass's analyzeModule. ModuleMetricsTask.internalRun2 loops over the
 * modules and collects the named elements of each module's components that are neither excluded
 * nor deleted by a refactoring. It builds a ParserDependencyNodeAdapterSet from them with a plain
 * DependencyEndpointCollector and the two live filters, then calls analyzeModule in a sub task.
 * Progress declares three weighted steps per module.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cohesion;

import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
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

abstract class ModuleMetricsAnalyzer extends AbstractAnalyzer
{
    public ModuleMetricsAnalyzer(AnalyzerController listener, IConfigurableAnalyzerId id)
    {
        super(listener, id);
    }

    @Override
    protected final IssueFilter createIssueFilter(AnalyzerResult result)
    {
        return null;
    }

    @Override
    public final boolean isFinished()
    {
        return true;
    }

    /**
     * Unlike the component task, internalRun2 is not final here, so a subclass may replace the
     * whole per-module flow.
     */
    abstract class ModuleMetricsTask extends AnalyzerJob
    {
        protected ModuleMetricsTask(AnalyzerGroup group, AnalyzerResult result, AnalyzerController listener)
        {
            super(group, result, listener);
        }

        /**
         * Called once per module that is reached; nodeAdapters is null for a module without live
         * components, so implementations must accept null.
         */
        protected abstract void analyzeModule(Module module, NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapters);

        @Override
        public void internalRun2()
        {
            getWorkerContext().working("Creating node adapter set", true);

            final List<Module> modules = getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class);

            // With no modules the task returns before any steps are declared.
            if (modules.isEmpty())
            {
                return;
            }

            // Three steps per module: collecting elements, creating the node adapter set, calculating dependency metrics
            getWorkerContext().setNumberOfSteps(modules.size() * 3, new int[] { 5, 5, 90 });

            for (final Module nextModule : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                final List<IComponent> components = nextModule.getChildrenRecursively(IComponent.class);

                final List<NamedElement> forNamedElements = new ArrayList<>(components.size());
                for (IComponent nextComponent : components)
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return;
                    }

                    final NamedElement nextNamedElement = nextComponent.getNamedElement();
                    // Uses the same liveness test as liveElementFilter; only elements that pass
                    // are used to build this module's graph.
                    if (!nextNamedElement.isExcluded() && !nextNamedElement.getRefactoringState().hasBeenDeleted())
                    {
                        forNamedElements.add(nextNamedElement);
                    }
                }

                // Closes this module's collecting step, the first of its three steps.
                getWorkerContext().endStep();

                if (forNamedElements.size() > 0)
                {
                    getWorkerContext().beginSubTask("Create node adapter set for: " + nextModule.getName());

                    // The graph is built only from this module's elements, so each module gets its
                    // own node set.
                    final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(getWorkerContext(),
                            forNamedElements, new DependencyEndpointCollector(), liveElementFilter, liveDependencyFilter);

                    getWorkerContext().endSubTask();
                    getWorkerContext().beginSubTask("Calculate dependency metrics");
                    analyzeModule(nextModule, nodeAdapterSet);
                    getWorkerContext().endSubTask();
                }
                else
                {
                    // A module without live components still gets an analyzeModule call, with
                    // null. The two endStep calls stand in for the skipped build and metrics
                    // steps, keeping three steps per module, so 2 modules always consume 6 steps.
                    analyzeModule(nextModule, null);
                    getWorkerContext().endStep();
                    getWorkerContext().endStep();
                }
            }
        }
    }

    /**
     * Keeps elements that are neither excluded nor deleted by a refactoring.
     */
    protected static final Predicate<ProgrammingElement> liveElementFilter = programmingElement -> !programmingElement.isExcluded()
            && !programmingElement.getRefactoringState().hasBeenDeleted();
    /**
     * Keeps only compile-time dependencies that are not excluded and not deleted by a refactoring,
     * and whose target is not excluded.
     */
    protected static final Predicate<ParserDependency> liveDependencyFilter = parserDependency -> !parserDependency.isExcluded()
            && !parserDependency.getTo().isExcluded() && parserDependency.isCompileTimeDependency() && !parserDependency.getRefactoringState().hasBeenDeleted();
}
