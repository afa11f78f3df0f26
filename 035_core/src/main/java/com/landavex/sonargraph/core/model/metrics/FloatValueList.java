/*
 * A ValueList whose added numbers each become a FloatValue child, narrowed with floatValue().
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class FloatValueList extends ValueList
{
    public FloatValueList(final NamedElement parent)
    {
        super(parent);
    }

    public FloatValueList(final NamedElement parent, final IMetricDescriptor metricDescriptor)
    {
        super(parent, metricDescriptor);
    }

    @Override
    public void addValue(final NamedElement element, final Number value)
    {
        assert element != null : "Parameter 'element' of method 'addValue' must not be null";
        assert value != null : "Parameter 'value' of method 'addValue' must not be null";

        // An Integer 3 is stored as 3.0f; a Double beyond the float range turns into infinity,
        // which FloatValue then logs as invalid.
        addChild(new FloatValue(this, element, value.floatValue()));
    }
}
