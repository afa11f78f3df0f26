/*
 * Computes system-wide statement metrics for overly complex routines, based on per-routine
 * cyclomatic complexity and maximum nesting depth. The constructor looks up two routine-level
 * descriptors and seven system-level descriptors from the core metric provider, and runJobs hands
 * the result to a ComplexityJob. The job reads the configured upper thresholds, or falls back to
 * built-in defaults, and walks modules, then non-excluded source files, then routines. For each
 * counted routine it adds the statements to running sums and checks its threshold violation issues
 * to see whether the issue is ignored or bound to a task. Only after a full walk does it store the
 * four counts and three percentages on the software system. Restoring a saved result is rejected
 * unless the complex-statements percentage is present.
 */
package com.landavex.sonargraph.core.controller.system.analysis.complexity;

import com.landavex.foundation.persistence.RestoreException;
import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.MetricThresholdExtension;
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

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ComplexityAnalyzer calculates system metrics based on routine metrics. 
 * It determines all complex methods, according to the thresholds against which
 * the routine metrics were analyzed.
 * It determines complex methods that have an issue that was ignored and those 
 * that have an issue bound to a task.
 * It determines the following system metrics:
 * 
 * -Statements in fully analyzed routines.
 * -Statements in complex routines and their percentage of the statements in
 * fully analyzed routines.
 * -Statements in complex routines with an ignored issue and their percentage
 * of the statements in fully analyzed routines.
 * -Statements in complex routines with an issue bound to a task and their
 * percentage of the statements in fully analyzed routines.
 */
public final class ComplexityAnalyzer extends AbstractAnalyzer
{
    /**
     * Used only to warn when a routine exceeds a configured threshold but no matching threshold
     * violation issue is attached to it.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ComplexityAnalyzer.class);

    public static final IConfigurableAnalyzerId COMPLEXITY_ANALYZER_ID = CoreAnalyzerId.COMPLEXITY_SYSTEM_METRICS;

    /**
     * Receives the sum of statements of every counted routine; it is also the denominator of all
     * three percentages. The job declares local ints with the same names as these fields, so it
     * must reach the fields through ComplexityAnalyzer.this.
     */
    private final IMetricDescriptor fullyAnalyzedStatements;
    /**
     * These two routine-level descriptors serve as keys for the threshold lookup and are compared
     * by reference against each issue's descriptor in getThresholdViolationIssue.
     */
    private final IMetricDescriptor cyclomaticDescriptor;
    private final IMetricDescriptor nestingDescriptor;

    /**
     * Three count/percent pairs: all complex statements, those whose issue is ignored, and those
     * whose issue is resolved by a task.
     */
    private final IMetricDescriptor complexStatements;
    private final IMetricDescriptor complexStatementsPercent;
    private final IMetricDescriptor complexStatementsIgnored;
    private final IMetricDescriptor complexStatementsIgnoredPercent;
    private final IMetricDescriptor complexStatementsToBeFixed;
    private final IMetricDescriptor complexStatementsToBeFixedPercent;

    public ComplexityAnalyzer(final AnalyzerController controller)
    {
        super(controller, COMPLEXITY_ANALYZER_ID);

        // Every descriptor comes from this single core provider, so all nine fields are fixed once
        // the analyzer is constructed.
        final MetricProvider mp = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        cyclomaticDescriptor = getRoutineMetricDescriptor(mp, CoreMetricId.CORE_MODIFIED_EXTENDED_CCN, CoreMetricLevel.ROUTINE);
        nestingDescriptor = getRoutineMetricDescriptor(mp, CoreMetricId.CORE_MAX_NESTING, CoreMetricLevel.ROUTINE);

        fullyAnalyzedStatements = getSystemMetricDescriptor(mp, CoreMetricId.CORE_STATEMENTS_FULLY_ANALYZED, CoreMetricLevel.SYSTEM);
        complexStatements = getSystemMetricDescriptor(mp, CoreMetricId.CORE_STATEMENTS_COMPLEX_METHODS, CoreMetricLevel.SYSTEM);
        complexStatementsPercent = getSystemMetricDescriptor(mp, CoreMetricId.CORE_STATEMENTS_COMPLEX_METHODS_PERCENT, CoreMetricLevel.SYSTEM);
        complexStatementsIgnored = getSystemMetricDescriptor(mp, CoreMetricId.CORE_STATEMENTS_COMPLEX_METHODS_IGNORED, CoreMetricLevel.SYSTEM);
        complexStatementsIgnoredPercent = getSystemMetricDescriptor(mp, CoreMetricId.CORE_STATEMENTS_COMPLEX_METHODS_IGNORED_PERCENT,
                CoreMetricLevel.SYSTEM);
        complexStatementsToBeFixed = getSystemMetricDescriptor(mp, CoreMetricId.CORE_STATEMENTS_COMPLEX_METHODS_TO_FIX, CoreMetricLevel.SYSTEM);
        complexStatementsToBeFixedPercent = getSystemMetricDescriptor(mp, CoreMetricId.CORE_STATEMENTS_COMPLEX_METHODS_TO_FIX_PERCENT,
                CoreMetricLevel.SYSTEM);
    }

    @Override
    protected IssueFilter createIssueFilter(final AnalyzerResult result)
    {
        // No need to filter here
        return null;
    }

    /**
     * Consistent with the job, which stores every value on the software system element itself.
     */
    @Override
    public boolean isSystemLevel()
    {
        return true;
    }

    @Override
    protected void resultSuccessfullyRestored(final AnalyzerResult result) throws RestoreException
    {
        assert result != null : "Parameter 'result' of method 'resultSuccessfullyRestored' must not be null";
        // Only the complex-statements percentage is probed, as a marker that the stored result is
        // complete; a null value aborts the restore before the base class restore runs.
        if (result.getMetricValue(getAnalyzerId(), complexStatementsPercent) == null)
        {
            throw new RestoreException("Missing expected metric value for fully analyzed lines of code.");
        }
        super.resultSuccessfullyRestored(result);
    }

    @Override
    protected void runJobs(final AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";
        // The job receives the results this analyzer requires and does all computing and storing
        // in its internalRun2.
        final ComplexityJob job = new ComplexityJob(getAnalyzerGroup(), result, getAnalyzerController(), getRequiredResults());
        job.schedule();
    }

    private final class ComplexityJob extends AnalyzerJob
    {
        /**
         * Fallbacks used when no upper threshold is configured. In that case the issue lookup
         * below is skipped, so such routines count as complex but never as ignored or to be fixed.
         */
        private static final int DEFAULT_CYCLOMATIC_THRESHOLD = 15;
        private static final int DEFAULT_NESTING_THRESHOLD = 4;

        protected ComplexityJob(final AnalyzerGroup analyzerGroup, final AnalyzerResult result,
                final AnalyzerController analyzerController, final Collection<AnalyzerResult> requiredResults)
        {
            super(analyzerGroup, result, analyzerController, requiredResults);
        }

        @Override
        protected void internalRun2()
        {
            // Thresholds for both descriptors are fetched in one call; a descriptor may be missing
            // from the returned map, which getUpperThreshold reports as null.
            final MetricThresholdExtension thresholdController = getSoftwareSystem().getExtension(MetricThresholdExtension.class);
            final Map<IMetricDescriptor, IMetricThreshold> thresholds = thresholdController
                    .getThresholds2(Arrays.asList(new IMetricDescriptor[] { cyclomaticDescriptor, nestingDescriptor }));
            int maxCyclomaticThreshold;
            final Number maxCyclomaticThresholdValue = getUpperThreshold(thresholds, cyclomaticDescriptor);
            final boolean maxCyclomaticThresholdDefined = maxCyclomaticThresholdValue != null;
            // The configured value is truncated by intValue: an upper threshold of 12.7 becomes
            // 12, so a routine with complexity 13 is treated as complex.
            if (maxCyclomaticThresholdDefined)
            {
                maxCyclomaticThreshold = maxCyclomaticThresholdValue.intValue();
            }
            else
            {
                maxCyclomaticThreshold = DEFAULT_CYCLOMATIC_THRESHOLD;
            }

            int maxNestingThreshold;
            final Number maxNestingThresholdValue = getUpperThreshold(thresholds, nestingDescriptor);
            final boolean maxNestingThresholdDefined = maxNestingThresholdValue != null;
            if (maxNestingThresholdDefined)
            {
                maxNestingThreshold = maxNestingThresholdValue.intValue();
            }
            else
            {
                maxNestingThreshold = DEFAULT_NESTING_THRESHOLD;
            }

            // All modules are reached through the system's single workspace child.
            final Workspace workspace = getSoftwareSystem().getUniqueExistingChild(Workspace.class);

            int fullyAnalyzedStatements = 0;
            int complexStatements = 0;
            int complexStatementsIgnored = 0;
            int complexStatementsToBeFixed = 0;

            // Cancellation is checked per module, per source file and per routine. Returning early
            // skips every storeMetricValue call, so partial sums are never stored.
            for (final Module nextModule : workspace.getChildren(Module.class))
            {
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

                    // Excluded files contribute nothing, not even to the fully analyzed count.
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

                        // The cast assumes every IRoutine is a NamedElement; any other
                        // implementation would throw ClassCastException here.
                        final NamedElement routine = (NamedElement) nextRoutine;

                        // Routines that ignore issues are skipped entirely: they appear in no sum,
                        // not even in the ignored count.
                        if (routine.ignoreIssues())
                        {
                            continue;
                        }

                        //only consider routines with statements
                        final int numberOfStatements = nextRoutine.getNumberOfStatements();
                        // Routines without statements are left out of the denominator as well.
                        if (numberOfStatements <= 0)
                        {
                            continue;
                        }

                        final int maxNesting = nextRoutine.getMaxNesting();
                        final int cyclomaticComplexity = nextRoutine.getModifiedExtendedCyclomaticComplexity();

                        // Both comparisons are strict. With the defaults, complexity 15 is not
                        // complex but 16 is, and nesting depth 4 is fine but 5 is complex.
                        final boolean cyclomaticComplexityViolated = cyclomaticComplexity > maxCyclomaticThreshold;
                        final boolean nestingViolated = maxNesting > maxNestingThreshold;

                        final boolean isComplex = cyclomaticComplexityViolated || nestingViolated;

                        // Added before the complexity decision, so every routine reaching this
                        // point is in the denominator, which keeps complexStatements no larger
                        // than fullyAnalyzedStatements.
                        fullyAnalyzedStatements += numberOfStatements;

                        if (isComplex)
                        {
                            boolean isIgnored = false;
                            boolean hasTask = false;

                            // The issue lookup runs only against a configured threshold, because
                            // with the built-in defaults there is no configured value for an issue
                            // to refer to.
                            if (cyclomaticComplexityViolated && maxCyclomaticThresholdDefined)
                            {
                                final ThresholdViolationIssue issue = getThresholdViolationIssue(nextRoutine, cyclomaticDescriptor);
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
                                    LOGGER.warn("Cyclomatic complexity threshold issue not found (own/max/defined): " + cyclomaticComplexity
                                            + "/" + maxCyclomaticThreshold + "/" + maxCyclomaticThresholdValue + " for routine:\n"
                                            + nextRoutine);
                                }
                            }

                            // Once the cyclomatic issue is found ignored, the nesting issue is not
                            // consulted. Either issue may set hasTask, but an ignored nesting
                            // issue still wins, because isIgnored is tested first below.
                            if (nestingViolated && maxNestingThresholdDefined && !isIgnored)
                            {
                                final ThresholdViolationIssue issue = getThresholdViolationIssue(nextRoutine, nestingDescriptor);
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

                            // Each complex routine is counted once even if both limits are
                            // exceeded. Ignored takes precedence over a task, so the ignored and
                            // to-be-fixed sums are disjoint subsets of the complex sum.
                            complexStatements += numberOfStatements;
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

            // All seven values are written only here, after the complete walk.
            storeMetricValue(getResult(), getSoftwareSystem(), Integer.valueOf(fullyAnalyzedStatements), ComplexityAnalyzer.this.fullyAnalyzedStatements);
            storeMetricValue(getResult(), getSoftwareSystem(), Integer.valueOf(complexStatements), ComplexityAnalyzer.this.complexStatements);
            // Every percentage divides by the same fully analyzed total; for example, 250 complex
            // statements out of 1000 are passed as computePercentage(250, 1000).
            storeMetricValue(getResult(), getSoftwareSystem(),
                    Float.valueOf(computePercentage(complexStatements, fullyAnalyzedStatements)),
                    ComplexityAnalyzer.this.complexStatementsPercent);
            storeMetricValue(getResult(), getSoftwareSystem(), Integer.valueOf(complexStatementsIgnored), ComplexityAnalyzer.this.complexStatementsIgnored);
            storeMetricValue(getResult(), getSoftwareSystem(),
                    Float.valueOf(computePercentage(complexStatementsIgnored, fullyAnalyzedStatements)),
                    ComplexityAnalyzer.this.complexStatementsIgnoredPercent);
            storeMetricValue(getResult(), getSoftwareSystem(), Integer.valueOf(complexStatementsToBeFixed),
                    ComplexityAnalyzer.this.complexStatementsToBeFixed);
            storeMetricValue(getResult(), getSoftwareSystem(),
                    Float.valueOf(computePercentage(complexStatementsToBeFixed, fullyAnalyzedStatements)),
                    ComplexityAnalyzer.this.complexStatementsToBeFixedPercent);
        }

        /**
         * Returns null both when the descriptor has no entry in the map and when the entry's upper
         * threshold itself is null; either way the caller falls back to its default.
         */
        private Number getUpperThreshold(final Map<IMetricDescriptor, IMetricThreshold> thresholds, final IMetricDescriptor descriptor)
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
         * Returns the first THRESHOLD_VIOLATION issue of the routine whose descriptor is the same
         * instance as metricDescriptor, or null if there is none, which the caller logs as a
         * warning. The instanceof filter drops entries of any other issue class before the cast.
         */
        private ThresholdViolationIssue getThresholdViolationIssue(final IRoutine routine, final IMetricDescriptor metricDescriptor)
        {
            assert routine != null : "Parameter 'routine' of method 'getThresholdViolationIssue' must not be null";
            assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'getThresholdViolationIssue' must not be null";

            final NamedElement method = (NamedElement) routine;
            return method.getIssues(CoreIssueId.THRESHOLD_VIOLATION).stream().filter(i -> i instanceof ThresholdViolationIssue)
                    .map(i -> (ThresholdViolationIssue) i).filter(t -> t.getMetricDescriptor() == metricDescriptor).findFirst().orElse(null);
        }
    }
}
