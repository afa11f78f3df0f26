/*
 * Decides whether the logical namespaces view can be offered for a selection, and which elements
 * it receives. Each selected element is first unwrapped: a diff element becomes its current
 * element, then an issue becomes its affected element or a representation node its underlying
 * object. A single selection qualifies if the result is a logical element or a programming
 * element; a larger selection qualifies only if every result is logical. handlesLinkFor accepts
 * logical elements only and does no unwrapping.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Show-in-view support for the logical namespaces view. It offers the view for logical elements,
 * and for a single programming element, which the view maps to its logical counterpart.
 */
public final class LogicalNamespacesViewShowInViewSupport extends SupportsShowInView
{
    LogicalNamespacesViewShowInViewSupport(final String presentationName, final String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * Unwrapping goes one step per kind in a fixed order. A diff element wrapping an issue yields
     * the issue's affected element, which is not unwrapped further, and the issue and
     * representation node cases exclude each other.
     */
    private static Element unwrap(final Element element)
    {
        Element elementToConsider = element;
        if (elementToConsider instanceof IDiffElement)
        {
            elementToConsider = ((IDiffElement) elementToConsider).getCurrentElement();
        }
        if (elementToConsider instanceof Issue)
        {
            elementToConsider = ((Issue) elementToConsider).getAffectedElement();
        }
        else if (elementToConsider instanceof RepresentationNode)
        {
            elementToConsider = ((RepresentationNode) elementToConsider).getUnderlyingObject();
        }
        return elementToConsider;
    }

    private List<Element> getElementsForShowInView(final List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getElementsForShowInView' must not be null";

        // Only a single element may be a programming element. An empty selection skips this branch
        // and yields an empty list through the loop below.
        if (elements.size() == 1)
        {
            final Element single = unwrap(elements.get(0));
            if (single instanceof ILogicalElement || single instanceof ProgrammingElement)
            {
                return Collections.singletonList(single);
            }
            return Collections.emptyList();
        }

        final List<Element> relevant = new ArrayList<>(elements.size());
        for (final Element nextElement : elements)
        {
            final Element nextElementToConsider = unwrap(nextElement);
            if (!(nextElementToConsider instanceof ILogicalElement))
            {
                // One element that is not logical after unwrapping empties the whole result:
                // [logical, programming] gives no elements.
                return Collections.emptyList();
            }
            relevant.add(nextElementToConsider);
        }
        return relevant;
    }

    @Override
    public ShowInView supportsShowInViewFor(final List<Element> selectedElements, final List<IStandardEnumeration> options,
            final String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);
        // Returning null means the view is not offered; otherwise the node carries the unwrapped
        // elements, not the originals.
        if (!elementsForShowInView.isEmpty())
        {
            return new ShowInView(new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true));
        }
        return null;
    }

    @Override
    public boolean handlesLinkFor(final NamedElement selectedElement)
    {
        assert selectedElement != null : "Parameter 'selectedElement' of method 'handlesLinkFor' must not be null";
        return selectedElement instanceof ILogicalElement;
    }
}
