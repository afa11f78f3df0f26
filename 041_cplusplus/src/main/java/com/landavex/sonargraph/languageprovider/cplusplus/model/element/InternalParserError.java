/*
 * Reports INTERNAL_ERROR with a free-text description but no line or column. It keeps the
 * description in its own field and writes it to snapshots after the data of CPlusPlusIssue.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class InternalParserError extends CPlusPlusIssue
{
    /**
     * Stays null after the no-argument constructor until retrieve reads it from a snapshot.
     */
    private String m_description;

    public InternalParserError()
    {
    }

    public InternalParserError(NamedElement affectedElement, String description)
    {
        super(affectedElement);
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
        // Written after the superclass data, and retrieve reads in the same order. Reordering
        // either method breaks reading of stored snapshots.
        writer.writeString(m_description);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_description = reader.readString();
    }

}
