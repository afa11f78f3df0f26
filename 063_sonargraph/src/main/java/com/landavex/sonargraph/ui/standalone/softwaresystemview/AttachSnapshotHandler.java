/*
 * Provides the menu handler that attaches a snapshot file to the open software system. The handler
 * is enabled only when a software system is opened and in SYSTEM mode. On execute it builds an
 * AttachSnapshotCommand from the workbench provider and a new Interaction, then runs it through
 * UserInterfaceAdapter. The command calls back into the Interaction to pick a file, to ask yes/no
 * questions and to show the outcome. The file dialog's folder is stored under the "AttachSnapshot"
 * location key, so the next attach opens in the folder used last.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AttachSnapshotCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.ISnapshotProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public final class AttachSnapshotHandler extends SnapshotRelatedHandler
{
    /**
     * Callbacks the AttachSnapshotCommand uses to talk to the user; save-related behaviour is
     * inherited from SaveCommandInteraction, constructed with true.
     */
    static final class Interaction extends SaveCommandInteraction implements AttachSnapshotCommand.IAttachSnapshotInteraction
    {
        Interaction()
        {
            super(true);
        }

        /**
         * Shows the file dialog through the adapter and reads the path the runnable stored. Only a
         * non-empty path is written into data and reported as true; cancelling gives a null path
         * and therefore false.
         */
        @Override
        public boolean collect(final AttachSnapshotCommand.SnapshotData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            final RunnableWithResult<String> runnable = new RunnableWithResult<String>()
            {
                @Override
                public void run()
                {
                    final FileDialog dialog = new FileDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), SWT.OPEN);
                    // The offered extensions come from the open system's snapshot provider
                    // extension, so only file types that provider accepts are listed.
                    final List<String> extensions = WorkbenchRegistry.getInstance().getSoftwareSystem()
                            .getExtension(ISnapshotProvider.class).getPossibleSnapshotExtensions();
                    dialog.setFilterExtensions(extensions.toArray(new String[extensions.size()]));
                    dialog.setFilterPath(WorkbenchRegistry.getInstance().getProvider().getLocation("AttachSnapshot"));
                    // FileDialog.open blocks until the dialog closes and returns null on cancel.
                    setResult(dialog.open());
                    // The folder is saved even when the dialog was cancelled, so browsing alone
                    // updates the remembered location.
                    WorkbenchRegistry.getInstance().getProvider().setLocation("AttachSnapshot", dialog.getFilterPath());
                }
            };

            UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
            final String filePath = runnable.getResult();

            if (filePath != null && !filePath.isEmpty())
            {
                data.setFilePath(filePath);
                return true;
            }
            return false;
        }

        @Override
        public boolean confirm(final String message)
        {
            assert message != null && message.length() > 0 : "Parameter 'message' of method 'confirm' must not be empty";
            // Only an explicit CONFIRMED answer counts as yes; any other feedback is treated as
            // no.
            if (UserInterfaceAdapter.getInstance().question(message, false) == UserInterfaceAdapter.Feedback.CONFIRMED)
            {
                return true;
            }
            return false;
        }

        @Override
        public void processAttachResult(final OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'processAttachResult' must not be null";
            // The adapter presents the result of the attach operation.
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.ATTACH_SNAPSHOT;
    }

    @Override
    @CanExecute
    public boolean canExecute(@Optional final MMenuItem menuItem)
    {
        // Three conditions must all hold: the handler is available for the menu item, a system is
        // opened, and the system is in SYSTEM mode. Any other mode disables the command.
        if (isAvailable(menuItem) && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            if (WorkbenchRegistry.getInstance().getSoftwareSystem().getMode() == SoftwareSystemMode.SYSTEM)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    @Execute
    public void execute()
    {
        assert WorkbenchRegistry.getInstance().getSoftwareSystem() != null : "No system available";
        // A fresh Interaction per execution, so no dialog state carries over between runs.
        UserInterfaceAdapter.getInstance().run(new AttachSnapshotCommand(WorkbenchRegistry.getInstance().getProvider(),
                new Interaction()));
    }
}
