/*
 * Stores one integer metric result for a model element as a child node of a value list. Its names
 * and icon come from the measured element and its metric descriptor from the enclosing IValueList.
 * The value is held as a primitive int and boxed on each getValue call.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class IntegerValue extends NamedElement implements IMetricValue
{
    private final NamedElement m_element;
    private final int m_value;

    public IntegerValue(final NamedElement parent, final NamedElement element, final int value)
    {
        super(parent);
        assert element != null : "Parameter 'element' of method 'IntegerValue' must not be null";

        m_element = element;
        m_value = value;
    }

    @Override
    public NamedElement getAssociatedElement()
    {
        return m_element;
    }

    @Override
    public boolean isValid()
    {
        // A value becomes invalid as soon as the measured element does, even while this node
        // itself is still valid.
        if (!m_element.isValid())
        {
            return false;
        }
        return super.isValid();
    }

    @Override
    public Number getValue()
    {
        return Integer.valueOf(m_value);
    }

    @Override
    public IMetricDescriptor getMetricDescriptor()
    {
        // Requires an IValueList found through getParent; without one the assert fails or, with
        // assertions off, the next line throws a NullPointerException.
        final IValueList parent = getParent(IValueList.class);
        assert parent != null : "'parent' of method 'getMetricDescriptor' must not be null";

        final IMetricDescriptor metricDescriptor = parent.getListItemMetricDescriptor();
        return metricDescriptor;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        final IMetricDescriptor metricDescriptor = getMetricDescriptor();
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'getFullyQualifiedNamePart' must not be null";

        // Joins the metric id, the metric level and the element's fully qualified name with
        // INNER_NAME_PARTS_SEPARATOR, so one element measured by two metrics or at two levels
        // yields distinct name parts.
        return metricDescriptor.getMetricId() + NamedElement.INNER_NAME_PARTS_SEPARATOR + metricDescriptor.getLevel()
                + NamedElement.INNER_NAME_PARTS_SEPARATOR + m_element.getFullyQualifiedName();
    }

    @Override
    public String getName()
    {
        return m_element.getName();
    }

    @Override
    public String getShortName()
    {
        return m_element.getShortName();
    }

    @Override
    public String getImageResourceName()
    {
        return m_element.getImageResourceName();
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitIntegerValue(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * accept casts only after an instanceof check, so a visitor must implement both
     * INamedElementVisitor and this interface to reach visitIntegerValue.
     */
    public interface IVisitor
    {
        void visitIntegerValue(IntegerValue intVal);
    }
}
