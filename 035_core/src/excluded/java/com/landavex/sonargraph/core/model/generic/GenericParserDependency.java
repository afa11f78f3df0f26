/*
 * A parser dependency between two programming elements that also carries a plugin-supplied
 * dependency type and saves that type in snapshots. The type is written and read right after the
 * superclass state.
 */
package com.landavex.sonargraph.core.model.generic;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.snapshot.PluginResourceNotFoundException;
import com.landavex.sonargraph.plugin.api.IParserDependencyType;

import java.io.IOException;

public final class GenericParserDependency extends ParserDependency
{
    private IParserDependencyType m_dependencyType;

    /**
     * Leaves the dependency type null until retrieve fills it from a snapshot, so
     * getDependencyType returns null before that.
     */
    public GenericParserDependency(ProgrammingElement from)
    {
        super(from);
    }

    public GenericParserDependency(ProgrammingElement from, ProgrammingElement to, IParserDependencyType type)
    {
        super(from, to);
        assert type != null : "Parameter 'type' of method 'GenericParserDependency' must not be null";
        m_dependencyType = type;
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return m_dependencyType;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // The type must follow the superclass data, in the same order retrieve reads it. Swapping
        // the steps in only one of the two methods would make the reader misread the stream.
        super.store(writer);
        writer.writeDependencyType(m_dependencyType);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException, PluginResourceNotFoundException
    {
        super.retrieve(reader);
        m_dependencyType = reader.readDependencyType();
    }
}
