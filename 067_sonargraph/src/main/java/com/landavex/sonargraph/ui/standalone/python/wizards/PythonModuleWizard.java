/*
 * Plugs Python module creation into the generic manual-module wizard: the base class calls
 * createCommand with a system provider and an interaction callback, and this subclass returns a
 * Python-specific command.
 */
package com.landavex.sonargraph.ui.standalone.python.wizards;

import com.landavex.sonargraph.core.command.system.CreateManualModuleCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.python.command.system.CreatePythonModuleCommand;
import com.landavex.sonargraph.ui.standalone.wizards.CreateManualModuleWizard;

public final class PythonModuleWizard extends CreateManualModuleWizard
{
    public PythonModuleWizard()
    {
        super("New Python Module");
    }

    @Override
    protected CreateManualModuleCommand createCommand(final ISoftwareSystemProvider provider,
            final CreateManualModuleCommand.ICreateManualModuleInteraction interaction)
    {
        // Both arguments are checked only when assertions are enabled; the command is then built
        // without further checks.
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert interaction != null : "Parameter 'interaction' of method 'createCommand' must not be null";

        return new CreatePythonModuleCommand(provider, interaction);
    }
}
