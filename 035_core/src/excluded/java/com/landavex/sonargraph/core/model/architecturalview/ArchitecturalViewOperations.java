/*
 * Holds architectural view operations as children of a named element and keeps a 1-based position
 * index on each one in step with its place in the child list. Adding gives the new child the
 * current child count as its index, while removing and replacing renumber every operation child
 * from 1 in list order. Only ArchitecturalViewOperation children are accepted, which is checked by
 * assertions.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

import java.util.ArrayList;
import java.util.Arrays;

public final class ArchitecturalViewOperations extends NamedElementContainer
{
    public ArchitecturalViewOperations(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Architectural View Operations";
    }

    /**
     * Renumbers the operations 1, 2, 3 and so on in the order getChildren returns them; it runs
     * after any change that can shift positions.
     */
    private void updateIndexes()
    {
        int i = 1;
        for (ArchitecturalViewOperation next : getChildren(ArchitecturalViewOperation.class))
        {
            next.setIndex(i);
            ++i;
        }

    }

    /**
     * Puts with into the exact slot of replace, matched by identity, so list order is kept and
     * with ends up with the index replace had. If replace is absent and assertions are off, index
     * ends at the list size and set throws IndexOutOfBoundsException.
     */
    public void replaceChild(ArchitecturalViewOperation replace, ArchitecturalViewOperation with)

    {
        assert replace != null : "Parameter 'replace' of method 'replaceChild' must not be null";
        assert with != null : "Parameter 'with' of method 'replaceChild' must not be null";
        assert replace != with : "Same instances";

        final ArrayList<NamedElement> children = getModifiableChildrenList();
        assert children != null && !children.isEmpty() : "'children' of method 'replaceChild' must not be empty";

        int index = 0;
        boolean found = false;
        for (NamedElement nextChild : children)
        {
            if (nextChild == replace)
            {
                found = true;
                break;
            }
            ++index;
        }
        assert found : "To be replaced '" + replace + "' not found in: " + Arrays.toString(children.toArray());

        children.set(index, with);
        updateIndexes();
    }

    @Override
    public void addChild(NamedElement child)
    {
        assert child != null && child instanceof ArchitecturalViewOperation : "Unexpected class in method 'addChild': " + child;
        super.addChild(child);
        ArchitecturalViewOperation operation = (ArchitecturalViewOperation) child;
        // The count already includes the new child, so with two operations present the added one
        // gets index 3.
        operation.setIndex(getNumberOfChildren());
    }

    @Override
    public void removeChild(NamedElement child)
    {
        assert child != null && child instanceof ArchitecturalViewOperation : "Unexpected class in method 'removeChild': " + child;
        super.removeChild(child);
        // Removal can leave a gap, e.g. taking out index 2 of 3, so the remaining operations are
        // renumbered to 1 and 2.
        updateIndexes();
    }
}
