/*
 * Keeps an ordered list of architectural view operations whose index values track their 1-based
 * position among the children. Adding numbers the new operation with the child count after the
 * add. Removing and replacing renumber the operations in list order through updateIndexes.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Arrays;

public final class ArchitecturalViewOperationList extends ArchitecturalViewList
{
    public ArchitecturalViewOperationList(final NamedElement parent)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewOperationList' must not be null";
    }

    @Override
    public String getShortName()
    {
        return "Architectural View Operations";
    }

    private void updateIndexes()
    {
        // Numbering starts at 1, so three operations get indexes 1, 2 and 3 in list order.
        int i = 1;
        for (ArchitecturalViewOperation next : getChildren(ArchitecturalViewOperation.class))
        {
            next.setIndex(i);
            ++i;
        }
    }

    public void replaceChild(final ArchitecturalViewOperation replace, final ArchitecturalViewOperation with)
    {
        assert replace != null : "Parameter 'replace' of method 'replaceChild' must not be null";
        assert with != null : "Parameter 'with' of method 'replaceChild' must not be null";
        assert replace != with : "Same instances";

        final ArrayList<NamedElement> children = getModifiableChildrenList();
        assert children != null && !children.isEmpty() : "'children' of method 'replaceChild' must not be empty";

        // Matching is by identity, not equals, and stops at the first hit, so index is its
        // position, for example 2 when replace is the third child.
        boolean found = false;
        int index = 0;
        for (final NamedElement nextChild : children)
        {
            if (nextChild == replace)
            {
                found = true;
                break;
            }
            ++index;
        }

        assert found : "To be replaced '" + replace + "' not found in: " + Arrays.toString(children.toArray());
        // If assertions are off and nothing matched, index equals the list size and set throws
        // IndexOutOfBoundsException.
        children.set(index, with);
        updateIndexes();
    }

    @Override
    public void addChild(NamedElement child)
    {
        assert child != null && child instanceof ArchitecturalViewOperation : "Unexpected class in method 'addChild': " + child;
        // The index is read after the super call, so the count already includes the new child:
        // with two operations present it gets 3.
        super.addChild(child);
        ((ArchitecturalViewOperation)child).setIndex(getNumberOfChildren());
    }

    @Override
    public void removeChild(NamedElement child)
    {
        assert child != null && child instanceof ArchitecturalViewOperation : "Unexpected class in method 'removeChild': " + child;
        super.removeChild(child);
        updateIndexes();
    }
}
