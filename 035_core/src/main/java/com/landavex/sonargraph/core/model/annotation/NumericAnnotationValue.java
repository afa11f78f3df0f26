/*
 * Holds one numeric annotation value and round-trips it through a snapshot. store writes a boolean
 * tag followed by either a float or a long, and retrieve reads that tag to choose which to read
 * back, so a restored value is always a Float or a Long.
 */
package com.landavex.sonargraph.core.model.annotation;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class NumericAnnotationValue extends AnnotationValue
{
    private Number m_number;

    /**
     * Leaves m_number null until retrieve assigns it.
     */
    public NumericAnnotationValue()
    {
    }

    public NumericAnnotationValue(Number number)
    {
        assert number != null : "Parameter 'number' of method 'NumericAnnotationValue' must not be null";

        m_number = number;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        // The tag has to be read before the value, in the same order that store writes them.
        if (reader.readBoolean())
        {
            m_number = Float.valueOf(reader.readFloat());
        }
        else
        {
            m_number = Long.valueOf(reader.readLong());
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // Only a Double or a Float takes the float path; every other Number is written through longValue.
        if (m_number instanceof Double || m_number instanceof Float)
        {
            writer.writeBoolean(true);
            writer.writeFloat(m_number.floatValue());
        }
        else
        {
            writer.writeBoolean(false);
            // For example, Integer 7 is written as false then 7L, and it comes back as Long 7.
            writer.writeLong(m_number.longValue());
        }
    }

    @Override
    public Number asNumber()
    {
        return m_number;
    }

    @Override
    public String toString()
    {
        return m_number.toString();
    }
}
