/*
 * Issue for an internal parser failure. It keeps its own description string and stores it in
 * snapshots after the parent's state, and maps to INTERNAL_ERROR.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class InternalParserError extends CPlusPlusIssue
{
    /**
     * Stays null after the no-argument constructor until retrieve reads it.
     */
    private String m_description;

    public InternalParserError()
    {
        super();
    }

    /**
     * The description is kept as given, with no assertion, unlike CPlusPlusIssueWithDescription.
     */
    public InternalParserError(NamedElement parent, String description)
    {
        super(parent);
        m_description = description;
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.INTERNAL_ERROR;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Must match retrieve's read order: parent state first, then this string.
        writer.writeString(m_description);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_description = reader.readString();
    }
}
