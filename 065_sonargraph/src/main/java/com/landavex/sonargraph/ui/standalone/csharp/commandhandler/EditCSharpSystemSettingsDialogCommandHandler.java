/*
 * Opens a dialog for the C# system profile and the per-module profiles, then applies the user's
 * edits. Execution builds a system profile delta from the provider, then a module delta map keyed
 * by String that is derived from it. Both go to the profiles dialog, which opens read-only when
 * the EDIT_PROFILES command is not available for the current system. On OK a
 * SystemProfileUpdateCommand is run. Its anonymous IUserInterfaceAdapter forwards results,
 * messages, warnings and confirmation requests to the UserInterfaceAdapter singleton.
 */
package com.landavex.sonargraph.ui.standalone.csharp.commandhandler;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.settings.SystemProfileUpdateCommand;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.ui.standalone.csharp.dialog.profile.CSharpProfilesDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.jface.window.Window;

public final class EditCSharpSystemSettingsDialogCommandHandler extends CommandHandlerWithCorrespondingCommand
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        // The same id is checked again in execute to decide whether the dialog is read-only.
        return CSharpCommandId.EDIT_PROFILES;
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
                // Unlike the MSBuild handler, this one checks no build executor type. Any selected
                // CSharpModule is enough, and an empty selection gives false.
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
        // Enablement rests only on the availability check for the menu item.
        return isAvailable(menuItem);
    }

    @Execute
    public void execute()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // The system delta has to exist first, because the module delta map is built from it.
        final SystemProfileDelta systemProfileDelta = SystemProfileUpdateCommand.createSystemProfileDelta(provider);
        final Map<String, AbstractModuleProfileDelta> moduleProfileDeltas = SystemProfileUpdateCommand.createModuleProfileDeltaMap(provider,
                systemProfileDelta);

        // This is a negation: if the EDIT_PROFILES command is unavailable for the system,
        // isReadOnly is true, and the dialog still opens so the profiles can be viewed.
        final boolean isReadOnly = !SonargraphCommand.isAvailable(CSharpCommandId.EDIT_PROFILES, WorkbenchRegistry.getInstance().getSoftwareSystem());
        final CSharpProfilesDialog dialog = new CSharpProfilesDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), provider,
                isReadOnly);
        // The deltas are set before create() and open() are called on the dialog.
        dialog.setProfileDeltas(systemProfileDelta, moduleProfileDeltas);
        dialog.create();
        // Only on OK is an edit command built and run.
        if (dialog.open() == Window.OK)
        {
            // The profiles are read from the dialog after it has closed; it edited the deltas in
            // place.
            final SystemProfileUpdateCommand command = new SystemProfileUpdateCommand(provider, dialog.getSystemProfile(), dialog.getModuleProfiles(),
                    new IUserInterfaceAdapter()
                    {
                        @Override
                        public void showOperationResult(OperationResult result)
                        {
                            // The command must always hand over a result. Null breaks the
                            // assertion when assertions are enabled.
                            assert result != null : "Parameter 'result' of method 'showOperationResult' must not be null";

                            UserInterfaceAdapter.getInstance().process(result);
                        }

                        @Override
                        public Feedback requestConfirmation(String warnings, boolean allowCancel)
                        {
                            // A confirmation request has to carry warning text, so null or empty
                            // warnings are a precondition failure.
                            assert warnings != null && warnings.length() > 0 : "Parameter 'warnings' of method 'requestConfirmation' must not be empty";

                            // The question's answer is translated to this interface's Feedback.
                            // Only CONFIRMED maps to CONFIRMED, and any other answer becomes
                            // DISAGREED.
                            if (UserInterfaceAdapter.getInstance().question(warnings, allowCancel) == UserInterfaceAdapter.Feedback.CONFIRMED)
                            {
                                return Feedback.CONFIRMED;
                            }

                            return Feedback.DISAGREED;
                        }

                        @Override
                        public void showMessage(String title, String message)
                        {
                            // Messages and warnings go straight to the matching information and
                            // warning calls of the singleton adapter.
                            UserInterfaceAdapter.getInstance().information(title, message);
                        }

                        @Override
                        public void showWarning(String title, String message)
                        {
                            UserInterfaceAdapter.getInstance().warning(title, message);
                        }

                        @Override
                        public INavigationState getNavigationState()
                        {
                            // The command is given no navigation state.
                            return null;
                        }
                    });
            // The update command runs through the same UI adapter that shows its results.
            UserInterfaceAdapter.getInstance().run(command);
        }
    }
}
