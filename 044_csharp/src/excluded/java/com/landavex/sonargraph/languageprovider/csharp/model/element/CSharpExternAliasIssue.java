/*
 * A C# issue for a named element that also records a line and column. store appends both to the
 * base issue data and retrieve reads them back in the same order, so a stored snapshot restores
 * the full position.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.IIssueId;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.snapshot.PluginResourceNotFoundException;

import java.io.IOException;

/**
 * Issue for extern aliases that cannot be resolved.
 */
public final class CSharpExternAliasIssue extends CSharpIssue
{
    /**
     * Both stay 0 after the no-argument constructor until retrieve fills them in.
     */
    private int m_line;
    private int m_column;

    public CSharpExternAliasIssue()
    {
        super();
    }

    public CSharpExternAliasIssue(NamedElement element, int line, int column, String description)
    {
        super(element, description);
        m_line = line;
        m_column = column;
    }

    /**
     * The base data must be written first and line before column, because retrieve reads in
     * exactly this order; swapping either side would mix up the position or corrupt the following
     * data.
     */
    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_line);
        writer.writeInt(m_column);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException, PluginResourceNotFoundException
    {
        // Mirrors store: base data, then line, then column.
        super.retrieve(reader);
        m_line = reader.readInt();
        m_column = reader.readInt();
    }

    /**
     * The identifier constant is spelled EAXTERN_ALIAS_ISSUE and must be referenced as written.
     */
    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.EAXTERN_ALIAS_ISSUE;
    }

    public int getLineNumber()
    {
        return m_line;
    }

    public int getColumn()
    {
        return m_column;
    }
}
