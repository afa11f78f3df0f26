/*
 * Registers the "New Java Module" entry among the module wizards. The inherited isEnabled combines
 * this adapter's availability with the Java system checks. Each call to create returns a fresh
 * JavaManualModuleWizard.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

@SuppressWarnings("unused")
public final class JavaManualModuleWizardAdapter extends JavaModuleWizardAdapter
{
    public JavaManualModuleWizardAdapter()
    {
    }

    @Override
    public String getName()
    {
        return "New Java Module";
    }

    @Override
    public boolean isAvailable()
    {
        // Availability follows the command handler registered for CREATE_MANUAL_MODULE.
        return CommandHandlerWithCorrespondingCommand.isAvailable(JavaCommandId.CREATE_MANUAL_MODULE);
    }

    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        // The provider and selection are not used, and a new wizard instance is created on every
        // call.
        return new JavaManualModuleWizard();
    }
}
