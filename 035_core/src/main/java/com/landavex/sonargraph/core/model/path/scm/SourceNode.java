/*
 * Wraps a source file and an id, and collects the coupling links attached to that node. Its link
 * count and toString are derived from that list.
 */
package com.landavex.sonargraph.core.model.path.scm;

import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SourceNode implements ISourceNode
{
    private SourceFile m_source;
    /**
     * Links are appended without duplicate checks, so the same link added twice is counted twice.
     */
    private final List<CouplingLink> m_links = new ArrayList<>();
    private int m_id;

    /**
     * Leaves the source null and the id 0.
     */
    public SourceNode()
    {
    }

    public SourceNode(SourceFile _source, int _id)
    {
        assert _source != null : "Parameter 'source' of method 'SourceNode' must not be null";
        m_source = _source;
        m_id = _id;
    }

    @Override
    public SourceFile getSourceFile()
    {
        return m_source;
    }

    public void addLink(CouplingLink _link)
    {
        m_links.add(_link);
    }

    @Override
    public int getId()
    {
        return m_id;
    }

    public int getLinkCount()
    {
        return m_links.size();
    }

    public List<CouplingLink> getLinks()
    {
        // Callers get a read-only view backed by the live list, so later addLink calls show
        // through.
        return Collections.unmodifiableList(m_links);
    }

    @Override
    public String toString()
    {
        return m_source.getIdentifyingPath() + ":" + m_id + '(' + m_links.size() + " links)";
    }
}
