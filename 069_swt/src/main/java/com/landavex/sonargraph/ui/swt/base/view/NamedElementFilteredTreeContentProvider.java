/*
 * Configures the filtered tree content provider for NamedElement trees by passing the base class
 * the element type and the getChildren and getParent accessors.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class NamedElementFilteredTreeContentProvider extends StandardFilteredTreeContentProvider<NamedElement>
{

    public NamedElementFilteredTreeContentProvider()
    {
        super(NamedElement.class, NamedElement::getChildren, NamedElement::getParent);
    }
}
