/*
 * Extends the by-value base with a line number. The number is stored after the parent's snapshot
 * data and read back in the same order, so the stream holds the base fields, then the boolean,
 * then the int.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

/**
 * Adds a source line number.
 */
public abstract class CppDependencyWithLine extends CppDependencyWithoutLine
{
    /**
     * Stays 0 after the one-argument constructor until retrieve sets it.
     */
    private int m_lineNumber;

    protected CppDependencyWithLine(ProgrammingElement from)
    {
        super(from);
    }

    protected CppDependencyWithLine(ProgrammingElement from, ProgrammingElement to, int line)
    {
        super(from, to);
        m_lineNumber = line;
    }

    public final int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Must come after super.retrieve to match store, which writes the int after super.store.
        m_lineNumber = reader.readInt();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_lineNumber);
    }
}
