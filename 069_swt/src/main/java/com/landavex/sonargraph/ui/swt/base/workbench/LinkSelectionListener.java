/*
 * Reacts to the active workbench selection so that a master view follows what is selected in a
 * slave view. A single selected element in a slave view is mapped to its link element. That
 * element is offered to every master view id, and the first master view that handles it and does
 * not filter it out is chosen. A LINK navigation state holding that element is stored on the
 * chosen view. When linking is on, that view is created if it has no instance, and the element is
 * revealed in it when it sits in a different container from the slave view.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.Root;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.common.ElementGroup;
import com.landavex.sonargraph.ui.swt.common.IViewContentExclusionFilter;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LinkSelectionListener implements WorkbenchRegistry.ILinkSelectionListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(LinkSelectionListener.class);

    /**
     * An element counts as filtered when it matches either the exclusion filter of the master view
     * support or any content filter registered in the registry for that view id.
     */
    private boolean isFiltered(ViewId viewId, SupportsShowInView supportsShowInView, NamedElement element)
    {
        assert viewId != null : "Parameter 'viewId' of method 'isFiltered' must not be null";
        assert supportsShowInView != null : "Parameter 'supportsShowInView' of method 'isFiltered' must not be null";
        assert element != null : "Parameter 'element' of method 'isFiltered' must not be null";

        final IViewContentExclusionFilter viewContentFilter = supportsShowInView.getFilter();
        if (viewContentFilter != null && viewContentFilter.match(element))
        {
            return true; // Filtered for the master view
        }

        for (IViewContentExclusionFilter nextViewContentFilter : WorkbenchRegistry.getInstance().getViewContentFilters(viewId))
        {
            if (nextViewContentFilter.match(element))
            {
                return true; // Filtered for the given view
            }
        }
        return false;
    }

    /**
     * Injected with the active selection; it is optional, so the method can be called with null
     * when no matching selection is available.
     */
    @Inject
    public final void selectionChanged(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        if (selection == null)
        {
            return;
        }

        final IWorkbenchView workbenchView = selection.getWorkbenchView();
        final MPart partForSelected = workbenchView.getPart();
        // The parent container of the selected part is captured now so it can be compared later
        // with the master view's container.
        final MElementContainer<MUIElement> parentForSelected = partForSelected != null ? partForSelected.getParent() : null;

        final List< ? extends Element> elements = selection.getElements();
        // Only a selection of exactly one element is linked.
        if (elements.size() != 1)
        {
            return; //Cannot determine yet the corresponding master view given this filtered selection
        }

        // Only slave views drive linking; selections in other views are ignored.
        if (!(workbenchView instanceof WorkbenchSlaveView))
        {
            return;
        }

        // The registry instance is checked before use, and linking needs an open software system.
        if (!WorkbenchRegistry.hasInstance() || !WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem())
        {
            return;
        }

        //replace the selected element by the element that needs to be shown in the master view
        NamedElement namedElement = ((WorkbenchSlaveView) workbenchView).getLinkNamedElement(elements.get(0));
        // The link element must exist and reach a Root parent, meaning it belongs to the current
        // system model.
        if (namedElement == null || namedElement.getParent(Root.class) == null)
        {
            return; //We cannot call link on an element which is not part of the current Sonargraph software system model
        }

        // Scans master view ids in enum order; the first one that handles the element and does not
        // filter it out wins.
        IViewId handlingMasterViewId = null;
        for (ViewId nextViewId : ViewId.values())
        {
            if (nextViewId.hasProperty(IViewId.Property.IS_MASTER_VIEW))
            {
                // A null message box is passed; a view id without support is skipped.
                final SupportsShowInView nextSupportsShowInView = nextViewId.getSupportsShowInView(/*messageBox*/null);

                if (nextSupportsShowInView == null)
                {
                    continue;
                }
                else if (nextSupportsShowInView.handlesLinkFor(namedElement) && !isFiltered(nextViewId, nextSupportsShowInView, namedElement))
                {
                    if (handlingMasterViewId == null)
                    {
                        handlingMasterViewId = nextViewId;
                    }
                    else
                    {
                        // A later candidate does not replace the first one; the conflict is only
                        // logged as a warning.
                        LOGGER.warn("'" + nextViewId + "' wants to handle selection - but already handled by '" + handlingMasterViewId
                                + "' - selected: " + namedElement.getName());
                    }
                }
            }
        }

        if (handlingMasterViewId == null)
        {
            return;
        }

        // If the part for the chosen master view cannot be found, nothing further happens.
        final MPart part = workbenchView.getPartService().findPart(handlingMasterViewId.getId());
        if (part != null)
        {
            final MElementContainer<MUIElement> parentForMasterView = part.getParent();

            IWorkbenchView handlingView = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
            // A missing view instance is created only while linking is switched on; otherwise a
            // null view ends processing.
            if (WorkbenchMasterView.link() && handlingView == null)
            {
                //No view is available --> open
                handlingView = RcpUtility.createView(workbenchView.getEclipseContext(), workbenchView.getPartService(), handlingMasterViewId);
            }
            // Only a master view instance receives the navigation state.
            if (handlingView != null && (handlingView instanceof WorkbenchMasterView))
            {
                final WorkbenchMasterView handlingMasterView = (WorkbenchMasterView) handlingView;

                // The LINK navigation state is recorded on the master view even when linking is
                // off, with the element stored as a selection descriptor resolved by that view.
                final NavigationState newViewState = ViewNavigationManager.getInstance().createNavigationState(handlingMasterView.getViewId(),
                        handlingMasterView.getSecondaryId(), NavigationState.Type.LINK);
                newViewState.addElementsInformation(ElementGroup.SELECTION,
                        NavigationState.getDescriptors(Arrays.asList(namedElement), handlingMasterView.getElementResolver()));
                handlingMasterView.setLastStateFromSlaveView(newViewState);
                // Besides the view's own copy, a shared static record notes which master view last
                // received a state from a slave view.
                WorkbenchMasterView.setLastStateFromSlaveViewReceivedFor(handlingMasterView);

                // Only reveal when the master view does not share the container of the selected view
                if (WorkbenchMasterView.link() && parentForSelected != parentForMasterView)
                {
                    final StructuredSelection structuredSelection = new StructuredSelection(namedElement);
                    final MPart handlingMasterViewPart = handlingMasterView.getPart();
                    // A hidden master view is activated first so that the following
                    // select-and-reveal happens in a visible part.
                    if (!handlingMasterView.getPartService().isPartVisible(handlingMasterViewPart))
                    {
                        RcpUtility.activateView(workbenchView.getEclipseContext(), workbenchView.getPartService(), handlingMasterViewId);
                    }
                    handlingMasterView.selectAndReveal(structuredSelection);
                }
            }
        }
    }
}
