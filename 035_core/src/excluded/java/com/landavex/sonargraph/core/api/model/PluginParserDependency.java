/*
 * Models a dependency between two programming elements, found by a parser, whose kind is given by
 * a caller-supplied IParserDependencyType. It reports that it is not persisted in any snapshot
 * mode.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.model.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

public final class PluginParserDependency extends ParserDependency
{
    private final IParserDependencyType m_dependencyType;

    public PluginParserDependency(ProgrammingElement from, ProgrammingElement to, IParserDependencyType type)
    {
        super(from, to);

        // The type must not be null because getDependencyType returns it as is; this check only
        // runs when assertions are enabled.
        assert type != null : "Parameter 'type' of method 'GenericParserDependency' must not be null";
        m_dependencyType = type;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return m_dependencyType;
    }
}
