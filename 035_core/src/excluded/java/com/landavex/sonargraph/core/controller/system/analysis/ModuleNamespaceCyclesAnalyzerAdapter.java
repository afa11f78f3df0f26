/*
 * Runs a per-module namespace cycle analysis for one language. analyze schedules a job that finds
 * the logical namespace root whose module equals the job's scope, registers each non-part
 * namespace of that root with an endpoint collector, and returns those namespaces as the elements
 * to analyze. The job's remaining overrides feed the base cycle task: types per namespace, a node
 * adapter set over parser dependencies, language matching, cycle group creation, and storing
 * abstractness and distance values. Subclasses supply the six metric descriptors.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.LogicalNamespaceCycleGroup;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.Skip;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public abstract class ModuleNamespaceCyclesAnalyzerAdapter extends TypeCollectingAnalyzerAdapter
{
    /**
     * Used twice: to accept only modules of this language and to tag the cycle groups the job
     * creates.
     */
    private final Language language;

    /**
     * The job maps these descriptors as follows: group goes to the base task's instability slot,
     * cycle to incoming, dependency to outgoing, first value to the list that gets abstractness,
     * and second value to the list that gets distance.
     */
    protected abstract IMetricDescriptor getCycleMetricDescriptor();

    protected abstract IMetricDescriptor getDependencyMetricDescriptor();

    protected abstract IMetricDescriptor getGroupMetricDescriptor();

    protected abstract IMetricDescriptor getNamespaceMetricDescriptor();

    protected abstract IMetricDescriptor getFirstValueMetricDescriptor();

    protected abstract IMetricDescriptor getSecondValueMetricDescriptor();

    public ModuleNamespaceCyclesAnalyzerAdapter(IAnalyzerController controller, IConfigurableAnalyzerId analyzerId, Language language)
    {
        super(controller, analyzerId);
        // The assertion only runs when assertions are enabled, so a null language can otherwise
        // pass through.
        assert (language != null) : "Parameter 'language' of method 'ModuleNamespaceCyclesAnalyzerAdapter' must not be null";
        this.language = language;
    }

    @Override
    protected void analyze(AnalyzerResult result)
    {
        // A new job is built on every analyze call, with the software system's single Workspace
        // child as its workspace.
        final ModuleNamespaceCyclesJob job = new ModuleNamespaceCyclesJob(getAnalyzerGroup(), result, getController(), getSoftwareSystem()
                .getUniqueExistingChild(Workspace.class));
        job.schedule();
    }

    private class ModuleNamespaceCyclesJob extends AbstractCycleAnalyzer.ModuleCycleAnalysisTask
    {
        /**
         * Filled in awaitRequiredResultAndRun and handed to the node adapter set, so that set
         * knows only the namespaces registered there.
         */
        private final NamespaceEndpointCollector namespaceRegistry = new NamespaceEndpointCollector();
        private final ValueList firstMetricValues;
        private final ValueList secondMetricValues;

        ModuleNamespaceCyclesJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, Workspace workspace)
        {
            super(group, result, controller, workspace);

            setInstabilityMetric(getGroupMetricDescriptor());
            setIncomingMetric(getCycleMetricDescriptor());
            setOutgoingMetric(getDependencyMetricDescriptor());

            // Created once per job; entries are added per element as the base task reports values.
            firstMetricValues = createValueList(result, getFirstValueMetricDescriptor(), null);
            secondMetricValues = createValueList(result, getSecondValueMetricDescriptor(), null);
        }

        @Override
        protected Collection<? extends NamedElement> awaitRequiredResultAndRun()
        {
            // Find the namespace root that belongs to the analyzed module
            ModuleBasedLogicalNamespaceRoot matchingModuleProxy = null;
            final LogicalModuleNamespaces moduleProxies = getSoftwareSystem().getUniqueExistingChild(LogicalModuleNamespaces.class);
            // The first root whose module equals the scope wins; later matches are ignored because
            // of the break.
            for (final ModuleBasedLogicalNamespaceRoot nextModuleProxy : moduleProxies.getChildren(ModuleBasedLogicalNamespaceRoot.class))
            {
                if (getScope().equals(nextModuleProxy.getModule()))
                {
                    matchingModuleProxy = nextModuleProxy;
                    break;
                }
            }

            // With no matching root nothing is registered and an empty list is returned, so no
            // namespaces are analyzed.
            if (matchingModuleProxy != null)
            {
                final List<LogicalNamespace> logicalNamespaces = matchingModuleProxy.getNonPartLogicalNamespaces();
                for (final LogicalNamespace nextLogicalNamespace : logicalNamespaces)
                {
                    namespaceRegistry.addLogicalNamespace(nextLogicalNamespace);
                }
                // The same list is returned that was registered, so the analyzed elements and the
                // collector's contents agree.
                return logicalNamespaces;
            }
            return Collections.emptyList();
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // When assertions are disabled, a non-namespace element fails at the cast below with a
            // ClassCastException instead.
            assert (namedElement != null && namedElement instanceof LogicalNamespace) : "Unexpected class in method 'getTypes': "
                    + namedElement;
            return getLogicalTypes((LogicalNamespace) namedElement);
        }

        @Override
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Collection<? extends NamedElement> elements)
        {
            // Only parser-dependency endpoints are used, and elements flagged excluded, ignoring
            // issues, or member-lookup dependencies are skipped.
            NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new NodeAdapterSet<ParserDependencyNodeAdapter>(getWorkerContext(),
                    elements, namespaceRegistry, EndpointType.PARSER_DEPENDENCY, EnumSet.of(Skip.EXCLUDED, Skip.IGNORING_ISSUES,
                            Skip.MEMBER_LOOKUP_DEPENDENCIES));
            return nodeAdapterSet;
        }

        @Override
        protected boolean shouldHideCycleGroups()
        {
            // Returning false keeps every found cycle group visible.
            return false;
        }

        @Override
        protected void onDistanceCalculated(NamedElement e, float value)
        {
            // Distance goes to the list named by the second-value descriptor.
            secondMetricValues.addValue(e, value);
        }

        @Override
        protected void onAbstractnessCalculated(NamedElement e, float value)
        {
            // Abstractness goes to the list named by the first-value descriptor.
            firstMetricValues.addValue(e, value);
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // Each group is bound to the current scope and this adapter's language; the first
            // argument is passed as null.
            return new LogicalNamespaceCycleGroup(null, getScope(), language, isCritical);
        }

        @Override
        protected boolean matchesLanguage(Module module)
        {
            // The module type's language is compared with == against the adapter's language.
            if (module.getType().getLanguage() == language)
            {
                return true;
            }
            return false;
        }

    }

}
