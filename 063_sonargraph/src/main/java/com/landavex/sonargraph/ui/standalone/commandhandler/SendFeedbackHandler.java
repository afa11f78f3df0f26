/*
 * Shows the feedback dialog for the current log file and, once the user confirms it, sends the
 * feedback through SendFeedbackCommand using the standalone proxy settings. The nested interaction
 * ties the dialog and log file to the RCP workspace metadata directory and reports the outcome.
 * getCorrespondingCommandId links this handler to the core send feedback command.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SendFeedbackCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.dialog.StandaloneProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.dialog.feedback.FeedbackDialog;
import com.landavex.sonargraph.ui.swt.dialog.feedback.StandardFeedbackInteraction;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.window.Window;

public final class SendFeedbackHandler extends CommandHandlerWithCorrespondingCommand
{

    /**
     * Being a static nested class, it needs no handler instance. It takes the metadata directory
     * from the RCP workspace rather than from its caller.
     */
    public static class FeedbackInteraction extends StandardFeedbackInteraction
    {
        public FeedbackInteraction(final FeedbackDialog dialog, final TFile logFile)
        {
            super(dialog, logFile, RcpUtility.getRcpWorkspaceMetaDataDirectory());
        }

        @Override
        public void handleResult(final OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'handleResult' must not be null";

            // On success a fixed thank-you message is shown. Any other result is passed unchanged
            // to the adapter's process method instead.
            if (result.isSuccess())
            {
                UserInterfaceAdapter.getInstance().information("Feedback successfully sent.", "Thank you for providing feedback! "
                        + StringUtility.LINE_SEPARATOR + "It is forwarded to support@vendor.example." + StringUtility.LINE_SEPARATOR);
            }
            else
            {
                UserInterfaceAdapter.getInstance().process(result);
            }
        }
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.SEND_FEEDBACK;
    }

    @Execute
    public void execute()
    {
        final TFile logFile = SendFeedbackCommand.getLogFile();
        final FeedbackDialog dialog = new FeedbackDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), logFile,
                "com.landavex.sonargraph.standalone", new StandaloneProxySettingsProvider());

        // Cancelling the dialog sends nothing. The same log file object is given to both the
        // dialog and the interaction, so they refer to the same file.
        if (dialog.open() == Window.OK)
        {
            final SendFeedbackCommand.IInteraction interaction = new FeedbackInteraction(dialog, logFile);
            // The proxy settings for the send are read from a new provider instance, separate from
            // the one handed to the dialog.
            SendFeedbackCommand.sendUserFeedback(new StandaloneProxySettingsProvider().getProxySettings(false), interaction);
        }
    }
}
