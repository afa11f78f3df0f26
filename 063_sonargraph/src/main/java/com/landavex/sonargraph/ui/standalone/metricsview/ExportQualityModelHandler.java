/*
 * Lets the user export the quality model of the open software system as a file. The handler is
 * enabled only while a system is open and quality model data is available. Executing it builds an
 * ExportQualityModelCommand from the workbench provider and a new Interaction, then hands the
 * command to the user interface adapter to run. The Interaction supplies the user-facing steps:
 * the export dialog, the overwrite question and the display of the result.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.ExportQualityModelCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.ExportQualityModel;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.common.StandardCommandInteraction;
import com.landavex.sonargraph.ui.standalone.base.dialog.ExportQualityModelDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.jface.window.Window;

public final class ExportQualityModelHandler extends CommandHandlerWithCorrespondingCommand
{
    private class Interaction extends StandardCommandInteraction implements ExportQualityModelCommand.IInteraction
    {
        Interaction()
        {
        }

        @Override
        public boolean confirm(final ExportQualityModel model)
        {
            assert model != null : "Parameter 'model' of method 'confirm' must not be null";

            // The dialog is built inside a RunnableWithResult so the adapter can display it and
            // return the Boolean the runnable sets.
            final RunnableWithResult<Boolean> runnable = new RunnableWithResult<Boolean>()
            {
                @Override
                public void run()
                {
                    final ExportQualityModelDialog dialog = new ExportQualityModelDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), "",
                            model);
                    if (dialog.open() == Window.OK)
                    {
                        // The model's path changes only when the user confirms; on cancel it is
                        // left as it was. Example: directory /tmp/out and name q give /tmp/out/q
                        // followed by the default quality-model extension.
                        model.setFilePath(dialog.getDirectory().getNormalizedPath() + "/" + dialog.getName() + CoreFileType.QUALITY_MODEL.getDefaultExtension());

                        setResult(Boolean.TRUE);
                    }
                    else
                    {
                        setResult(Boolean.FALSE);
                    }
                }
            };
            return UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
        }

        @Override
        public boolean confirmOverwrite()
        {
            // Any feedback other than CONFIRMED counts as refusal, so the existing file is not
            // overwritten.
            if (UserInterfaceAdapter.getInstance().question("Do you want to overwrite the existing quality model file?", false) == UserInterfaceAdapter.Feedback.CONFIRMED)
            {
                return true;
            }
            return false;
        }

        @Override
        public void processExportResult(OperationResult result)
        {
            // The adapter is responsible for presenting the outcome of the export to the user.
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return (CoreCommandId.EXPORT_QUALITY_MODEL);
    }

    @SuppressWarnings("unused")
    @CanExecute
    public boolean canExecute(@Optional MMenuItem menuItem)
    {
        // Menu availability is checked first. Both workbench states must also be present; if
        // either one is missing, the entry is disabled.
        if (isAvailable(menuItem))
        {
            if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED)
                    && WorkbenchRegistry.getInstance().hasState(WorkbenchState.QUALITY_MODEL_DATA_AVAILABLE))
            {
                return true;
            }
            return false;
        }
        return false;
    }

    @Execute
    protected void execute()
    {
        // Each execution gets a fresh Interaction, so no dialog state carries over between
        // exports.
        final ExportQualityModelCommand cmd = new ExportQualityModelCommand(WorkbenchRegistry.getInstance().getProvider(), new Interaction());
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}
