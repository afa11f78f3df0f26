/*
 * Collects chosen descendants of a parent element into a collection supplied by the caller, using
 * the visitor pattern. visitChildrenOf hands every child that passes the representation filter to
 * accept(this), which calls back into the visit method of the concrete subclass. That subclass
 * decides what to keep and calls addCollected. The two static tests classify elements: isContainer
 * picks the grouping kinds, and isNonPart, which expects a container, reports whether a container
 * holds anything other than further elements of its own exact class.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.architecture.RecursiveElementComponentContainer;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;

import java.util.Collection;
import java.util.List;

public abstract class AbstractChildCollector extends NamedElementVisitor
{
    /**
     * Element whose subtree is collected; subclasses compare against it by identity through
     * getParent.
     */
    private final NamedElement parent;
    /**
     * Caller-owned target; elements are added in visit order, and whether duplicates are kept
     * depends on the collection type passed in.
     */
    private final Collection<NamedElement> collector;

    public AbstractChildCollector(NamedElement parent, Collection<NamedElement> collector)
    {
        assert parent != null : "Parameter 'parent' of method 'FlatChildrenCollector' must not be null";
        assert collector != null : "Parameter 'collector' of method 'NonRecuriveModeCollector' must not be null";

        this.parent = parent;
        this.collector = collector;
    }

    protected final void addCollected(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'addCollected' must not be null";
        collector.add(element);
    }

    public final NamedElement getParent()
    {
        return parent;
    }

    /*
     * Overrides the version in NamedElementVisitor: calls only accept(this) for all children
     * passing the representation filter.
     */
    @Override
    public final void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        // Only filtered children are walked, so elements hidden from the representation are
        // neither collected nor descended into.
        for (final NamedElement next : element.getAllChildren(RepresentationUtility.REPRESENTATION_FILTER))
        {
            next.accept(this);
        }
    }

    public static boolean isContainer(NamedElement namedElement)
    {
        if (namedElement instanceof NamespaceFragment)
        {
            return true;
        }
        else if (namedElement instanceof DirectoryPath && !(namedElement instanceof RootDirectoryPath))
        {
            return true;
        }
        else if (namedElement instanceof RecursiveElementComponentContainer)
        {
            return true;
        }
        else if (namedElement instanceof LogicalNamespace)
        {
            return true;
        }
        return false;
    }

    public static boolean isNonPart(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'isNonPart' must not be null";
        assert isContainer(namedElement) : "'itemForElement' allows flat";

        final List<NamedElement> allChildren = namedElement.getAllChildren(RepresentationUtility.REPRESENTATION_FILTER);
        boolean isNonPart = false;
        // Compares exact runtime classes, so a child of a subclass counts as different. A
        // directory holding only directories returns false, one holding a single source file
        // returns true, and a container with no filtered children returns false.
        for (NamedElement child : allChildren)
        {
            if (!namedElement.getClass().equals(child.getClass()))
            {
                isNonPart = true;
                break;
            }

        }

        return isNonPart;
    }
}
