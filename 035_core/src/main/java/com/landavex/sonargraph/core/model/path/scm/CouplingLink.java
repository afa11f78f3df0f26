/*
 * Holds an undirected, weighted link between two distinct source nodes and counts repeated
 * occurrences in its weight.
 */
package com.landavex.sonargraph.core.model.path.scm;

//an undirected link between two source nodes
public final class CouplingLink
{
    private ISourceNode m_node1;
    private ISourceNode m_node2;

    /**
     * Starts at 1 with the two-node constructor; the no-arg constructor leaves both nodes null and
     * the weight 0.
     */
    private int m_weight;

    public CouplingLink()
    {
    }

    public CouplingLink(ISourceNode _node1, ISourceNode _node2)
    {
        assert _node1 != null : "Parameter 'node1' of method 'CouplingLink' must not be null";
        assert _node2 != null : "Parameter 'node2' of method 'CouplingLink' must not be null";
        assert _node1 != _node2;
        m_node1 = _node1;
        m_node2 = _node2;
        m_weight = 1;
    }

    public ISourceNode getPrimaryNode()
    {
        return m_node1;
    }

    /**
     * Returns the other endpoint; any argument that is not node1, compared by identity, yields
     * node1.
     */
    public ISourceNode getTarget(ISourceNode _from)
    {
        return m_node1 == _from ? m_node2 : m_node1;
    }

    public int getWeight()
    {
        return m_weight;
    }

    public void increaseWeight()
    {
        m_weight++;
    }

    @Override
    public String toString()
    {
        return m_node1.toString() + " - " + m_node2.toString() + " [" + m_weight + "]";
    }
}
