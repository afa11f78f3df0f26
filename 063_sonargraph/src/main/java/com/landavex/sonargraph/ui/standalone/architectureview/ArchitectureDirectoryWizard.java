/*
 * A one-page wizard that creates a new architecture directory inside a given parent directory.
 * addPages builds a name page whose validator is scoped to that parent. performFinish runs a
 * CreateArchitectureDirectoryCommand through UserInterfaceAdapter. The command calls back into the
 * inner CreateInteraction, which copies the page's name and the parent into the command data and
 * hands the result back to UserInterfaceAdapter. addPages must run before the command collects its
 * data, because the interaction reads m_page.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.command.system.architecture.CreateArchitectureDirectoryCommand;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.common.StandardCommandInteraction;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public final class ArchitectureDirectoryWizard extends NonLazySonargraphWizard
{
    /**
     * Parent directory in which the new directory is created; fixed at construction.
     */
    private final DirectoryPath m_inDirectory;
    /**
     * Assigned in addPages; null until then, which the assert in collect guards.
     */
    private NameAndDescriptionWizardPage m_page;

    /**
     * Bridges the command to this wizard, reading the page state at the moment the command
     * collects its data.
     */
    final class CreateInteraction extends StandardCommandInteraction implements CreateArchitectureDirectoryCommand.ICreateInteraction
    {
        @Override
        public boolean collect(final CreateArchitectureDirectoryCommand.CreateData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            assert m_page != null;

            data.setName(m_page.getElementName());
            // The parent comes from the constructor, not from the page, so the user can only
            // choose the name.
            data.setDirectoryPath(m_inDirectory);

            return true;
        }

        @Override
        public void processCreateResult(final OperationResult result)
        {
            // Result handling is delegated to UserInterfaceAdapter instead of being shown by the
            // wizard itself.
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    public ArchitectureDirectoryWizard(final DirectoryPath directoryPath)
    {
        // The null check is inline because the super call must come first, so the title is built
        // before the assert can run; a null directory gives a title ending in empty quotes.
        super("New Architecture File In '" + (directoryPath != null ? directoryPath.getPresentationName(false) : "") + "'");
        assert directoryPath != null : "Parameter 'directoryPath' of method 'ArchitectureFileWizard' must not be null";
        m_inDirectory = directoryPath;
    }

    /**
     * Preferred and minimum sizes are equal, 150 by 100, so the dialog never shrinks below its
     * preferred size.
     */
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
        assert provider.hasSoftwareSystem() : "No system available";
        final IArchitectureProvider architectureProvider = provider.getSoftwareSystem().getExtension(
                IArchitectureProvider.class);

        // The validator is bound to m_inDirectory, so name checks are made against that parent's
        // existing entries.
        m_page = new CreateArchitectureDirectoryWizardPage(architectureProvider.getArchitectureDirectoryNameValidator(m_inDirectory));
        addPage(m_page);
    }

    @Override
    public boolean performFinish()
    {
        // Returning false when the page cannot finish leaves the wizard open without running the
        // command.
        if (canFinish())
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            final CreateArchitectureDirectoryCommand createCommand = new CreateArchitectureDirectoryCommand(provider, new CreateInteraction());
            // The command runs through UserInterfaceAdapter, and its outcome arrives via
            // processCreateResult rather than this return value.
            UserInterfaceAdapter.getInstance().run(createCommand);
            return true;
        }
        return false;
    }
}
