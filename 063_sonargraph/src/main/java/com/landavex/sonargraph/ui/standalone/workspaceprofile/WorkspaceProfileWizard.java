/*
 * Runs a wizard that either creates a new workspace profile or edits an existing one, depending on
 * which constructor was used. addPages builds three pages (name and description, patterns,
 * filters) and seeds them either from the profile being edited or from the workspace's production
 * code filter. canFinish adds one rule in edit mode: the provider must report that the page values
 * differ from the stored profile. performFinish reads the current page values, wraps them in a
 * create or modify interaction, and runs the matching command through UserInterfaceAdapter, which
 * also receives the result. addPages must run before canFinish or performFinish, because both read
 * the page fields it assigns.
 */
package com.landavex.sonargraph.ui.standalone.workspaceprofile;

import com.landavex.sonargraph.core.command.system.CreateWorkspaceProfileCommand;
import com.landavex.sonargraph.core.command.system.ModifyWorkspaceProfileCommand;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.system.FilterModification;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfilePattern;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfileProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.List;

public final class WorkspaceProfileWizard extends NonLazySonargraphWizard
{
    /**
     * Carries the values read from the pages at finish time into a CreateWorkspaceProfileCommand.
     * collect copies them into the command's data, and processCreateResult passes the outcome on
     * to the UI adapter.
     */
    private static class CreateInteraction implements CreateWorkspaceProfileCommand.ICreateInteraction
    {
        private final String m_name;
        private final String m_description;
        private final List<IWorkspaceProfilePattern> m_patterns;
        private final FilterModification m_filterModification;

        public CreateInteraction(final String name, final String description, final List<IWorkspaceProfilePattern> patterns, final FilterModification filterModification)
        {
            // These checks run only when assertions are enabled. The wizard relies on the name
            // page's validator to supply a non-empty name.
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'CreateInteraction' must not be empty";
            assert description != null : "Parameter 'description' of method 'CreateInteraction' must not be null";
            assert patterns != null : "Parameter 'patterns' of method 'CreateInteraction' must not be null";
            assert filterModification != null : "Parameter 'filterModification' of method 'CreateInteraction' must not be null";

            m_name = name;
            m_description = description;
            // The pattern list is stored by reference, so the command works on the same list
            // object the patterns page returned.
            m_patterns = patterns;
            m_filterModification = filterModification;
        }

        @Override
        public boolean collect(final CreateWorkspaceProfileCommand.CreateData data)
        {
            data.setName(m_name);
            data.setDescription(m_description);
            data.setPatterns(m_patterns);
            data.setFilters(m_filterModification);

            // Always returns true, so collection never declines and the command gets exactly the
            // values captured at construction.
            return true;
        }

        @Override
        public void processCreateResult(final OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }

    }

    /**
     * Works like CreateInteraction, but it also names the profile to change. The new name goes to
     * setModifiedName, so the profile can be renamed.
     */
    private static class ModifyInteraction implements ModifyWorkspaceProfileCommand.IModifyInteraction
    {
        private final WorkspaceProfile m_profile;
        private final String m_name;
        private final String m_description;
        private final List<IWorkspaceProfilePattern> m_patterns;
        private final FilterModification m_filterModifications;

        public ModifyInteraction(final WorkspaceProfile profile, final String name, final String description, final List<IWorkspaceProfilePattern> patterns,
                final FilterModification filterModifications)
        {
            assert profile != null : "Parameter 'profile' of method 'ModifyInteraction' must not be null";
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'ModifyInteraction' must not be empty";
            assert description != null : "Parameter 'description' of method 'ModifyInteraction' must not be null";
            assert patterns != null : "Parameter 'patterns' of method 'ModifyInteraction' must not be null";
            assert filterModifications != null : "Parameter 'filterModifications' of method 'ModifyInteraction' must not be null";

            m_profile = profile;
            m_name = name;
            m_description = description;
            m_patterns = patterns;
            m_filterModifications = filterModifications;
        }

        @Override
        public boolean collect(final ModifyWorkspaceProfileCommand.ModifyData data)
        {
            data.setProfile(m_profile);
            data.setModifiedName(m_name);
            data.setDescription(m_description);
            data.setPatterns(m_patterns);
            data.setFilters(m_filterModifications);

            // As with creation, collect never declines once the interaction exists.
            return true;
        }

        @Override
        public void processModificationResult(final OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    /**
     * null means create mode. addPages, canFinish and performFinish all branch on this, so it is
     * fixed at construction.
     */
    private final WorkspaceProfile m_toBeEdited;

    /**
     * The three page fields stay null until addPages runs.
     */
    private NameAndDescriptionWizardPage m_nameAndDescriptionPage;
    private WorkspaceProfilePatternsWizardPage m_patternsPage;
    private WorkspaceProfileFilterWizardPage m_filtersPage;

    public WorkspaceProfileWizard(final WorkspaceProfile toBeEdited)
    {
        super("Edit Workspace Profile");
        assert toBeEdited != null : "Parameter 'toBeEdited' of method 'WorkspaceProfilePatternBasedWizard' must not be null";
        m_toBeEdited = toBeEdited;
    }

    public WorkspaceProfileWizard()
    {
        super("New Workspace Profile");
        m_toBeEdited = null;
    }

    /**
     * Preferred size is 700 by 500, and the minimum is 500 by 400.
     */
    @Override
    public int getPreferredWidth()
    {
        return 700;
    }

    @Override
    public int getPreferredHeight()
    {
        return 500;
    }

    @Override
    public int getMinimumWidth()
    {
        return 500;
    }

    @Override
    public int getMinimumHeight()
    {
        return 400;
    }

    @Override
    public void addPages()
    {
        // The software system is looked up again on each call instead of being cached in a field.
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No system available";
        final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
        final IWorkspaceProfileProvider profileProvider = softwareSystem.getExtension(IWorkspaceProfileProvider.class);

        final String title = m_toBeEdited == null ? "Create Workspace Profile" : "Edit Workspace Profile";
        // In create mode the name and description start empty. In edit mode the name comes from
        // the profile's file name, not from a separate name property.
        final String name = m_toBeEdited == null ? "" : FileUtility.getFileNameWithoutExtension(m_toBeEdited.getFile());
        final String description = m_toBeEdited == null ? "" : m_toBeEdited.getDescription();
        // The validator comes from the profile provider, so name rules are enforced on this page.
        // Both modes report CREATE_WORKSPACE_PROFILE as the dialog id.
        m_nameAndDescriptionPage = new NameAndDescriptionWizardPage("nameAndDescriptionPage", title, "Name", profileProvider.getNameValidator(), name, description)
        {
            @Override
            protected IDialogId getDialogId()
            {
                return CoreDialogId.CREATE_WORKSPACE_PROFILE;
            }
        };
        addPage(m_nameAndDescriptionPage);

        // Receives the edited profile, or null in create mode.
        m_patternsPage = new WorkspaceProfilePatternsWizardPage(m_toBeEdited);
        addPage(m_patternsPage);

        final String filtersTitle;
        final FilterModification filterModifications;
        // A new profile starts from a copy source of the workspace's production code filter, built
        // with the flags true and false. An edited profile uses its own filter with false and its
        // current override setting.
        if (m_toBeEdited == null)
        {
            filtersTitle = "Create Workspace Profile Filter";
            final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
            filterModifications = new FilterModification(workspace.getProductionCodeFilter(), true, false);
        }
        else
        {
            filtersTitle = "Edit Workspace Profile Filter";
            final ProductionCodeFilter filter = m_toBeEdited.getUniqueExistingChild(ProductionCodeFilter.class);
            filterModifications = new FilterModification(filter, false, m_toBeEdited.overrideWorkspaceFilter());
        }
        m_filtersPage = new WorkspaceProfileFilterWizardPage(filtersTitle, filterModifications);
        addPage(m_filtersPage);
    }

    @Override
    public boolean canFinish()
    {
        // The base wizard's check must pass first, otherwise the change comparison below is never
        // reached.
        if (!super.canFinish())
        {
            return false;
        }

        if (m_toBeEdited == null)
        {
            // A new profile can be finished as soon as the pages allow it.
            return true;
        }
        else
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            assert provider.hasSoftwareSystem() : "No system available";
            final IWorkspaceProfileProvider profileProvider = provider.getSoftwareSystem().getExtension(IWorkspaceProfileProvider.class);
            // In edit mode the profile's current state is compared with the live page values. If
            // nothing changed, Finish stays disabled, so an unchanged edit never runs a modify
            // command.
            return profileProvider.hasChanged(m_toBeEdited, m_nameAndDescriptionPage.getElementName(), m_nameAndDescriptionPage.getElementDescription(),
                    m_patternsPage.getPatterns(), m_filtersPage.getFilterModification());
        }
    }

    @Override
    public boolean performFinish()
    {
        // canFinish is checked again here so that a call not made through the button cannot skip
        // the validation or change check.
        if (!canFinish())
        {
            return false;
        }

        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        if (m_toBeEdited == null)
        {
            // The page values are read once, here. Later edits to the pages do not reach this
            // command.
            final CreateWorkspaceProfileCommand createCommand = new CreateWorkspaceProfileCommand(provider, new CreateInteraction(m_nameAndDescriptionPage
                    .getElementName(), m_nameAndDescriptionPage.getElementDescription(), m_patternsPage.getPatterns(), m_filtersPage.getFilterModification()));
            UserInterfaceAdapter.getInstance().run(createCommand);
        }
        else
        {
            // The original profile object is passed along so that the command modifies it and does
            // not create a second profile.
            final ModifyWorkspaceProfileCommand modifyCommand = new ModifyWorkspaceProfileCommand(provider, new ModifyInteraction(m_toBeEdited, m_nameAndDescriptionPage
                    .getElementName(), m_nameAndDescriptionPage.getElementDescription(), m_patternsPage.getPatterns(), m_filtersPage.getFilterModification()));
            UserInterfaceAdapter.getInstance().run(modifyCommand);
        }

        // Returns true once the command has been handed to run. Success or failure reaches the
        // user through the interaction's result callback, not through this return value.
        return true;
    }
}
