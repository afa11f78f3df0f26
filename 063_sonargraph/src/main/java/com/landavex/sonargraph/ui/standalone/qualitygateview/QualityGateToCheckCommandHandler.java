/*
 * Base for handlers that run a command on the selected elements, with subclasses supplying the
 * command and the enablement test. The framework calls internalCanExecute to decide enablement.
 * That method asks the open system's quality gate extension only when the selection is non-empty
 * and a software system is opened. execute then builds the command from the active selection and
 * hands it to UserInterfaceAdapter to run. The context menu shows the item in every case.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.SelectionBasedCommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;

public abstract class QualityGateToCheckCommandHandler extends SelectionBasedCommandHandler
{
    /**
     * Builds the command for the selected elements; it is called only from execute, whose
     * assertion requires a non-empty selection.
     */
    protected abstract Command createCommand(ISoftwareSystemProvider provider, List<Element> selected);

    /**
     * Decides enablement from the quality gate extension; it is called only after the selection
     * was found non-empty and a software system opened, so implementations may assume both.
     */
    protected abstract boolean mayBeExecuted(IQualityGateProvider qualityGateProvider, List<Element> selected);

    /**
     * Receives the active selection by injection and asserts it is non-empty, matching the
     * condition internalCanExecute needs before it can enable the item. The provider passed on
     * comes from WorkbenchRegistry, not from the selection.
     */
    @Execute
    public final void execute(@Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert !selection.isEmpty() : "selection is empty";
        UserInterfaceAdapter.getInstance().run(createCommand(WorkbenchRegistry.getInstance().getProvider(), selection.getElements()));
    }

    @Override
    public final boolean internalCanExecute(IEclipseContext context, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";
        // The opened-system check guards the chain that follows, so the provider's software system
        // and its extension are only read while a system is opened.
        if (!selection.isEmpty() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            return mayBeExecuted(WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(IQualityGateProvider.class),
                    selection.getElements());
        }
        return false;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        // The contributor returns true for every view and selection, so the item is always listed
        // in the context menu.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                return true; // enabled is evaluated by internalCanExecute
            }
        };
    }
}
