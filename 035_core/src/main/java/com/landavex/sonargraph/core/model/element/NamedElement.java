/*
 * Defines the base node of an element tree. Each node keeps a pointer to its parent, and its
 * children live in a list that subclasses supply. Fully qualified names are built by walking the
 * parents up to an IRoot. Properties manager, issue manager, current model, exclusion, issue
 * ignoring and validity are all taken from the parent chain. Lookups filter children or ancestors
 * by type, with optional filters and stop classes, and can map elements to their originals. To
 * change the tree, set the child's parent before calling addChild. A removal that empties a
 * children list drops the list and calls the lastChildRemoved hook.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.persistence.IPersistable;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.CollectionUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * The base class has no children storage: getModifiableChildrenList returns null and
 * setModifiableChildrenList asserts. Only subclasses that override both pair can take children
 * through addChild.
 */
public abstract class NamedElement extends ElementWithIssues
{
    /**
     * accept in this class calls only visitNamedElement; nothing shown here calls visitChildrenOf.
     */
    public interface INamedElementVisitor
    {
        void visitNamedElement(NamedElement element);

        void visitChildrenOf(NamedElement element);
    }

    /**
     * Being a functional interface, it can be given as a lambda, as getAllChildren(IFilter) does
     * when it adapts it to CollectionUtility.select.
     */
    @FunctionalInterface
    public static interface IFilter
    {
        boolean accept(NamedElement namedElement);
    }

    /**
     * The default filter for the getChildrenRecursively, getOriginalChildrenRecursively,
     * getFirstChild and getUniqueChild overloads that take no filter.
     */
    public final static IFilter ACCEPT_ALL = new IFilter()
    {
        @Override
        public boolean accept(NamedElement namedElement)
        {
            return true;
        }
    };

    /**
     * Null for a detached or topmost element. It is written by the constructor, setParent,
     * changeParent, remove and dispose.
     */
    private NamedElement m_parent;

    /**
     * Only stores the parent and does not enter this element in the parent's children list. The
     * caller must still call parent.addChild(this), which asserts that this pointer is already
     * set.
     */
    protected NamedElement(NamedElement parent)
    {
        m_parent = parent;
    }

    /**
    * This method returns the fully qualified name part of a name represented by this name element.
    */
    public String getFullyQualifiedNamePart()
    {
        // By default a name part is just the short name, so an element's fully qualified name is
        // its ancestors' short names joined by separators.
        return getShortName();
    }

    @Override
    @Property
    public String getName()
    {
        return super.getName();
    }

    /**
     * Recursive. Ancestors append their parts first, then each level adds a separator and its own
     * escaped part. The walk stops below an IRoot parent or at a null parent. For example, root R
     * contains package a, which contains type B: B recurses into a, a's parent is IRoot so a
     * appends only "a", and B then appends the separator and "B".
     */
    private void appendFullyQualifiedNamePart(StringBuilder builder, boolean original)
    {
        assert builder != null : "Parameter 'builder' of method 'appendFullyQualifiedNamePart' must not be null";

        final NamedElement parent = this.getParent();
        if (parent != null)
        {
            // In original mode each parent is replaced by its original before recursing. The next
            // level then follows the original's parent, not the clone's.
            final NamedElement parentElement = original ? parent.getOriginal() : parent;
            if (parentElement != null && !(parentElement instanceof IRoot))
            {
                parentElement.appendFullyQualifiedNamePart(builder, original);
                builder.append(DESCRIPTOR_NAME_PARTS_SEPARATOR);
            }
        }

        builder.append(escapeSpecialCharacters(getFullyQualifiedNamePart()));
    }

    /** Returns the fully qualified name of this element */
    public String getFullyQualifiedName()
    {
        final StringBuilder builder = new StringBuilder();
        // Uses the current parents, so a clone hung under a different parent gets a different name
        // from its original.
        appendFullyQualifiedNamePart(builder, false);
        return builder.toString();
    }

    /** Returns the fully qualified original name of this element */
    public String getOriginalFullyQualifiedName()
    {
        final StringBuilder builder = new StringBuilder();
        // Starts from the original and keeps mapping each parent to its original. In the base
        // class getOriginal returns this, so both names agree unless a subclass overrides it.
        final NamedElement original = this.getOriginal();
        original.appendFullyQualifiedNamePart(builder, true);
        return builder.toString();
    }

    @Property
    public String fullyQualifiedName()
    {
        final String fqName = getFullyQualifiedName();
        // Returns null when the qualified name equals the plain name, for instance an element
        // directly under an IRoot whose part is its name. The property then appears only when it
        // adds information.
        return !getName().equals(fqName) ? fqName : null;
    }

    @Property
    public String originalFullyQualifiedName()
    {
        final String originalFullyQualifiedName = getOriginalFullyQualifiedName();
        final String fullyQualifiedName = getFullyQualifiedName();
        // Reported only when the original's qualified name differs from the current one, for
        // example after an element is moved under another parent; otherwise null.
        return fullyQualifiedName != null && !fullyQualifiedName.equals(originalFullyQualifiedName) ? originalFullyQualifiedName
                : null;
    }

    /**
     * This method can be used to find a named element child of the given element by using the full name.
     */
    public NamedElement resolveByFullyQualifiedNamePart(String fqNamePart)
    {
        assert fqNamePart != null && fqNamePart.length() > 0 : "Parameter 'fqNamePart' of method 'resolveByFullyQualifiedNamePart' must not be empty";
        // Linear scan of the direct children only, with no descent. With duplicate parts the first
        // child in list order wins, and null means no match.
        for (NamedElement nextChild : getAllChildren())
        {
            if (fqNamePart.equals(nextChild.getFullyQualifiedNamePart()))
            {
                return nextChild;
            }
        }
        return null;
    }

    /**
     * @return The normal child with the original fully qualified name part or the representative
     *         (which has the original as a child) of the given original element.
     */
    public NamedElement resolveOriginalByFullyQualifiedNamePart(String namePart)
    {
        assert namePart != null : "Parameter 'namePart' of method 'resolveOriginalByFullyQualifiedNamePart' must not be null";

        // Searches the original's children first, comparing each child's original part. If this
        // element is itself a clone, its own children are searched next. The returned element is
        // the matching child itself, not its original.
        final NamedElement original = getOriginal();

        for (NamedElement nextChild : original.getAllChildren())
        {
            if (namePart.equals(nextChild.getOriginal().getFullyQualifiedNamePart()))
            {
                return nextChild;
            }
        }

        if (original != this)
        {
            for (NamedElement nextChild : getAllChildren())
            {
                if (namePart.equals(nextChild.getOriginal().getFullyQualifiedNamePart()))
                {
                    return nextChild;
                }
            }
        }
        return null;
    }

    /** Falls back to access the properties manager of the parent */
    @Override
    public IPropertiesManager getPropertiesManager()
    {
        // A topmost element that does not override this returns null.
        final NamedElement parent = getParent();
        if (parent != null)
        {
            return parent.getPropertiesManager();
        }
        return null;
    }

    @Override
    public IIssueManager getIssueManager()
    {
        // Unlike the properties manager, reaching a parentless element here is treated as an
        // error. The topmost element of a tree has to override this method.
        final NamedElement parent = getParent();
        if (parent != null)
        {
            return parent.getIssueManager();
        }
        assert false : "Unable to find issue manager for element '" + this.getClass().getName() + "'";
        return null;
    }

    public IVirtualModel getCurrentModel()
    {
        // Same rule as getIssueManager: the walk must end at an element that overrides this
        // method, or the assert fires.
        final NamedElement parent = getParent();
        if (parent != null)
        {
            return parent.getCurrentModel();
        }
        assert false : "Unable to find current virtual model for element '" + this.getClass().getName() + "'";
        return null;
    }

    public void setModelServiceProvider(IModelServiceProvider provider)
    {
        // The base class only checks the argument and stores nothing.
        assert provider != null : "Parameter 'provider' of method 'setModelServiceProvider' must not be null";
    }

    public IDomainRoot.Domain getDomain()
    {
        // getParent(Class) starts at the parent, so this element's own domain is never used even
        // if it implements IDomainRoot.
        final IDomainRoot domainRoot = getParent(IDomainRoot.class);
        return domainRoot != null ? domainRoot.getDomain() : null;
    }

    @Override
    public NamedElement clone()
    {
        //Shallow copy: the children list is copied, not its elements
        final NamedElement result = (NamedElement) super.clone();

        // The clone keeps this element's parent reference. The children in the copied list still
        // point to this element as their parent.
        @SuppressWarnings("unchecked")
        final ArrayList<NamedElement> children = result.getModifiableChildrenList();
        if (children != null)
        {
            @SuppressWarnings("unchecked")
            final ArrayList<NamedElement> clonedChildren = (ArrayList<NamedElement>) children.clone();
            // Giving the clone its own list copy means later adds and removes on the clone do not
            // change this element's list.
            result.setModifiableChildrenList(clonedChildren);
        }

        return result;
    }

    @Override
    public RefactoringState getRefactoringState()
    {
        // Needs a reachable current model; on a detached element getCurrentModel asserts and
        // returns null.
        return getCurrentModel().getRefactoringState(this);
    }

    @Override
    public boolean hasBeenDirectlyRefactored()
    {
        // Only counts refactoring issues on this element; it is not inherited from parents or
        // children.
        return hasIssues(IssueCategory.REFACTORING);
    }

    @Override
    public boolean isExcluded()
    {
        final NamedElement parent = getParent();
        // Exclusion, issue ignoring and validity are all inherited from the parent by default, and
        // a parentless element reports false.
        return parent != null ? parent.isExcluded() : false;
    }

    @Override
    @Property
    public boolean ignoreIssues()
    {
        final NamedElement parent = getParent();
        return parent != null ? parent.ignoreIssues() : false;
    }

    public Language getLanguage()
    {
        // Found on the nearest ancestor implementing ILanguageScope; this element itself is not
        // checked.
        final ILanguageScope languageScope = getParent(ILanguageScope.class);
        return languageScope != null ? languageScope.getLanguage() : null;
    }

    @Override
    public boolean isValid()
    {
        final NamedElement parent = getParent();
        return parent != null ? parent.isValid() : false;
    }

    public void setParent(NamedElement parent)
    {
        // Only rewrites the pointer and leaves both children lists unchanged. Use
        // changeParent(parent, true) to keep the lists in step.
        m_parent = parent;
    }

    @Override
    public NamedElement getElement()
    {
        return this;
    }

    @Override
    public NamedElement getOriginal()
    {
        // The base element is its own original and representative; getDebugInfo uses this identity
        // to tell originals from clones.
        return this;
    }

    @Override
    public NamedElement getRepresentative()
    {
        return this;
    }

    public boolean isDefinedInEnclosingElement()
    {
        return true;
    }

    public boolean isCompilerGenerated()
    {
        return false;
    }

    public NamedElement getParent()
    {
        return m_parent;
    }

    protected final NamedElement getParent(IModelServiceProvider msp)
    {
        // With a provider, the stored parent is mapped through the current virtual model; without
        // one, the raw parent is returned.
        return msp == null ? m_parent : msp.getCurrentModel().mapElement(m_parent);
    }

    protected final List<NamedElement> getChildren(IModelServiceProvider msp)
    {
        final List<NamedElement> children = getChildrenList();

        if (children.isEmpty())
        {
            // The empty case returns the unmodifiable view itself. A non-empty result is a fresh
            // list each call, so only a non-empty result can be changed by the caller.
            return children;
        }

        if (msp != null)
        {
            final ArrayList<NamedElement> result = new ArrayList<NamedElement>(children.size());
            final IVirtualModel currentModel = msp.getCurrentModel();
            // Each child is replaced by whatever the current model maps it to, keeping list order
            // and size.
            children.forEach(c -> result.add(currentModel.mapElement(c)));
            return result;
        }

        return new ArrayList<>(children);
    }

    protected final NamedElement getOriginal(IModelServiceProvider msp)
    {
        return msp != null ? msp.getCurrentModel().getOriginal(this) : this;
    }

    protected final NamedElement getRepresentative(IModelServiceProvider msp)
    {
        return msp != null ? msp.getCurrentModel().mapElement(this) : this;
    }

    @SuppressWarnings("unchecked")
    public final <T> T getParent(Class<T> clazz, Class<?>... stopClasses)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getParent' must not be null";

        NamedElement parent = this.getParent();

        while (parent != null)
        {
            if (clazz.isAssignableFrom(parent.getClass()))
            {
                return (T) parent;
            }

            if (stopClasses != null)
            {
                for (Class<?> stopper : stopClasses)
                {
                    if (stopper.isAssignableFrom(parent.getClass()))
                    {
                        return null;
                    }
                }
            }

            parent = parent.getParent();
        }

        return null;
    }

    public final <T> T getOriginalParent(Class<T> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getOriginalParent' must not be null";

        // Both the start and every step are mapped to originals before the type test, so the walk
        // follows the original tree, not any clone's parents.
        NamedElement nextParent = this.getOriginal().getParent();
        NamedElement originalParent = nextParent != null ? nextParent.getOriginal() : null;

        while (originalParent != null)
        {
            if (clazz.isAssignableFrom(originalParent.getClass()))
            {
                @SuppressWarnings("unchecked")
                T result = (T) originalParent;
                return result;
            }
            nextParent = originalParent.getParent();
            originalParent = nextParent != null ? nextParent.getOriginal() : null;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public final <T> T getParent(Class<T> clazz, ParentMode mode)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getParent' must not be null";
        assert mode != null : "Parameter 'mode' of method 'getParent' must not be null";

        NamedElement parentMatchingClass = null;

        // parentMatchingClass holds this element when the mode allows self and the type matches.
        // Each matching ancestor found later overwrites it.
        if (mode.includeSelf() && clazz.isAssignableFrom(this.getClass()))
        {
            parentMatchingClass = this;

            if (ParentMode.SELF_OR_FIRST_PARENT == mode)
            {
                return (T) parentMatchingClass;
            }
        }

        NamedElement parent = this.getParent();
        while (parent != null)
        {
            if (clazz.isAssignableFrom(parent.getClass()))
            {
                parentMatchingClass = parent;
                // TOPMOST_PARENT_OR_SELF keeps climbing and remembers the last match, so the
                // outermost one wins. With self, P1 and P2 all matching, it returns P2, and with
                // no matching ancestor it returns self. Every other mode returns the first
                // matching ancestor.
                if (ParentMode.TOPMOST_PARENT_OR_SELF != mode)
                {
                    return (T) parentMatchingClass;
                }
            }

            // ONLY_DIRECT_PARENT looks at one parent and then ends the loop, falling back to self
            // when self matched and was allowed.
            if (mode == ParentMode.ONLY_DIRECT_PARENT)
            {
                parent = null;
            }
            else
            {
                parent = parent.getParent();
            }
        }
        return (T) parentMatchingClass;
    }

    @SuppressWarnings("unchecked")
    public final <T> T getFirstParent(Class<T> clazz, Predicate<T> predicate)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getFirstParent' must not be null";
        assert predicate != null : "Parameter 'predicate' of method 'getFirstParent' must not be null";

        NamedElement parent = this.getParent();

        while (parent != null)
        {
            // The predicate is only tested on ancestors that already pass the type check, so the
            // unchecked cast it receives is valid.
            if (clazz.isAssignableFrom(parent.getClass()) && predicate.test((T) parent))
            {
                return (T) parent;
            }

            parent = parent.getParent();
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public final <T> List<T> getParents(Class<T> clazz, Class<?>... stopClasses)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getParent' must not be null";
        ArrayList<T> parents = new ArrayList<>();

        NamedElement parent = this.getParent();
        while (parent != null)
        {
            boolean stop = false;

            if (stopClasses != null)
            {
                for (Class<?> stopper : stopClasses)
                {
                    if (stopper.isAssignableFrom(parent.getClass()))
                    {
                        stop = true;
                        break;
                    }
                }
            }

            if (stop)
            {
                parents.trimToSize();
                return parents;
            }

            if (clazz.isAssignableFrom(parent.getClass()))
            {
                parents.add((T) parent);
            }

            parent = parent.getParent();

        }
        parents.trimToSize();
        return parents;
    }

    public final boolean hasAsParent(NamedElement potentialParent, boolean onlyDirectParent)
    {
        assert potentialParent != null : "Parameter 'potentialParent' of method 'hasAsParent' must not be null";

        NamedElement parent = this.getParent();

        if (onlyDirectParent)
        {
            if (parent == potentialParent)
            {
                return true;
            }

            // In direct mode ghost parents are looked through: if the immediate parent is a ghost,
            // its own direct parent is checked the same way. A chain of ghosts therefore counts as
            // one level.
            if (parent != null && parent.isGhost())
            {
                return parent.hasAsParent(potentialParent, true);
            }
            return false;
        }

        // Any-depth mode compares ancestors by identity and does not treat ghosts specially.
        while (parent != null)
        {
            if (parent == potentialParent)
            {
                return true;
            }
            parent = parent.getParent();
        }

        return false;
    }

    public boolean changeParent(NamedElement parent, boolean updateChildRelationship)
    {
        assert parent != null : "Parameter 'parent' of method 'changeParent' must not be null";

        final NamedElement oldParent = m_parent;

        // Returns false and changes nothing when the parent is already this one, compared by
        // identity.
        if (m_parent != parent)
        {
            // The pointer must be set before addChild, because addChild asserts that the child
            // already names the new parent. The old parent is removed last, which may run its
            // lastChildRemoved hook.
            m_parent = parent;
            if (updateChildRelationship)
            {
                parent.addChild(this);
                if (oldParent != null)
                {
                    oldParent.removeChild(this);
                }
            }
            return true;
        }
        return false;
    }

    protected ArrayList<NamedElement> getModifiableChildrenList()
    {
        // Null means no children list; callers treat it as having no children.
        return null;
    }

    public boolean hasChildren()
    {
        final List<NamedElement> children = getModifiableChildrenList();
        if (children != null && !children.isEmpty())
        {
            return true;
        }
        return false;
    }

    protected void setModifiableChildrenList(ArrayList<NamedElement> children)
    {
        // Always asserts in the base class, so adding a child to an element that keeps no list
        // fails here. Subclasses with children must override this and also accept null, which
        // dispose, forgetChildren and performRemoveChild pass.
        assert false : this.getClass().getName() + " cannot have children";
        assert children != null : "Parameter 'children' of method 'setModifiableChildrenList' must not be null";
    }

    public void dispose()
    {
        // Clears only this element's parent pointer; the old parent's list still contains this
        // element.
        setParent(null);
        final ArrayList<NamedElement> children = getModifiableChildrenList();
        if (children != null)
        {
            // Clearing before dropping the list also empties any getChildrenList or
            // getPersistableChildren views already handed out, since those are views of this list.
            // The children keep their parent pointers.
            children.clear();
            setModifiableChildrenList(null);
        }
    }

    public void addChild(NamedElement child)
    {
        assert child != null : "'child' must not be null";
        assert child.getParent() == this : "'child' has wrong parent";

        // The list is created lazily on the first child. There is no duplicate check, so adding
        // the same child twice stores it twice.
        ArrayList<NamedElement> children = getModifiableChildrenList();
        if (children == null)
        {
            children = new ArrayList<NamedElement>();
            setModifiableChildrenList(children);
        }
        children.add(child);
    }

    public final <T> int getIndexOf(Class<T> clazz, NamedElement child)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getIndexOf' must not be null";
        assert child != null : "Parameter 'child' of method 'getIndexOf' must not be null";
        assert getChildren().contains(child) : "Not a child: " + child;
        assert clazz.isAssignableFrom(child.getClass()) : "'child' is not a subtype of: " + clazz;
        // The index counts only children of the given type. With children [A1, B1, A2], where A is
        // the type, getIndexOf(A, A2) is 1, not 2.
        return getChildren(clazz).indexOf(child);
    }

    public final <T> void moveChild(Class<T> clazz, NamedElement child, int index)
    {
        assert clazz != null : "Parameter 'clazz' of method 'addChild' must not be null";
        assert child != null : "'child' must not be null";
        assert clazz.isAssignableFrom(child.getClass()) : "'child' is not a subtype of: " + clazz;
        assert index >= 0 : "Parameter 'index' must be positive, but is " + index;

        final ArrayList<NamedElement> children = getModifiableChildrenList();
        // With no list yet, the child simply becomes the only child through changeParent, and the
        // index is ignored.
        if (children == null)
        {
            child.changeParent(this, true);
            return;
        }

        int currentIndex = 0;
        int realCurrentIndex = 0;
        int realFromIndex = children.indexOf(child);
        int realToIndex = -1;

        // The child is not yet here, so it is taken out of its old parent's list, which may run
        // that parent's hook, and its pointer is set directly. The insertion below adds it to the
        // list. This path requires the child to have a current parent.
        if (realFromIndex == -1)
        {
            child.getParent().removeChild(child);
            child.setParent(this);
        }

        // Turns the type-relative index into a list position. With [A1, B1, A2, A3], moveChild(A,
        // A3, 0) finds realToIndex 0 (A1) and realFromIndex 3.
        for (NamedElement nextChild : children)
        {
            if (clazz.isAssignableFrom(nextChild.getClass()))
            {
                if (child == nextChild)
                {
                    realFromIndex = realCurrentIndex;
                }
                if (index == currentIndex)
                {
                    realToIndex = realCurrentIndex;
                }
                currentIndex++;
            }
            realCurrentIndex++;
        }

        // An index at or past the number of matching children leaves realToIndex at -1, and the
        // child is appended at the end. The old slot lies before the end, so removing at
        // realFromIndex is still correct.
        if (realToIndex == -1)
        {
            children.add(child);
            if (realFromIndex > -1)
            {
                children.remove(realFromIndex);
            }
        }
        else if (realToIndex != realFromIndex)
        {
            children.add(realToIndex, child);
            if (realFromIndex > -1)
            {
                // Inserting before the old position shifts it right by one. In the example, add(0,
                // A3) gives [A3, A1, B1, A2, A3], and removing position 4 leaves [A3, A1, B1, A2].
                children.remove(realToIndex < realFromIndex ? realFromIndex + 1 : realFromIndex);
            }
        }
    }

    public final boolean performRemoveChild(NamedElement child)
    {
        assert child != null : "Parameter 'child' of method 'performRemoveChild' must not be null";
        boolean lastChildRemoved = false;

        final ArrayList<NamedElement> children = getModifiableChildrenList();
        if (children != null)
        {
            // Returns true only when this removal emptied the list. The list is then set to null,
            // so hasChildren and getModifiableChildrenList treat the element as childless again.
            // Removing a child that is absent returns false.
            if (children.remove(child))
            {
                if (children.isEmpty())
                {
                    setModifiableChildrenList(null);
                    lastChildRemoved = true;
                }
            }
        }
        return lastChildRemoved;
    }

    public void removeChild(NamedElement child)
    {
        assert child != null : "Parameter 'child' of method 'removeChild' must not be null";
        final boolean lastChildRemoved = performRemoveChild(child);
        if (lastChildRemoved)
        {
            // The hook runs only after the emptied list has been dropped. Callers that use
            // performRemoveChild directly skip the hook.
            lastChildRemoved();
        }
    }

    public final boolean removeChildren(Class<?>... clazzes)
    {
        final List<NamedElement> children = getChildren();

        if (!children.isEmpty())
        {
            // Matches are collected first because each remove() calls back into removeChild and
            // changes the list being iterated. Removing during the loop would break the iteration
            // over the view.
            final List<NamedElement> toBeRemoved = new ArrayList<NamedElement>(children.size());
            for (NamedElement nextChild : children)
            {
                boolean remove = false;

                // With no classes given, every child is removed.
                if (clazzes != null && clazzes.length != 0)
                {
                    for (Class<?> nextClazz : clazzes)
                    {
                        if (nextClazz.isAssignableFrom(nextChild.getClass()))
                        {
                            remove = true;
                            break;
                        }
                    }
                }
                else
                {
                    remove = true;
                }
                if (remove)
                {
                    toBeRemoved.add(nextChild);
                }
            }
            // Each child's remove() also clears its parent pointer and notifies its descendants
            // through parentRemoved.
            toBeRemoved.forEach(r -> r.remove());
            return !toBeRemoved.isEmpty();
        }
        return false;
    }

    public final boolean hasChildrenExcept(Class<?>... clazzes)
    {
        final List<NamedElement> children = getChildren();

        if (!children.isEmpty())
        {
            for (NamedElement nextChild : children)
            {
                boolean matches = false;
                // True as soon as one child matches none of the classes. With an empty class
                // array, any child counts.
                for (Class<?> nextClazz : clazzes)
                {
                    if (nextClazz.isAssignableFrom(nextChild.getClass()))
                    {
                        matches = true;
                        break;
                    }
                }
                if (!matches)
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void parentRemoved()
    {
        //Propagate to children
        getChildrenList().forEach(c -> c.parentRemoved());
    }

    public void remove()
    {
        if (m_parent != null)
        {
            // The parent's removeChild may run the parent's lastChildRemoved hook when this was
            // its last child.
            m_parent.removeChild(this);
            m_parent = null;
        }
        //Propagate to children
        getChildrenList().forEach(c -> c.parentRemoved());
    }

    public final int getNumberOfChildren()
    {
        return getChildren().size();
    }

    /**
     * Get all children (including ghost elements)
     */
    public List<? extends NamedElement> getAllChildren()
    {
        // In the base class this is the same list as getChildren; subclasses may override it to
        // include more.
        return getChildren();
    }

    /**
     * Returns all children that are not ghost elements, descending into ghost elements.
     */
    public List<? extends NamedElement> getAllChildrenExceptGhosts()
    {
        final List<NamedElement> result = new ArrayList<>();

        for (NamedElement element : getAllChildren())
        {
            // Ghosts are replaced by their non-ghost descendants at any depth. [A, G[B, G2[C]]]
            // becomes [A, B, C].
            if (element.isGhost()) // descend
            {
                result.addAll(element.getAllChildrenExceptGhosts());
            }
            else
            {
                result.add(element);
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public List<? extends NamedElement> getAllChildren(IFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'getAllChildren' must not be null";
        // The cast is needed because getAllChildren returns a wildcard list; the filter decides
        // which elements CollectionUtility.select keeps.
        return CollectionUtility
                .select((List<NamedElement>) getAllChildren(), (namedElement) -> filter.accept(namedElement));
    }

    @SuppressWarnings("unchecked")
    public List<? extends NamedElement> getAllChildrenExceptGhosts(IFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'getAllChildrenExceptGhosts' must not be null";
        return CollectionUtility.select((List<NamedElement>) getAllChildrenExceptGhosts(),
                (namedElement) -> filter.accept(namedElement));
    }

    /**
     * Called by removeChild and forgetChildren after the list has been dropped.
     */
    protected void lastChildRemoved()
    {
        // Do nothing by default
    }

    public boolean removeOnLastChildRemoval()
    {
        // Defaults to false; nothing in this class reads it.
        return false;
    }

    public final boolean hasChildren(boolean exactClass, Class<?>... clazzes)
    {
        assert clazzes != null : "Parameter 'clazzes' of method 'hasChildren' must not be null";

        final List<NamedElement> children = getChildren();

        // An empty class array means "has any child". exactClass compares with equals, so
        // subclasses of a listed class do not count.
        if (clazzes.length == 0)
        {
            return !children.isEmpty();
        }

        for (NamedElement nextChild : children)
        {
            for (Class<?> nextClazz : clazzes)
            {
                if (exactClass ? nextClazz.equals(nextChild.getClass()) : nextClazz.isAssignableFrom(nextChild.getClass()))
                {
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean hasChildren(IFilter filter, Class<?> clazz)
    {
        assert filter != null : "Parameter 'filter' of method 'hasChildren' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'hasChildren' must not be null";

        for (NamedElement nextChild : getChildren())
        {
            // The filter runs before the type test, so it may see children of any type.
            if (filter.accept(nextChild) && clazz.isAssignableFrom(nextChild.getClass()))
            {
                return true;
            }
        }
        return false;
    }

    public final boolean hasChildrenRecursively(Class<?>... clazzes)
    {
        assert clazzes != null : "Parameter 'clazzes' of method 'hasChildren' must not be null";

        // Checks all direct children before descending into any of them. Unlike hasChildren, an
        // empty class array always yields false.
        final List<? extends NamedElement> children = getChildren();
        for (NamedElement nextChild : children)
        {
            for (Class<?> nextClazz : clazzes)
            {
                if (nextClazz.isAssignableFrom(nextChild.getClass()))
                {
                    return true;
                }
            }
        }
        for (NamedElement nextChild : children)
        {
            if (nextChild.hasChildrenRecursively(clazzes))
            {
                return true;
            }
        }
        return false;
    }

    /** Checks all children if one has a class that is in the list */
    public final boolean hasAllChildren(boolean exactClass, Class<?>... clazzes)
    {
        assert clazzes != null : "Parameter 'clazzes' of method 'hasAllChildren' must not be null";

        // Despite the name, returns true as soon as any child from getAllChildren matches one
        // class, and false for an empty class array.
        for (NamedElement nextChild : getAllChildren())
        {
            for (Class<?> nextClazz : clazzes)
            {
                if (exactClass ? nextClazz.equals(nextChild.getClass()) : nextClazz.isAssignableFrom(nextChild.getClass()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasAllChildrenRecursively(Class<?>... clazzes)
    {
        assert clazzes != null : "Parameter 'clazzes' of method 'hasChildren' must not be null";

        // Same search as hasChildrenRecursively, but it follows getAllChildren, so overriding
        // subclasses also search the extra elements.
        final List<? extends NamedElement> children = getAllChildren();
        for (NamedElement nextChild : children)
        {
            for (Class<?> nextClazz : clazzes)
            {
                if (nextClazz.isAssignableFrom(nextChild.getClass()))
                {
                    return true;
                }
            }
        }
        for (NamedElement nextChild : children)
        {
            if (nextChild.hasAllChildrenRecursively(clazzes))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the current children list and removes all children
     */
    public final List<NamedElement> forgetChildren(boolean setParentToNull)
    {
        final ArrayList<NamedElement> children = getModifiableChildrenList();
        // Returns the detached list, which the caller now owns, or null if there were no children.
        // The hook runs, but the children are not sent parentRemoved. Unless setParentToNull is
        // true, they still point to this element.
        if (children != null)
        {
            if (setParentToNull)
            {
                children.forEach(c -> c.setParent(null));
            }
            setModifiableChildrenList(null);
            lastChildRemoved();
        }
        return children;
    }

    public boolean persistChildren(ISnapshotProcessor.Mode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'persistChildren' must not be null";
        // By default every mode persists children.
        return true;
    }

    public List<NamedElement> getChildrenList()
    {
        final List<NamedElement> children = getModifiableChildrenList();
        // A live read-only view: later changes to the list show through it until the list is
        // replaced or dropped.
        return children == null ? Collections.<NamedElement> emptyList() : Collections.unmodifiableList(children);
    }

    public List<NamedElement> getChildren()
    {
        return getChildrenList();
    }

    private <T> List<T> getChildren(Class<T> clazz, boolean exactClass, boolean originals)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getChildren' must not be null";

        final List<NamedElement> children = getChildren();
        final ArrayList<T> filtered = new ArrayList<T>(children.size());

        for (NamedElement nextChild : children)
        {
            if (exactClass ? clazz.equals(nextChild.getClass()) : clazz.isAssignableFrom(nextChild.getClass()))
            {
                @SuppressWarnings("unchecked")
                final T element = originals ? (T) nextChild.getOriginal() : (T) nextChild;
                filtered.add(element);
            }
        }

        // Trimming keeps long-lived filtered lists from holding spare capacity.
        filtered.trimToSize();

        return filtered;
    }

    public final <T> List<T> getChildren(Class<T> clazz, boolean exactClass)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getChildren' must not be null";
        return getChildren(clazz, exactClass, false);
    }

    /**
     * Note for modifications: Never modify the list
     */
    public final <T> List<T> getChildren(Class<T> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getChildren' must not be null";
        return getChildren(clazz, false);
    }

    public final <T> List<T> getChildren(IFilter filter, Class<T> clazz)
    {
        assert filter != null : "Parameter 'filter' of method 'getChildren' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'getChildren' must not be null";
        final List<T> result = new ArrayList<>();
        // Type filtering comes first, so the filter only sees children of the given type.
        for (T next : getChildren(clazz))
        {
            if (filter.accept((NamedElement) next))
            {
                result.add(next);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private <T> void getChildrenRecursively(IFilter filter, List<T> collector, boolean originals, Class<T> clazz,
            Class<?>... stopClasses)
    {
        assert filter != null : "Parameter 'filter' of method 'getChildrenRecursively' must not be null";

        for (NamedElement nextChild : getChildren())
        {
            if (originals)
            {
                // In original mode the child is swapped for its original before the type test and
                // before descending. The search then follows the originals' children.
                nextChild = nextChild.getOriginal();
            }

            final Class<?> nextChildClass = nextChild.getClass();
            if (clazz.isAssignableFrom(nextChildClass))
            {
                if (filter.accept(nextChild))
                {
                    collector.add((T) nextChild);
                }
            }

            // A stop element is still collected if it matches, but its subtree is skipped. The
            // filter does not prune the search; rejected children are still searched.
            if (!NamedElementHelper.isStopElement(nextChildClass, stopClasses))
            {
                nextChild.getChildrenRecursively(filter, collector, originals, clazz, stopClasses);
            }
        }
    }

    public final <T> List<T> getChildrenRecursively(Class<T> clazz, Class<?>... stopClasses)
    {
        final List<T> collector = new ArrayList<>();
        getChildrenRecursively(ACCEPT_ALL, collector, false, clazz, stopClasses);
        return collector;
    }

    public final <T extends NamedElement> List<T> getOriginalChildren(Class<T> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getOriginalChildren' must not be null";
        // Direct children only, mapped to originals after the type match.
        return getChildren(clazz, false, true);
    }

    public final <T> List<T> getOriginalChildrenRecursively(Class<T> clazz, Class<?>... stopClasses)
    {
        final List<T> collector = new ArrayList<>();
        getChildrenRecursively(ACCEPT_ALL, collector, true, clazz, stopClasses);
        return collector;
    }

    public final <T> List<T> getChildrenRecursively(IFilter filter, Class<T> clazz, Class<?>... stopClasses)
    {
        final List<T> collector = new ArrayList<>();
        getChildrenRecursively(filter, collector, false, clazz, stopClasses);
        return collector;
    }

    @SuppressWarnings("unchecked")
    public final <T> T getFirstChild(IFilter filter, Class<T> clazz)
    {
        assert filter != null : "Parameter 'filter' of method 'findFirstChild' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'findFirstChildByShortNameAndLineNumber' must not be null";

        // Direct children only; the first match in list order is returned, or null.
        for (NamedElement nextChild : getChildren())
        {
            if (clazz.isAssignableFrom(nextChild.getClass()))
            {
                if (filter.accept(nextChild))
                {
                    return (T) nextChild;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public final <T> T getFirstChildRecursively(IFilter filter, Class<T> clazz, Class<?>... stopClasses)
    {
        assert filter != null : "Parameter 'filter' of method 'findFirstChildRecursively' must not be null";

        T result = null;
        for (NamedElement nextChild : getChildren())
        {
            boolean stop = false;
            // Depth-first in list order. A child of the wanted type that the filter rejects is
            // always searched, whatever the stop classes. Only a child of another type can be cut
            // off by a stop class.
            if (clazz.isAssignableFrom(nextChild.getClass()))
            {
                if (filter.accept(nextChild))
                {
                    result = (T) nextChild;
                }
                else
                {
                    result = nextChild.getFirstChildRecursively(filter, clazz, stopClasses);
                }
            }
            else
            {
                if (stopClasses != null)
                {
                    for (Class<?> stopper : stopClasses)
                    {
                        if (stopper.isAssignableFrom(nextChild.getClass()))
                        {
                            stop = true;
                            break;
                        }
                    }
                }

                if (!stop)
                {
                    result = nextChild.getFirstChildRecursively(filter, clazz, stopClasses);
                }
            }

            // The loop stops at the first child whose subtree gave a result, so earlier children
            // take precedence over later ones.
            if (result != null)
            {
                break;
            }
        }
        return result;
    }

    public final <T> T getFirstChild(Class<T> clazz)
    {
        return getFirstChild(ACCEPT_ALL, clazz);
    }

    public final <T> T getUniqueChild(IFilter filter, Class<T> clazz)
    {
        assert filter != null : "Parameter 'filter' of method 'getUniqueChild' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'getUniqueChild' must not be null";
        final List<T> children = getChildren(filter, clazz);
        // Returns null for no match. With several matches the assert fires, and with assertions
        // off null is returned as well.
        if (!children.isEmpty())
        {
            if (children.size() == 1)
            {
                return children.get(0);
            }
            assert false : "Only one child matching the filter '" + filter + "' of type '" + clazz.getName() + "' expected, but found "
                    + children.size();
        }
        return null;
    }

    public final <T> T getUniqueChild(Class<T> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getUniqueChild' must not be null";
        return getUniqueChild(ACCEPT_ALL, clazz);
    }

    public final <T> T getUniqueExistingChild(Class<T> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getUniqueExistingChild' must not be null";
        final T child = getUniqueChild(ACCEPT_ALL, clazz);
        // Expects exactly one child of the type; zero or several both end in the assert.
        assert child != null : "Parameter 'child' of method 'getUniqueExistingChild' must not be null for class '" + clazz.getName()
                + "' in parent: " + this;
        return child;
    }

    public void finishModification()
    {
        final ArrayList<NamedElement> children = getModifiableChildrenList();
        if (children != null)
        {
            // Meant to run after a batch of additions so the list drops spare capacity.
            children.trimToSize();
        }
    }

    public boolean ignoreInModelSearch()
    {
        // Ghost elements are skipped in model search by default.
        return isGhost();
    }

    public boolean ignoreInModelRepresentation()
    {
        // Elements are kept out of the model representation by default, which is why the base
        // class can return no structure item.
        return true;
    }

    public StructureItem getStructureItem()
    {
        // A subclass that allows representation must also override getStructureItem, or this
        // assert fires.
        assert ignoreInModelRepresentation() : "Element allowed in Representation does not have CoreStructureItem: " + this.getClass();
        return null;
    }

    public boolean isOfStructureItem(StructureItem structureItem)
    {
        assert structureItem != null : "Parameter 'structureItem' of method 'isOfStructureItem' must not be null";

        // Compared by identity, so with the base null item this is always false.
        if (getStructureItem() == structureItem)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns an unmodifiable view of the children.
     */
    public final List<? extends IPersistable> getPersistableChildren()
    {
        final List<NamedElement> children = getModifiableChildrenList();
        // A read-only view of the live list, or an empty list when there are no children.
        return children != null && children.size() > 0 ? Collections.unmodifiableList(children) : Collections.emptyList();
    }

    public final boolean hasPersistableChildren()
    {
        return hasChildren();
    }

    public void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        // Visits only this element; the children are not passed to the visitor here.
        visitor.visitNamedElement(this);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\nFully qualified name: '");
        // Any Throwable is caught so that computing the name, which walks the parent chain, cannot
        // make toString fail. A placeholder is printed instead.
        try
        {
            builder.append(getFullyQualifiedName());
        }
        catch (Throwable e)
        {
            builder.append("<unable to determine>");
        }
        builder.append("'");
        return builder.toString();
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        final NamedElement original = getOriginal();
        final NamedElement representative = getRepresentative();
        builder.append("\n");
        builder.append(this == original ? "Is Original" : "Is Clone");
        builder.append("\n");
        // Identity hash codes in hex show whether this element, its original and its
        // representative are the same instance.
        builder.append("This: ").append(Integer.toHexString(this.hashCode()));
        builder.append("\n");
        builder.append("Original: ").append(Integer.toHexString(original.hashCode()));
        builder.append("\n");
        builder.append("Representative: ").append(Integer.toHexString(representative.hashCode()));
        builder.append("\n");
        builder.append("Original fully qualified name: ");
        builder.append(getOriginalFullyQualifiedName());
        builder.append("\n");
        builder.append("Original fully qualified name (part): ");
        builder.append(getOriginal().getFullyQualifiedNamePart());
        builder.append("\n");
        builder.append("Fully qualified name: ");
        builder.append(getFullyQualifiedName());
        builder.append("\n");
        builder.append("Fully qualified name (part): ");
        builder.append(getFullyQualifiedNamePart());

        NamedElement current = getParent();
        // Lists ancestors up to the first one that reports itself invalid. In the base class a
        // parentless element is invalid, so the topmost one is shown only if it overrides isValid.
        while (current != null && current.isValid())
        {
            builder.append("\n");
            builder.append("Parent: ");
            builder.append(current.getName());
            builder.append(" (Class: ");
            builder.append(current.getClass().getName());
            builder.append(")");
            current = current.getParent();
        }
        return builder.toString();
    }
}
