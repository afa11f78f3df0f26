/*
 * Computes system-level metrics that measure how many statements sit in overly complex routines.
 * The constructor looks up two routine-level input descriptors and obtains seven system-level
 * output descriptors. runJobs starts one job whose internalRun walks each module, each
 * non-excluded source file and each routine, summing statement counts. A routine is complex when
 * its modified extended cyclomatic complexity or its max nesting exceeds the configured upper
 * threshold, or a built-in default when none is configured. Complex statements are then split into
 * ignored and to-be-fixed buckets using the routine's threshold-violation issues, and the totals
 * and percentages are stored for the software system in the analyzer result.
 */
package com.landavex.sonargraph.core.controller.system.analysis.complexity;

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
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ComplexityMetricsAdapter extends AnalyzerAdapter
{
    /**
     * Does the whole computation in internalRun; all counters are local to that method, so nothing
     * carries over from one run to the next.
     */
    private final class ComplexityMetricsJob extends AnalyzerJob
    {
        /**
         * Fallback upper limits, used only when no threshold is configured for the metric;
         * routines that exceed only a fallback limit are counted as complex, but their issues are
         * never looked up.
         */
        private static final int CYCLOMATIC_COMPLEXITY_DEFAULT_UPPER = 15;
        private static final int MAX_NESTING_DEFAULT_UPPER = 4;

        protected ComplexityMetricsJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller,
                Collection<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        @Override
        protected void internalRun()
        {
            // Thresholds for both input metrics are fetched once per run; the map may have no
            // entry for either descriptor.
            final IThresholdController thresholdController = getSoftwareSystem().getExtension(IThresholdController.class);
            final Map<IMetricDescriptor, IMetricThreshold> thresholds = thresholdController.getThresholdsFor(Arrays.asList(m_cyclomaticComplexity,
                    m_maxNesting));

            final Number maxCyclomaticThresholdValue = getUpperThreshold(thresholds, m_cyclomaticComplexity);
            // The defined flag is kept apart from the numeric limit because it later decides
            // whether violation issues are looked up; with no threshold the limit is 15, and a
            // routine with complexity 20 is complex but is neither ignored nor to be fixed.
            final boolean maxCyclomaticThresholdDefined = maxCyclomaticThresholdValue != null;
            final int maxCyclomaticThreshold = maxCyclomaticThresholdDefined ? maxCyclomaticThresholdValue.intValue()
                    : CYCLOMATIC_COMPLEXITY_DEFAULT_UPPER;

            final Number maxNestingThresholdValue = getUpperThreshold(thresholds, m_maxNesting);
            final boolean maxNestingThresholdDefined = maxNestingThresholdValue != null;
            final int maxNestingThreshold = maxNestingThresholdDefined ? maxNestingThresholdValue.intValue() : MAX_NESTING_DEFAULT_UPPER;

            // All counters are in statements, not routines, so a complex 40-statement routine
            // weighs forty times as much as a complex one-statement routine.
            final Workspace workspace = getSoftwareSystem().getUniqueExistingChild(Workspace.class);
            int fullyAnalyzedStatements = 0;
            int complexStatements = 0;
            int complexStatementsIgnored = 0;
            int complexStatementsToBeFixed = 0;

            for (final Module nextModule : workspace.getChildren(Module.class))
            {
                // Cancellation is checked at module, file and routine level; returning here skips
                // every storeMetricValue call, so a canceled run stores none of the metrics.
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }
                for (final SourceFile nextSource : nextModule.getChildrenRecursively(SourceFile.class, SourceFile.class))
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return;
                    }
                    // Excluded source files add to neither the numerators nor the denominator.
                    if (nextSource.isExcluded())
                    {
                        continue;
                    }

                    final List<IRoutine> componentRoutines = nextSource.getChildrenRecursively(IRoutine.class, IRoutine.class);

                    for (final IRoutine nextRoutine : componentRoutines)
                    {
                        if (getWorkerContext().hasBeenCanceled())
                        {
                            return;
                        }
                        // Routines flagged to ignore issues are dropped from all totals, including
                        // the fully analyzed count.
                        if (((NamedElement) nextRoutine).ignoreIssues())
                        {
                            continue;
                        }
                        // A zero or negative statement count removes the routine from the
                        // denominator too, not just from the complex totals.
                        final int numberOfStatements = nextRoutine.getNumberOfStatements();
                        if (numberOfStatements <= 0)
                        {
                            //Empty methods must not be handled as complex
                            continue;
                        }
                        final int maxNesting = nextRoutine.getMaxNesting();
                        final int cyclomaticComplexity = nextRoutine.getModifiedExtendedCyclomaticComplexity();

                        // Strict comparison: a complexity equal to the limit, e.g. 15 against 15,
                        // is not a violation.
                        final boolean cyclomaticComplexityViolated = cyclomaticComplexity > maxCyclomaticThreshold;
                        final boolean nestingViolated = maxNesting > maxNestingThreshold;

                        final boolean isComplex = cyclomaticComplexityViolated || nestingViolated;

                        // Every routine that gets this far adds to the denominator, whether or not
                        // it turns out complex.
                        fullyAnalyzedStatements += numberOfStatements;
                        if (isComplex)
                        {
                            boolean isIgnored = false;
                            boolean hasTask = false;
                            // The issue is looked up only for a configured threshold; when the
                            // fallback limit was used, no lookup is made.
                            if (cyclomaticComplexityViolated && maxCyclomaticThresholdDefined)
                            {
                                final ThresholdViolationIssue issue = getThresholdViolationIssue(nextRoutine, m_cyclomaticComplexity);
                                if (issue != null)
                                {
                                    // An ignored issue wins over a task on the same issue, so a
                                    // routine is never both ignored and to be fixed.
                                    if (issue.isIgnored())
                                    {
                                        isIgnored = true;
                                    }
                                    else if (issue.getResolution() instanceof TaskDefinition)
                                    {
                                        hasTask = true;
                                    }
                                }
                                else
                                {
                                    // A missing issue is only logged; the routine still counts as
                                    // complex but lands in neither sub-bucket.
                                    LOGGER.warn("Cyclomatic complexity threshold issue not found (own/max/defined): " + cyclomaticComplexity
                                            + "/" + maxCyclomaticThreshold + "/" + maxCyclomaticThresholdValue + " for routine:\n" + nextRoutine);
                                }
                            }
                            // Once the complexity issue has marked the routine ignored, the
                            // nesting issue is not consulted; if the complexity issue carries a
                            // task and the nesting issue is ignored, isIgnored becomes true and
                            // ignored wins below.
                            if (nestingViolated && maxNestingThresholdDefined && !isIgnored)
                            {
                                final ThresholdViolationIssue issue = getThresholdViolationIssue(nextRoutine, m_maxNesting);
                                if (issue != null)
                                {
                                    if (issue.isIgnored())
                                    {
                                        isIgnored = true;
                                    }
                                    else if (issue.getResolution() instanceof TaskDefinition)
                                    {
                                        hasTask = true;
                                    }
                                }
                                else
                                {
                                    LOGGER.warn("Max Block Nesting Depth threshold issue not found (own/max/defined): " + maxNesting + "/"
                                            + maxNestingThreshold + "/" + maxNestingThresholdValue + " for routine:\n" + nextRoutine);
                                }
                            }

                            complexStatements += numberOfStatements;

                            // Ignored and to-be-fixed are exclusive, with ignored first, so their
                            // sum never exceeds complexStatements.
                            if (isIgnored)
                            {
                                complexStatementsIgnored += numberOfStatements;
                            }
                            else if (hasTask)
                            {
                                complexStatementsToBeFixed += numberOfStatements;
                            }
                        }
                    }
                }
            }
            // Every value is stored on the software system element, and all three percentages
            // share fullyAnalyzedStatements as denominator; e.g. 200 complex statements out of
            // 1000 analyzed are stored as percentage(200, 1000).
            storeMetricValue(getResult(), getSoftwareSystem(), fullyAnalyzedStatements, m_fullyAnalyzedStatements);
            storeMetricValue(getResult(), getSoftwareSystem(), complexStatements, m_complexStatements);
            storeMetricValue(getResult(), getSoftwareSystem(), percentage(complexStatements, fullyAnalyzedStatements), m_complexStatementsPercent);
            storeMetricValue(getResult(), getSoftwareSystem(), complexStatementsIgnored, m_complexStatementsIgnored);
            storeMetricValue(getResult(), getSoftwareSystem(), percentage(complexStatementsIgnored, fullyAnalyzedStatements),
                    m_complexStatementsIgnoredPercent);
            storeMetricValue(getResult(), getSoftwareSystem(), complexStatementsToBeFixed, m_complexStatementsToBeFixed);
            storeMetricValue(getResult(), getSoftwareSystem(), percentage(complexStatementsToBeFixed, fullyAnalyzedStatements),
                    m_complexStatementsToBeFixedPercent);
        }

        /**
         * Returns null when the map has no entry for the descriptor, otherwise the threshold's
         * upper bound; the caller treats a null result as no threshold configured.
         */
        private Number getUpperThreshold(Map<IMetricDescriptor, IMetricThreshold> thresholds, IMetricDescriptor descriptor)
        {
            assert thresholds != null : "Parameter 'thresholds' of method 'getUpperThreshold' must not be null";
            assert descriptor != null : "Parameter 'descriptor' of method 'getUpperThreshold' must not be null";

            final IMetricThreshold threshold = thresholds.get(descriptor);
            if (threshold != null)
            {
                return threshold.getUpperThreshold();
            }
            return null;
        }

        /**
         * Returns the routine's first threshold-violation issue for the given metric, or null when
         * there is none.
         */
        private ThresholdViolationIssue getThresholdViolationIssue(IRoutine routine, IMetricDescriptor metricDescriptor)
        {
            assert routine != null : "Parameter 'routine' of method 'getThresholdViolationIssue' must not be null";
            assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'getThresholdViolationIssue' must not be null";

            final NamedElement method = (NamedElement) routine;
            // The descriptor match uses identity (==), so the argument must be the same descriptor
            // object the issue was created with, such as the one fetched in the constructor.
            return method.getIssues(CoreIssueId.THRESHOLD_VIOLATION).stream().filter(i -> i instanceof ThresholdViolationIssue)
                    .map(i -> (ThresholdViolationIssue) i).filter(t -> t.getMetricDescriptor() == metricDescriptor).findFirst().orElse(null);
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ComplexityMetricsAdapter.class);
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.COMPLEXITY_SYSTEM_METRICS;

    //required metrics
    private final IMetricDescriptor m_fullyAnalyzedStatements;
    /**
     * Routine-level inputs, found in the core provider rather than added, read per routine by
     * internalRun.
     */
    private final IMetricDescriptor m_cyclomaticComplexity;
    private final IMetricDescriptor m_maxNesting;

    //Generated metrics
    private final IMetricDescriptor m_complexStatements;
    /**
     * System-level outputs written at the end of internalRun; each count has a matching percentage
     * of fully analyzed statements.
     */
    private final IMetricDescriptor m_complexStatementsPercent;

    //reporting
    private final IMetricDescriptor m_complexStatementsIgnored;
    private final IMetricDescriptor m_complexStatementsIgnoredPercent;

    private final IMetricDescriptor m_complexStatementsToBeFixed;
    private final IMetricDescriptor m_complexStatementsToBeFixedPercent;

    /**
     * Descriptors are resolved once here, so every job started by this adapter reads and writes
     * the same descriptor objects.
     */
    public ComplexityMetricsAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        // All descriptors, inputs and outputs alike, come from the core metric provider of the
        // installation.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        m_cyclomaticComplexity = findMetricDescriptor(mp, CoreMetricId.CORE_MODIFIED_EXTENDED_CCN, CoreMetricLevel.ROUTINE);
        m_maxNesting = findMetricDescriptor(mp, CoreMetricId.CORE_MAX_NESTING, CoreMetricLevel.ROUTINE);
        m_fullyAnalyzedStatements = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_STATEMENTS_FULLY_ANALYZED, CoreMetricLevel.SYSTEM);

        m_complexStatements = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_STATEMENTS_COMPLEX_METHODS, CoreMetricLevel.SYSTEM);
        m_complexStatementsPercent = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_STATEMENTS_COMPLEX_METHODS_PERCENT,
                CoreMetricLevel.SYSTEM);

        m_complexStatementsIgnored = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_STATEMENTS_COMPLEX_METHODS_IGNORED, CoreMetricLevel.SYSTEM);
        m_complexStatementsIgnoredPercent = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_STATEMENTS_COMPLEX_METHODS_IGNORED_PERCENT,
                CoreMetricLevel.SYSTEM);

        m_complexStatementsToBeFixed = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_STATEMENTS_COMPLEX_METHODS_TO_FIX, CoreMetricLevel.SYSTEM);
        m_complexStatementsToBeFixedPercent = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_STATEMENTS_COMPLEX_METHODS_TO_FIX_PERCENT,
                CoreMetricLevel.SYSTEM);
    }

    @Override
    protected IssueFilter getIssueFilter(AnalyzerResult result)
    {
        // No issue filter is supplied for this analyzer's result.
        return null;
    }

    @Override
    public boolean canStoreResult()
    {
        // Results may be stored; a stored result is checked in resultSuccessfullyRestored when it
        // is read back.
        return true;
    }

    @Override
    protected void resultSuccessfullyRestored(AnalyzerResult result) throws RestoreException
    {
        assert result != null : "Parameter 'result' of method 'resultSuccessfullyRestored' must not be null";
        // Only the complex-statements percentage on the software system is checked; if it is
        // absent the restore fails with a RestoreException before the superclass is notified.
        if (result.getMetricValue(getSoftwareSystem(), m_complexStatementsPercent) == null)
        {
            throw new RestoreException("Missing expected metric value for fully analyzed lines of code.");
        }
        super.resultSuccessfullyRestored(result);
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        // A single job is created per call with the required results and started; the computation
        // happens in its internalRun.
        final ComplexityMetricsJob job = new ComplexityMetricsJob(getGroup(), result, getController(), getRequiredResults());
        job.start();
    }
}
