/*
 * Enables and runs an "extend focus" menu command for a drawable slave view. Enablement needs a
 * selection from a DrawableSlaveView whose view id matches getSupportedViewId. It then asks the
 * opened software system's node-and-edge representation provider which nodes the selected elements
 * could add, and an empty answer disables the entry. execute hands the selected elements to the
 * view together with the subclass's onlyVisible flag.
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.representation.INodeAndEdgeRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import jakarta.inject.Named;

import java.util.Collections;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;

public abstract class ExtendFocusHandler extends FocusBasedHandlerWithMenuEntry
{
    /**
     * Returns the representation nodes the provider reports for the given elements. When no
     * software system is open there is no provider to ask, so the result is empty and the command
     * stays disabled.
     */
    private List<RepresentationNode> getElementsToExtendFocus(List<Element> elements)
    {
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final INodeAndEdgeRepresentationProvider provider = WorkbenchRegistry.getInstance()
                    .getProvider().getSoftwareSystem().getExtension(INodeAndEdgeRepresentationProvider.class);

            return provider.isExtendFocusPossible(elements);
        }
        return Collections.emptyList();
    }

    @Override
    protected final boolean internalCanExecute(IEclipseContext context, MMenuItem toolItem, WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";
        IWorkbenchView view = selection.getWorkbenchView();
        // There are two gates. The selection must come from a DrawableSlaveView with the supported
        // id, and the provider must return at least one node. If either fails, the result is
        // false.
        return (view instanceof DrawableSlaveView && view.getViewId() == getSupportedViewId())
                ? !getElementsToExtendFocus(selection.getElements()).isEmpty()
                : false;
    }

    @Execute
    public final void execute(@Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection, MPart part)
    {
        assert selection != null && !selection.isEmpty() : "Parameter 'selection' of method 'execute' must not be empty";
        final DrawableSlaveView view = RcpUtility.getWorkbenchView(part, DrawableSlaveView.class);
        assert view != null : "'view' of method 'execute' must not be null";
        // onlyVisible is passed through unchanged, so each subclass fixes this flag for the view's
        // extendFocus call.
        view.extendFocus(selection.getElements(), onlyVisible());
    }

    protected abstract boolean onlyVisible();
}
