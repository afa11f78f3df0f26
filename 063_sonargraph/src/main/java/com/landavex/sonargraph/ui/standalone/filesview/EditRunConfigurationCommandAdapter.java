/*
 * Offers an edit action for one selected file-based run configuration and opens a
 * RunConfigurationWizard for it together with its owning Groovy script. Unlike the other edit
 * adapters here, applicable also requires that the provider has a software system. apply resolves
 * the selection again without a size check and relies on applicable having accepted it.
 */
package com.landavex.sonargraph.ui.standalone.filesview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.scriptview.RunConfigurationWizard;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class EditRunConfigurationCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public Type getType()
    {
        return CompositeCommandAdapter.Type.EDIT;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EDIT_GROOVY_SCRIPT_RUN_CONFIGURATION;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider softwareSystemProvider, List<Element> selectedElements)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert selectedElements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // Both conditions must hold: with no software system, or with zero or several selected
        // elements, the action is hidden.
        if (softwareSystemProvider.hasSoftwareSystem() && selectedElements.size() == 1)
        {
            FileBasedRunConfiguration runConfig = CommandHandler.getSingleSelection(FileBasedRunConfiguration.class, selectedElements, false);
            if (runConfig != null)
            {
                // E.g. kind "Run Configuration" and path "Scripts/a.groovy/cfg" give "Run
                // Configuration [Scripts/a.groovy/cfg]", with the kind alone as the second
                // argument.
                return new Applicable(runConfig.getPresentationKind() + " [" + runConfig.getIdentifyingPath() + "]",
                        runConfig.getPresentationKind());
            }
        }
        return null;
    }

    @Override
    public void apply(ISoftwareSystemProvider softwareSystemProvider, List<Element> selectedElements)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert selectedElements != null : "Parameter 'elements' of method 'apply' must not be null";

        // Passes true, whereas applicable passes false. The asserts below run only when assertions
        // are enabled.
        FileBasedRunConfiguration runConfiguration = CommandHandler.getSingleSelection(FileBasedRunConfiguration.class, selectedElements, true);
        assert runConfiguration != null : "Variable 'runConfiguration' of method 'apply' must not be null";

        // The wizard needs both the configuration and the script that owns it, found by walking up
        // to the GroovyScript parent.
        final GroovyScript script = runConfiguration.getParent(GroovyScript.class);
        assert script != null : " 'script' of method 'apply' must not be null";
        final RunConfigurationWizard wizard = new RunConfigurationWizard(script, runConfiguration);
        SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                wizard).open();
    }
}
