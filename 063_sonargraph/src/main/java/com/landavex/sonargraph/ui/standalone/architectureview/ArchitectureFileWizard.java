/*
 * Creates an architecture file in a directory, or renames an existing architecture element,
 * depending on which constructor was used. A null m_toBeEdited selects create mode, and a non-null
 * one selects rename mode. addPages builds one page whose name validator depends on the mode.
 * performFinish then runs the matching command, and the command calls back into an inner
 * interaction that reads the entered name from that page. m_page is written only in addPages and
 * read by both interactions, so addPages must run before performFinish.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.command.system.architecture.CreateArchitectureFileCommand;
import com.landavex.sonargraph.core.command.system.architecture.RenameArchitectureElementCommand;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.architecture.IPhysicalArchitectureElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.common.StandardCommandInteraction;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.standalone.base.dialog.PreEditArchitectureFileDialog;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.window.Window;

/**
 * Creates an architecture file in a directory, or renames an existing architecture file or
 * architecture directory.
 */
public final class ArchitectureFileWizard extends NonLazySonargraphWizard
{
    /**
     * Holds the target directory for a new file. In rename mode it holds the edited element's
     * parent DirectoryPath, and it is passed to the name validators in either mode.
     */
    private final DirectoryPath m_inDirectory;
    /**
     * Null in create mode. Both addPages and performFinish branch on this field.
     */
    private final IPhysicalArchitectureElement m_toBeEdited;
    /**
     * In create mode this is a CreateArchitectureFileWizardPage, which CreateInteraction.collect
     * relies on when it casts.
     */
    private NameAndDescriptionWizardPage m_page;

    /**
     * Supplies the create command with the name, the target directory and the snippet choice from
     * the page. Returning true from collect lets the command continue.
     */
    final class CreateInteraction extends StandardCommandInteraction implements CreateArchitectureFileCommand.ICreateInteraction
    {
        @Override
        public boolean collect(final CreateArchitectureFileCommand.CreateData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            assert m_page instanceof CreateArchitectureFileWizardPage : "Unexpected class in method 'collect': " + m_page;

            data.setName(m_page.getElementName());
            data.setDirectoryPath(m_inDirectory);
            // The page's addExampleSnippet result is handed straight to the command data. The cast
            // is only valid because create mode built this page type.
            data.addExampleSnippet(((CreateArchitectureFileWizardPage) m_page).addExampleSnippet());
            return true;
        }

        @Override
        public void processCreateResult(final OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    /**
     * Supplies the rename command with the element fixed at construction and the new name entered
     * on the page.
     */
    final class RenameInteraction extends StandardCommandInteraction implements RenameArchitectureElementCommand.IRenameInteraction
    {
        @Override
        public boolean collect(final RenameArchitectureElementCommand.EditData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            assert m_page != null : "'m_page' of method 'collect' must not be null";

            data.setArchitectureElement(m_toBeEdited);
            data.setName(m_page.getElementName());
            return true;
        }

        @Override
        public boolean confirmSaveOnRename(final IPhysicalArchitectureElement architectureElement,
                final Collection<ArchitectureFile> applyingFiles)
        {
            assert architectureElement != null : "Parameter 'architectureElement' of method 'confirmSaveOnRename' must not be null";
            assert applyingFiles != null : "Parameter 'applyingFiles' of method 'confirmSaveOnRename' must not be null";

            // Skips the dialog when the element has nothing unsaved and no architecture files
            // apply to it, and confirms directly.
            if (!architectureElement.needsSave() && applyingFiles.isEmpty())
            {
                return true;
            }

            // The dialog is opened inside a RunnableWithResult that UserInterfaceAdapter displays.
            // Its result is TRUE only when the user presses OK, so cancelling or closing the
            // dialog yields false.
            final RunnableWithResult<Boolean> result = new RunnableWithResult<>()
            {
                @Override
                public void run()
                {
                    final PreEditArchitectureFileDialog dialog = new PreEditArchitectureFileDialog(WorkbenchRegistry.getInstance()
                            .getMainApplicationWindowShell(), Collections.singletonList(architectureElement), applyingFiles);
                    setResult(dialog.open() == Window.OK ? Boolean.TRUE : Boolean.FALSE);
                }
            };
            return UserInterfaceAdapter.getInstance().displayUiElementWithResult(result).booleanValue();
        }

        @Override
        public void processRenameResult(final OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    public ArchitectureFileWizard(final DirectoryPath directoryPath)
    {
        // The title is built before the assertion because super must come first. The null check
        // keeps title building from throwing when assertions are disabled.
        super("New Architecture File In '" + (directoryPath != null ? directoryPath.getPresentationName(false) : "") + "'");
        assert directoryPath != null : "Parameter 'directoryPath' of method 'ArchitectureFileWizard' must not be null";
        m_inDirectory = directoryPath;
        m_toBeEdited = null;
    }

    public ArchitectureFileWizard(final IPhysicalArchitectureElement architectureElement)
    {
        super("Rename " + (architectureElement != null ? architectureElement.getPresentationKind() + " '"
                + architectureElement.getShortName() + "'" : ""));
        assert architectureElement != null : "Parameter 'architectureElement' of method 'ArchitectureFileWizard' must not be null";
        // Uses the element's parent DirectoryPath, so the validator in addPages checks the new
        // name against that same directory.
        m_inDirectory = architectureElement.getElement().getParent(DirectoryPath.class);
        m_toBeEdited = architectureElement;
    }

    @Override
    public int getPreferredWidth()
    {
        return 150;
    }

    @Override
    public int getPreferredHeight()
    {
        return 100;
    }

    @Override
    public int getMinimumWidth()
    {
        return 150;
    }

    @Override
    public int getMinimumHeight()
    {
        return 100;
    }

    @Override
    public void addPages()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // Assumes a software system is open, because getSoftwareSystem is used without a further
        // check.
        assert provider.hasSoftwareSystem() : "No system available";
        final IArchitectureProvider architectureProvider = provider.getSoftwareSystem().getExtension(
                IArchitectureProvider.class);

        if (m_toBeEdited == null)
        {
            // Passes null as the file argument, because no existing architecture file is being
            // renamed.
            m_page = new CreateArchitectureFileWizardPage(architectureProvider.getArchitectureFileNameValidator(m_inDirectory, null));
        }
        else
        {
            final NamedElement element = m_toBeEdited.getElement();
            // An ArchitectureFile gets the file-name validator with the file itself passed in. Any
            // other element gets the directory-name validator, which takes only the directory.
            final ITextValidator nameValidator = element instanceof ArchitectureFile ? architectureProvider.getArchitectureFileNameValidator(
                    m_inDirectory, (ArchitectureFile) element) : architectureProvider.getArchitectureDirectoryNameValidator(m_inDirectory);
            // The name field is prefilled with the element's edit name, and null is passed for the
            // description.
            m_page = new NameAndDescriptionWizardPage("RenameArchitectureElement", "Rename " + m_toBeEdited.getPresentationKind(), "Name",
                    nameValidator, m_toBeEdited.getEditName(), null);
        }
        addPage(m_page);
    }

    @Override
    public boolean performFinish()
    {
        // When canFinish is false, this returns false and the wizard stays open without running a
        // command.
        if (canFinish())
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            if (m_toBeEdited == null)
            {
                // The interaction reads m_page only when the command calls collect, so the page's
                // current value is used. This method returns true whatever the command's outcome,
                // and the outcome goes to processCreateResult or processRenameResult.
                UserInterfaceAdapter.getInstance().run(new CreateArchitectureFileCommand(provider, new CreateInteraction()));
            }
            else
            {
                UserInterfaceAdapter.getInstance().run(new RenameArchitectureElementCommand(provider, new RenameInteraction()));
            }
            return true;
        }
        return false;
    }
}
