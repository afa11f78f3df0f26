/*
 * Holds one metric value compared between a baseline and a current analysis, with either side
 * possibly absent, plus optional absolute and relative differences and an optional preset change
 * text. The name and presentation getters read the current value when it exists and otherwise fall
 * back to the baseline's metric id, so a diff with only a baseline still has names. Change text
 * comes from the instance getter or from the static formatter, which builds a "baseline -> current
 * (diffs)" string for compared values and defers to the instance getter for every other change.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.MetricValue;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.integration.access.model.IMetricValue;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The baseline side is the integration access model's IMetricValue and the current side is the
 * analysis model's IMetricValue; they share a simple name but are different types.
 */
public final class MetricValueDiff extends SimpleDiff<IMetricValue, com.landavex.sonargraph.core.model.analysis.IMetricValue>
    {
    /**
     * When non-null, this text is returned as is by getChangeDescription instead of any computed
     * text.
     */
    private final String m_changeDescription;
    /**
     * Null only when the instance is built by the four-argument constructor.
     */
    private final Number m_valueDiffAbsolute;
    private final Number m_valueDiffRelative;

    /**
     * Constructor for compared values: both differences must be non-null, while the description
     * may be null so that the text is computed instead.
     */
    public MetricValueDiff(NamedElement parent, IMetricValue metricValueDiffBase, com.landavex.sonargraph.core.model.analysis.IMetricValue metricValue,
            Change change, Number valueDiffAbsolute, Number valueDiffRelative, String changeDescription)
        {
        super(parent, metricValueDiffBase, metricValue, change);
        assert valueDiffAbsolute != null : "Parameter 'valueDiff' of method 'MetricValueDiff' must not be null";
        assert valueDiffRelative != null : "Parameter 'valueDiffRelative' of method 'MetricValueDiff' must not be null";
        m_valueDiffAbsolute = valueDiffAbsolute;
        m_valueDiffRelative = valueDiffRelative;
        m_changeDescription = changeDescription;
        }

    /**
     * Leaves all three fields null, so the difference getters return null and the change text is
     * always computed.
     */
    public MetricValueDiff(NamedElement parent, IMetricValue metricValueDiffBase, com.landavex.sonargraph.core.model.analysis.IMetricValue metricValue,
            Change change)
        {
        super(parent, metricValueDiffBase, metricValue, change);
        assert change != Change.MODIFIED && change != Change.IMPROVED && change != Change.WORSENED : "Change must not be of type modified, improved or worsened";
        m_valueDiffAbsolute = null;
        m_valueDiffRelative = null;
        m_changeDescription = null;
        }

    @Override
    public boolean providesChangeDescription()
        {
        return true;
        }

    @Override
    public String getFullyQualifiedNamePart()
        {
        // The current side wins; the baseline branch below needs a non-null baseline.
        if (getCurrent() != null)
            {
            return getCurrent().getMetricDescriptor().getId();
            }

        // With only a baseline, the name is built as provider name, level name and short name
        // joined by colons.
        final StringBuilder namePart = new StringBuilder();
        namePart.append(getBaseline().getId().getProvider().getName());
        namePart.append(':');
        namePart.append(getBaseline().getLevel().getName());
        namePart.append(':');
        namePart.append(getShortName());
        return namePart.toString();
        }

    @Override
    public Element getCurrentElement()
        {
        // A null current passes through the cast as null; a non-null current must implement
        // Element or the cast throws.
        return (Element) getCurrent();
        }

    @Property
    public String getId()
        {
        return getFullyQualifiedNamePart();
        }

    @Override
    @Property
    public String getChangeDescription()
        {
        if (m_changeDescription != null)
            {
            return m_changeDescription;
            }

        // Current is read without a null check here, so an unmodified diff needs a current value.
        if (getChange() == Change.UNMODIFIED)
            {
            return NumberUtility.format(getCurrent().getValue(), true);
            }

        // A missing side is formatted as an empty string before the change details are built.
        final String baseline = (getBaseline() != null) ? NumberUtility.format(getBaseline().getValue(), true) : "";
        final String result = (getCurrent() != null) ? NumberUtility.format(getCurrent().getValue(), true) : "";
        return SystemDiffUtility.createChangeDetails(baseline, result, getChange());
        }

    @Property
    public Number getValueDiffAbsolute()
        {
        return m_valueDiffAbsolute;
        }

    @Property
    public Number getValueDiffRelative()
        {
        return m_valueDiffRelative;
        }

    @Override
    public String getShortName()
        {
        if (getCurrent() != null)
            {
            return getCurrent().getMetricDescriptor().getMetricId().getStandardName();
            }
        // Falls back to the baseline's id name, which may differ from the current side's standard
        // name.
        return getBaseline().getId().getName();
        }

    @Override
    public String getImageResourceName()
        {
        return MetricValue.class.getSimpleName();
        }

    public String getMetricPresentationName()
        {
        if (getCurrent() != null)
            {
            return getCurrent().getMetricDescriptor().getShortName();
            }
        return getBaseline().getId().getPresentationName();
        }

    public List<String> getCategoryPresentationNames()
        {
        if (getCurrent() != null)
            {
            // Category presentation names keep the order of the metric id's category list.
            return getCurrent().getMetricDescriptor().getMetricId().getCategories().stream().map(c -> c.getPresentationName()).collect(Collectors.toList());
            }
        return getBaseline().getId().getCategories().stream().map(c -> c.getPresentationName()).collect(Collectors.toList());
        }

    public String getProviderPresentationName()
        {
        if (getCurrent() != null)
            {
            return getCurrent().getMetricDescriptor().getMetricId().getProvider().getPresentationName();
            }
        return getBaseline().getId().getProvider().getPresentationName();
        }

    public static String getChangeDescription(MetricValueDiff diff, boolean reportAbsoluteDiff, boolean reportRelativeDiff)
        {
        final StringBuilder result = new StringBuilder();

        // In this branch both sides must be set, and a difference that is null is not reported.
        if (diff.getChange() == Change.WORSENED || diff.getChange() == Change.UNMODIFIED || diff.getChange() == Change.IMPROVED
                || diff.getChange() == Change.MODIFIED)
            {
            // The caller's flags are narrowed here, so the later checks can read the differences
            // without null tests.
            reportAbsoluteDiff = reportAbsoluteDiff && diff.getValueDiffAbsolute() != null;
            reportRelativeDiff = reportRelativeDiff && diff.getValueDiffRelative() != null;
            result.append(NumberUtility.format(diff.getBaseline().getValue()));
            result.append(" -> ");
            result.append(NumberUtility.format(diff.getCurrent().getValue()));

            if (reportAbsoluteDiff)
                {
                result.append(" (");

                // Zero counts as non-negative and gets a plus sign. For example, baseline 10,
                // current 12, absolute 2 and relative 0.2 give "10 -> 12 (+2, +20%)" if the
                // numbers format plainly.
                if (Float.compare(diff.getValueDiffAbsolute().floatValue(), 0f) >= 0)
                    {
                    result.append("+");
                    }

                result.append(NumberUtility.format(diff.getValueDiffAbsolute()));
                }

            if (reportRelativeDiff)
                {
                // The opening parenthesis is written only once, by whichever difference is
                // reported first.
                if (reportAbsoluteDiff)
                    {
                    result.append(", ");
                    }
                else
                    {
                    result.append(" (");
                    }

                if (Float.compare(diff.getValueDiffRelative().floatValue(), 0f) >= 0)
                    {
                    result.append("+");
                    }

                // The relative difference is kept as a fraction, so it is multiplied by 100 before
                // the percent sign is added.
                result.append(NumberUtility.format(Float.valueOf(diff.getValueDiffRelative().floatValue() * 100))).append("%");
                }

            // Closes the parenthesis only when one of the branches above opened it.
            if (reportAbsoluteDiff || reportRelativeDiff)
                {
                result.append(")");
                }
            }
        else
            {
            // Other change kinds ignore both flags and use the instance text, which is either the
            // preset description or the computed one.
            return diff.getChangeDescription();
            }
        return result.toString();
        }
    }
