/*
 * Wraps a single boolean annotation value. It is stored and retrieved as one boolean in the
 * snapshot and printed as true or false. The no-argument constructor starts at false, and retrieve
 * overwrites that value.
 */
package com.landavex.sonargraph.core.model.annotation;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class BooleanAnnotationValue extends AnnotationValue
{
    private boolean m_value;

    public BooleanAnnotationValue()
    {
    }

    public BooleanAnnotationValue(boolean value)
    {
        m_value = value;
    }

    @Override
    public Boolean asBoolean()
    {
        // Boolean.valueOf returns the shared TRUE or FALSE instance.
        return Boolean.valueOf(m_value);
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        writer.writeBoolean(m_value);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        m_value = reader.readBoolean();
    }

    @Override
    public String toString()
    {
        return m_value ? "true" : "false";
    }
}
