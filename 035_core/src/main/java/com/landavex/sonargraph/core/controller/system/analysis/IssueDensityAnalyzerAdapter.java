/*
 * The constructor registers the density metric at system and source-file level with the core
 * metric provider. runJobs starts a single job that reads the filtered issue list, stores the
 * system density, counts issues per source file via getSourceFiles, and stores a density for each
 * counted file. Each divisor is the source element count read through the metric accessor, and a
 * value is stored only where that count is positive.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;

import gnu.trove.map.hash.TObjectIntHashMap;

import java.util.Collections;
import java.util.List;

/**
 * Computes the issue density: unresolved errors and warnings * 1000, divided by the source element
 * count, for the system and for each source file the issues can be attributed to.
 */
public final class IssueDensityAnalyzerAdapter extends AnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.ISSUE_DENSITY;

    private final IMetricDescriptor m_systemIssueDensity;
    private final IMetricDescriptor m_sourceFileIssueDensity;

    public IssueDensityAnalyzerAdapter(final IAnalyzerController controller)
    {
        super(controller, ID);

        // The same metric id is registered at two levels; the two descriptors tag the system value
        // and the per-file values stored by the job.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        m_systemIssueDensity = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ISSUE_DENSITY, CoreMetricLevel.SYSTEM);
        m_sourceFileIssueDensity = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ISSUE_DENSITY, CoreMetricLevel.SOURCE_FILE);
    }

    /**
     * Multiplying by 1000f makes the division floating point, so small ratios are not truncated: 1
     * issue over 3 elements gives 333.33, and 3 issues over 1500 elements gives 2.0. Callers must
     * check the count is positive first.
     */
    static float computeDensity(final int numberOfIssues, final int sourceElementCount)
    {
        assert numberOfIssues >= 0 : "Parameter 'numberOfIssues' of method 'computeDensity' must not be negative";
        assert sourceElementCount > 0 : "Parameter 'sourceElementCount' of method 'computeDensity' must be positive";
        return (numberOfIssues * 1000f) / sourceElementCount;
    }

    static List<SourceFile> getSourceFiles(final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getSourceFiles' must not be null";

        final Element affected = issue.getAffectedElement();
        final NamedElement element;
        if (affected instanceof Dependency)
        {
            // An issue on a dependency is attributed to the element on its from side.
            element = ((Dependency) affected).getUnderlyingFrom();
        }
        else if (affected instanceof NamedElement)
        {
            element = (NamedElement) affected;
        }
        else
        {
            element = null;
        }

        // Invalid or external elements, and affected elements that are not named, count toward no
        // file.
        if (element == null || !element.isValid() || element.isExternal())
        {
            return Collections.emptyList();
        }
        final NamedElement resolved = element.getElement();
        if (resolved instanceof IComponent)
        {
            // An issue on a component counts toward each internal, non-excluded source file of it,
            // so one issue can raise several files' counts.
            return SizeComputationUtility.getInternalNotExcludedSourceFiles((IComponent) resolved);
        }
        // Any other element counts toward the source file that contains it, unless that file is
        // excluded or absent.
        final SourceFile sourceFile = resolved.getParent(SourceFile.class);
        return sourceFile != null && !sourceFile.isExcluded() ? Collections.singletonList(sourceFile) : Collections.emptyList();
    }

    private final class IssueDensityJob extends AnalyzerJob
    {
        IssueDensityJob(final AnalyzerGroup group, final AnalyzerResult result, final IAnalyzerController controller,
                final List<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        @Override
        protected void internalRun()
        {
            final IMetricAccessor metricAccessor = getInstallation().getExtension(IMetricAccessor.class);
            // The same issue filter as the ranking analyzer is used, so both work on the same
            // issues.
            final List<Issue> issues = getSoftwareSystem().getCurrentModel().getIssueList(IssueRankingAnalyzerAdapter.createIssueFilter()).getIssues();

            final Number systemSourceElementCount = metricAccessor.getMetricValue(getSoftwareSystem(), getSoftwareSystem(),
                    CoreMetricId.CORE_SOURCE_ELEMENT_COUNT);
            // A missing or zero count skips the system value, keeping computeDensity's
            // positive-divisor rule.
            if (systemSourceElementCount != null && systemSourceElementCount.intValue() > 0)
            {
                storeMetricValue(getResult(), getSoftwareSystem(), computeDensity(issues.size(), systemSourceElementCount.intValue()),
                        m_systemIssueDensity);
            }

            final TObjectIntHashMap<SourceFile> sourceFileToIssueCount = new TObjectIntHashMap<>();
            for (final Issue next : issues)
            {
                // Cancellation is checked once per issue; returning here keeps the system value
                // already stored but stores no file values.
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }
                for (final SourceFile nextSourceFile : getSourceFiles(next))
                {
                    // Adds 1 to the file's count, or starts it at 1 on the first issue for that
                    // file.
                    sourceFileToIssueCount.adjustOrPutValue(nextSourceFile, 1, 1);
                }
            }

            // Only files with at least one issue are in the map, so a file without issues gets no
            // density value rather than 0. Returning true visits every entry.
            sourceFileToIssueCount.forEachEntry((sourceFile, count) ->
            {
                final Number sourceElementCount = metricAccessor.getMetricValue(getSoftwareSystem(), sourceFile, CoreMetricId.CORE_SOURCE_ELEMENT_COUNT);
                if (sourceElementCount != null && sourceElementCount.intValue() > 0)
                {
                    storeMetricValue(getResult(), sourceFile, computeDensity(count, sourceElementCount.intValue()), m_sourceFileIssueDensity);
                }
                return true;
            });
        }
    }

    @Override
    protected void runJobs(final AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";
        // One job per run, given the analyzer group and the results it requires.
        final IssueDensityJob job = new IssueDensityJob(getGroup(), result, getController(), getRequiredResults());
        job.start();
    }
}
