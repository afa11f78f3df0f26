/*
 * Walks an element tree and disposes each element only after visiting its children, so children
 * are always disposed before their parent.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;

final class ModelDestructionVisitor extends NamedElementVisitor
{
    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        visitChildrenOf(element);
        element.dispose();
    }
}
