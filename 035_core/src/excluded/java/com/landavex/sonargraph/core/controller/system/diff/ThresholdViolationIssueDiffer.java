/*
 * Compares threshold-violation issues of a baseline system with those of the current system under
 * one parent element, and attaches one diff child to that parent for each matched, removed or
 * added issue. Each side is indexed first by fully qualified element name and then by metric name,
 * so a baseline and a current issue pair up only when both keys agree. Each matched pair gets one
 * combined change, picked from its resolution, severity and value changes, plus an optional detail
 * text. Current entries are removed from their index as they are matched, so whatever is left at
 * the end is reported as added. Because the indexes are HashMaps, the order in which children are
 * added is not defined.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.issue.ThresholdViolationIssueDiff;
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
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

/**
 * Binds the generic base differ to the integration-model baseline issue type and the core-model
 * current issue type.
 */
public final class ThresholdViolationIssueDiffer extends AbstractIssueDiff<IThresholdViolationIssue, ThresholdViolationIssue>
{
    public ThresholdViolationIssueDiffer(final ISoftwareSystem baselineSystem, SystemInfoProcessor baselineSystemInfoProcessor, Set<IIssue> allBaselineIssues,
            final SoftwareSystem currentSystem, Set<Issue> allCurrentIssues, Map<NamedElement, String> namedElementToFqNameCache)
    {
        super(baselineSystem, baselineSystemInfoProcessor, allBaselineIssues, currentSystem, allCurrentIssues, namedElementToFqNameCache,
                IThresholdViolationIssue.class, ThresholdViolationIssue.class);
    }

    @Override
    protected Set<IssueCategory> getToleratedCategories()
    {
        // Only the threshold-violation category is tolerated, and a new EnumSet is built on each
        // call.
        return EnumSet.of(IssueCategory.THRESHOLD_VIOLATION);
    }

    @Override
    protected void processIssues(final NamedElement parent, final List<IThresholdViolationIssue> baselineIssues, final List<ThresholdViolationIssue> currentIssues)
    {
        assert parent != null : "Parameter 'parent' of method 'computeDiffs' must not be null";
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'computeDiffs' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'computeDiffs' must not be null";

        //Map of FqNames to baseline metric ids to baseline issue
        final Map<String, Map<String, IThresholdViolationIssue>> baselineFqNameToMetricIdToIssue = new HashMap<>();
        for (IThresholdViolationIssue nextBaseline : baselineIssues)
        {
            // Only the first affected element serves as the key, so each baseline issue must name
            // at least one affected element, or get(0) throws IndexOutOfBoundsException.
            final String fqName = getPreferredFqName(nextBaseline.getAffectedNamedElements().get(0));
            // The inner map is created only the first time an element is seen, with a small
            // initial capacity of 2.
            final Map<String, IThresholdViolationIssue> metricIdToIssue = baselineFqNameToMetricIdToIssue.computeIfAbsent(fqName, name -> new HashMap<>(2));
            final String metricId = nextBaseline.getThreshold().getMetricId().getName();
            // A second baseline issue with the same element and metric name replaces the first, so
            // only one of them takes part in the diff.
            metricIdToIssue.put(metricId, nextBaseline);
        }

        //Map of FqNames to current metric ids to current issue
        final Map<String, Map<String, ThresholdViolationIssue>> currentFqNameToMetricIdToIssue = new HashMap<>();
        for (Issue nextCurrent : currentIssues)
        {
            assert nextCurrent != null && nextCurrent instanceof ThresholdViolationIssue : "Unexpected class in method 'computeDiffs': " + nextCurrent;
            final ThresholdViolationIssue thresholdIssue = (ThresholdViolationIssue) nextCurrent;
            final String fqName = getOrCreateFqName(thresholdIssue.getAffectedElement());
            final Map<String, ThresholdViolationIssue> metricIdToIssue = currentFqNameToMetricIdToIssue.computeIfAbsent(fqName, name -> new HashMap<>(2));
            // Current issues are keyed by the metric's standard name, while baseline issues use
            // getName(). A pair matches only when these two strings are equal.
            final String metricId = thresholdIssue.getThreshold().getMetricDescriptor().getMetricId().getStandardName();
            // As with the baseline, a later current issue for the same element and metric
            // overwrites an earlier one.
            metricIdToIssue.put(metricId, thresholdIssue);
        }

        // Now check which baseline issues have changed
        for (Entry<String, Map<String, IThresholdViolationIssue>> nextBaseline : baselineFqNameToMetricIdToIssue.entrySet())
        {
            final String baselineFqName = nextBaseline.getKey();
            final Map<String, IThresholdViolationIssue> baselineMetricIdToIssue = nextBaseline.getValue();

            // Remove all entries which are still present in the current system info.
            final Map<String, ThresholdViolationIssue> currentMetricIdToIssue = currentFqNameToMetricIdToIssue.remove(baselineFqName);

            if (currentMetricIdToIssue != null)
            {
                for (Entry<String, IThresholdViolationIssue> baselineEntry : baselineMetricIdToIssue.entrySet())
                {
                    final String metricId = baselineEntry.getKey();
                    final IThresholdViolationIssue baselineIssue = baselineEntry.getValue();
                    // Removing the metric here leaves in currentMetricIdToIssue only the metrics
                    // that are new for this element, which the loop at 116 reports.
                    final ThresholdViolationIssue currentIssue = currentMetricIdToIssue.remove(metricId);

                    if (currentIssue != null)
                    {
                        // The first part of the returned pair feeds the combined change, and the
                        // second part becomes the leading text of the details.
                        final Pair<Change, String> resolutionChange = describeChange(baselineIssue, currentIssue);
                        final Pair<Change, Number> valueChange = interpretValueChange(baselineIssue, currentIssue);

                        final Change severityChange = determineSeverityChange(baselineIssue, currentIssue);
                        // For example, resolution UNMODIFIED, severity IMPROVED and value WORSENED
                        // give IMPROVED, because severity is checked before value.
                        final Change resultingChange = createThresholdChange(resolutionChange.getFirst(), severityChange, valueChange.getFirst());
                        final String changeDetails = createChangeDetails(baselineIssue, currentIssue, resolutionChange.getSecond(), valueChange.getFirst(),
                                valueChange.getSecond(), severityChange);

                        final ThresholdViolationIssueDiff diff;
                        // The details are null only when nothing was appended, so an unchanged
                        // pair gets the constructor without a detail text.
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
                        // The element is still present but this metric no longer violates its
                        // threshold, so the baseline issue alone is recorded as removed.
                        final ThresholdViolationIssueDiff diff = new ThresholdViolationIssueDiff(parent, baselineEntry.getValue(), null, Change.REMOVED);
                        parent.addChild(diff);
                    }
                }

                // Only metrics that had no baseline counterpart on this same element remain here.
                for (Entry<String, ThresholdViolationIssue> currentMetricIdToIssueEntry : currentMetricIdToIssue.entrySet())
                {
                    final ThresholdViolationIssueDiff diff = new ThresholdViolationIssueDiff(parent, null, currentMetricIdToIssueEntry.getValue(), Change.ADDED);
                    parent.addChild(diff);
                }
            }
            else
            {
                //all info for this fqName was removed.
                for (Entry<String, IThresholdViolationIssue> baselineEntry : baselineMetricIdToIssue.entrySet())
                {
                    // No current issue exists for this element at all, so every one of its
                    // baseline issues becomes a REMOVED diff.
                    final ThresholdViolationIssueDiff diff = new ThresholdViolationIssueDiff(parent, baselineEntry.getValue(), null, Change.REMOVED);
                    parent.addChild(diff);
                }
            }
        }

        //The remaining entries in the current maps refer to new entries
        for (Entry<String, Map<String, ThresholdViolationIssue>> nextAddedFqNameEntry : currentFqNameToMetricIdToIssue.entrySet())
        {
            // Each remaining element name had no baseline entry, so every issue under it is
            // reported as ADDED with a null baseline side.
            for (Entry<String, ThresholdViolationIssue> currentMetricIdToIssueEntry : nextAddedFqNameEntry.getValue().entrySet())
            {
                final ThresholdViolationIssueDiff diff = new ThresholdViolationIssueDiff(parent, null, currentMetricIdToIssueEntry.getValue(), Change.ADDED);
                parent.addChild(diff);
            }
        }
    }

    //assertion enabled
    private Pair<Change, Number> interpretValueChange(IThresholdViolationIssue baselineIssue, ThresholdViolationIssue currentIssue)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'interpretValueChange' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'interpretValueChange' must not be null";

        // The metric id is taken from the current issue. It decides both the raw comparison and
        // whether the float or int branch below is used.
        final IMetricId metricId = currentIssue.getThreshold().getMetricDescriptor().getMetricId();
        // The first element of the result is the raw change. The first number of its inner pair
        // becomes the difference shown later in the details.
        final Pair<Change, Pair<Number, Number>> valueChange = MetricDiffProcessor.determineChangeOfValues(metricId, baselineIssue.getMetricValue(),
                currentIssue.getValue(), true);

        Change interpretedChange;
        // Float metrics compare value and lower threshold as floats. Other metrics use intValue,
        // which drops any fractional part, so 2.9 becomes 2.
        if (metricId.isFloat())
        {
            float value = currentIssue.getValue().floatValue();
            float lowerThreshold = currentIssue.getThreshold().getLowerThreshold().floatValue();

            // A current value below the lower threshold swaps a raw WORSENED and IMPROVED. Any
            // other result is kept as is.
            if (value < lowerThreshold && valueChange.getFirst() == Change.WORSENED)
            {
                // For example, current value 5 with lower threshold 10 and a raw WORSENED is
                // reported as IMPROVED.
                interpretedChange = Change.IMPROVED;
            }
            else if (value < lowerThreshold && valueChange.getFirst() == Change.IMPROVED)
            {
                interpretedChange = Change.WORSENED;
            }
            else
            {
                interpretedChange = valueChange.getFirst();
            }
        }
        else
        {
            // With int comparison, a value of 9.5 against a lower threshold of 10 becomes 9 < 10
            // and takes the swapping branch.
            int value = currentIssue.getValue().intValue();
            int lowerThreshold = currentIssue.getThreshold().getLowerThreshold().intValue();

            if (value < lowerThreshold && valueChange.getFirst() == Change.WORSENED)
            {
                interpretedChange = Change.IMPROVED;
            }
            else if (value < lowerThreshold && valueChange.getFirst() == Change.IMPROVED)
            {
                interpretedChange = Change.WORSENED;
            }
            else
            {
                interpretedChange = valueChange.getFirst();
            }
        }

        // Only the change is reinterpreted. The difference number is returned unchanged, so its
        // sign still follows the raw comparison.
        return new Pair<>(interpretedChange, valueChange.getSecond().getFirst());
    }

    //assertion enabled
    private Change createThresholdChange(final Change resolutionChange, final Change severityChange, final Change valueChange)
    {
        // The three inputs come from describeChange, determineSeverityChange and
        // interpretValueChange for the same matched pair.
        assert resolutionChange != null : "Parameter 'resolutionChange' of method 'createThresholdChange' must not be null";
        assert valueChange != null : "Parameter 'valueChange' of method 'createThresholdChange' must not be null";
        assert severityChange != null : "Parameter 'severityChange' of method 'createThresholdChange' must not be null";

        //Resolution change takes precedence over severity change, which takes precedence over value change
        if (resolutionChange != Change.UNMODIFIED)
        {
            return resolutionChange;
        }
        else if (severityChange != Change.UNMODIFIED)
        {
            return severityChange;
        }
        else if (valueChange != Change.UNMODIFIED)
        {
            return valueChange;
        }
        // Reached only when all three changes are UNMODIFIED, so this returns UNMODIFIED.
        return resolutionChange;
    }

    //assertion enabled
    private String createChangeDetails(final IThresholdViolationIssue baselineIssue, final ThresholdViolationIssue currentIssue, final String resolutionChange,
            final Change valueChange, final Number valueDifference, final Change severityChange)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'createChangeDetails' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'createChangeDetails' must not be null";
        assert resolutionChange != null : "Parameter 'resolutionChange' of method 'createChangeDetails' must not be null";
        assert valueChange != null : "Parameter 'valueChange' of method 'createChangeDetails' must not be null";
        assert valueDifference != null : "Parameter 'valueDifference' of method 'createChangeDetails' must not be null";
        assert severityChange != null : "Parameter 'severityChange' of method 'createChangeDetails' must not be null";

        // Decides how the baseline value is narrowed for display, so that both sides print in the
        // metric's own number kind.
        final boolean isFloat = currentIssue.getThreshold().getMetricDescriptor().getMetricId().isFloat();
        final StringBuilder result = new StringBuilder();
        // An empty resolution text adds nothing, so no leading separator appears before a later
        // part.
        if (resolutionChange.length() > 0)
        {
            result.append(resolutionChange);
        }

        // The value part is shown whenever the interpreted value change is not UNMODIFIED, even if
        // a resolution or severity change set the combined result.
        if (valueChange != Change.UNMODIFIED)
        {
            if (result.length() > 0)
            {
                result.append(", "); // NOPMD AppendCharacterWithChar
            }
            result.append("Value changed: ");
            final Number baselineValue;
            if (isFloat)
            {
                baselineValue = baselineIssue.getMetricValue().floatValue();
            }
            else
            {
                // For an integer metric, a baseline value of 12.0 prints as 12, while the current
                // value is printed as its own Number without conversion.
                baselineValue = baselineIssue.getMetricValue().intValue();
            }
            result.append(NumberUtility.format(baselineValue)).append(" -> ").append(NumberUtility.format(currentIssue.getValue()));
            result.append(" (");
            // Only a positive difference gets an explicit plus sign. Zero and negative values are
            // printed as NumberUtility formats them.
            if (valueDifference.floatValue() > 0)
            {
                result.append("+");
            }
            result.append(NumberUtility.format(valueDifference));
            result.append(")");
        }

        // For example, a value of 8 going to 11 with difference 3 plus ERROR going to WARNING
        // gives "Value changed: 8 -> 11 (+3), Severity changed: " followed by the two presentation
        // names.
        if (severityChange != Change.UNMODIFIED)
        {
            if (result.length() > 0)
            {
                result.append(", ");
            }
            result.append("Severity changed: ");
            result.append(baselineIssue.getThreshold().getSeverity().getPresentationName()).append(" -> ")
                    .append(currentIssue.getThreshold().getSeverity().getPresentationName());
        }

        // Returning null instead of an empty string tells processIssues to use the diff
        // constructor without details.
        return result.length() == 0 ? null : result.toString();
    }

    //assertion enabled
    private Change determineSeverityChange(final IThresholdViolationIssue baselineIssue, final ThresholdViolationIssue currentIssue)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'determineSeverityChange' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'determineSeverityChange' must not be null";

        // The baseline severity comes from the integration model and the current severity from the
        // core model. These are two different enums, so the core type is written out fully.
        final Severity baselineSeverity = baselineIssue.getThreshold().getSeverity();
        final com.landavex.sonargraph.core.model.common.Severity currentSeverity = currentIssue.getThreshold().getSeverity();
        // Only WARNING and ERROR are expected as current threshold severities.
        assert currentSeverity == com.landavex.sonargraph.core.model.common.Severity.WARNING
                || currentSeverity == com.landavex.sonargraph.core.model.common.Severity.ERROR : "Unsupported current threshold severity: " + currentSeverity;

        // Only the two severity levels are compared. Going from ERROR down to WARNING counts as
        // improved, and the reverse counts as worsened.
        switch (baselineSeverity)
        {
        case ERROR:
            if (currentSeverity == com.landavex.sonargraph.core.model.common.Severity.ERROR)
            {
                return Change.UNMODIFIED;
            }
            else if (currentSeverity == com.landavex.sonargraph.core.model.common.Severity.WARNING)
            {
                return Change.IMPROVED;
            }
            else
            {
                assert false : "Unexpected transition to " + currentSeverity;
                // The null return is reached only when assertions are disabled, since the assert
                // above fails first otherwise.
                return null;
            }
        case WARNING:
            if (currentSeverity == com.landavex.sonargraph.core.model.common.Severity.WARNING)
            {
                return Change.UNMODIFIED;
            }
            else if (currentSeverity == com.landavex.sonargraph.core.model.common.Severity.ERROR)
            {
                return Change.WORSENED;
            }
            else
            {
                assert false : "Unexpected transition to " + currentSeverity;
                return null;
            }
        default:
            assert false : "Unsupported threshold severity " + baselineSeverity;
            // Any baseline severity other than ERROR or WARNING ends here, returning null when
            // assertions are disabled.
            return null;
        }
    }
}
