/*
 * Finds cycles among the logical namespaces of each module, one module at a time, for a single
 * language. runJobs starts one NamespaceCyclesInModulesJob with a fresh
 * LogicalNamespaceDependencyEndpointCollector. The job's constructor maps every module to its
 * logical namespace root and wires in the metric descriptors that subclasses supply. For the
 * module currently in scope, getNamedElements resets the collector, fills it with that module's
 * namespaces and returns them, and createNodeAdapterSet passes that same collector on.
 * Abstractness and distance values go into value lists created on the analyzer result.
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
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import gnu.trove.map.hash.THashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Analyzer implementation that can calculate cycles on logical namespaces in every module.
 */
public abstract class ModuleNamespaceCyclesAnalyzerAdapter extends NamespaceCyclesAnalyzerAdapter
{
    /**
     * The language whose namespaces this analyzer handles; the job's getLanguage returns it and
     * every cycle group stores it.
     */
    private final Language m_language;

    public ModuleNamespaceCyclesAnalyzerAdapter(IAnalyzerController controller, IConfigurableAnalyzerId analyzerId, Language language)
    {
        super(controller, analyzerId);
        assert language != null : "Parameter 'language' of method 'ModuleNamespaceCyclesAnalyzerAdapter' must not be null";

        m_language = language;
    }

    /**
     * Subclasses supply these five descriptors, and the job reads each of them once, in its
     * constructor.
     */
    protected abstract IMetricDescriptor getNumberOfIncomingDependenciesMetric();

    protected abstract IMetricDescriptor getNumberOfOutgoingDependenciesMetric();

    protected abstract IMetricDescriptor getInstabilityMetric();

    protected abstract IMetricDescriptor getAbstractnessMetric();

    protected abstract IMetricDescriptor getDistanceMetric();

    /**
     * Works over the modules of the workspace. The scope it sees in getNamedElements must be a
     * Module, and per-module state lives in the one shared collector.
     */
    protected class NamespaceCyclesInModulesJob extends CyclesAnalyzerJobOnModules
    {
        /**
         * Built once in the constructor from the roots under LogicalModuleNamespaces and keyed by
         * each root's physical module. If two roots name the same module, the later put replaces
         * the earlier one.
         */
        protected final Map<Module, ModuleBasedLogicalNamespaceRoot> m_moduleToLogicalRoot = new THashMap<>();

        private final LogicalNamespaceDependencyEndpointCollector m_collector;
        private final ValueList m_abstractness;
        private final ValueList m_distance;

        protected NamespaceCyclesInModulesJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller,
                Workspace workspace, LogicalNamespaceDependencyEndpointCollector collector)
        {
            super(group, result, controller, workspace);

            m_collector = collector;
            // The instability and dependency-count descriptors are handed to the base job.
            // Abstractness and distance are kept here instead, in value lists that setAbstractness
            // and setDistance fill.
            setInstabilityMetric(ModuleNamespaceCyclesAnalyzerAdapter.this.getInstabilityMetric());
            setNumberOfIncomingDependenciesMetric(ModuleNamespaceCyclesAnalyzerAdapter.this.getNumberOfIncomingDependenciesMetric());
            setNumberOfOutgoingDependenciesMetric(ModuleNamespaceCyclesAnalyzerAdapter.this.getNumberOfOutgoingDependenciesMetric());

            m_abstractness = ModuleNamespaceCyclesAnalyzerAdapter.this.createValueList(result,
                    ModuleNamespaceCyclesAnalyzerAdapter.this.getAbstractnessMetric(), null);
            m_distance = ModuleNamespaceCyclesAnalyzerAdapter.this.createValueList(result,
                    ModuleNamespaceCyclesAnalyzerAdapter.this.getDistanceMetric(), null);

            final List<ModuleBasedLogicalNamespaceRoot> allLogicalRoots = getSoftwareSystem().getUniqueExistingChild(
                    LogicalModuleNamespaces.class).getChildren(ModuleBasedLogicalNamespaceRoot.class);
            for (ModuleBasedLogicalNamespaceRoot nextLogicalRoot : allLogicalRoots)
            {
                m_moduleToLogicalRoot.put(nextLogicalRoot.getPhysicalElement(), nextLogicalRoot);
            }
        }

        @Override
        protected Language getLanguage()
        {
            return m_language;
        }

        protected LogicalNamespaceDependencyEndpointCollector getCollector()
        {
            return m_collector;
        }

        @Override
        protected Collection<? extends NamedElement> getNamedElements()
        {
            // Without the reset, namespaces registered for an earlier module would still be in the
            // collector that createNodeAdapterSet passes on for this module.
            m_collector.reset(); // must be reset for every module!

            final NamedElement scope = getScope();
            assert scope != null && scope instanceof Module : "Unexpected class in method 'getNamedElements': " + scope;
            // A module with no entry in the map returns the empty list, and the collector stays
            // empty after the reset.
            final ModuleBasedLogicalNamespaceRoot logicalRoot = m_moduleToLogicalRoot.get(scope);

            if (logicalRoot != null)
            {
                // The same non-part namespaces are both registered with the collector and
                // returned, so the collector and the element list match.
                final List<LogicalNamespace> logicalNamespaces = logicalRoot.getNonPartLogicalNamespaces();
                m_collector.addLogicalNamespaces(logicalNamespaces);
                return logicalNamespaces;
            }
            return Collections.emptyList();
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            assert namedElement != null && namedElement instanceof LogicalNamespace : "Unexpected class in method 'getTypes': " + namedElement;
            return NamespaceCyclesAnalyzerAdapter.getTypes((LogicalNamespace) namedElement);
        }

        @Override
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Collection<? extends NamedElement> elements)
        {
            assert elements != null : "Parameter 'elements' of method 'createNodeAdapterSet' must not be null";
            // PE and PD come from the base class, and the collector is the one filled by
            // getNamedElements for the current module.
            return new ParserDependencyNodeAdapterSet(getWorkerContext(), elements, m_collector, PE, PD);
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // Each group is scoped to the current module, whereas the system-wide job scopes its
            // groups to the software system.
            return new LogicalNamespaceCycleGroup(null, getScope(), m_language, isCritical);
        }

        @Override
        protected boolean discardIfContainedInOneModule()
        {
            // Answers false, where the system-wide job answers true; every element here comes from
            // one module's logical root.
            return false;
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

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        // One job with a new collector per run. The workspace is taken from the software system
        // and passed to the module-based base job.
        final NamespaceCyclesInModulesJob job = new NamespaceCyclesInModulesJob(getGroup(), result, getController(), getSoftwareSystem()
                .getUniqueExistingChild(Workspace.class), new LogicalNamespaceDependencyEndpointCollector());
        job.start();
    }
}
