/*
 * Keeps a view's operations as an ordered child list and gives each operation a 1-based index that
 * matches its position. Adding an operation appends it and sets its index to the new child count.
 * Replacing or removing one renumbers all of them through updateIndexes. Operations whose
 * inherited-from value is null can be listed, or removed in bulk, which also clears their parent.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class ArchitecturalViewOperationList extends ArchitecturalViewList
{
    public ArchitecturalViewOperationList(NamedElement parent)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewOperationList' must not be null";
    }

    @Override
    public String getShortName()
    {
        return "Operations";
    }

    /**
     * Numbers operations from 1 in list order: with three operations they get 1, 2 and 3, and
     * after the second is removed the former third becomes 2.
     */
    private void updateIndexes()
    {
        int i = 1;
        for (ArchitecturalViewOperation next : getChildren(ArchitecturalViewOperation.class))
        {
            next.setIndex(i);
            i++;
        }
    }

    public void replaceChild(ArchitecturalViewOperation replace, ArchitecturalViewOperation with)
    {
        assert replace != null : "Parameter 'replace' of method 'replaceChild' must not be null";
        assert with != null : "Parameter 'with' of method 'replaceChild' must not be null";
        assert replace != with : "Same instances";
        // The list is edited in place, so the replacement takes the old operation's slot and keeps
        // the order of the others.
        ArrayList<NamedElement> children = getModifiableChildrenList();
        assert children != null && !children.isEmpty() : "'children' of method 'replaceChild' must not be empty";

        boolean found = false;
        int index = 0;
        for (NamedElement nextChild : children)
        {
            // Matches by identity, not equals, so an equal but distinct instance is not treated as
            // the one to replace.
            if (nextChild == replace)
            {
                found = true;
                break;
            }
            index++;
        }
        assert found : "To be replaced '" + replace + "' not found in: " + Arrays.toString(children.toArray());
        children.set(index, with);

        updateIndexes();
    }

    @Override
    public void addChild(NamedElement child)
    {
        assert child != null && child instanceof ArchitecturalViewOperation : "Unexpected class in method 'addChild': " + child;
        // The base class adds the child first, so the count read afterwards includes it: with two
        // operations already present, the new one gets index 3.
        super.addChild(child);
        ((ArchitecturalViewOperation) child).setIndex(getNumberOfChildren());
    }

    @Override
    public void removeChild(NamedElement child)
    {
        assert child != null && child instanceof ArchitecturalViewOperation : "Unexpected class in method 'removeChild': " + child;
        super.removeChild(child);
        // Renumbering closes the gap left by the removed operation.
        updateIndexes();
    }

    public List<ArchitecturalViewOperation> getNonInheritedOperations()
    {
        return getChildren(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement element)
            {
                assert element != null && element instanceof ArchitecturalViewOperation : "Unexpected class in method 'accept': " + element;
                // An operation is accepted only when it has no inherited-from source.
                if (((ArchitecturalViewOperation) element).getInheritedFrom() == null)
                {
                    return true;
                }
                return false;
            }
        }, ArchitecturalViewOperation.class);
    }

    public boolean removeNonInheritedOperations()
    {
        boolean removedSomething = false;
        ArrayList<NamedElement> children = getModifiableChildrenList();
        // A null or empty list returns false without touching any index.
        if (children != null && !children.isEmpty())
        {
            final Iterator<NamedElement> iterator = children.iterator();
            while (iterator.hasNext())
            {
                final NamedElement next = iterator.next();
                assert next instanceof ArchitecturalViewOperation : "Unexpected class in method 'removeNonInheritedOperations': " + next;
                final ArchitecturalViewOperation nextOp = (ArchitecturalViewOperation) next;

                if (nextOp.getInheritedFrom() == null)
                {
                    // The parent is cleared and the element is removed through the iterator, so
                    // the loop keeps running over the same list. Remaining operations are
                    // renumbered after the loop.
                    nextOp.setParent(null);
                    iterator.remove();
                    removedSomething = true;
                }
            }
            // Indexes are rebuilt only when something was removed, so a call that removes nothing
            // leaves them unchanged.
            if (removedSomething)
            {
                updateIndexes();
            }
            return removedSomething;
        }
        return removedSomething;
    }
}
