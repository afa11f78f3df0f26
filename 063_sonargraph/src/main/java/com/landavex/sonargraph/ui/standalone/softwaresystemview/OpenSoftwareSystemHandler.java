/*
 * Lets the user pick a system directory and opens it by running an OpenSoftwareSystemCommand. Two
 * option states are read once, when the handler starts: whether to refresh after opening, and
 * whether to also load the last snapshot. An anonymous OpenInteraction shows a DirectoryDialog on
 * request and writes the chosen location into the open data, adding the READ_SNAPSHOT flag when
 * the snapshot option is on. The dialog folder is kept in the provider under "OpenSystem". When
 * the command completes, finishExecute runs before the default result handling.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AbstractOpenCommand;
import com.landavex.sonargraph.core.command.system.OpenSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.DirectoryDialog;

public final class OpenSoftwareSystemHandler extends OpenHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.OPEN_SOFTWARE_SYSTEM;
    }

    @Execute
    public void execute(final IEclipseContext eclipseContext)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'execute' must not be null";

        // Both option states are captured here and used later by the callback and the command.
        // Toggling either option while the dialog is open has no effect on this run.
        final boolean performRefresh = RefreshSoftwareSystemOnOpenHandler.isActive();
        final boolean loadLastSnapshot = LoadLastSnapshotOnOpenHandler.isActive();
        final OpenSoftwareSystemCommand cmd = new OpenSoftwareSystemCommand(WorkbenchRegistry.getInstance().getProvider(), new OpenInteraction()
        {
            @Override
            public boolean collectOpenData(final AbstractOpenCommand.OpenData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                // The dialog runs inside a RunnableWithResult handed to UserInterfaceAdapter, and
                // its path is read back through getResult.
                final RunnableWithResult<String> result = new RunnableWithResult<String>()
                {
                    @Override
                    public void run()
                    {
                        final DirectoryDialog directoryDialog = new DirectoryDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell());
                        directoryDialog.setText("Sonargraph - Open Sonargraph System Directory");
                        directoryDialog
                                .setMessage("Choose a Sonargraph system directory (i.e. a directory with suffix '.sonargraph' containing a 'system.sonargraph' file)");
                        // Starts the dialog in the folder remembered under "OpenSystem".
                        directoryDialog.setFilterPath(WorkbenchRegistry.getInstance().getProvider().getLocation("OpenSystem"));
                        // SWT's DirectoryDialog.open returns null when the user cancels.
                        setResult(directoryDialog.open());

                        // The browsed folder is saved whether or not a directory was chosen.
                        WorkbenchRegistry.getInstance().getProvider().setLocation("OpenSystem", directoryDialog.getFilterPath());
                    }
                };

                UserInterfaceAdapter.getInstance().displayUiElementWithResult(result);
                final String filePath = result.getResult();

                // Null (cancelled) or an empty path returns false without touching the data, so no
                // flags or location are set.
                if (filePath == null || filePath.isEmpty())
                {
                    return false;
                }
                else
                {
                    if (loadLastSnapshot)
                    {
                        // READ_SNAPSHOT is added only on a real selection and only when the "load
                        // last snapshot" option was active at start.
                        data.addFlags(new ISoftwareSystemProvider.OpenOption[] { ISoftwareSystemProvider.OpenOption.READ_SNAPSHOT });
                    }
                    data.setLocation(new TFile(filePath));
                    return true;
                }
            }
        }, performRefresh);

        UserInterfaceAdapter.getInstance().run(cmd, new CommandResultConsumer()
        {
            @Override
            public void consume(final CommandException e)
            {
                // The handler's cleanup runs before the inherited exception handling, as in the
                // snapshot handler.
                finishExecute(eclipseContext);
                super.consume(e);
            }
        });
    }
}
