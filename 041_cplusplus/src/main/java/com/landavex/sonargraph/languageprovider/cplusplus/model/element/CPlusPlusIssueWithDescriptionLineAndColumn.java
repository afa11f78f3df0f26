package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.HashSupport;

import java.io.IOException;

public abstract class CPlusPlusIssueWithDescriptionLineAndColumn extends CPlusPlusIssueWithDescription
{
    /**
     * Stays 0, like the column, when built through the no-argument constructor until retrieve sets
     * it.
     */
    private int m_line;
    private int m_column;

    public CPlusPlusIssueWithDescriptionLineAndColumn()
    {
        // Needed for serialization
    }

    public CPlusPlusIssueWithDescriptionLineAndColumn(final NamedElement element, final String description, final int line, final int column)
    {
        super(element, description);
        m_line = line;
        m_column = column;
    }

    @Override
    public final int getLineNumber()
    {
        return m_line;
    }

    public final int getColumn()
    {
        return m_column;
    }

    @Override
    public String getDescriptorContribution()
    {
        // Hashes only the description, so two issues that differ only in line or column give the
        // same contribution.
        return HashSupport.MD5.getHexString(getDescription());
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_line);
        writer.writeInt(m_column);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_line = reader.readInt();
        m_column = reader.readInt();
    }

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();
        result.append(getClass().getName()).append(": ");
        result.append(getDescription()).append(" (").append(getLineNumber()).append(", ").append(getColumn()).append(")\n");
        return result.toString();
    }
}
