/*
 * Records a C# parser warning against a model element, together with the line and column it refers
 * to, and carries those positions through snapshot storage. The base issue data is written first
 * and read first, then line, then column, so store and retrieve must keep the same order.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.snapshot.PluginResourceNotFoundException;

import java.io.IOException;

/**
 * Issue for Parser warnings
 */
public final class CSharpParserIssue extends CSharpIssue
{
    private int m_line;
    private int m_column;

    /**
     * Line and column stay 0 here until retrieve fills them from a snapshot.
     */
    public CSharpParserIssue()
    {
        super();
    }

    public CSharpParserIssue(NamedElement element, int line, int column, String description)
    {
        super(element, description);
        m_line = line;
        m_column = column;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // The two ints must be written in the order retrieve reads them back.
        writer.writeInt(m_line);
        writer.writeInt(m_column);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException, PluginResourceNotFoundException
    {
        super.retrieve(reader);
        m_line = reader.readInt();
        m_column = reader.readInt();
    }

    @Override
    public IIssueId getId()
    {
        // Every instance reports the same id, whatever its position.
        return CSharpIssueId.PARSER_ISSUE;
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
