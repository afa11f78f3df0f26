/*
 * Finds dependency cycles between C# directories inside modules and records directory-level module
 * metrics: incoming and outgoing dependency counts, instability, abstractness and distance. The
 * constructor registers the metric descriptors with the C# metric provider. runJobs then starts
 * one job over the system's workspace. That job gathers the directories that hold components and
 * registers each one with an endpoint collector, which the dependency node adapter set later
 * reads. The base job class does the cycle detection and hands computed values back through the
 * overridden hooks. Since the collector is only filled inside getNamedElements, that method has to
 * run before createNodeAdapterSet.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis;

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
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMetricLevel;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;

import java.util.Collection;
import java.util.List;

public final class CSharpDirectoryCyclesInModulesAnalyzerAdapter extends CyclesAnalyzerAdapter
{
    /**
     * The identifier goes to the superclass constructor, which ties this adapter to its
     * configurable C# analyzer entry.
     */
    public static final IConfigurableAnalyzerId ID = CSharpAnalyzerId.CS_DIRECTORY_CYCLES_MODULE;

    /**
     * The descriptors are resolved once per adapter and read by the inner job, which is non-static
     * so it can reach them directly.
     */
    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_abstractnessDescriptor;
    private final IMetricDescriptor m_distanceDescriptor;

    public CSharpDirectoryCyclesInModulesAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        // Every descriptor is requested from the C# provider's MetricProvider at the CS_DIRECTORY
        // level, so all values attach to directories rather than to types.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CSharpProviderId.INSTANCE);
        this.m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE,
                CSharpMetricLevel.CS_DIRECTORY);
        this.m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE,
                CSharpMetricLevel.CS_DIRECTORY);
        this.m_instability = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INSTABILITY_MODULE, CSharpMetricLevel.CS_DIRECTORY);
        this.m_abstractnessDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ABSTRACTNESS_MODULE,
                CSharpMetricLevel.CS_DIRECTORY);
        this.m_distanceDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_DISTANCE_MODULE, CSharpMetricLevel.CS_DIRECTORY);
    }

    /**
     * Each run gets a new job, so the collector and value lists below belong to that single
     * analysis run.
     */
    private class DirectoryCyclesInModulesJob extends CyclesAnalyzerJobOnModules
    {
        /**
         * This collector is filled in getNamedElements and then passed to the node adapter set, so
         * endpoints can only be tied to directories added there.
         */
        private final DirectoryDependencyEndpointCollector m_collector = new DirectoryDependencyEndpointCollector();
        private final ValueList m_abstractness;
        private final ValueList m_distance;

        DirectoryCyclesInModulesJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, Workspace workspace)
        {
            super(CSharpDirectoryCyclesInModulesAnalyzerAdapter.this, group, result, controller, workspace);

            // Instability and the two dependency counts are handed to the base class to store.
            // Abstractness and distance are instead written by this class through setAbstractness
            // and setDistance.
            setInstabilityMetric(m_instability);
            setNumberOfIncomingDependenciesMetric(m_numberOfIncomingDependencies);
            setNumberOfOutgoingDependenciesMetric(m_numberOfOutgoingDependencies);

            // The value lists are created against the result passed in, so recorded abstractness
            // and distance values end up in that AnalyzerResult.
            m_abstractness = createValueList(result, m_abstractnessDescriptor, null);
            m_distance = createValueList(result, m_distanceDescriptor, null);
        }

        @Override
        protected Language getLanguage()
        {
            return CSharpLanguage.INSTANCE;
        }

        @Override
        protected Collection<? extends NamedElement> getNamedElements()
        {
            final CoreInternalDirectoryProcessor processor = new CoreInternalDirectoryProcessor();
            // The processor walks the current scope as a visitor; its directory lists are only
            // filled after accept returns.
            getScope().accept(processor);
            // Each directory that contains components is registered with the shared collector
            // before the same set is returned as named elements.
            processor.getDirectoriesWithComponents().forEach(d -> m_collector.addDirectory(d));
            return processor.getDirectoriesWithComponentsAsNamedElements();
        }

        @Override
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Collection<? extends NamedElement> elements)
        {
            assert elements != null : "Parameter 'elements' of method 'createNodeAdapterSet' must not be null";
            // The adapter set is built from the elements given, the worker context and the
            // collector filled earlier.
            return new ParserDependencyNodeAdapterSet(getWorkerContext(), elements, m_collector, PE, PD);
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // The cast assumes that every element came from getNamedElements, which returns
            // directories, so each one is an IDirectoryPath.
            assert namedElement != null && namedElement instanceof IDirectoryPath : "Unexpected class in method 'getTypes': " + namedElement;
            return CoreInternalDirectoryProcessor.collectTypesFromInternalDirectory((IDirectoryPath)namedElement);
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // The cycle group is created for the current scope and carries the criticality flag
            // passed in by the base class.
            return new DirectoryCycleGroup(null, getScope(), isCritical);
        }

        @Override
        protected boolean discardIfContainedInOneModule()
        {
            return false;
        }

        @Override
        protected void setDistance(NamedElement e, float value)
        {
            // The value is stored per element in the distance list bound to this run's result.
            m_distance.addValue(e, value);
        }

        @Override
        protected void setAbstractness(NamedElement e, float value)
        {
            m_abstractness.addValue(e, value);
        }
    }

    @Override
    protected IIssueId getIssueId()
    {
        // Issues from this analyzer use the same issue id that DirectoryCycleGroup defines.
        return DirectoryCycleGroup.ISSUE_ID;
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        // The job runs against the software system's single unique Workspace child and writes into
        // the result passed in.
        final DirectoryCyclesInModulesJob job = new DirectoryCyclesInModulesJob(getGroup(), result, getController(),
                getSoftwareSystem().getUniqueExistingChild(Workspace.class));
        job.start();
    }
}
