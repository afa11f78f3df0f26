/*
 * Records a C/C++ parse error as an issue with the id PARSING_ERROR, carrying a message and a line
 * and column inside the affected element. The no-argument constructor leaves an empty description
 * and a zero position, which retrieve then fills from a snapshot.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class ParsingResultIssue extends CPlusPlusIssue
{
    private String m_description = "";
    private int m_line;
    private int m_column;

    public ParsingResultIssue()
    {
    }

    public ParsingResultIssue(NamedElement element, String descr, int line, int column)
    {
        super(element);
        // This check runs only when assertions are enabled; otherwise a null or empty description
        // is stored as given.
        assert descr != null && descr.length() > 0 : "Parameter 'description' of method 'ParsingResultIssue' must not be empty";
        m_description = descr;
        m_line = line;
        m_column = column;
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.PARSING_ERROR;
    }

    public int getLineNumber()
    {
        return m_line;
    }

    public int getColumn()
    {
        return m_column;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // These fields follow the superclass data in the order description, line, column, and
        // retrieve must read them back in exactly this order.
        writer.writeString(m_description);
        writer.writeInt(m_line);
        writer.writeInt(m_column);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_description = reader.readString();
        m_line = reader.readInt();
        m_column = reader.readInt();
    }
}
