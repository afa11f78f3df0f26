/*
 * Runs cycle analysis on C++ directories inside modules and records module-level dependency
 * metrics for each directory. The constructor registers five directory-level metric descriptors
 * with the C++ metric provider, and runJobs builds one job on the system's workspace and starts
 * it. The job collects the directories that hold components from its scope and feeds each one into
 * a shared endpoint collector. It then builds parser dependency node adapters over those
 * directories, so getNamedElements must run before createNodeAdapterSet. Found cycles become
 * directory cycle groups, and abstractness and distance values go into value lists created for the
 * job's result.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis;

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
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.analysis.CPlusPlusAnalyzerId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusProviderId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusMetricLevel;

import java.util.Collection;
import java.util.List;

@SuppressWarnings("nls")
public final class CPlusPlusDirectoryCyclesInModulesAnalyzerAdapter extends CyclesAnalyzerAdapter
{
    /**
     * Analyzer id handed to the base adapter in the constructor.
     */
    public static final IConfigurableAnalyzerId ID = CPlusPlusAnalyzerId.CPP_DIRECTORY_CYCLES_MODULE;

    private class DirectoryCyclesInModulesJob extends CyclesAnalyzerJobOnModules
    {
        /**
         * Filled in getNamedElements and then passed to the node adapter set, so the set only sees
         * directories collected before it is built.
         */
        private DirectoryDependencyEndpointCollector m_collector = new DirectoryDependencyEndpointCollector();
        /**
         * Holds one abstractness value per directory element, written through setAbstractness.
         */
        private final ValueList m_abstractness;
        private final ValueList m_distance;

        DirectoryCyclesInModulesJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, Workspace workspace)
        {
            super(CPlusPlusDirectoryCyclesInModulesAnalyzerAdapter.this, group, result, controller, workspace);
            // The outer adapter's descriptors are wired in here so the base job can store
            // instability and dependency counts under the C++ directory metric level.
            setInstabilityMetric(m_instability);
            setNumberOfIncomingDependenciesMetric(m_numberOfIncomingDependencies);
            setNumberOfOutgoingDependenciesMetric(m_numberOfOutgoingDependencies);
            // Both value lists are tied to this run's result, so each new job starts with empty
            // lists.
            m_abstractness = createValueList(result, m_abstractnessDescriptor, null);
            m_distance = createValueList(result, m_distanceDescriptor, null);
        }

        @Override
        protected Language getLanguage()
        {
            return CPlusPlusLanguage.INSTANCE;
        }

        @Override
        protected Collection<? extends NamedElement> getNamedElements()
        {
            final CoreInternalDirectoryProcessor processor = new CoreInternalDirectoryProcessor();
            // The processor walks the whole scope first; its directory lists are only read after
            // accept returns.
            getScope().accept(processor);
            // Each directory with components is registered with the collector so dependency
            // endpoints can later be mapped back to it.
            processor.getDirectoriesWithComponents().forEach(d -> m_collector.addDirectory(d));
            return processor.getDirectoriesWithComponentsAsNamedElements();
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Collection<? extends NamedElement> elements)
        {
            assert elements != null : "Parameter 'elements' of method 'createNodeAdapterSet' must not be null";
            // Raw casts bridge the adapter set's concrete generic type to the declared return
            // type; the collector filled earlier is passed in.
            return (NodeAdapterSet)new ParserDependencyNodeAdapterSet(getWorkerContext(), (Collection)elements, m_collector, PE, PD);
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // Precondition: only directory paths arrive here, as produced by getNamedElements;
            // anything else fails the assertion when assertions are enabled.
            assert namedElement != null && namedElement instanceof IDirectoryPath : "Unexpected class in method 'getTypes': " + namedElement;
            return CoreInternalDirectoryProcessor.collectTypesFromInternalDirectory((IDirectoryPath)namedElement);
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // Each cycle group is bound to the current scope and carries the critical flag chosen
            // by the base job.
            return new DirectoryCycleGroup(null, getScope(), isCritical);
        }

        @Override
        protected boolean discardIfContainedInOneModule()
        {
            // Always false, so this job never asks the base class to discard a cycle through this
            // hook.
            return false;
        }

        @Override
        protected void setDistance(NamedElement e, float value)
        {
            // Stores the distance computed by the base job for element e in this result's distance
            // list.
            m_distance.addValue(e, value);
        }

        @Override
        protected void setAbstractness(NamedElement e, float value)
        {
            // Stores the abstractness computed by the base job for element e in this result's
            // abstractness list.
            m_abstractness.addValue(e, value);
        }
    }

    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_abstractnessDescriptor;
    private final IMetricDescriptor m_distanceDescriptor;

    public CPlusPlusDirectoryCyclesInModulesAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);
        // The metric provider for the C++ provider id comes from the installation's metrics
        // extension and is shared by all five descriptors below.
        MetricProvider mp = (getInstallation().getExtension(IMetricsProvider.class)).getMetricProvider(CPlusPlusProviderId.INSTANCE);

        // Each descriptor is added at the C++ directory level, or reused when the provider already
        // has it, so several adapters can request the same metric id.
        m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE,
                CPlusPlusMetricLevel.CPP_DIRECTORY);
        m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE,
                CPlusPlusMetricLevel.CPP_DIRECTORY);
        m_instability = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INSTABILITY_MODULE, CPlusPlusMetricLevel.CPP_DIRECTORY);
        m_abstractnessDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ABSTRACTNESS_MODULE, CPlusPlusMetricLevel.CPP_DIRECTORY);
        m_distanceDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_DISTANCE_MODULE, CPlusPlusMetricLevel.CPP_DIRECTORY);
    }

    @Override
    protected IIssueId getIssueId()
    {
        // Cycle issues from this adapter are reported under the directory cycle group issue id.
        return DirectoryCycleGroup.ISSUE_ID;
    }

    @Override
    public boolean canStoreResult()
    {
        return true;
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        // The workspace is looked up as the software system's unique existing child of that type
        // at the moment the job is created.
        DirectoryCyclesInModulesJob job = new DirectoryCyclesInModulesJob(getGroup(), result, getController(),
                getSoftwareSystem().getUniqueExistingChild(Workspace.class));
        // The job is started right after construction, with no further setup.
        job.start();
    }
}
