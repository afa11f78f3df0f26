/*
 * Session node that wraps exactly one programming element and forwards its names, image and
 * external flag to it. Its dependencies are always reported and never aggregated, it cannot be
 * copied, and its programming elements are its own element plus those of hidden descendant nodes
 * of the same type.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProgrammingElementNode extends SessionNode
{
    private final ProgrammingElement m_underlyingElement;

    /**
     * Package-private, so these nodes are created only from within the session package.
     */
    ProgrammingElementNode(SessionElement parent, PresentationMode presentationMode, ProgrammingElement element)
    {
        super(parent, presentationMode);
        assert element != null : "Parameter 'element' of method 'ProgrammingElementNode' must not be null";
        m_underlyingElement = element;
    }

    @Override
    public boolean isDeleteRefactoringPossible()
    {
        return true;
    }

    @Override
    public boolean mightHaveDependencies()
    {
        return true;
    }

    @Override
    public boolean supportsCopyOf()
    {
        // Copying is unsupported, so copyOf must not be called; with assertions on it fails,
        // otherwise it returns null.
        return false;
    }

    @Override
    public SessionNode copyOf(SessionElement parent)
    {
        assert supportsCopyOf() : "Not supported";
        return null;
    }

    @Override
    public NamedElement getFirstUnderlyingElement()
    {
        return m_underlyingElement;
    }

    @Override
    public List<NamedElement> getUnderlyingElements()
    {
        return Collections.singletonList(m_underlyingElement);
    }

    @Override
    public boolean containsUnderlyingElement(NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";
        // Identity comparison, not equals: only the very same element instance counts as
        // contained.
        if (m_underlyingElement == underlyingElement)
        {
            return true;
        }

        return false;
    }

    @Override
    public String getShortName()
    {
        return m_underlyingElement.getShortName();
    }

    @Override
    public String getName()
    {
        return m_underlyingElement.getName();
    }

    @Override
    public String getImageResourceName()
    {
        return m_underlyingElement.getImageResourceName();
    }

    @Override
    public boolean isExternal()
    {
        return m_underlyingElement.isExternal();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return m_underlyingElement.getFullyQualifiedNamePart();
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        return m_underlyingElement.getPresentationName(parentIsPresented);
    }

    @Override
    protected boolean mightHaveNonAggregatedDependencies()
    {
        return true;
    }

    @Override
    public List<ProgrammingElement> getProgrammingElements()
    {
        // Puts the node's own element first, then the element of each ProgrammingElementNode from
        // getChildrenRecursively that is not visible, so hidden children fold into this node; with
        // children c1 visible and c2 hidden the result is [own, c2].
        final List<ProgrammingElementNode> children = getChildrenRecursively(ProgrammingElementNode.class);
        final List<ProgrammingElement> all = new ArrayList<>(children.size() + 1);
        all.add(m_underlyingElement);
        for (ProgrammingElementNode nextChild : children)
        {
            if (!nextChild.isVisible())
            {
                all.add(nextChild.m_underlyingElement);
            }
        }
        return all;
    }

    @Override
    public int getRelativeIndex()
    {
        // The relative index is fixed at 0 for this node type, whatever its position.
        return 0;
    }
}
