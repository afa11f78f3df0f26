/*
 * Computes a ranking record for one issue from two factors, importance and urgency, and a score
 * that is their Euclidean length. computeRanking drives the flow: importance first (severity,
 * category, impact), then urgency (ease of fix, system-diff change, SCM activity), then the score.
 * Each step writes its value and a readable formula string into the IssueRankRecord passed along.
 * Every factor comes back as a StrictPair of value and formula text, and 1 is the neutral weight,
 * so a missing input leaves a product unchanged. Two flags fixed at construction decide whether
 * system-diff and SCM data take part.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.analysis.IMetricId.IMetricRange;
import com.landavex.sonargraph.core.model.analysis.IMetricId.MetricRange;
import com.landavex.sonargraph.core.model.author.Author;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.script.ScriptMetricId;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.ranking.IssueRankRecord;
import com.landavex.sonargraph.core.model.system.ranking.Rank.ScmDataRecord;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class IssueRankCalculator
{
    /**
     * Used to report script metric ranges with no direct mapping, and source files that lack SCM
     * data.
     */
    private static final Logger logger = LoggerFactory.getLogger(IssueRankCalculator.class);

    /**
     * Neutral factor and default for every sub-factor; multiplying by it leaves importance and
     * urgency unchanged, and the asserts treat it as the lower bound.
     */
    private static final float unitWeight = 1.0f;
    /**
     * Ease-of-fix urgency for a duplicate block whose occurrences have zero tolerance lines;
     * tolerance lowers it from here.
     */
    private static final float maxDuplicateUrgency = 5.0f;
    /**
     * Duplicate lines per extra unit of impact importance; 250 duplicate lines give 1 + 2.5 = 3.5.
     */
    private static final int duplicateLineDivisor = 100;
    /**
     * Churned lines per unit of SCM urgency; a churn of 300 lines weighs as much as 3 changes.
     */
    private static final int churnDivisor = 100;
    /**
     * Divides the 90-day activity term, so 8 changes in that window add 2 rather than 8.
     */
    private static final int damping90Days = 4;
    /**
     * Divides the 365-day activity term, so 32 changes in that window add 2.
     */
    private static final int damping365Days = 16;

    /**
     * Only when set does calculateUrgency read the per-file SCM map; otherwise SCM urgency is 1.
     */
    private final boolean scmAnalysisActive;
    /**
     * Only when set, and when an issue diff is supplied, does the change kind affect urgency.
     */
    private final boolean systemDiffActive;

    IssueRankCalculator(boolean isSystemDiffActive, boolean isScmAnalysisActive)
    {
        systemDiffActive = isSystemDiffActive;
        scmAnalysisActive = isScmAnalysisActive;
    }

    /**
     * issueDiff may be null and then counts as neutral; the other arguments are asserted non-null.
     * The score is built from the two pair values just computed, so importance and urgency must
     * come first. Example: ERROR (4) times ARCHITECTURE_VIOLATION (8) times impact 1 gives
     * importance 32; with urgency 1 the score is sqrt(32² + 1²) ≈ 32.02.
     */
    final IssueRankRecord computeRanking(Issue issue, Set<SourceFile> involvedSourceFiles, IIssueDiff issueDiff,
            Map<SourceFile, ScmDataRecord> sourceToScmData)
    {
        assert issue != null : "Parameter 'issue' of method 'compute' must not be null";
        assert involvedSourceFiles != null : "Parameter 'sourceFiles' of method 'compute' must not be null";
        assert sourceToScmData != null : "Parameter 'sourceToScmData' of method 'compute' must not be null";

        // The record is created first because the helper methods fill in their sub-factor values
        // and formulas as they go.
        final IssueRankRecord ranking = new IssueRankRecord(issue);
        final StrictPair<Float, String> overallImportance = calculateImportance(issue, ranking);
        ranking.setImportance(overallImportance.getFirst());
        ranking.setImportanceAlgorithm(overallImportance.getSecond());

        final StrictPair<Float, String> overallUrgency = calculateUrgency(issue, involvedSourceFiles, ranking, systemDiffActive, issueDiff,
                scmAnalysisActive, sourceToScmData);
        ranking.setUrgency(overallUrgency.getFirst());
        ranking.setUrgencyAlgorithm(overallUrgency.getSecond());

        final StrictPair<Float, String> overallScore = calculateScore(overallImportance.getFirst(), overallUrgency.getFirst());
        ranking.setScore(overallScore.getFirst());
        ranking.setScoreAlgorithm(overallScore.getSecond());
        return ranking;
    }

    /**
     * Stores severity, category and impact sub-values on the record, then multiplies them in
     * combineImportance.
     */
    private StrictPair<Float, String> calculateImportance(Issue issue, IssueRankRecord ranking)
    {
        final float severityImportance = calculateSeverityImportance(issue.getSeverity());
        ranking.setImportanceSeverity(severityImportance);
        final float categoryImportance = calculateCategoryImportance(issue.getId().getCategory());
        ranking.setImportanceIssueType(categoryImportance);
        final StrictPair<Float, String> impactImportance = calculateImpactImportance(issue);
        ranking.setImportanceImpact(impactImportance.getFirst());
        ranking.setImportanceImpactAlgorithm(impactImportance.getSecond());
        final StrictPair<Float, String> overallImportance = combineImportance(severityImportance, categoryImportance,
                impactImportance.getFirst());
        return overallImportance;
    }

    /**
     * Maps severity to a weight: ERROR 4, WARNING 2, INFO and any other value 1.
     */
    private float calculateSeverityImportance(Severity severity)
    {
        assert severity != null : "Parameter 'severity' of method 'calculateSeverityImportance' must not be null";

        switch (severity)
        {
            case ERROR:
                return 4;
            case WARNING:
                return 2;
            case INFO:
                return unitWeight;
            default:
                return unitWeight;
        }
    }

    /**
     * Maps category to a weight: ARCHITECTURE_VIOLATION 8, CYCLE_GROUP and
     * ARCHITECTURE_DEPRECATION 2, all others 1.
     */
    private float calculateCategoryImportance(IssueCategory issueCategory)
    {
        assert issueCategory != null : "Parameter 'issueCategory' of method 'calculateImportanceCategory' must not be null";

        switch (issueCategory)
        {
            case CYCLE_GROUP:
                return 2;
            case ARCHITECTURE_VIOLATION:
                return 8;
            case ARCHITECTURE_DEPRECATION:
                return 2;
            default:
                return unitWeight;
        }
    }

    /**
     * Picks the impact formula by issue type. Threshold violations are scored by distance from the
     * threshold, cycle groups by their lines of code, and duplicate blocks by total duplicate
     * lines. Any other issue gets 1. The result must be at least 1, as the closing assert checks.
     */
    private StrictPair<Float, String> calculateImpactImportance(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'calculateImportanceImpact' must not be null";

        final StrictPair<Float, String> importance;
        if (issue instanceof ThresholdViolationIssue)
        {
            importance = calculateThresholdImportance((ThresholdViolationIssue)issue);
        }
        else if (issue instanceof CycleGroupIssue)
        {
            final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup)issue.getAffectedElement();
            final float value;
            final String algorithm;
            final int linesOfCodeOfInvolvedSourceFiles = cycleGroup.getLinesOfCodeOfInvolvedSourceFiles();
            // A negative line count marks the value as unavailable, and the neutral 1 is used
            // instead.
            if (linesOfCodeOfInvolvedSourceFiles < 0)
            {
                value = 1.0f;
                algorithm = "1 (Lines of code of involved source files is not available)";
            }
            else
            {
                // Adds one unit per thousand lines; a cycle group over 2500 lines of code gives 1
                // + 2.5 = 3.5.
                value = 1.0f + linesOfCodeOfInvolvedSourceFiles / 1000f;
                final String valueString = NumberUtility.format(value);
                algorithm = String.format("%s = 1 + (Lines of code of involved source files [%d] / 1000)", valueString,
                        cycleGroup.getLinesOfCodeOfInvolvedSourceFiles());
            }
            importance = new StrictPair<Float, String>(value, algorithm);
        }
        else if (issue instanceof DuplicateCodeBlockIssue)
        {
            final DuplicateCodeBlock block = (DuplicateCodeBlock)issue.getAffectedElement();
            // The float cast avoids integer division; 150 duplicate lines give 2.5 instead of 2.
            final float value = 1.0f + (block.getTotalDuplicateLineCount() / (float)duplicateLineDivisor);
            final String algorithm = String.format("%s = 1 + (Total Duplicate Line Count [%d] / %d)", NumberUtility.format(value),
                    block.getTotalDuplicateLineCount(), duplicateLineDivisor);
            importance = new StrictPair<Float, String>(value, algorithm);
        }
        else
        {
            importance = new StrictPair<Float, String>(unitWeight, NumberUtility.format(unitWeight));
        }

        assert importance.getFirst() >= 1.0 : "'importance ' of method 'calculateIssueImportance' must be >= 1.0 but is " + importance;
        return importance;
    }

    /**
     * Maps a script metric's custom range onto one of the built-in ranges, then measures how far
     * the value lies outside the threshold band. The upper threshold is tested first, then the
     * lower; a value inside the band gives 1.
     */
    private StrictPair<Float, String> calculateThresholdImportance(ThresholdViolationIssue thresholdViolation)
    {
        assert thresholdViolation != null : "Parameter 'issue' of method 'calculateImportanceForThresholdViolation' must not be null";

        final float metricValue = thresholdViolation.getValue().floatValue();
        IMetricRange range = thresholdViolation.getMetricDescriptor().getMetricId().getRange();
        // Only script metric ids carry their own min and max; every other metric id already yields
        // a built-in range.
        if (range instanceof ScriptMetricId)
        {
            final double lower = ((ScriptMetricId)range).getMinValue();
            final double upper = ((ScriptMetricId)range).getMaxValue();
            // The upper bound only needs to be at most 1 here, so a range of [0, 0.5] is also
            // treated as ZERO_TO_ONE. The checks run in order, and the first match wins.
            if (Double.compare(lower, 0) == 0 && Double.compare(upper, 1) <= 0)
            {
                range = MetricRange.ZERO_TO_ONE;
            }
            else if (Double.compare(lower, -1) == 0 && Double.compare(upper, 1) == 0)
            {
                range = MetricRange.MINUS_ONE_TO_ONE;
            }
            else if (Double.compare(lower, 0) == 0 && Double.compare(upper, 100) == 0)
            {
                range = MetricRange.PERCENTAGE;
            }
            else if (Double.compare(lower, 0) == 0 && Double.compare(upper, Double.POSITIVE_INFINITY) == 0)
            {
                range = MetricRange.NULL_OR_POSITIVE;
            }
            else
            {
                // Any other bounds, such as [-10, 10], are scored as if the range were [0, +inf]
                // after logging the warning.
                logger.warn("No direct support for custom range [{}, {}] of Script Metric Id {}. Using [0, +inf] instead to calculate importance", lower,
                        upper, range);
                range = MetricRange.NULL_OR_POSITIVE;
            }
        }

        final float lowerThreshold = thresholdViolation.getThreshold().getLowerThreshold().floatValue();
        final float upperThreshold = thresholdViolation.getThreshold().getUpperThreshold().floatValue();

        final StrictPair<Float, String> importance;
        // A value above the upper threshold is scored against that threshold, even if it is also
        // below the lower one.
        if (Float.compare(metricValue, upperThreshold) > 0)
        {
            // An upper threshold of 0 cannot serve as a divisor, so the metric value itself
            // becomes the importance, but never less than the neutral value.
            if (Float.compare(upperThreshold, 0) == 0)
            {
                // Example: with upper threshold 0, a value of 3.5 gives importance 3.5 and a value
                // of 0.2 gives 1.
                final float value = Math.max(unitWeight, metricValue);
                final String algorithm = String.format("%s = max(%s, Metric Value [%s])", NumberUtility.format(value),
                        NumberUtility.format(unitWeight), NumberUtility.format(metricValue));
                importance = new StrictPair<Float, String>(value, algorithm);
            }
            else
            {
                importance = calculateRangeImportance(metricValue, range, upperThreshold);
            }
        }
        else if (Float.compare(metricValue, lowerThreshold) < 0)
        {
            // Below the lower threshold, the distance is measured to the lower threshold instead.
            importance = calculateRangeImportance(metricValue, range, lowerThreshold);
        }
        else
        {
            // The value lies inside [lower, upper], so the violation adds no impact.
            final float value = unitWeight;
            final String algorithm = NumberUtility.format(unitWeight);
            importance = new StrictPair<Float, String>(value, algorithm);
        }
        return importance;
    }

    /**
     * Turns the distance between metric value and violated threshold into an importance of at
     * least 1. The distance is relative to the threshold for NULL_OR_POSITIVE and for ranges not
     * listed, absolute for the ±1 and 0..1 ranges, and in hundredths for PERCENTAGE. Example in
     * NULL_OR_POSITIVE: threshold 20 and value 30 give 1 + 10 / 20 = 1.5.
     */
    private StrictPair<Float, String> calculateRangeImportance(double metricValue, IMetricRange range, float threshold)
    {
        double importance = unitWeight;
        String algorithm = NumberUtility.format(importance);
        // Absolute distance, so values above and below the threshold are scored the same way.
        final double diff = Math.abs(threshold - metricValue);
        if (range == MetricRange.NULL_OR_POSITIVE)
        {
            // A threshold of 0 or below cannot scale the distance, so importance stays 1 and the
            // formula text is just the neutral value.
            if (threshold > 0.0)
            {
                importance += diff / threshold;
                algorithm = String.format("%s = %s + abs(Threshold [%s] - Metric Value [%s]) / Threshold [%s]", NumberUtility.format(importance),
                        NumberUtility.format(unitWeight), NumberUtility.format(threshold), NumberUtility.format(metricValue),
                        NumberUtility.format(threshold));
            }
        }
        else if (range == MetricRange.MINUS_ONE_TO_ONE)
        {
            // Range -1..1: threshold 0.5 and value -0.3 give 1 + 0.8 = 1.8.
            importance += diff;
            algorithm = String.format("%s = %s + abs(Threshold [%s] - Metric Value [%s])", NumberUtility.format(importance),
                    NumberUtility.format(unitWeight), NumberUtility.format(threshold), NumberUtility.format(metricValue));
        }
        else if (range == MetricRange.PERCENTAGE)
        {
            // Percentages are divided by 100; threshold 80 and value 50 give 1 + 30 / 100 = 1.3.
            importance += diff / 100d;
            algorithm = String.format("%s = %s + abs(Threshold [%s] - Metric Value [%s]) / 100.0", NumberUtility.format(importance),
                    NumberUtility.format(unitWeight), NumberUtility.format(threshold), NumberUtility.format(metricValue));
        }
        else if (range == MetricRange.ZERO_TO_ONE)
        {
            // Range 0..1: threshold 0.2 and value 0.7 give 1 + 0.5 = 1.5.
            importance += diff;
            algorithm = String.format("%s = %s + abs(Threshold [%s] - Metric Value [%s])", NumberUtility.format(importance),
                    NumberUtility.format(unitWeight), NumberUtility.format(threshold), NumberUtility.format(metricValue));
        }
        else
        {
            /*
             * Finds difference between metric value and threshold as fraction of threshold.
             */
            if (Float.compare(threshold, 0) != 0)
            {
                /*
                 * If threshold is 0 the relative difference is not defined, so importance keeps the neutral value.
                 */
                importance += Math.abs(diff / threshold);
                // Example: threshold -4 and value -10 give diff 6, and abs(6 / -4) = 1.5, so
                // importance is 2.5.
                algorithm = String.format("%s = %s + abs((Threshold [%s] - Metric Value [%s]) / Threshold [%s])", NumberUtility.format(importance),
                        NumberUtility.format(unitWeight), NumberUtility.format(threshold), NumberUtility.format(metricValue), NumberUtility.format(threshold));
            }
        }
        // The double arithmetic above is narrowed back to float for the record.
        return new StrictPair<Float, String>((float)importance, algorithm);
    }

    /**
     * Multiplies the three importance weights; WARNING 2 times CYCLE_GROUP 2 times impact 3.5
     * gives 14.
     */
    private StrictPair<Float, String> combineImportance(float importanceSeverity, float importanceIssueType, float importanceImpact)
    {
        final float result = importanceSeverity * importanceIssueType * importanceImpact;
        final String algorithm = String.format("%s = Importance Severity [%s] * Importance Issue Category [%s] * Importance Impact [%s]",
                NumberUtility.format(result), NumberUtility.format(importanceSeverity), NumberUtility.format(importanceIssueType),
                NumberUtility.format(importanceImpact));
        return new StrictPair<Float, String>(result, algorithm);
    }

    /**
     * Multiplies three urgency factors: ease of fix, system-diff change and SCM activity. Each
     * sub-value is stored on the record as it is found. Example: an ADDED issue (4) with ease of
     * fix 3 and SCM urgency 1 gives urgency 12.
     */
    private StrictPair<Float, String> calculateUrgency(Issue issue, Set<SourceFile> sourceFiles, IssueRankRecord ranking, boolean isSystemDiffActive,
            IIssueDiff issueDiff, boolean isScmAnalysisActive, Map<SourceFile, ScmDataRecord> sourceToScmData)
    {
        final StrictPair<Float, String> urgencyEaseOfFixAndAlgorithm = calculateUrgencyEaseOfFix(issue);
        final Float urgencyIssueType = urgencyEaseOfFixAndAlgorithm.getFirst();
        ranking.setUrgencyEaseOfFix(urgencyIssueType);
        ranking.setUrgencyEaseOfFixAlgorithm(urgencyEaseOfFixAndAlgorithm.getSecond());

        final float urgencySystemDiff;
        // Both the flag and a non-null diff are needed; an issue without a diff counts as neutral.
        if (isSystemDiffActive && issueDiff != null)
        {
            urgencySystemDiff = calculateSystemDiffUrgency(issue, issueDiff.getChange());
        }
        else
        {
            urgencySystemDiff = unitWeight;
        }
        ranking.setUrgencySystemDiff(urgencySystemDiff);

        final StrictPair<Float, String> urgencyScm;
        // With SCM analysis off, the per-file map is not read, and the per-interval fields of the
        // record are not set.
        if (isScmAnalysisActive)
        {
            urgencyScm = calculateScmUrgency(issue, sourceFiles, sourceToScmData, ranking);
        }
        else
        {
            urgencyScm = new StrictPair<Float, String>(unitWeight, NumberUtility.format(unitWeight));
        }
        ranking.setUrgencyScm(urgencyScm.getFirst());
        ranking.setUrgencyScmAlgorithm(urgencyScm.getSecond());

        // Float boxing here matches the pair type; the product is the value that enters the score.
        final Float value = urgencyIssueType * urgencySystemDiff * urgencyScm.getFirst();
        final String algorithm = String.format("%s = Urgency Ease of Fix [%s] * Urgency System Diff [%s] * Urgency Scm [%s]", NumberUtility.format(value),
                NumberUtility.format(urgencyIssueType), NumberUtility.format(urgencySystemDiff), NumberUtility.format(urgencyScm.getFirst()));

        return new StrictPair<Float, String>(value, algorithm);
    }

    /**
     * Rates how rewarding a fix is. Cycle groups with many cyclic elements per dependency to cut
     * rate higher. Duplicate blocks rate higher the fewer tolerance lines their occurrences carry.
     * All other issues get 1.
     */
    private StrictPair<Float, String> calculateUrgencyEaseOfFix(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'calculateUrgencyEaseOfFix' must not be null";

        if (issue instanceof CycleGroupIssue)
        {
            final CycleGroupIssue cycleGroupIssue = (CycleGroupIssue)issue;
            final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup)cycleGroupIssue.getAffectedElement();
            final int dependenciesToRemove = cycleGroup.getParserDependenciesToRemove();
            final int numberOfCyclicElements = cycleGroup.getNumberOfCyclicElements();
            // Example: 6 cyclic elements and 2 parser dependencies to remove give 1 + 6 / 2 = 4.
            final float urgency = 1.0f + numberOfCyclicElements / (float)dependenciesToRemove;
            final String algorithm = String.format("%s = 1 + Number of Cyclic Elements [%d] / Parser Dependencies to Remove [%d]",
                    NumberUtility.format(urgency), numberOfCyclicElements, dependenciesToRemove);
            return new StrictPair<Float, String>(urgency, algorithm);
        }
        else if (issue instanceof DuplicateCodeBlockIssue)
        {
            final DuplicateCodeBlock block = (DuplicateCodeBlock)issue.getAffectedElement();
            //This is the number of tolerance lines DCD has been configured to ignore in all occurrences lines.
            int overallTolerance = 0;
            // The tolerance lines of every occurrence of the block are summed into one count.
            final Iterator<DuplicateCodeBlockOccurrence> iterator = block.getChildren(DuplicateCodeBlockOccurrence.class).iterator();
            while (iterator.hasNext())
            {
                overallTolerance += iterator.next().getToleranceAsInt();
            }
            // Tolerance is weighed per hundred duplicate lines. With 200 duplicate lines, a
            // tolerance of 0 gives 5, 1 gives 5 - 5 / 2 = 2.5, and 2 gives 0.
            final float urgency = maxDuplicateUrgency - maxDuplicateUrgency * overallTolerance / (block.getTotalDuplicateLineCount() / (float)100);
            // Only results above 1 are kept; lower values fall through to the neutral 1 at the
            // end.
            if (urgency > unitWeight)
            {
                final String algorithm = String.format("%s = 5 - (5 * Overall Tolerance Lines [%d] / (Total Duplicate Lines [%d] / %d))",
                        NumberUtility.format(urgency), overallTolerance, block.getTotalDuplicateLineCount(), 100);
                return new StrictPair<Float, String>(urgency, algorithm);
            }
            //Otherwise, we let it pass through and fall back to default behavior
        }
        return new StrictPair<Float, String>(unitWeight, NumberUtility.format(unitWeight));
    }

    /**
     * Maps the diff change kind to a weight: ADDED 4, WORSENED and RESOLUTION_REMOVED 2, REMOVED,
     * RESOLUTION_ADDED and any other kind 1.
     */
    private float calculateSystemDiffUrgency(Issue issue, Change change)
    {
        assert issue != null : "Parameter 'issue' of method 'calculateUrgencyBasedOnSystemDiff' must not be null";
        assert change != null : "Parameter 'change' of method 'calculateUrgencyBasedOnSystemDiff' must not be null";

        switch (change)
        {
            case ADDED:
                return 4;
            case WORSENED:
                return 2;
            case RESOLUTION_REMOVED:
                return 2;
            case REMOVED:
                return unitWeight;
            case RESOLUTION_ADDED:
                return unitWeight;
            default:
                return unitWeight;
        }
    }

    /**
     * Merges the SCM records of all involved files into one record. From it the method computes
     * damped urgencies for the 30, 90 and 365 day windows, stores them on the record and returns
     * their average. An empty file set, or no SCM data at all, gives 1.
     */
    private StrictPair<Float, String> calculateScmUrgency(Issue issue, Set<SourceFile> sourceFiles, Map<SourceFile, ScmDataRecord> sourceToScmData,
            IssueRankRecord ranking)
    {
        assert issue != null : "Parameter 'issue' of method 'calculateUrgencyBasedOnScmData' must not be null";
        assert sourceFiles != null : "Parameter 'issueToFilePaths' of method 'calculateUrgencyBasedOnScmData' must not be null";
        assert sourceToScmData != null : "Parameter 'sourceToScmData' of method 'calculateUrgencyBasedOnScmData' must not be null";
        assert ranking != null : "Parameter 'ranking' of method 'calculateUrgencyBasedOnScmData' must not be null";

        if (sourceFiles.isEmpty())
        {
            return new StrictPair<Float, String>(unitWeight, NumberUtility.format(unitWeight));
        }

        // The integrated record accumulates the data of each file found in the map; files without
        // a record are skipped after a warning.
        final ScmDataRecord integrated = new ScmDataRecord();
        for (final SourceFile next : sourceFiles)
        {
            final ScmDataRecord scmData = sourceToScmData.get(next);
            if (scmData != null)
            {
                integrated.integrate(scmData);
            }
            else
            {
                logger.warn("Missing scmData record for source file {}", next);
            }
        }

        // Every involved file lacked SCM data, or the merged record holds nothing, so activity
        // cannot be rated.
        if (integrated.isEmpty())
        {
            logger.warn("Missing scmData for files {} affected by issue {}", sourceFiles, issue);
            return new StrictPair<Float, String>(unitWeight, NumberUtility.format(unitWeight));
        }

        // The 30-day window is not damped, so recent activity counts at full weight.
        final StrictPair<Float, String> scmUrgency30d = calculateScmUrgencyForInterval(integrated.getChanges30(), integrated.getChurn30(),
                integrated.getAuthors30(), sourceFiles.size(), 1 /* damping for 30d not needed (1==unit weight) */);
        checkScmUrgency("30d", scmUrgency30d.getFirst(), issue, sourceToScmData);
        ranking.setUrgencyScm30d(scmUrgency30d.getFirst());
        ranking.setUrgencyScm30Algorithm(scmUrgency30d.getSecond());

        final StrictPair<Float, String> scmUrgency90d = calculateScmUrgencyForInterval(integrated.getChanges90(), integrated.getChurn90(),
                integrated.getAuthors90(), sourceFiles.size(), damping90Days);
        // The checked value is the 90-day urgency multiplied by its damping, so 1.25 is checked as
        // 5.
        checkScmUrgency("90d", scmUrgency90d.getFirst() * damping90Days, issue, sourceToScmData);
        ranking.setUrgencyScm90d(scmUrgency90d.getFirst());
        ranking.setUrgencyScm90Algorithm(scmUrgency90d.getSecond());

        final StrictPair<Float, String> scmUrgency365d = calculateScmUrgencyForInterval(integrated.getChanges365(), integrated.getChurn365(),
                integrated.getAuthors365(), sourceFiles.size(), damping365Days);
        // As for 90 days, the 365-day urgency is checked after multiplying by its damping of 16.
        checkScmUrgency("365d", scmUrgency365d.getFirst() * damping365Days, issue, sourceToScmData);
        ranking.setUrgencyScm365d(scmUrgency365d.getFirst());
        ranking.setUrgencyScm365Algorithm(scmUrgency365d.getSecond());

        // Plain mean of the three windows; urgencies of 4, 2 and 1.5 give 2.5.
        Float value = (scmUrgency30d.getFirst() + scmUrgency90d.getFirst() + scmUrgency365d.getFirst()) / 3;
        final String algorithm;
        // A mean whose magnitude is below 1 is replaced by the neutral 1, and the formula text
        // shows only that value.
        if (Math.abs(value) < unitWeight)
        {
            value = unitWeight;
            algorithm = String.format("%s", NumberUtility.format(unitWeight));
        }
        else
        {
            algorithm = String.format("%s = (Urgency Scm Data 30 Days [%s] + Urgency Scm Data 90 Days [%s] + Urgency Scm Data 365 Days [%s]) / 3",
                    NumberUtility.format(value), NumberUtility.format(scmUrgency30d.getFirst()), NumberUtility.format(scmUrgency90d.getFirst()),
                    NumberUtility.format(scmUrgency365d.getFirst()));
        }
        return new StrictPair<Float, String>(value, algorithm);
    }

    /**
     * Computes 1 + (changes + churn / 100 + author count) / damping. Example: 6 changes, churn
     * 400, 2 authors and damping 4 give 1 + (6 + 4 + 2) / 4 = 4. The file count only appears in
     * the formula text.
     */
    private StrictPair<Float, String> calculateScmUrgencyForInterval(int changes, int churn, Set<Author> authors, int numberOfFiles, int damping)
    {
        final Float value = unitWeight + (changes + churn / (float)churnDivisor + authors.size()) / damping;
        final String algorithm;
        // Damping 1 divides by nothing, so the formula text omits the outer division.
        if (damping == 1)
        {
            algorithm = String.format("%s = 1 + Authors [%d] + Changes [%d] + Churn [%d] / %d; aggregated from %d involved source files",
                    NumberUtility.format(value), authors.size(), changes, churn, churnDivisor, numberOfFiles);
        }
        else
        {
            algorithm = String.format("%s = 1 + (Authors [%d] + Changes [%d] + Churn [%d] / %d) / %d; aggregated from %d involved source files",
                    NumberUtility.format(value), authors.size(), changes, churn, churnDivisor, damping, numberOfFiles);
        }
        return new StrictPair<Float, String>(value, algorithm);
    }

    /**
     * Only an assertion, so with assertions disabled this has no effect. Its message lists the
     * paths of every file in the SCM map, not just the involved ones.
     */
    private void checkScmUrgency(String interval, float scmUrgency, Issue issue, Map<SourceFile, ScmDataRecord> sourceToScmData)
    {
        assert scmUrgency >= unitWeight : "ScmUrgency(" + interval + ") must be > " + unitWeight + ", but was " + scmUrgency + " for issue " + issue
                + " involving file(s): "
                + sourceToScmData.keySet().stream().map(SourceFile::getPath).collect(Collectors.joining(", "));
    }

    private StrictPair<Float, String> calculateScore(float importance, float urgency)
    {
        final float value = (float)Math.sqrt(importance * importance + urgency * urgency);
        final String algorithm = String.format("%s = sqrt( (importance [%s])\u00b2 + (urgency [%s])\u00b2 )", NumberUtility.format(value),
                NumberUtility.format(importance), NumberUtility.format(urgency));
        return new StrictPair<Float, String>(value, algorithm);
    }
}
