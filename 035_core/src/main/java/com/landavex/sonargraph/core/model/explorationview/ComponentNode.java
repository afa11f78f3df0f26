/*
 * Represents a component in an architectural view that can stand for several components, each
 * added as an underlying named element. Its lines of code are the sum of its component structure
 * children plus any underlying elements that are source files. External components report -1.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement.INamedElementVisitor;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;

public final class ComponentNode extends AssignableToArtifactNode implements IPhysicalLazyExpandableNode, IProvidesLinesOfCode
{
    public static interface IVisitor extends INamedElementVisitor
    {
        void visitComponentNode(ComponentNode componentNode);
    }

    public ComponentNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly, IComponent component)
    {
        super(parent, presentationMode, isReadOnly, component);
    }

    public void addUnderlyingElement(IComponent component)
    {
        assert component != null : "Parameter 'component' of method 'addUnderlyingElement' must not be null";

        // Stores the component's named element. The base class asserts that no duplicate is added.
        super.addUnderlyingElement(component.getNamedElement());
    }

    @Override
    public final ArchitecturalViewNode getArchitecturalViewNode()
    {
        // The node is its own architectural view node.
        return this;
    }

    @Override
    public int getLinesOfCode()
    {
        // -1 means no count is available.
        if (isExternal())
        {
            return -1;
        }

        int linesOfCode = 0;
        // Children and source-file elements that report -1 are skipped rather than subtracted. For
        // example, children with 120 and -1 plus one source file with 30 give 150.
        for (final ComponentStructureNode next : getChildren(ComponentStructureNode.class))
        {
            final int loc = next.getLinesOfCode();
            if (loc != -1)
            {
                linesOfCode += loc;
            }
        }

        for (final NamedElement next : getUnderlyingElements())
        {
            if (next instanceof SourceFile)
            {
                final int loc = ((SourceFile) next).getLinesOfCode();
                if (loc != -1)
                {
                    linesOfCode += loc;
                }
            }
        }

        return linesOfCode;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing this class's IVisitor gets visitComponentNode. Any other visitor
        // goes to the inherited dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitComponentNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
