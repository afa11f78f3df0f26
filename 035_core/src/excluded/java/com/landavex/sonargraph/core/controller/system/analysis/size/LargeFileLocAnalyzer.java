/*
 * Computes system-level metrics for how many lines of code sit in files judged too large, and how
 * many of those lines have their threshold violation ignored or marked as a task. Each of the
 * three counts is also given as a percentage of the fully analyzed lines. The constructor resolves
 * the six output descriptors once. runJobs fetches the size-metrics and metric-threshold analyzer
 * results and hands them to a LargeFilesJob as required results. The job walks every module, each
 * component below it that does not ignore issues, and each source file of such a component. It
 * writes all six values only after the walk finishes without cancellation.
 */
package com.landavex.sonargraph.core.controller.system.analysis.size;

import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.MetricThresholdExtension;
import com.landavex.sonargraph.core.controller.system.analysis.MetricThresholdsAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.SourceFiles;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LargeFileLocAnalyzer extends AbstractAnalyzer
{
    public static final IConfigurableAnalyzerId ANALYZER_ID = CoreAnalyzerId.CODE_ORGANIZATION;

    private static final Logger LOGGER = LoggerFactory.getLogger(LargeFileLocAnalyzer.class);

    /**
     * Descriptors for the six output metrics, in pairs of an absolute line count and its
     * percentage. All are looked up at system level because the values are attached to the
     * software system only.
     */
    private final IMetricDescriptor linesInLargeFiles;
    private final IMetricDescriptor linesInLargeFilesPercent;
    private final IMetricDescriptor linesInLargeFilesIgnored;
    private final IMetricDescriptor linesInLargeFilesIgnoredPercent;
    private final IMetricDescriptor linesInLargeFilesToFix;
    private final IMetricDescriptor linesInLargeFilesToFixPercent;

    public LargeFileLocAnalyzer(AnalyzerController controller)
    {
        super(controller, ANALYZER_ID);

        // The core metric provider supplies every descriptor this analyzer writes; resolving them
        // once here lets the job reuse them.
        final MetricProvider coreMetricProvider = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        linesInLargeFiles = getMetricDescriptor(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE_IN_LARGE_FILES, CoreMetricLevel.SYSTEM);
        linesInLargeFilesPercent = getMetricDescriptor(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE_IN_LARGE_FILES_PERCENT,
                CoreMetricLevel.SYSTEM);
        linesInLargeFilesIgnored = getMetricDescriptor(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE_IN_LARGE_FILES_IGNORED,
                CoreMetricLevel.SYSTEM);
        linesInLargeFilesIgnoredPercent = getMetricDescriptor(coreMetricProvider,
                CoreMetricId.CORE_LINES_OF_CODE_IN_LARGE_FILES_IGNORED_PERCENT, CoreMetricLevel.SYSTEM);
        linesInLargeFilesToFix = getMetricDescriptor(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE_IN_LARGE_FILES_TO_FIX,
                CoreMetricLevel.SYSTEM);
        linesInLargeFilesToFixPercent = getMetricDescriptor(coreMetricProvider,
                CoreMetricId.CORE_LINES_OF_CODE_IN_LARGE_FILES_TO_FIX_PERCENT, CoreMetricLevel.SYSTEM);
    }

    /* --------------------
     * --- Job
     * --------------------
     */

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        // Both results must exist before the job is built; they are handed to it as required
        // results alongside this analyzer's own result.
        final AnalyzerResult sizeMetricsResult = getController().getAnalyzerResult(SizeMetricsAnalyzer.ANALYZER_ID);
        assert sizeMetricsResult != null : "Missing size metrics result";

        final AnalyzerResult thresholdResult = getController().getAnalyzerResult(MetricThresholdsAnalyzer.analyzerId);
        assert thresholdResult != null : "Missing threshold result";

        final List<AnalyzerResult> requiredResults = Arrays.asList(sizeMetricsResult, thresholdResult);
        final LargeFilesJob job = new LargeFilesJob(getGroup(), result, getController(), requiredResults);
        job.schedule();
    }

    private class LargeFilesJob extends AnalyzerJob
    {
        /**
         * Fallback bound used only when no upper threshold is configured for lines of code per
         * source file. A file then counts as large only with more than 1000 lines, so a file of
         * exactly 1000 does not.
         */
        private static final int MAX_LOC_PER_FILE_DEFAULT = 1000;

        private LargeFilesJob(AnalyzerGroup group, AnalyzerResult result, AnalyzerController controller, List<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        @Override
        protected void internalRun2()
        {
            final IMetricAccessor metricAccessor = getInstallation().getExtension(IMetricAccessor.class);
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            final CoreMetricId locMetricId = CoreMetricId.CORE_LINES_OF_CODE_FULLY_ANALYZED;
            // Denominator for all three percentages. If it is missing, the job logs and returns
            // before writing anything, so the result then carries none of the six values.
            final Number locFullyAnalyzed = metricAccessor.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM,
                    locMetricId, false);

            if (locFullyAnalyzed == null)
            {
                LOGGER.error("Value for metric 'fully analyzed lines of code' is missing");
                return;
            }

            // Running sums over all visited files; ignored and to-fix are subsets of the
            // large-file total in the threshold branch.
            int locInLargeFiles = 0;
            int locInLargeFilesIgnored = 0;
            int locInLargeFilesToBeFixed = 0;

            final MetricProvider coreMetricProvider = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(
                    CoreProviderId.INSTANCE);
            // This source-file-level descriptor is the key for the configured threshold lookup,
            // and, compared by identity, it also selects the matching violation issue of each
            // file.
            final IMetricDescriptor locSourceFileDescriptor = LargeFileLocAnalyzer.this.findMetricDescriptor(coreMetricProvider,
                    CoreMetricId.CORE_LINES_OF_CODE, CoreMetricLevel.SOURCE_FILE);
            assert locSourceFileDescriptor != null : "Missing metric descriptor for 'lines of code' on level 'source file'";

            final MetricThresholdExtension thresholdController = getSoftwareSystem().getExtension(MetricThresholdExtension.class);
            final Map<IMetricDescriptor, IMetricThreshold> thresholds = thresholdController
                    .getThresholds2(Collections.singletonList(locSourceFileDescriptor));

            final IMetricThreshold threshold = thresholds.get(locSourceFileDescriptor);

            // A threshold entry without an upper bound is treated like no entry. Example: an upper
            // bound of 500 makes maxLocThresholdDefined true, and files are then judged through
            // violation issues. No entry or a null bound falls back to 1000.
            final boolean maxLocThresholdDefined = threshold != null && threshold.getUpperThreshold() != null;
            final int maxLocPerFileThresholdValue = maxLocThresholdDefined ? threshold.getUpperThreshold().intValue()
                    : MAX_LOC_PER_FILE_DEFAULT;

            for (final com.landavex.sonargraph.core.model.workspace.Module nextModule : softwareSystem.getUniqueExistingChild(Workspace.class)
                    .getChildren(com.landavex.sonargraph.core.model.workspace.Module.class))
            {
                // Cancellation is checked once per module and again per source file. Returning
                // skips the final writes, so a canceled run leaves no partial sums in the result.
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                for (final IComponent nextComponent : nextModule.getChildrenRecursively(IComponent.class, IComponent.class))
                {
                    // Components that ignore issues contribute nothing to any counter, in either
                    // branch, not even to the plain total.
                    if (nextComponent.ignoreIssues())
                    {
                        continue;
                    }

                    for (final SourceFile nextSource : SourceFiles.getSourceFiles(nextComponent))
                    {
                        if (getWorkerContext().hasBeenCanceled())
                        {
                            return;
                        }

                        final int loc = nextSource.getLinesOfCode();

                        // This branch compares raw lines against the default and never looks at
                        // issues or resolutions, so the ignored and to-fix counters stay zero.
                        if (!maxLocThresholdDefined)
                        {
                            if (loc > maxLocPerFileThresholdValue)
                            {
                                locInLargeFiles += loc;
                            }
                        }
                        else
                        {
                            // Picks the first threshold violation issue of the file that refers to
                            // the lines-of-code descriptor itself. Violations of other metrics on
                            // the same file fail the identity comparison and are passed over.
                            final ThresholdViolationIssue issue = (ThresholdViolationIssue) nextSource
                                    .getIssues(CoreIssueId.THRESHOLD_VIOLATION).stream().filter(i -> i instanceof ThresholdViolationIssue)
                                    .map(i -> (ThresholdViolationIssue) i)
                                    .filter(t -> t.getMetricDescriptor() == locSourceFileDescriptor).findFirst().orElse(null);

                            // With a configured threshold, a file counts only through such an
                            // issue, so a file without one adds nothing even if its lines exceed
                            // the configured bound.
                            if (issue == null)
                            {
                                continue;
                            }

                            final IMetricThreshold metricThreshold = issue.getThreshold();
                            assert metricThreshold != null : "Parameter 'metricThreshold' of method 'internalRun' must not be null";

                            // The bound comes from the issue's own threshold, not the one looked
                            // up above, and the comparison is strict. Example: with a bound of
                            // 500, a file of 800 lines with an ignore resolution adds 800 to the
                            // total and 800 to the ignored sum. A task resolution adds it to the
                            // to-fix sum instead, and any other or no resolution adds it to the
                            // total only.
                            if (metricThreshold.getUpperThreshold().intValue() < loc)
                            {
                                locInLargeFiles += loc;

                                final IResolution resolution = issue.getResolution();

                                if (resolution instanceof IgnoreDefinition)
                                {
                                    locInLargeFilesIgnored += loc;
                                }
                                else if (resolution instanceof TaskDefinition)
                                {
                                    locInLargeFilesToBeFixed += loc;
                                }
                            }
                        }
                    }
                }
            }

            // Each count is written as an Integer and its share of the fully analyzed lines as a
            // Float from computePercentage. Each value goes to the matching descriptor resolved in
            // the constructor.
            LargeFileLocAnalyzer.this.addMetricValue(getResult(), softwareSystem, Integer.valueOf(locInLargeFiles), linesInLargeFiles);
            LargeFileLocAnalyzer.this.addMetricValue(getResult(), softwareSystem,
                    Float.valueOf(computePercentage(locInLargeFiles, locFullyAnalyzed.intValue())), linesInLargeFilesPercent);
            LargeFileLocAnalyzer.this.addMetricValue(getResult(), softwareSystem, Integer.valueOf(locInLargeFilesIgnored),
                    linesInLargeFilesIgnored);
            LargeFileLocAnalyzer.this.addMetricValue(getResult(), softwareSystem,
                    Float.valueOf(computePercentage(locInLargeFilesIgnored, locFullyAnalyzed.intValue())), linesInLargeFilesIgnoredPercent);
            LargeFileLocAnalyzer.this.addMetricValue(getResult(), softwareSystem, Integer.valueOf(locInLargeFilesToBeFixed),
                    linesInLargeFilesToFix);
            LargeFileLocAnalyzer.this.addMetricValue(getResult(), softwareSystem,
                    Float.valueOf(computePercentage(locInLargeFilesToBeFixed, locFullyAnalyzed.intValue())), linesInLargeFilesToFixPercent);
        }
    }

    /**
     * Reports that this analyzer produces metrics, which its job does by writing six system
     * values.
     */
    @Override
    public boolean providesMetrics()
    {
        return true;
    }
}
