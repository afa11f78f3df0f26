/*
 * Titles the inherited manual module wizard "New Java Module" and plugs in the Java-specific
 * creation command through createCommand. The command receives the software system provider
 * together with the interaction collected by the base wizard.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.system.CreateManualModuleCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.CreateManualJavaModuleCommand;
import com.landavex.sonargraph.ui.standalone.wizards.CreateManualModuleWizard;

public final class JavaManualModuleWizard extends CreateManualModuleWizard
{
    public JavaManualModuleWizard()
    {
        super("New Java Module");
    }

    @Override
    protected CreateManualModuleCommand createCommand(final ISoftwareSystemProvider provider,
            final CreateManualModuleCommand.ICreateManualModuleInteraction interaction)
    {
        // Both arguments go straight into the new command. They must be non-null, but this is only
        // asserted.
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert interaction != null : "Parameter 'interaction' of method 'createCommand' must not be null";

        return new CreateManualJavaModuleCommand(provider, interaction);
    }
}
