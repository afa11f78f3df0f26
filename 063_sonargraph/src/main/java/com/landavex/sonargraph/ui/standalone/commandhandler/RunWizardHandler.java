/*
 * Opens a wizard dialog for the wizard id passed as a command parameter and seeds the wizard with
 * the elements of the active selection. The id selects an adapter from the wizard registry. The
 * adapter creates the wizard for the workbench provider, and the dialog is parented to the main
 * application window shell.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.WizardRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import java.util.Collections;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.wizard.WizardDialog;

public final class RunWizardHandler extends CommandHandler
{
    /**
     * Both ids are public so that other code can build a parameterized command that reaches
     * execute. RunWizardMenuItem does this, filling PARAM_ID_WIZARD_ID with the wizard name taken
     * from its label.
     */
    public static final String COMMAND_ID = "com.landavex.sonargraph.standalone.command.runWizard";
    public static final String PARAM_ID_WIZARD_ID = "com.landavex.sonargraph.standalone.command.runWizard.wizardId";

    @Execute
    public void execute(@Named(PARAM_ID_WIZARD_ID) final String wizardId, @Optional @Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        assert wizardId != null : "Parameter 'wizardId' of method 'execute' must not be null";

        // With no active selection the adapter receives an empty list rather than null. The same
        // expression is used in RunWizardMenuItem.canExecute, so enablement and creation see the
        // same elements.
        final SonargraphWizard wizard = WizardRegistry.getInstance().getWizardAdapter(wizardId).create(WorkbenchRegistry.getInstance().getProvider(),
                selection != null ? selection.getElements() : Collections.emptyList());
        final WizardDialog wizardDialog = SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), wizard);
        wizardDialog.open();
    }
}
