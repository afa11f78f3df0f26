/*
 * A NumberValue that holds one float, written and restored under the key "value". NaN and infinite
 * floats are reported as invalid. The constructor and restore only log an error for such a value
 * and still keep it. Only isValid turns the check into a false result.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FloatValue extends NumberValue
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FloatValue.class);

    private static final String VALUE = "value";
    private float m_value;

    /**
     * Returns false and logs the metric id and level for NaN or for either infinity; 0f/0f is NaN
     * and 1f/0f is infinite, and both fail. Every finite float passes.
     */
    private static boolean isValueValid(final float value, final IMetricDescriptor metricDescriptor)
    {
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'isValueValid' must not be null";
        if (Float.isNaN(value) || Float.isInfinite(value))
        {
            LOGGER.error("Not a valid float metric for '" + metricDescriptor.getMetricId() + ":" + metricDescriptor.getLevel() + "'");
            return false;
        }
        return true;
    }

    public FloatValue(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public void writeAttributes(final IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeFloat(VALUE, m_value);
    }

    @Override
    public void readAttributes(final IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_value = reader.readFloat(VALUE);
        // The check runs after the value is restored; its result is discarded, so a NaN value is
        // kept and only logged.
        isValueValid(m_value, getMetricDescriptor());
    }

    public FloatValue(final NamedElement parent, final NamedElement element, final float value)
    {
        super(parent, element);
        m_value = value;
        // The check runs after the superclass constructor, so getMetricDescriptor can already see
        // the parent and the element.
        isValueValid(m_value, getMetricDescriptor());
    }

    @Override
    public Float getValue()
    {
        return m_value;
    }

    @Override
    public boolean isValid()
    {
        // The float check runs first, so super.isValid is not consulted for NaN or infinite
        // values, and every such call logs the error again.
        if (!isValueValid(m_value, getMetricDescriptor()) || !super.isValid())
        {
            return false;
        }
        return true;
    }
}
