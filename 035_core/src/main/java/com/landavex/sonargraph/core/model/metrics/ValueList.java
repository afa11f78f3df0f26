/*
 * A container of metric values that all share one metric descriptor, which the list holds and its
 * child values read back through getListItemMetricDescriptor. size and getValues are both derived
 * from the container's children rather than kept separately. The descriptor is persisted under the
 * "metricDescriptor" key with writeOther and readOther. Visitors that implement IVisitor get
 * visitValueList; any other visitor falls back to the container's own accept.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;
import java.util.List;

public abstract class ValueList extends NamedElementContainer implements IValueList
{
    private static final String METRIC_DESCRIPTOR = "metricDescriptor";
    private IMetricDescriptor m_metricDescriptor;

    /**
     * Leaves the descriptor null until readAttributes restores it; toString and the values'
     * descriptor lookup depend on it being set.
     */
    protected ValueList(NamedElement parent)
    {
    	super(parent);
    }

    @Override
    public String getImageResourceName()
    {
        return "ValueList";
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeOther(METRIC_DESCRIPTOR, m_metricDescriptor);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        reader.readOther(METRIC_DESCRIPTOR, IMetricDescriptor.class, o -> m_metricDescriptor = o);
    }

    protected ValueList(NamedElement parent, IMetricDescriptor metricDescriptor)
    {
        super(parent);
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'ValueList' must not be null";
        m_metricDescriptor = metricDescriptor;
    }

    @Override
    public final String getFullyQualifiedNamePart()
    {
        // Built from this instance's hashCode rather than from the descriptor, so two lists with
        // the same metric under one parent still get different parts as long as their hash codes
        // differ.
        return "ValueList" + Integer.toString(hashCode());
    }

    @Override
    public final String getShortName()
    {
        return "ValueList";
    }

    @Override
    public final IMetricDescriptor getListItemMetricDescriptor()
    {
        return m_metricDescriptor;
    }

    @Override
    public final int size()
    {
        // Counts every child, whereas getValues keeps only children that are IMetricValue.
        return getNumberOfChildren();
    }

    @Override
    public final List<? extends IMetricValue> getValues()
    {
        return getChildren(IMetricValue.class);
    }

    public static interface IVisitor
    {
        void visitValueList(ValueList valueList);
    }

    @Override
    public void accept(com.landavex.sonargraph.core.model.element.NamedElement.INamedElementVisitor visitor)
    {
        // An IVisitor takes over the visit here, and in that case the container's accept is not
        // called.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitValueList(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String toString()
    {
        // Appends the metric id and level after a line break, in the form id:level; this throws if
        // the descriptor has not been set yet.
        return super.toString() + "\n" + m_metricDescriptor.getMetricId() + ":" + m_metricDescriptor.getLevel();
    }
}
