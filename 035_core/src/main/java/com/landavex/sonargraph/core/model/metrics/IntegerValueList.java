/*
 * A value list that also keeps one int aggregate, updated as each value is added. Values are
 * combined by an IntBinaryOperator, which sums them by default. The list is bound to a root
 * element that supplies its associated element and image. The aggregate stays null until the first
 * value is added, unless the list starts at zero, and isValid reports false while it is null.
 * Persistence writes the root reference, and the aggregate only when it exists.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;
import java.util.function.IntBinaryOperator;

public final class IntegerValueList extends ValueList implements IValueListWithValue
{
    private static final String VALUE = "value";
    private static final String ROOT_ELEMENT = "rootElement";
    /**
     * Plain int addition, which wraps around on overflow as Java int arithmetic does.
     */
    private static final IntBinaryOperator DEFAULT_OP = (a, b) -> a + b;

    private NamedElement m_rootElement;
    /**
     * Null means no value has been added yet and the list was not started at zero.
     */
    private Integer m_value;
    /**
     * Restored lists get DEFAULT_OP from the parent-only constructor, because the operator itself
     * is not written out.
     */
    private final IntBinaryOperator m_op;

    public IntegerValueList(final NamedElement parent)
    {
        super(parent);
        m_op = DEFAULT_OP;
    }

    @Override
    public void writeAttributes(final IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeObjectReference(ROOT_ELEMENT, m_rootElement);
        // Nothing is written for a missing aggregate.
        if (m_value != null)
        {
            writer.writeInt(VALUE, m_value);
        }
    }

    @Override
    public void readAttributes(final IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        // The root element is assigned through the callback that the reader invokes.
        reader.readObjectReference(ROOT_ELEMENT, NamedElement.class, e -> m_rootElement = e);
        m_value = reader.readInt(VALUE);
    }

    public IntegerValueList(final NamedElement parent, final IMetricDescriptor metricDescriptor, final NamedElement rootElement,
            final boolean initializeWithZero, final IntBinaryOperator op)
    {
        super(parent, metricDescriptor);
        assert rootElement != null : "Parameter 'rootElement' of method 'IntegerValueList' must not be null";
        m_rootElement = rootElement;
        // The operator is not checked for null, yet it is applied from the second value on, or
        // from the first when the list starts at zero.
        m_op = op;
        // With a start of zero the first value passes through the operator: a sum gives 0+5=5, but
        // a max operator with -3 gives max(0,-3)=0 instead of -3.
        if (initializeWithZero)
        {
            m_value = 0;
        }
    }

    public IntegerValueList(final NamedElement parent, final IMetricDescriptor metricDescriptor, final NamedElement rootElement, final boolean initializeWithZero)
    {
        this(parent, metricDescriptor, rootElement, initializeWithZero, DEFAULT_OP);
    }

    public IntegerValueList(final NamedElement parent, final IMetricDescriptor metricDescriptor, final NamedElement rootElement)
    {
        this(parent, metricDescriptor, rootElement, false);
    }

    @Override
    public NamedElement getAssociatedElement()
    {
        return m_rootElement;
    }

    @Override
    public boolean isValid()
    {
        // Fails while no aggregate exists, or when the root element or the superclass reports
        // invalid.
        if (m_value == null || !m_rootElement.isValid() || !super.isValid())
        {
            return false;
        }
        return true;
    }

    @Override
    public Number getValue()
    {
        return m_value;
    }

    @Override
    public IMetricDescriptor getMetricDescriptor()
    {
        // The descriptor comes from the enclosing IValueList's list-item descriptor, not from the
        // one given to the constructor, and is null when getParent returns no IValueList.
        final IValueList parent = getParent(IValueList.class);
        return parent != null ? parent.getListItemMetricDescriptor() : null;
    }

    @Override
    public void addValue(final NamedElement element, final Number value)
    {
        assert element != null : "Parameter 'element' of method 'addValue' must not be null";
        assert value != null : "Parameter 'value' of method 'addValue' must not be null";

        // Each value is truncated by intValue(), so 2.9 is stored as 2, and the aggregate below
        // uses the same truncated number.
        final NumberValue val = new IntValue(this, element, value.intValue());
        addChild(val);
        if (m_value == null)
        {
            // The first value becomes the aggregate as it is, without the operator.
            m_value = value.intValue();
        }
        else
        {
            // With the default operator, adding 3 and then 4 gives 7.
            m_value = m_op.applyAsInt(m_value, value.intValue());
        }
    }

    @Override
    public String getImageResourceName()
    {
        return m_rootElement.getImageResourceName();
    }
}
