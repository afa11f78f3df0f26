/*
 * A metric value attached to a model element. It holds a Number for one NamedElement and takes its
 * name, short name and image from that element. It is valid only while that element is valid and
 * the base check passes. The metric descriptor comes from an IValueList found through getParent.
 * accept dispatches to visitValue for IVisitor visitors.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class Value  extends NamedElement implements IMetricValue
{
    public interface IVisitor
    {
        void visitValue(Value value);
    }

    private final NamedElement m_valueOf;
    private final Number m_value;

    public Value(NamedElement parent, NamedElement valueOf, Number value)
    {
        super(parent);
        assert valueOf != null : "Parameter 'valueOf' of method 'AnalysisValue' must not be null";
        assert value != null : "Parameter 'value' of method 'AnalysisValue' must not be null";

        m_valueOf = valueOf;
        m_value = value;
    }

    @Override
    public boolean isValid()
    {
        // The null check matters only when assertions are off, since the constructor asserts a
        // non-null valueOf.
        if ((m_valueOf == null) || (!m_valueOf.isValid()))
        {
            return false;
        }
        return super.isValid();
    }

    @Override
    public String getName()
    {
        return m_valueOf.getName();
    }

    @Override
    public String getShortName()
    {
        return m_valueOf.getShortName();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // The name part is this object's hashCode as decimal text, so a hash of 255 gives "255";
        // it does not depend on the associated element's name.
        return Integer.toString(hashCode());
    }

    @Override
    public NamedElement getAssociatedElement()
    {
        return m_valueOf;
    }

    @Override
    public Number getValue()
    {
        return m_value;
    }

    @Override
    public IMetricDescriptor getMetricDescriptor()
    {
        IValueList valueList = getParent(IValueList.class);
        // Returns null when getParent finds no IValueList.
        return valueList != null ? valueList.getListItemMetricDescriptor() : null;
    }

    @Override
    public String getImageResourceName()
    {
        return m_valueOf.getImageResourceName();
    }
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that do not implement IVisitor fall through to the base accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitValue(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
