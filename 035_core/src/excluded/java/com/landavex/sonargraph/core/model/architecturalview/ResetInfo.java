/*
 * Records, for each architectural view node, the NodeLocation it originally had so that placement
 * can be looked up later; toString prints one line per entry.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import java.util.Map;

public final class ResetInfo
{
    private final Map<ArchitecturalViewNode, NodeLocation> m_nodeToOriginalLocation;

    /**
     * Package-private, so only code in this package builds instances; the map is kept as passed,
     * not copied.
     */
    ResetInfo(Map<ArchitecturalViewNode, NodeLocation> nodeToOriginalLocation)
    {
        assert nodeToOriginalLocation != null : "Parameter 'nodeToOriginalLocation' of method 'ResetInfo' must not be null";
        m_nodeToOriginalLocation = nodeToOriginalLocation;
    }

    public Map<ArchitecturalViewNode, NodeLocation> getNodeToOriginalLocation()
    {
        return m_nodeToOriginalLocation;
    }

    @Override
    public String toString()
    {
        // An empty map yields this fixed text instead of a bare heading.
        if (m_nodeToOriginalLocation.isEmpty())
        {
            return "Reset Info [Empty]";
        }

        final StringBuilder builder = new StringBuilder("Reset Info:");
        for (final Map.Entry<ArchitecturalViewNode, NodeLocation> nextEntry : m_nodeToOriginalLocation.entrySet())
        {
            builder.append("\n");
            builder.append("- Original location: ").append(nextEntry.getKey().getElementInfo(true, false)).append(" -> ").append(nextEntry.getValue());
        }
        return builder.toString();
    }
}
