/*
 * Diff entry for a metric threshold violation, comparing a baseline violation from the access
 * model with the current one. Every accessor prefers the current side and falls back to the
 * baseline, reaching the metric id by a different path on each side. getValueDiff needs both sides
 * and reports how far the measured value moved.
 */
package com.landavex.sonargraph.core.model.system.diff.issue;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.IThresholdViolationIssue;

public final class ThresholdViolationIssueDiff extends NamedElementIssueDiff<IThresholdViolationIssue, ThresholdViolationIssue>
{
    public ThresholdViolationIssueDiff(NamedElement parent, IThresholdViolationIssue baseline, ThresholdViolationIssue currentIssue,
            IDiffElement.Change change, String changeDescription)
    {
        super(parent, baseline, currentIssue, change, changeDescription);
    }

    public ThresholdViolationIssueDiff(NamedElement parent, IThresholdViolationIssue baseline, ThresholdViolationIssue currentIssue,
            IDiffElement.Change change)
    {
        super(parent, baseline, currentIssue, change);
    }

    @Override
    public String toString()
    {
        // Extends the inherited text with whichever sides exist, so an entry with only one side
        // prints only that side.
        final StringBuilder result = new StringBuilder(super.toString());
        if (getBaseline() != null)
        {
            result.append(", baseline: ").append(getBaseline().toString());
        }

        if (getCurrent() != null)
        {
            result.append(", current: ").append(getCurrent().toString());
        }

        return result.toString();
    }

    public String getMetricIdStandardName()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getThreshold().getMetricDescriptor().getMetricId().getStandardName();
        }
        // On the baseline side the metric id's plain name serves as the standard name.
        return getBaseline().getThreshold().getMetricId().getName();
    }

    public String getMetricIdPresentationName()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getThreshold().getMetricDescriptor().getMetricId().getPresentationName();
        }
        return getBaseline().getThreshold().getMetricId().getPresentationName();
    }

    @Override
    public String getAffectedElementPresentationName(boolean shortName)
    {
        if (getCurrent() != null)
        {
            return getCurrent().getAffectedElement().getPresentationName(shortName);
        }

        // Without a current violation the baseline's first affected element supplies the name, so
        // that list must not be empty.
        INamedElement baselineAffected = getBaseline().getAffectedNamedElements().get(0);
        return (shortName == true) ? baselineAffected.getName() : baselineAffected.getPresentationName();
    }

    public Float getValueDiff()
    {
        // An entry with only one side has no earlier or later value to compare, so the difference
        // is null rather than zero.
        if (getCurrent() == null || getBaseline() == null)
        {
            return null;
        }
        // Current minus baseline as floats: 12.5 now against 10 before yields 2.5, and a drop
        // gives a negative number.
        return getCurrent().getValue().floatValue() - getBaseline().getMetricValue().floatValue();
    }
}
