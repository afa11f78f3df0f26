/*
 * Compares the threshold-violation issues of a baseline system with those of the current system
 * under one parent element, and attaches one diff child per issue to that parent. computeDiffs
 * indexes both sides by fully qualified element name and then by metric id. It pairs entries whose
 * keys are equal, marks unpaired baseline entries REMOVED and marks unpaired current entries
 * ADDED. For each pair it works out the resolution, value and severity changes separately, merges
 * them into one change with createThresholdChange and describes them with createChangeDetails. The
 * name lookups and the resolution comparison are inherited helpers fed by the constructor
 * arguments.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.ThresholdViolationIssueDiff;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.IThresholdViolationIssue;
import com.landavex.sonargraph.integration.access.model.Severity;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class ThresholdIssueDiffProcessor extends AbstractIssueDiffProcessor<IThresholdViolationIssue, ThresholdViolationIssue>
{
    /**
     * Hands both issue types to the base class: the integration-model IThresholdViolationIssue on
     * the baseline side and the core ThresholdViolationIssue on the current side.
     */
    public ThresholdIssueDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            Set<IIssue> allBaselineIssues, SoftwareSystem currentSystem, Set<Issue> allCurrentIssues,
            Map<NamedElement, String> namedElementToFqNameCache)
    {
        super(baselineSystem, baselineSystemInfoProcessor, allBaselineIssues, currentSystem, allCurrentIssues, namedElementToFqNameCache, IThresholdViolationIssue.class, ThresholdViolationIssue.class);
    }

    /**
     * The returned set holds only the THRESHOLD_VIOLATION category.
     */
    @Override
    protected Set<IssueCategory> getToleratedIssueCategories()
    {
        return EnumSet.of(IssueCategory.THRESHOLD_VIOLATION);
    }

    /**
     * Children are added in HashMap iteration order, so the order of diffs under parent is not
     * defined. Empty lists add nothing, and a list that is empty on one side only turns every
     * entry of the other side into REMOVED or ADDED.
     */
    @Override
    protected void computeDiffs(NamedElement parent, List<IThresholdViolationIssue> baselineIssues, List<ThresholdViolationIssue> currentIssues)
    {
        assert parent != null : "Parameter 'parent' of method 'computeDiffs' must not be null";
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'computeDiffs' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'computeDiffs' must not be null";

        // Keyed by element name, then metric id, so that at most one issue is kept per element and
        // metric; a later issue with the same two keys overwrites the earlier one.
        final Map<String, Map<String, IThresholdViolationIssue>> baselineFqNameToMetricIdToIssue = new HashMap<>();
        for (IThresholdViolationIssue nextBaseline : baselineIssues)
        {
            // Only the first affected element is used as the key. An issue with an empty
            // affected-element list would fail here with an IndexOutOfBoundsException.
            final String fqName = getBaselineOriginalFqName(nextBaseline.getAffectedNamedElements().get(0));
            // Initial capacity 2, since an element usually violates thresholds for only a few
            // metrics.
            final Map<String, IThresholdViolationIssue> metricIdToIssue = baselineFqNameToMetricIdToIssue.computeIfAbsent(fqName, name -> new HashMap<>(2));
            // Baseline keys use getName while current keys use getStandardName. Two issues pair up
            // only if these two strings are equal for the same metric.
            final String metricId = nextBaseline.getThreshold().getMetricId().getName();
            metricIdToIssue.put(metricId, nextBaseline);
        }

        final Map<String, Map<String, ThresholdViolationIssue>> currentFqNameToMetricIdToIssue = new HashMap<>();
        for (Issue nextCurrent : currentIssues)
        {
            assert nextCurrent != null && nextCurrent instanceof ThresholdViolationIssue : "Unexpected class in method 'computeDiffs': "
                    + nextCurrent;

            final ThresholdViolationIssue thresholdIssue = (ThresholdViolationIssue) nextCurrent;
            // The name comes from the shared cache, so the same element is named once across calls
            // and lines up with the baseline naming scheme.
            final String fqName = getOrCreateFqNameFromCachedElement(thresholdIssue.getAffectedElement());
            final Map<String, ThresholdViolationIssue> metricIdToIssue = currentFqNameToMetricIdToIssue.computeIfAbsent(fqName, name -> new HashMap<>(2));
            final String metricId = thresholdIssue.getThreshold().getMetricDescriptor().getMetricId().getStandardName();
            metricIdToIssue.put(metricId, thresholdIssue);
        }

        for (Entry<String, Map<String, IThresholdViolationIssue>> nextBaseline : baselineFqNameToMetricIdToIssue.entrySet())
        {
            final String baselineFqName = nextBaseline.getKey();
            final Map<String, IThresholdViolationIssue> baselineMetricIdToIssue = nextBaseline.getValue();
            // Removing, not just reading, is what makes this work: after this loop,
            // currentFqNameToMetricIdToIssue holds only elements absent from the baseline, and the
            // final loop reports those as ADDED.
            final Map<String, ThresholdViolationIssue> currentMetricIdToIssue = currentFqNameToMetricIdToIssue.remove(baselineFqName);
            if (currentMetricIdToIssue != null)
            {
                for (Entry<String, IThresholdViolationIssue> baselineEntry : baselineMetricIdToIssue.entrySet())
                {
                    final String metricId = baselineEntry.getKey();
                    final IThresholdViolationIssue baselineIssue = baselineEntry.getValue();

                    // Removed for the same reason: the metrics left in currentMetricIdToIssue
                    // after the inner loop are new for this element and are reported as ADDED
                    // below.
                    final ThresholdViolationIssue currentIssue = currentMetricIdToIssue.remove(metricId);
                    if (currentIssue != null)
                    {
                        // Each of the three changes is computed on its own. Resolution comes first
                        // because createThresholdChange gives it the highest priority.
                        final Pair<IDiffElement.Change, String> resolutionChange = determineResolutionChange(baselineIssue, currentIssue);

                        final Pair<IDiffElement.Change, Number> valueChange = interpretValueChange(baselineIssue, currentIssue);

                        final IDiffElement.Change severityChange = determineSeverityChange(baselineIssue, currentIssue);

                        // The interpreted value change, not the raw one, decides the result. So a
                        // move further below the lower threshold counts as a change in the
                        // opposite direction.
                        final IDiffElement.Change resultingChange = createThresholdChange(resolutionChange.getFirst(), severityChange,
                                valueChange.getFirst());
                        final String changeDetails = createChangeDetails(baselineIssue, currentIssue, resolutionChange.getSecond(),
                                valueChange.getFirst(), valueChange.getSecond(), severityChange);

                        final ThresholdViolationIssueDiff diff;
                        // changeDetails is null only when the resolution text is empty and neither
                        // value nor severity changed. In that case the constructor without details
                        // is used.
                        if (changeDetails != null)
                        {
                            diff = new ThresholdViolationIssueDiff(parent, baselineIssue, currentIssue, resultingChange, changeDetails);
                        }
                        else
                        {
                            diff = new ThresholdViolationIssueDiff(parent, baselineIssue, currentIssue, resultingChange);
                        }
                        parent.addChild(diff);
                    }
                    else
                    {
                        final ThresholdViolationIssueDiff diff = new ThresholdViolationIssueDiff(parent, baselineEntry.getValue(), null,
                                IDiffElement.Change.REMOVED);
                        parent.addChild(diff);
                    }
                }
                // Metrics that appear for this element only in the current system.
                for (Entry<String, ThresholdViolationIssue> currentMetricIdToIssueEntry : currentMetricIdToIssue.entrySet())
                {
                    final ThresholdViolationIssueDiff diff = new ThresholdViolationIssueDiff(parent, null, currentMetricIdToIssueEntry.getValue(),
                            IDiffElement.Change.ADDED);
                    parent.addChild(diff);
                }
            }
            else
            {
                // The element has no current threshold issues at all, so every baseline metric for
                // it is reported REMOVED.
                for (Entry<String, IThresholdViolationIssue> baselineEntry : baselineMetricIdToIssue.entrySet())
                {
                    final ThresholdViolationIssueDiff diff = new ThresholdViolationIssueDiff(parent, baselineEntry.getValue(), null,
                            IDiffElement.Change.REMOVED);
                    parent.addChild(diff);
                }
            }
        }

        // Elements that exist only on the current side, left over after the removals above.
        for (Entry<String, Map<String, ThresholdViolationIssue>> nextAddedFqNameEntry : currentFqNameToMetricIdToIssue.entrySet())
        {
            for (Entry<String, ThresholdViolationIssue> currentMetricIdToIssueEntry : nextAddedFqNameEntry.getValue().entrySet())
            {
                final ThresholdViolationIssueDiff diff = new ThresholdViolationIssueDiff(parent, null, currentMetricIdToIssueEntry.getValue(),
                        IDiffElement.Change.ADDED);
                parent.addChild(diff);
            }
        }
    }

    /**
     * Returns the change of the metric value and the first number from the value comparison, which
     * createChangeDetails prints as the difference. WORSENED and IMPROVED are swapped when the
     * current value lies below the lower threshold.
     */
    private Pair<IDiffElement.Change, Number> interpretValueChange(IThresholdViolationIssue baselineIssue, ThresholdViolationIssue currentIssue)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'interpretValueChange' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'interpretValueChange' must not be null";

        // The current side's metric id decides both the comparison and whether the values are
        // treated as float or int.
        final IMetricId metricId = currentIssue.getThreshold().getMetricDescriptor().getMetricId();
        final Pair<IDiffElement.Change, Pair<Number, Number>> valueChange = MetricDiffProcessor.determineChangeOfValues(metricId,
                baselineIssue.getMetricValue(), currentIssue.getValue(), true);

        final IDiffElement.Change interpretedChange;
        // For float metrics the comparison uses floatValue. Otherwise both numbers are truncated
        // with intValue, so with a lower threshold of 5, a current value of 4 counts as below it.
        if (metricId.isFloat())
        {
            final float value = currentIssue.getValue().floatValue();
            final float lowerThreshold = currentIssue.getThreshold().getLowerThreshold().floatValue();
            // Example: current value 3, lower threshold 5, raw change WORSENED. The value is below
            // the lower bound, so the change is flipped to IMPROVED. The same raw change at value
            // 7 stays WORSENED.
            if (value < lowerThreshold && valueChange.getFirst() == IDiffElement.Change.WORSENED)
            {
                interpretedChange = IDiffElement.Change.IMPROVED;
            }
            else if (value < lowerThreshold && valueChange.getFirst() == IDiffElement.Change.IMPROVED)
            {
                interpretedChange = IDiffElement.Change.WORSENED;
            }
            else
            {
                // A value at or above the lower threshold, or an UNMODIFIED raw change, keeps the
                // raw result.
                interpretedChange = valueChange.getFirst();
            }
        }
        else
        {
            final int value = currentIssue.getValue().intValue();
            final int lowerThreshold = currentIssue.getThreshold().getLowerThreshold().intValue();
            if (value < lowerThreshold && valueChange.getFirst() == IDiffElement.Change.WORSENED)
            {
                interpretedChange = IDiffElement.Change.IMPROVED;
            }
            else if (value < lowerThreshold && valueChange.getFirst() == IDiffElement.Change.IMPROVED)
            {
                interpretedChange = IDiffElement.Change.WORSENED;
            }
            else
            {
                interpretedChange = valueChange.getFirst();
            }
        }

        // Only the change is interpreted. The number is passed on unchanged, so its sign still
        // follows the raw comparison.
        return new Pair<>(interpretedChange, valueChange.getSecond().getFirst());
    }

    /**
     * Picks one overall change by priority: resolution, then severity, then value. Example:
     * resolution UNMODIFIED, severity IMPROVED, value WORSENED gives IMPROVED. When all three are
     * UNMODIFIED, the final return yields UNMODIFIED, since resolutionChange is known to be
     * UNMODIFIED at that point.
     */
    private IDiffElement.Change createThresholdChange(IDiffElement.Change resolutionChange, IDiffElement.Change severityChange,
            IDiffElement.Change valueChange)
    {
        assert resolutionChange != null : "Parameter 'resolutionChange' of method 'createThresholdChange' must not be null";
        assert valueChange != null : "Parameter 'valueChange' of method 'createThresholdChange' must not be null";
        assert severityChange != null : "Parameter 'severityChange' of method 'createThresholdChange' must not be null";

        if (resolutionChange != IDiffElement.Change.UNMODIFIED)
        {
            return resolutionChange;
        }

        if (severityChange != IDiffElement.Change.UNMODIFIED)
        {
            return severityChange;
        }

        if (valueChange != IDiffElement.Change.UNMODIFIED)
        {
            return valueChange;
        }
        return resolutionChange;
    }

    /**
     * Builds a comma-separated text from up to three parts, each present only if its aspect
     * changed. It returns null rather than an empty string when no part applies.
     */
    private String createChangeDetails(IThresholdViolationIssue baselineIssue, ThresholdViolationIssue currentIssue, String resolutionChange,
            IDiffElement.Change valueChange, Number valueDifference, IDiffElement.Change severityChange)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'createChangeDetails' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'createChangeDetails' must not be null";
        assert resolutionChange != null : "Parameter 'resolutionChange' of method 'createChangeDetails' must not be null";
        assert valueChange != null : "Parameter 'valueChange' of method 'createChangeDetails' must not be null";
        assert valueDifference != null : "Parameter 'valueDifference' of method 'createChangeDetails' must not be null";
        assert severityChange != null : "Parameter 'severityChange' of method 'createChangeDetails' must not be null";

        final boolean isFloat = currentIssue.getThreshold().getMetricDescriptor().getMetricId().isFloat();
        final StringBuilder result = new StringBuilder();
        // An empty resolution string means there is nothing to report for resolution, and no
        // leading separator is written.
        if (resolutionChange.length() > 0)
        {
            result.append(resolutionChange);
        }
        if (valueChange != IDiffElement.Change.UNMODIFIED)
        {
            if (result.length() > 0)
            {
                result.append(", ");
            }
            result.append("Value changed: ");
            // The baseline value is converted to the current metric's number kind, so that both
            // sides of the arrow are printed the same way.
            final Number baselineValue;
            if (isFloat)
            {
                baselineValue = baselineIssue.getMetricValue().floatValue();
            }
            else
            {
                baselineValue = baselineIssue.getMetricValue().intValue();
            }
            // Example for an int metric: baseline 12, current 15, difference 3 gives "Value
            // changed: 12 -> 15 (+3)".
            result.append(NumberUtility.format(baselineValue)).append(" -> ").append(NumberUtility.format(currentIssue.getValue()));
            result.append(" (");
            // The plus sign is added only for a positive difference. Zero and negative differences
            // are printed through NumberUtility.format alone.
            if (valueDifference.floatValue() > 0)
            {
                result.append("+");
            }
            result.append(NumberUtility.format(valueDifference));
            result.append(")");
        }
        // Severity text uses the presentation names of both threshold severities, for example the
        // baseline name followed by " -> " and the current name.
        if (severityChange != IDiffElement.Change.UNMODIFIED)
        {
            if (result.length() > 0)
            {
                result.append(", ");
            }
            result.append("Severity changed: ");
            result.append(baselineIssue.getThreshold().getSeverity().getPresentationName()).append(" -> ")
                    .append(currentIssue.getThreshold().getSeverity().getPresentationName());
        }
        return result.length() == 0 ? null : result.toString();
    }

    /**
     * Maps the pair of threshold severities to a change: ERROR to WARNING is IMPROVED, WARNING to
     * ERROR is WORSENED, and the same severity on both sides is UNMODIFIED. Baseline and current
     * severities are different enum types, so they are compared case by case rather than directly.
     */
    private IDiffElement.Change determineSeverityChange(IThresholdViolationIssue baselineIssue, ThresholdViolationIssue currentIssue)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'determineSeverityChange' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'determineSeverityChange' must not be null";

        final Severity baselineSeverity = baselineIssue.getThreshold().getSeverity();
        final com.landavex.sonargraph.core.model.common.Severity currentSeverity = currentIssue.getThreshold().getSeverity();
        // Current thresholds are expected to be only WARNING or ERROR. The switch below handles
        // only those two pairings.
        assert currentSeverity == com.landavex.sonargraph.core.model.common.Severity.WARNING
                || currentSeverity == com.landavex.sonargraph.core.model.common.Severity.ERROR : "Unsupported current threshold severity: "
                        + currentSeverity;

        switch (baselineSeverity)
        {
        case ERROR:
            if (currentSeverity == com.landavex.sonargraph.core.model.common.Severity.ERROR)
            {
                return IDiffElement.Change.UNMODIFIED;
            }
            else if (currentSeverity == com.landavex.sonargraph.core.model.common.Severity.WARNING)
            {
                return IDiffElement.Change.IMPROVED;
            }
            // Reached only for a current severity other than WARNING or ERROR. The assertion fails
            // when assertions are enabled, and otherwise null is returned.
            assert false : "Unexpected transition to " + currentSeverity;
            return null;
        case WARNING:
            if (currentSeverity == com.landavex.sonargraph.core.model.common.Severity.WARNING)
            {
                return IDiffElement.Change.UNMODIFIED;
            }

            if (currentSeverity == com.landavex.sonargraph.core.model.common.Severity.ERROR)
            {
                return IDiffElement.Change.WORSENED;
            }
            assert false : "Unexpected transition to " + currentSeverity;
            return null;
        // Any baseline severity other than ERROR or WARNING ends here in the same way.
        default:
            assert false : "Unsupported threshold severity " + baselineSeverity;
            return null;
        }
    }
}
