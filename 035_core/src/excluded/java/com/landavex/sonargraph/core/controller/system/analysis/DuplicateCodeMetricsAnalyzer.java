/*
 * Counts the duplicate code blocks found by the duplicate code analysis and records three
 * system-level metrics: open duplicates, ignored duplicates and the lines covered by open
 * duplicates. The constructor resolves the three metric descriptors once. runAnalysis then fetches
 * the duplicate code result and schedules a job. The job walks that result's blocks, looks up each
 * block's issue in the current virtual model, and stores the totals on the software system using
 * the enclosing analyzer's descriptor fields.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.analysis.AnalyzerGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.VirtualModel;

public final class DuplicateCodeMetricsAnalyzer extends AnalysisAdapter
{
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.DUPLICATE_CODE_METRICS;

    /**
     * Each descriptor is fetched or created on the core metric provider at system level, and is
     * shared by every job this analyzer schedules.
     */
    private final IMetricDescriptor duplicatesMetric;
    private final IMetricDescriptor ignoredDuplicatesMetric;
    private final IMetricDescriptor duplicatedLinesMetric;

    public DuplicateCodeMetricsAnalyzer(IAnalyzerController controller)
    {
        super(controller, analyzerId);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        duplicatesMetric = getOrCreateMetric(mp, CoreMetricId.CORE_DUPLICATES, CoreMetricLevel.SYSTEM, null);
        ignoredDuplicatesMetric = getOrCreateMetric(mp, CoreMetricId.CORE_IGNORED_DUPLICATES, CoreMetricLevel.SYSTEM, null);
        duplicatedLinesMetric = getOrCreateMetric(mp, CoreMetricId.CORE_DUPLICATED_LINES, CoreMetricLevel.SYSTEM, null);
    }

    @Override
    public IAnalyzerGroup getAnalyzerGroup()
    {
        return AnalyzerGroup.DUPLICATE_CODE_METRICS;
    }

    /**
     * Reads blocks from the duplicate code result passed in as requiredResult and writes metrics
     * only into its own result.
     */
    private final class DuplicateCodeMetricsJob extends AnalyzerJob
    {
        protected DuplicateCodeMetricsJob(IAnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, AnalyzerResult requiredResult)
        {
            super(group, result, controller, requiredResult);
        }

        @Override
        protected void internalRun2()
        {
            final AnalyzerResult requiredResult = getRequiredResult();

            final VirtualModel vm = (VirtualModel) getResult().getCurrentModel();
            // The counters start at zero, so a result with no blocks stores zero for all three
            // metrics.
            int duplicates = 0;
            int ignoredDuplicates = 0;
            int duplicatedLines = 0;
            for (DuplicateCodeBlock block : requiredResult.getChildren(DuplicateCodeBlock.class))
            {
                final Issue issue = vm.getElementIssue(block, CoreIssueId.DUPLICATE_CODE_BLOCK);
                final boolean ignored = issue != null && issue.isIgnored();
                // Ignored issues count only toward ignoredDuplicates. Blocks whose issue has a
                // resolution, or that have no issue at all, count nowhere. Example: one ignored
                // block, one open 12-line block and one resolved block give duplicates 1,
                // ignoredDuplicates 1 and duplicatedLines 12.
                if (ignored)
                {
                    ignoredDuplicates++;
                }
                else if (issue != null && issue.getResolution() == null)
                {
                    duplicatedLines += block.getDuplicatedLineCount();
                    duplicates++;
                }
            }
            // All three values go onto the software system element in this job's result.
            storeMetricValue(getResult(), getSoftwareSystem(), duplicates, duplicatesMetric);
            storeMetricValue(getResult(), getSoftwareSystem(), ignoredDuplicates, ignoredDuplicatesMetric);
            storeMetricValue(getResult(), getSoftwareSystem(), duplicatedLines, duplicatedLinesMetric);
        }
    }

    @Override
    protected void runAnalysis(AnalyzerResult result)
    {
        // The required result is the controller's duplicate code result.
        final AnalyzerResult requiredResult = getController().getResultFor(CoreAnalyzerId.DUPLICATE_CODE);
        // The job is given this analysis's result, so the metrics it stores land in result.
        final DuplicateCodeMetricsJob job = new DuplicateCodeMetricsJob(getAnalyzerGroup(), result, getController(), requiredResult);
        job.schedule();
    }
}
