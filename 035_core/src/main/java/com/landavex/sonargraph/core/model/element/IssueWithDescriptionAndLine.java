/*
 * Extends a described issue with a line number that it both reports and persists. store writes the
 * base fields first and the line number last, and retrieve reads them back in the same order, so
 * the two methods must always change together.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

/**
 * Abstract class for all issues with a description and line number information.
 */
public abstract class IssueWithDescriptionAndLine extends IssueWithDescription
{
    private int m_lineNumber;

    /**
     * Used before retrieve fills the fields from a snapshot; until then the line number stays 0.
     */
    public IssueWithDescriptionAndLine()
    {
        // No initialisation needed for retrieve
    }

    public IssueWithDescriptionAndLine(NamedElement element, String description, int line)
    {
        super(element, description);
        m_lineNumber = line;
    }

    @Override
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
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_lineNumber = reader.readInt();
    }
}
