/*
 * Tracks a refactoring session by working on clones of model elements and recording deletion
 * states for them. getModifiableVersionOf and getModifiableCloneOf return the argument unchanged
 * when it is already a clone; otherwise they clone it and record the pair in both directions. That
 * pairing lets mapElement swap an original for its clone and lets isClone recognise clones.
 * moveToNewParent and deleteElement change only clones and then mark ancestors EMPTY while none of
 * their checked children remain live.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.DeletionState;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RefactoringHandler implements IDeletionStateHandler
{
    private final IVisitorFactory m_factory;

    /**
     * Maps an original element to its clone; mapElement reads this map.
     */
    private final Map<Element, Element> m_clonedElementMap = new HashMap<>();
    /**
     * Maps a clone back to its original; a hit here means the argument is already a clone.
     */
    private final Map<Element, Element> m_cloneToElement = new HashMap<>();
    private final Map<Element, DeletionState> m_deletedElements = new HashMap<>();

    RefactoringHandler(IVisitorFactory factory)
    {
        m_factory = factory;
    }

    /**
     * Only deletion states are cleared; both clone maps are kept, so later calls still see the
     * existing clones.
     */
    void reset()
    {
        m_deletedElements.clear();
    }

    @SuppressWarnings("unchecked")
    <T extends ParserDependency> T getModifiableCloneOf(T d)
    {
        // An element that is already a clone is returned as is, so it is not cloned a second time.
        if (m_cloneToElement.get(d) != null)
        {
            return d;
        }

        final T clone = (T) d.clone();
        m_clonedElementMap.put(d, clone);
        m_cloneToElement.put(clone, d);
        return clone;
    }

    @SuppressWarnings("unchecked")
    <T extends NamedElement> T getModifiableVersionOf(ElementWithIssues.IIssueManager issueManager, T e)
    {
        assert issueManager != null : "Parameter 'issueManager' of method 'getModifiableVersionOf' must not be null";
        if (m_cloneToElement.get(e) != null)
        {
            return e;
        }

        final T clone = (T) e.clone();
        m_clonedElementMap.put(e, clone);
        m_cloneToElement.put(clone, e);
        // Each issue is copied onto the clone and then removed from the original, so it ends up
        // attached to the clone only.
        final Collection<Issue> issues = issueManager.getElementIssues(e);
        for (Issue issue : issues)
        {
            issueManager.addElementIssue(clone, issue);
        }
        issueManager.removeElementIssues(e);
        return clone;
    }

    void moveToNewParent(IVirtualModel virtualModel, ElementWithIssues.IIssueManager issueManager, NamedElement toBeMoved,
            NamedElement newParent)
    {
        assert virtualModel != null : "Parameter 'virtualModel' of method 'moveToNewParent' must not be null";
        assert toBeMoved != null;
        assert newParent != null;
        assert toBeMoved != newParent;

        // Callers must pass the current version: an element that has a clone is rejected here.
        assert mapElement(toBeMoved) == toBeMoved;
        assert mapElement(newParent) == newParent;

        // newParent must not lie below toBeMoved, which would make the tree cyclic.
        assert toBeMoved.hasAsParent(newParent, true) == false;

        // Remove toBeMoved from oldParent
        NamedElement oldParent = toBeMoved.getParent();

        // The old parent is read from the element before cloning; all three are then swapped for
        // modifiable clones before being changed.
        toBeMoved = getModifiableVersionOf(issueManager, toBeMoved);
        oldParent = getModifiableVersionOf(issueManager, oldParent);
        newParent = getModifiableVersionOf(issueManager, newParent);

        toBeMoved.setParent(newParent);
        newParent.addChild(toBeMoved);
        // When removeChild returns true, the old parent is marked EMPTY and the walk goes up while
        // each ancestor is removed on last child removal and has no live children left.
        if (oldParent.removeChild(virtualModel, toBeMoved))
        {
            do
            {
                setDeletionState(oldParent, DeletionState.EMPTY);
                oldParent = oldParent.getParent();
            }
            while (oldParent.removeOnLastChildRemoval() && allChildrenDeleted(oldParent));
        }
    }

    <T extends ElementWithIssues> T mapElement(T element)
    {
        if (element == null)
        {
            return null;
        }

        @SuppressWarnings("unchecked")
        final T mappedElement = (T) m_clonedElementMap.get(element);
        // For example, an element that was never cloned maps to itself.
        return mappedElement == null ? element : mappedElement;
    }

    boolean isClone(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'isClone' must not be null";
        if (m_cloneToElement.get(element) != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public DeletionState getDeletionState(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getDeletionState' must not be null";

        final DeletionState deletionState = m_deletedElements.get(element);
        // An element missing from the map is NOT_DELETED, so reset makes every element count as
        // not deleted again.
        return deletionState != null ? deletionState : DeletionState.NOT_DELETED;
    }

    @Override
    public void setDeletionState(ElementWithIssues element, DeletionState state)
    {
        assert element != null : "Parameter 'element' of method 'setDeletionState' must not be null";
        assert state != null : "Parameter 'state' of method 'setDeletionState' must not be null";

        m_deletedElements.put(element, state);
    }

    @Override
    public boolean allChildrenDeleted(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'lastChildRemoved' must not be null";

        List<? extends NamedElement> childrenToCheck = null;
        // Which descendants count depends on the parent: recursive offerings check nested elements
        // of their own class, components and programming elements; components check all
        // programming elements below them; everything else checks direct children.
        if (PhysicalImpactDependencyEndpointCollector.isElementOfferingRecursive(parent))
        {
            childrenToCheck = parent.getChildrenRecursively(parent.getClass(), IComponent.class, ProgrammingElement.class);
        }
        else if (parent instanceof IComponent)
        {
            childrenToCheck = parent.getChildrenRecursively(ProgrammingElement.class);
        }
        else
        {
            childrenToCheck = parent.getChildren();
        }
        for (NamedElement nextChild : childrenToCheck)
        {
            // DELETED, INDIRECTLY_DELETED and EMPTY all count as gone. A parent with nothing to
            // check therefore returns true.
            if (getDeletionState(nextChild) != DeletionState.NOT_DELETED)
            {
                continue;
            }

            return false;
        }

        return true;
    }

    void deleteElement(ElementWithIssues element)
    {
        assert element != null : "Parameter 'element' of method 'deleteElement' must not be null";
        assert !(element instanceof ILogicalElement) : "Logical element: " + element;
        assert getDeletionState(element) != DeletionState.DELETED : "'element' of method 'deleteElement' already (directly) deleted: " + element;
        assert mapElement(element) == element : "You must delete the clone of 'element', if there is one";

        // Read before the state is overwritten with DELETED below.
        final boolean alreadyIndirectlyDeleted = getDeletionState(element) == DeletionState.INDIRECTLY_DELETED;
        m_deletedElements.put(element, DeletionState.DELETED);

        // For an element that was already indirectly deleted, only its state is raised to DELETED;
        // the visitor and the parent walk are skipped.
        if (!alreadyIndirectlyDeleted && element instanceof NamedElement)
        {
            NamedElement namedElement = (NamedElement) element;
            // The visitor is given this handler, so it records the states of affected elements
            // here.
            namedElement.accept(m_factory.createDeletionVisitor(namedElement.getLanguage(), this));

            NamedElement currentParent = namedElement.getParent();
            // Components are checked even when they are not removed on last child removal.
            while ((currentParent != null) && (currentParent.removeOnLastChildRemoval() || currentParent instanceof IComponent)
                    && allChildrenDeleted(currentParent))
            {
                // Unlike moveToNewParent, this does not overwrite a state that is already
                // recorded, so a DELETED parent stays DELETED.
                if (!m_deletedElements.containsKey(currentParent))
                {
                    m_deletedElements.put(currentParent, DeletionState.EMPTY);
                }
                currentParent = currentParent.getParent();
            }
        }
    }
}
