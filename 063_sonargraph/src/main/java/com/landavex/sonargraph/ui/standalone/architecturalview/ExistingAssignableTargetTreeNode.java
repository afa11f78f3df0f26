/*
 * Wraps an existing assignable target as a tree node; its icon comes from the UI resource manager
 * and its label from the target's architectural view element, where a representation is labelled
 * by the file that contains it.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IAssignableTarget;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

/**
 * Label and icon are worked out from the wrapped target on every call and are not cached, so they
 * follow changes to the underlying element.
 */
final class ExistingAssignableTargetTreeNode extends AssignableTargetTreeNode
{
    private final IAssignableTarget m_assignableTarget;

    ExistingAssignableTargetTreeNode(IAssignableTarget element)
    {
        assert element != null : "Parameter 'element' of method 'ExistingAssignableTargetTreeNode' must not be null";
        m_assignableTarget = element;
    }

    IAssignableTarget getAssignableTarget()
    {
        return m_assignableTarget;
    }

    @Override
    public Image getImage()
    {
        return UiResourceManager.getInstance().getImage(m_assignableTarget.getArchitecturalViewElement());
    }

    @Override
    public String getName()
    {
        final ArchitecturalViewElement element = m_assignableTarget.getArchitecturalViewElement();
        // A representation is shown under the name of its enclosing file. If getParent finds no
        // file, or the element is of any other kind, the element's own presentation name is used.
        if (element instanceof ExplorationViewRepresentation)
        {
            final ArchitecturalViewFile parent = element.getParent(ArchitecturalViewFile.class);
            if (parent != null)
            {
                return parent.getPresentationName(true);
            }
        }
        return element.getPresentationName(true);
    }

}
