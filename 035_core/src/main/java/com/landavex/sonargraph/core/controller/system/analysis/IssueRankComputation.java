/*
 * Ranks an analysis issue by combining an importance factor and an urgency factor into one score,
 * storing every partial factor and a readable formula text for each in an IssueRankRecord.
 * Importance multiplies values from severity, issue category and a measured impact: distance from
 * a threshold, cycle group size or duplicated line count. Urgency multiplies ease of fix, the
 * system diff change and SCM activity over 30, 90 and 365 days. The score is the Euclidean length
 * of the two. Most factors fall back to 1.0 when their input is absent or inactive, so they leave
 * the products unchanged. The two flags set at construction decide whether diff and SCM data
 * count, and compute, the only non-private method, fills the record in the order importance,
 * urgency, score.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.author.Author;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.script.ScriptMetricId;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.ranking.IssueRankRecord;
import com.landavex.sonargraph.core.model.system.ranking.Rank;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no mutable state beyond two flags fixed at construction, so one instance can rank any
 * number of issues; each call to compute builds a fresh IssueRankRecord.
 */
class IssueRankComputation
{
    private static final Logger LOGGER = LoggerFactory.getLogger(IssueRankComputation.class);
    /**
     * Neutral multiplier and lower bound: a factor with no input or no applicable rule returns
     * this value, so it leaves the importance and urgency products unchanged.
     */
    private static final float DEFAULT_FACTOR = 1.0f;

    /**
     * Upper limit of the duplicate-code ease-of-fix urgency, reached when the occurrences of the
     * block have a total tolerance of 0.
     */
    private static final float MAX_URGENCY_FOR_DUPLICATE_TOLERANCE = 5;
    /**
     * Scales duplicated line counts by hundreds, both for impact importance and for the tolerance
     * ratio in the ease-of-fix urgency.
     */
    private static final int DUPLICATE_LINE_DIVISOR = 100;
    /**
     * Dividing churned lines by this makes 100 churned lines weigh the same as one change or one
     * author in an SCM window.
     */
    private static final int CHURN_DIVISOR = 100;

    /**
     * Divisors for the 90 and 365 day SCM activity, so longer windows count less than the last 30
     * days, which use a damping of 1.
     */
    private static final int DAMPING_SCM_90 = 4;
    private static final int DAMPING_SCM_365 = 16;

    /**
     * Both flags are read only by compute and passed on to the urgency calculation; when false,
     * the matching urgency factor stays at DEFAULT_FACTOR.
     */
    private final boolean m_isScmAnalysisActive;
    private final boolean m_isSystemDiffActive;

    /**
     * The parameter order is system diff first, SCM second, the reverse of the field declarations.
     */
    IssueRankComputation(boolean isSystemDiffActive, boolean isScmAnalysisActive)
    {
        m_isSystemDiffActive = isSystemDiffActive;
        m_isScmAnalysisActive = isScmAnalysisActive;
    }

    /**
     * Builds the record in three steps whose order matters: importance and urgency each store
     * their partial factors in the record as side effects, and the score is derived from the two
     * totals. issueDiff may be null, in which case the system diff factor is 1. Example:
     * importance 32 and urgency 24 give a score of sqrt(1024 + 576) = 40.
     */
    final IssueRankRecord compute(Issue issue, Set<SourceFile> involvedSourceFiles, IIssueDiff issueDiff,
            Map<SourceFile, Rank.ScmDataRecord> sourceToScmData)
    {
        assert issue != null : "Parameter 'issue' of method 'compute' must not be null";
        assert involvedSourceFiles != null : "Parameter 'sourceFiles' of method 'compute' must not be null";
        assert sourceToScmData != null : "Parameter 'sourceToScmData' of method 'compute' must not be null";

        // The record starts from the issue alone; each later setter fills one value or its formula
        // text.
        final IssueRankRecord ranking = new IssueRankRecord(issue);

        //Calculate Importance
        final StrictPair<Float, String> overallImportance = calculateOverallImportance(issue, ranking);
        ranking.setImportance(overallImportance.getFirst());
        ranking.setImportanceAlgorithm(overallImportance.getSecond());

        //Calculate Urgency
        final StrictPair<Float, String> overallUrgency = calculateOverallUrgency(issue, involvedSourceFiles, ranking, m_isSystemDiffActive,
                issueDiff, m_isScmAnalysisActive, sourceToScmData);
        ranking.setUrgency(overallUrgency.getFirst());
        ranking.setUrgencyAlgorithm(overallUrgency.getSecond());

        //Calculate Overall Score
        final StrictPair<Float, String> overallScore = calculateOverallScore(overallImportance.getFirst(), overallUrgency.getFirst());
        ranking.setScore(overallScore.getFirst());
        ranking.setScoreAlgorithm(overallScore.getSecond());

        return ranking;
    }

    /**
     * Stores each of the three factors in the record before combining them. Example: an ERROR (4)
     * architecture violation (8) with impact 1 has importance 4 * 8 * 1 = 32.
     */
    private StrictPair<Float, String> calculateOverallImportance(Issue issue, IssueRankRecord ranking)
    {
        //Importance based on severity
        final float severityImportance = calculateImportanceSeverity(issue.getSeverity());
        ranking.setImportanceSeverity(severityImportance);

        //Importance based on issue category
        final float categoryImportance = calculateImportanceCategory(issue.getId().getCategory());
        ranking.setImportanceIssueType(categoryImportance);

        //Importance based on impact
        final StrictPair<Float, String> impactImportance = calculateImportanceImpact(issue);
        ranking.setImportanceImpact(impactImportance.getFirst());
        ranking.setImportanceImpactAlgorithm(impactImportance.getSecond());

        //Overall importance
        final StrictPair<Float, String> overallImportance = calculateImportance(severityImportance, categoryImportance, impactImportance.getFirst());

        return overallImportance;
    }

    /*
     * Calculate importance based on severity: [1,4]
     */
    private float calculateImportanceSeverity(Severity severity)
    {
        assert severity != null : "Parameter 'severity' of method 'calculateSeverityImportance' must not be null";

        // Severities other than ERROR and WARNING, including NONE, weigh 1.
        switch (severity)
        {
            case ERROR:
                return 4.0f;
            case WARNING:
                return 2.0f;
            case NONE:
            default:
                return DEFAULT_FACTOR;
        }
    }

    /*
     * Calculate importance based on issue category: [1,8]
     */
    private float calculateImportanceCategory(IssueCategory issueCategory)
    {
        assert issueCategory != null : "Parameter 'issueCategory' of method 'calculateImportanceCategory' must not be null";

        // Architecture violations weigh most; threshold violations and any category not listed
        // weigh 1.
        switch (issueCategory)
        {
            case CYCLE_GROUP:
                return 2.0f;
            case ARCHITECTURE_VIOLATION:
                return 8.0f;
            case ARCHITECTURE_DEPRECATION:
                return 2.0f;
            case THRESHOLD_VIOLATION:
            default:
                return 1.0f;
        }
    }

    /*
     * Calculates importance based on impact: [1, inf)
     */
    private StrictPair<Float, String> calculateImportanceImpact(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'calculateImportanceImpact' must not be null";

        final StrictPair<Float, String> importance;
        // Dispatches on the concrete issue type; only threshold violations, cycle groups and
        // duplicate code blocks have a measured impact, all other issues get DEFAULT_FACTOR.
        if (issue instanceof ThresholdViolationIssue thresholdViolation)
        {
            importance = calculateImportanceImpactForThresholdViolation(thresholdViolation);
        }
        else if (issue instanceof CycleGroupIssue)
        {
            // The affected element of a cycle group issue is cast to AnalyzerCycleGroup to reach
            // its line count.
            final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) issue.getAffectedElement();

            final int linesOfCodeOfInvolvedSourceFiles = cycleGroup.getLinesOfCodeOfInvolvedSourceFiles();
            float value;
            String algorithm;
            // A negative line count marks the value as unavailable, so the impact falls back to 1
            // with an explanatory formula text.
            if (linesOfCodeOfInvolvedSourceFiles < 0)
            {
                value = 1.0f;
                algorithm = "1 (Lines of code of involved source files is not available)";
            }
            else
            {
                // Adds one per thousand lines, e.g. 2500 lines give 1 + 2.5 = 3.5; the float cast
                // keeps the fraction.
                value = 1 + (float) linesOfCodeOfInvolvedSourceFiles / 1000;
                String valueString = NumberUtility.format(value);
                algorithm = String.format("%s = 1 + (Lines of code of involved source files [%d] / 1000)", valueString,
                        cycleGroup.getLinesOfCodeOfInvolvedSourceFiles());
            }
            importance = new StrictPair<>(value, algorithm);
        }
        else if (issue instanceof DuplicateCodeBlockIssue)
        {
            final DuplicateCodeBlock block = (DuplicateCodeBlock) issue.getAffectedElement();
            // Adds one per hundred duplicated lines, e.g. 250 lines give 1 + 250 / 100 = 3.5.
            float value = 1 + ((float) block.getTotalDuplicateLineCount()) / DUPLICATE_LINE_DIVISOR;
            String algorithm = String.format("%s = 1 + (Total Duplicate Line Count [%d] / %d)", NumberUtility.format(value),
                    block.getTotalDuplicateLineCount(), DUPLICATE_LINE_DIVISOR);
            importance = new StrictPair<>(value, algorithm);
        }
        else
        {
            //set default value
            importance = new StrictPair<>(DEFAULT_FACTOR, NumberUtility.format(DEFAULT_FACTOR));
        }

        // Checked only when assertions are enabled; all three measured impacts add to a base of 1,
        // so a result below 1 means an input was negative.
        assert importance.getFirst() >= DEFAULT_FACTOR : "'importance ' of method 'calculateIssueImportance' must be >= " + DEFAULT_FACTOR
                + " but is " + importance;
        return importance;
    }

    /*
     * Calculate importance for threshold violation
     */
    private StrictPair<Float, String> calculateImportanceImpactForThresholdViolation(ThresholdViolationIssue thresholdViolation)
    {
        assert thresholdViolation != null : "Parameter 'issue' of method 'calculateImportanceForThresholdViolation' must not be null";

        final float metricValue = thresholdViolation.getValue().floatValue();
        IMetricId.IMetricRange range = thresholdViolation.getMetricDescriptor().getMetricId().getRange();

        // Script metrics carry their own numeric bounds, which are mapped to a standard range so
        // the range-specific formulas apply. The tests run in order, so bounds [0, 0.5] become
        // ZERO_TO_ONE, since only min 0 and max at most 1 are required.
        if (range instanceof ScriptMetricId)
        {
            final double min = ((ScriptMetricId) range).getMinValue();
            final double max = ((ScriptMetricId) range).getMaxValue();
            if (Double.compare(min, 0) == 0 && Double.compare(max, 1) <= 0)
            {
                range = IMetricId.MetricRange.ZERO_TO_ONE;
            }
            else if (Double.compare(min, -1) == 0 && Double.compare(max, 1) == 0)
            {
                range = IMetricId.MetricRange.MINUS_ONE_TO_ONE;
            }
            else if (Double.compare(min, 0) == 0 && Double.compare(max, 100) == 0)
            {
                range = IMetricId.MetricRange.PERCENTAGE;
            }
            else if (Double.compare(min, 0) == 0 && Double.compare(max, Double.POSITIVE_INFINITY) == 0)
            {
                range = IMetricId.MetricRange.NULL_OR_POSITIVE;
            }
            else
            {
                // Any other bounds, e.g. [-5, 5], are treated as non-negative and unbounded, and a
                // warning is logged on each such call.
                LOGGER.warn("No direct support for custom range [{}, {}] of Script Metric Id " + range + ". Using [0, +inf] instead to calculate importance",
                        min, max);
                range = IMetricId.MetricRange.NULL_OR_POSITIVE;
            }
        }

        // Thresholds are narrowed to float like the metric value, so the comparisons below run at
        // equal precision.
        final float lowerThreshold = thresholdViolation.getThreshold().getLowerThreshold().floatValue();
        final float upperThreshold = thresholdViolation.getThreshold().getUpperThreshold().floatValue();

        final StrictPair<Float, String> importance;
        // A value above the upper threshold is scored against it; only a value not above it is
        // tested against the lower threshold.
        if (Float.compare(metricValue, upperThreshold) > 0)
        {
            //metric value higher then the upper threshold
            if (Float.compare(upperThreshold, 0) == 0)
            {
                final float value = Math.max(DEFAULT_FACTOR, metricValue);
                String algorithm = String.format("%s = max(%s, Metric Value [%s])", NumberUtility.format(value), NumberUtility.format(DEFAULT_FACTOR),
                        NumberUtility.format(metricValue));
                importance = new StrictPair<>(value, algorithm);
            }
            else
            {
                importance = calculateImportanceImpactForThresholdViolation(metricValue, range, upperThreshold);
            }
        }
        else if (Float.compare(metricValue, lowerThreshold) < 0)
        {
            //metric value lower than the lower threshold
            importance = calculateImportanceImpactForThresholdViolation(metricValue, range, lowerThreshold);
        }
        else
        {
            // Values within the band, including values equal to a threshold since both comparisons
            // are strict, get the neutral factor.
            final String algorithm = NumberUtility.format(DEFAULT_FACTOR);
            importance = new StrictPair<>(DEFAULT_FACTOR, algorithm);
        }
        return importance;
    }

    /**
     * Turns the distance between threshold and metric value into an impact of at least 1, scaled
     * by range: bounded ranges add the raw or percentage distance, unbounded ones the distance
     * relative to the threshold. Computed in double and narrowed to float at the end.
     */
    private StrictPair<Float, String> calculateImportanceImpactForThresholdViolation(double metricValue, IMetricId.IMetricRange range, float threshold)
    {
        // Stays 1 with a plain formula text when no branch applies, such as a non-negative range
        // with a threshold of 0 or below, or an unlisted range with a zero threshold.
        double importance = DEFAULT_FACTOR;
        String algorithm = NumberUtility.format(importance);

        final double diff = Math.abs(threshold - metricValue);

        // Example: threshold 20 and value 35 give 1 + 15 / 20 = 1.75. The threshold > 0 test
        // guards the division.
        if (range == IMetricId.MetricRange.NULL_OR_POSITIVE)
        {
            if (threshold > 0)
            {
                importance += diff / threshold;
                algorithm = String.format("%s = %s + abs(Threshold [%s] - Metric Value [%s]) / Threshold [%s]", NumberUtility.format(importance),
                        NumberUtility.format(DEFAULT_FACTOR), NumberUtility.format(threshold), NumberUtility.format(metricValue),
                        NumberUtility.format(threshold));
            }
        }
        else if (range == IMetricId.MetricRange.MINUS_ONE_TO_ONE)
        {
            // The raw distance is used: threshold 0.5 and value -0.3 give 1 + 0.8 = 1.8.
            importance += diff;
            algorithm = String.format("%s = %s + abs(Threshold [%s] - Metric Value [%s])", NumberUtility.format(importance),
                    NumberUtility.format(DEFAULT_FACTOR), NumberUtility.format(threshold), NumberUtility.format(metricValue));
        }
        else if (range == IMetricId.MetricRange.PERCENTAGE)
        {
            // Percentage points become a fraction: threshold 80 and value 95 give 1 + 15 / 100 =
            // 1.15.
            importance += diff / 100;
            algorithm = String.format("%s = %s + abs(Threshold [%s] - Metric Value [%s]) / 100.0", NumberUtility.format(importance),
                    NumberUtility.format(DEFAULT_FACTOR), NumberUtility.format(threshold), NumberUtility.format(metricValue));
        }
        else if (range == IMetricId.MetricRange.ZERO_TO_ONE)
        {
            // Same formula as the range from -1 to 1: threshold 0.2 and value 0.7 give 1.5.
            importance += diff;
            algorithm = String.format("%s = %s + abs(Threshold [%s] - Metric Value [%s])", NumberUtility.format(importance),
                    NumberUtility.format(DEFAULT_FACTOR), NumberUtility.format(threshold), NumberUtility.format(metricValue));
        }
        //calculate as percentage if threshold is not 0
        else if (Float.compare(threshold, 0) != 0)
        {
            // Other ranges use the relative distance; abs covers negative thresholds, e.g.
            // threshold -10 and value -25 give 1 + abs(15 / -10) = 2.5.
            importance += Math.abs(diff / threshold);
            algorithm = String.format("%s = %s + abs((Threshold [%s] - Metric Value [%s]) / Threshold [%s])", NumberUtility.format(importance),
                    NumberUtility.format(DEFAULT_FACTOR), NumberUtility.format(threshold), NumberUtility.format(metricValue),
                    NumberUtility.format(threshold));
        }

        return new StrictPair<>((float) importance, algorithm);
    }

    /**
     * With severity in [1, 4], category in [1, 8] and impact from 1 upward, the product is at
     * least 1.
     */
    private StrictPair<Float, String> calculateImportance(float importanceSeverity, float importanceIssueType, float importanceImpact)
    {
        final float result = importanceSeverity * importanceIssueType * importanceImpact;

        String algorithm = String.format("%s = Importance Severity [%s] * Importance Issue Category [%s] * Importance Impact [%s]",
                NumberUtility.format(result), NumberUtility.format(importanceSeverity), NumberUtility.format(importanceIssueType),
                NumberUtility.format(importanceImpact));
        return new StrictPair<>(result, algorithm);
    }

    /**
     * Stores ease of fix, system diff and SCM factors in the record, then multiplies them. The
     * flags arrive as parameters rather than being read from the fields. Example: ease 4, an ADDED
     * diff (4) and SCM factor 1.5 give urgency 24.
     */
    private StrictPair<Float, String> calculateOverallUrgency(Issue issue, Set<SourceFile> sourceFiles, IssueRankRecord ranking,
            boolean isSystemDiffActive, IIssueDiff issueDiff, boolean isScmAnalysisActive, Map<SourceFile, Rank.ScmDataRecord> sourceToScmData)
    {
        //Urgency based on Ease of fix
        final StrictPair<Float, String> urgencyEaseOfFixAndAlgorithm = calculateUrgencyEaseOfFix(issue);
        final Float urgencyIssueType = urgencyEaseOfFixAndAlgorithm.getFirst();
        ranking.setUrgencyEaseOfFix(urgencyIssueType);
        ranking.setUrgencyEaseOfFixAlgorithm(urgencyEaseOfFixAndAlgorithm.getSecond());

        //Urgency based on system diff
        final float urgencySystemDiff;
        // The diff factor needs both the active flag and a diff entry for this issue; without
        // either it weighs 1.
        if (isSystemDiffActive && issueDiff != null)
        {
            urgencySystemDiff = calculateUrgencyBasedOnSystemDiff(issue, issueDiff.getChange());
        }
        else
        {
            urgencySystemDiff = DEFAULT_FACTOR;
        }
        ranking.setUrgencySystemDiff(urgencySystemDiff);

        //Urgency based on SCM data
        final StrictPair<Float, String> urgencyScm;
        // When SCM analysis is inactive, the 30, 90 and 365 day values are never set in the
        // record, only the overall SCM factor of 1.
        if (isScmAnalysisActive)
        {
            urgencyScm = calculateUrgencyBasedOnScmData(issue, sourceFiles, sourceToScmData, ranking);
        }
        else
        {
            urgencyScm = new StrictPair<>(DEFAULT_FACTOR, NumberUtility.format(DEFAULT_FACTOR));
        }
        ranking.setUrgencyScm(urgencyScm.getFirst());
        ranking.setUrgencyScmAlgorithm(urgencyScm.getSecond());

        Float value = urgencyIssueType * urgencySystemDiff * urgencyScm.getFirst();
        String algorithm = String.format("%s = Urgency Ease of Fix [%s] * Urgency System Diff [%s] * Urgency Scm [%s]", NumberUtility.format(value),
                NumberUtility.format(urgencyIssueType), NumberUtility.format(urgencySystemDiff), NumberUtility.format(urgencyScm.getFirst()));
        return new StrictPair<>(value, algorithm);
    }

    /*
     * Calculate Urgency based on ease of fix
     */
    private StrictPair<Float, String> calculateUrgencyEaseOfFix(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'calculateUrgencyEaseOfFix' must not be null";

        if (issue instanceof CycleGroupIssue cycleGroupIssue)
        {
            final AnalyzerCycleGroup cycleGroup = cycleGroupIssue.getAffectedElement();
            final int dependenciesToRemove = cycleGroup.getParserDependenciesToRemove();
            int numberOfCyclicElements = cycleGroup.getNumberOfCyclicElements();

            // More cyclic elements per dependency to remove raises urgency: 6 cyclic elements with
            // 2 dependencies to remove give 1 + 6 / 2 = 4.
            final float urgency = 1 + ((float) numberOfCyclicElements) / dependenciesToRemove;
            String algorithm = String.format("%s = 1 + Number of Cyclic Elements [%d] / Parser Dependencies to Remove [%d]",
                    NumberUtility.format(urgency), numberOfCyclicElements, dependenciesToRemove);
            return new StrictPair<>(urgency, algorithm);
        }
        else if (issue instanceof DuplicateCodeBlockIssue)
        {
            final DuplicateCodeBlock block = (DuplicateCodeBlock) issue.getAffectedElement();

            // Sums the tolerance of all occurrences of the block; with no occurrences the sum is 0
            // and the urgency reaches its maximum of 5.
            int overallTolerance = 0;
            for (DuplicateCodeBlockOccurrence next : block.getChildren(DuplicateCodeBlockOccurrence.class))
            {
                overallTolerance += next.getToleranceAsInt();
            }

            // Subtracts five times the tolerance per hundred duplicated lines from 5: tolerance 1
            // over 400 lines gives 5 - 5 / 4 = 3.75, while tolerance 2 over 200 lines gives 0,
            // which falls back to 1.
            final float urgency = MAX_URGENCY_FOR_DUPLICATE_TOLERANCE
                    - (MAX_URGENCY_FOR_DUPLICATE_TOLERANCE * overallTolerance / (((float) block.getTotalDuplicateLineCount() / DUPLICATE_LINE_DIVISOR)));
            // Only results above 1 are kept, so the duplicate urgency stays within (1, 5].
            if (urgency > DEFAULT_FACTOR)
            {
                String algorithm = String.format("%s = %d - (%d * Overall Tolerance Lines [%d] / (Total Duplicate Lines [%d] / %d))",
                        NumberUtility.format(urgency), 5, 5, overallTolerance, block.getTotalDuplicateLineCount(), DUPLICATE_LINE_DIVISOR);
                return new StrictPair<>(urgency, algorithm);
            }
        }

        return new StrictPair<>(DEFAULT_FACTOR, NumberUtility.format(DEFAULT_FACTOR));
    }

    /*
     * Calculates urgency based on the system diff change: [1, 4]
     */
    private float calculateUrgencyBasedOnSystemDiff(Issue issue, IDiffElement.Change change)
    {
        assert issue != null : "Parameter 'issue' of method 'calculateUrgencyBasedOnSystemDiff' must not be null";
        assert change != null : "Parameter 'change' of method 'calculateUrgencyBasedOnSystemDiff' must not be null";

        // Newly added issues weigh most, worsened issues and issues whose resolution was removed
        // weigh 2, and improved or any other change weighs 1.
        switch (change)
        {
            case ADDED:
                return 4.0f;
            case WORSENED:
            case RESOLUTION_REMOVED:
                return 2.0f;
            case IMPROVED:
            default:
                return DEFAULT_FACTOR;
        }
    }

    /*
     * Calculates urgency based on SCM data: [1, inf)
     */
    private StrictPair<Float, String> calculateUrgencyBasedOnScmData(Issue issue, Set<SourceFile> sourceFiles,
            Map<SourceFile, Rank.ScmDataRecord> sourceToScmData, IssueRankRecord ranking)
    {
        assert issue != null : "Parameter 'issue' of method 'calculateUrgencyBasedOnScmData' must not be null";
        assert sourceFiles != null : "Parameter 'issueToFilePaths' of method 'calculateUrgencyBasedOnScmData' must not be null";
        assert sourceToScmData != null : "Parameter 'sourceToScmData' of method 'calculateUrgencyBasedOnScmData' must not be null";
        assert ranking != null : "Parameter 'ranking' of method 'calculateUrgencyBasedOnScmData' must not be null";

        if (sourceFiles.isEmpty())
        {
            return new StrictPair<>(DEFAULT_FACTOR, NumberUtility.format(DEFAULT_FACTOR));
        }

        // Files without a record are skipped with a warning rather than failing, so the merged
        // record covers only the files that have data.
        final Rank.ScmDataRecord integrated = new Rank.ScmDataRecord();
        for (SourceFile next : sourceFiles)
        {
            final Rank.ScmDataRecord scmData = sourceToScmData.get(next);
            if (scmData != null)
            {
                integrated.integrate(scmData);
            }
            else
            {
                LOGGER.warn("Missing scmData record for source file {}", next);
            }
        }
        // Empty after merging means no involved file had a record, so there is nothing to score.
        if (integrated.isEmpty())
        {
            LOGGER.warn("Missing scmData for files {} affected by issue {}", sourceFiles, issue);
            return new StrictPair<>(DEFAULT_FACTOR, NumberUtility.format(DEFAULT_FACTOR));
        }

        //30 days
        final StrictPair<Float, String> scmUrgency30d = calculateScmUrgency(integrated.getChanges30(), integrated.getChurn30(), integrated.getAuthors30(),
                sourceFiles.size(), 1);
        // The bound is checked only with assertions enabled and changes neither value nor record;
        // the file count in the formula text is the size of the whole set, including files without
        // records.
        isValidScmUrgency("30d", scmUrgency30d.getFirst(), issue, sourceToScmData);
        ranking.setUrgencyScm30d(scmUrgency30d.getFirst());
        ranking.setUrgencyScm30Algorithm(scmUrgency30d.getSecond());

        //90 days
        final StrictPair<Float, String> scmUrgency90d = calculateScmUrgency(integrated.getChanges90(), integrated.getChurn90(), integrated.getAuthors90(),
                sourceFiles.size(), DAMPING_SCM_90);
        // The damped 90 day value is multiplied by its damping before the check, as is the 365 day
        // value below.
        isValidScmUrgency("90d", scmUrgency90d.getFirst() * DAMPING_SCM_90, issue, sourceToScmData);
        ranking.setUrgencyScm90d(scmUrgency90d.getFirst());
        ranking.setUrgencyScm90Algorithm(scmUrgency90d.getSecond());

        //365 days
        final StrictPair<Float, String> scmUrgency365d = calculateScmUrgency(integrated.getChanges365(), integrated.getChurn365(),
                integrated.getAuthors365(), sourceFiles.size(), DAMPING_SCM_365);
        isValidScmUrgency("365d", scmUrgency365d.getFirst() * DAMPING_SCM_365, issue, sourceToScmData);
        ranking.setUrgencyScm365d(scmUrgency365d.getFirst());
        ranking.setUrgencyScm365Algorithm(scmUrgency365d.getSecond());

        // Plain mean of the three windows. Example: 30 days with 3 changes, 250 churned lines and
        // 2 authors give 8.5; 90 days with 8, 400 and 4 give 1 + 16 / 4 = 5; 365 days with 20,
        // 1200 and 8 give 1 + 40 / 16 = 3.5; the mean is 17 / 3, about 5.67.
        Float value = (scmUrgency30d.getFirst() + scmUrgency90d.getFirst() + scmUrgency365d.getFirst()) / 3;
        String algorithm;
        // A mean below 1 in magnitude is clamped to 1, so the SCM factor never shrinks urgency.
        if (Math.abs(value) < 1.0f)
        {
            value = 1.0f;
            algorithm = String.format("%s", NumberUtility.format(DEFAULT_FACTOR));
        }
        else
        {
            algorithm = String.format("%s = (Urgency Scm Data 30 Days [%s] + Urgency Scm Data 90 Days [%s] + Urgency Scm Data 365 Days [%s]) / 3",
                    NumberUtility.format(value), NumberUtility.format(scmUrgency30d.getFirst()), NumberUtility.format(scmUrgency90d.getFirst()),
                    NumberUtility.format(scmUrgency365d.getFirst()));
        }
        return new StrictPair<>(value, algorithm);
    }

    /**
     * Scores one window as 1 + (changes + churn / 100 + authors) / damping; the float cast of
     * churn keeps the sum and the division in float. numberOfFiles appears only in the formula
     * text.
     */
    private StrictPair<Float, String> calculateScmUrgency(int changes, int churn, Set<Author> authors, int numberOfFiles, int damping)
    {
        Float value = 1 + (changes + (((float) churn) / CHURN_DIVISOR) + authors.size()) / damping;
        String algorithm;

        // With a damping of 1 the text omits the outer division, which would not change the value.
        if (damping == 1)
        {
            algorithm = String.format(
                    "%s = 1 + Authors [%d] + Changes [%d] + Churn [%d] / %d; aggregated from %d involved source files",
                    NumberUtility.format(value), authors.size(), changes, churn, CHURN_DIVISOR, numberOfFiles);
        }
        else
        {
            algorithm = String.format(
                    "%s = 1 + (Authors [%d] + Changes [%d] + Churn [%d] / %d) / %d; aggregated from %d involved source files",
                    NumberUtility.format(value), authors.size(), changes, churn, CHURN_DIVISOR, damping, numberOfFiles);
        }
        return new StrictPair<>(value, algorithm);
    }

    /**
     * Consists only of an assert, so it has no effect unless assertions are enabled; on failure
     * the message lists every file path in the SCM map, not only the files of this issue.
     */
    private void isValidScmUrgency(String interval, float scmUrgency, Issue issue, Map<SourceFile, Rank.ScmDataRecord> sourceToScmData)
    {
        assert scmUrgency >= 1.0 : "ScmUrgency(" + interval + ") must be > 1.0, but was " + scmUrgency + " for issue " + issue
                + " involving file(s): " + sourceToScmData.keySet().stream().map(s -> s.getPath()).collect(Collectors.joining(", "));
    }

    private StrictPair<Float, String> calculateOverallScore(float importance, float urgency)
    {
        final float value = (float) Math.sqrt(importance * importance + urgency * urgency);
        final String algorithm = String.format("%s = sqrt( (importance [%s])\u00b2 + (urgency [%s])\u00b2 )", NumberUtility.format(value),
                NumberUtility.format(importance), NumberUtility.format(urgency));
        return new StrictPair<>(value, algorithm);
    }
}
