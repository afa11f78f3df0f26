/*
 * Parser dependency that carries its own source line, falls back to the superclass line when
 * unset, and stores that line in snapshots after the superclass data.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public abstract class DependencyWithLine extends ParserDependency
{
    protected DependencyWithLine(ProgrammingElement from)
    {
        super(from);
    }

    protected DependencyWithLine(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to);
        m_lineNumber = lineNumber;
    }

    public final void setLineNumber(int lineNumber)
    {
        m_lineNumber = lineNumber;
    }

    /**
     * -1 marks an unknown line; the one-argument constructor leaves it so until setLineNumber is
     * called.
     */
    private int m_lineNumber = -1;

    @Override
    public final int getLineNumber()
    {
        // Values of 0 and below count as unset, so both -1 and 0 defer to the superclass line.
        return m_lineNumber <= 0 ? super.getLineNumber() : m_lineNumber;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        // Written after the superclass data, and retrieve reads it back in the same position, so
        // the two methods must keep the same order.
        writer.writeInt(m_lineNumber);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        m_lineNumber = reader.readInt();
    }
}
