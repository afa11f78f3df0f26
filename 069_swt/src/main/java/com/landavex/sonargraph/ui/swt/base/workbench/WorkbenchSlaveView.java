/*
 * Abstract workbench view whose link lookup hands back the given element as a named element when
 * it is one, and null otherwise.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class WorkbenchSlaveView extends WorkbenchView
{
    protected WorkbenchSlaveView()
    {
        super();
    }

    /**
     * Overridable; this version only casts, so any element that is not a named element yields no
     * link target.
     */
    public NamedElement getLinkNamedElement(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getLinkNamedElement' must not be null";

        if (element instanceof NamedElement)
        {
            return (NamedElement) element;
        }
        return null;
    }
}
