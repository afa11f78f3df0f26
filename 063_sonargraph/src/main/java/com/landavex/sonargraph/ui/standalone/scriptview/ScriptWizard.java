/*
 * Runs a wizard that either creates a new Groovy script file in a directory or changes the name
 * and content configuration of an existing script. Both constructors prepare a
 * ScriptContent.Builder that the single page edits in place. On finish, the wizard runs a create
 * or modify command, and that command's interaction callbacks read the page's current name and a
 * freshly built content at collection time. addPages must run before canFinish on the edit path
 * and before either interaction collects, because those read m_page. After a successful create,
 * the new script is selected in the script view.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.script.CreateGroovyScriptCommand;
import com.landavex.sonargraph.core.command.system.script.ModifyGroovyScriptConfigurationCommand;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.script.ScriptContent;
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

public final class ScriptWizard extends NonLazySonargraphWizard
{
    private static final int PREFERRED_WIDTH = 900;
    private static final int PREFERRED_HEIGHT = 500;

    /**
     * Target directory for the script; in edit mode it is taken from the edited script's parent
     * and also feeds the page's name validator.
     */
    private final DirectoryPath m_inDirectory;
    /**
     * Null selects create mode; non-null selects edit mode in canFinish, performFinish and the
     * page's initial name.
     */
    private final GroovyScript m_toBeEdited;
    /**
     * Shared with the page, which mutates it; each build() call snapshots the current edits for
     * comparison or for a command.
     */
    private final ScriptContent.Builder m_builder;
    /**
     * Assigned only in addPages, so any use before the page exists would dereference null.
     */
    private ScriptWizardPage m_page;

    public ScriptWizard(DirectoryPath directoryPath)
    {
        // The null check is repeated inline because super(...) must come first and the assert
        // below only runs afterwards; a null directory would give a title ending in empty quotes.
        super("New Script File" + " In '" + (directoryPath != null ? directoryPath.getPresentationName(false) : "") + "'");

        assert directoryPath != null : "Parameter 'directoryPath' of method 'ScriptWizard' must not be null";

        m_inDirectory = directoryPath;
        m_toBeEdited = null;
        m_builder = new ScriptContent.Builder();
    }

    public ScriptWizard(GroovyScript toBeEdited)
    {
        super("Edit Script File");
        assert toBeEdited != null : "Parameter 'toBeEdited' of method 'NewGroovyScriptWizard' must not be null";

        m_toBeEdited = toBeEdited;
        m_inDirectory = toBeEdited.getParent(DirectoryPath.class);
        assert m_inDirectory != null : "Parameter 'm_selectedDirectory' of method 'ScriptWizard' must not be null";
        // Seeding the builder with the existing content lets the page start from current values
        // and lets canFinish detect real changes.
        m_builder = new ScriptContent.Builder(toBeEdited.getScriptContent());
    }

    @Override
    public int getPreferredWidth()
    {
        return PREFERRED_WIDTH;
    }

    @Override
    public int getPreferredHeight()
    {
        return PREFERRED_HEIGHT;
    }

    @Override
    public void addPages()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No system available";

        final IGroovyProvider groovyProvider = provider.getSoftwareSystem().getExtension(IGroovyProvider.class);

        // In create mode the name field starts empty; in edit mode it starts with the provider's
        // edit name for the script.
        m_page = new ScriptWizardPage(groovyProvider,
                                        m_builder,
                                        "Specify name and description and manage parameter definitions",
                                        "Name:",
                                        groovyProvider.getAvailableLanguages(),
                                        groovyProvider.getScriptNameValidator(m_inDirectory),
                                        m_toBeEdited != null ? groovyProvider.getNameForEdit(m_toBeEdited) : "");
        addPage(m_page);
    }

    @Override
    public boolean canFinish()
    {
        if (super.canFinish())
        {
            // Create mode can finish as soon as the page itself reports completion.
            if (m_toBeEdited == null)
            {
                return true;
            }

            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            assert provider.hasSoftwareSystem() : "No system available";

            // In edit mode Finish is enabled only when the name or built content differs from the
            // stored script, so an unchanged edit cannot be submitted.
            return provider.getSoftwareSystem().getExtension(IGroovyProvider.class).hasScriptConfigurationChanged(m_toBeEdited,
                                                                                                                    m_page.getElementName(),
                                                                                                                    m_builder.build());
        }
        return false;
    }

    @Override
    public boolean performFinish()
    {
        // Re-checking here makes performFinish return false and keep the wizard open if the state
        // no longer allows finishing.
        if (canFinish())
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            if (m_toBeEdited != null)
            {
                final ModifyGroovyScriptConfigurationCommand modifyCommand = new ModifyGroovyScriptConfigurationCommand(provider,
                                                                                                                            new ModifyInteraction());
                // The modify command runs without a result consumer, so nothing is revealed in a
                // view after an edit.
                UserInterfaceAdapter.getInstance().run(modifyCommand);
            }
            else
            {
                final CreateGroovyScriptCommand createCommand = new CreateGroovyScriptCommand(provider, new CreateInteraction());
                // The consumer is notified with the create command's outcome; super.consume keeps
                // the default handling, and a null exception is treated as success.
                UserInterfaceAdapter.getInstance().run(createCommand, new CommandResultConsumer()
                {
                    @Override
                    public void consume(CommandException exception)
                    {
                        super.consume(exception);
                        if (exception == null)
                        {
                            // Showing the result is posted through displayUiElement, and the
                            // created script is read from the command only on the success path.
                            UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ShowInViewSelectionAdapter.showInView(WorkbenchRegistry.getInstance().getEclipseContext(),
                                                                            WorkbenchRegistry.getInstance().getPartService(),
                                                                            ViewId.SCRIPT_VIEW,
                                                                            createCommand.getGroovyScript().getFileId(),
                                                                            Collections.emptyList(),
                                                                            Collections.singletonList(createCommand.getGroovyScript()),
                                                                            false);
                                }
                            });

                        }
                    }
                });
            }
            // True is returned once the command has been handed to run, irrespective of its
            // outcome, which is reported through the interactions' result processing instead.
            return true;
        }
        return false;
    }

    /**
     * Supplies the create command with its input and routes its result to the UI; collect always
     * returns true, so the command proceeds.
     */
    final class CreateInteraction extends StandardCommandInteraction implements CreateGroovyScriptCommand.ICreateGroovyScriptInteraction
    {
        @Override
        public boolean collect(CreateGroovyScriptCommand.CreateGroovyScriptData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            data.setName(m_page.getElementName());
            // Content is built at collection time so the command receives the page's latest edits.
            data.setScriptContent(m_builder.build());
            data.setBaseDirectory(m_inDirectory);
            return true;
        }

        @Override
        public void processCreateGroovyScriptResult(OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    /**
     * Supplies the modify command with the edited script, its new name and content, asks before
     * saving, and forwards results to the UI.
     */
    final class ModifyInteraction extends StandardCommandInteraction implements ModifyGroovyScriptConfigurationCommand.IModifyGroovyScriptConfigurationInteraction
    {
        @Override
        public boolean collect(ModifyGroovyScriptConfigurationCommand.ModifyGroovyScriptConfigurationData data)
        {
            data.setName(m_page.getElementName());
            data.setScript(m_toBeEdited);
            data.setScriptContent(m_builder.build());
            return true;
        }

        @Override
        public boolean confirmSaveOnEdit()
        {
            // Defaults to not confirmed; any feedback other than CONFIRMED, such as a cancelled
            // dialog, declines the save.
            if (UserInterfaceAdapter.getInstance().question("The script file has changes and will be saved immediately to a new file."
                    + StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR + "Do you want to proceed?",
                                                            false) == UserInterfaceAdapter.Feedback.CONFIRMED)
            {
                return true;
            }
            return false;
        }

        @Override
        public void process(OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'process' must not be null";

            UserInterfaceAdapter.getInstance().process(result);
        }
    }
}
