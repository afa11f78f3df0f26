/*
 * A metric value node that stands in for another named element, the associated element. Its name,
 * short name, presentation name and image all come from that element, and it is valid only while
 * that element is valid. Its metric descriptor is not stored but fetched through
 * getParent(IValueList.class), so the value must sit under a value list before getMetricDescriptor
 * or getFullyQualifiedNamePart is called. The associated element is persisted as an object
 * reference under the "element" key.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

/**
 * Base class for all number values in a value list.
 */
abstract class NumberValue extends NamedElement implements IMetricValue
{
    private static final String ASSOCIATED_ELEMENT = "element";
    private NamedElement m_element;

    /**
     * Leaves the associated element null until readAttributes or setAssociatedElement supplies it;
     * isValid and the name getters dereference it, so they fail before then.
     */
    NumberValue(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeObjectReference(ASSOCIATED_ELEMENT, m_element);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        // The lambda assigns the field once the reader resolves the reference, so the element may
        // be set after this call returns rather than during it.
        reader.readObjectReference(ASSOCIATED_ELEMENT, NamedElement.class, o -> m_element = o);
    }

    NumberValue(NamedElement parent, NamedElement element)
    {
        super(parent);
        assert element != null : "Parameter 'element' of method 'NumberValue' must not be null";

        m_element = element;
    }

    @Override
    public NamedElement getAssociatedElement()
    {
        return m_element;
    }

    public void setAssociatedElement(NamedElement element)
    {
        m_element = element;
    }

    @Override
    public boolean isValid()
    {
        // An invalid associated element makes this value invalid whatever the inherited check
        // would say, and the element is checked first.
        if (!m_element.isValid())
        {
            return false;
        }
        return super.isValid();
    }

    @Override
    public IMetricDescriptor getMetricDescriptor()
    {
        final IValueList parent = getParent(IValueList.class);
        assert parent != null : "'parent' of method 'getMetricDescriptor' must not be null";
        // Every value in one list therefore shares the list's single descriptor.
        return parent.getListItemMetricDescriptor();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        final IMetricDescriptor metricDescriptor = getMetricDescriptor();
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'getFullyQualifiedNamePart' must not be null";
        // Joins metric id, level and the element's fully qualified name with the separator, so
        // with id X and level L the result reads X, separator, L, separator, then the element's
        // name. Two values of the same metric and level differ only by their element.
        return metricDescriptor.getMetricId() + INNER_NAME_PARTS_SEPARATOR + metricDescriptor.getLevel() + INNER_NAME_PARTS_SEPARATOR
                + m_element.getFullyQualifiedName();
    }

    @Override
    public String getName()
    {
        return m_element.getName();
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        return m_element.getPresentationName(shortName);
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
}
