/*
 * A non-recursive node backed by an ordered list of named elements. The element given to the
 * constructor stays first and serves as the source element and identity. A prototype element, when
 * set, replaces the shown names and the filter name source. The filter name is computed lazily and
 * cached, and setting a prototype clears that cache. Copying is not supported. finishModification
 * trims the list once building is done.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.ISourceElementProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents an artifact or component.
 */
public abstract class AssignableToArtifactNode extends NonRecursiveNode implements ISourceElementProvider
{
    public static interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitAssignableToArtifactNode(AssignableToArtifactNode artifact);
    }

    /**
     * Index 0 is filled by the constructor, so getFirstUnderlyingElement never reads an empty
     * list; the initial capacity of 2 is trimmed in finishModification.
     */
    private final ArrayList<NamedElement> m_underlyingElements = new ArrayList<NamedElement>(2);
    /**
     * Lazily filled cache for getArchitectureFilterName; null means not yet computed.
     */
    private String m_architectureFilterName;
    /**
     * When null, the superclass names are used.
     */
    private NamedElement m_prototypeElement;

    public AssignableToArtifactNode(ArchitecturalViewElement parent, PresentationMode presentationMode, IAssignableToArtifact architecturalViewElement)
    {
        super(parent, presentationMode);
        assert architecturalViewElement != null : "Parameter 'element' of method 'NonRecursiveLeafNode' must not be null";
        // The named element of the constructor argument becomes the permanent first element.
        m_underlyingElements.add(architecturalViewElement.getNamedElement());
    }

    /**
     * Not supported
     */
    @Override
    public final ArchitecturalViewNode copy(ArchitecturalViewElement copyParent)
    {
        // With assertions disabled this returns null, so callers get no copy.
        assert false : "Not supported";
        return null;
    }

    protected final void addUnderlyingElement(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'element' of method 'addUnderlyingElement' must not be null";
        // Duplicates are caught only by this assertion; with assertions off, a duplicate would be
        // appended.
        assert !m_underlyingElements.contains(namedElement) : "Already added: " + namedElement;
        m_underlyingElements.add(namedElement);
    }

    @Override
    public boolean supportsAutoExpand()
    {
        return false;
    }

    /**
     * The source element is the first underlying element
     */
    @Override
    public final NamedElement getSourceElement()
    {
        return getFirstUnderlyingElement();
    }

    /**
     * Sets the element whose names are shown instead of the underlying element's; null shows the underlying element's names.
     */
    public final void setPrototypeElement(NamedElement namedElement)
    {
        assert namedElement == null || namedElement instanceof IAssignableToArtifact : "'element' of method 'setPrototypeElement' unexpected: " + namedElement;
        m_prototypeElement = namedElement;
        // The cached name came from the previous prototype, so clearing it forces a recompute on
        // the next call.
        m_architectureFilterName = null; //Need to reset
    }

    /**
     * @return the first underlying element as assignable to artifact.
     */
    public final IAssignableToArtifact getAssignableToArtifact()
    {
        // The cast throws ClassCastException if the first element does not implement
        // IAssignableToArtifact.
        return (IAssignableToArtifact) getFirstUnderlyingElement();
    }

    @Override
    public String getShortName()
    {
        return m_prototypeElement == null ? super.getShortName() : m_prototypeElement.getShortName();
    }

    @Override
    public String getName()
    {
        return m_prototypeElement == null ? super.getName() : m_prototypeElement.getName();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return m_prototypeElement == null ? super.getFullyQualifiedNamePart() : m_prototypeElement.getFullyQualifiedNamePart();
    }

    /**
     * Computed on first call from either the first element or the prototype. A null result is not
     * cached, so the computation repeats on each call.
     */
    @Override
    public final String getArchitectureFilterName()
    {
        if (m_architectureFilterName == null)
        {
            if (m_prototypeElement == null)
            {
                m_architectureFilterName = super.getArchitectureFilterName();
            }
            else
            {
                m_architectureFilterName = super.getArchitectureFilterName(m_prototypeElement);
            }
        }
        return m_architectureFilterName;
    }

    @Override
    public final NamedElement getFirstUnderlyingElement()
    {
        return m_underlyingElements.get(0);
    }

    @Override
    public final List<NamedElement> getUnderlyingElements()
    {
        // Read-only view over the live list, so later additions show through it.
        return Collections.unmodifiableList(m_underlyingElements);
    }

    @Override
    public final boolean containsUnderlyingElement(NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";
        return m_underlyingElements.contains(underlyingElement);
    }

    @Override
    public void finishModification()
    {
        // Drops spare capacity before the superclass completes its own finishing steps.
        m_underlyingElements.trimToSize();
        super.finishModification();
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitAssignableToArtifactNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
