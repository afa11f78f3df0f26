/*
 * Detects dependency cycles between the directories of a C++ software system and records
 * directory-level metrics at system scope. The constructor fetches five metric descriptors;
 * runJobs then builds one DirectoryCyclesInSystemJob and starts it. The job gathers the
 * directories that contain components and registers them in its endpoint collector. It then builds
 * its dependency node set from that collector, so directories must be gathered before nodes are
 * created. Instability and dependency counts go to the inherited job, while abstractness and
 * distance values are stored in value lists the job owns.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.DirectoryDependencyEndpointCollector;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CyclesAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.size.CoreInternalDirectoryProcessor;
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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.cplusplus.model.analysis.CPlusPlusAnalyzerId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusProviderId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusMetricLevel;

import java.util.Collection;
import java.util.List;

public final class CPlusPlusDirectoryCyclesInSystemAnalyzerAdapter extends CyclesAnalyzerAdapter
{
    /**
     * Passed to the base constructor as this analyzer's identifier.
     */
    public static final IConfigurableAnalyzerId ID = CPlusPlusAnalyzerId.CPP_DIRECTORY_CYCLES_SYSTEM;

    /**
     * All five are fetched once in the constructor at the C++ directory level with system scope,
     * and every job this adapter starts reuses them.
     */
    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_abstractnessDescriptor;
    private final IMetricDescriptor m_distanceDescriptor;

    public CPlusPlusDirectoryCyclesInSystemAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        // Every descriptor comes from the metric provider registered for the C++ language
        // provider.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CPlusPlusProviderId.INSTANCE);

        m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM,
                CPlusPlusMetricLevel.CPP_DIRECTORY);
        m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM,
                CPlusPlusMetricLevel.CPP_DIRECTORY);

        m_instability = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INSTABILITY_SYSYTEM, CPlusPlusMetricLevel.CPP_DIRECTORY);

        m_abstractnessDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ABSTRACTNESS_SYSTEM,
                CPlusPlusMetricLevel.CPP_DIRECTORY);
        m_distanceDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_DISTANCE_SYSTEM, CPlusPlusMetricLevel.CPP_DIRECTORY);
    }

    private class DirectoryCyclesInSystemJob extends CyclesAnalyzerJob
    {
        /**
         * Filled only in getNamedElements and read in createNodeAdapterSet; if node adapters were
         * created first, this collector would still hold no directories.
         */
        private final DirectoryDependencyEndpointCollector m_collector = new DirectoryDependencyEndpointCollector();
        private final ValueList m_abstractness;
        private final ValueList m_distance;

        DirectoryCyclesInSystemJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(CPlusPlusDirectoryCyclesInSystemAnalyzerAdapter.this, group, result, controller);

            // These three descriptors go to the inherited job, while abstractness and distance are
            // stored through the setAbstractness and setDistance overrides below.
            setInstabilityMetric(m_instability);
            setNumberOfIncomingDependenciesMetric(m_numberOfIncomingDependencies);
            setNumberOfOutgoingDependenciesMetric(m_numberOfOutgoingDependencies);

            // One value list per metric, tied to this run's result, so the values passed to
            // setAbstractness and setDistance end up in that result.
            m_abstractness = createValueList(result, m_abstractnessDescriptor, null);
            m_distance = createValueList(result, m_distanceDescriptor, null);
        }

        @Override
        protected Collection<? extends NamedElement> getNamedElements()
        {
            // Visits the whole software system once to find the directories that contain
            // components, adds each one to the collector, and returns the same directories as the
            // elements the cycle search works on.
            final CoreInternalDirectoryProcessor processor = new CoreInternalDirectoryProcessor();
            getSoftwareSystem().accept(processor);
            processor.getDirectoriesWithComponents().forEach(d -> {
                m_collector.addDirectory(d);
            });
            return processor.getDirectoriesWithComponentsAsNamedElements();
        }

        @Override
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Collection<? extends NamedElement> elements)
        {
            assert elements != null : "Parameter 'elements' of method 'createNodeAdapterSet' must not be null";
            // Dependency endpoints are resolved through m_collector, which is why getNamedElements
            // must already have filled it.
            return new ParserDependencyNodeAdapterSet(getWorkerContext(), elements, m_collector, PE, PD);
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // Elements here are expected to be the directory paths returned by getNamedElements;
            // the types collected from that internal directory are returned as they are.
            assert namedElement != null && namedElement instanceof IDirectoryPath : "Unexpected class in method 'getTypes': " + namedElement;
            return CoreInternalDirectoryProcessor.collectTypesFromInternalDirectory((IDirectoryPath) namedElement);
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // Every cycle at this level is reported as a DirectoryCycleGroup for the software
            // system, with the criticality the caller passes in.
            return new DirectoryCycleGroup(null, getSoftwareSystem(), isCritical);
        }

        @Override
        protected boolean discardIfContainedInOneModule()
        {
            // Returns true unconditionally, so every cycle this job considers gets the same
            // answer.
            return true;
        }

        @Override
        protected void setDistance(NamedElement e, float value)
        {
            // Distance goes into the job's own value list, keyed by the directory element.
            m_distance.addValue(e, value);
        }

        @Override
        protected void setAbstractness(NamedElement e, float value)
        {
            // Works like setDistance but for abstractness, with one value per directory element.
            m_abstractness.addValue(e, value);
        }
    }

    @Override
    protected IIssueId getIssueId()
    {
        return DirectoryCycleGroup.ISSUE_ID;
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        // A new job is built on each run, so its collector and value lists start empty and are
        // bound to the given result.
        DirectoryCyclesInSystemJob job = new DirectoryCyclesInSystemJob(getGroup(), result, getController());
        job.start();
    }

}
