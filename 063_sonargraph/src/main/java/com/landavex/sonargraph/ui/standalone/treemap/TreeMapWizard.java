/*
 * Runs a one-page wizard that either creates a new treemap from given properties or edits an
 * existing treemap file. Which constructor is used fixes the mode, and the mode then decides the
 * page's texts and which command runs on finish. addPages must run before performFinish, because
 * it creates the page that both inner interaction classes read. On finish, a create or edit
 * command is run with an inner interaction that hands it the page's properties and reports the
 * outcome. After a successful creation, the new treemap is shown in the treemap view.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.treemap.CreateTreeMapCommand;
import com.landavex.sonargraph.core.command.system.treemap.EditTreeMapCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.treemap.ITreeMapProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.core.model.treemap.TreeMapProperties;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.ShowInViewSelectionAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collections;

public final class TreeMapWizard extends NonLazySonargraphWizard
{
    /**
     * Assigned only in addPages and read later by both interactions while the command collects its
     * data.
     */
    private TreeMapWizardPage m_page;
    private final TreeMapProperties m_properties;
    /**
     * Null in create mode; in edit mode it is the file passed to the name validator and the edit
     * command.
     */
    private final TreeMapFile m_file;
    private final TreeMapWizardPage.Mode m_mode;

    /**
     * Create mode: the given object itself reaches the page, so name, description and
     * configuration edits are written into it.
     */
    public TreeMapWizard(TreeMapProperties properties)
    {
        super(TreeMapWizardPage.Mode.CREATE.getTitle());

        assert properties != null : "Parameter 'properties' of method 'TreeMapWizard' must not be null";

        m_mode = TreeMapWizardPage.Mode.CREATE;
        m_properties = properties;
        m_file = null;
    }

    public TreeMapWizard(TreeMapFile file)
    {
        super(TreeMapWizardPage.Mode.EDIT.getTitle());

        assert file != null : "Parameter 'file' of method 'TreeMapWizard' must not be null";

        m_mode = TreeMapWizardPage.Mode.EDIT;
        m_file = file;
        // A new properties object is built from the file's one, so the page edits its own instance
        // and not the object the file returned.
        m_properties = new TreeMapProperties(file.getTreeMapProperties());
    }

    @Override
    public int getPreferredHeight()
    {
        return 500;
    }

    @Override
    public void addPages()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No system available";
        final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
        // m_file is null in create mode, so the validator is built without a file to compare
        // against.
        m_page = new TreeMapWizardPage(softwareSystem.getExtension(ITreeMapProvider.class).getNameValidator(m_file), m_properties, m_mode);
        addPage(m_page);
    }

    @SuppressWarnings("PMD.NSSCompareObjectsWithEqual")
    @Override
    public boolean performFinish()
    {
        // Nothing is run unless the wizard can finish.
        if (canFinish())
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            assert provider.hasSoftwareSystem() : "No system available";

            switch (m_mode)
            {
            case CREATE:
                // Kept in a local so the result consumer below can read the outcome the command
                // stored through processCreateTreeMapResult.
                final CreateTreeMapInteraction interaction = new CreateTreeMapInteraction();
                final CreateTreeMapCommand command = new CreateTreeMapCommand(provider, interaction);
                UserInterfaceAdapter.getInstance().run(command, new CommandResultConsumer()
                {
                    @Override
                    public void consume(CommandException exception)
                    {
                        // A null exception does not guarantee an outcome: the result stays null if
                        // processCreateTreeMapResult was never called, and it may also be
                        // unsuccessful.
                        if (exception == null)
                        {
                            final OperationResultWithOutcome<TreeMapFile> result = interaction.getResult();
                            if (result != null && result.isSuccess())
                            {
                                final TreeMapFile representation = result.getOutcome();
                                assert representation != null : "'representation' of method 'consume' must not be null";
                                // Opens the treemap view with the created file as the only
                                // element, labelled with its name.
                                ShowInViewSelectionAdapter.showInView(WorkbenchRegistry.getInstance().getEclipseContext(), WorkbenchRegistry.getInstance()
                                        .getPartService(), ViewId.TREE_MAP_VIEW, representation.getName(), Collections.emptyList(), Collections
                                        .singletonList(representation), false);
                            }
                        }

                        // The base handling runs in every case, whether or not the command failed.
                        super.consume(exception);
                    }

                });

                break;
            case EDIT:
                // No follow-up is needed here; EditTreeMapInteraction processes the outcome
                // itself.
                UserInterfaceAdapter.getInstance().run(new EditTreeMapCommand(provider, new EditTreeMapInteraction()));
                break;
            default:
                assert false : "Unhandled mode: " + m_mode;
                break;
            }

            return true;
        }
        return true;
    }

    /**
     * Given to the create command to fill in its data from the page, and holds the outcome so the
     * result consumer in performFinish can read it.
     */
    private final class CreateTreeMapInteraction implements CreateTreeMapCommand.ICreateTreeMapInteraction
    {
        private OperationResultWithOutcome<TreeMapFile> m_result;

        @Override
        public boolean collect(CreateTreeMapCommand.CreateTreeMapData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            // The page returns its live properties instance, so everything typed up to the moment
            // of finishing is included.
            data.setProperties(m_page.getProperties());

            return true;
        }

        @Override
        public void processCreateTreeMapResult(OperationResultWithOutcome<TreeMapFile> result)
        {
            assert result != null : "Parameter 'result' of method 'processCreateTreeMapResult' must not be null";
            // The adapter processes the outcome before it is stored; m_result stays null until
            // this method is called.
            UserInterfaceAdapter.getInstance().process(result);

            m_result = result;
        }

        OperationResultWithOutcome<TreeMapFile> getResult()
        {
            return m_result;
        }
    }

    /**
     * Given to the edit command to supply the file and the edited properties; the outcome is only
     * processed and not stored.
     */
    private final class EditTreeMapInteraction implements EditTreeMapCommand.IEditTreeMapInteraction
    {
        @Override
        public boolean collect(EditTreeMapCommand.EditTreeMapData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            // Holds only because this interaction is created solely in the EDIT branch, where the
            // file constructor set m_file.
            assert m_file != null : "'m_file' of method 'collect' must not be null";

            data.setData(m_file, m_page.getProperties());

            return true;
        }

        @Override
        public void processEditTreeMapResult(OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'processEditTreeMapResult' must not be null";
            UserInterfaceAdapter.getInstance().process(result);
        }
    }
}
