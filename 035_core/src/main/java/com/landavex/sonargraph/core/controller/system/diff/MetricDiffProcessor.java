/*
 * Compares the system-level metric values of a baseline system with those in the current report,
 * and attaches one MetricValueDiff per metric to the given parent. process first collects the
 * baseline metric ids and values through the baseline system info processor. It then flattens the
 * current report's per-category metrics into maps keyed by descriptor, and pairs the two sides by
 * metric name. Paired metrics are classified by determineChangeOfValues and described by
 * createChangeDescription; unpaired ones become REMOVED or ADDED diffs. Baseline values use the
 * integration access IMetricValue, while current values use the core analysis IMetricValue, so the
 * latter is written with its fully qualified name.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId.StandardSorting;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.MetricValueDiff;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricValue;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

public final class MetricDiffProcessor extends AbstractDiffProcessor
{
    /**
     * Report of the current system; process reads only its system-level metrics.
     */
    private final IReport m_currentReport;

    /**
     * The baseline system, its info processor and the current system go to the base class; the
     * report is kept here and must not be null.
     */
    public MetricDiffProcessor(ISoftwareSystem baseLineSystem, ISystemInfoProcessor baseLineSystemInfoProcessor, SoftwareSystem currentSystem,
            IReport currentReport)
    {
        super(baseLineSystem, baseLineSystemInfoProcessor, currentSystem);

        assert currentReport != null : "Parameter 'currentReport' of method 'MetricDiffProcessor' must not be null";
        m_currentReport = currentReport;
    }

    @Override
    public void process(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'process' must not be null";

        // These maps hold the baseline lookup by metric name and each baseline metric's value for
        // the baseline system itself. Both stay empty when the baseline has no system level, and
        // then every current system metric ends up as an ADDED diff.
        Map<String, IMetricId> baseLineNameToMetricIdMap = new HashMap<>();
        Map<IMetricId, IMetricValue> baseLineMetricToValueMap = new HashMap<>();

        final String systemLevelStandardName = CoreMetricLevel.SYSTEM.getStandardName();
        Optional<IMetricLevel> baseLineSystemLevel = getBaselineSystemInfoProcessor().getMetricLevel(systemLevelStandardName);
        if (baseLineSystemLevel.isPresent())
        {
            List<IMetricId> metricIdsForLevel = getBaselineSystemInfoProcessor().getMetricIdsForLevel(baseLineSystemLevel.get());
            for (IMetricId nextBaseLineMetricId : metricIdsForLevel)
            {
                baseLineNameToMetricIdMap.put(nextBaseLineMetricId.getName(), nextBaseLineMetricId);

                Map<INamedElement, IMetricValue> metricValues = getBaselineSystemInfoProcessor().getMetricValues(systemLevelStandardName,
                        nextBaseLineMetricId.getName());
                // Of all elements that have a value for this metric, only the entry for the
                // baseline system element is kept.
                IMetricValue value = metricValues.get(getBaselineSystem());
                baseLineMetricToValueMap.put(nextBaseLineMetricId, value);
            }
        }

        final Map<IMetricCategory, Map<IMetricDescriptor, com.landavex.sonargraph.core.model.analysis.IMetricValue>> currentSystemMetrics = m_currentReport
                .getSystemLevelMetrics();
        // Current metrics are keyed by the metric id's standard name so they can be looked up with
        // the baseline metric name; the second map holds the value for each descriptor.
        Map<String, IMetricDescriptor> currentMetricIdToDescriptorMap = new HashMap<>();
        Map<IMetricDescriptor, com.landavex.sonargraph.core.model.analysis.IMetricValue> currentMetricToValueMap = new HashMap<>();
        for (Entry<IMetricCategory, Map<IMetricDescriptor, com.landavex.sonargraph.core.model.analysis.IMetricValue>> nextMetricsEntry : currentSystemMetrics
                .entrySet())
        {
            final Map<IMetricDescriptor, com.landavex.sonargraph.core.model.analysis.IMetricValue> nextCategoryMetrics = nextMetricsEntry
                    .getValue();
            for (Entry<IMetricDescriptor, com.landavex.sonargraph.core.model.analysis.IMetricValue> nextDescriptorEntry : nextCategoryMetrics
                    .entrySet())
            {
                final IMetricDescriptor metricDescriptor = nextDescriptorEntry.getKey();
                final com.landavex.sonargraph.core.model.analysis.IMetricValue previous = currentMetricToValueMap.put(metricDescriptor,
                        nextDescriptorEntry.getValue());
                // Each descriptor is expected in only one category; a second value for the same
                // descriptor would replace the first in the map.
                assert previous == null : "Metric value for " + metricDescriptor.toString() + " Was not null: " + previous.getValue();
                currentMetricIdToDescriptorMap.put(metricDescriptor.getMetricId().getStandardName(), metricDescriptor);
            }
        }

        // Matched entries are removed from both current maps, so after this loop only current
        // metrics without a baseline counterpart remain for the ADDED loop below; this loop must
        // therefore run first. Because these are HashMaps, children are added in no fixed order.
        for (Entry<String, IMetricId> nextBaseLineMetric : baseLineNameToMetricIdMap.entrySet())
        {
            String metricName = nextBaseLineMetric.getKey();
            IMetricDescriptor currentMetricDescriptor = currentMetricIdToDescriptorMap.remove(metricName);
            IMetricValue baseLineValue = baseLineMetricToValueMap.get(nextBaseLineMetric.getValue());
            if (currentMetricDescriptor != null)
            {
                com.landavex.sonargraph.core.model.analysis.IMetricValue currentValue = currentMetricToValueMap.remove(currentMetricDescriptor);
                // Passing false keeps the metric's own sorting; determineChangeOfValues replaces
                // INDIFFERENT with HIGHER_WORSE only when this flag is true.
                final Pair<Change, Pair<Number, Number>> changePair = determineChangeOfValues(currentMetricDescriptor.getMetricId(),
                        baseLineValue.getValue(), currentValue.getValue(), false);
                final String changeDescription = createChangeDescription(baseLineValue.getValue(), currentValue.getValue(), changePair.getFirst(),
                        changePair.getSecond().getFirst());
                // The diff carries the change kind, the absolute difference (first of the inner
                // pair) and the relative difference (second).
                MetricValueDiff diff = new MetricValueDiff(parent, baseLineValue, currentValue, changePair.getFirst(), changePair.getSecond().getFirst(),
                        changePair.getSecond().getSecond(), changeDescription);
                parent.addChild(diff);
            }
            else
            {
                // A baseline metric with no current descriptor of the same name has no current
                // value to compare.
                MetricValueDiff diff = new MetricValueDiff(parent, baseLineValue, null, Change.REMOVED);
                parent.addChild(diff);
            }
        }

        for (Entry<IMetricDescriptor, com.landavex.sonargraph.core.model.analysis.IMetricValue> currentEntry : currentMetricToValueMap.entrySet())
        {
            // Only current metrics left unmatched by the loop above reach this point.
            MetricValueDiff diff = new MetricValueDiff(parent, null, currentEntry.getValue(), Change.ADDED);
            parent.addChild(diff);
        }
    }

    /**
     * Builds text of the form "b -> c (+d)", with each number formatted by NumberUtility.format.
     * An explicit plus is added only when the difference is above zero, so a negative difference
     * shows only whatever sign its own formatting gives. Returns null rather than an empty string
     * for UNMODIFIED.
     */
    private String createChangeDescription(Number baseLineValue, Number currentValue, Change valueChange, Number valueDifference)
    {
        assert baseLineValue != null : "Parameter 'baselineValue' of method 'createChangeDescription' must not be null";
        assert currentValue != null : "Parameter 'currentValue' of method 'createChangeDescription' must not be null";
        assert valueChange != null : "Parameter 'valueChange' of method 'createChangeDescription' must not be null";
        assert valueDifference != null : "Parameter 'valueDifference' of method 'createChangeDescription' must not be null";

        StringBuilder result = new StringBuilder();
        if (valueChange != Change.UNMODIFIED)
        {
            result.append(NumberUtility.format(baseLineValue)).append(" -> ").append(NumberUtility.format(currentValue));
            result.append(" (");
            if (valueDifference.floatValue() > 0)
            {
                result.append("+");
            }
            result.append(NumberUtility.format(valueDifference));
            result.append(")");
        }
        return result.length() == 0 ? null : result.toString();
    }

    /**
     * Returns the change kind paired with (absolute difference, relative difference). The
     * comparison yields a sign that is negative when the value rose, positive when it fell and
     * zero when unchanged; that sign is then read through the metric's sorting. Example: an
     * integer metric going from 10 to 12 gives change -1, difference 2 and relative 0.2, which is
     * WORSENED under HIGHER_WORSE and IMPROVED under LOWER_WORSE.
     */
    static Pair<Change, Pair<Number, Number>> determineChangeOfValues(com.landavex.sonargraph.core.model.analysis.IMetricId metricId,
            Number baseLineValue, Number currentValue, boolean isHigherWorse)
    {
        assert metricId != null : "Parameter 'metricId' of method 'determineChangeOfValues' must not be null";
        assert baseLineValue != null : "Parameter 'baselineValue' of method 'determineChangeOfValues' must not be null";
        assert currentValue != null : "Parameter 'currentValue' of method 'determineChangeOfValues' must not be null";

        final Number valueDiff;
        final Number relativeDiff;
        final int change;
        if (metricId.isFloat())
        {
            final float difference = currentValue.floatValue() - baseLineValue.floatValue();
            // Float differences under 0.01 count as no change, for example 1.004 against 1.0, and
            // both differences are then reported as zero.
            if (Math.abs(difference) < 0.01)
            {
                change = 0;
                valueDiff = 0f;
                relativeDiff = 0f;
            }
            else
            {
                change = Float.compare(baseLineValue.floatValue(), currentValue.floatValue());
                // A zero baseline has no relative difference; NaN marks that case instead of a
                // division by zero.
                if (Float.compare(0, baseLineValue.floatValue()) != 0)
                {
                    relativeDiff = difference / baseLineValue.floatValue();
                }
                else
                {
                    relativeDiff = Float.NaN;
                }
                valueDiff = difference;
            }
        }
        else
        {
            // Non-float metrics are compared as ints, so any fractional part is dropped before
            // comparing.
            change = Integer.compare(baseLineValue.intValue(), currentValue.intValue());
            valueDiff = currentValue.intValue() - baseLineValue.intValue();
            if (Float.compare(0, baseLineValue.floatValue()) != 0)
            {
                // The int difference is divided by a float, so the quotient keeps its fraction: a
                // difference of 3 over a baseline of 4 gives 0.75.
                relativeDiff = valueDiff.intValue() / baseLineValue.floatValue();
            }
            else
            {
                relativeDiff = Float.NaN;
            }
        }

        // Unchanged values return UNMODIFIED before the sorting is consulted at all.
        if (change == 0)
        {
            final Pair<Number, Number> numericChange = new Pair<>(valueDiff, relativeDiff);
            return new Pair<>(Change.UNMODIFIED, numericChange);
        }

        StandardSorting sorting = metricId.getSorting();
        // The flag affects only INDIFFERENT metrics; metrics that already have a direction keep
        // it.
        if (isHigherWorse)
        {
            if (sorting == StandardSorting.INDIFFERENT)
            {
                sorting = StandardSorting.HIGHER_WORSE;
            }
        }

        Change diffChange;
        switch (sorting)
        {
        case HIGHER_WORSE:
            // A negative change means the value rose, so under HIGHER_WORSE a rise is WORSENED and
            // a fall is IMPROVED.
            diffChange = change < 0 ? Change.WORSENED : Change.IMPROVED;
            break;
        case LOWER_WORSE:
            diffChange = change < 0 ? Change.IMPROVED : Change.WORSENED;
            break;
        case INDIFFERENT:
            diffChange = Change.MODIFIED;
            break;
        // Compares distances from zero. Going from -3 to 2 shrinks the distance from 3 to 2 and is
        // IMPROVED. Equal magnitudes, such as -2 to 2, give a difference of 0 and also count as
        // IMPROVED.
        case OPTIMUM_AT_ZERO:
            final double baseLineAbsValue = Math.abs(baseLineValue.doubleValue());
            final double currentAbsValue = Math.abs(currentValue.doubleValue());
            final double difference = baseLineAbsValue - currentAbsValue;
            diffChange = difference < 0 ? Change.WORSENED : Change.IMPROVED;
            break;
        default:
            assert false : "Unexpected sorting " + sorting.getStandardName();
            diffChange = null;
        }

        final Pair<Number, Number> numericChange = new Pair<>(valueDiff, relativeDiff);
        return new Pair<>(diffChange, numericChange);
    }
}
