/*
 * Offers the dependencies view for exactly one selected element, once a software system is open
 * and has at least one component. The element list comes from the representation view base class
 * and is then checked. For these checks, diff elements are replaced by their current element and
 * named element nodes by their named element. Architecture files, representation edges and cycle
 * groups are refused, and a null list means no offer.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INamedElementNode;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;

import java.util.List;

public final class DependenciesViewSupportsShowInView extends RepresentationViewShowInViewSupport
{
    DependenciesViewSupportsShowInView(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    protected List<Element> getElementsForShowInView(List<Element> elements)
    {
        final List<Element> elementsForShowInView = super.getElementsForShowInView(elements);
        // Zero or several elements give null. With one element, the checks run on an unwrapped
        // local while the returned list still holds the original selection entry; for example, a
        // diff element stays a diff element.
        if (elementsForShowInView.size() == 1)
        {
            Element element = elementsForShowInView.get(0);
            if (element instanceof IDiffElement)
            {
                element = ((IDiffElement)element).getCurrentElement();
                // A diff element with no current element cannot be shown and yields null.
                if (element == null)
                {
                    return null;
                }
            }

            if (element instanceof INamedElementNode)
            {
                element = ((INamedElementNode)element).getNamedElement();
            }

            if (element instanceof ArchitectureFile)
            {
                return null;
            }

            if (element instanceof RepresentationEdge)
            {
                return null;
            }

            if (element instanceof CycleGroup)
            {
                return null;
            }
            return elementsForShowInView;
        }
        return null;
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";

        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem();
            // A system with no components gives no offer, even for an otherwise valid selection.
            if (softwareSystem.getNumberOfComponents() > 0)
            {
                final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);
                if (elementsForShowInView != null)
                {
                    // Unlike the cycle offers, secondaryIdForReuse may be non-null here and is
                    // handed to getNextOrReusedSecondaryId.
                    return new ShowInView(new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true,
                            getNextOrReusedSecondaryId(secondaryIdForReuse)));
                }
            }
        }
        return null;
    }

    @Override
    public PresentationMode getDefaultPresentationMode()
    {
        // This view does not use presentation modes. The assertion flags any call when assertions
        // are enabled; otherwise null is returned.
        assert false : "presentation mode not supported";
        return null;
    }
}
