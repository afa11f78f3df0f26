/*
 * Opens a software system from a snapshot file picked from the recently used list. execute checks
 * the injected path and calls performOpen. performOpen builds a LoadSnapshotCommand whose
 * interaction supplies the location, uses a dialog to ask whether to open read-only or to extract
 * and attach, and confirms file replacement. The command runs through the user interface adapter,
 * and its result consumer notifies the software system view before the default result handling
 * runs.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AbstractOpenCommand;
import com.landavex.sonargraph.core.command.system.LoadSnapshotCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import jakarta.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;

public final class OpenRecentlyUsedSoftwareSystemFromSnapshotHandler extends OpenHandler
{
    public static final String COMMAND_ID = "com.landavex.sonargraph.standalone.command.recentlyUsedOpenSoftwareSystemFromSnapshot";
    /**
     * Derived from the command id, so it equals COMMAND_ID followed by ".fileParam"; execute
     * receives the path under this name.
     */
    public static final String PARAM_ID_FILE_NAME = COMMAND_ID + ".fileParam";

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.OPEN_SOFTWARE_SYSTEM_FROM_SNAPSHOT;
    }

    /**
     * Package-private and static, so other classes in this package can start the same open without
     * a handler instance; the context must be non-null and the path non-empty.
     */
    static void performOpen(IEclipseContext eclipseContext, String filePath)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'performOpen' must not be null";
        assert filePath != null && filePath.length() > 0 : "Parameter 'filePath' of method 'execute' must not be empty";

        final var cmd = new LoadSnapshotCommand(WorkbenchRegistry.getInstance().getProvider(), new OpenInteraction()
        {
            @Override
            public boolean collectOpenData(AbstractOpenCommand.OpenData data)
            {
                assert data != null : "Parameter 'data' of method 'collectOpenData' must not be null";
                // The location is built directly from the given path string; returning true lets
                // the command continue.
                data.setLocation(new TFile(filePath));
                return true;
            }

            @Override
            public boolean confirmOpenSnapshotAttached(AbstractOpenCommand.OpenSnapshotData data)
            {
                assert data != null : "Parameter 'data' of method 'confirmOpenSnapshotAttached' must not be null";
                // The dialog is created and opened inside this runnable, which is handed to
                // displayUiElementWithResult; the Boolean it sets is read back after that call
                // returns.
                final RunnableWithResult<Boolean> result = new RunnableWithResult<>()
                {
                    @Override
                    public void run()
                    {
                        final var dialog = new OpenSnapshotInAttachedModeDialog(
                                WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), data.getDefaultTargetDirectory());

                        final int retCode = dialog.open();
                        // OK sets the target directory and answers true: a chosen directory in
                        // attached mode, or null when read-only was selected last. Cancel answers
                        // false and leaves the target directory unset.
                        if (retCode == org.eclipse.jface.window.Window.OK)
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
                return result.getResult();
            }

            @Override
            public boolean confirmFileReplaceInOpenSnapshotAttached(String question)
            {
                assert question != null && question.length() > 0 : "Parameter 'question' of method 'confirmTargetSystemDirectoryReplaceInOpenSnapshotAttached' must not be empty";

                // Only a CONFIRMED answer allows replacing files; any other feedback returns
                // false.
                final UserInterfaceAdapter.Feedback userInput = UserInterfaceAdapter.getInstance().question(question, false);
                if (userInput == UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return true;
                }
                return false;
            }
        });

        UserInterfaceAdapter.getInstance().run(cmd, new CommandResultConsumer()
        {
            @Override
            public void consume(CommandException exception)
            {
                // The view is notified first, and only then does the default consumer handling
                // receive the exception argument.
                OpenRecentlyUsedSoftwareSystemFromSnapshotHandler.finishExecute(eclipseContext);
                super.consume(exception);
            }
        });

    }

    /**
     * The file path is injected by name from the command parameter PARAM_ID_FILE_NAME.
     */
    @Execute
    public void execute(IEclipseContext eclipseContext, @Named(PARAM_ID_FILE_NAME) String filePath)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'execute' must not be null";
        assert filePath != null && filePath.length() > 0 : "Parameter 'filePath' of method 'execute' must not be empty";
        performOpen(eclipseContext, filePath);
    }
}
