package com.landavex.sonargraph.ui.standalone.csharp.commandhandler;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CommandAuthorization;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.settings.EditCSharpProfilesCommand;
import com.landavex.sonargraph.languageprovider.csharp.command.settings.EditCSharpProfilesCommand.ProfilesCallback;
import com.landavex.sonargraph.languageprovider.csharp.command.settings.EditCSharpProfilesCommand.ProfilesData;
import com.landavex.sonargraph.languageprovider.csharp.command.settings.ProfileDeltaCommand;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpFeature;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProfileDeltas;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.ui.standalone.csharp.dialog.profile.CSharpProfilesDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

/**
 * Handler for the C# profile settings dialog. It opens even without edit authorization, but then
 * read-only.
 */
public final class EditCSharpSystemSettingsDialogCommandHandler extends CommandHandlerWithCorrespondingCommand
{
    @Override
    public CommandId getCommandId()
    {
        return ProfileDeltaCommand.COMMAND_ID;
    }

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(WorkbenchView workbenchView, List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                // Any C# module in the selection enables the entry. An empty selection or one
                // without such a module hides it.
                if (!currentSelection.isEmpty())
                {
                    for (Element element : currentSelection)
                    {
                        if (element instanceof CSharpModule)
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
    public boolean isCommandAvailable()
    {
        // Availability needs all three: the base check, an opened software system and the C#
        // feature.
        if (super.isCommandAvailable() && WorkbenchRegistry.getInstance().isInState(WorkbenchState.SOFTWARE_SYSTEM_OPENED)
                && WorkbenchRegistry.getInstance().hasFeature(CSharpFeature.CSHARP))
        {
            return true;
        }
        return false;
    }

    @CanExecute
    public boolean canExecute(@Optional MMenuItem menuItem)
    {
        return isAvailableInMenu(menuItem);
    }

    @Execute
    public void execute()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final ProfileDeltaCommand deltaCommand = new ProfileDeltaCommand(provider);
        // Waits for the delta command, because its deltas are read on the next line and passed
        // into the dialog.
        UserInterfaceAdapter.getInstance().runCommandAndWait(deltaCommand);
        final CSharpProfileDeltas deltas = deltaCommand.getDeltas();

        // Without authorization for EDIT_PROFILES the dialog is shown read-only instead of being
        // refused.
        final boolean isReadOnly = !CommandAuthorization.isAuthorized(CSharpCommandId.EDIT_PROFILES,
                WorkbenchRegistry.getInstance().getAuthorizationContext());
        final CSharpProfilesDialog dialog = new CSharpProfilesDialog(WorkbenchRegistry.getInstance().getShell(), provider,
                EditCSharpProfilesCommand.getSystemProfile(provider),
                provider.getSoftwareSystem().getExtension(IAssemblyLocator.class),
                EditCSharpProfilesCommand.getModuleProfiles(provider),
                EditCSharpProfilesCommand.getFrameworkSettings(provider),
                EditCSharpProfilesCommand.getAssemblySettings(provider),
                isReadOnly);
        // The deltas are handed to the dialog before it is created and opened.
        dialog.setProfileDeltas(deltas.getSystemProfileDelta(), deltas.getModuleProfileDeltas());
        dialog.create();
        // 0 is the JFace Window.OK code. Only on OK is an edit command built and run.
        if (dialog.open() == 0)
        {
            EditCSharpProfilesCommand command = new EditCSharpProfilesCommand(provider, new ProfilesCallback()
            {

                @Override
                public void process(OperationResult result)
                {
                    assert result != null : "Parameter 'result' of method 'process' must not be null";

                    UserInterfaceAdapter.getInstance().processResult(result);
                }

                @Override
                public boolean proceedWithWarnings(String warnings)
                {
                    // Callers must pass a non-empty warning text, because it is shown to the user
                    // as the confirmation message.
                    assert warnings != null && warnings.length() > 0 : "Parameter 'warnings' of method 'proceedWithWarnings' must not be empty";

                    // Only an explicit confirmation continues. Any other answer aborts the edit.
                    if (UserInterfaceAdapter.getInstance().askForConfirmation(warnings, false) == UserInterfaceAdapter.Feedback.CONFIRMED)
                    {
                        return true;
                    }

                    return false;
                }

                @Override
                public boolean collectEditCSharpProfilesData(ProfilesData data)
                {
                    assert data != null : "Parameter 'data' of method 'collectEditCSharpProfilesData' must not be null";

                    // Profiles are read from the dialog after it has closed, so its getters must
                    // still return the edited values at that point.
                    data.setSystemProfile(dialog.getSystemProfile());
                    data.setModuleProfiles(dialog.getModuleProfiles());
                    return true;
                }
            });
            UserInterfaceAdapter.getInstance().runCommand(command);
        }
    }
}
