/*
 * Immutable row that pairs a metric id, a metric level and a metric value, and caches the element
 * the value belongs to. Its getters turn these into presentation names and the raw number for
 * display. The constructor asserts that all three inputs are non-null and that the value carries a
 * number. equals and hashCode compare all four fields.
 */
package com.landavex.sonargraph.core.model.report;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class MetricRow
{
    private final IMetricId m_id;
    private final IMetricLevel m_level;
    private final IMetricValue m_value;
    /**
     * Copied from the value when the row is built. getElementName reads the element from m_value
     * again rather than from this field.
     */
    private final NamedElement m_associatedElement;

    public MetricRow(IMetricId id, IMetricLevel level, IMetricValue value)
    {
        assert id != null : "Parameter 'id' of method 'MetricRow' must not be null";
        assert level != null : "Parameter 'level' of method 'MetricRow' must not be null";
        assert value != null : "Parameter 'value' of method 'MetricRow' must not be null";
        // Precondition: the value must hold a number. With assertions enabled, a row built around
        // an empty value fails here, so getMetricValue returns a number for rows that pass this
        // check.
        assert value.getValue() != null : "No metric value for '" + id + ":" + level + "'";

        m_id = id;
        m_level = level;
        m_value = value;
        m_associatedElement = value.getAssociatedElement();
    }

    public NamedElement getAssociatedElement()
    {
        return m_associatedElement;
    }

    public String getMetricLevel()
    {
        return m_level.getPresentationName();
    }

    public String getMetricName()
    {
        return m_id.getPresentationName();
    }

    public String getElementName()
    {
        return m_value.getAssociatedElement().getPresentationName(false);
    }

    public Number getMetricValue()
    {
        return m_value.getValue();
    }

    /**
     * Package-private, so callers in the report package get the whole value object rather than
     * only its number.
     */
    IMetricValue getMetricValueObject()
    {
        return m_value;
    }

    public IMetricId getId()
    {
        return m_id;
    }

    public boolean isFloat()
    {
        return m_id.isFloat();
    }

    @Override
    public String toString()
    {
        return "MetricRow [m_id=" + m_id + ", m_level=" + m_level + ", m_value=" + m_value + ", m_associatedElement=" + m_associatedElement
                + "]";
    }

    /**
     * Uses the usual 31-multiplier over the same four fields that equals compares. After the
     * constructor's asserts, only the associated element can still be null, since it comes from
     * the value.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_associatedElement == null) ? 0 : m_associatedElement.hashCode());
        result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
        result = prime * result + ((m_level == null) ? 0 : m_level.hashCode());
        result = prime * result + ((m_value == null) ? 0 : m_value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        // The getClass comparison above means this cast cannot fail. It also means that subclass
        // instances never equal a plain row.
        MetricRow other = (MetricRow) obj;
        if (m_associatedElement == null)
        {
            if (other.m_associatedElement != null)
            {
                return false;
            }
        }
        else if (!m_associatedElement.equals(other.m_associatedElement))
        {
            return false;
        }
        if (m_id == null)
        {
            if (other.m_id != null)
            {
                return false;
            }
        }
        else if (!m_id.equals(other.m_id))
        {
            return false;
        }
        if (m_level == null)
        {
            if (other.m_level != null)
            {
                return false;
            }
        }
        else if (!m_level.equals(other.m_level))
        {
            return false;
        }
        if (m_value == null)
        {
            if (other.m_value != null)
            {
                return false;
            }
        }
        else if (!m_value.equals(other.m_value))
        {
            return false;
        }
        return true;
    }
}
