/*
 * Decides whether a selection can be offered as a show-in-view target and builds the matching
 * entry. Only a single selected diff element qualifies, and only when its current element is a
 * software system definition element; that unwrapped element, not the diff wrapper, becomes the
 * node content. supportsShowInViewFor filters through getElementsForShowInView and returns null
 * when nothing qualifies, while handlesLinkFor answers by checking the element's type directly.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.Collections;
import java.util.List;

final class FilesViewShowInViewSupport extends SupportsShowInView
{
    FilesViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * Returns false, so this support is never offered as a double-click target.
     */
    @Override
    public boolean isPotentialDoubleClickTarget()
    {
        return false;
    }

    /**
     * Yields at most one element. A selection whose size is not one, a non-diff element, or a diff
     * element whose current element is null or not a system definition element gives an empty
     * list; for example, two selected diff elements give an empty list even if both would qualify
     * alone.
     */
    private List<Element> getElementsForShowInView(List<Element> elements)
    {
        if (elements.size() != 1)
        {
            return Collections.emptyList();
        }

        final Element candidate = elements.get(0);
        if (candidate instanceof IDiffElement)
        {
            final Element current = ((IDiffElement) candidate).getCurrentElement();
            if (current != null && current instanceof ISoftwareSystemDefinitionElement)
            {
                return Collections.singletonList(current);
            }
        }
        return Collections.emptyList();
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);

        if (!elementsForShowInView.isEmpty())
        {
            // The node carries the unwrapped current element together with this support's
            // presentation name and image.
            return new ShowInView(new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true));
        }
        // Null tells the caller that this selection cannot be shown here.
        return null;
    }

    @Override
    public boolean handlesLinkFor(NamedElement selectedElement)
    {
        assert selectedElement != null : "Parameter 'selectedElement' of method 'handlesLinkFor' must not be null";
        // Unlike supportsShowInViewFor, this checks the element itself and does not unwrap diff
        // elements.
        return selectedElement instanceof ISoftwareSystemDefinitionElement;
    }
}
