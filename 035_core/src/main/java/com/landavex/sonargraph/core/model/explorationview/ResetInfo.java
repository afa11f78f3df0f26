/*
 * Holds a map from each assignable node to its original location, supplied by a caller in the same
 * package. The map is kept and returned without copying, so both sides see any later change to it;
 * toString lists one entry per line.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.Map;
import java.util.Map.Entry;

public final class ResetInfo
{
    private final Map<AssignableToArtifactNode, NodeLocation> m_nodeToOriginalLocation;

    ResetInfo(Map<AssignableToArtifactNode, NodeLocation> nodeToOriginalLocation)
    {
        // The check runs only with assertions enabled; otherwise a null map first fails in
        // toString.
        assert nodeToOriginalLocation != null : "Parameter 'nodeToOriginalLocation' of method 'ResetInfo' must not be null";
        m_nodeToOriginalLocation = nodeToOriginalLocation;
    }

    public Map<AssignableToArtifactNode, NodeLocation> getNodeToOriginalLocation()
    {
        return m_nodeToOriginalLocation;
    }

    @Override
    public String toString()
    {
        // An empty map gives one marker line instead of a bare heading.
        if (m_nodeToOriginalLocation.isEmpty())
        {
            return "Reset Info [Empty]";
        }
        final StringBuilder builder = new StringBuilder("Reset Info:");
        for (final Entry<AssignableToArtifactNode, NodeLocation> nextEntry : m_nodeToOriginalLocation.entrySet())
        {
            builder.append("\n");
            // The key is described through getElementInfo, and the value through its own toString.
            builder.append("- Original location: ").append(nextEntry.getKey().getElementInfo(true, false)).append(" -> ")
                    .append(nextEntry.getValue());

        }
        return builder.toString();
    }
}
