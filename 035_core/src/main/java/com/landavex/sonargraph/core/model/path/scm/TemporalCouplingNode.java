/*
 * Holds one node of the persisted temporal coupling model: a source file reference plus flat
 * integer link pairs. These pairs index into the model's node array and give a weight for each
 * target. Both values are written and read through the persistence reader and writer.
 */
package com.landavex.sonargraph.core.model.path.scm;

import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.IPersistable;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public final class TemporalCouplingNode implements IPersistable
{
    private SourceFile m_sourceFile;
    /**
     * Pairs of target node index and weight, so the length is expected to be even.
     */
    private int[] m_links;

    private static final String SOURCE = "source";
    private static final String LINKS = "links";

    public TemporalCouplingNode()
    {
    }

    public TemporalCouplingNode(SourceFile _sourceFile, int[] _links)
    {
        assert _sourceFile != null : "Parameter 'sourceFile' of method 'TemporalCouplingNode' must not be null";
        assert _links != null : "Parameter 'links' of method 'TemporalCouplingNode' must not be null";
        m_sourceFile = _sourceFile;
        m_links = _links;
    }

    public SourceFile getSourceFile()
    {
        return m_sourceFile;
    }

    public int[] getLinks()
    {
        return m_links;
    }

    @Override
    public void writeAttributes(IObjectWriter _writer) throws IOException
    {
        // The source file is stored as a reference, not as owned data, so it must be persisted
        // elsewhere.
        _writer.writeObjectReference(SOURCE, m_sourceFile);
        _writer.writeIntArray(LINKS, m_links);
    }

    @Override
    public void readAttributes(IObjectReader _reader) throws IOException, RestoreException
    {
        // The reference is delivered through a callback, so m_sourceFile may still be unset when
        // this method returns.
        _reader.readObjectReference(SOURCE, SourceFile.class, _source -> {
            m_sourceFile = _source;
        });
        m_links = _reader.readIntArray(LINKS);
    }
}
