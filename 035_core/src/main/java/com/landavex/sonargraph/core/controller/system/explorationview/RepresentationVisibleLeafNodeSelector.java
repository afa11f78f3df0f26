/*
 * Selects the leaves of the displayed tree: every visible, collapsed node that can be shown and is
 * reached through expanded, visible ancestors. It records whether any selection actually changed.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;

final class RepresentationVisibleLeafNodeSelector extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
{
    /**
     * Stays false when every such leaf was already selected or none could be shown, because only a
     * newly selected node sets it.
     */
    private boolean m_selectionChanged;

    @Override
    public void visitArchitecturalViewNode(ArchitecturalViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";
        if (element.isVisible())
        {
            if (element.isExpanded())
            {
                // An expanded node is never selected itself; only its visible children are
                // visited.
                for (final NamedElement next : element.getVisibleNodeChildren())
                {
                    next.accept(this);
                }
            }
            else if (!element.isSelected() && element.canBeShown())
            {
                element.setSelected(true);
                m_selectionChanged = true;
            }
        }
    }

    boolean hasSelectionChanged()
    {
        return m_selectionChanged;
    }
}
