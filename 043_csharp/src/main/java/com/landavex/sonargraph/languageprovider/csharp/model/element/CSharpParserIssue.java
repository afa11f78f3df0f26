/*
 * Records a parse error tied to an element plus a line and column, and writes both numbers to
 * snapshots after the base issue's own data so they can be read back.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class CSharpParserIssue extends CSharpIssue
{
    /**
     * When the no-argument constructor is used, line and column stay 0 until retrieve sets them.
     */
    private int m_line;
    private int m_column;

    /**
     * Constructor required by serialization framework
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
        // Writes the base data, then line, then column; retrieve reads in the same order, so the
        // two methods must change together or snapshot fields will be read wrongly.
        super.store(writer);
        writer.writeInt(m_line);
        writer.writeInt(m_column);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_line = reader.readInt();
        m_column = reader.readInt();
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.CS_PARSER_ERROR;
    }

    @Override
    public int getLineNumber()
    {
        return m_line;
    }

    @Override
    public int getColumn()
    {
        return m_column;
    }
}
