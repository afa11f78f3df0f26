/*
 * Parser dependency between two TypeScript programming elements that adds a dependency type and a
 * source line. The one-argument constructor leaves both unset so that retrieve can fill them.
 * store writes them after the superclass data, first the type's constant name and then the line,
 * and retrieve must read them in that order.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.programming;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class TypescriptDependency extends ParserDependency
{
    private TypescriptDependencyType m_type;
    private int m_lineNumber;

    public TypescriptDependency(final ProgrammingElement from)
    {
        super(from);
    }

    public TypescriptDependency(final ProgrammingElement from, final ProgrammingElement to, final String type, final int lineNumber)
    {
        super(from, to);
        // valueOf needs the exact constant name: "CALL" works, while "Call" throws
        // IllegalArgumentException.
        m_type = TypescriptDependencyType.valueOf(type);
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
        // A stored name that no longer matches a constant makes valueOf throw here.
        m_type = TypescriptDependencyType.valueOf(reader.readString());
        m_lineNumber = reader.readInt();
    }
}
