/*
 * Enables and runs a focus command for a drawable slave view. internalCanExecute accepts only a
 * DrawableSlaveView whose view id equals getSupportedViewId(), that is ready, and that either has
 * a node selected or supports dependency-type focus. execute reads the current focus state from
 * the view's underlying representation, builds dialog flags from the view's capabilities and opens
 * a FocusDialog. Only an OK result applies the chosen focus to the view and refreshes UI elements.
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.core.model.representation.FocusProperties;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.FocusDialog;
import com.landavex.sonargraph.ui.swt.base.workbench.FocusDialog.FocusDialogProperty;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.EnumSet;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.jface.window.Window;

public abstract class AdvancedFocusHandler extends FocusBasedHandlerWithMenuEntry
{
    @Override
    protected boolean internalCanExecute(IEclipseContext eclipseContext, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";

        IWorkbenchView iView = selection.getWorkbenchView();

        // Both conditions must hold: a DrawableSlaveView with a different view id gives false, and
        // so does any other kind of view.
        if (iView instanceof DrawableSlaveView && iView.getViewId() == getSupportedViewId())
        {
            DrawableSlaveView view = (DrawableSlaveView) iView;
            // A view with no node selected still qualifies if it supports dependency-type focus;
            // execute marks that case with IS_SELECTION_EMPTY.
            if (view.isReady() && (view.atLeastOneNodeSelected() || view.supportsDependencyTypeFocus()))
            {
                return true;
            }
            return false;
        }
        return false;
    }

    @Execute
    public final void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        
        DrawableSlaveView view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);
        assert view != null : "'view' of method 'canExecute' must not be null";
        final DrawableWidget drawableWidget = view.getDrawableWidget();
        assert drawableWidget != null : "Parameter 'drawableWidget' of method 'execute' must not be null";
        
        final NodeAndEdgeRepresentation representation = drawableWidget.getUnderlyingRepresentation();
        assert representation != null : "'representation' of method 'execute' must not be null";
        
        // Captures the current focus mode, representation properties and edge dependency types,
        // which the dialog receives as its starting values.
        final FocusProperties previousProperties = new FocusProperties(representation.getFocusMode(),
                representation.getRepresentationProperties(), representation.getParserDependencyTypesForEdges());
        // SUPPORTS_SELECTION_TYPE is always set, and the other flags are added per view
        // capability. For example, a view with no node selected that supports dependency types
        // gets SUPPORTS_SELECTION_TYPE, IS_SELECTION_EMPTY and SUPPORTS_DEPENDENCY_TYPES.
        final EnumSet<FocusDialogProperty> dialogProperties = EnumSet.of(FocusDialogProperty.SUPPORTS_SELECTION_TYPE);
        if (!view.atLeastOneNodeSelected())
        {
            dialogProperties.add(FocusDialogProperty.IS_SELECTION_EMPTY);
        }
        if (view.supportsDependencyTypeFocus())
        {
            dialogProperties.add(FocusDialogProperty.SUPPORTS_DEPENDENCY_TYPES);
        }
        if (view.enableFocusTransitively())
        {
            dialogProperties.add(FocusDialogProperty.SUPPORTS_TRANSITIVE);
        }
        if (view.enableFocusWithOnlyInternal())
        {
            dialogProperties.add(FocusDialogProperty.SUPPORTS_ONLY_INTERNAL);
        }

        final FocusDialog dialog = new FocusDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), previousProperties,
                dialogProperties);

        // Open the Dialog
        if (dialog.open() == Window.OK)
        {
            // The refresh follows the focus change so UI elements reflect the new state; a
            // cancelled dialog changes nothing.
            view.focus(dialog.getSelectionType(), dialog.getFocusProperties());
            WorkbenchRegistry.getInstance().refreshUIElements();
        }
    }
}
