/*
 * Non-recursive session node wrapping one or more named elements that can be assigned to an
 * artifact. The constructor adds the first element, subclasses append more through
 * addUnderlyingElement, and the list is handed out only as a read-only view. Copying is switched
 * off: supportsCopyOf reports false and copyOf returns null. Visitors implementing the nested
 * interface get a dedicated callback, and all other visitors fall back to the superclass dispatch.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AssignableToArtifactNode extends NonRecursiveNode
{

    /**
     * The underlying elements.
     */
    private final ArrayList<NamedElement> m_underlyingElements = new ArrayList<>(1);

    /**
     * Lazily filled cache of the superclass filter name; null means it has not been computed yet.
     */
    private String m_architectureFilterName;

    public AssignableToArtifactNode(SessionElement parent, PresentationMode presentationMode, IAssignableToArtifact element)
    {
        super(parent, presentationMode);
        assert element != null : "Parameter 'element' of method 'NonRecursiveLeafNode' must not be null";
        // This first entry is what getFirstUnderlyingElement and getAssignableToArtifact return.
        m_underlyingElements.add(element.getNamedElement());
    }

    protected AssignableToArtifactNode(SessionElement parent, AssignableToArtifactNode copyOf)
    {
        super(parent, copyOf);
    }

    @Override
    public final boolean supportsCopyOf()
    {
        return false;
    }

    @Override
    final public SessionNode copyOf(SessionElement parent)
    {
        // Callers are expected to check supportsCopyOf first; since it is false, this assertion
        // fails whenever assertions are enabled, and otherwise null is returned.
        assert supportsCopyOf() : "Not supported";
        return null;
    }

    @Override
    public final boolean isDeleteRefactoringPossible()
    {
        // Delete refactoring is offered only for nodes that are not external.
        return !isExternal();
    }

    protected final void addUnderlyingElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'addUnderlyingElement' must not be null";
        // Repeats are caught only by this assertion, so with assertions disabled the list stays
        // free of duplicates only if callers avoid them.
        assert !m_underlyingElements.contains(element) : "Already added: " + element;
        m_underlyingElements.add(element);
    }

    public final IAssignableToArtifact getAssignableToArtifact()
    {
        // Relies on the first named element also being an IAssignableToArtifact; otherwise the
        // cast throws ClassCastException.
        return (IAssignableToArtifact)getFirstUnderlyingElement();
    }

    @Override
    public final String getArchitectureFilterName()
    {
        // Computed on the first call and reused; a null result from the superclass would be
        // requested again on the next call.
        if (m_architectureFilterName == null)
        {
            m_architectureFilterName = super.getArchitectureFilterName();
        }
        return m_architectureFilterName;
    }

    @Override
    public final NamedElement getFirstUnderlyingElement()
    {
        // Throws IndexOutOfBoundsException when the list is empty.
        return m_underlyingElements.get(0);
    }

    @Override
    public final List<NamedElement> getUnderlyingElements()
    {
        // Read-only view over the live list, so elements added later show through it.
        return Collections.unmodifiableList(m_underlyingElements);
    }

    @Override
    public final boolean containsUnderlyingElement(NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";
        return m_underlyingElements.contains(underlyingElement);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // The node's own visitor interface takes precedence over superclass dispatch;
        // ComponentNode checks its narrower interface before reaching this one.
        if (visitor instanceof AssignableToArtifactNode.IVisitor)
        {
            ((AssignableToArtifactNode.IVisitor)visitor).visitAssignableToArtifactNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitAssignableToArtifactNode(AssignableToArtifactNode node);
    }
}
