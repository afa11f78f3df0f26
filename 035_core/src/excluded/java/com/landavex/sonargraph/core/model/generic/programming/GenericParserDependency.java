/*
 * Represents a parser dependency whose kind is a plugin-supplied IParserDependencyType rather than
 * a built-in kind. The base class handles the from and to ends. This class adds the type and
 * writes it to snapshots after the base data, reading it back in the same order.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.common.PluginResourceNotFoundException;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.plugin.api.IParserDependencyType;

import java.io.IOException;

public final class GenericParserDependency extends ParserDependency
{
    private IParserDependencyType m_dependencyType;

    /**
     * Leaves the dependency type null; this form only works when retrieve fills it in afterwards.
     */
    public GenericParserDependency(final ProgrammingElement from)
    {
        super(from);
    }

    public GenericParserDependency(final ProgrammingElement from, final ProgrammingElement to, final IParserDependencyType type)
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
    public void store(final ISnapshotWriter writer) throws IOException
    {
        // The type is written after the base data, and retrieve reads it after the base data too.
        // The two orders must match or the snapshot will not read back correctly.
        super.store(writer);
        writer.writeDependencyType(m_dependencyType);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException, PluginResourceNotFoundException
    {
        super.retrieve(reader);

        m_dependencyType = reader.readDependencyType();
    }
}
