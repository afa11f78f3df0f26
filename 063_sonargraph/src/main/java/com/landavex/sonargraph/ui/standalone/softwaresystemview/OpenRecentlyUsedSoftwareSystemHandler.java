/*
 * Opens a software system file picked from the recently used list. performOpen reads the
 * refresh-on-open and load-last-snapshot toggles once. It then builds an OpenSoftwareSystemCommand
 * whose interaction may ask before closing the current system and adds the read-snapshot flag when
 * that toggle is set. It runs the command and notifies the software system view when the result
 * arrives. execute always asks before closing; other callers in the package pass their own
 * askToCloseCurrentSystem.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AbstractOpenCommand;
import com.landavex.sonargraph.core.command.system.OpenSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import jakarta.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;

public final class OpenRecentlyUsedSoftwareSystemHandler extends OpenHandler
{
    public static final String COMMAND_ID = "com.landavex.sonargraph.standalone.command.recentlyUsedOpenSoftwareSystem";
    public static final String PARAM_ID_FILE_NAME = COMMAND_ID + ".fileParam";

    @Override
    public final ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.OPEN_SOFTWARE_SYSTEM;
    }

    static void performOpen(IEclipseContext eclipseContext, TFile file, boolean askToCloseCurrentSystem)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'performOpen' must not be null";
        assert file != null : "Parameter 'file' of method 'performOpen' must not be null";

        // Both toggles are captured at call time, so later changes do not affect this open;
        // performRefresh goes to the command constructor, while loadLastSnapshot is read in
        // collectOpenData.
        boolean performRefresh = RefreshSoftwareSystemOnOpenHandler.isActive();
        boolean loadLastSnapshot = LoadLastSnapshotOnOpenHandler.isActive();

        final var cmd = new OpenSoftwareSystemCommand(WorkbenchRegistry.getInstance().getProvider(), new OpenInteraction()
        {
            @Override
            public boolean closeSoftwareSystem()
            {
                // With askToCloseCurrentSystem false, closing is allowed without a question; with
                // true, only a CONFIRMED answer returns true and any other answer returns false.
                if (askToCloseCurrentSystem)
                {
                    final UserInterfaceAdapter.Feedback userInput = UserInterfaceAdapter.getInstance().question("Close current system?", false);
                    if (userInput == UserInterfaceAdapter.Feedback.CONFIRMED)
                    {
                        return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public boolean collectOpenData(AbstractOpenCommand.OpenData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                if (loadLastSnapshot)
                {
                    // Adds READ_SNAPSHOT before the location is set; without the toggle, no flag
                    // is added here.
                    data.addFlags(ISoftwareSystemProvider.OpenOption.READ_SNAPSHOT);
                }
                data.setLocation(file);
                return true;
            }
        }, performRefresh);

        UserInterfaceAdapter.getInstance().run(cmd, new CommandResultConsumer()
        {
            @Override
            public void consume(CommandException exception)
            {
                // The view is notified before the default consumer handling receives the exception
                // argument.
                OpenRecentlyUsedSoftwareSystemHandler.finishExecute(eclipseContext);
                super.consume(exception);
            }
        });
    }

    @Execute
    public void execute(IEclipseContext eclipseContext, @Named(PARAM_ID_FILE_NAME) String filePath)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'execute' must not be null";
        assert filePath != null && filePath.length() > 0 : "Parameter 'filePath' of method 'execute' must not be empty";
        // Wraps the injected path in a TFile and always asks before closing the current system.
        performOpen(eclipseContext, new TFile(filePath), true);
    }
}
