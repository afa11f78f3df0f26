/*
 * Registers the new C/C++ system wizard. One title serves as both its display name and the
 * wizard's title, and the wizard is offered only when the handler for CREATE_COMMAND_BASED_SYSTEM
 * is available.
 */
package com.landavex.sonargraph.ui.standalone.wizard.manual;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CPlusPlusSystemWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

final public class NewCPlusPlusSystemWizardAdapter extends CPlusPlusSystemWizardAdapter
{
    private static final String TITLE = "New C,C++ System";

    public String getName()
    {
        return TITLE;
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(CPlusPlusCommandId.CREATE_COMMAND_BASED_SYSTEM);
    }

    /**
     * Ignores the provider and the selection and builds a new wizard titled with TITLE on every
     * call.
     */
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        return new NewCPlusPlusSystemWizard(TITLE);
    }
}
