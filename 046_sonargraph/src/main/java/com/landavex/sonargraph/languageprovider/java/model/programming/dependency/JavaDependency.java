/*
 * Base for Java parser dependencies that adds an optional source line number to ParserDependency.
 * The line is written after the parent's data in store and read back at that same position in
 * retrieve, so the two must keep matching order for snapshots to load. getLineNumber prefers the
 * stored value and falls back to the parent only when it is -1, while getRawLineNumber returns the
 * stored value as is.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public abstract class JavaDependency extends ParserDependency
{
    // -1 means no line number is known
    private int m_lineNumber = -1;

    protected JavaDependency(ProgrammingElement from)
    {
        super(from);
    }

    protected JavaDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to);
        m_lineNumber = lineNumber;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // Parent data is written first; retrieve reads the int back in this same position.
        super.store(writer);
        writer.writeInt(m_lineNumber);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_lineNumber = reader.readInt();
    }

    @Override
    public JavaDependencyContext getDependencyContext()
    {
        // Dependencies built on this base carry no context, so callers must handle null.
        return null;
    }

    /**
     * Try getting the line number, if not possible from the source locations of from/to.
     */
    @Override
    public final int getLineNumber()
    {
        // Example: a stored line of 42 is returned directly, while a stored -1 defers to
        // ParserDependency.getLineNumber.
        if (m_lineNumber != -1)
        {
            return m_lineNumber;
        }
        return super.getLineNumber();
    }

    public void setLineNumber(int lineNumber)
    {
        m_lineNumber = lineNumber;
    }

    /**
     * Only return the line number from the dependency, without searching for it.
     */
    public final int getRawLineNumber()
    {
        return m_lineNumber;
    }
}
