/*
 * Assignable session node for recursive elements; it can hold several underlying named elements,
 * and the first one names the node. Two bit flags, part and mixable, are set from outside and
 * decide, whenever the presentation mode is set, whether the node is skipped; skip state then
 * decides how getShortName builds the displayed name. In mixed mode the short name is cut relative
 * to the nearest non-skipped recursive ancestor. Copies take over all underlying elements, and
 * nested IVisitor implementations get a dedicated callback.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.ShortBitFieldUtil;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecursiveNode extends AssignableNode
{
    /**
     * Holds at least one element after either constructor runs, which getFirstUnderlyingElement
     * relies on when it reads index 0.
     */
    private final ArrayList<NamedElement> m_underlyingElements = new ArrayList<>(1);

    public RecursiveNode(SessionElement parent, PresentationMode presentationMode, IRecursiveElement recursiveElement)
    {
        super(parent, presentationMode);
        assert recursiveElement != null : "Parameter 'recursiveElement' of method 'RecursiveNode' must not be null";
        m_underlyingElements.add(recursiveElement.getNamedElement());
    }

    private RecursiveNode(SessionElement parent, RecursiveNode copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'RecursiveNode' must not be null";
        m_underlyingElements.addAll(copyOf.m_underlyingElements);
    }

    public void addUnderlyingElement(IRecursiveElement recursiveElement)
    {
        assert recursiveElement != null : "Parameter 'recursiveElement' of method 'addUnderlyingElement' must not be null";
        final NamedElement recursiveElementAsNamedElement = recursiveElement.getNamedElement();
        // Each named element may appear only once in the list; the assertion checks this.
        assert !m_underlyingElements.contains(recursiveElementAsNamedElement) : "Already added: " + recursiveElement;
        m_underlyingElements.add(recursiveElementAsNamedElement);
    }

    @Override
    public boolean skip()
    {
        // Flag bits in m_flags: 128 holds skip, 256 part and 512 mixable, so the three values must
        // not overlap.
        return ShortBitFieldUtil.isFlagEnabled(m_flags, (short) 128);
    }

    @Property
    public boolean isPart()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_flags, (short) 256);
    }

    /**
     * Changing part or mixable only affects skip at the next setPresentationMode call, which
     * derives skip from them.
     */
    public void setIsPart(boolean isPart)
    {
        m_flags = isPart ? ShortBitFieldUtil.enableFlag(m_flags, (short) 256) : ShortBitFieldUtil.disableFlag(m_flags,
                (short) 256);
    }

    @Property
    public boolean isMixable()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_flags, (short) 512);
    }

    public void setIsMixable(boolean isMixable)
    {
        m_flags = isMixable ? ShortBitFieldUtil.enableFlag(m_flags, (short) 512) : ShortBitFieldUtil.disableFlag(m_flags,
                (short) 512);
    }

    @Override
    public boolean isDeleteRefactoringPossible()
    {
        return !isExternal();
    }

    /**
     * Private: skip is only derived in setPresentationMode, never set from outside.
     */
    private void setSkip(boolean skip)
    {
        m_flags = skip ? ShortBitFieldUtil.enableFlag(m_flags, (short) 128) : ShortBitFieldUtil.disableFlag(m_flags,
                (short) 128);
    }

    @Override
    public void setPresentationMode(PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";

        boolean skip;
        // Hierarchical mode never skips, flat mode skips part nodes and mixed mode skips mixable
        // nodes; a node with part true and mixable false is skipped in flat mode but shown in
        // mixed mode.
        switch (presentationMode)
        {
        case HIERARCHICAL:
            skip = false;
            break;
        case FLAT:
            skip = isPart();
            break;
        case MIXED:
            skip = isMixable();
            break;
        default:
            assert false : "Unhandled presentation mode: " + presentationMode;
            skip = false;
            break;
        }

        // Skip is updated before the superclass call, so the skip flag already matches the new
        // mode when the superclass applies it.
        setSkip(skip);
        super.setPresentationMode(presentationMode);
    }

    @Override
    public boolean supportsCopyOf()
    {
        return true;
    }

    @Override
    public SessionNode copyOf(SessionElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copyOf' must not be null";
        return new RecursiveNode(parent, this);
    }

    @Override
    protected boolean isRecursive()
    {
        return true;
    }

    @Override
    public String getShortName()
    {
        // Skipped nodes, and visible nodes in hierarchical mode, fall through to the superclass
        // short name.
        if (!skip())
        {
            final PresentationMode presentationMode = getPresentationMode();
            switch (presentationMode)
            {
            case HIERARCHICAL:
                break;

            case MIXED:
                // Walks up the chain of RecursiveNode parents and takes the nearest one that is
                // not skipped, so the names of skipped ancestors stay in this node's label.
                RecursiveNode nonSkippedParent = null;
                for (RecursiveNode nextParent = getParent(RecursiveNode.class, ParentMode.ONLY_DIRECT_PARENT); nextParent != null; nextParent = nextParent
                        .getParent(RecursiveNode.class, ParentMode.ONLY_DIRECT_PARENT))
                {
                    if (!nextParent.skip())
                    {
                        nonSkippedParent = nextParent;
                        break;
                    }
                }
                if (nonSkippedParent != null)
                {
                    final String nonSkippedParentName = nonSkippedParent.getFirstUnderlyingElement().getName();
                    assert nonSkippedParentName != null && nonSkippedParentName.length() > 0 : "Parameter 'nonSkippedParentName' of method 'getShortName' must not be empty";
                    // Assumes this name starts with that parent's name plus one separator
                    // character: parent "com.x" and node "com.x.y" give "y".
                    return getFirstUnderlyingElement().getName().substring(nonSkippedParentName.length() + 1);
                }
                // With no shown recursive ancestor the full name is used, as in flat mode.
                return getFirstUnderlyingElement().getName();
            case FLAT:
                return getFirstUnderlyingElement().getName();
            default:
                assert false : "Unhandled presentation mode: " + presentationMode;
            }
        }

        return super.getShortName();
    }

    @Override
    public NamedElement getFirstUnderlyingElement()
    {
        return m_underlyingElements.get(0);
    }

    @Override
    public List<NamedElement> getUnderlyingElements()
    {
        return Collections.unmodifiableList(m_underlyingElements);
    }

    @Override
    public boolean containsUnderlyingElement(NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";
        return m_underlyingElements.contains(underlyingElement);
    }

    @Override
    protected void addAdditionalProperties(StringBuilder builder)
    {
        assert builder != null : "Parameter 'builder' of method 'addAdditionalProperties' must not be null";
        // Appends part and mixable to the properties text, for example ",Pa:true,M:false".
        builder.append(",Pa:").append(isPart()).append(",M:").append(isMixable());
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Only IVisitor implementations get the recursive-node callback; any other visitor goes to
        // the superclass dispatch instead.
        if (visitor instanceof RecursiveNode.IVisitor)
        {
            ((RecursiveNode.IVisitor) visitor).visitRecursiveNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitRecursiveNode(RecursiveNode node);
    }
}
