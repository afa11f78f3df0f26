/*
 * A NumberValue that holds one int, written and restored under the key "value". Unlike FloatValue
 * it has no value check, so every int is accepted.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public final class IntValue extends NumberValue
{
    private static final String VALUE = "value";
    private int m_value;

    /**
     * Leaves the value at 0 until readAttributes restores it.
     */
    public IntValue(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public void writeAttributes(final IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeInt(VALUE, m_value);
    }

    @Override
    public void readAttributes(final IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_value = reader.readInt(VALUE);
    }

    public IntValue(final NamedElement parent, final NamedElement element, final int value)
    {
        super(parent, element);
        m_value = value;
    }

    @Override
    public Integer getValue()
    {
        // The int is autoboxed, so the result is never null.
        return m_value;
    }
}
