/*
 * Dependency issue that carries an optional text description and persists it in two ways: as the
 * keyed "description" attribute and as an unkeyed string in snapshots. In both ways it is written
 * after the superclass data and read back in the same order. When no description is set,
 * getDescription falls back to the presentation name of the issue id.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public abstract class DependencyIssueWithDescription extends DependencyIssue
{
    private static final String DESCRIPTION = "description";

    /**
     * Leaves the description null, so until attributes or a snapshot are read, getDescription
     * returns the id's presentation name.
     */
    protected DependencyIssueWithDescription()
    {
        super();
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        // Written after the superclass attributes; readAttributes reads it at the same point.
        writer.writeString(DESCRIPTION, m_description);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_description = reader.readString(DESCRIPTION);
    }

    protected DependencyIssueWithDescription(Dependency element, String description)
    {
        super(element);
        // Interned so that issues with the same text share one string instance; a null description
        // stays null.
        m_description = description != null ? description.intern() : description;
    }

    private String m_description;

    @Override
    public final String getDescription()
    {
        // Final, so no subclass can replace this null fallback.
        return m_description == null ? getId().getPresentationName() : m_description;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // The snapshot string carries no key, so retrieve must read it at exactly this position,
        // after super.retrieve.
        writer.writeString(m_description);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_description = reader.readString();
    }
}
