/*
 * Models a parser dependency created by a model plugin. It carries the plugin id, a free-form type
 * string and three flags: whether it is a compile-time dependency, whether it is relevant to
 * architecture checks and whether cycle analysis includes it. The flags are returned exactly as
 * set. store and retrieve handle these values after the ParserDependency state, and
 * getDependencyType wraps the type string as an IParserDependencyType of kind USES.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.DependencyKind;
import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class PluginDependency extends ParserDependency
{
    private String m_pluginId;
    private String m_type;
    private boolean m_isCompileTimeDependency;
    private boolean m_isArchitectureRelevant;
    private boolean m_includeInCycleAnalysis;

    /**
     * Leaves the plugin id and type null and all flags false until retrieve fills them from a
     * snapshot; getDependencyInfo would yield "null [null]" before that.
     */
    public PluginDependency(ProgrammingElement from)
    {
        super(from);
    }

    public PluginDependency(ProgrammingElement from, ProgrammingElement to, String pluginId, String type, boolean isCompileTimeDependency,
            boolean isArchitectureRelevant, boolean includeInCycleAnalysis)
    {
        super(from, to);
        // These checks run only when assertions are enabled; without them, a null or empty id or
        // type is stored as given.
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'PluginDependency' must not be empty";
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'PluginDependency' must not be empty";
        m_pluginId = pluginId;
        m_type = type;
        m_isCompileTimeDependency = isCompileTimeDependency;
        m_isArchitectureRelevant = isArchitectureRelevant;
        m_includeInCycleAnalysis = includeInCycleAnalysis;
    }

    public final String getPluginId()
    {
        return m_pluginId;
    }

    public final String getType()
    {
        return m_type;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // Superclass state goes first, and the field order here must match retrieve exactly,
        // because the reader consumes values by position; swapping two writes would shift every
        // later value.
        super.store(writer);
        writer.writeString(m_pluginId);
        writer.writeString(m_type);
        writer.writeBoolean(m_isCompileTimeDependency);
        writer.writeBoolean(m_isArchitectureRelevant);
        writer.writeBoolean(m_includeInCycleAnalysis);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        // Reads in the order store wrote: superclass state, plugin id, type, then the
        // compile-time, architecture and cycle flags.
        super.retrieve(reader);
        m_pluginId = reader.readString();
        m_type = reader.readString();
        m_isCompileTimeDependency = reader.readBoolean();
        m_isArchitectureRelevant = reader.readBoolean();
        m_includeInCycleAnalysis = reader.readBoolean();
    }

    @Override
    public boolean isCompileTimeDependency()
    {
        return m_isCompileTimeDependency;
    }

    @Override
    public boolean isArchitectureRelevant()
    {
        return m_isArchitectureRelevant;
    }

    @Override
    public boolean includeInCycleAnalysis()
    {
        return m_includeInCycleAnalysis;
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        // Each call builds a new anonymous type object, so two calls never return the same
        // instance; compare the names instead.
        return new IParserDependencyType()
        {

            @Override
            public String getStandardName()
            {
                return getType();
            }

            @Override
            public String getPresentationName()
            {
                return getType();
            }

            @Override
            public IDependencyKind getKind()
            {
                return DependencyKind.USES;
            }

            @Override
            public String getDescription()
            {
                // For plugin id p1 this reads: Dependency added by model plugin 'p1'.
                return "Dependency added by model plugin '" + getPluginId() + "'";
            }

            @Override
            public IParserDependencyType getGenericDependencyType()
            {
                // Every plugin type maps to the core USES type, in line with the USES kind above.
                return CoreParserDependencyType.USES;
            }
        };
    }

    @Override
    public String getDependencyInfo()
    {
        // For type calls and plugin id p1 this gives calls [p1].
        return m_type + " [" + m_pluginId + "]";
    }
}
