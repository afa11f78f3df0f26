/*
 * Records one parser-found dependency between two programming elements in Go code, together with
 * its Go dependency type and the line where it occurs. It is built either from both ends at once
 * or from its source alone and then filled by retrieve. store and retrieve write and read the two
 * extra fields after the superclass data, in the same order.
 */
package com.landavex.sonargraph.languageprovider.go.model.programming;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class GoDependency extends ParserDependency
{
    private GoDependencyType m_type;
    private int m_lineNumber;

    public GoDependency(final ProgrammingElement from)
    {
        super(from);
    }

    public GoDependency(final ProgrammingElement from, final ProgrammingElement to, final String type, final int lineNumber)
    {
        super(from, to);
        // The string must be an exact constant name such as "CALL", not a presentation name such
        // as "Call"; valueOf throws IllegalArgumentException otherwise.
        m_type = GoDependencyType.valueOf(type);
        m_lineNumber = lineNumber;
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return m_type;
    }

    @Override
    public int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_type.name());
        writer.writeInt(m_lineNumber);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_type = GoDependencyType.valueOf(reader.readString());
        m_lineNumber = reader.readInt();
    }
}
