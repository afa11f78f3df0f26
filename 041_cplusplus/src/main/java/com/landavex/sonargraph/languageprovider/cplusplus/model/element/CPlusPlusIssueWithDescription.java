/*
 * Adds a free-text description to a C/C++ issue, fixed at construction and kept through snapshot
 * storage; store writes it after the parent's data and retrieve reads it back in the same order,
 * so the two must stay in step.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public abstract class CPlusPlusIssueWithDescription extends CPlusPlusIssue
{
    private String m_description = "";

    protected CPlusPlusIssueWithDescription()
    {
        // Needed for serialization
    }

    protected CPlusPlusIssueWithDescription(final NamedElement element, final String description)
    {
        super(element);
        assert description != null : "Parameter 'description' of method 'CPlusPlusIssueWithDescription' must not be null";
        // intern() makes equal descriptions share one string instance; the assert rejects null
        // only when assertions are enabled.
        m_description = description.intern();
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
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Descriptions longer than 4000 characters are cut to their first 4000 on write, so a
        // retrieved issue may hold a shorter text than the one stored.
        if (m_description.length() > 4000)
        {
            writer.writeString(m_description.substring(0, 4000));
        }
        else
        {
            writer.writeString(m_description);
        }
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_description = reader.readString();
    }
}
