/*
 * Holds the outcome of a feedback arc set computation on a graph: how many nodes are cyclic, the
 * cyclicity, the count and weight of outgoing edges of cyclic nodes, and the count and weight of
 * the edges to be removed. Package-private setters fill these in and public getters read them
 * back, with percentages derived on each call. Three per-edge maps and a set of overdefined edges
 * are attached the same way. Each per-edge lookup needs its setter to have run first and expects
 * the edge to be a key of that map.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.utilities.NumberUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FeedbackArcSetInfo
{
    private int m_cyclicNodes;
	private int m_cyclicity;
    private int m_outgoingEdgesOfCyclicNodes;
    private int m_weightOfOutgoingEdgesOfCyclicNodes;
	private int m_outgoingEdgesToBeRemoved;
	private int m_weightOfOutgoingEdgesToBeRemoved;
	/**
	 * The three maps and the set are stored as passed, not copied, so later changes by the caller
	 * show up in the lookups.
	 */
	private Map<INode.IEdge, Integer> m_removedEdgeToCyclicity;
	private Map<INode.IEdge, Integer> m_removedEdgeToCyclicNodes;
	private Map<INode.IEdge, Integer> m_removedEdgeToSumOfWeight;
	private Set<INode.IEdge> m_overdefinedEdges;

	/**
	 * Package-private, so only code in this package creates instances; until the setters run, all
	 * counts are zero and all maps and the set are null.
	 */
	FeedbackArcSetInfo()
	{
	}

	public int getNumberOfCyclicNodes()
	{
		return m_cyclicNodes;
	}

	void setCyclicNodes(int cyclicNodes)
	{
		m_cyclicNodes = cyclicNodes;
	}

	void setCyclicity(int cyclicity)
	{
		m_cyclicity = cyclicity;
	}

	public int getCyclicity()
	{
		return m_cyclicity;
	}

	/**
	 * Count of outgoing edges of cyclic nodes; it is the denominator of getPercentOfEdgesToRemove.
	 */
	public int getNumberOfEdges()
	{
		return m_outgoingEdgesOfCyclicNodes;
	}

	void setOutgoingEdgesOfCyclicNodes(int outgoingEdgesOfCyclicNodes)
	{
		m_outgoingEdgesOfCyclicNodes = outgoingEdgesOfCyclicNodes;
	}

	public int getWeightOfEdges()
	{
		return m_weightOfOutgoingEdgesOfCyclicNodes;
	}

	void setWeightOfOutgoingEdgesOfCyclicNodes(int weightOfOutgoingEdgesOfCyclicNodes)
	{
		m_weightOfOutgoingEdgesOfCyclicNodes = weightOfOutgoingEdgesOfCyclicNodes;
	}

	public int getNumberOfEdgesToRemove()
	{
		return m_outgoingEdgesToBeRemoved;
	}

	void setOutgoingEdgesToBeRemoved(int outgoingEdgesToBeRemoved)
	{
		m_outgoingEdgesToBeRemoved = outgoingEdgesToBeRemoved;
	}

	public int getWeightOfEdgesToRemove()
	{
		return m_weightOfOutgoingEdgesToBeRemoved;
	}

	void setWeightOfOutgoingEdgesToBeRemoved(int weightOfOutgoingEdgesToBeRemoved)
	{
		m_weightOfOutgoingEdgesToBeRemoved = weightOfOutgoingEdgesToBeRemoved;
	}

	public float getPercentOfEdgesToRemove()
	{
		// Guards the division against a zero denominator, and skips it when nothing is to be
		// removed; with 8 outgoing edges and 2 to remove, the call becomes getPercentage(2, 8).
		if (m_outgoingEdgesOfCyclicNodes == 0 || m_outgoingEdgesToBeRemoved == 0)
		{
			return 0;
		}

		// Checked only when assertions are enabled; otherwise a count to remove larger than the
		// total passes through unchecked.
		assert m_outgoingEdgesOfCyclicNodes >= m_outgoingEdgesToBeRemoved : "Inconsistent info";
		return NumberUtility.getPercentage(m_outgoingEdgesToBeRemoved, m_outgoingEdgesOfCyclicNodes);
	}

	public float getPercentOfWeightToRemove()
	{
		// Same guard as for edge counts, applied to weights: a total weight of 0, or a weight to
		// remove of 0, yields 0.
		if (m_weightOfOutgoingEdgesOfCyclicNodes == 0 || m_weightOfOutgoingEdgesToBeRemoved == 0)
		{
			return 0;
		}
		assert m_weightOfOutgoingEdgesOfCyclicNodes >= m_weightOfOutgoingEdgesToBeRemoved : "Inconsistent info";
		return NumberUtility.getPercentage(m_weightOfOutgoingEdgesToBeRemoved, m_weightOfOutgoingEdgesOfCyclicNodes);
	}

	void setCyclicityPerEdge(Map<INode.IEdge, Integer> removedEdgeToCyclicity)
	{
		assert removedEdgeToCyclicity != null : "Parameter 'removedEdgeToCyclicity' of method 'setCyclicityPerEdge' must not be null";
		m_removedEdgeToCyclicity = removedEdgeToCyclicity;
	}

	/**
	 * Overloads getCyclicity(), which returns the overall value rather than the value stored for
	 * one edge.
	 */
	public int getCyclicity(INode.IEdge edge)
	{
		assert m_removedEdgeToCyclicity != null : "'m_removedEdgeToCyclicity' of method 'getCyclicity' must not be null";
		assert edge != null : "Parameter 'edge' of method 'getCyclicity' must not be null";

		// An edge that is not a key gives null; with assertions off, unboxing it on return throws
		// NullPointerException.
		Integer cyclicity = m_removedEdgeToCyclicity.get(edge);
		assert cyclicity != null : "'cyclicity' of method 'getCyclicity' must not be null";
		return cyclicity;
	}

	void setCyclicNodesPerEdge(Map<INode.IEdge, Integer> removedEdgeToCyclicNodes)
	{
		assert removedEdgeToCyclicNodes != null : "Parameter 'removedEdgeToCyclicNodes' of method 'setCyclicNodesPerEdge' must not be null";
		m_removedEdgeToCyclicNodes = removedEdgeToCyclicNodes;
	}

	public int getNumberOfCyclicNodes(INode.IEdge edge)
	{
		assert m_removedEdgeToCyclicNodes != null : "'m_removedEdgeToCyclicNodes' of method 'getNumberOfCyclicNodes' must not be null";
		assert edge != null : "Parameter 'edge' of method 'getNumberOfCyclicNodes' must not be null";

		Integer numberOfCyclicNodes = m_removedEdgeToCyclicNodes.get(edge);
		assert numberOfCyclicNodes != null : "'numberOfCyclicNodes' of method 'getNumberOfCyclicNodes' must not be null";
		return numberOfCyclicNodes;
	}

	void setSumOfWeightPerEdge(Map<INode.IEdge, Integer> removedEdgeToSumOfWeight)
	{
		assert removedEdgeToSumOfWeight != null : "Parameter 'removedEdgeToSumOfWeight' of method 'setSumOfWeightPerEdge' must not be null";
		m_removedEdgeToSumOfWeight = removedEdgeToSumOfWeight;
	}

	/**
	 * Unlike the other lookups, this one has no assert for its map, so setSumOfWeightPerEdge must
	 * have been called or get throws NullPointerException.
	 */
	public int getSumOfWeight(INode.IEdge edge)
	{
		assert edge != null : "Parameter 'edge' of method 'getSumOfWeight' must not be null";
		Integer sum = m_removedEdgeToSumOfWeight.get(edge);
		assert sum != null : "'sum' of method 'getSumOfWeight' must not be null";
		return sum;
	}

	public float getPercentOfSumOfWeight(INode.IEdge edge)
	{
		assert edge != null : "Parameter 'edge' of method 'getSumOfWeight' must not be null";
		Integer sum = m_removedEdgeToSumOfWeight.get(edge);
		assert sum != null : "'sum' of method 'getSumOfWeight' must not be null";

		// The per-edge sum is taken relative to the total weight of outgoing edges of cyclic
		// nodes, not to the weight to remove.
		return NumberUtility.getPercentage(sum, m_weightOfOutgoingEdgesOfCyclicNodes);
	}

	void setOverdefinedEdges(Set<INode.IEdge> overdefinedEdges)
	{
		assert overdefinedEdges != null : "Parameter 'overdefinedEdges' of method 'setOverdefinedEdges' must not be null";
		m_overdefinedEdges = overdefinedEdges;
	}

	public boolean isEdgeOverDefined(INode.IEdge edge)
	{
		assert edge != null : "Parameter 'edge' of method 'isEdgeOverDefined' must not be null";
		assert m_overdefinedEdges != null : "'m_overdefinedEdges' of method 'isEdgeOverDefined' must not be null";
		return m_overdefinedEdges.contains(edge);
	}

	public List<INode.IEdge> getOverdefinedEdges()
	{
		assert m_overdefinedEdges != null : "'m_overdefinedEdges' of method 'getOverdefinedEdges' must not be null";
		// Copies the set into a new list, so the caller gets a read-only snapshot in the set's
		// iteration order.
		return Collections.unmodifiableList(new ArrayList<>(m_overdefinedEdges));
	}

	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();
        builder.append(m_cyclicNodes);
        builder.append(" cyclic nodes with ");
        builder.append(m_outgoingEdgesOfCyclicNodes);
        builder.append(" outgoing edges and ");
        builder.append(m_weightOfOutgoingEdgesOfCyclicNodes);
        builder.append(" total weight and a cyclicity of ");
        builder.append(m_cyclicity);
		builder.append(". ");
		builder.append(m_outgoingEdgesToBeRemoved);
		// Counts of 0 and 1 take the singular wording.
		if (m_outgoingEdgesToBeRemoved > 1)
		{
			builder.append(" edges need to be removed (");
		}
		else
		{
			builder.append(" edge needs to be removed (");
		}
		// Goes through the getters, so a zero count or weight prints as 0.0 instead of dividing by
		// zero.
		builder.append(getPercentOfEdgesToRemove());
		builder.append("%) with a total weight of ");
		builder.append(m_weightOfOutgoingEdgesToBeRemoved);
		builder.append(" (");
		builder.append(getPercentOfWeightToRemove());
		builder.append("%).");
		return builder.toString();
	}
}
