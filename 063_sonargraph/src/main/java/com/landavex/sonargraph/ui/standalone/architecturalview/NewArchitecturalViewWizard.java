/*
 * Runs the wizard that creates a new architectural view. addPages builds one page from the open
 * software system's name validator and its architectural views directory. performFinish then runs
 * a create command whose interaction reads the page's name and description, plus either the
 * selected base view or the structure mode. Once the command finishes without exception, the new
 * file is selected in the exploration view, but only if the page's open option is set and the
 * result succeeded. addPages must run before performFinish, because collect and the finish
 * consumer both read m_page.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateArchitecturalViewCommand;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.swt.base.workbench.ExplorationViewShowInViewRequest;
import com.landavex.sonargraph.ui.swt.base.workbench.ShowInViewSelectionAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collections;

public final class NewArchitecturalViewWizard extends ArchitecturalViewWizard
{
    /**
     * Base view handed in by the adapter; it only sets the page's initial selection, and the user
     * may change it on the page.
     */
    private final ArchitecturalViewFile m_baseOn;
    /**
     * Passed to the page, which disables the open checkbox when this is false and starts it
     * checked when this is true.
     */
    private final boolean m_openArchitecturalViewIsPossible;
    private NewArchitecturalViewWizardPage m_page;

    /**
     * Callback the command uses: collect fills the command's input from the page, and
     * processCreateArchitecturalViewResult keeps the outcome for the finish consumer.
     */
    final class CreateArchitecturalViewInteraction implements CreateArchitecturalViewCommand.ICreateArchitecturalViewInteraction
    {
        /**
         * Stays null until the command reports a result; the finish consumer checks for null
         * before reading it.
         */
        private OperationResultWithOutcome<ArchitecturalViewFile> m_result;

        @Override
        public void processCreateArchitecturalViewResult(final OperationResultWithOutcome<ArchitecturalViewFile> result)
        {
            assert result != null : "Parameter 'result' of method 'processCreateArchitecturalViewResult' must not be null";
            // The result is passed to the UI adapter and also kept, so the consumer in
            // performFinish can read the created file.
            UserInterfaceAdapter.getInstance().process(result);
            m_result = result;
        }

        @Override
        public boolean collect(final CreateArchitecturalViewCommand.CreateArchitecturalViewData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            assert m_page != null : "Parameter 'm_page' of method 'collect' must not be null";

            final ArchitecturalViewFile basedOn = m_page.getBasedOn();
            // A base view takes precedence and the structure mode is not passed, since the page
            // disables the mode buttons whenever a base view is selected.
            if (basedOn != null)
            {
                data.setData(m_page.getElementName(), m_page.getElementDescription(), basedOn);
            }
            else
            {
                data.setData(m_page.getElementName(), m_page.getElementDescription(), m_page.getStructureMode());
            }
            return true;
        }

        OperationResultWithOutcome<ArchitecturalViewFile> getResult()
        {
            return m_result;
        }
    }

    public NewArchitecturalViewWizard(final ArchitecturalViewFile basedOn, final boolean openArchitecturalViewIsPossible)
    {
        super("New Architectural View");
        m_baseOn = basedOn;
        m_openArchitecturalViewIsPossible = openArchitecturalViewIsPossible;
    }

    @Override
    public int getPreferredHeight()
    {
        // Adds 100 to the inherited preferred height; the page places a radio group, a tree and a
        // checkbox after the name and description fields.
        return super.getPreferredHeight() + 100;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void addPages()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // Precondition: a system is open, which the adapter's isEnabled requires through the
        // SOFTWARE_SYSTEM_OPENED state.
        assert provider.hasSoftwareSystem() : "No system available";
        final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
        final IArchitecturalViewProvider nameProvider = softwareSystem.getExtension(IArchitecturalViewProvider.class);
        // The page validates names with the system's architectural view name validator and browses
        // the architectural views directory of the system's Files child.
        m_page = new NewArchitecturalViewWizardPage(nameProvider.getArchitecturalViewNameValidator(), softwareSystem
                .getUniqueExistingChild(Files.class).getArchitecturalViews(), m_baseOn, m_openArchitecturalViewIsPossible);
        addPage(m_page);
    }

    @Override
    public boolean performFinish()
    {
        // When canFinish is false nothing runs and false is returned, so the wizard stays open.
        if (canFinish())
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            final CreateArchitecturalViewInteraction interaction = new CreateArchitecturalViewInteraction();
            final CreateArchitecturalViewCommand createCommand = new CreateArchitecturalViewCommand(provider, interaction);
            UserInterfaceAdapter.getInstance().run(createCommand, new CommandResultConsumer()
            {
                @Override
                public void consume(final CommandException exception)
                {
                    // Opening happens only after a run without exception and with the checkbox
                    // set; openView() is false whenever opening is not possible, because the page
                    // then starts the checkbox unchecked and disables it.
                    if (exception == null && m_page.openView())
                    {
                        final OperationResultWithOutcome<ArchitecturalViewFile> result = interaction.getResult();
                        // A null or failed result shows nothing.
                        if (result != null && result.isSuccess())
                        {
                            final ArchitecturalViewFile file = result.getOutcome();
                            assert file != null : "'file' of method 'consume' must not be null";
                            // Selects the new file in the exploration view with an
                            // ARCHITECTURAL_VIEW request, focusing on that one file.
                            ShowInViewSelectionAdapter.showInView(WorkbenchRegistry.getInstance().getEclipseContext(), WorkbenchRegistry
                                    .getInstance().getPartService(), ViewId.EXPLORATION_VIEW, file.getIdentifyingPath(),
                                    Collections
                                            .singletonList(new ExplorationViewShowInViewRequest(ExplorationViewShowInViewRequest.Type.ARCHITECTURAL_VIEW,
                                                    null, null)), Collections.singletonList(file), false);
                        }
                    }
                    // The inherited handling runs in every case, including after an exception.
                    super.consume(exception);
                }
            });
            // Returns true once the command is handed to the adapter, whatever its outcome.
            return true;
        }
        return false;
    }
}
