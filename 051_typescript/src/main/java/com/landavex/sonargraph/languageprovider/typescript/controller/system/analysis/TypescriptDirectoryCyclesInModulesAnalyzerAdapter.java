/*
 * Finds cycles between directories inside TypeScript modules and records directory-level coupling
 * metrics for them. The constructor registers five metric descriptors with the TypeScript metric
 * provider, and runJobs builds one DirectoryCyclesInModulesJob for the system's workspace and
 * starts it. The job hands the incoming, outgoing and instability descriptors to its base class
 * and keeps its own value lists for abstractness and distance. The base class fills those lists
 * through setAbstractness and setDistance. Directories found by getNamedElements are also fed into
 * the job's endpoint collector, which createNodeAdapterSet then uses to build the dependency
 * graph, so getNamedElements has to run before createNodeAdapterSet.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.DirectoryDependencyEndpointCollector;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CyclesAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.size.CoreInternalDirectoryProcessor;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.DirectoryCycleGroup;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.languageprovider.typescript.model.element.TypescriptProviderId;
import com.landavex.sonargraph.languageprovider.typescript.model.system.TypescriptAnalyzerId;
import com.landavex.sonargraph.languageprovider.typescript.model.system.TypescriptMetricLevel;

import java.util.Collection;
import java.util.List;

public final class TypescriptDirectoryCyclesInModulesAnalyzerAdapter extends CyclesAnalyzerAdapter
{
    /**
     * Analyzer id passed to the base constructor; it ties this adapter to the TypeScript directory
     * cycles analyzer.
     */
    public final static IConfigurableAnalyzerId ID = TypescriptAnalyzerId.TYPESCRIPT_DIRECTORY_CYCLES_MODULE;

    /**
     * Descriptors shared by every job this adapter creates; all five are registered at the
     * TypeScript directory metric level.
     */
    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_abstractnessDescriptor;
    private final IMetricDescriptor m_distanceDescriptor;

    public TypescriptDirectoryCyclesInModulesAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(TypescriptProviderId.INSTANCE);
        // Module-scoped core metric ids are paired with the TypeScript directory level here, so
        // the values are recorded per directory.
        m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE,
                TypescriptMetricLevel.TYPESCRIPT_DIRECTORY);
        m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE,
                TypescriptMetricLevel.TYPESCRIPT_DIRECTORY);
        m_instability = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INSTABILITY_MODULE, TypescriptMetricLevel.TYPESCRIPT_DIRECTORY);
        m_abstractnessDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ABSTRACTNESS_MODULE,
                TypescriptMetricLevel.TYPESCRIPT_DIRECTORY);
        m_distanceDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_DISTANCE_MODULE, TypescriptMetricLevel.TYPESCRIPT_DIRECTORY);
    }

    private class DirectoryCyclesInModulesJob extends CyclesAnalyzerJobOnModules
    {
        /**
         * Empty until getNamedElements fills it; createNodeAdapterSet reads it, so the node set
         * sees only the directories that have components.
         */
        private final DirectoryDependencyEndpointCollector m_collector = new DirectoryDependencyEndpointCollector();

        /**
         * Unlike instability, abstractness and distance are not handed to the base job; their
         * values arrive through the setters below and are stored in these lists.
         */
        private final ValueList m_abstractness;
        private final ValueList m_distance;

        DirectoryCyclesInModulesJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, Workspace workspace)
        {
            super(group, result, controller, workspace);

            setInstabilityMetric(m_instability);
            setNumberOfIncomingDependenciesMetric(m_numberOfIncomingDependencies);
            setNumberOfOutgoingDependenciesMetric(m_numberOfOutgoingDependencies);

            // The lists are created against the result passed in, so their values belong to this
            // run's analyzer result.
            m_abstractness = createValueList(result, m_abstractnessDescriptor, null);
            m_distance = createValueList(result, m_distanceDescriptor, null);
        }

        @Override
        protected Language getLanguage()
        {
            return TypescriptLanguage.INSTANCE;
        }

        @Override
        protected Collection<? extends NamedElement> getNamedElements()
        {
            // The processor visits the job's scope and gathers the internal directories that have
            // components; directories without components are left out of both the collector and
            // the returned elements.
            final CoreInternalDirectoryProcessor processor = new CoreInternalDirectoryProcessor();
            getScope().accept(processor);

            processor.getDirectoriesWithComponents().forEach(d -> m_collector.addDirectory(d));

            return processor.getDirectoriesWithComponentsAsNamedElements();
        }

        @Override
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Collection<? extends NamedElement> elements)
        {
            assert elements != null : "Parameter 'elements' of method 'createNodeAdapterSet' must not be null";
            // Builds the graph nodes from the given elements, with m_collector supplying the
            // directories registered in getNamedElements.
            return new ParserDependencyNodeAdapterSet(getWorkerContext(), elements, m_collector, PE, PD);
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // Every element here comes from getNamedElements, so it is expected to be a directory
            // path; with assertions off, any other element makes the cast below throw a
            // ClassCastException.
            assert namedElement != null && namedElement instanceof IDirectoryPath : "Unexpected class in method 'getTypes': "
                    + namedElement;

            return CoreInternalDirectoryProcessor.collectTypesFromInternalDirectory((IDirectoryPath) namedElement);
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // The cycle group is tied to the whole scope rather than to one element; the base job
            // decides whether it is critical.
            return new DirectoryCycleGroup(null, getScope(), isCritical);
        }

        @Override
        protected boolean discardIfContainedInOneModule()
        {
            // Returning false tells the base job not to discard cycles whose directories all lie
            // in one module.
            return false;
        }

        @Override
        protected void setDistance(NamedElement e, float value)
        {
            // Called by the base job for each element; the value is added to this run's distance
            // list.
            m_distance.addValue(e, value);
        }

        @Override
        protected void setAbstractness(NamedElement e, float value)
        {
            // Called by the base job for each element; the value is added to this run's
            // abstractness list.
            m_abstractness.addValue(e, value);
        }

    }

    @Override
    protected IIssueId getIssueId()
    {
        // Issues raised by this analyzer use the directory cycle group's issue id.
        return DirectoryCycleGroup.ISSUE_ID;
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        // One job covers the whole workspace, and it is built again on each run so that its value
        // lists are bound to the given result.
        final DirectoryCyclesInModulesJob job = new DirectoryCyclesInModulesJob(getGroup(), result, getController(),
                getSoftwareSystem().getUniqueExistingChild(Workspace.class));

        job.start();
    }
}
