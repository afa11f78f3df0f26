/*
 * Supplies the shared enablement and execution path for context-menu commands that act on selected
 * elements of an opened software system's diff. internalCanExecute checks that the selection is
 * non-empty and a software system is open. It then fetches that system's ISystemDiffProvider
 * extension and lets the subclass decide through mayBeExecuted. execute asks the subclass to build
 * a Command from the registry's current provider and the selected elements, and hands it to the
 * UserInterfaceAdapter to run.
 */
package com.landavex.sonargraph.ui.standalone.diffview.baseline;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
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

abstract class AbstractBaselineActivationCommandHandler extends SelectionBasedCommandHandler
{
    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        // The contributor shows the item for every view and selection; whether the command can
        // actually run is left to internalCanExecute.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                return true;
            }
        };
    }

    /**
     * Subclass hook for enablement; it is called only after the selection was found non-empty and
     * a system open, and it receives that system's diff extension.
     */
    protected abstract boolean mayBeExecuted(ISystemDiffProvider systemDiffProvider, List<Element> selected);

    @Override
    public final boolean internalCanExecute(IEclipseContext eclipseContext, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";

        // Both guards come first because the next line reaches the diff provider through the open
        // software system. With an empty selection or no system open, the command is disabled
        // without consulting the subclass.
        if (!selection.isEmpty() && WorkbenchRegistry.getInstance().hasState(new WorkbenchState[]
        { WorkbenchState.SOFTWARE_SYSTEM_OPENED }))
        {
            final ISystemDiffProvider systemDiffProvider = (ISystemDiffProvider) WorkbenchRegistry.getInstance().getProvider()
                    .getSoftwareSystem().getExtension(ISystemDiffProvider.class);

            return mayBeExecuted(systemDiffProvider, selection.getElements());
        }

        return false;
    }

    /**
     * Builds the command to run from the registry's current provider and the selected elements.
     */
    protected abstract Command createCommand(ISoftwareSystemProvider provider, List<Element> elements);

    @Execute
    public final void execute(@Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert !selection.isEmpty() : "selection is empty";
        UserInterfaceAdapter.getInstance().run(createCommand(WorkbenchRegistry.getInstance().getProvider(), selection.getElements()));
    }
}
