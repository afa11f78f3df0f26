/*
 * Computes system-level entanglement metrics from cycle group results. These are the lines of code
 * in source files taking part in any cycle group, the critical subset of those, and the subsets
 * whose cycle issue is resolved as ignored or as a task. Each is reported as an absolute count and
 * as a percentage of fully analyzed lines, plus the size of the biggest cycle. The constructor
 * resolves all thirteen metric descriptors, runJobs collects the required cycle group results and
 * schedules one job, and that job accumulates source file sets and writes the metric values onto
 * its result.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.SourceFiles;
import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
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

public final class EntanglementMetricsAnalyzer extends AbstractAnalyzer
{
    /**
     * The same id is passed to the superclass and used in runJobs to select which cycle group
     * results are collected.
     */
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.STRUCTURE_METRICS;

    /**
     * Holds the largest involved-source-file line count found among all cycle groups, not the size
     * of the combined source sets.
     */
    private final IMetricDescriptor biggestCycleLocMetric;

    /**
     * These four cover every cycle group regardless of its resolution, as a percentage and an
     * absolute count, for all groups and for critical ones.
     */
    private final IMetricDescriptor entangledLocPercentMetric;
    private final IMetricDescriptor entangledLocMetric;
    private final IMetricDescriptor criticalEntangledLocPercentMetric;
    private final IMetricDescriptor criticalEntangledLocMetric;

    /**
     * Same pair of pairs, limited to cycle groups whose issue resolution is an ignore definition.
     */
    private final IMetricDescriptor entangledLocIgnoredPercentMetric;
    private final IMetricDescriptor entangledLocIgnoredMetric;
    private final IMetricDescriptor criticalEntangledLocIgnoredPercentMetric;
    private final IMetricDescriptor criticalEntangledLocIgnoredMetric;

    /**
     * Same pair of pairs, limited to cycle groups whose issue resolution is a task definition.
     */
    private final IMetricDescriptor entangledLocToFixPercentMetric;
    private final IMetricDescriptor entangledLocToFixMetric;
    private final IMetricDescriptor criticalEntangledLocToFixPercentMetric;
    private final IMetricDescriptor criticalEntangledLocToFixMetric;

    /**
     * Does the actual computation and reads the outer analyzer's descriptor fields when writing
     * values.
     */
    private class EntanglementMetricsJob extends AnalyzerJob
    {

        /**
         * The required results are the collected cycle group results; the superclass keeps them
         * and getRequiredResults hands them back in internalRun2.
         */
        public EntanglementMetricsJob(AnalyzerGroup root, AnalyzerResult analyzerResult, AnalyzerController controller, List<AnalyzerResult> requiredResults)
        {
            super(root, analyzerResult, controller, requiredResults);

        }

        @Override
        protected void internalRun2()
        {
            // Fully analyzed lines of code is the denominator of every percentage metric written
            // below.
            final IMetricAccessor metricAccessor = getInstallation().getExtension(IMetricAccessor.class);
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            final Number fullyAnalyzedLocValue = metricAccessor.getMetricValue(softwareSystem, softwareSystem,
                    CoreMetricId.CORE_LINES_OF_CODE_FULLY_ANALYZED);
            // A missing value ends the job before any metric is written, including the absolute
            // counts and the biggest cycle.
            if (fullyAnalyzedLocValue == null)
            {
                return;
            }

            final int fullyAnalyzedLoc = fullyAnalyzedLocValue.intValue();
            // Zero or negative fully analyzed lines also ends the job, so computePercentage is
            // never called with a non-positive denominator.
            if (fullyAnalyzedLoc <= 0)
            {
                return;
            }

            // Sets rather than counters make a file that sits in several cycle groups count once:
            // a 100-line file in two groups adds 100, not 200. Every file added to a critical set
            // is also added to its matching overall set.
            final Set<SourceFile> criticallyEntangledSources = new THashSet<>();
            final Set<SourceFile> entangledSources = new THashSet<SourceFile>();
            final Set<SourceFile> criticallyEntangledSourcesIgnored = new THashSet<>();
            final Set<SourceFile> entangledSourcesIgnored = new THashSet<SourceFile>();
            final Set<SourceFile> criticallyEntangledSourcesToFix = new THashSet<>();
            final Set<SourceFile> entangledSourcesToFix = new THashSet<SourceFile>();
            // Stays 0 when no cycle groups are found.
            int biggestCycleLoc = 0;
            // Becomes true only if at least one participation info reports itself processed;
            // entries of unprocessed infos still feed the sets.
            boolean resultsCreated = false;
            for (final AnalyzerResult nextResult : getRequiredResults())
            {
                // Cancellation is checked per result and again per cycle group, and leaves the
                // result without any metrics.
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }
                // Results that carry no participation info contribute nothing.
                final CycleGroupIssueSourceFilesParticipationInfo info = nextResult.getUniqueChild(CycleGroupIssueSourceFilesParticipationInfo.class);
                if (info == null)
                {
                    continue;
                }

                if (info.isProcessed())
                {
                    resultsCreated = true;
                }

                for (final Map.Entry<CycleGroupIssue, List<SourceFile>> nextEntry : info.getCycleGroupToSourceFiles().entrySet())
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return;
                    }
                    final CycleGroupIssue cycleIssue = nextEntry.getKey();
                    final List<SourceFile> sources = nextEntry.getValue();
                    // The issue's affected element is the cycle group, which supplies both the
                    // size and the criticality used below.
                    final AnalyzerCycleGroup cycle = (AnalyzerCycleGroup) cycleIssue.getAffectedElement();
                    final IResolution resolution = cycleIssue.getResolution();

                    // Keeps the maximum seen so far. For example, groups of 40, 120 and 90 lines
                    // leave 120.
                    if (cycle.getLinesOfCodeOfInvolvedSourceFiles() > biggestCycleLoc)
                    {
                        biggestCycleLoc = cycle.getLinesOfCodeOfInvolvedSourceFiles();
                    }

                    // Every cycle group feeds the overall set, whatever its resolution.
                    entangledSources.addAll(sources);

                    if (cycle.isCritical())
                    {
                        criticallyEntangledSources.addAll(sources);
                    }

                    // An ignore definition and a task definition are exclusive per issue, but a
                    // file in two groups with different resolutions lands in both sets. A null or
                    // other resolution fails both instanceof tests and counts only toward the
                    // overall sets.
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

            // Without any processed info nothing is written, even if the loop filled the sets.
            if (!resultsCreated)
            {
                return;
            }

            final AnalyzerResult result = getResult();

            // The biggest cycle is written as an Integer, with no percentage.
            addMetricValue(result, softwareSystem, Integer.valueOf(biggestCycleLoc), biggestCycleLocMetric);

            // Each category follows the same pattern: lines of code of the deduplicated set, then
            // a Float percentage against fully analyzed lines, then the Integer count.
            final int entangledLoc = SourceFiles.computeLinesOfCode(entangledSources);
            addMetricValue(result, softwareSystem, Float.valueOf(computePercentage(entangledLoc, fullyAnalyzedLoc)), entangledLocPercentMetric);
            addMetricValue(result, softwareSystem, Integer.valueOf(entangledLoc), entangledLocMetric);
            final int criticallyEntangledLoc = SourceFiles.computeLinesOfCode(criticallyEntangledSources);
            addMetricValue(result, softwareSystem, Float.valueOf(computePercentage(criticallyEntangledLoc, fullyAnalyzedLoc)), criticalEntangledLocPercentMetric);
            addMetricValue(result, softwareSystem, Integer.valueOf(criticallyEntangledLoc), criticalEntangledLocMetric);

            // Ignored category, computed from the ignore-resolved sets.
            final int entangledLocIgnored = SourceFiles.computeLinesOfCode(entangledSourcesIgnored);
            addMetricValue(result, softwareSystem, Float.valueOf(computePercentage(entangledLocIgnored, fullyAnalyzedLoc)), entangledLocIgnoredPercentMetric);
            addMetricValue(result, softwareSystem, Integer.valueOf(entangledLocIgnored), entangledLocIgnoredMetric);
            final int criticallyEntangledLocIgnored = SourceFiles.computeLinesOfCode(criticallyEntangledSourcesIgnored);
            addMetricValue(result, softwareSystem, Float.valueOf(computePercentage(criticallyEntangledLocIgnored, fullyAnalyzedLoc)),
                    criticalEntangledLocIgnoredPercentMetric);
            addMetricValue(result, softwareSystem, Integer.valueOf(criticallyEntangledLocIgnored), criticalEntangledLocIgnoredMetric);

            // To-fix category, computed from the task-resolved sets.
            final int entangledLocToFix = SourceFiles.computeLinesOfCode(entangledSourcesToFix);
            addMetricValue(result, softwareSystem, Float.valueOf(computePercentage(entangledLocToFix, fullyAnalyzedLoc)), entangledLocToFixPercentMetric);
            addMetricValue(result, softwareSystem, Integer.valueOf(entangledLocToFix), entangledLocToFixMetric);
            final int criticallyEntangledLocToFix = SourceFiles.computeLinesOfCode(criticallyEntangledSourcesToFix);
            addMetricValue(result, softwareSystem, Float.valueOf(computePercentage(criticallyEntangledLocToFix, fullyAnalyzedLoc)),
                    criticalEntangledLocToFixPercentMetric);
            addMetricValue(result, softwareSystem, Integer.valueOf(criticallyEntangledLocToFix), criticalEntangledLocToFixMetric);
        }
    }

    /**
     * Descriptors are built once here from the core metric provider, all at system level, and
     * reused by every job this analyzer schedules.
     */
    public EntanglementMetricsAnalyzer(AnalyzerController controller)
    {
        super(controller, analyzerId);
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        this.biggestCycleLocMetric = createMetricDescriptor(mp, CoreMetricId.CORE_BIGGEST_CYCLE_LOC, CoreMetricLevel.SYSTEM);
        this.entangledLocPercentMetric = createMetricDescriptor(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_PERCENT, CoreMetricLevel.SYSTEM);
        this.entangledLocMetric = createMetricDescriptor(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE, CoreMetricLevel.SYSTEM);
        this.criticalEntangledLocPercentMetric = createMetricDescriptor(mp, CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_PERCENT, CoreMetricLevel.SYSTEM);
        this.criticalEntangledLocMetric = createMetricDescriptor(mp, CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE, CoreMetricLevel.SYSTEM);
        this.entangledLocIgnoredPercentMetric = createMetricDescriptor(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_PERCENT_IGNORED, CoreMetricLevel.SYSTEM);
        this.entangledLocIgnoredMetric = createMetricDescriptor(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_IGNORED, CoreMetricLevel.SYSTEM);
        this.criticalEntangledLocIgnoredPercentMetric = createMetricDescriptor(mp, CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_PERCENT_IGNORED, CoreMetricLevel.SYSTEM);
        this.criticalEntangledLocIgnoredMetric = createMetricDescriptor(mp, CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_IGNORED, CoreMetricLevel.SYSTEM);
        this.entangledLocToFixPercentMetric = createMetricDescriptor(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_PERCENT_TO_FIX, CoreMetricLevel.SYSTEM);
        this.entangledLocToFixMetric = createMetricDescriptor(mp, CoreMetricId.CORE_ENTANGLED_LINES_OF_CODE_TO_FIX, CoreMetricLevel.SYSTEM);
        this.criticalEntangledLocToFixPercentMetric = createMetricDescriptor(mp, CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_PERCENT_TO_FIX, CoreMetricLevel.SYSTEM);
        this.criticalEntangledLocToFixMetric = createMetricDescriptor(mp, CoreMetricId.CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_TO_FIX, CoreMetricLevel.SYSTEM);
    }

    @Override
    protected void runJobs(AnalyzerResult analyzerResult)
    {
        // runJobs needs a non-null result because the job writes every metric onto it.
        assert analyzerResult != null : "Parameter 'result' of method 'runJobs' must not be null";

        // Only cycle group results are handed to the job; the singleton set names this analyzer's
        // id as the filter argument.
        final List<AnalyzerResult> requiredResults = CycleGroupResultCollector.getCycleGroupResults(getController(),
                Collections.singleton(CoreAnalyzerId.STRUCTURE_METRICS));

        final EntanglementMetricsJob job = new EntanglementMetricsJob(getAnalyzerGroup(), analyzerResult, getController(), requiredResults);
        // The scheduled job, not this method, produces the metric values on analyzerResult.
        job.schedule();
    }

    @Override
    public boolean isSystemAnalyzer()
    {
        return true;
    }
}
