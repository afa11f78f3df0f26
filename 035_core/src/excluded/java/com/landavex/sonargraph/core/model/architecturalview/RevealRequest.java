/*
 * Bundles a request to reveal nodes in an architectural view with the focus settings to use for
 * it, which the constructor derives once. The settings depend on whether any node is hidden by the
 * current focus, whether focus is forced, and whether the representation already has a focus. The
 * other methods only return what the constructor stored.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocusProperties.FocusType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class RevealRequest
{
    private final ArchitecturalViewRepresentation m_representation;
    private final List<ArchitecturalViewNode> m_allNodes;
    private final List<ArchitecturalViewNode> m_nodesHiddenByCurrentFocus;
    private final ArchitecturalViewFocusProperties m_properties;
    private final boolean m_forceFocus;

    public RevealRequest(ArchitecturalViewRepresentation representation, List<ArchitecturalViewNode> allNodes,
            List<ArchitecturalViewNode> nodesHiddenByCurrentFocus, boolean forceFocus)
    {
        assert representation != null : "Parameter 'representation' of method 'RevealRequest' must not be null";
        // These checks run only when assertions are enabled, so without them an empty or null list
        // is stored as given.
        assert allNodes != null && !allNodes.isEmpty() : "Parameter 'allNodes' of method 'RevealRequest' must not be empty";
        assert nodesHiddenByCurrentFocus != null : "Parameter 'nodesHiddenByCurrentFocus' of method 'RevealRequest' must not be null";
        m_representation = representation;
        m_allNodes = allNodes;
        m_nodesHiddenByCurrentFocus = nodesHiddenByCurrentFocus;
        m_forceFocus = forceFocus;

        // Nothing is hidden and focus is not forced, so no focus properties are created.
        if (!forceFocus && nodesHiddenByCurrentFocus.isEmpty())
        {
            m_properties = null;
        }
        else if (forceFocus && nodesHiddenByCurrentFocus.isEmpty())
        {
            // An existing focus allows every focus type, while a view without one allows only SET.
            if (representation.hasFocus())
            {
                m_properties = new ArchitecturalViewFocusProperties(FocusType.SET, EnumSet.allOf(FocusType.class), true, true, true);
            }
            else
            {
                m_properties = new ArchitecturalViewFocusProperties(FocusType.SET, EnumSet.of(FocusType.SET), true, true, true);
            }
        }
        else
        {
            // Any non-empty hidden list ends up here, whatever forceFocus is, and allows every
            // type except REMOVE_FROM.
            m_properties = new ArchitecturalViewFocusProperties(FocusType.SET, EnumSet.complementOf(EnumSet.of(FocusType.REMOVE_FROM)), true, true, true);
        }
    }

    public ArchitecturalViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    /**
     * Returns null when focus was not forced and no node was hidden.
     */
    public ArchitecturalViewFocusProperties getFocusProperties()
    {
        return m_properties;
    }

    public boolean forceFocus()
    {
        return m_forceFocus;
    }

    public List<ArchitecturalViewNode> getAllNodes()
    {
        // The list is wrapped in a read-only view rather than copied, so later changes to the
        // caller's list still show through.
        return Collections.unmodifiableList(m_allNodes);
    }

    public List<ArchitecturalViewNode> getNodesHiddenByCurrentFocus()
    {
        return Collections.unmodifiableList(m_nodesHiddenByCurrentFocus);
    }
}
