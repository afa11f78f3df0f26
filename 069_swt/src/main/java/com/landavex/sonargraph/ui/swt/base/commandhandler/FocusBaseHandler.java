/*
 * Enables and runs a command that refocuses a drawable slave view on its currently selected nodes.
 * Enablement requires a matching view type and id, a ready view, and at least one selected node as
 * reported by the view. Execution reads the representation behind the view's drawable widget. It
 * builds focus properties from the subclass's focus mode plus that representation's current
 * properties and parser dependency edge types. It passes them to the view together with the
 * SELECTED selection type.
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.FocusProperties;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public abstract class FocusBaseHandler extends FocusBasedHandlerWithMenuEntry
{
    @Override
    protected boolean internalCanExecute(IEclipseContext context, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        final IWorkbenchView workbenchView = selection.getWorkbenchView();

        if (workbenchView instanceof DrawableSlaveView && workbenchView.getViewId() == getSupportedViewId())
        {
            final DrawableSlaveView view = (DrawableSlaveView) workbenchView;
            // Holds the result of atLeastOneNodeSelected(), so true means one or more nodes are
            // selected.
            boolean atLeastOneNodeUnselected = view.atLeastOneNodeSelected();
            // Both readiness and selection must hold; any non-matching view falls through to false
            // below.
            return view.isReady() && atLeastOneNodeUnselected;
        }
        return false;
    }

    @Execute
    public final void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        final DrawableSlaveView view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);
        assert view != null : "'view' of method 'execute' must not be null";

        final DrawableWidget drawableWidget = view.getDrawableWidget();
        assert drawableWidget != null : "Parameter 'drawableWidget' of method 'execute' must not be null";
        final NodeAndEdgeRepresentation representation = drawableWidget.getUnderlyingRepresentation();
        assert representation != null : "'representation' of method 'execute' must not be null";

        // The representation's current properties and edge types are carried into the new focus,
        // so only the mode, supplied by getFocusMode(), differs.
        final FocusProperties previousProperties = new FocusProperties(getFocusMode(), representation.getRepresentationProperties(),
                representation.getParserDependencyTypesForEdges());
        view.focus(DrawableSlaveView.FocusSelectionType.SELECTED, previousProperties);
    }

    protected abstract FocusMode getFocusMode();
}
