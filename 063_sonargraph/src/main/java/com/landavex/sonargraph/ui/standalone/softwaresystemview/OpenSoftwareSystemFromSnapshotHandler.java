/*
 * Lets the user pick a snapshot file and opens it by running a LoadSnapshotCommand. The command
 * calls back into an anonymous OpenInteraction for its input: first the file location, then
 * whether to open in attached mode (and into which target directory), then whether existing files
 * may be replaced. Each dialog is built inside a RunnableWithResult and handed to
 * UserInterfaceAdapter, and its answer is read back afterwards. The file dialog's folder is kept
 * in the provider under the key "LoadSnapshot", so the next dialog starts where the last one
 * ended. When the command completes, finishExecute runs before the default result handling.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AbstractOpenCommand;
import com.landavex.sonargraph.core.command.system.LoadSnapshotCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public final class OpenSoftwareSystemFromSnapshotHandler extends OpenHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.OPEN_SOFTWARE_SYSTEM_FROM_SNAPSHOT;
    }

    @Execute
    public void execute(final IEclipseContext eclipseContext)
    {
        // Relies on the injected context because the completion consumer below passes it to
        // finishExecute.
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'execute' must not be null";

        // The interaction object is the command's only way to ask the user anything, so each
        // callback below must return a decision rather than throw.
        final LoadSnapshotCommand cmd = new LoadSnapshotCommand(WorkbenchRegistry.getInstance().getProvider(), new OpenInteraction()
        {
            @Override
            public boolean collectOpenData(final AbstractOpenCommand.OpenData data)
            {
                assert data != null : "Parameter 'data' of method 'collectOpenData' must not be null";

                // The dialog work is wrapped so UserInterfaceAdapter can run it. The chosen path
                // comes back through setResult and getResult.
                final RunnableWithResult<String> result = new RunnableWithResult<String>()
                {
                    @Override
                    public void run()
                    {
                        final FileDialog fileDialog = new FileDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), SWT.OPEN);
                        fileDialog.setText("Sonargraph - Open Snapshot File");
                        // The list is sized to the number of snapshot extensions, since it gets
                        // exactly one pattern per extension.
                        final List<String> extensions = new ArrayList<>(CoreFileType.SNAPSHOT.getExtensions().length);
                        for (final String next : CoreFileType.SNAPSHOT.getExtensions())
                        {
                            // Each extension gets a leading '*' so the dialog uses it as a
                            // wildcard filter pattern.
                            extensions.add("*" + next);
                        }
                        fileDialog.setFilterExtensions(extensions.toArray(new String[extensions.size()]));
                        // Starts the dialog in the folder stored under "LoadSnapshot" by an
                        // earlier run.
                        fileDialog.setFilterPath(WorkbenchRegistry.getInstance().getProvider().getLocation("LoadSnapshot"));
                        // SWT's FileDialog.open blocks until the dialog closes and returns null
                        // when the user cancels.
                        setResult(fileDialog.open());

                        // Stores the folder even when the user cancelled, so the next dialog
                        // reopens where the user last browsed.
                        WorkbenchRegistry.getInstance().getProvider().setLocation("LoadSnapshot", fileDialog.getFilterPath());
                    }
                };

                UserInterfaceAdapter.getInstance().displayUiElementWithResult(result);
                // Reading the result only works because displayUiElementWithResult has run the
                // runnable by this point.
                final String filePath = result.getResult();

                // A cancelled or empty choice returns false and leaves the location unset.
                if (filePath == null || filePath.isEmpty())
                {
                    return false;
                }
                else
                {
                    // The path is wrapped in a TrueZIP TFile, which can also address entries
                    // inside archive files.
                    data.setLocation(new TFile(filePath));
                    return true;
                }
            }

            @Override
            public boolean confirmOpenSnapshotAttached(final AbstractOpenCommand.OpenSnapshotData data)
            {
                assert data != null : "Parameter 'data' of method 'confirmOpenSnapshotAttached' must not be null";

                // The attached-mode dialog is shown with the default target directory from the
                // data, which the user may change.
                final RunnableWithResult<Boolean> result = new RunnableWithResult<Boolean>()
                {
                    @Override
                    public void run()
                    {
                        final OpenSnapshotInAttachedModeDialog dialog = new OpenSnapshotInAttachedModeDialog(WorkbenchRegistry.getInstance()
                                .getMainApplicationWindowShell(), data.getDefaultTargetDirectory());

                        // The target directory is copied into the data only when the user presses
                        // OK. On cancel the data keeps its previous target.
                        if (dialog.open() == Window.OK)
                        {
                            data.setTargetDirectory(dialog.getTargetDirectory());
                            setResult(Boolean.TRUE);
                        }
                        else
                        {
                            setResult(Boolean.FALSE);
                        }
                    }
                };

                UserInterfaceAdapter.getInstance().displayUiElementWithResult(result);
                // Both branches of run set either TRUE or FALSE, so unboxing here always sees a
                // value.
                return result.getResult().booleanValue();
            }

            @Override
            public boolean confirmFileReplaceInOpenSnapshotAttached(final String question)
            {
                // The assertion message names a different method than this one. The check itself
                // requires a non-empty question.
                assert question != null && question.length() > 0 : "Parameter 'question' of method 'confirmTargetSystemDirectoryReplaceInOpenSnapshotAttached' must not be empty";

                final UserInterfaceAdapter.Feedback feedback = UserInterfaceAdapter.getInstance().question(question, false);
                // Only an explicit CONFIRMED allows the replacement. Every other feedback value
                // counts as a refusal.
                if (feedback == UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return true;
                }
                return false;
            }
        });

        // The command runs through UserInterfaceAdapter, and the consumer is called with the
        // command's outcome.
        UserInterfaceAdapter.getInstance().run(cmd, new CommandResultConsumer()
        {
            @Override
            public void consume(final CommandException e)
            {
                // finishExecute runs before the inherited handling of the exception, so the
                // handler's cleanup happens even if that handling reports an error.
                finishExecute(eclipseContext);
                super.consume(e);
            }
        });
    }
}
