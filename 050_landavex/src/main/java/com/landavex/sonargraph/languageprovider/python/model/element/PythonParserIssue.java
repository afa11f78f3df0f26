/*
 * Attaches a source line number to a Python issue and keeps it through snapshot storage, writing
 * it after the base issue's data and reading it back at that same position.
 */
package com.landavex.sonargraph.languageprovider.python.model.element;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

/**
 * Abstract class for parser specific issue.
 *
 */
public abstract class PythonParserIssue extends PythonIssue
{

    private int m_lineNumber;

    /**
     * Leaves the line number at zero, for instances that retrieve then fills from a snapshot.
     */
    public PythonParserIssue()
    {
    }

    public PythonParserIssue(final NamedElement element, final String description, int line)
    {
        super(element, description);

        m_lineNumber = line;
    }

    public int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_lineNumber);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Must follow super.retrieve so the int is read where store wrote it.
        m_lineNumber = reader.readInt();
    }
}
