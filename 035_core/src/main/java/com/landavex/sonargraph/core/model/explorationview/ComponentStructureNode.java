/*
 * Represents a leaf node that wraps exactly one SourceFile. It is never assignable. Its lines of
 * code come straight from the file, or -1 when the node is external.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement.INamedElementVisitor;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.Collections;
import java.util.List;

public final class ComponentStructureNode extends LeafNode implements IPhysicalLazyExpandableNode, IProvidesLinesOfCode
{
    public static interface IVisitor extends INamedElementVisitor
    {
        void visitAssignableToArtifactNode(ComponentStructureNode assignableToArtifactNode);
    }

    /**
     * Final and asserted non-null in the constructor, so the first-element and list getters always
     * return this file.
     */
    private final SourceFile m_underlyingElement;

    public ComponentStructureNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly, SourceFile element)
    {
        super(parent, presentationMode, isReadOnly);
        assert element != null : "Parameter 'element' of method 'NonRecursiveLeafNode' must not be null";

        m_underlyingElement = element;
    }

    @Override
    public NamedElement getFirstUnderlyingElement()
    {
        return m_underlyingElement;
    }

    @Override
    public boolean isAssignable()
    {
        return false;
    }

    @Override
    public List<NamedElement> getUnderlyingElements()
    {
        // Returns an immutable one-element list on every call.
        return Collections.singletonList((NamedElement) m_underlyingElement);
    }

    @Override
    public final ArchitecturalViewNode getArchitecturalViewNode()
    {
        return this;
    }

    @Override
    public int getLinesOfCode()
    {
        // -1 marks an external node. Otherwise the value comes from the source file, which may
        // itself be -1.
        return (!isExternal()) ? m_underlyingElement.getLinesOfCode() : -1;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing this class's IVisitor gets visitAssignableToArtifactNode. Any
        // other visitor goes to the inherited dispatch.
        if (visitor instanceof ComponentStructureNode.IVisitor)
        {
            ((ComponentStructureNode.IVisitor) visitor).visitAssignableToArtifactNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
