/*
 * Wraps a string array as a model element, and writes it to and reads it back from persistence
 * streams under the attribute name "StringList".
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public final class StringList extends NamedElement
{
    private static final String STRING_LIST = "StringList";
    private String[] m_list = new String[0];

    public StringList(NamedElement parent, String[] list)
    {
        super(parent);
        assert list != null : "Parameter 'list' of method 'StringList' must not be null";

        // Keeps the given array itself, not a copy, so the caller's later edits show in getList
        // and in writes.
        m_list = list;
    }

    public StringList(NamedElement parent)
    {
        this(parent, new String[0]);
    }

    /**
     * The parameterless persist answers true, while the mode-specific one answers false.
     */
    public boolean persist()
    {
        return true;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public String getShortName()
    {
        return getClass().getSimpleName();
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeStringArray(STRING_LIST, m_list);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        // Replaces the held array with the one read back.
        m_list = reader.readStringArray(STRING_LIST);
    }

    public String[] getList()
    {
        return m_list;
    }
}
