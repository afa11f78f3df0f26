/*
 * Records a pending refactoring as overlay state on the element tree. Originals are lazily cloned
 * on first modification, with two inverse maps linking each original and its clone. Elements that
 * were created or marked deleted are tracked separately. moveToNewParent detaches elements and
 * reattaches clones, cascading indirect deletion up through parents that have become empty.
 * getRefactoringState, mapElement and getOriginal answer queries against that state. reset
 * detaches created elements and clones, deepest first, and then clears all records.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.ICloneable;
import com.landavex.sonargraph.core.model.element.IElementMapper;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RefactoringStateHandler implements IElementMapper
{
    /**
     * Orders elements by the length of their parent chain, deepest first. An element with a parent
     * and a grandparent counts 3 and sorts before its parent, which counts 2, so children are
     * detached before their ancestors.
     */
    private final Comparator<NamedElement> COMPARATOR = new Comparator<NamedElement>()
    {
        static int getNumberOfElementsInChain(final NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'getNumberOfElementsInChain' must not be null";

            int number = 0;

            NamedElement current = element;
            while (current != null)
            {
                number++;
                current = current.getParent();
            }
            return number;
        }

        @Override
        public int compare(final NamedElement ne1, final NamedElement ne2)
        {
            assert ne1 != null : "Parameter 'ne1' of method 'enclosing_method' must not be null";
            assert ne2 != null : "Parameter 'ne2' of method 'enclosing_method' must not be null";

            final int numberNe1 = getNumberOfElementsInChain(ne1);
            final int numberNe2 = getNumberOfElementsInChain(ne2);

            //Deepest elements first
            return numberNe2 - numberNe1;
        }
    };

    /**
     * This map and the next are inverses. getModifiableVersionOf and elementRemoved update them
     * together, and reset clears both.
     */
    private final Map<NamedElement, NamedElement> m_originalToClone = new THashMap<>();
    private final Map<NamedElement, NamedElement> m_cloneToOriginal = new THashMap<>();
    /**
     * Maps each deleted element to whether it was deleted directly or through an emptied-parent
     * cascade; any entry counts as deleted.
     */
    private final Map<ElementWithIssues, DeletionState> m_deletedElements = new THashMap<>();
    private final Set<NamedElement> m_createdElements = new THashSet<>();

    public RefactoringStateHandler()
    {
    }

    public void reset()
    {

        // Created elements are detached first, deepest first. They are never clones, as the
        // assertion below checks.
        if (!m_createdElements.isEmpty())
        {
            final List<NamedElement> toBeDeleted = new ArrayList<>(m_createdElements);
            toBeDeleted.sort(COMPARATOR);

            for (final NamedElement nextCreated : toBeDeleted)
            {
                assert !m_cloneToOriginal.containsKey(nextCreated) : "'nextCreated'  of method 'reset' must not be a clone: " + nextCreated;

                final NamedElement nextCreatedParent = nextCreated.getParent();
                if (nextCreatedParent != null)
                {
                    nextCreatedParent.removeChild(nextCreated);
                    nextCreated.setParent(null);
                }
            }
        }

        if (!m_cloneToOriginal.isEmpty())
        {
            final List<NamedElement> toBeDeleted = new ArrayList<>(m_cloneToOriginal.keySet());
            toBeDeleted.sort(COMPARATOR);

            for (final NamedElement nextClone : toBeDeleted)
            {
                final NamedElement nextCloneParent = nextClone.getParent();
                if (nextCloneParent != null)
                {
                    // The clone is also removed from the original of its parent when that parent
                    // is itself a clone.
                    nextCloneParent.performRemoveChild(nextClone);
                    final NamedElement nextCloneParentOriginal = getOriginal(nextCloneParent);
                    if (nextCloneParent != nextCloneParentOriginal)
                    {
                        nextCloneParentOriginal.performRemoveChild(nextClone);
                    }
                    nextClone.setParent(null);
                }
            }
        }

        // The maps are cleared only after detaching, because getOriginal above still needs the
        // clone-to-original entries.
        m_cloneToOriginal.clear();
        m_createdElements.clear();
        m_deletedElements.clear();
        m_originalToClone.clear();
    }

    public <T extends ICloneable> T getModifiableVersionOf(final T toBeCloned)
    {
        assert toBeCloned != null : "Parameter 'toBeCloned' of method 'getModifiableVersionOf' must not be null";
        final NamedElement toBeClonedAsNamedElement = toBeCloned.getNamedElement();
        // Created elements are modified in place and never cloned. An element that is already a
        // clone is returned as-is, and an original that was cloned before always yields the same
        // clone.
        if (m_createdElements.contains(toBeClonedAsNamedElement))
        {
            return toBeCloned;
        }
        
        if (m_cloneToOriginal.get(toBeClonedAsNamedElement) != null)
        {
            return (T) toBeClonedAsNamedElement;
        }

        NamedElement clone = m_originalToClone.get(toBeClonedAsNamedElement);
        if (clone != null)
        {
            return (T) clone;
        }

        clone = toBeClonedAsNamedElement.clone();
        m_originalToClone.put(toBeClonedAsNamedElement, clone);
        m_cloneToOriginal.put(clone, toBeClonedAsNamedElement);
        return (T) clone;
    }

    public boolean hasBeenAddedAsCreated(final NamedElement candidate)
    {
        assert candidate != null : "Parameter 'candidate' of method 'hasBeenAddedAsCreated' must not be null";
        return m_createdElements.contains(candidate);
    }

    public void addCreated(final NamedElement created)
    {
        assert created != null : "Parameter 'created' of method 'created' must not be null";
        assert !m_createdElements.contains(created) : "Already created: " + created;
        m_createdElements.add(created);
    }

    /**
     * Tries the given child and then its original, returning true only if one of them was actually
     * removed from the parent.
     */
    private boolean removeChildFromParent(final NamedElement child, final NamedElement parent)
    {
        assert child != null : "Parameter 'child' of method 'removeChildFromParent' must not be null";
        assert parent != null : "Parameter 'parent' of method 'removeChildFromParent' must not be null";
        assert child != parent : "Same instances";

        if (parent.performRemoveChild(child))
        {
            return true;
        }
        
        final NamedElement originalChild = getOriginal(child);
        if (originalChild != child && parent.performRemoveChild(originalChild))
        {
            return true;
        }
        return false;
    }

    public void moveToNewParent(final ICloneable currentParent, final IRefactorable toBeMoved, final ICloneable newParent)
    {
        assert currentParent != null : "Parameter 'currentParent' of method 'moveToNewParent' must not be null";
        assert toBeMoved != null : "Parameter 'toBeMoved' of method 'moveToNewParent' must not be null";
        assert newParent != null : "Parameter 'newParent' of method 'moveToNewParent' must not be null";
        assert currentParent != newParent : "Different instances expected (1)";
        assert currentParent != toBeMoved : "Different instances expected (2)";
        assert newParent != toBeMoved : "Different instances expected (3)";
        
        
        // The current parent is always worked on as a clone. Only when something was actually
        // removed and that parent opts into removal on its last child does the cascade start. The
        // first parent is marked indirectly deleted without checking its other children. Each
        // ancestor after it is marked only while it also opts in and all its children are already
        // deleted.
        NamedElement currentParentCloneAsNamedElement = getModifiableVersionOf(currentParent).getNamedElement();
        if (removeChildFromParent(toBeMoved.getNamedElement(), currentParentCloneAsNamedElement) && currentParentCloneAsNamedElement.removeOnLastChildRemoval())
        {
            do
            {
                setIndirectlyDeleted(currentParentCloneAsNamedElement);
                currentParentCloneAsNamedElement = currentParentCloneAsNamedElement.getParent();
            }
            while (currentParentCloneAsNamedElement.removeOnLastChildRemoval() && allChildrenDeleted(currentParentCloneAsNamedElement));
        }

        final IRefactorable toBeMovedClone = getModifiableVersionOf(toBeMoved);
        // A created new parent is used directly, because created elements have no clones.
        final ICloneable newParentClone = m_createdElements.contains(newParent.getNamedElement()) ? newParent : getModifiableVersionOf(newParent);
        toBeMovedClone.getNamedElement().setParent(newParentClone.getNamedElement());
        newParentClone.getNamedElement().addChild(toBeMovedClone.getNamedElement());
        // Receiving a child revives the new parent, so any deletion mark recorded under it is
        // dropped.
        m_deletedElements.remove(newParent.getNamedElement());
    }

    @Override
    public <T extends ElementWithIssues> T mapElement(final T element)
    {
        // Null maps to null. An element without a clone maps to itself.
        if (element == null)
        {
            return null;
        }
        @SuppressWarnings("unchecked")
        final T mappedElement = (T) m_originalToClone.get(element);
        return mappedElement == null ? element : mappedElement;
    }

    @Override
    public <T extends ElementWithIssues> T getOriginal(final T element)
    {
        assert element != null : "Parameter 'element' of method 'getOriginal' must not be null";
        @SuppressWarnings("unchecked")
        final T original = (T) m_cloneToOriginal.get(element);
        // Elements that are not clones, including originals and created elements, are returned
        // unchanged.
        return original == null ? element : original;
    }

    @Override
    public RefactoringState getRefactoringState(final Element element)
    {
        assert element != null: "Parameter 'element' of method 'getRefactoringState' must not be null";
        
        // A deletion mark takes precedence. Otherwise only IRefactorable elements that are clones
        // or were created count as refactored, so an original whose clone exists still reports
        // NONE.
        final DeletionState deletionState = m_deletedElements.get(element);
        if (deletionState != null)
        {
            switch (deletionState)
            {
                case DELETED:
                case INDIRECTLY_DELETED:
                    return RefactoringState.DELETED;
                default:
                    assert false : "Unhandled deletion state: " + deletionState;
                    return RefactoringState.NONE;
            }
        }
        
        if (element instanceof IRefactorable)
        {
            Element original = m_cloneToOriginal.get(element);
            if (original != null)
            {
                return RefactoringState.REFACTORED;
            }
            
            if (m_createdElements.contains(element))
            {
                return RefactoringState.REFACTORED;
            }
        }
        
        return RefactoringState.NONE;
    }

    @Override
    public void elementRemoved(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'elementRemoved' must not be null";

        // Whether the removed element is a clone or an original, the entries for both it and its
        // partner are removed from both maps, keeping them inverse.
        NamedElement original = m_cloneToOriginal.remove(element);
        if (original != null)
        {
            NamedElement clone = m_originalToClone.remove(original);
            assert clone == element : "Clone does not match: " + clone + "/" + element;
        }
        else
        {
            final NamedElement clone = m_originalToClone.remove(element);
            if (clone != null)
            {
                original = m_cloneToOriginal.remove(clone);
                assert original == element : "Original does not match: " + original + "/" + element;
            }
        }
        // Deletion and creation records for the element are dropped as well, so it reports NONE
        // afterwards.
        m_deletedElements.remove(element);
        m_createdElements.remove(element);
    }

    public boolean hasBeenDeleted(final ElementWithIssues element)
    {
        final DeletionState deletionState = m_deletedElements.get(element);
        if (deletionState != null)
        {
            return true;
        }
        return false;
    }

    public boolean hasBeenDirectlyDeleted(final ElementWithIssues element)
    {
        final DeletionState deletionState = m_deletedElements.get(element);
        // An element without any deletion mark yields false here and in hasBeenIndirectlyDeleted.
        return deletionState != null ? deletionState == DeletionState.DELETED : false;
    }

    public boolean hasBeenIndirectlyDeleted(final ElementWithIssues element)
    {
        final DeletionState deletionState = m_deletedElements.get(element);
        return deletionState != null ? deletionState == DeletionState.INDIRECTLY_DELETED : false;
    }

    public void setDirectlyDeleted(final ElementWithIssues element)
    {
        assert element != null : "Parameter 'element' of method 'setDeletionState' must not be null";
        m_deletedElements.put(element, DeletionState.DELETED);
    }

    public void setIndirectlyDeleted(final ElementWithIssues element)
    {
        assert element != null : "Parameter 'element' of method 'setDeletionState' must not be null";
        m_deletedElements.put(element, DeletionState.INDIRECTLY_DELETED);
    }

    /**
     * The children inspected depend on the parent's kind, and a parent without matching children
     * counts as fully deleted. For a component, every programming element below it must be marked
     * deleted. For a recursive element that is not a programming element, every element returned
     * by the three-class recursive lookup and every direct component child must be marked. Any
     * other parent checks only its direct children.
     */
    public boolean allChildrenDeleted(final NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'lastChildRemoved' must not be null";
        if (parent instanceof IComponent)
        {
            for (final NamedElement nextChild : parent.getChildrenRecursively(ProgrammingElement.class))
            {
                if (!hasBeenDeleted(nextChild))
                {
                    return false;
                }
            }
            return true;
        }
        else if (parent instanceof IRecursiveElement && !(parent instanceof ProgrammingElement))
        {
            for (final NamedElement nextChild : parent.getChildrenRecursively(parent.getClass(), IComponent.class, ProgrammingElement.class))
            {
                if (!hasBeenDeleted(nextChild))
                {
                    return false;
                }
            }
            
            for (final IComponent nextComponent : parent.getChildren(IComponent.class))
            {
                if (!hasBeenDeleted(nextComponent.getNamedElement()))
                {
                    return false;
                }
            }
            return true;
        }
        else
        {
            for (final NamedElement nextChild : parent.getChildren())
            {
                if (!hasBeenDeleted(nextChild))
                {
                    return false;
                }
            }
            return true;
        }

    }

    /**
     * DELETED is set only through setDirectlyDeleted. INDIRECTLY_DELETED comes from
     * setIndirectlyDeleted, which the moveToNewParent cascade also uses.
     */
    enum DeletionState
    {
        DELETED,
        INDIRECTLY_DELETED;
    }
}
