/*
 * Represents an assignable node backed by one or more recursive elements, whose programming
 * elements are kept in a HashBag. The first underlying element supplies the image, raw
 * presentation name and names. The short name depends on the presentation mode; in MIXED mode the
 * name of the nearest non-suppressed RecursiveNode ancestor is cut from its front. Asked for
 * non-recursive relevant elements, the node returns its own bag minus whatever its direct
 * RecursiveNode children hold. finishModification trims both storage structures before delegating.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.collections.HashBag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RecursiveNode extends AssignableNode
{
    /**
     * Index 0 is the first underlying element, so insertion order matters; the small capacity is
     * trimmed in finishModification.
     */
    private final ArrayList<NamedElement> m_underlyingElements = new ArrayList<>(2);

    public RecursiveNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly, IRecursiveElement recursiveElement)
    {
        // A HashBag can hold the same programming element more than once; finishModification later
        // relies on this exact type when it casts.
        super(parent, presentationMode, isReadOnly, new HashBag<ProgrammingElement>(250));

        assert recursiveElement != null : "Parameter 'recursiveElement' of method 'RecursiveNode' must not be null";

        m_underlyingElements.add(recursiveElement.getNamedElement());
    }

    public RecursiveNode(ArchitecturalViewElement parent, RecursiveNode copyOf)
    {
        // The copy starts with a new, empty bag; only the underlying elements are taken from
        // copyOf, not its programming elements.
        super(parent, copyOf, new HashBag<ProgrammingElement>(250));

        assert copyOf != null : "Parameter 'copyOf' of method 'RecursiveNode' must not be null";

        m_underlyingElements.addAll(copyOf.m_underlyingElements);
    }

    public final void addUnderlyingElement(IRecursiveElement recursiveElement)
    {
        assert recursiveElement != null : "Parameter 'recursiveElement' of method 'addUnderlyingElement' must not be null";

        NamedElement recursiveElementAsNamedElement = recursiveElement.getNamedElement();

        // Duplicates are caught only when assertions are enabled; contains is a linear equals
        // scan.
        assert !m_underlyingElements.contains(recursiveElementAsNamedElement) : "Already added: " + recursiveElement;
        m_underlyingElements.add(recursiveElementAsNamedElement);
    }

    @Override
    public final String getImageResourceName()
    {
        NamedElement underlying = getFirstUnderlyingElement();
        assert underlying != null && underlying instanceof IRecursiveElement : "Unexpected class in method 'getImageResourceName': " + underlying;
        // isPart chooses the part variant of the recursive element's image.
        return isPart() ? ((IRecursiveElement) underlying).getImageResourcePart() : ((IRecursiveElement) underlying).getImageResource();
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
        // Suppressed nodes, and the HIERARCHICAL and NONE modes, fall through to the superclass
        // short name.
        if (!isSuppressed())
        {
            PresentationMode presentationMode = getPresentationMode();
            switch (presentationMode)
            {
            case HIERARCHICAL:
            case NONE:
                break;
            case FLAT:
                return getFirstUnderlyingElement().getName();
            case MIXED:
            {
                // Walks up direct RecursiveNode parents, skipping suppressed ones, until one is
                // found or getParent returns null.
                RecursiveNode nextParent = getParent(RecursiveNode.class, ParentMode.ONLY_DIRECT_PARENT);
                RecursiveNode nonSkippedParent = null;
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
                    String nonSkippedParentName = nonSkippedParent.getFirstUnderlyingElement().getName();
                    assert nonSkippedParentName != null
                            && nonSkippedParentName.length() > 0 : "Parameter 'nonSkippedParentName' of method 'getShortName' must not be empty";
                    // Requires this name to start with the parent's name plus one separator
                    // character: with parent "a.b" and own name "a.b.c", substring(4) gives "c".
                    return getFirstUnderlyingElement().getName().substring(nonSkippedParentName.length() + 1);
                }
                // With no non-suppressed recursive ancestor, the full name is used.
                return getFirstUnderlyingElement().getName();
            }
            default:
                assert false : "Unhandled presentation mode: " + presentationMode;
                break;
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
    public final Collection<ProgrammingElement> getRelevantProgrammingElements(boolean recursively)
    {
        // In recursive mode the whole bag is returned, including anything also held by child
        // nodes.
        if (recursively)
        {
            return super.getProgrammingElements();
        }

        List<RecursiveNode> recursiveNodeChildren = getChildren(RecursiveNode.class);
        if (recursiveNodeChildren.isEmpty())
        {
            return super.getProgrammingElements();
        }

        Collection<ProgrammingElement> programmingElements = super.getProgrammingElements();
        // Works on a new bag so the stored one stays unchanged; for example, a bag {A, B, C} with
        // a child holding {C} yields {A, B}.
        HashBag<ProgrammingElement> flat = new HashBag<>(programmingElements.size());
        flat.addAll(programmingElements);

        recursiveNodeChildren.forEach(r -> flat.removeAll(r.getProgrammingElements()));

        return flat;
    }

    @Override
    public final void finishModification()
    {
        // Called once modification is done, so the list and bag drop their spare capacity.
        m_underlyingElements.trimToSize();
        Collection<ProgrammingElement> collection = getProgrammingElementsCollection();
        // The cast relies on both constructors passing a HashBag to the superclass.
        assert collection != null && collection instanceof HashBag<?> : "Unexpected class in method 'finishModification': " + collection;

        ((HashBag<ProgrammingElement>) collection).trimToSize();
        super.finishModification();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing IVisitor gets only the specific callback; any other visitor goes
        // to the superclass.
        if (visitor instanceof RecursiveNode.IVisitor)
        {
            ((RecursiveNode.IVisitor) visitor).visitRecursiveNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitRecursiveNode(RecursiveNode recursiveNode);
    }
}
