/*
 * Template base class for command handlers that work on the current element selection and an
 * architecture check. The context menu entry is always offered, and enablement is decided in
 * internalCanExecute. That method rejects an empty selection or a closed software system before
 * asking the subclass's mayBeExecuted hook. Execution passes the selection to the subclass's
 * createCommand and runs the result through the user interface adapter. The public methods are
 * final, so subclasses customize only the two hooks.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.element.Element;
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

public abstract class ArchitectureFileToArchitectureCheckCommandHandler extends SelectionBasedCommandHandler
{
    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                // The menu entry is always visible, and internalCanExecute alone decides whether
                // it is enabled.
                return true;
            }
        };
    }

    /**
     * Called only with a non-empty selection while a software system is open.
     */
    protected abstract boolean mayBeExecuted(IArchitectureProvider architectureProvider, List<Element> selected);

    @Override
    public final boolean internalCanExecute(IEclipseContext eclipseContext, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";
        // This guard must come first, because the line below reads the open software system and
        // its architecture provider with no null checks.
        if (selection.isEmpty() || !WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            return false;
        }
        // For example, a one-element selection with a system open reaches the subclass hook, while
        // an empty selection returns false at once.
        return mayBeExecuted(WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(IArchitectureProvider.class),
                selection.getElements());
    }

    protected abstract Command createCommand(ISoftwareSystemProvider provider, List<Element> selected);

    @Execute
    public final void execute(@Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert !selection.isEmpty() : "selection is empty";
        // This relies on the framework calling execute only after internalCanExecute allowed it,
        // so the selection is non-empty here.
        UserInterfaceAdapter.getInstance().run(createCommand(WorkbenchRegistry.getInstance().getProvider(), selection.getElements()));
    }
}
