/*
 * Finds cycles among the logical namespaces of the whole system for one language, treating them as
 * a single graph rather than module by module. runJobs starts one NamespaceCyclesInSystemJob with
 * a fresh LogicalNamespaceDependencyEndpointCollector, and the job's constructor wires in the
 * metric descriptors that subclasses supply. getNamedElements resets the collector, fills it with
 * the namespaces of the internal root matching the language and returns them; createNodeAdapterSet
 * passes that same collector on. Cycle groups are attached to the software system. Abstractness
 * and distance values go into value lists created on the analyzer result.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.LogicalNamespaceCycleGroup;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Analyzer implementation that can calculate cycles on logical namespaces in the system.
 */
public abstract class SystemNamespaceCyclesAnalyzerAdapter extends NamespaceCyclesAnalyzerAdapter
{
    /**
     * Selects which InternalLogicalNamespaceRoot getNamedElements uses, and every cycle group
     * stores it.
     */
    private final Language m_language;

    public SystemNamespaceCyclesAnalyzerAdapter(IAnalyzerController controller, IConfigurableAnalyzerId analyzerId, Language language)
    {
        super(controller, analyzerId);
        assert language != null : "Parameter 'language' of method 'SystemNamespaceCyclesAnalyzerAdapter' must not be null";

        m_language = language;
    }

    /**
     * The job's constructor reads each of these five descriptors once.
     */
    protected abstract IMetricDescriptor getNumberOfIncomingDependenciesMetric();

    protected abstract IMetricDescriptor getNumberOfOutgoingDependenciesMetric();

    protected abstract IMetricDescriptor getInstabilityMetric();

    protected abstract IMetricDescriptor getAbstractnessMetric();

    protected abstract IMetricDescriptor getDistanceMetric();

    /**
     * Extends CyclesAnalyzerJob, takes no workspace, and reads its elements from the single
     * LogicalSystemNamespaces child of the software system.
     */
    protected class NamespaceCyclesInSystemJob extends CyclesAnalyzerJob
    {
        private final LogicalNamespaceDependencyEndpointCollector m_collector;
        private final ValueList m_distance;
        private final ValueList m_abstractness;

        protected NamespaceCyclesInSystemJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller,
                LogicalNamespaceDependencyEndpointCollector collector)
        {
            super(group, result, controller);

            m_collector = collector;
            setInstabilityMetric(SystemNamespaceCyclesAnalyzerAdapter.this.getInstabilityMetric());
            setNumberOfIncomingDependenciesMetric(SystemNamespaceCyclesAnalyzerAdapter.this.getNumberOfIncomingDependenciesMetric());
            setNumberOfOutgoingDependenciesMetric(SystemNamespaceCyclesAnalyzerAdapter.this.getNumberOfOutgoingDependenciesMetric());

            m_distance = SystemNamespaceCyclesAnalyzerAdapter.this.createValueList(result,
                    SystemNamespaceCyclesAnalyzerAdapter.this.getDistanceMetric(), null);
            m_abstractness = SystemNamespaceCyclesAnalyzerAdapter.this.createValueList(result,
                    SystemNamespaceCyclesAnalyzerAdapter.this.getAbstractnessMetric(), null);
        }

        @Override
        protected Collection<? extends NamedElement> getNamedElements()
        {
            // The reset comes first, so namespaces from an earlier call are not kept in the
            // collector alongside the ones added below.
            m_collector.reset();
            final LogicalSystemNamespaces logicalNamespaces = getSoftwareSystem().getUniqueExistingChild(LogicalSystemNamespaces.class);
            for (InternalLogicalNamespaceRoot nextInternalLogicalNamespaceRoot : logicalNamespaces.getChildren(InternalLogicalNamespaceRoot.class))
            {
                // Only the first root whose language equals m_language is used, because the loop
                // returns at once and any later root of that language is skipped. With no match,
                // the collector stays empty and the empty list is returned.
                if (nextInternalLogicalNamespaceRoot.getLanguage().equals(m_language))
                {
                    final List<LogicalNamespace> namespaces = nextInternalLogicalNamespaceRoot.getNonPartLogicalNamespaces();
                    m_collector.addLogicalNamespaces(namespaces);
                    return namespaces;
                }
            }
            return Collections.emptyList();
        }

        protected LogicalNamespaceDependencyEndpointCollector getCollector()
        {
            return m_collector;
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            assert namedElement != null && namedElement instanceof LogicalNamespace : "Unexpected class in method 'getTypes': " + namedElement;
            // Resolves to the static helper inherited from NamespaceCyclesAnalyzerAdapter.
            return SystemNamespaceCyclesAnalyzerAdapter.getTypes((LogicalNamespace) namedElement);
        }

        @Override
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Collection<? extends NamedElement> elements)
        {
            assert elements != null : "Parameter 'elements' of method 'createNodeAdapterSet' must not be null";
            // The collector filled by getNamedElements goes to the node adapter set, together with
            // PE and PD from the base class.
            return new ParserDependencyNodeAdapterSet(getWorkerContext(), elements, m_collector, PE, PD);
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // The software system, not a module, is the scope of every group created here.
            return new LogicalNamespaceCycleGroup(null, getSoftwareSystem(), m_language, isCritical);
        }

        @Override
        protected boolean discardIfContainedInOneModule()
        {
            // Answers true, where the per-module job answers false.
            return true;
        }

        @Override
        protected void setDistance(NamedElement e, float value)
        {
            m_distance.addValue(e, value);
        }

        @Override
        protected void setAbstractness(NamedElement e, float value)
        {
            m_abstractness.addValue(e, value);
        }
    }

    /**
     * Declared on the adapter itself, whereas in the module-based adapter getLanguage is an
     * override on the job.
     */
    protected Language getLanguage()
    {
        return m_language;
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        // One job with one new collector per run.
        final NamespaceCyclesInSystemJob job = new NamespaceCyclesInSystemJob(getGroup(), result, getController(),
                new LogicalNamespaceDependencyEndpointCollector());
        job.start();
    }
}
