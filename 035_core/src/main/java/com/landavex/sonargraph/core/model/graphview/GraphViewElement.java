/*
 * Abstract base for elements of the graph view tree, built on the dependencies view elements. It
 * adds a graph-view-specific visitor callback and a lookup of a direct child by its name part.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.model.dependenciesview.DependenciesViewElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;

public abstract class GraphViewElement extends DependenciesViewElement
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitGraphViewElement(GraphViewElement element);
    }

    public GraphViewElement(NamedElement parent)
    {
        super(parent);
    }

    /**
     * Scans the direct children in list order and returns the first graph view child whose fully
     * qualified name part equals namePart, or null if there is none.
     */
    public final GraphViewElement resolveByRelativePathPart(String namePart, boolean all)
    {
        assert namePart != null && namePart.length() > 0 : "Parameter 'namePart' of method 'resolveByRelativePathPart' must not be empty";

        ArrayList<NamedElement> children = getModifiableChildrenList();
        // A null children list means the element has no children, so the lookup returns null.
        if (children != null)
        {
            for (NamedElement nextChild : children)
            {
                if (nextChild instanceof GraphViewElement && namePart.equals(nextChild.getFullyQualifiedNamePart()))
                {
                    return (GraphViewElement)nextChild;
                }
            }
        }
        return null;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor receive visitGraphViewElement, and any other visitor
        // falls back to the inherited dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitGraphViewElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
