/*
 * Finds dependency cycles among TypeScript directories across the whole software system and
 * records per-directory dependency metrics. The constructor registers five directory-level metric
 * descriptors with the TypeScript metric provider: incoming and outgoing dependencies,
 * instability, abstractness and distance. The adapter fields holding them are shared by every job
 * that runJobs creates. In the job, getNamedElements gathers the directories that contain
 * components and fills the job's endpoint collector. createNodeAdapterSet then builds the
 * dependency graph over that same collector, so the collector must be filled first. Cycles become
 * DirectoryCycleGroup instances reported under DirectoryCycleGroup's issue id.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.analysis;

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
import com.landavex.sonargraph.languageprovider.typescript.model.element.TypescriptProviderId;
import com.landavex.sonargraph.languageprovider.typescript.model.system.TypescriptAnalyzerId;
import com.landavex.sonargraph.languageprovider.typescript.model.system.TypescriptMetricLevel;

import java.util.Collection;
import java.util.List;

public final class TypeScriptDirectoryCyclesInSystemAnalyzerAdapter extends CyclesAnalyzerAdapter
{
    /**
     * Passed to the base adapter in the constructor and identifies this analyzer's configuration.
     */
    public static final IConfigurableAnalyzerId ID = TypescriptAnalyzerId.TYPESCRIPT_DIRECTORY_CYCLES_SYSTEM;

    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_abstractnessDescriptor;
    private final IMetricDescriptor m_distanceDescriptor;

    public TypeScriptDirectoryCyclesInSystemAnalyzerAdapter(final IAnalyzerController controller)
    {
        super(controller, ID);

        // All five descriptors below come from this one TypeScript metric provider and are
        // attached at the TypeScript directory metric level.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(TypescriptProviderId.INSTANCE);

        m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM,
                TypescriptMetricLevel.TYPESCRIPT_DIRECTORY);
        m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM,
                TypescriptMetricLevel.TYPESCRIPT_DIRECTORY);

        m_instability = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INSTABILITY_SYSYTEM, TypescriptMetricLevel.TYPESCRIPT_DIRECTORY);

        m_abstractnessDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ABSTRACTNESS_SYSTEM,
                TypescriptMetricLevel.TYPESCRIPT_DIRECTORY);

        m_distanceDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_DISTANCE_SYSTEM, TypescriptMetricLevel.TYPESCRIPT_DIRECTORY);
    }

    /**
     * Runs one analysis pass; its collector and value lists belong to this job alone.
     */
    private class DirectoryCyclesInSystemJob extends CyclesAnalyzerJob
    {
        /**
         * Starts empty; getNamedElements adds the directories and createNodeAdapterSet hands it to
         * the node adapter set.
         */
        private final DirectoryDependencyEndpointCollector m_collector = new DirectoryDependencyEndpointCollector();
        private final ValueList m_abstractness;
        private final ValueList m_distance;

        DirectoryCyclesInSystemJob(final AnalyzerGroup group, final AnalyzerResult result, final IAnalyzerController controller)
        {
            super(TypeScriptDirectoryCyclesInSystemAnalyzerAdapter.this, group, result, controller);

            // Instability and both dependency counts are handed to the base job through setters,
            // while abstractness and distance reach this job through the setAbstractness and
            // setDistance overrides below.
            setInstabilityMetric(m_instability);
            setNumberOfIncomingDependenciesMetric(m_numberOfIncomingDependencies);
            setNumberOfOutgoingDependenciesMetric(m_numberOfOutgoingDependencies);

            // Both lists are created on the analyzer result, so values added during the run end up
            // in that result.
            m_abstractness = createValueList(result, m_abstractnessDescriptor, null);
            m_distance = createValueList(result, m_distanceDescriptor, null);
        }

        @Override
        protected Collection<? extends NamedElement> getNamedElements()
        {
            final CoreInternalDirectoryProcessor processor = new CoreInternalDirectoryProcessor();
            // Visiting the software system with the processor is what fills its directory lists;
            // they are empty until this accept call.
            getSoftwareSystem().accept(processor);

            // Each directory must be in the collector before createNodeAdapterSet runs, so that
            // dependency endpoints can be matched to these directories.
            processor.getDirectoriesWithComponents().forEach(d -> m_collector.addDirectory(d));

            // These directories are the graph nodes; getTypes later receives each of them back.
            return processor.getDirectoriesWithComponentsAsNamedElements();
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
        @Override
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(final Collection<? extends NamedElement> elements)
        {
            assert elements != null : "Parameter 'elements' of method 'createNodeAdapterSet' must not be null";

            // The raw casts let the directory elements and the directory collector pass the
            // parameter types of ParserDependencyNodeAdapterSet; PE and PD are passed through
            // unchanged.
            return (NodeAdapterSet) new ParserDependencyNodeAdapterSet(getWorkerContext(), (Collection) elements,
                    (DependencyEndpointCollector) m_collector, PE, PD);
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // Only directory paths reach here, because getNamedElements returns only directories;
            // the cast below relies on this.
            assert namedElement != null && namedElement instanceof IDirectoryPath : "Unexpected class in method 'getTypes': " + namedElement;
            return CoreInternalDirectoryProcessor.collectTypesFromInternalDirectory((IDirectoryPath) namedElement);
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // Each cycle group is created against the software system, with the criticality chosen
            // by the base job.
            return new DirectoryCycleGroup(null, getSoftwareSystem(), isCritical);
        }

        @Override
        protected boolean discardIfContainedInOneModule()
        {
            // Returns true for every directory cycle of this analyzer, so the base job's
            // single-module discard condition is always switched on.
            return true;
        }

        @Override
        protected void setDistance(final NamedElement e, final float value)
        {
            // Stores the value for the given directory in the distance list created on the
            // analyzer result.
            m_distance.addValue(e, value);
        }

        @Override
        protected void setAbstractness(final NamedElement e, final float value)
        {
            m_abstractness.addValue(e, value);
        }
    }

    @Override
    protected IIssueId getIssueId()
    {
        // The same issue id as the cycle groups produced by createCycleGroup.
        return DirectoryCycleGroup.ISSUE_ID;
    }

    @Override
    protected void runJobs(final AnalyzerResult result)
    {
        // One job covers the whole system, so the result is shared by a single job and its value
        // lists.
        final DirectoryCyclesInSystemJob job = new DirectoryCyclesInSystemJob(getGroup(), result, getController());
        job.start();
    }
}
