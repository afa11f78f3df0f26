/*
 * Runs one dependency graph over the live components of every workspace module and hands it to the
 * subclass's analyzeComponents. ComponentMetricsTask.internalRun2 collects each component's named
 * element, skipping excluded or refactoring-deleted ones. It builds a
 * ParserDependencyNodeAdapterSet over those elements with a plain DependencyEndpointCollector and
 * the two live filters, then calls analyzeComponents inside a sub task. Progress is split into
 * three steps weighted 5 for collecting, 5 for building the graph and 90 for the metrics.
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

abstract class ComponentMetricsAnalyzer extends AbstractAnalyzer
{
    ComponentMetricsAnalyzer(AnalyzerController listener, IConfigurableAnalyzerId id)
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
     * Subclasses supply only analyzeComponents; internalRun2 is final, so the order of collecting,
     * building and analyzing is fixed.
     */
    abstract class ComponentMetricsTask extends AnalyzerJob
    {
        protected ComponentMetricsTask(AnalyzerGroup group, AnalyzerResult result, AnalyzerController listener)
        {
            super(group, result, listener);
        }

        /**
         * Called at most once per run, with one graph spanning the components of all modules; it
         * is not called when there are no live components.
         */
        protected abstract void analyzeComponents(NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapters);

        @Override
        public final void internalRun2()
        {
            getWorkerContext().working("Creating node adapter set", true);

            final List<NamedElement> forNamedElements = new ArrayList<>();

            final List<Module> modules = getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class);

            // With no modules the task ends before any steps are declared.
            if (modules.isEmpty())
            {
                return;
            }

            //Three steps: collecting elements, creating the node adapter set, calculating dependency metrics
            getWorkerContext().setNumberOfSteps(3, new int[] { 5, 5, 90 });

            for (final Module nextModule : modules)
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                final List<IComponent> components = nextModule.getChildrenRecursively(IComponent.class);

                for (IComponent nextComponent : components)
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return;
                    }

                    final NamedElement nextNamedElement = nextComponent.getNamedElement();
                    // Uses the same test as liveElementFilter; only components that pass become
                    // starting elements of the graph.
                    if (!nextNamedElement.isExcluded() && !nextNamedElement.getRefactoringState().hasBeenDeleted())
                    {
                        forNamedElements.add(nextNamedElement);
                    }
                }
            }

            // Closes the collecting step once, after all modules, whether or not any elements were
            // found.
            getWorkerContext().endStep();

            if (getWorkerContext().hasBeenCanceled())
            {
                return;
            }

            // With no live elements, the last two steps are never begun and analyzeComponents is
            // not called.
            if (forNamedElements.size() > 0)
            {
                getWorkerContext().beginSubTask("Create node adapter set");

                final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(getWorkerContext(),
                        forNamedElements, new DependencyEndpointCollector(), liveElementFilter, liveDependencyFilter);

                getWorkerContext().endSubTask();
                getWorkerContext().beginSubTask("Calculate dependency metrics");
                analyzeComponents(nodeAdapterSet);
                getWorkerContext().endSubTask();
            }
        }
    }

    /**
     * Same predicates as in the cohesion analyzer: elements that are not excluded or
     * refactoring-deleted, and compile-time dependencies that are not excluded or deleted and
     * whose target is not excluded.
     */
    protected static final Predicate<ProgrammingElement> liveElementFilter = programmingElement -> !programmingElement.isExcluded()
            && !programmingElement.getRefactoringState().hasBeenDeleted();
    protected static final Predicate<ParserDependency> liveDependencyFilter = parserDependency -> !parserDependency.isExcluded()
            && !parserDependency.getTo().isExcluded() && parserDependency.isCompileTimeDependency() && !parserDependency.getRefactoringState().hasBeenDeleted();
}
