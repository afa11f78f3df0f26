/*
 * Offers an edit action for one selected workspace profile and opens a WorkspaceProfileWizard for
 * it on the main window shell. The command id is taken from ModifyWorkspaceProfileCommand.ID
 * rather than from CoreCommandId. applicable and apply share getProfile, so the profile named in
 * the label is the one that is edited. apply assumes applicable returned non-null for the same
 * selection.
 */
package com.landavex.sonargraph.ui.standalone.filesview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.ModifyWorkspaceProfileCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.ui.standalone.workspaceprofile.WorkspaceProfileWizard;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class EditWorkspaceProfileCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return ModifyWorkspaceProfileCommand.ID;
    }

    @Override
    public Type getType()
    {
        return CompositeCommandAdapter.Type.EDIT;
    }

    /**
     * Returns null for any selection size other than one, and for a single element that is not a
     * WorkspaceProfile.
     */
    private WorkspaceProfile getProfile(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getScript' must not be null";

        if (elements.size() == 1)
        {
            return CommandHandler.getSingleSelection(WorkspaceProfile.class, elements, false);
        }
        return null;
    }

    @Override
    public
    Applicable applicable(ISoftwareSystemProvider softwareSystemProvider, List<Element> selectedElements)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert selectedElements != null : "Parameter 'elements' of method 'applicable' must not be null";

        WorkspaceProfile profile = getProfile(selectedElements);
        if (profile != null)
        {
            // The label is the kind plus the bracketed identifying path, e.g. kind "Workspace
            // Profile" and path "Profiles/Local" give "Workspace Profile [Profiles/Local]". The
            // kind alone is the second argument.
            return new Applicable(profile.getPresentationKind() + " [" + profile.getIdentifyingPath() + "]",
                    profile.getPresentationKind());
        }
        return null;
    }

    @Override
    public void apply(ISoftwareSystemProvider softwareSystemProvider, List<Element> selectedElements)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert selectedElements != null : "Parameter 'elements' of method 'apply' must not be null";

        WorkspaceProfile profile = getProfile(selectedElements);
        // Checked only when assertions are enabled; otherwise a null profile would be passed on to
        // the wizard.
        assert profile != null : "Variable 'profile' of method 'apply' must not be null";

        final WorkspaceProfileWizard wizard = new WorkspaceProfileWizard(profile);
        SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                wizard).open();
    }
}
