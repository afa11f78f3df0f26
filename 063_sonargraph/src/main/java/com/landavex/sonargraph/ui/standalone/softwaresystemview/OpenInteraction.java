/*
 * Shared user-interaction callbacks for open commands. Open and save results are handed to the
 * user interface adapter. When changed external files force a save, the user is informed and the
 * save is always accepted. Subclasses supply the remaining callbacks, such as collectOpenData.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.AbstractOpenCommand;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

public abstract class OpenInteraction extends CloseCommandInteraction implements AbstractOpenCommand.IOpenInteraction
{
    public OpenInteraction()
    {
        super(true);
    }

    @Override
    public final void processOpenResult(OperationResult result)
    {
        UserInterfaceAdapter.getInstance().process(result);
    }

    @Override
    public final boolean confirmSystemSaveDueToExternalFileChangesOnOpen(boolean hasUndoHistory)
    {
        final var message = "External files that the workspace depends on have been changed. The software system needs to be saved.";
        UserInterfaceAdapter.getInstance().information("Save Required", message);
        // Always returns true after the information dialog, so the user cannot decline the save;
        // hasUndoHistory is not consulted.
        return true;
    }

    @Override
    public final void processSaveResultDueToExternalFileChangesOnOpen(OperationResult saveResult)
    {
        UserInterfaceAdapter.getInstance().process(saveResult);
    }
}
