/*
 * Computes system-level metrics for the lines of code in source files that exceed a per-file line
 * limit. Each total is split into all large files, those whose threshold issue is resolved as
 * ignored, and those resolved with a task, and each is also stored as a share of the fully
 * analyzed lines. The constructor registers six descriptors with the core metric provider. runJobs
 * gathers the size-metrics and threshold results and starts a CodeOrganizationJob with them. The
 * job reads the denominator, looks up the configured upper threshold for source-file lines of
 * code, walks modules, components and source files, and stores the six values at the end. If it is
 * cancelled, it stores nothing.
 */
package com.landavex.sonargraph.core.controller.system.analysis.size;

import com.landavex.sonargraph.core.controller.system.analysis.SizeComputationUtility;
import com.landavex.sonargraph.core.controller.system.analysis.ThresholdAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.IThresholdController;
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

/**
 * Analyzes the source file sizes and computes the following metrics (each also as percentage):
 * <ul>
 * <li>{@link CoreMetricId#CORE_LINES_OF_CODE_IN_LARGE_FILES}</li>
 * <li>{@link CoreMetricId#CORE_LINES_OF_CODE_IN_LARGE_FILES_IGNORED}</li>
 * <li>{@link CoreMetricId#CORE_LINES_OF_CODE_IN_LARGE_FILES_TO_FIX}</li>
 * </ul>
 *
 */
public final class CodeOrganizationAnalyzerAdapter extends AnalyzerAdapter
{
    public final static IConfigurableAnalyzerId ID = CoreAnalyzerId.CODE_ORGANIZATION;
    private static final Logger LOGGER = LoggerFactory.getLogger(CodeOrganizationAnalyzerAdapter.class);

    /**
     * Descriptors created once in the constructor and used by the job as targets for its stored
     * values; each absolute count is paired with a percent descriptor.
     */
    private final IMetricDescriptor m_locInLargeFiles;
    private final IMetricDescriptor m_locInLargeFilesPercent;
    private final IMetricDescriptor m_locInLargeFilesIgnored;
    private final IMetricDescriptor m_locInLargeFilesIgnoredPercent;
    private final IMetricDescriptor m_locInLargeFilesToFix;
    private final IMetricDescriptor m_locInLargeFilesToFixPercent;

    /**
     * Declared as an inner class rather than a static one, so the job can write to the outer
     * adapter's descriptor fields when it stores results.
     */
    private class CodeOrganizationJob extends AnalyzerJob
    {
        /**
         * Limit used only when no upper threshold is configured for source-file lines of code; a
         * file counts only when it is strictly above it, so a file of exactly 1000 lines is not
         * large.
         */
        private final static int LOC_THRESHOLD_DEFAULT_UPPER = 1000;

        private CodeOrganizationJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, List<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        @Override
        protected void internalRun()
        {
            final IMetricAccessor metricAccessor = getInstallation().getExtension(IMetricAccessor.class);

            final SoftwareSystem softwareSystem = getSoftwareSystem();

            final CoreMetricId locMetricId = CoreMetricId.CORE_LINES_OF_CODE_FULLY_ANALYZED;
            // This value is the denominator of all three percentages; when it is absent the job
            // logs an error and returns before any metric is stored.
            Number locFullyAnalyzed = metricAccessor.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM, locMetricId, false);
            if (locFullyAnalyzed == null)
            {
                LOGGER.error("Value for metric 'fully analyzed lines of code' is missing");
                return;
            }

            // Running sums over every visited file; ignored and task-resolved lines are always
            // subsets of locInLargeFiles.
            int locInLargeFiles = 0;
            int locInLargeFilesIgnored = 0;
            int locInLargeFilesToBeFixed = 0;

            MetricProvider coreMetricProvider = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
            // Later, issues are matched to this descriptor by reference (==), so only issues that
            // carry this very instance are counted.
            final IMetricDescriptor locSourceFileDescriptor = findMetricDescriptor(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE,
                    CoreMetricLevel.SOURCE_FILE);

            assert locSourceFileDescriptor != null : "Missing metric descriptor for 'lines of code' on level 'source file'";

            IThresholdController thresholdController = getSoftwareSystem().getExtension(IThresholdController.class);
            // Only the one descriptor is requested; the map may have no entry for it, which the
            // next lines treat as "no threshold".
            Map<IMetricDescriptor, IMetricThreshold> thresholds = thresholdController.getThresholdsFor(Collections.singletonList(locSourceFileDescriptor));

            final IMetricThreshold threshold = thresholds.get(locSourceFileDescriptor);

            // Picks the mode. For example, a configured upper bound of 750 selects issue-based
            // counting. No threshold, or a threshold with only a lower bound, selects the fixed
            // 1000-line limit.
            final boolean maxLocThresholdDefined = threshold != null && threshold.getUpperThreshold() != null;

            final int maxLocPerFileThresholdValue = maxLocThresholdDefined ? threshold.getUpperThreshold().intValue() : LOC_THRESHOLD_DEFAULT_UPPER;

            // Cancellation is checked per module and again per source file; returning early means
            // partial sums are never stored.
            for (com.landavex.sonargraph.core.model.workspace.Module nextModule : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(
                    com.landavex.sonargraph.core.model.workspace.Module.class))
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                for (IComponent nextComponent : nextModule.getChildrenRecursively(IComponent.class, IComponent.class))
                {
                    // Components flagged to ignore issues contribute nothing to any of the three
                    // totals, in either mode.
                    if (nextComponent.ignoreIssues())
                    {
                        continue;
                    }

                    for (SourceFile nextSource : SizeComputationUtility.getInternalNotExcludedSourceFiles(nextComponent))
                    {
                        if (getWorkerContext().hasBeenCanceled())
                        {
                            return;
                        }
                        final int loc = nextSource.getLinesOfCode();
                        // Fixed-limit mode consults no issues, so only the overall total grows and
                        // the ignored and task-resolved totals stay 0. Example: files of 1200 and
                        // 800 lines add 1200.
                        if (!maxLocThresholdDefined)
                        {
                            if (loc > maxLocPerFileThresholdValue)
                            {
                                locInLargeFiles += loc;
                            }
                        }
                        else
                        {
                            // Takes the first threshold-violation issue on this file that refers
                            // to the source-file lines-of-code descriptor; violations for other
                            // metrics are passed over.
                            ThresholdViolationIssue issue = nextSource.getIssues(CoreIssueId.THRESHOLD_VIOLATION).stream()
                                    .filter(i -> i instanceof ThresholdViolationIssue).map(i -> (ThresholdViolationIssue) i)
                                    .filter(t -> t.getMetricDescriptor() == locSourceFileDescriptor).findFirst().orElse(null);

                            // In this mode a file without such an issue is skipped without
                            // comparing its size at all.
                            if (issue == null)
                            {
                                continue;
                            }

                            final IMetricThreshold metricThreshold = issue.getThreshold();
                            assert metricThreshold != null : "Parameter 'metricThreshold' of method 'internalRun' must not be null";

                            // The issue's own upper bound decides. Example: with a bound of 750, a
                            // 900-line file adds 900, while a flagged file that does not exceed
                            // the bound adds nothing.
                            if (metricThreshold.getUpperThreshold().intValue() < loc)
                            {
                                locInLargeFiles += loc;

                                // A resolution splits the large file further: an IgnoreDefinition
                                // adds its lines to the ignored sum, a TaskDefinition to the task
                                // sum, and any other or absent resolution leaves them only in the
                                // overall total.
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

            // Each count is stored next to its share of the fully analyzed lines, computed by the
            // inherited percentage helper from the count and that denominator.
            storeMetricValue(getResult(), softwareSystem, locInLargeFiles, m_locInLargeFiles);
            storeMetricValue(getResult(), softwareSystem, percentage(locInLargeFiles, locFullyAnalyzed.intValue()), m_locInLargeFilesPercent);
            storeMetricValue(getResult(), softwareSystem, locInLargeFilesIgnored, m_locInLargeFilesIgnored);
            storeMetricValue(getResult(), softwareSystem, percentage(locInLargeFilesIgnored, locFullyAnalyzed.intValue()), m_locInLargeFilesIgnoredPercent);
            storeMetricValue(getResult(), softwareSystem, locInLargeFilesToBeFixed, m_locInLargeFilesToFix);
            storeMetricValue(getResult(), softwareSystem, percentage(locInLargeFilesToBeFixed, locFullyAnalyzed.intValue()), m_locInLargeFilesToFixPercent);
        }
    }

    /**
     * Registers the six system-level descriptors with the core metric provider, adding each only
     * if it is not already there.
     */
    public CodeOrganizationAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);
        MetricProvider coreMetricProvider = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        m_locInLargeFiles = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE_IN_LARGE_FILES, CoreMetricLevel.SYSTEM);

        m_locInLargeFilesPercent = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE_IN_LARGE_FILES_PERCENT,
                CoreMetricLevel.SYSTEM);

        m_locInLargeFilesIgnored = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE_IN_LARGE_FILES_IGNORED,
                CoreMetricLevel.SYSTEM);

        m_locInLargeFilesIgnoredPercent = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE_IN_LARGE_FILES_IGNORED_PERCENT,
                CoreMetricLevel.SYSTEM);

        m_locInLargeFilesToFix = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE_IN_LARGE_FILES_TO_FIX,
                CoreMetricLevel.SYSTEM);

        m_locInLargeFilesToFixPercent = addMetricDescriptorIfNotExistent(coreMetricProvider, CoreMetricId.CORE_LINES_OF_CODE_IN_LARGE_FILES_TO_FIX_PERCENT,
                CoreMetricLevel.SYSTEM);
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        // Both prerequisite results are asserted present and handed to the job as its required
        // results, in this order: size metrics first, then thresholds.
        AnalyzerResult sizeMetricsResult = getController().getResultFor(SizeMetricsAdapter.ID);
        assert sizeMetricsResult != null : "Missing size metrics result";

        AnalyzerResult thresholdResult = getController().getResultFor(ThresholdAnalyzerAdapter.ID);
        assert thresholdResult != null : "Missing threshold result";
        List<AnalyzerResult> requiredResults = Arrays.asList(sizeMetricsResult, thresholdResult);

        CodeOrganizationJob job = new CodeOrganizationJob(getGroup(), result, getController(), requiredResults);

        job.start();
    }

    @Override
    public boolean canStoreResult()
    {
        return true;
    }
}
