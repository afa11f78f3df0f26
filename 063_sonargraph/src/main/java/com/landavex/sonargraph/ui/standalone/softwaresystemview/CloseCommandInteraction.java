/*
 * Supplies the user-facing side of closing a software system: a close confirmation, a dialog for
 * the data of extracted and attached systems, a snapshot-update confirmation and reporting of the
 * close outcome. Every prompt and report goes through the UserInterfaceAdapter singleton. Save
 * behaviour comes from SaveCommandInteraction, which receives allowCancel.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.CloseSoftwareSystemCommand;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.jface.window.Window;

public class CloseCommandInteraction extends SaveCommandInteraction implements CloseSoftwareSystemCommand.ICloseInteraction
{
    public CloseCommandInteraction(final boolean allowCancel)
    {
        super(allowCancel);
    }

    /**
     * Always lets the operation go on after a failure, without asking the user.
     */
    @Override
    protected boolean askToProceedInCaseOfFailure()
    {
        return true;
    }

    @Override
    public boolean closeSoftwareSystem()
    {
        // Only CONFIRMED feedback closes the system; any other answer returns false.
        if (UserInterfaceAdapter.getInstance().question("Close current system?", false) == UserInterfaceAdapter.Feedback.CONFIRMED)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean collectCloseExtractedAndAttachedSystemData(final CloseSoftwareSystemCommand.CloseExtractedAndAttachedSystemData data)
    {
        assert data != null : "Parameter 'data' of method 'collectCloseExtractedAndAttachedSystenData' must not be null";

        // The dialog runs inside a RunnableWithResult so displayUiElement can show it, and its
        // answer is carried back as the result.
        final RunnableWithResult<Boolean> result = new RunnableWithResult<Boolean>()
        {
            @Override
            public void run()
            {
                final CloseExtractedAndAttachedSystemDialog dialog = new CloseExtractedAndAttachedSystemDialog(
                        WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), data);
                // Only Window.OK counts as acceptance; any other return code, such as
                // Window.CANCEL, stores FALSE.
                if (dialog.open() == Window.OK)
                {
                    setResult(Boolean.TRUE);
                }
                else
                {
                    setResult(Boolean.FALSE);
                }
            }
        };

        UserInterfaceAdapter.getInstance().displayUiElement(result);
        // Reads the result right after displayUiElement returns, so the runnable must have set it
        // by then.
        return result.getResult().booleanValue();
    }

    @Override
    public boolean confirmUpdateOfExistingSnapshot(final String message)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'confirmUpdateOfExistingSnapshot' must not be empty";
        // As with closing, only CONFIRMED feedback approves the snapshot update.
        if (UserInterfaceAdapter.getInstance().question(message, false) == UserInterfaceAdapter.Feedback.CONFIRMED)
        {
            return true;
        }
        return false;
    }

    @Override
    public void processCloseSoftwareSystemResult(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'processCloseSoftwareSystemResult' must not be null";
        UserInterfaceAdapter.getInstance().process(result);
    }
}
