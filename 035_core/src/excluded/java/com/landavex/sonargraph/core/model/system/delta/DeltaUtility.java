/*
 * Static helpers that derive a delta element's change from its IDeltaElement children. The
 * children are looked up through NamedElement.getChildren, so both methods need the element to be
 * a NamedElement.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.delta.IDeltaElement.Change;

import java.util.List;

final class DeltaUtility
{
    // Ensure utility
    private DeltaUtility()
    {
    }

    public static Change calculateChange(IDeltaElement element, Change change)
    {
        assert (element != null && element instanceof NamedElement) : "Unexpected class in method 'calculateChange': " + element;

        // ADDED and REMOVED are kept as they are; null, UNMODIFIED or MODIFIED is re-derived. For
        // example, MODIFIED with all children unmodified yields UNMODIFIED.
        if (change == Change.ADDED || change == Change.REMOVED)
        {
            return change;
        }

        // Looks only at direct children; an empty child list gives UNMODIFIED.
        final boolean anyChildrenChanged = getChildren(element).stream().anyMatch(c -> c.getChange() != Change.UNMODIFIED);

        return anyChildrenChanged ? Change.MODIFIED : Change.UNMODIFIED;
    }

    private static List<IDeltaElement> getChildren(IDeltaElement element)
    {
        return ((NamedElement)element).getChildren(IDeltaElement.class);
    }

    public static Change calculateChangeRecursively(IDeltaElement element)
    {
        assert (element != null && element instanceof NamedElement) : "Unexpected class in method 'calculateChangeRecursively': " + element;

        // Depth-first scan that stops at the first changed descendant. For example, a single ADDED
        // grandchild makes this element MODIFIED.
        if (element.getChange() != Change.UNMODIFIED)
        {
            return element.getChange();
        }

        for (IDeltaElement child : getChildren(element))
        {
            if (calculateChangeRecursively(child) != Change.UNMODIFIED)
            {
                return Change.MODIFIED;
            }
        }
        return Change.UNMODIFIED;
    }

}
