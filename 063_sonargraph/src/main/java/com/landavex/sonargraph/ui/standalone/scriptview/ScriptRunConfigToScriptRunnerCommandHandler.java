/*
 * Abstract handler for script-runner commands that act on the current selection.
 * internalCanExecute enables the command only when the selection is non-empty and a software
 * system is open. It then lets the subclass decide through mayBeExecuted, passing the system's
 * Groovy extension. The framework calls execute with the active selection; execute asks the
 * subclass for a command and runs it through the user interface adapter. The context menu
 * contributor shows the entry for every view and selection.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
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

public abstract class ScriptRunConfigToScriptRunnerCommandHandler extends SelectionBasedCommandHandler
{
    /**
     * Called only with a non-empty selection while a software system is open, and its result is
     * the handler's enablement.
     */
    protected abstract boolean mayBeExecuted(IGroovyProvider groovyProvider, List<Element> selected);

    protected abstract Command createCommand(ISoftwareSystemProvider provider, List<Element> selected);

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                return true;
            }
        };
    }

    @Override
    public final boolean internalCanExecute(IEclipseContext eclipseContext, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";

        // The && stops early, so the provider's software system is fetched only when the selection
        // has elements and the opened-system state is set.
        if (!selection.isEmpty() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            return mayBeExecuted(WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(IGroovyProvider.class),
                    selection.getElements());
        }
        return false;
    }

    @Execute
    public final void execute(@Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        // An empty selection is a precondition here, which matches the check made in
        // internalCanExecute.
        assert !selection.isEmpty() : "selection is empty";

        UserInterfaceAdapter.getInstance().run(createCommand(WorkbenchRegistry.getInstance().getProvider(), selection.getElements()));
    }
}
