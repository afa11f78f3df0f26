/*
 * Adds a free-text description to a named element issue and carries it through both persistence
 * paths. One path writes and reads attributes under the "description" key; the other stores and
 * retrieves snapshots sequentially. Each override calls the superclass first, so the inherited
 * affected-element data comes before the description, and reading must mirror that order.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

/**
 * Base class for named element issues that carry a textual description.
 */
public abstract class IssueWithDescription extends NamedElementIssue
{
    private static final String DESCRIPTION = "description";
    /**
     * Starts as empty text for the no-argument constructor used before restoring. getDescription
     * falls back to the id's presentation name only when this is null.
     */
    private String m_description = "";

    protected IssueWithDescription()
    {
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);

        writer.writeString(DESCRIPTION, m_description);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);

        m_description = reader.readString(DESCRIPTION);
    }

    protected IssueWithDescription(NamedElement affectedElement, String description)
    {
        super(affectedElement);
        // The text is interned so that issues sharing a description share one string. A null
        // description stays null, which makes getDescription fall back to the id's presentation
        // name.
        m_description = description != null ? description.intern() : description;
    }

    @Override
    public String getDescription()
    {
        return m_description == null ? getId().getPresentationName() : m_description;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_description);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_description = reader.readString();
    }
}
