/*
 * Connects the wizard that creates a Java software system from build units to the workspace view.
 * The adapter's name is the wizard's ID. It is available exactly when the command for creating
 * such a system is available. Each call to create builds a new wizard.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

/**
 * {@link SonargraphWizardAdapter} for wizards creating a software system.
 */
public final class JavaSystemBasedOnBuildUnitsWizardAdapter extends JavaSystemWizardAdapter
{
    @Override
    public String getName()
    {
        return JavaSystemBasedOnBuildUnitsWizard.ID;
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(JavaCommandId.CREATE_SOFTWARE_SYSTEM_BASED_ON_BUILD_UNITS);
    }

    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider selectedSystem, final List<Element> selectedElements)
    {
        // The selected system and elements are not used; the new wizard starts the same way for
        // any selection.
        return new JavaSystemBasedOnBuildUnitsWizard();
    }
}
