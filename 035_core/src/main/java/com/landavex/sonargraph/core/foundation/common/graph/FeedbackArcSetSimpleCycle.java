/*
 * Represents a cycle as a list of at least two weighted edges, and recomputes its edge count,
 * smallest edge weight and total weight from that list on every call. The list reference is stored
 * as given, so later changes to the caller's list appear in these results.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.Collection;
import java.util.List;

final class FeedbackArcSetSimpleCycle
{
	private final List<FeedbackArcSetNode.Edge> m_edges;

	FeedbackArcSetSimpleCycle(List<FeedbackArcSetNode.Edge> edges)
	{
		assert edges != null && edges.size() >= 2 : "Parameter 'adges' of method 'FeedbackArcSetSimpleCycle' " +
				"must contain at least 2 edges";
		m_edges = edges;
	}

	Collection<FeedbackArcSetNode.Edge> getEdges()
	{
		return m_edges;
	}

	int getNumberOfEdges()
	{
		return m_edges.size();
	}

	int getMinEdgeWeight()
	{
		// Starting at Integer.MAX_VALUE lets the first edge set the minimum; for example, weights
		// 3, 1 and 4 give 1.
		int minWeight = Integer.MAX_VALUE;
		for (FeedbackArcSetNode.Edge nextEdge : m_edges)
		{
			final int nextWeight = nextEdge.getWeight();
			assert nextWeight >= 0;
			minWeight = Math.min(nextWeight, minWeight);
		}
		return minWeight;
	}

	int getWeight()
	{
		// Sums every edge weight, so weights 3, 1 and 4 give 8.
		int weight = 0;
		for (FeedbackArcSetNode.Edge nextEdge : m_edges)
		{
			final int nextWeight = nextEdge.getWeight();
			assert nextWeight >= 0;
			weight += nextWeight;
		}
		return weight;
	}

	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();
		builder.append("Min weight: ").append(getMinEdgeWeight())
				.append(", edges: ").append(m_edges.size())
				.append(", weight: ").append(getWeight());
		return builder.toString();
	}
}
