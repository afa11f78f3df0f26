/*
 * Backs menu items whose label is a wizard name followed by "...". The label without that suffix
 * is the key used to look up the wizard adapter for enablement, and it is also the wizard id
 * parameter of the command that RunWizardHandler executes. canExecute asks the adapter whether the
 * wizard is available and enabled for the current selection. execute only builds and dispatches
 * the command, so the dialog itself is opened by the handler.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.WizardRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import java.util.Collections;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;

public final class RunWizardMenuItem
{
    /**
     * Every label handled here must end with this suffix; it is stripped to get the wizard name.
     */
    public static final String MENU_ITEM_SUFFIX = "...";

    /**
     * Example: the label "New Project..." has length 14 and yields substring(0, 11) = "New
     * Project". The assertion only runs when assertions are enabled; otherwise a label without the
     * suffix simply loses its last three characters.
     */
    private String getWizardName(final MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'getWizardName' must not be null";

        final String menuItemLabel = menuItem.getLabel();
        assert menuItemLabel.endsWith(MENU_ITEM_SUFFIX) : "Inccorect menu item label: " + menuItemLabel;
        return menuItemLabel.substring(0, menuItemLabel.length() - MENU_ITEM_SUFFIX.length());
    }

    @CanExecute
    public boolean canExecute(final MMenuItem menuItem, @Optional @Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'canExecute' must not be null";

        final String wizardName = getWizardName(menuItem);

        final SonargraphWizardAdapter wizardAdapter = WizardRegistry.getInstance().getWizardAdapter(wizardName);
        // Availability is checked first, and only an available adapter is asked about enablement.
        // A missing selection is passed as an empty list.
        if (wizardAdapter.isAvailable() && wizardAdapter.isEnabled(WorkbenchRegistry.getInstance().getProvider(),
                selection != null ? selection.getElements() : Collections.emptyList()))
        {
            return true;
        }
        return false;
    }

    @Execute
    public void execute(final ECommandService commandService, final EHandlerService handlerService, final MMenuItem menuItem)
    {
        assert commandService != null : "Parameter 'commandService' of method 'execute' must not be null";
        assert handlerService != null : "Parameter 'handlerService' of method 'execute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        final String wizardName = getWizardName(menuItem);

        // The wizard name becomes the wizardId parameter value, so the registry key used in
        // canExecute and in RunWizardHandler.execute is the same string.
        final ParameterizedCommand command = commandService.createCommand(RunWizardHandler.COMMAND_ID,
                Collections.singletonMap(RunWizardHandler.PARAM_ID_WIZARD_ID, wizardName));
        handlerService.executeHandler(command);
    }
}
