/*
 * Holds one string value of an annotation and moves it to and from a snapshot, where retrieve
 * reads exactly what store wrote. The no-argument constructor leaves the value null until retrieve
 * fills it, and only the presentation form adds quotes around the raw text.
 */
package com.landavex.sonargraph.core.model.annotation;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class StringAnnotationValue extends AnnotationValue
{
    private String m_value;

    public StringAnnotationValue()
    {
    }

    public StringAnnotationValue(String value)
    {
        assert value != null : "Parameter 'value' of method 'StringAnnotationValue' must not be null";
        m_value = value;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        m_value = reader.readString();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        writer.writeString(m_value);
    }

    @Override
    public String asString()
    {
        return m_value;
    }

    @Override
    public String toString()
    {
        return m_value;
    }

    @Override
    public String toPresentationString()
    {
        // Wraps the text in double quotes, so the value abc is shown with a quote on each side,
        // while asString and toString give abc bare.
        return "\"" + m_value + "\"";
    }
}
