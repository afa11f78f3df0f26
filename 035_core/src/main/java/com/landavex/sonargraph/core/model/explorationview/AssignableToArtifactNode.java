/*
 * Defines a leaf node backed by a list of underlying named elements. The first comes from the
 * IAssignableToArtifact given to the constructor, and subclasses may append more, with no
 * duplicates. An optional prototype element, when set, overrides the short name, name, fully
 * qualified name part and architecture filter name. The filter name is computed lazily, cached,
 * and reset whenever the prototype changes. finishModification trims the list before the inherited
 * finishing step.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement.INamedElementVisitor;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Abstract base class for leaf nodes backed by elements assignable to artifacts.
 */
public abstract class AssignableToArtifactNode extends LeafNode
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitAssignableToArtifactNode(AssignableToArtifactNode assignableToArtifactNode);
    }

    /**
     * Index 0 always holds the constructor's element, so getFirstUnderlyingElement never sees an
     * empty list.
     */
    private final ArrayList<NamedElement> m_underlyingElements = new ArrayList<>(2);
    /**
     * Null means not yet computed; the value is filled by getArchitectureFilterName.
     */
    private String m_architectureFilterName;

    private NamedElement m_prototypeElement;

    public AssignableToArtifactNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly, IAssignableToArtifact element)
    {
        super(parent, presentationMode, isReadOnly);
        assert element != null : "Parameter 'element' of method 'NonRecursiveLeafNode' must not be null";

        m_underlyingElements.add(element.getNamedElement());
    }

    protected final void addUnderlyingElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'addUnderlyingElement' must not be null";
        // Duplicates are checked with contains, which uses equals, and only while assertions are
        // enabled.
        assert !m_underlyingElements.contains(element) : "Already added: " + element;

        m_underlyingElements.add(element);
    }

    public final void setPrototypeElement(NamedElement element)
    {
        assert element == null || element instanceof IAssignableToArtifact : "'element' of method 'setPrototypeElement' unexpected: " + element;

        m_prototypeElement = element;
        // Clears the cache so the next getArchitectureFilterName call uses the new prototype or,
        // if the argument was null, the inherited name.
        m_architectureFilterName = null; //Force re-creation
    }

    public final IAssignableToArtifact getAssignableToArtifact()
    {
        // The cast assumes the first underlying element implements IAssignableToArtifact.
        return (IAssignableToArtifact) getFirstUnderlyingElement();
    }

    @Override
    public String getShortName()
    {
        // A set prototype replaces the first element as the source of the name. The next two
        // getters follow the same rule.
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

    @Override
    public final String getArchitectureFilterName()
    {
        // Computed once per prototype. Without a prototype the inherited filter name is used; with
        // one, the inherited helper derives it from the prototype.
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
        // Read-only view; callers cannot change the list through it.
        return Collections.unmodifiableList(m_underlyingElements);
    }

    @Override
    public final void finishModification()
    {
        // Drops the spare capacity left from the initial size of 2 once no more elements will be
        // added.
        m_underlyingElements.trimToSize();

        super.finishModification();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof AssignableToArtifactNode.IVisitor)
        {
            ((AssignableToArtifactNode.IVisitor) visitor).visitAssignableToArtifactNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
