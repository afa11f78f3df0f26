/*
 * A single parser message (severity, text and line number) stored as a named element under a
 * parent, which can write itself to a snapshot and read itself back.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public class ParserLogEntry extends NamedElement implements IParserLogEntry
{
    private String m_severity;
    private String m_message;
    private int m_lineNumber;

    /**
     * Leaves severity and message null and the line number 0 until retrieve sets them.
     */
    public ParserLogEntry(NamedElement parent)
    {
        super(parent);
    }

    /**
     * The line number is stored without a range check.
     */
    public ParserLogEntry(NamedElement parent, String severity, String message, int lineNumber)
    {
        super(parent);
        assert parent != null : "Parameter 'source' of method 'ParserLogEntry' must not be null";
        assert severity != null : "Parameter 'severity' of method 'ParserLogEntry' must not be null";
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'ParserLogEntry' must not be empty";

        m_severity = severity;
        m_message = message;
        m_lineNumber = lineNumber;
    }

    /**
     * Writes the superclass data, then severity, message and line number; retrieve must read in
     * exactly this order.
     */
    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_severity);
        writer.writeString(m_message);
        writer.writeInt(m_lineNumber);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_severity = reader.readString();
        m_message = reader.readString();
        m_lineNumber = reader.readInt();
    }

    /**
     * Built from hashCode, so an entry whose hashCode is 42 is named "ParserLogIssue42".
     */
    @Override
    public String getShortName()
    {
        return "ParserLogIssue" + hashCode();
    }

    /**
     * The source is the nearest SourceFile among the entry's parents, looked up on each call.
     */
    @Override
    public SourceFile getSource()
    {
        return getParent(SourceFile.class);
    }

    @Override
    public String getMessage()
    {
        return m_message;
    }

    @Override
    public String getSeverity()
    {
        return m_severity;
    }

    @Override
    public int getLineNumber()
    {
        return m_lineNumber;
    }
}
