/*
 * Edits the MSBuild configuration of an opened C# software system and saves it. Both the context
 * menu entry and command enablement require a dynamic build executor type, which is read from the
 * current software system each time. The context menu also needs at least one selected
 * CSharpProjectFileBasedModule. On execute, the configuration info is loaded, shown in a dialog
 * along with the log file, and on OK the edited configuration is passed to a
 * SaveMsBuildConfigurationCommand through a callback. The callback also reports the save result.
 */
package com.landavex.sonargraph.ui.standalone.csharp.commandhandler;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SendFeedbackCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.settings.MsBuildConfigurationCommands;
import com.landavex.sonargraph.languageprovider.csharp.command.settings.SaveMsBuildConfigurationCommand;
import com.landavex.sonargraph.languageprovider.csharp.command.settings.SaveMsBuildConfigurationCommand.SaveCallback;
import com.landavex.sonargraph.languageprovider.csharp.command.settings.SaveMsBuildConfigurationCommand.SaveData;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.MSBuildConfigurationInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ModifiableMsBuildConfigurationInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;
import com.landavex.sonargraph.ui.standalone.csharp.dialog.MsBuildConfigurationDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class EditCSharpMsBuildModuleConfigurationCommandHandler extends CommandHandlerWithCorrespondingCommand
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        // This id links the handler to the MSBuild configuration commands, and base class
        // availability checks use it.
        return MsBuildConfigurationCommands.COMMAND_ID;
    }

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                // The executor type is checked before the selection, so a non-dynamic type hides
                // the entry whatever is selected.
                final CSharpBuildExecutorType executorType = MsBuildConfigurationCommands
                        .getBuildExecutorType(WorkbenchRegistry.getInstance().getSoftwareSystem());
                if (!CSharpBuildExecutorType.isDynamic(executorType))
                {
                    return false;
                }

                // With an empty selection the loop is skipped and the result is false. Otherwise
                // one matching element anywhere in the selection is enough, and the first match
                // returns true at once.
                if (!currentSelection.isEmpty())
                {
                    for (Element element : currentSelection)
                    {
                        if (element instanceof CSharpProjectFileBasedModule)
                        {
                            return true;
                        }
                    }
                }
                return false;
            }
        };
    }

    @Override
    public boolean isAvailable()
    {
        // Availability needs all three: the base check, an opened software system and the C#
        // language in use.
        if (super.isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED)
                && WorkbenchRegistry.getInstance().isLanguageUsed(CSharpLanguage.INSTANCE))
        {
            return true;
        }
        return false;
    }

    @CanExecute
    public boolean canExecute(@Optional MMenuItem menuItem)
    {
        // If the base availability for the menu item fails, the executor type is never looked up.
        final boolean available = isAvailable(menuItem);
        if (!available)
        {
            return false;
        }
        // This repeats the dynamic executor check from the context menu, so the menu item and the
        // context menu entry agree on the executor type.
        final CSharpBuildExecutorType type = MsBuildConfigurationCommands.getBuildExecutorType(WorkbenchRegistry.getInstance().getSoftwareSystem());
        return CSharpBuildExecutorType.isDynamic(type);
    }

    @Execute
    public void execute()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final OperationResultWithOutcome<MSBuildConfigurationInfo> result = MsBuildConfigurationCommands.loadConfigurationInfo(provider);
        // If loading fails, the result is shown and the dialog never opens, so the dialog always
        // gets a loaded configuration.
        if (result.isFailure())
        {
            UserInterfaceAdapter.getInstance().process(result);
            return;
        }
        final MSBuildConfigurationInfo configurationInfo = result.getOutcome();
        // The log file comes from SendFeedbackCommand and is passed to the dialog together with
        // the loaded configuration and the software system.
        final TFile sonargraphLog = SendFeedbackCommand.getLogFile();
        final MsBuildConfigurationDialog dialog = new MsBuildConfigurationDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), configurationInfo,
                provider.getSoftwareSystem(), sonargraphLog);
        // A return value of 0 is JFace's Window.OK, so only a confirmed dialog leads to a save.
        if (dialog.open() == 0)
        {
            // The edited configuration is held in a final local so the anonymous callback below
            // can read it when the command asks for data.
            final ModifiableMsBuildConfigurationInfo configuration = dialog.getConfiguration();
            final SaveMsBuildConfigurationCommand save = new SaveMsBuildConfigurationCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new SaveCallback()
                    {
                        @Override
                        public boolean collectData(SaveData data)
                        {
                            // The callback only copies in the configuration from the dialog and
                            // returns true. It does no checking of its own.
                            data.setConfiguration(configuration);
                            return true;
                        }

                        @Override
                        public void process(OperationResult result)
                        {
                            // The save command's result goes to the same UI adapter that shows
                            // load failures.
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    });
            UserInterfaceAdapter.getInstance().run(save);
        }
    }
}
