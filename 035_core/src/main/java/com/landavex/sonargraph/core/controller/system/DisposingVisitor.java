/*
 * Disposes a whole named-element tree bottom-up: each element's children are visited and disposed
 * before the element itself.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;

final class DisposingVisitor extends NamedElementVisitor
{
    @Override
    public void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        // Recursing before dispose() makes leaves go first and each parent last.
        visitChildrenOf(element);
        element.dispose();
    }
}
