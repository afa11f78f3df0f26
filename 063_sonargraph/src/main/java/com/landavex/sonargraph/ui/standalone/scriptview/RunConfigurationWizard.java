/*
 * A wizard with a single page that either creates a new run configuration for a Groovy script or
 * edits an existing one. The mode is fixed by the constructor: a null m_toBeEdited means create,
 * otherwise edit. addPages must run first because it builds m_page, which both inner interaction
 * classes read. performFinish builds a create or modify command around the matching interaction,
 * which copies the page's name, description and parameters into the command data. When the command
 * ends without an exception, the script is revealed in the script view.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.script.CreateGroovyScriptRunConfigurationCommand;
import com.landavex.sonargraph.core.command.system.script.ModifyGroovyScriptRunConfigurationCommand;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.common.StandardCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.ShowInViewSelectionAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collections;

public final class RunConfigurationWizard extends NonLazySonargraphWizard
{
    /**
     * The create command calls back into this interaction to fill its data, so all values come
     * from the wizard page at finish time, except the script, which is the wizard's own field.
     */
    final class CreateInteraction extends StandardCommandInteraction
            implements CreateGroovyScriptRunConfigurationCommand.ICreateRunConfigurationInteraction
    {
        @Override
        public void processCreationResult(OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }

        @Override
        public boolean collect(CreateGroovyScriptRunConfigurationCommand.CreateRunConfigurationData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            data.setScript(m_script);
            data.setName(m_page.getRunConfigurationName());
            data.setDescription(m_page.getRunConfigurationDescription());
            data.setRunConfigurationParameters(m_page.getRunConfigurationParameters());

            // Returns true unconditionally once the data is filled; nothing here can abort the
            // creation.
            return true;
        }
    }

    /**
     * Used only in edit mode, where the two-argument constructor has set m_toBeEdited; the assert
     * guards that precondition.
     */
    final class ModifyInteraction extends StandardCommandInteraction
            implements ModifyGroovyScriptRunConfigurationCommand.IModifyGroovyScriptRunConfigurationInteraction
    {

        @Override
        public boolean collect(ModifyGroovyScriptRunConfigurationCommand.ModifyGroovyScriptRunConfigurationData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            assert m_toBeEdited != null : " 'm_toBeEdited' of method 'collect' must not be null";
            // The target is the existing configuration, not m_script, so the script association
            // itself is not changed here.
            data.setRunConfiguration(m_toBeEdited);
            data.setName(m_page.getRunConfigurationName());
            data.setDescription(m_page.getRunConfigurationDescription());
            data.setRunConfigurationParameters(m_page.getRunConfigurationParameters());

            return true;
        }

        @Override
        public boolean confirmSaveOnEdit()
        {
            // Edits are written straight to a new file, so the user must confirm. Only an explicit
            // CONFIRMED answer returns true; any other feedback returns false.
            if (UserInterfaceAdapter.getInstance().question("The run configuration will be saved immediately to a new file."
                    + StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR + "Do you want to proceed?",
                    false) == UserInterfaceAdapter.Feedback.CONFIRMED)
            {
                return true;
            }
            return false;
        }

        @Override
        public void processModificationResult(OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    /**
     * Stays null until addPages runs, so neither interaction can be used before that.
     */
    private RunConfigurationWizardPage m_page;

    private final GroovyScript m_script;
    /**
     * Null in create mode; performFinish checks this to choose between the modify and the create
     * command.
     */
    private final FileBasedRunConfiguration m_toBeEdited;

    public RunConfigurationWizard(GroovyScript script)
    {
        super("New Script Run Configuration");
        assert script != null : "Parameter 'script' of method 'RunConfigurationWizard' must not be null";

        m_script = script;
        m_toBeEdited = null;
    }

    public RunConfigurationWizard(GroovyScript script, FileBasedRunConfiguration runConfiguration)
    {
        super("Edit Script Run Configuration");
        assert script != null : "Parameter 'script' of method 'RunConfigurationWizard' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'RunConfigurationWizard' must not be null";

        m_script = script;
        m_toBeEdited = runConfiguration;
    }

    @Override
    public int getPreferredWidth()
    {
        return 500;
    }

    @Override
    public int getPreferredHeight()
    {
        return 300;
    }

    @Override
    public void addPages()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // Precondition: a software system must already be loaded, since the page needs its Groovy
        // provider extension.
        assert provider.hasSoftwareSystem() : "No system available";
        m_page = new RunConfigurationWizardPage(m_script, m_toBeEdited,
                provider.getSoftwareSystem().getExtension(IGroovyProvider.class));
        addPage(m_page);
    }

    @Override
    public boolean performFinish()
    {
        // If the page is incomplete, the method returns false and no command is built or run.
        if (canFinish())
        {
            final CommandResultConsumer consumer = new CommandResultConsumer()
            {
                @Override
                public void consume(CommandException exception)
                {
                    // The base consumer handles the result first. Navigation is added only for the
                    // success case, where the exception is null.
                    super.consume(exception);
                    if (exception == null)
                    {
                        UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // Selects m_script in the script view, identified by its file id,
                                // so the user sees the script whose configuration was just created
                                // or changed.
                                ShowInViewSelectionAdapter.showInView(WorkbenchRegistry.getInstance().getEclipseContext(),
                                        WorkbenchRegistry.getInstance().getPartService(), ViewId.SCRIPT_VIEW, m_script.getFileId(),
                                        Collections.emptyList(), Collections.singletonList(m_script), false);
                            }

                        });
                    }
                }
            };

            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            // Example: the wizard built with (script, config) runs
            // ModifyGroovyScriptRunConfigurationCommand, while the one built with (script) alone
            // runs the create command.
            if (m_toBeEdited != null)
            {
                final Command cmd = new ModifyGroovyScriptRunConfigurationCommand(provider, new ModifyInteraction());
                UserInterfaceAdapter.getInstance().run(cmd, consumer);
            }
            else
            {
                final Command cmd = new CreateGroovyScriptRunConfigurationCommand(provider, new CreateInteraction());
                UserInterfaceAdapter.getInstance().run(cmd, consumer);
            }
            // Returns true right after handing the command to run. The return value does not
            // depend on the command's outcome, which is reported through the consumer and the
            // interaction's result processing.
            return true;
        }
        return false;
    }
}
