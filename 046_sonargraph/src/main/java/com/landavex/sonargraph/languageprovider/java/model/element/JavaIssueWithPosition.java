/*
 * Adds a line and column to a Java issue and persists them: store writes both ints after the
 * inherited state, and retrieve reads them back in that order, so the two methods must change
 * together.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public abstract class JavaIssueWithPosition extends JavaIssue
{
    /**
     * Copied unchecked from the constructor; a subclass may pass -1 for an unknown column, and the
     * empty constructor leaves both values at 0 until retrieve runs.
     */
    private int m_line;
    private int m_column;

    /** Don't remove! Used during retrieval! */
    public JavaIssueWithPosition()
    {
    }

    public JavaIssueWithPosition(NamedElement element, String description, int line, int column)
    {
        super(element, description);
        m_line = line;
        m_column = column;
    }

    @Override
    public final int getLineNumber()
    {
        return m_line;
    }

    @Override
    public final int getColumn()
    {
        return m_column;
    }

    @Override
    public final void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_line);
        writer.writeInt(m_column);
    }

    @Override
    public final void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_line = reader.readInt();
        m_column = reader.readInt();
    }
}
