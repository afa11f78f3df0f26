/*
 * Adds a free-text description to C/C++ issues and carries it through snapshots. store and
 * retrieve first let the parent handle its state, then write or read the description string. The
 * two orders must match for a stored snapshot to read back.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public abstract class CPlusPlusIssueWithDescription extends CPlusPlusIssue
{
    /**
     * Starts empty so that an instance made by the no-argument constructor has a non-null
     * description until retrieve replaces it.
     */
    private String m_description = ""; //$NON-NLS-1$

    protected CPlusPlusIssueWithDescription()
    {
    }

    protected CPlusPlusIssueWithDescription(NamedElement parent, String description)
    {
        super(parent);

        assert description != null : "Parameter 'description' of method 'CPlusPlusIssueWithDescription' must not be null"; //$NON-NLS-1$

        m_description = description;
    }

    @Override
    public final String getDescription()
    {
        return m_description;
    }

    @Override
    public int getLineNumber()
    {
        return 1;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written after the parent's fields; retrieve reads in the same order.
        writer.writeString(m_description);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_description = reader.readString();
    }
}
