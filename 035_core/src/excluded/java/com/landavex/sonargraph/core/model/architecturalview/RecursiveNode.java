/*
 * A copyable view node that stands for one or more recursive elements, each stored as its named
 * element in an ordered list. The first entry, set by the constructor, drives the name, image and
 * presentation name. The short name depends on the presentation mode. Non-recursive queries and
 * the flat-mode count leave out programming elements owned by RecursiveNode children, so parent
 * and child do not report the same elements. finishModification trims the list before the base
 * class completes, and visitors implementing IVisitor get a dedicated callback.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class RecursiveNode extends AssignableNode
{
    /**
     * Index 0 holds the constructor's element and is what getFirstUnderlyingElement returns, so
     * the list is not empty after construction. It starts with capacity 2 and is trimmed to its
     * size in finishModification.
     */
    private final ArrayList<NamedElement> m_underlyingElements = new ArrayList<>(2);

    public RecursiveNode(ArchitecturalViewElement parent, PresentationMode presentationMode, IRecursiveElement recursiveElement)
    {
        super(parent, presentationMode);
        assert recursiveElement != null : "Parameter 'recursiveElement' of method 'RecursiveNode' must not be null";

        m_underlyingElements.add(recursiveElement.getNamedElement());
    }

    /**
     * To be used when copying.
     *
     * @param copyOf reference to the node to be copied.
     */
    protected RecursiveNode(ArchitecturalViewElement parent, RecursiveNode copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'RecursiveNode' must not be null";
        // The copy gets its own list holding the same element references, so adding to one node's
        // list does not change the other's.
        m_underlyingElements.addAll(copyOf.m_underlyingElements);
    }

    public final void addUnderlyingElement(IRecursiveElement recursiveElement)
    {
        assert recursiveElement != null : "Parameter 'recursiveElement' of method 'addUnderlyingElement' must not be null";

        final NamedElement recursiveElementAsNamedElement = recursiveElement.getNamedElement();
        // Each named element may appear only once in the list, which is checked by this assertion.
        assert !m_underlyingElements.contains(recursiveElementAsNamedElement) : "Already added: " + recursiveElement;
        m_underlyingElements.add(recursiveElementAsNamedElement);
    }

    @Override
    public final String getImageResourceName()
    {
        final NamedElement underlying = getFirstUnderlyingElement();
        assert underlying != null && underlying instanceof IRecursiveElement : "Unexpected class in method 'getImageResourceName': " + underlying;
        // Part nodes use the element's part image, and other nodes use its normal image.
        return isPart() ? ((IRecursiveElement)underlying).getImageResourcePart() : ((IRecursiveElement)underlying).getImageResource();
    }

    @Override
    public final boolean isRecursive()
    {
        return true;
    }

    @Override
    public final boolean supportsCopy()
    {
        return true;
    }

    @Override
    public RecursiveNode copy(ArchitecturalViewElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copyOf' must not be null";

        return new RecursiveNode(parent, this);
    }

    @Override
    public final String getRawPresentationName(boolean shortName)
    {
        return getFirstUnderlyingElement().getRawPresentationName(shortName);
    }

    @Override
    public final String getShortName()
    {
        // Suppressed nodes and the HIERARCHICAL mode both fall through to the superclass short
        // name.
        if (!isSuppressed())
        {
            final PresentationMode presentationMode = getPresentationMode();
            switch (presentationMode)
            {
            case FLAT:
                // FLAT mode shows the full name of the first underlying element.
                return getFirstUnderlyingElement().getName();
            case MIXED:
            {
                RecursiveNode nonSkippedParent = null;
                // Climbs through direct RecursiveNode parents until it finds one that is not
                // suppressed; if it finds none, the full name is used.
                RecursiveNode nextParent = getParent(RecursiveNode.class, ParentMode.ONLY_DIRECT_PARENT);
                while (nextParent != null)
                {
                    if (!nextParent.isSuppressed())
                    {
                        nonSkippedParent = nextParent;
                        break;
                    }
                    nextParent = nextParent.getParent(RecursiveNode.class, ParentMode.ONLY_DIRECT_PARENT);
                }
                if (nonSkippedParent != null)
                {
                    final String nonSkippedParentName = nonSkippedParent.getFirstUnderlyingElement().getName();
                    assert nonSkippedParentName != null
                            && nonSkippedParentName.length() > 0 : "Parameter 'nonSkippedParentName' of method 'getShortName' must not be empty";
                    // The parent's name plus one separator character is cut off the front, so with
                    // parent "a.b" and this node "a.b.c", substring(4) yields "c". This relies on
                    // this node's name starting with the parent's name followed by one character.
                    return getFirstUnderlyingElement().getName().substring(nonSkippedParentName.length() + 1);
                }
                return getFirstUnderlyingElement().getName();
            }
            case HIERARCHICAL:
                break;
            default:
                assert false : "Unhandled presentation mode: " + presentationMode;
            }
        }
        return super.getShortName();
    }

    @Override
    public final NamedElement getFirstUnderlyingElement()
    {
        return m_underlyingElements.get(0);
    }

    @Override
    public final List<NamedElement> getUnderlyingElements()
    {
        return Collections.unmodifiableList(m_underlyingElements);
    }

    @Override
    public final boolean containsUnderlyingElement(NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";
        // Uses List.contains, so membership here follows equals, unlike the identity check in
        // ProgrammingElementNode.
        return m_underlyingElements.contains(underlyingElement);
    }

    /**
     * If not requested recursively, only return programming elements that do not belong to recursive child nodes.
     */
    @Override
    public final Set<ProgrammingElement> getRelevantProgrammingElements(boolean recursively)
    {
        if (recursively)
        {
            return super.getProgrammingElements();
        }

        // For example, if this node holds {A, B, C} and one RecursiveNode child holds {C}, the
        // non-recursive result is a new set {A, B}. The recursive form and the no-children case
        // return the superclass set directly.
        final List<RecursiveNode> recursiveNodeChildren = getChildren(RecursiveNode.class);
        if (recursiveNodeChildren.isEmpty())
        {
            return super.getProgrammingElements();
        }

        final Set<ProgrammingElement> flat = new THashSet<>(super.getProgrammingElements());
        recursiveNodeChildren.forEach(r -> flat.removeAll(r.getProgrammingElements()));
        return flat;
    }

    /**
     * If presentation mode is set to flat, only count programming elements belonging to the underlying module directly.
     * If an ArchitectureViewNode contains an EmptyNodeProgrammingElement, it is
     * subtracted from its number of programming elements.
     */
    @Override
    public final int getNumberOfProgrammingElements()
    {
        final EmptyNodeProgrammingElement createdNodeProgrammingElement = getEmptyNodeProgrammingElement();
        // Outside FLAT mode, or when there are no RecursiveNode children, the count is the
        // superclass count, less one when an EmptyNodeProgrammingElement is present.
        if (getPresentationMode() != PresentationMode.FLAT)
        {
            return super.getNumberOfProgrammingElements() - (createdNodeProgrammingElement != null ? 1 : 0);
        }
        final List<RecursiveNode> recursiveNodeChildren = getChildren(RecursiveNode.class);
        if (recursiveNodeChildren.isEmpty())
        {
            return super.getNumberOfProgrammingElements() - (createdNodeProgrammingElement != null ? 1 : 0);
        }

        /* Flat treemode special treatment */
        final Set<ProgrammingElement> flat = new THashSet<>(super.getProgrammingElements());

        // For example, in FLAT mode, 5 elements, a child holding 2 of them and an empty-node
        // element present give 5 - 2 - 1 = 2.
        recursiveNodeChildren.forEach(r -> flat.removeAll(r.getProgrammingElements()));
        return createdNodeProgrammingElement == null ? flat.size() : flat.size() - 1;
    }

    @Override
    public void finishModification()
    {
        // Drops spare capacity from the underlying element list, then lets the base class finish.
        m_underlyingElements.trimToSize();
        super.finishModification();
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitRecursiveNode(RecursiveNode node);
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Visitors implementing this class's IVisitor get visitRecursiveNode, and all others go to
        // the superclass accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitRecursiveNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
