/*
 * Handles the menu command that opens the C/C++ compiler-settings dialog, tied to the
 * EDIT_MODULE_SETTINGS command. The context-menu entry appears when the selection holds a manual
 * C/C++ module, and the handler is available once a software system is open and uses the C/C++
 * language. On execution it reads the name of the active compiler definition from the installation
 * and builds the dialog. It then computes the settings delta map from the provider and the dialog,
 * and opens the dialog only if that computation succeeds.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.commandhandler;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.EditManualModuleSettingsCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SettingsDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusManualModule;
import com.landavex.sonargraph.ui.standalone.cplusplus.pages.system.settings.CompilerOptionsDialog;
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

public final class OpenCompilerSettingsDialogHandler extends CommandHandlerWithCorrespondingCommand
{

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CPlusPlusCommandId.EDIT_MODULE_SETTINGS;
    }

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {

            // Returns true as soon as any selected element is a CPlusPlusManualModule; an empty
            // selection or one without such a module gives false.
            @Override
            public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";

                if (!currentSelection.isEmpty())
                {
                    for (final Element element : currentSelection)
                    {
                        if (element instanceof CPlusPlusManualModule)
                        {
                            return true;
                        }
                    }
                }
                return false;
            }
        };
    }

    /**
     * All three conditions must hold: the inherited availability check, an opened software system,
     * and C/C++ being one of the languages in use.
     */
    @Override
    public boolean isAvailable()
    {
        if (!super.isAvailable())
        {
            return false;
        }
        else if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED)
                && WorkbenchRegistry.getInstance().isLanguageUsed(CPlusPlusLanguage.INSTANCE))
        {
            return true;
        }
        return false;
    }

    @CanExecute
    public boolean canExecute(@Optional final MMenuItem menuItem)
    {
        // Delegates to the inherited isAvailable overload that takes the menu item; the item is
        // @Optional and may be null.
        return isAvailable(menuItem);
    }

    @Execute
    public void execute()
    {
        // The installation may have no active compiler definition, in which case the dialog
        // receives a null name.
        final InstCompilerDefinition active = WorkbenchRegistry.getInstance()
                .getProvider()
                .getInstallation()
                .getUniqueChild(CPlusPlusInstallationSettings.class).getActiveCompilerDefinition();
        String activeName = null;
        if (active != null)
        {
            activeName = active.getName();
        }
        // The third argument is the negation of whether EDIT_MODULE_SETTINGS is available for the
        // current software system.
        final CompilerOptionsDialog dialog = new CompilerOptionsDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                activeName, !SonargraphCommand.isAvailable(CPlusPlusCommandId.EDIT_MODULE_SETTINGS,
                        WorkbenchRegistry.getInstance().getSoftwareSystem()));

        // The delta map is computed after the dialog object exists but before its controls are
        // created, because the dialog is an input to the computation.
        final OperationResultWithOutcome<Map<String, SettingsDelta>> result = EditManualModuleSettingsCommand
                .createSettingsDeltaMap(WorkbenchRegistry.getInstance().getProvider(), dialog);
        // On failure the result is handed to the user-interface adapter and the dialog is never
        // created or opened.
        if (result.isFailure())
        {
            UserInterfaceAdapter.getInstance().process(result);
            return;
        }
        // The delta map has to be set before create() and open() so the dialog's controls are
        // built with it in place.
        dialog.setDeltaMap(result.getOutcome());
        dialog.create();
        dialog.open();
    }
}
