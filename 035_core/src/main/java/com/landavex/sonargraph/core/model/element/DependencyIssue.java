/*
 * Base for issues attached to a single dependency, which it holds, persists and delegates to. The
 * dependency is persisted through two paths: writeAttributes and readAttributes use an object
 * reference under the "dependency" key, while store and retrieve place it in a snapshot stream
 * after the superclass data. Exclusion, issue suppression, validity, properties and the displayed
 * names and type all come from that dependency.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.io.IOException;

public abstract class DependencyIssue extends Issue
{
    private final static String DEPENDENCY = "dependency";
    private Dependency m_dependency;

    /**
     * Leaves the dependency null until readAttributes or retrieve fills it. The getters below
     * dereference it, so one of those must run first.
     */
    protected DependencyIssue()
    {
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeObjectReference(DEPENDENCY, m_dependency);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        // Assigns through a callback rather than a return value, using the same key the writer
        // used.
        reader.readObjectReference(DEPENDENCY, Dependency.class, r -> m_dependency = r);
    }

    protected DependencyIssue(Dependency element)
    {
        assert element != null : "Parameter 'element' of method 'NamedElementBasedIssue' must not be null";
        m_dependency = element;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.write(m_dependency);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Reads after the superclass, mirroring the order in store; changing one side without the
        // other would misalign the stream.
        m_dependency = reader.read(Dependency.class);
    }

    @Property
    public final String getDependencyFromName()
    {
        return m_dependency.getUnderlyingFrom().getPresentationName(false);
    }

    @Property
    public final String getDependencyType()
    {
        return m_dependency.getDependencyInfo();
    }

    @Property
    public final String getDependencyToName()
    {
        return m_dependency.getUnderlyingTo().getPresentationName(false);
    }

    @Override
    public boolean isExcluded()
    {
        return m_dependency.isExcluded();
    }

    @Override
    public boolean ignoreIssues()
    {
        return m_dependency.ignoreIssues();
    }

    @Override
    public boolean isValid()
    {
        return m_dependency.isValid();
    }

    @Override
    public Dependency getAffectedElement()
    {
        return m_dependency;
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        return m_dependency.getPropertiesManager();
    }
}
