/*
 * Computes system-level cycle metrics from the cycle-group results of other analyzers: the size of
 * the biggest cycle, plus lines of code (absolute and as a percentage of fully analyzed lines) of
 * all entangled source files, of those in critical cycles, and of each of these split by whether
 * the cycle group carries an ignore or a task resolution. The constructor registers the thirteen
 * metric descriptors once, runJobs collects the required results and starts a job, and the job's
 * internalRun gathers source files into deduplicating sets before converting them to sizes and
 * storing one value per descriptor on the system.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.SizeComputationUtility;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssueSourceFilesParticipationInfo;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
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

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

final public class StructureMetricsAnalyzerAdapter extends AnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.STRUCTURE_METRICS;

    /**
     * Largest lines-of-code value of the involved source files over all cycle groups seen, not the
     * size of the union.
     */
    private final IMetricDescriptor m_biggestCycleLoc;
    /**
     * Metrics over every cycle group regardless of resolution, with the critical pair restricted
     * to critical cycle groups.
     */
    private final IMetricDescriptor m_entangledLinesOfCodePercent;
    private final IMetricDescriptor m_entangledLinesOfCode;
    private final IMetricDescriptor m_entangledLinesOfCodeCriticalPercent;
    private final IMetricDescriptor m_entangledLinesOfCodeCritical;

    /**
     * Same four metrics, restricted to cycle groups whose resolution is an IgnoreDefinition, so
     * their values never exceed the unrestricted ones.
     */
    private final IMetricDescriptor m_entangledLinesOfCodePercentIgnored;
    private final IMetricDescriptor m_entangledLinesOfCodeIgnored;
    private final IMetricDescriptor m_entangledLinesOfCodeCriticalPercentIgnored;
    private final IMetricDescriptor m_entangledLinesOfCodeCriticalIgnored;

    /**
     * Same four metrics, restricted to cycle groups whose resolution is a TaskDefinition.
     */
    private final IMetricDescriptor m_entangledLinesOfCodePercentToFix;
    private final IMetricDescriptor m_entangledLinesOfCodeToFix;
    private final IMetricDescriptor m_entangledLinesOfCodeCriticalPercentToFix;
    private final IMetricDescriptor m_entangledLinesOfCodeCriticalToFix;

    public StructureMetricsAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);
        // All descriptors come from the core provider and are registered at system level only if
        // absent, so constructing several adapters does not duplicate them.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        m_biggestCycleLoc = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_BIGGEST_CYCLE_LOC, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodePercent = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_PERCENT, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCode = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeCriticalPercent = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_PERCENT, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeCritical = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE,
                CoreMetricLevel.SYSTEM);

        m_entangledLinesOfCodePercentIgnored = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_PERCENT_IGNORED,
                CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeIgnored = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_IGNORED,
                CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeCriticalPercentIgnored = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_PERCENT_IGNORED, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeCriticalIgnored = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_IGNORED, CoreMetricLevel.SYSTEM);

        m_entangledLinesOfCodePercentToFix = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_PERCENT_TO_FIX,
                CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeToFix = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_TO_FIX,
                CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeCriticalPercentToFix = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_PERCENT_TO_FIX, CoreMetricLevel.SYSTEM);
        m_entangledLinesOfCodeCriticalToFix = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_TO_FIX, CoreMetricLevel.SYSTEM);
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        // Passes this analyzer's own id to the retriever; the returned results are the ones the
        // job later walks via getRequiredResults.
        final List<AnalyzerResult> requiredResults = CurrentCycleGroupResultsRetriever.getCycleGroupResults(getController(),
                Collections.singleton(CoreAnalyzerId.STRUCTURE_METRICS));
        final StructureMetricsAnalyzerJob job = new StructureMetricsAnalyzerJob(getGroup(), result, getController(), requiredResults);
        job.start();
    }

    /**
     * Returning true lets the metric values stored on the result be kept like other analyzer
     * results.
     */
    @Override
    public boolean canStoreResult()
    {
        return true;
    }

    /**
     * Inner class so the job can read the descriptor fields of the enclosing adapter when storing
     * values.
     */
    private class StructureMetricsAnalyzerJob extends AnalyzerJob
    {
        public StructureMetricsAnalyzerJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller,
                List<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        @Override
        protected void internalRun()
        {
            final IMetricAccessor metricAccessor = getInstallation().getExtension(IMetricAccessor.class);
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            // The fully analyzed lines of code serve as the base for every percentage metric, so
            // they are read before any cycle data is examined.
            final Number fullyAnalyzedLocValue = metricAccessor.getMetricValue(softwareSystem, softwareSystem,
                    CoreMetricId.CORE_LINES_OF_CODE_FULLY_ANALYZED);
            final int fullyAnalyzedLoc;
            if (fullyAnalyzedLocValue == null)
            {
                // Without the fully analyzed lines of code no percentages can be computed
                return;
            }
            else
            {
                // intValue truncates a fractional value; the following check also rejects zero,
                // which keeps the later percentage calls from getting a zero base and leaves the
                // result without any metrics.
                fullyAnalyzedLoc = fullyAnalyzedLocValue.intValue();
                if (fullyAnalyzedLoc <= 0)
                {
                    return;
                }
            }

            // Sets rather than lists so a source file taking part in several cycle groups, or
            // listed by several results, enters each set once, e.g. a file in two critical cycles
            // is counted once in the critical total.
            final Set<SourceFile> criticallyEntangledSources = new THashSet<>();
            final Set<SourceFile> entangledSources = new THashSet<>();

            final Set<SourceFile> criticallyEntangledSourcesIgnored = new THashSet<>();
            final Set<SourceFile> entangledSourcesIgnored = new THashSet<>();

            final Set<SourceFile> criticallyEntangledSourcesToFix = new THashSet<>();
            final Set<SourceFile> entangledSourcesToFix = new THashSet<>();

            // Stays 0 when no cycle group is found; in that case 0 is still stored if some
            // participation info was processed.
            int biggestCycleLoc = 0;
            boolean resultsCreated = false;
            for (AnalyzerResult nextResult : getRequiredResults())
            {
                // Cancellation returns before any metric is stored, so partially accumulated sets
                // are never written to the result.
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }
                final CycleGroupIssueSourceFilesParticipationInfo info = nextResult
                        .getUniqueChild(CycleGroupIssueSourceFilesParticipationInfo.class);
                // Results without a participation info contribute nothing and do not by themselves
                // mark the run as having results.
                if (info == null)
                {
                    continue;
                }
                // Only a processed info enables storing, but cycle groups of unprocessed infos are
                // still gathered into the sets below.
                if (info.isProcessed())
                {
                    resultsCreated = true;
                }
                for (Map.Entry<CycleGroupIssue, List<SourceFile>> nextEntry : info.getCycleGroupToSourceFiles().entrySet())
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return;
                    }
                    final CycleGroupIssue cycleIssue = nextEntry.getKey();
                    final List<SourceFile> sources = nextEntry.getValue();

                    // The cast requires each cycle group issue to affect an AnalyzerCycleGroup;
                    // any other element type throws ClassCastException here.
                    final AnalyzerCycleGroup cycle = (AnalyzerCycleGroup) cycleIssue.getAffectedElement();
                    final IResolution resolution = cycleIssue.getResolution();

                    // Running maximum, e.g. cycle groups with 120, 450 and 300 lines leave
                    // biggestCycleLoc at 450.
                    if (cycle.getLinesOfCodeOfInvolvedSourceFiles() > biggestCycleLoc)
                    {
                        biggestCycleLoc = cycle.getLinesOfCodeOfInvolvedSourceFiles();
                    }
                    // Every cycle group feeds the unrestricted sets before its resolution is
                    // checked, so the ignored and to-fix sets are always subsets of these.
                    entangledSources.addAll(sources);
                    if (cycle.isCritical())
                    {
                        criticallyEntangledSources.addAll(sources);
                    }

                    // A resolution that is neither an ignore nor a task definition, including none
                    // at all, only affects the unrestricted sets.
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

            // Without any processed participation info nothing is stored, even if cycle groups
            // were collected.
            if (!resultsCreated)
            {
                return;
            }

            final AnalyzerResult result = getResult();

            // Stored as collected; unlike the other metrics it is not derived from a set of source
            // files.
            storeMetricValue(result, softwareSystem, biggestCycleLoc, m_biggestCycleLoc);

            // Each set is sized after all results are walked, so shared files are measured once,
            // and the same size is used for both the percentage and the absolute value.
            int entangledLoc = SizeComputationUtility.computeLinesOfCode(entangledSources);
            storeMetricValue(result, softwareSystem, percentage(entangledLoc, fullyAnalyzedLoc), m_entangledLinesOfCodePercent);
            storeMetricValue(result, softwareSystem, entangledLoc, m_entangledLinesOfCode);

            // Critical cycle groups are also in the unrestricted set, so this size is derived from
            // a subset of the entangled files.
            int criticallyEntangledLoc = SizeComputationUtility.computeLinesOfCode(criticallyEntangledSources);
            storeMetricValue(result, softwareSystem, percentage(criticallyEntangledLoc, fullyAnalyzedLoc),
                    m_entangledLinesOfCodeCriticalPercent);
            storeMetricValue(result, softwareSystem, criticallyEntangledLoc, m_entangledLinesOfCodeCritical);

            // Ignored and to-fix sizes are computed independently; a file in one ignored and one
            // to-fix cycle group is counted in both.
            int entangledLocIgnored = SizeComputationUtility.computeLinesOfCode(entangledSourcesIgnored);
            storeMetricValue(result, softwareSystem, percentage(entangledLocIgnored, fullyAnalyzedLoc), m_entangledLinesOfCodePercentIgnored);
            storeMetricValue(result, softwareSystem, entangledLocIgnored, m_entangledLinesOfCodeIgnored);

            int criticallyEntangledLocIgnored = SizeComputationUtility.computeLinesOfCode(criticallyEntangledSourcesIgnored);
            storeMetricValue(result, softwareSystem, percentage(criticallyEntangledLocIgnored, fullyAnalyzedLoc),
                    m_entangledLinesOfCodeCriticalPercentIgnored);
            storeMetricValue(result, softwareSystem, criticallyEntangledLocIgnored, m_entangledLinesOfCodeCriticalIgnored);

            // Uses the same fullyAnalyzedLoc base as the other percentages, so the to-fix and
            // ignored percentages compare directly with the total.
            int entangledLocToFix = SizeComputationUtility.computeLinesOfCode(entangledSourcesToFix);
            storeMetricValue(result, softwareSystem, percentage(entangledLocToFix, fullyAnalyzedLoc), m_entangledLinesOfCodePercentToFix);
            storeMetricValue(result, softwareSystem, entangledLocToFix, m_entangledLinesOfCodeToFix);

            int criticallyEntangledLocToFix = SizeComputationUtility.computeLinesOfCode(criticallyEntangledSourcesToFix);
            storeMetricValue(result, softwareSystem, percentage(criticallyEntangledLocToFix, fullyAnalyzedLoc), m_entangledLinesOfCodeCriticalPercentToFix);
            storeMetricValue(result, softwareSystem, criticallyEntangledLocToFix, m_entangledLinesOfCodeCriticalToFix);
        }
    }
}
