/*
 * Finds cycles between directories across the whole C# software system and records directory-level
 * dependency metrics for them. Only cycles that span more than one module are kept. The
 * constructor registers five metric descriptors with the system-scoped core ids, and each call to
 * runJobs starts one DirectoryCyclesInSystemJob. The job visits the software system itself to
 * gather directories with components and registers them with a
 * DirectoryDependencyEndpointCollector. It builds the dependency graph through that collector and
 * parents each cycle group by the software system. Unlike the per-module adapter, the job is built
 * without a workspace, does not override getLanguage, and discards cycles that lie inside one
 * module.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis;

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
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMetricLevel;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;

import java.util.Collection;
import java.util.List;

public final class CSharpDirectoryCyclesInSystemAnalyzerAdapter extends CyclesAnalyzerAdapter
{
    /**
     * This id is distinct from the per-module directory cycle analyzer's id, so the two analyzers
     * are configured and reported separately.
     */
    public static final IConfigurableAnalyzerId ID = CSharpAnalyzerId.CS_DIRECTORY_CYCLES_SYSTEM;

    private final IMetricDescriptor m_numberOfIncomingDependencies;
    private final IMetricDescriptor m_numberOfOutgoingDependencies;
    private final IMetricDescriptor m_instability;
    private final IMetricDescriptor m_abstractnessDescriptor;
    private final IMetricDescriptor m_distanceDescriptor;

    public CSharpDirectoryCyclesInSystemAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CSharpProviderId.INSTANCE);

        // The ids here are the system-scoped variants of the core metrics used by the module
        // adapter, and they are still attached to the C# directory level, so the two analyzers
        // produce values for the same directories under separate metrics.
        this.m_numberOfIncomingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM,
                CSharpMetricLevel.CS_DIRECTORY);
        this.m_numberOfOutgoingDependencies = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM,
                CSharpMetricLevel.CS_DIRECTORY);
        this.m_instability = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_INSTABILITY_SYSYTEM, CSharpMetricLevel.CS_DIRECTORY);
        this.m_abstractnessDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ABSTRACTNESS_SYSTEM, CSharpMetricLevel.CS_DIRECTORY);
        this.m_distanceDescriptor = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_DISTANCE_SYSTEM, CSharpMetricLevel.CS_DIRECTORY);
    }

    /**
     * The job extends CyclesAnalyzerJob rather than the module job base and takes no workspace,
     * since it always works on the software system as a whole.
     */
    private class DirectoryCyclesInSystemJob extends CyclesAnalyzerJob
    {
        /**
         * The collector is filled in getNamedElements and read in createNodeAdapterSet, so it
         * holds directories only if getNamedElements has already run on this job.
         */
        private final DirectoryDependencyEndpointCollector m_collector = new DirectoryDependencyEndpointCollector();
        private final ValueList m_abstractness;
        private final ValueList m_distance;

        DirectoryCyclesInSystemJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(CSharpDirectoryCyclesInSystemAnalyzerAdapter.this, group, result, controller);

            setInstabilityMetric(m_instability);
            setNumberOfIncomingDependenciesMetric(m_numberOfIncomingDependencies);
            setNumberOfOutgoingDependenciesMetric(m_numberOfOutgoingDependencies);

            // A new pair of value lists is created for each job from the result passed in, which
            // stores each run's abstractness and distance values in that run's result.
            m_abstractness = createValueList(result, m_abstractnessDescriptor, null);
            m_distance = createValueList(result, m_distanceDescriptor, null);
        }

        @Override
        protected Collection<? extends NamedElement> getNamedElements()
        {
            final CoreInternalDirectoryProcessor processor = new CoreInternalDirectoryProcessor();
            // The processor visits the whole software system, so directories from every module
            // become nodes of a single graph.
            getSoftwareSystem().accept(processor);
            // Every directory that is returned as an element is also registered with the
            // collector, which gives the node adapter set an endpoint for each node.
            processor.getDirectoriesWithComponents().forEach(d -> m_collector.addDirectory(d));
            return processor.getDirectoriesWithComponentsAsNamedElements();
        }

        @Override
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Collection<? extends NamedElement> elements)
        {
            assert elements != null : "Parameter 'elements' of method 'createNodeAdapterSet' must not be null";

            return new ParserDependencyNodeAdapterSet(getWorkerContext(), elements, m_collector, PE, PD);
        }

        @Override
        protected List<IType> getTypes(NamedElement namedElement)
        {
            // The assertion is checked only when assertions are enabled, and without it a
            // non-directory element fails at the cast with a ClassCastException.
            assert namedElement != null && namedElement instanceof IDirectoryPath : "Unexpected class in method 'getTypes': " + namedElement;
            return CoreInternalDirectoryProcessor.collectTypesFromInternalDirectory((IDirectoryPath)namedElement);
        }

        @Override
        protected AnalyzerCycleGroup createCycleGroup(boolean isCritical)
        {
            // Cycle groups are parented by the software system, which matches the system-wide scan
            // in getNamedElements.
            return new DirectoryCycleGroup(null, getSoftwareSystem(), isCritical);
        }

        @Override
        protected boolean discardIfContainedInOneModule()
        {
            // Returning true drops cycles whose directories all lie in one module, because the
            // per-module adapter already reports those cycles.
            return true;
        }

        @Override
        protected void setDistance(NamedElement e, float value)
        {
            // This method and setAbstractness are callbacks that the base job invokes per
            // directory, and each value is appended to the matching value list.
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
        return DirectoryCycleGroup.ISSUE_ID;
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        // One job is created and started on each call, so calling runJobs twice with the same
        // result adds a second job's values to it.
        final DirectoryCyclesInSystemJob job = new DirectoryCyclesInSystemJob(getGroup(), result, getController());
        job.start();
    }
}
