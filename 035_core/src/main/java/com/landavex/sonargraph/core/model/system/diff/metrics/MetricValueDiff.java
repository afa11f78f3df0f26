/*
 * Represents the difference of one metric between a baseline value from the integration access
 * model and the current analysis value. Either side may be null, but name lookups fall back to the
 * baseline only when the current value is missing, so at least one side must be set. The first
 * constructor stores absolute and relative deltas plus optional description text for
 * value-changing diffs. The second leaves all three null. getChangeDescription prefers the stored
 * text and otherwise formats the values on demand.
 */
package com.landavex.sonargraph.core.model.system.diff.metrics;

import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.MetricValue;
import com.landavex.sonargraph.core.model.system.diff.DiffUtility;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SimpleDiff;
import com.landavex.sonargraph.integration.access.model.IMetricValue;

import java.util.List;
import java.util.stream.Collectors;

public final class MetricValueDiff extends SimpleDiff<IMetricValue, com.landavex.sonargraph.core.model.analysis.IMetricValue>
{
    private final String m_changeDescription;
    /**
     * Null when the second constructor was used; the getters then return null.
     */
    private final Number m_valueDiffAbsolute;
    private final Number m_valueDiffRelative;

    public MetricValueDiff(NamedElement parent, IMetricValue baseline, com.landavex.sonargraph.core.model.analysis.IMetricValue current,
            IDiffElement.Change change, Number valueDiffAbsolute, Number valueDiffRelative, String changeDescription)
    {
        super(parent, baseline, current, change);
        // These checks run only with assertions enabled; changeDescription is not checked, and a
        // null one makes getChangeDescription build the text from the values.
        assert valueDiffAbsolute != null : "Parameter 'valueDiff' of method 'MetricValueDiff' must not be null";
        assert valueDiffRelative != null : "Parameter 'valueDiffRelative' of method 'MetricValueDiff' must not be null";

        m_valueDiffAbsolute = valueDiffAbsolute;
        m_valueDiffRelative = valueDiffRelative;
        m_changeDescription = changeDescription;
    }

    public MetricValueDiff(NamedElement parent, IMetricValue baseline, com.landavex.sonargraph.core.model.analysis.IMetricValue current,
            IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
        // This constructor takes no deltas, so change kinds that imply a numeric difference are
        // rejected here.
        assert (!(change == Change.MODIFIED || change == Change.IMPROVED || change == Change.WORSENED)) : "Change must not be of type modified, improved or worsened";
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
        // With a current value the descriptor id is used; otherwise the name is built from
        // baseline parts, e.g. provider P, level L and name N give "P|L|N".
        if (getCurrent() != null)
        {
            return getCurrent().getMetricDescriptor().getId();
        }

        final StringBuilder namePart = new StringBuilder();
        namePart.append(getBaseline().getId().getProvider().getName());
        namePart.append('|');
        namePart.append(getBaseline().getLevel().getName());
        namePart.append('|');
        namePart.append(getShortName());
        return namePart.toString();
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
        // An unchanged metric shows only the current value, so current must be non-null for
        // UNMODIFIED.
        if (getChange() == Change.UNMODIFIED)
        {
            return NumberUtility.format(getCurrent().getValue(), true);
        }

        // A missing side is formatted as an empty string before DiffUtility combines both texts
        // with the change kind.
        final String baseline = (getBaseline() != null) ? NumberUtility.format(getBaseline().getValue(), true) : "";
        final String current = getCurrent() != null ? NumberUtility.format(getCurrent().getValue(), true) : "";
        return DiffUtility.createChangeDetails(baseline, current, getChange());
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
        // When current is null, the baseline must be set or this throws.
        if (getCurrent() != null)
        {
            return getCurrent().getMetricDescriptor().getMetricId().getStandardName();
        }
        return getBaseline().getId().getName();
    }

    @Override
    public String getImageResourceName()
    {
        // Shares the image resource of MetricValue through its simple class name.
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
            // Builds a new list of category presentation names on each call, from whichever side
            // is available.
            return getCurrent().getMetricDescriptor().getMetricId().getCategories().stream().map(c -> c.getPresentationName()).collect(Collectors.toList());
        }
        return getBaseline().getId().getCategories().stream().map(c -> c.getPresentationName()).collect(Collectors.toList());

    }
}
