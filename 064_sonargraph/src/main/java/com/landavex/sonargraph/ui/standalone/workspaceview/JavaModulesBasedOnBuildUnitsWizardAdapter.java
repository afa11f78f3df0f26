/*
 * Registers the "New Java Module(s) Based On Build Unit(s)" entry among the module wizards. It is
 * available when the MODULES_BASED_ON_BUILD_UNITS command is available, and enabled only under the
 * inherited Java system checks. create ignores the provider and selection and returns a new
 * JavaModulesBasedOnBuildUnitsWizard each time.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

@SuppressWarnings("unused")
public final class JavaModulesBasedOnBuildUnitsWizardAdapter extends JavaModuleWizardAdapter
{
    public JavaModulesBasedOnBuildUnitsWizardAdapter()
    {
    }

    @Override
    public String getName()
    {
        // Same text as the wizard's ID, but kept as a separate literal, so the two must be changed
        // together.
        return "New Java Module(s) Based On Build Unit(s)";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(JavaCommandId.MODULES_BASED_ON_BUILD_UNITS);
    }

    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        return new JavaModulesBasedOnBuildUnitsWizard();
    }
}
