/*
 * A parser dependency between Python programming elements that adds a PythonDependencyType and a
 * source line. Both fields are written after the superclass state in store() and read back in the
 * same order in retrieve().
 */
package com.landavex.sonargraph.languageprovider.python.model.programming;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public class PythonDependency extends ParserDependency
{
    private PythonDependencyType m_type;
    private int m_line; // Specific line information

    public PythonDependency(ProgrammingElement from)
    {
        super(from);
    }

    public PythonDependency(ProgrammingElement from, ProgrammingElement to, PythonDependencyType type, int line)
    {
        super(from, to);

        assert type != null : "Parameter 'type' of method 'PythonDependency' must not be null";

        m_type = type;
        m_line = line;
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return m_type;
    }

    @Override
    public int getLineNumber()
    {
        // A line of 0 or less means no specific line, so the superclass line number is reported
        // instead.
        return m_line <= 0 ? super.getLineNumber() : m_line;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        // The type goes by enum name and must stay in step with the read order in retrieve().
        writer.writeString(m_type.name());
        writer.writeInt(m_line);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        final String typeId = reader.readString();
        // valueOf throws IllegalArgumentException for a name that no constant has.
        m_type = PythonDependencyType.valueOf(typeId);
        assert m_type != null;

        m_line = reader.readInt();
    }
}
