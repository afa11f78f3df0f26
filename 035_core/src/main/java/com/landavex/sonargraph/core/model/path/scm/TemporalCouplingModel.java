/*
 * Holds an array of temporal coupling nodes, each tied to a source file with a flat int array of
 * link pairs (index into this array, weight). getTemporalCouplingFor finds the node for a file and
 * turns its pairs into weighted links. The array is saved and restored under the "nodes" key; the
 * one-argument constructor leaves it null until readAttributes fills it.
 */
package com.landavex.sonargraph.core.model.path.scm;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TemporalCouplingModel extends NamedElement
{
    private TemporalCouplingNode[] m_nodes;

    private static final String NODES = "nodes";

    public TemporalCouplingModel(NamedElement _parent)
    {
        super(_parent);
    }

    public TemporalCouplingModel(NamedElement _parent, TemporalCouplingNode[] _nodes)
    {
        super(_parent);
        assert _nodes != null : "Parameter 'nodes' of method 'TemporalCouplingModel' must not be null";
        m_nodes = _nodes;
    }

    public List<TemporalCouplingLink> getTemporalCouplingFor(SourceFile _sourceFile)
    {
        assert _sourceFile != null : "Parameter 'sourceFile' of method 'getTemporalCouplingFor' must not be null";
        TemporalCouplingNode targetNode = null;
        for (final TemporalCouplingNode node : m_nodes)
        {
            // Matches by object identity, not equals, so the caller must pass the same SourceFile
            // instance the node holds.
            if (node.getSourceFile() == _sourceFile)
            {
                targetNode = node;
                break;
            }
        }
        if (targetNode == null) // we have no coupling for the selected source!
        {
            return null;
        }
        final int[] links = targetNode.getLinks();
        final List<TemporalCouplingLink> result = new ArrayList<>(links.length / 2);
        // Even slots hold a node index, odd slots its weight; e.g. {3, 7, 0, 2} yields a link to
        // node 3 with weight 7 and one to node 0 with weight 2.
        for (int iLink = 0; iLink < links.length; iLink += 2)
        {
            final SourceFile targetSource = m_nodes[links[iLink]].getSourceFile();
            final TemporalCouplingLink temporalCouplingLink = new TemporalCouplingLink(targetSource, links[iLink + 1]);
            result.add(temporalCouplingLink);
        }
        // A node without links returns null, the same as an unknown file, so callers never see an
        // empty list.
        if (result.size() == 0)
        {
            return null;
        }
        // Sorts by descending weight, so weights 2 and 7 come out as 7 then 2.
        result.sort((_one, _other) -> _other.getWeight() - _one.getWeight());
        return result;
    }

    //-----------

    @Override
    public void writeAttributes(IObjectWriter _writer) throws IOException
    {
        super.writeAttributes(_writer);
        _writer.writeOwnedObjects(NODES, m_nodes);
    }

    @Override
    public void readAttributes(IObjectReader _reader) throws IOException, RestoreException
    {
        super.readAttributes(_reader);
        m_nodes = _reader.readOwnedObjects(NODES, TemporalCouplingNode.class);
    }

    @Override
    public String getShortName()
    {
        return "TemporalCouplingModel";
    }
}
