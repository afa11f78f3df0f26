/*
 * Enables and runs a "remove from focus" menu command for a drawable slave view. Enablement needs
 * a selection from a DrawableSlaveView with the supported view id. The view's widget supplies the
 * current main nodes of its underlying representation. The opened software system's provider is
 * then asked which of the selected elements could be removed given those nodes. execute forwards
 * the selected elements to the view's removeFromFocus.
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.INodeAndEdgeRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import jakarta.inject.Named;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;

public abstract class RemoveFromFocusHandler extends FocusBasedHandlerWithMenuEntry
{

    /**
     * Unlike the extend case, the provider needs the set of current main nodes as well as the
     * selection. Without an opened software system the answer is an empty list.
     */
    private List<RepresentationNode> getElementsToRemoveFromFocus(Set<NamedElement> currentMainNodes, List<Element> elements)
    {
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final INodeAndEdgeRepresentationProvider provider = WorkbenchRegistry.getInstance()
                    .getProvider().getSoftwareSystem().getExtension(INodeAndEdgeRepresentationProvider.class);

            return provider.isRemoveFromFocusPossible(currentMainNodes, elements);
        }
        return Collections.emptyList();
    }

    @Override
    protected final boolean internalCanExecute(IEclipseContext context, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";
        IWorkbenchView view = selection.getWorkbenchView();
        // Only a DrawableSlaveView has a drawable widget, so the cast below relies on this
        // instanceof test. A view of another type or id disables the entry.
        if (view instanceof DrawableSlaveView && view.getViewId() == getSupportedViewId())
        {
            final DrawableSlaveView slaveView = (DrawableSlaveView) view;
            final DrawableWidget drawableWidget = slaveView.getDrawableWidget();
            assert drawableWidget != null : "Parameter 'drawableWidget' of method 'internalCanExecute' must not be null";
            // The main nodes are read fresh on each check, so enablement follows the
            // representation the widget currently shows.
            final NodeAndEdgeRepresentation underlyingRepresentation = drawableWidget.getUnderlyingRepresentation();
            return !getElementsToRemoveFromFocus(underlyingRepresentation.getMainNodes(), selection.getElements()).isEmpty();
        }
        return false;
    }

    @Execute
    public final void execute(@Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection, MPart part)
    {
        assert selection != null && !selection.isEmpty() : "Parameter 'selection' of method 'execute' must not be empty";
        final DrawableSlaveView view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);
        assert view != null : "'view' of method 'execute' must not be null";
        // No flag is passed here, in contrast to extendFocus; which nodes are removed is left to
        // the view.
        view.removeFromFocus(selection.getElements());
    }
}
