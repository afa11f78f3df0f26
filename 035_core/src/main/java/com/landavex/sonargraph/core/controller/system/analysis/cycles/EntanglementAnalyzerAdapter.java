/*
 * Computes entanglement metrics for a software system from the results of cycle analyzers that
 * have already run. runJobs gathers the required results of cycle and cycle-metric analyzers at or
 * above the current execution level and starts a job with them. The job first turns the
 * source-file participation of component and logical top-level cycle groups into lines-of-code
 * totals and percentages, split into all, critical, ignored and to-fix files. It then blends
 * primary and secondary relative cyclicity values into a relative entanglement value for the
 * system and for each module. The constructor registers the metric descriptors, and the inner job
 * reads them through the outer instance.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.SizeComputationUtility;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.RelativeCyclicityMetricIds;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssueSourceFilesParticipationInfo;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analyzer adapter that does no cycle detection itself; it only aggregates values that other cycle
 * analyzers have stored. canStoreResult returns true, so its result may be persisted.
 */
public final class EntanglementAnalyzerAdapter extends AnalyzerAdapter
{
    /**
     * Identifier passed to the superclass constructor. The controller uses it to refer to this
     * analyzer.
     */
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.ENTANGLEMENT;

    private static final Logger LOGGER = LoggerFactory.getLogger(EntanglementAnalyzerAdapter.class);

    /**
     * Largest value of getLinesOfCodeOfInvolvedSourceFiles over all cycle groups seen in the
     * participation info. It stays 0 if every group reports 0.
     */
    private final IMetricDescriptor m_biggestCycleLoc;
    /**
     * Each lines-of-code metric comes as a pair: an absolute count and a percentage of the fully
     * analyzed lines of the system. The Critical variants only count files of cycle groups whose
     * isCritical returns true.
     */
    private final IMetricDescriptor m_entangledLinesOfCodePercent;
    private final IMetricDescriptor m_entangledLinesOfCode;
    private final IMetricDescriptor m_entangledLinesOfCodeCriticalPercent;
    private final IMetricDescriptor m_entangledLinesOfCodeCritical;
    /**
     * Ignored variants count only files of cycle groups whose resolution is an IgnoreDefinition.
     * Their files are always a subset of the files behind the unsuffixed metrics.
     */
    private final IMetricDescriptor m_entangledLinesOfCodePercentIgnored;
    private final IMetricDescriptor m_entangledLinesOfCodeIgnored;
    private final IMetricDescriptor m_entangledLinesOfCodeCriticalPercentIgnored;
    private final IMetricDescriptor m_entangledLinesOfCodeCriticalIgnored;
    /**
     * ToFix variants count only files of cycle groups whose resolution is a TaskDefinition.
     */
    private final IMetricDescriptor m_entangledLinesOfCodePercentToFix;
    private final IMetricDescriptor m_entangledLinesOfCodeToFix;
    private final IMetricDescriptor m_entangledLinesOfCodeCriticalPercentToFix;
    private final IMetricDescriptor m_entangledLinesOfCodeCriticalToFix;
    /**
     * System-level relative entanglement, written by calculateRelativeEntanglementSystem.
     */
    private final IMetricDescriptor m_entanglement;
    /**
     * Uses the same metric id as m_entanglement but at module level, so the two descriptors differ
     * only by level. It is written once per module by calculateRelativeEntanglementModule.
     */
    private final IMetricDescriptor m_moduleEntanglement;

    public EntanglementAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        // All descriptors come from the core metric provider, taken from the installation's
        // IMetricsProvider extension.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        // Every descriptor except the last one is registered at SYSTEM level, because the
        // lines-of-code metrics are stored on the software system only.
        m_biggestCycleLoc = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_BIGGEST_CYCLE_LOC, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodePercent = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_PERCENT,
                CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCode = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeCriticalPercent = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_PERCENT, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeCritical = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE,
                CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodePercentIgnored = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_PERCENT_IGNORED, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeIgnored = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_IGNORED,
                CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeCriticalPercentIgnored = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_PERCENT_IGNORED, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeCriticalIgnored = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_IGNORED, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodePercentToFix = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_PERCENT_TO_FIX, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeToFix = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_TO_FIX,
                CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeCriticalPercentToFix = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_PERCENT_TO_FIX, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeCriticalToFix = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_TO_FIX, CoreMetricLevel.SYSTEM);
        m_entanglement = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_RELATIVE_ENTANGLEMENT, CoreMetricLevel.SYSTEM);
        // Second registration of CORE_RELATIVE_ENTANGLEMENT, this time at MODULE level, so
        // per-module values have their own descriptor.
        m_moduleEntanglement = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_RELATIVE_ENTANGLEMENT, CoreMetricLevel.MODULE);
    }

    /**
     * Decides which earlier results the job depends on. Only analyzers in the CYCLES or
     * CYCLE_METRICS groups are considered. Of those, only analyzers whose execution level ordinal
     * is not lower than the controller's current level are kept. For each kept analyzer, its
     * result is added to requiredResults.
     */
    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        final IAnalyzerController controller = getController();
        boolean isLogicalToplevelElementCyclesAnalyzerActive = false;
        final Collection<AnalyzerResult> requiredResults = new ArrayList<>();
        // The level is read once and compared by enum ordinal in the loop. For example, an
        // analyzer whose level ordinal is 2 is kept when the current ordinal is 1 or 2, and
        // dropped when it is 3.
        final AnalyzerExecutionLevel currentLevel = controller.getAnalyzerExecutionLevel();
        for (final IAnalyzerId nextId : controller.getCurrentlyAvailableAnalyzerIds())
        {
            if (nextId.getGroup() == AnalyzerGroup.CYCLES || nextId.getGroup() == AnalyzerGroup.CYCLE_METRICS)
            {
                if (nextId.getExecutionLevel().ordinal() >= currentLevel.ordinal())
                {
                    // The logical top-level element cycles analyzer is the only one that gets an
                    // extra check. If its adapter reports it cannot run, continue skips it. Its
                    // result is then not required, and the flag stays false, so the job computes
                    // primary cyclicity from component metrics alone.
                    if (nextId == CoreAnalyzerId.LOGICAL_TOPLEVEL_ELEMENT_CYCLES)
                    {
                        final LogicalToplevelElementCyclesAnalyzerAdapter logicalToplevelElementCyclesAnalyzerAdapter = controller
                                .getAnalyzerAdapter(LogicalToplevelElementCyclesAnalyzerAdapter.class);
                        assert logicalToplevelElementCyclesAnalyzerAdapter != null : "Parameter 'logicalToplevelElementCyclesAnalyzerAdapter' of method 'runJobs' must not be null";

                        if (!logicalToplevelElementCyclesAnalyzerAdapter.canRun())
                        {
                            continue;
                        }

                        // The flag is set only after canRun succeeded. It later tells the job to
                        // read and average in the logical top-level cyclicity metrics.
                        isLogicalToplevelElementCyclesAnalyzerActive = true;
                    }

                    requiredResults.add(controller.getResultFor(nextId));
                }
            }
        }

        // The job gets the collected results and the flag. Its constructor stores the flag and
        // logs each required result id at debug level.
        final EntanglementAnalyzerJob job = new EntanglementAnalyzerJob(getGroup(),
                result,
                getController(),
                requiredResults,
                isLogicalToplevelElementCyclesAnalyzerActive);
        job.start();
    }

    @Override
    public boolean canStoreResult()
    {
        return true;
    }

    /**
     * Background job holding the computation. Its only own state is the flag; the descriptors it
     * writes into come from the enclosing adapter.
     */
    private final class EntanglementAnalyzerJob extends AnalyzerJob
    {
        /**
         * When true, both relative entanglement calculations require the logical top-level
         * cyclicity metric. If that metric is then missing, the system calculation stores nothing
         * and the affected module is skipped.
         */
        private final boolean m_isLogicalToplevelElementCyclesAnalyzerActive;

        private EntanglementAnalyzerJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller,
                Collection<AnalyzerResult> requiredResults, boolean isLogicalToplevelElementCyclesAnalyzerActive)
        {
            super(group, result, controller, requiredResults);

            m_isLogicalToplevelElementCyclesAnalyzerActive = isLogicalToplevelElementCyclesAnalyzerActive;

            // The guard avoids building one debug string per required result when debug logging is
            // off.
            if (LOGGER.isDebugEnabled())
            {
                requiredResults.forEach(r -> LOGGER.debug("Entanglement analyzer requires: " + r.getId()));
            }
        }

        /**
         * Picks the participation info from the required results of the system and module
         * component cycle analyzers and the logical top-level element cycles analyzer. Each result
         * contributes at most one info, through getUniqueChild. The initial capacity of 2 is only
         * a sizing hint. The list keeps the order of getRequiredResults.
         */
        List<CycleGroupIssueSourceFilesParticipationInfo> getSourceFileParticipationInfo(IWorkerContext wo)
        {
            assert wo != null : "Parameter 'wo' of method 'getSourceFileParticipationInfo' must not be null";

            final List<CycleGroupIssueSourceFilesParticipationInfo> info = new ArrayList<>(2);
            for (final AnalyzerResult nextResult : getRequiredResults())
            {
                // On cancellation it returns an empty list instead of a partial one. internalRun
                // treats an empty list as nothing to aggregate.
                if (getWorkerContext().hasBeenCanceled())
                {
                    return Collections.emptyList();
                }
                final IAnalyzerId nextAnalyzerId = nextResult.getId();
                if (CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM.equals(nextAnalyzerId)
                        || CoreAnalyzerId.COMPONENT_CYCLES_MODULE.equals(nextAnalyzerId)
                        || CoreAnalyzerId.LOGICAL_TOPLEVEL_ELEMENT_CYCLES.equals(nextAnalyzerId))
                {
                    final CycleGroupIssueSourceFilesParticipationInfo nextInfo = nextResult
                            .getUniqueChild(CycleGroupIssueSourceFilesParticipationInfo.class);
                    // An info is used only if it exists and isProcessed returns true. Infos that
                    // are missing or unprocessed are left out silently.
                    if (nextInfo != null && nextInfo.isProcessed())
                    {
                        LOGGER.debug("Using cycle source file info: " + nextAnalyzerId);
                        info.add(nextInfo);
                    }
                }
            }

            return info;
        }

        /**
         * Relative entanglement of the whole system. The primary part is the mean of the component
         * cyclicity and, when the flag is set, the logical top-level cyclicity. The secondary part
         * is the mean of the average relative cyclicity of each language-provided metric set whose
         * element count is above 1. Example: component 20 and logical 10 give primary 15.
         * Secondary values 30 and 50 give 40. The stored value is 0.6*15 + 0.4*40 = 25.
         */
        private void calculateRelativeEntanglementSystem(IWorkerContext wo, SoftwareSystem system, IMetricAccessor metricAccessor,
                Set<RelativeCyclicityMetricIds> relativeCyclicityMetricIds, AnalyzerResult result)
        {
            assert wo != null : "Parameter 'workerContext' of method 'calculateRelativeEntanglementSystem' must not be null";
            assert system != null : "Parameter 'softwareSystem' of method 'calculateRelativeEntanglementSystem' must not be null";
            assert metricAccessor != null : "Parameter 'metricAccessor' of method 'calculateRelativeEntanglementSystem' must not be null";
            assert relativeCyclicityMetricIds != null : "Parameter 'relativeCyclicityMetricIds' of method 'calculateRelativeEntanglementSystem' must not be null";
            assert result != null : "Parameter 'result' of method 'calculateRelativeEntanglementSystem' must not be null";

            //component cyles
            final Number relativeCyclicityComponentsSystem = metricAccessor.getMetricValue(system, system,
                    CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS);
            // Without the component cyclicity there is no primary part, so the method logs an
            // error and stores no system entanglement at all.
            if (relativeCyclicityComponentsSystem == null)
            {
                LOGGER.error("Metric '" + CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS + " (System)' is missing");
                return;
            }

            final Number relativeCyclicityLogicalToplevelElementsSystem;
            if (m_isLogicalToplevelElementCyclesAnalyzerActive)
            {
                relativeCyclicityLogicalToplevelElementsSystem = metricAccessor.getMetricValue(system, system,
                        CoreMetricId.CORE_RELATIVE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT);

                // When the logical analyzer was active, its metric is mandatory too; a missing
                // value aborts the same way.
                if (relativeCyclicityLogicalToplevelElementsSystem == null)
                {
                    LOGGER.error("Metric '" + CoreMetricId.CORE_RELATIVE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT + " (System)' is missing");
                    return;
                }
            }
            else
            {
                relativeCyclicityLogicalToplevelElementsSystem = null;
            }
            float sumOfRelativeCyclicityPrimaryCycles = relativeCyclicityComponentsSystem.floatValue();
            // Starts at 1 because the component value is always part of the sum once this point is
            // reached. It becomes 2 only when the logical value is added.
            int contributionsPrimaryCycles = 1;

            LOGGER.debug("Metric '" + CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS + " (System)' added to sum of relative cyclicities: "
                    + relativeCyclicityComponentsSystem.floatValue());

            if (relativeCyclicityLogicalToplevelElementsSystem != null)
            {
                sumOfRelativeCyclicityPrimaryCycles = sumOfRelativeCyclicityPrimaryCycles
                        + relativeCyclicityLogicalToplevelElementsSystem.floatValue();
                contributionsPrimaryCycles++;

                LOGGER.debug("Metric '" + CoreMetricId.CORE_RELATIVE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT
                        + " (System)' added to sum of relative cyclicities: " + relativeCyclicityLogicalToplevelElementsSystem.floatValue());
            }

            // Divides by 1 or 2. For example, a component value of 20 alone stays 20, while 20 and
            // 10 give 15.
            final float relativeCyclicityPrimaryCycles = sumOfRelativeCyclicityPrimaryCycles / contributionsPrimaryCycles;

            //secondary cycles
            float sumOfRelativeCyclicitySecondaryCycles = 0.0f;
            // Counts only the metric sets that actually contributed, so skipped or missing sets do
            // not lower the mean.
            int contributionsSecondaryCycles = 0;
            for (final RelativeCyclicityMetricIds nextMetrics : relativeCyclicityMetricIds)
            {
                // Returning on cancel leaves the system entanglement unstored.
                if (wo.hasBeenCanceled())
                {
                    return;
                }

                final Number nextNumberOfElementsMetricValue = metricAccessor.getMetricValue(system, system,
                        nextMetrics.getNumberOfElementsMetricId());
                if (nextNumberOfElementsMetricValue == null)
                {
                    LOGGER.error("Metric '" + nextMetrics.getNumberOfElementsMetricId() + " (System)' is missing");
                    continue;
                }

                // Sets whose element count is 0 or 1 are skipped and do not count as a
                // contribution. For example, counts of 1 and 5 leave only the second set in the
                // mean.
                if (nextNumberOfElementsMetricValue.intValue() <= 1)
                {
                    continue;
                }

                // At system level the averaged relative cyclicity id is read. The module
                // calculation reads the plain relative cyclicity id instead.
                final Number nextAverageRelativeCyclicityMetricValue = metricAccessor.getMetricValue(system, system,
                        nextMetrics.getAverageRelativeCyclicityMetricId());
                if (nextAverageRelativeCyclicityMetricValue == null)
                {
                    LOGGER.error("Metric '" + nextMetrics.getAverageRelativeCyclicityMetricId() + " (System)' is missing");
                    continue;
                }

                sumOfRelativeCyclicitySecondaryCycles += nextAverageRelativeCyclicityMetricValue.floatValue();
                contributionsSecondaryCycles++;

                LOGGER.debug("Metric '" + nextMetrics.getAverageRelativeCyclicityMetricId()
                        + " (System)' added to sum of relative cyclicities: " + nextAverageRelativeCyclicityMetricValue.floatValue());
            }

            // The guard avoids dividing 0.0f by 0, which would yield NaN. When no set contributes,
            // the primary value is stored unweighted.
            if (contributionsSecondaryCycles > 0)
            {
                final float relativeCyclicitySecondaryCycles = sumOfRelativeCyclicitySecondaryCycles / contributionsSecondaryCycles;

                // The weights 0.6 and 0.4 add up to 1, so equal primary and secondary values are
                // stored unchanged. For example, 30 and 30 give 30.
                final float averageRelativeCyclicity = (relativeCyclicityPrimaryCycles * 0.6f) + (relativeCyclicitySecondaryCycles * 0.4f);
                storeMetricValue(result, system, averageRelativeCyclicity, m_entanglement);
            }
            else
            {
                storeMetricValue(result, system, relativeCyclicityPrimaryCycles, m_entanglement);
            }
        }

        /**
         * Same blend as the system calculation, repeated for each Module child of the Workspace
         * and stored with the module-level descriptor. Failures are local: a missing component or
         * required logical metric skips only that module. Example: component 40 and logical 20
         * give a primary value of 30. With no secondary contributions, 30 is stored for that
         * module.
         */
        private void calculateRelativeEntanglementModule(IWorkerContext wo, SoftwareSystem system, IMetricAccessor metricAccessor,
                Set<RelativeCyclicityMetricIds> relativeCyclicityMetricIds, AnalyzerResult result)
        {
            assert wo != null : "Parameter 'workerContext' of method 'calculateRelativeEntanglementModule' must not be null";
            assert system != null : "Parameter 'softwareSystem' of method 'calculateRelativeEntanglementModule' must not be null";
            assert metricAccessor != null : "Parameter 'metricAccessor' of method 'calculateRelativeEntanglementModule' must not be null";
            assert relativeCyclicityMetricIds != null : "Parameter 'relativeCyclicityMetricIds' of method 'calculateRelativeEntanglementModule' must not be null";
            assert result != null : "Parameter 'result' of method 'calculateRelativeEntanglementModule' must not be null";

            for (final Module module : system.getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                // A cancel ends the whole loop, so modules handled before it keep their stored
                // values and the rest get none.
                if (wo.hasBeenCanceled())
                {
                    return;
                }

                LOGGER.debug("Calculating relative entanglement for module {}", module.getShortName());

                final Number relativeCyclicityComponentsModule = metricAccessor.getMetricValue(system, module,
                        CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS);
                if (relativeCyclicityComponentsModule == null)
                {
                    LOGGER.error("Mising module metric {}", CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS);
                    continue;
                }

                LOGGER.debug("Metric '" + CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS + " (Module)' added to sum of relative cyclicities: "
                        + relativeCyclicityComponentsModule.floatValue());

                final Number relativeCyclicityLogicalToplevelElementsModule;
                if (m_isLogicalToplevelElementCyclesAnalyzerActive)
                {
                    relativeCyclicityLogicalToplevelElementsModule = metricAccessor.getMetricValue(system, module,
                            CoreMetricId.CORE_RELATIVE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT);
                    if (relativeCyclicityLogicalToplevelElementsModule == null)
                    {
                        LOGGER.error("Metric '" + CoreMetricId.CORE_RELATIVE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT + " (Md)' is missing");
                        continue;
                    }

                    LOGGER.debug("Metric '" + CoreMetricId.CORE_RELATIVE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT
                            + " (Module)' added to sum of relative cyclicities: " + relativeCyclicityLogicalToplevelElementsModule.floatValue());
                }
                else
                {
                    relativeCyclicityLogicalToplevelElementsModule = null;
                }

                // Starts from the component value. If a logical value exists, the sum is halved
                // below, so 40 and 20 become 30.
                float relativeCyclicityModuleRealCycles = relativeCyclicityComponentsModule.floatValue();

                if (relativeCyclicityLogicalToplevelElementsModule != null)
                {
                    relativeCyclicityModuleRealCycles += relativeCyclicityLogicalToplevelElementsModule.floatValue();
                    relativeCyclicityModuleRealCycles /= 2;
                }

                //secondary cycles
                int contributionsSecondaryCycles = 0;
                float sumOfRelativeCyclicitySecondaryCycles = 0.0f;
                for (final RelativeCyclicityMetricIds nextMetrics : relativeCyclicityMetricIds)
                {
                    if (wo.hasBeenCanceled())
                    {
                        return;
                    }

                    final Number nextNumberOfElementsMetricValue = metricAccessor.getMetricValue(system, module,
                            nextMetrics.getNumberOfElementsMetricId());
                    if (nextNumberOfElementsMetricValue == null)
                    {
                        LOGGER.error("Metric '" + nextMetrics.getNumberOfElementsMetricId() + " (Module)' is missing");
                        continue;
                    }

                    // Same rule as at system level: a module set with at most one element does not
                    // contribute.
                    if (nextNumberOfElementsMetricValue.intValue() <= 1)
                    {
                        continue;
                    }

                    // Per-module secondary values come from the relative cyclicity id, not from
                    // the averaged one used for the system.
                    final Number nextRelativeCyclicityMetricValue = metricAccessor.getMetricValue(system, module,
                            nextMetrics.getRelativeCyclicityMetricId());
                    if (nextRelativeCyclicityMetricValue == null)
                    {
                        LOGGER.error("Metric '" + nextMetrics.getRelativeCyclicityMetricId() + " (Module)' is missing");
                        continue;
                    }

                    sumOfRelativeCyclicitySecondaryCycles += nextRelativeCyclicityMetricValue.floatValue();
                    contributionsSecondaryCycles++;

                    LOGGER.debug("Metric '" + nextMetrics.getRelativeCyclicityMetricId() + " (Module)' added to sum of relative cyclicities: "
                            + nextRelativeCyclicityMetricValue.floatValue());
                }

                // Same zero-contribution guard as at system level, here applied per module.
                if (contributionsSecondaryCycles > 0)
                {
                    final float relativeCyclicitySecondaryCycles = sumOfRelativeCyclicitySecondaryCycles / contributionsSecondaryCycles;

                    final float averageRelativeCyclicity = (relativeCyclicityModuleRealCycles * 0.6f) + (relativeCyclicitySecondaryCycles * 0.4f);
                    storeMetricValue(result, module, averageRelativeCyclicity, m_moduleEntanglement);
                }
                else
                {
                    storeMetricValue(result, module, relativeCyclicityModuleRealCycles, m_moduleEntanglement);
                }
            }
        }

        /**
         * Runs in two phases. First come the lines-of-code metrics, which are only stored when the
         * fully analyzed line count exists and is positive and some participation info was found.
         * Second, the relative entanglement is computed for the system, then for the modules. This
         * happens even when the first phase stored nothing. A cancel inside the first phase's
         * loops returns from the whole method, so the second phase is skipped too.
         */
        @Override
        protected void internalRun()
        {
            // The metric accessor reads values that earlier analyzers stored. Every lookup below
            // goes through it.
            final IMetricAccessor metricAccessor = getInstallation().getExtension(IMetricAccessor.class);

            final SoftwareSystem softwareSystem = getSoftwareSystem();
            final IWorkerContext workerContext = getWorkerContext();
            final AnalyzerResult result = getResult();

            final Number fullyAnalyzedLocValueSystem = metricAccessor.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM,
                    CoreMetricId.CORE_LINES_OF_CODE_FULLY_ANALYZED, false);
            if (fullyAnalyzedLocValueSystem != null)
            {
                final int fullyAnalyzedLocSystem = fullyAnalyzedLocValueSystem.intValue();
                // The fully analyzed line count is the second argument of every percentage call
                // below, so values of zero or less are excluded before any of them run.
                if (fullyAnalyzedLocSystem > 0)
                {
                    // Sets let a file that takes part in several cycle groups be passed only once
                    // to computeLinesOfCode. For example, a file in two groups, one of them
                    // critical, appears once in entangledSources and once in
                    // criticallyEntangledSources.
                    final Set<SourceFile> criticallyEntangledSources = new THashSet<>();
                    final Set<SourceFile> entangledSources = new THashSet<>();
                    final Set<SourceFile> criticallyEntangledSourcesIgnored = new THashSet<>();
                    final Set<SourceFile> entangledSourcesIgnored = new THashSet<>();
                    final Set<SourceFile> criticallyEntangledSourcesToFix = new THashSet<>();
                    final Set<SourceFile> entangledSourcesToFix = new THashSet<>();

                    // Running maximum over all cycle groups of all infos, starting at 0.
                    int biggestCycleLoc = 0;
                    final List<CycleGroupIssueSourceFilesParticipationInfo> sourceFileParticipationInfo = getSourceFileParticipationInfo(
                            workerContext);

                    // With no usable info, none of the lines-of-code metrics is stored, not even
                    // zero values.
                    if (!sourceFileParticipationInfo.isEmpty())
                    {
                        for (final CycleGroupIssueSourceFilesParticipationInfo info : sourceFileParticipationInfo)
                        {
                            // The cancel checks return from internalRun itself, so a cancelled run
                            // stores neither lines-of-code nor entanglement metrics.
                            if (workerContext.hasBeenCanceled())
                            {
                                return;
                            }

                            for (final Map.Entry<CycleGroupIssue, List<SourceFile>> nextEntry : info.getCycleGroupToSourceFiles().entrySet())
                            {
                                if (workerContext.hasBeenCanceled())
                                {
                                    return;
                                }

                                final CycleGroupIssue cycleIssue = nextEntry.getKey();
                                final List<SourceFile> sources = nextEntry.getValue();
                                final AnalyzerCycleGroup cycle = cycleIssue.getAffectedElement();
                                final IResolution resolution = cycleIssue.getResolution();

                                // Strictly greater, so for ties the first group seen is kept. Only
                                // the number is stored, not the group.
                                if (cycle.getLinesOfCodeOfInvolvedSourceFiles() > biggestCycleLoc)
                                {
                                    biggestCycleLoc = cycle.getLinesOfCodeOfInvolvedSourceFiles();
                                }

                                // Every group's files go into the overall sets whatever the
                                // resolution. The ignored and to-fix sets are therefore subsets of
                                // these.
                                entangledSources.addAll(sources);
                                if (cycle.isCritical())
                                {
                                    criticallyEntangledSources.addAll(sources);
                                }

                                // A resolution that is neither an IgnoreDefinition nor a
                                // TaskDefinition, including null, adds files only to the overall
                                // and critical sets.
                                if (resolution instanceof IgnoreDefinition)
                                {
                                    entangledSourcesIgnored.addAll(sources);
                                    if (cycle.isCritical())
                                    {
                                        criticallyEntangledSourcesIgnored.addAll(sources);
                                    }
                                }
                                else if (resolution instanceof TaskDefinition)
                                {
                                    entangledSourcesToFix.addAll(sources);
                                    if (cycle.isCritical())
                                    {
                                        criticallyEntangledSourcesToFix.addAll(sources);
                                    }
                                }
                            }
                        }

                        // Stored only after all infos are merged, so it reflects the largest group
                        // across every cycle analyzer used.
                        storeMetricValue(result, softwareSystem, biggestCycleLoc, m_biggestCycleLoc);

                        // For each of the six sets, the absolute line count and its percentage of
                        // the fully analyzed lines are stored side by side, under the matching
                        // descriptor pair.
                        final int entangledLoc = SizeComputationUtility.computeLinesOfCode(entangledSources);
                        storeMetricValue(result, softwareSystem, percentage(entangledLoc, fullyAnalyzedLocSystem), m_entangledLinesOfCodePercent);
                        storeMetricValue(result, softwareSystem, entangledLoc, m_entangledLinesOfCode);

                        final int criticallyEntangledLoc = SizeComputationUtility.computeLinesOfCode(criticallyEntangledSources);
                        storeMetricValue(result, softwareSystem, percentage(criticallyEntangledLoc, fullyAnalyzedLocSystem),
                                m_entangledLinesOfCodeCriticalPercent);
                        storeMetricValue(result, softwareSystem, criticallyEntangledLoc, m_entangledLinesOfCodeCritical);

                        final int entangledLocIgnored = SizeComputationUtility.computeLinesOfCode(entangledSourcesIgnored);
                        storeMetricValue(result, softwareSystem, percentage(entangledLocIgnored, fullyAnalyzedLocSystem),
                                m_entangledLinesOfCodePercentIgnored);
                        storeMetricValue(result, softwareSystem, entangledLocIgnored, m_entangledLinesOfCodeIgnored);

                        final int criticallyEntangledLocIgnored = SizeComputationUtility
                                .computeLinesOfCode(criticallyEntangledSourcesIgnored);
                        storeMetricValue(result, softwareSystem, percentage(criticallyEntangledLocIgnored, fullyAnalyzedLocSystem),
                                m_entangledLinesOfCodeCriticalPercentIgnored);
                        storeMetricValue(result, softwareSystem, criticallyEntangledLocIgnored, m_entangledLinesOfCodeCriticalIgnored);

                        final int entangledLocToFix = SizeComputationUtility.computeLinesOfCode(entangledSourcesToFix);
                        storeMetricValue(result, softwareSystem, percentage(entangledLocToFix, fullyAnalyzedLocSystem),
                                m_entangledLinesOfCodePercentToFix);
                        storeMetricValue(result, softwareSystem, entangledLocToFix, m_entangledLinesOfCodeToFix);

                        final int criticallyEntangledLocToFix = SizeComputationUtility.computeLinesOfCode(criticallyEntangledSourcesToFix);
                        storeMetricValue(result, softwareSystem, percentage(criticallyEntangledLocToFix, fullyAnalyzedLocSystem),
                                m_entangledLinesOfCodeCriticalPercentToFix);
                        storeMetricValue(result, softwareSystem, criticallyEntangledLocToFix, m_entangledLinesOfCodeCriticalToFix);
                    }
                }
                else
                {
                    // A line count of zero or less is logged at debug level only, while a missing
                    // metric is logged as an error. In both cases the relative entanglement below
                    // still runs.
                    LOGGER.debug("Value for metric '" + CoreMetricId.CORE_LINES_OF_CODE_FULLY_ANALYZED + " (System)' is not greater than 0");
                }
            }
            else
            {
                LOGGER.error("Metric '" + CoreMetricId.CORE_LINES_OF_CODE_FULLY_ANALYZED + " (System)' is missing");
            }

            // The ids from the language provider are copied into a hash set, so duplicate entries
            // collapse to one before the secondary means are formed.
            final Set<RelativeCyclicityMetricIds> relativeCyclicityMetricIds = new THashSet<>();
            relativeCyclicityMetricIds.addAll(EntanglementAnalyzerAdapter.this.getController().getLanguageProvider().getRelativeCyclicityMetricIds());

            // The system value is computed before the module values. Both read the same id set,
            // and neither depends on the other's output.
            calculateRelativeEntanglementSystem(workerContext, softwareSystem, metricAccessor, relativeCyclicityMetricIds, result);
            calculateRelativeEntanglementModule(workerContext, softwareSystem, metricAccessor, relativeCyclicityMetricIds, result);
        }
    }
}
