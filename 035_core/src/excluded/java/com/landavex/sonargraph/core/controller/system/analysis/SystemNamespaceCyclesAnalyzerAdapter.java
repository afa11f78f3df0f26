/*
 * Base for analyzers that find cycles among the logical namespaces of a single language.
 * Subclasses supply the metric descriptors. runAnalysis schedules a NamespaceCyclesJob, which
 * first gathers the namespaces of the matching language root and registers each with an endpoint
 * collector. The job then builds parser-dependency node adapters from those namespaces and the
 * collector, and creates cycle groups tagged with the language. Per-element values reported by the
 * base cycle analysis are written into three value lists created for this job's result.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.LogicalNamespaceCycleGroup;
import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.Module;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class SystemNamespaceCyclesAnalyzerAdapter extends AbstractCycleAnalyzer
{

    /**
     * Picks the InternalLogicalNamespaceRoot to analyse and tags every cycle group this job
     * creates.
     */
    private final Language language;

    public SystemNamespaceCyclesAnalyzerAdapter(final IAnalyzerController controller, final IConfigurableAnalyzerId analyzerId,
            final Language language)
    {
        super(controller, analyzerId);
        assert language != null : "Parameter 'language' of method 'SystemNamespaceCyclesAnalyzerAdapter' must not be null";
        this.language = language;

    }

    /**
     * Each descriptor getter below is called once per job, in the NamespaceCyclesJob constructor,
     * to wire metrics into the base analysis and to create value lists.
     */
    protected abstract IMetricDescriptor applyThresholds();

    protected abstract IMetricDescriptor getCyclicElementsMetric();

    protected abstract IMetricDescriptor getCycleGroupsMetric();

    protected abstract IMetricDescriptor getLargestCycleMetric();

    protected abstract IMetricDescriptor getCycleDependencyMetric();

    protected abstract IMetricDescriptor getCycleIndexMetric();

    protected abstract IMetricDescriptor getCycleDebtMetric();

    private class NamespaceCyclesJob extends BaseCycleAnalysis
    {
        /**
         * Filled by awaitRequiredResultAndRun and later passed to the NodeAdapterSet. The adapter
         * set can only see dependencies of namespaces added before it is built.
         */
        private final LogicalNamespaceEndpointCollector dependencyCollector;
        private final ValueList floatValueList;
        private final ValueList intValueList;
        private final ValueList secondFloatValueList;

        NamespaceCyclesJob(final IAnalyzerGroup group, final AnalyzerResult result, final IAnalyzerController controller)
        {
            super(group, result, controller);
            dependencyCollector = new LogicalNamespaceEndpointCollector();
            setInstabilityMetric(getCycleDependencyMetric());
            setIncomingDependenciesMetric(getCyclicElementsMetric());
            setOutgoingDependenciesMetric(getCycleGroupsMetric());
            setNumberOfElementsMetric(applyThresholds());
            // The two float lists are created with a null context element, while the int list uses
            // getContextElement().
            floatValueList = createValueList(result, getCycleDebtMetric(), null);
            secondFloatValueList = createValueList(result, getCycleIndexMetric(), null);
            intValueList = createValueList(result, getLargestCycleMetric(), getContextElement());
        }

        @Override
        protected Collection<? extends NamedElement> awaitRequiredResultAndRun()
        {
            // Only the first root whose language equals this analyzer's language is used. If no
            // root matches, an empty list is returned, which leaves the collector empty.
            for (final InternalLogicalNamespaceRoot nextInternalLogicalNamespaceRoot : getSoftwareSystem().getUniqueExistingChild(
                    LogicalSystemNamespaces.class).getChildren(InternalLogicalNamespaceRoot.class))
            {
                if (nextInternalLogicalNamespaceRoot.getLanguage().equals(language))
                {
                    // Only namespaces the root returns from this filtered query take part. Those
                    // are also the elements returned to the base analysis.
                    final List<LogicalNamespace> logicalNamespaces = nextInternalLogicalNamespaceRoot
                            .getNonPartNonGlobalNonAnonymousLogicalNamespaces();
                    for (final LogicalNamespace nextLogicalNamespace : logicalNamespaces)
                    {
                        dependencyCollector.addLogicalNamespace(nextLogicalNamespace);
                    }
                    return logicalNamespaces;
                }
            }
            return Collections.emptyList();
        }

        @Override
        protected boolean spansMultipleModules(final AnalyzerCycleGroup cycleGroup)
        {
            assert cycleGroup != null : "Parameter 'cycleGroup' of method 'accept' must not be null";

            // Returns true as soon as two programming elements have different parent modules,
            // compared by identity. For example, namespace A with elements in module M1 and
            // namespace B with an element in M2 gives true. All elements in M1, or an empty group,
            // gives false.
            Module currentModule = null;
            for (final NamedElement next : cycleGroup.getCyclicNamedElements())
            {
                // The cast relies on every cyclic element of this job's groups being a
                // LogicalNamespace.
                final LogicalNamespace lns = (LogicalNamespace) next;
                // Elements of nested anonymous namespaces count too, so a cycle is treated as
                // spanning modules even if only such a nested element sits in another module.
                for (final ProgrammingElement pe : lns.getProgrammingElementsIncludingNestedAnonymousNamespaces())
                {
                    final Module nextModule = pe.getParent(Module.class);

                    if (currentModule == null)
                    {
                        currentModule = nextModule;
                    }
                    else if (currentModule != nextModule)
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(final Collection<? extends NamedElement> elements)
        {
            // Nodes come from the given elements, and edges come from the collector's
            // parser-dependency endpoints.
            final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new NodeAdapterSet<ParserDependencyNodeAdapter>(
                    getWorkerContext(), elements, dependencyCollector, EndpointType.PARSER_DEPENDENCY);
            return nodeAdapterSet;
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup()
        {
            // Each group created here is bound to this job's result, the software system and the
            // analyzer's language.
            return new LogicalNamespaceCycleGroup(getResult(), getSoftwareSystem(), language);
        }

        @Override
        protected boolean isHidingCycles()
        {
            // Always true for this job.
            return true;
        }

        @Override
        protected void handleDistance(final NamedElement e, final float value)
        {
            // Values the base analysis reports through handleDistance go into the list created for
            // getCycleDebtMetric.
            floatValueList.addValue(e, value);
        }

        @Override
        protected void handleAbstractness(final NamedElement e, final float value)
        {
            // Values reported through handleAbstractness go into the list created for
            // getCycleIndexMetric.
            secondFloatValueList.addValue(e, value);
        }

        @Override
        protected void handleTypeCount(final NamedElement e, final int value)
        {
            // Values reported through handleTypeCount go into the list created for
            // getLargestCycleMetric.
            intValueList.addValue(e, value);
        }
    }

    @Override
    protected void runAnalysis(final AnalyzerResult result)
    {
        // A new job per run, so its collector and value lists start empty and are tied to the
        // given result.
        final SystemNamespaceCyclesAnalyzerAdapter.NamespaceCyclesJob job = new NamespaceCyclesJob(getAnalyzerGroup(), result,
                getController());
        job.schedule();
    }
}
