/*
 * Wizard with a single name-and-description page that either creates a new quality gate or edits
 * an existing one's name and description, depending on which constructor is used. addPages reads
 * the open system's quality gate extension for the name validator and, in edit mode, fills the
 * page from the gate. performFinish runs a create or edit command through UserInterfaceAdapter.
 * Those commands pull the entered values through the inner interaction classes, which read m_page,
 * so addPages must have run before finishing. After a create without exception, the new gate is
 * revealed in the quality gate view.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.qualitygate.CreateQualityGateCommand;
import com.landavex.sonargraph.core.command.system.qualitygate.EditQualityGateCoreInfoCommand;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.common.StandardCommandInteraction;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.ShowInViewSelectionAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collections;

public final class QualityGateWizard extends NonLazySonargraphWizard
{
    /**
     * Null means create mode and non-null means edit mode for that gate; addPages, performFinish
     * and EditInteraction all branch on or read it.
     */
    private final QualityGate m_toBeEdited;
    /**
     * Assigned in addPages and read later by both interaction classes when their commands collect
     * name and description.
     */
    private NameAndDescriptionWizardPage m_page;

    public QualityGateWizard()
    {
        super("New Quality Gate File");
        m_toBeEdited = null;
    }

    public QualityGateWizard(QualityGate toBeEdited)
    {
        super("Edit Quality Gate File");
        assert toBeEdited != null : "Parameter 'toBeEdited' of method 'QualityGateWizard' must not be null";
        m_toBeEdited = toBeEdited;
    }

    @Override
    public int getPreferredWidth()
    {
        return 900;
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
        // Only asserted, not handled: a software system must be open, which
        // QualityGateWizardAdapter.isEnabled requires before offering the create wizard.
        assert provider.hasSoftwareSystem() : "No system available";
        final IQualityGateProvider qualityGateProvider = provider.getSoftwareSystem().getExtension(IQualityGateProvider.class);

        final ITextValidator nameValidator = qualityGateProvider.getNameValidator();
        // In edit mode the name field starts with the gate's file name without its extension and
        // the description with the gate's description; in create mode both start empty.
        final String name = m_toBeEdited != null ? FileUtility.getFileNameWithoutExtension(m_toBeEdited.getFile()) : "";
        final String description = m_toBeEdited != null ? m_toBeEdited.getDescription() : "";
        m_page = new NameAndDescriptionWizardPage("NameAndDescription", "Specify name and description", "Name:", nameValidator, name,
                description);
        addPage(m_page);
    }

    @Override
    public boolean performFinish()
    {
        // Returns false without running anything while the wizard cannot finish; otherwise it
        // returns true once the command is handed off, whatever the command's outcome.
        if (canFinish())
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            if (m_toBeEdited != null)
            {
                // Edit mode: EditInteraction supplies the gate, name and description, and also
                // answers the save confirmation the command asks for.
                final EditQualityGateCoreInfoCommand modifyCommand = new EditQualityGateCoreInfoCommand(provider, new EditInteraction());
                UserInterfaceAdapter.getInstance().run(modifyCommand);
            }
            else
            {
                final CreateQualityGateCommand createCommand = new CreateQualityGateCommand(provider, new CreateInteraction());
                // Create mode attaches a result consumer so the new gate can be revealed after the
                // command completes.
                UserInterfaceAdapter.getInstance().run(createCommand, new CommandResultConsumer()
                {
                    @Override
                    public void consume(CommandException exception)
                    {
                        // The base consume runs first; the view is only opened when no exception
                        // is reported.
                        super.consume(exception);
                        if (exception == null)
                        {
                            // The reveal is wrapped in a Runnable for displayUiElement, and the
                            // created gate is read inside it; if the command produced no gate,
                            // nothing is shown.
                            UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    final QualityGate qualityGate = createCommand.getQualityGate();
                                    if (qualityGate != null)
                                    {
                                        // Opens the quality gate view at the new gate's file id
                                        // with that gate as the selected element.
                                        ShowInViewSelectionAdapter.showInView(WorkbenchRegistry.getInstance().getEclipseContext(),
                                                WorkbenchRegistry.getInstance().getPartService(), ViewId.QUALITY_GATE_VIEW,
                                                qualityGate.getFileId(), Collections.emptyList(), Collections.singletonList(qualityGate),
                                                false);
                                    }
                                }
                            });
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Feeds CreateQualityGateCommand the name and description entered on the page and passes the
     * outcome to UserInterfaceAdapter.process.
     */
    final class CreateInteraction extends StandardCommandInteraction implements CreateQualityGateCommand.IQualityGateInteraction
    {
        @Override
        public boolean collect(final CreateQualityGateCommand.QualityGateInteractionData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            data.setName(m_page.getElementName());
            data.setDescription(m_page.getElementDescription());
            return true;
        }

        @Override
        public void handleResult(OperationResultWithOutcome<QualityGate> result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    /**
     * Feeds EditQualityGateCoreInfoCommand the gate under edit together with the new name and
     * description from the page.
     */
    final class EditInteraction extends StandardCommandInteraction implements EditQualityGateCoreInfoCommand.IEditInteraction
    {
        @Override
        public boolean collect(EditQualityGateCoreInfoCommand.EditInteractionData data)
        {
            data.setQualityGate(m_toBeEdited);
            data.setName(m_page.getElementName());
            data.setDescription(m_page.getElementDescription());
            return true;
        }

        @Override
        public boolean confirmSaveOnEdit()
        {
            // Only an explicit CONFIRMED answer lets the save proceed; any other feedback returns
            // false.
            final UserInterfaceAdapter.Feedback feedback = UserInterfaceAdapter.getInstance().question(
                    "The quality gate file has changes and will be saved immediately to a new file." + StringUtility.LINE_SEPARATOR
                            + StringUtility.LINE_SEPARATOR + "Do you want to proceed?", false);
            return feedback == UserInterfaceAdapter.Feedback.CONFIRMED;
        }

        @Override
        public void processResult(OperationResult result)
        {
            // Success or failure alike is handed to UserInterfaceAdapter.process.
            assert result != null : "Parameter 'result' of method 'process' must not be null";
            UserInterfaceAdapter.getInstance().process(result);
        }
    }
}
