/*
 * Abstract container at the root of a logical model, which subclasses tie to a physical element
 * through getPhysicalElement.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public abstract class LogicalRoot extends NamedElementContainer implements ILogicalElement
{
    protected LogicalRoot(NamedElement parent)
    {
        super(parent);
    }

    public abstract NamedElement getPhysicalElement();
}
