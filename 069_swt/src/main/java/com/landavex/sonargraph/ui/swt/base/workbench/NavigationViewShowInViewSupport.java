/*
 * Decides whether a selection can be shown in the navigation view and which elements to hand over.
 * supportsShowInViewFor passes the selection through getElementsForShowInView. That method first
 * unwraps a diff element to its current element, then an issue to its affected element or a
 * representation node to its underlying object. A ShowInView with one node is offered only when
 * every element resolves to a logical programming element or to a physical element that is not a
 * software system definition element. handlesLinkFor applies the physical part of that test to a
 * single element, and FILTER flags logical elements.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.IViewContentExclusionFilter;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Show-in-view support for the navigation view, the tree of the physical elements. Logical
 * elements belong to the logical namespaces view; a logical programming element is offered here
 * because the navigation view shows its physical programming elements.
 */
public final class NavigationViewShowInViewSupport extends SupportsShowInView
{
    /**
     * One shared lambda that returns true for exactly the elements implementing ILogicalElement;
     * getFilter hands out this instance.
     */
    public static final IViewContentExclusionFilter FILTER = element -> element instanceof ILogicalElement;

    NavigationViewShowInViewSupport(final String presentationName, final String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * All or nothing: one selected element that does not resolve to a physical element empties the
     * result.
     */
    private List<Element> getElementsForShowInView(final List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getElementsForShowInView' must not be null";

        if (elements.isEmpty())
        {
            // An empty selection gives an empty list, which supportsShowInViewFor turns into null.
            return Collections.emptyList();
        }

        // Sized to the selection because each input element adds at most one entry.
        final List<Element> relevant = new ArrayList<>(elements.size());
        for (final Element nextElement : elements)
        {
            Element nextElementToConsider = nextElement;
            if (nextElementToConsider instanceof IDiffElement)
            {
                // Unwrapped before the next checks, so a diff element whose current element is an
                // issue or a representation node is unwrapped once more.
                nextElementToConsider = ((IDiffElement) nextElementToConsider).getCurrentElement();
            }
            // Only one of these two unwrappings happens: an issue's affected element is not
            // unwrapped again even if it is a representation node.
            if (nextElementToConsider instanceof Issue)
            {
                nextElementToConsider = ((Issue) nextElementToConsider).getAffectedElement();
            }
            else if (nextElementToConsider instanceof RepresentationNode)
            {
                nextElementToConsider = ((RepresentationNode) nextElementToConsider).getUnderlyingObject();
            }

            // Example: a physical file plus an issue whose affected element is a software system
            // definition element gives an empty result, because the second element fails this
            // test.
            if (nextElementToConsider instanceof LogicalProgrammingElement
                    || (nextElementToConsider instanceof IPhysicalElement && !(nextElementToConsider instanceof ISoftwareSystemDefinitionElement)))
            {
                relevant.add(nextElementToConsider);
            }
            else
            {
                // Also taken when unwrapping produced null, since instanceof is false for null.
                return Collections.emptyList();
            }
        }
        return relevant;
    }

    @Override
    public ShowInView supportsShowInViewFor(final List<Element> selectedElements, final List<IStandardEnumeration> options,
            final String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        // Callers must pass null; with assertions disabled a non-null id is simply not used by
        // this method.
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);
        if (!elementsForShowInView.isEmpty())
        {
            return new ShowInView(new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true));
        }
        // Null, not an empty ShowInView, tells the caller that the navigation view cannot show
        // this selection.
        return null;
    }

    @Override
    public boolean handlesLinkFor(final NamedElement selectedElement)
    {
        assert selectedElement != null : "Parameter 'selectedElement' of method 'handlesLinkFor' must not be null";
        // Unlike getElementsForShowInView, nothing is unwrapped here and logical programming
        // elements are not accepted.
        return selectedElement instanceof IPhysicalElement && !(selectedElement instanceof ISoftwareSystemDefinitionElement);
    }

    @Override
    public IViewContentExclusionFilter getFilter()
    {
        return FILTER;
    }
}
