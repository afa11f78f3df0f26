/*
 * A standalone metric value that binds one element, one Number and its metric descriptor. Writing
 * stores the element reference, then the descriptor, then the value as a float or an int,
 * depending on the descriptor's isFloat. Reading follows the same order, and it must, because the
 * descriptor decides which read call restores the value. Float values that are NaN or infinite are
 * logged and reported invalid, but they are still kept. The fully qualified name part combines
 * metric id, level and the element's fully qualified name.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MetricValue extends NamedElement implements IMetricValue
{
    private static final String ELEMENT = "element";
    private static final String METRIC_DESCRIPTOR = "metricDescriptor";
    private static final String VALUE = "value";

    private static final Logger LOGGER = LoggerFactory.getLogger(MetricValue.class);

    /**
     * The three fields stay null after the parent-only constructor until readAttributes fills
     * them.
     */
    private NamedElement m_element;
    private Number m_value;
    private IMetricDescriptor m_metricDescriptor;

    public MetricValue(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public void writeAttributes(final IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeObjectReference(ELEMENT, m_element);
        writer.writeOther(METRIC_DESCRIPTOR, m_metricDescriptor);
        // The descriptor must be present here; a non-float metric is written through intValue(),
        // so a Double 2.7 is stored as 2.
        if (m_metricDescriptor.isFloat())
        {
            writer.writeFloat(MetricValue.VALUE, m_value.floatValue());
        }
        else
        {
            writer.writeInt(MetricValue.VALUE, m_value.intValue());
        }
    }

    @Override
    public void readAttributes(final IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        reader.readObjectReference(ELEMENT, NamedElement.class, e -> m_element = e);
        // The isFloat call that follows needs this callback to have assigned the descriptor by the
        // time readOther returns.
        reader.readOther(METRIC_DESCRIPTOR, IMetricDescriptor.class, o -> m_metricDescriptor = o);
        if (m_metricDescriptor.isFloat())
        {
            m_value = reader.readFloat(VALUE);
            // Only the float branch is checked; the result is discarded, so a NaN value is kept
            // and only logged.
            isNumberValid(m_value, m_metricDescriptor);
        }
        else
        {
            m_value = reader.readInt(VALUE);
        }
    }

    private static boolean isNumberValid(final Number number, final IMetricDescriptor metricDescriptor)
    {
        assert number != null : "Parameter 'number' of method 'isNumberValid' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'isNumberValid' must not be null";

        // Only Float instances are tested; other Number types such as Double pass whatever their
        // value is.
        if (number instanceof Float && (((Float) number).isNaN() || ((Float) number).isInfinite()))
        {
            LOGGER.error("Not a valid float metric for '" + metricDescriptor.getMetricId() + ":" + metricDescriptor.getLevel() + "'");
            return false;
        }
        return true;
    }

    public MetricValue(final NamedElement parent, final NamedElement element, final Number value, final IMetricDescriptor metricDescriptor)
    {
        super(parent);

        assert element != null : "Parameter 'element' of method 'MetricValue' must not be null";
        assert value != null : "Parameter 'value' of method 'MetricValue' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'MetricValue' must not be null";

        m_element = element;
        m_value = value;
        m_metricDescriptor = metricDescriptor;
        // The result is ignored, so an invalid number is stored after the error has been logged.
        isNumberValid(value, metricDescriptor);
    }

    @Override
    public boolean isValid()
    {
        // Checks run in order: missing value, missing descriptor, bad float, invalid element, then
        // the superclass, with the first failure returning false.
        if (m_value == null)
        {
            return false;
        }
        if (m_metricDescriptor == null)
        {
            return false;
        }
        if (!isNumberValid(m_value, m_metricDescriptor))
        {
            return false;
        }
        if (!m_element.isValid())
        {
            return false;
        }
        return super.isValid();
    }

    @Override
    public String getDescription()
    {
        return m_metricDescriptor.getDescription();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Joins the metric id, the level and the element's fully qualified name with
        // INNER_NAME_PARTS_SEPARATOR, using the string forms of the id and the level.
        return m_metricDescriptor.getMetricId() + INNER_NAME_PARTS_SEPARATOR + m_metricDescriptor.getLevel() + INNER_NAME_PARTS_SEPARATOR
                + m_element.getFullyQualifiedName();
    }

    @Override
    public NamedElement getAssociatedElement()
    {
        return m_element;
    }

    @Override
    public Number getValue()
    {
        return m_value;
    }

    @Override
    public IMetricDescriptor getMetricDescriptor()
    {
        return m_metricDescriptor;
    }

    @Override
    public NamedElement getElement()
    {
        return m_element;
    }

    @Override
    public String getShortName()
    {
        // Taken from the descriptor, which takes it from the metric id's presentation name.
        return m_metricDescriptor.getShortName();
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        // Adds the element's fully qualified name, the descriptor's presentation name and the raw
        // value, each on a new line.
        builder.append("\n").append("Element: ").append(m_element.getFullyQualifiedName());
        builder.append("\n").append("Metric descriptor: ").append(m_metricDescriptor.getPresentationName());
        builder.append("\n").append("Value: ").append(m_value);
        return builder.toString();
    }
}
