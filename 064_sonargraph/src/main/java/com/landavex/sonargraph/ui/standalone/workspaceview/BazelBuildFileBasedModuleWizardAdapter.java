/*
 * Offers the Bazel build-file module import as a Java module wizard entry under a fixed name,
 * available exactly when the IMPORT_BAZEL_MODULES command is available.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.command.system.JavaCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class BazelBuildFileBasedModuleWizardAdapter extends JavaModuleWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Java Module(s) Based On Bazel Build Files";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(JavaCommandId.IMPORT_BAZEL_MODULES);
    }

    /**
     * Both arguments are ignored; the wizard takes its provider from WorkbenchRegistry in its own
     * constructor.
     */
    @Override
    public SonargraphWizard create(ISoftwareSystemProvider softwareSystemProvider, List<Element> selected)
    {
        return new BazelBuildFileBasedModuleWizard();
    }
}
