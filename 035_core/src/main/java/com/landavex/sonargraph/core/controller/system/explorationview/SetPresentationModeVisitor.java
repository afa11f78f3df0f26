/*
 * Applies one presentation mode to every element and node of an exploration view tree that the
 * traversal reaches. Right after setting the mode, it resets each one's relative path.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;

final class SetPresentationModeVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
{
    private final PresentationMode m_presentationMode;

    SetPresentationModeVisitor(PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'SetPresentationModeVisitor' must not be null";
        m_presentationMode = presentationMode;
    }

    @Override
    public void visitArchitecturalViewElement(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
        element.setPresentationMode(m_presentationMode);
        // Clears the stored relative path so no value kept from before the mode change is reused.
        element.resetRelativePath();
        // Lets the base visitor carry on its normal traversal from this element.
        super.visitArchitecturalViewElement(element);
    }

    @Override
    public void visitArchitecturalViewNode(ArchitecturalViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";
        element.setPresentationMode(m_presentationMode);
        element.resetRelativePath();
        // Descends into the children so the mode spreads to the subtree beneath this node.
        visitChildrenOf(element);
    }

}
