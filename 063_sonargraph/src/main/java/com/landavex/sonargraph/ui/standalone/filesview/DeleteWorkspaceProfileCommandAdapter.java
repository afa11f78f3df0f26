/*
 * Offers deletion of workspace profiles in the files view and performs it with
 * DeleteWorkspaceProfileCommand. applicable returns a label only when the selection is non-empty
 * and every element is a WorkspaceProfile, naming one profile by kind and path and several by the
 * plural kind. apply filters the selection to profiles, then gives the command an interaction that
 * adds them to its delete data, asks the user with the text the command supplies, and passes the
 * result to the UserInterfaceAdapter.
 */
package com.landavex.sonargraph.ui.standalone.filesview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.DeleteWorkspaceProfileCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.List;

public final class DeleteWorkspaceProfileCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public Type getType()
    {
        return Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_WORKSPACE_PROFILE;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        if (!elements.isEmpty())
        {
            // A single element of another type in the selection returns null and disables the
            // action.
            for (Element nextElement : elements)
            {
                if (!(nextElement instanceof WorkspaceProfile))
                {
                    return null;
                }
            }
            // The type check above has covered the first element, whose kind is used for the
            // label.
            final WorkspaceProfile profile = (WorkspaceProfile) elements.get(0);
            if (elements.size() == 1)
            {
                // A single profile shows its kind plus its identifying path in brackets.
                return new Applicable(profile.getPresentationKind() + " [" + profile.getIdentifyingPath() + "]", profile.getPresentationKind());
            }
            // Two or more profiles share one label, the kind with "s" appended.
            return new Applicable(profile.getPresentationKind() + "s");
        }
        // Nothing is offered for an empty selection.
        return null;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";

        // The selection is narrowed to WorkspaceProfile instances before the interaction captures
        // it.
        final List<WorkspaceProfile> profiles = CommandHandler.getMultipleSelection(WorkspaceProfile.class, elements);

        final DeleteWorkspaceProfileCommand.IDeleteInteraction interaction = new DeleteWorkspaceProfileCommand.IDeleteInteraction()
        {
            @Override
            public boolean collect(DeleteWorkspaceProfileCommand.DeleteData data)
            {
                for (WorkspaceProfile next : profiles)
                {
                    data.addProfile(next);
                }
                // Returns true without prompting, because the profiles are already fixed by the
                // selection.
                return true;
            }

            @Override
            public void processDeleteResult(OperationResult result)
            {
                // The delete outcome is passed to the UserInterfaceAdapter to be shown to the
                // user.
                UserInterfaceAdapter.getInstance().process(result);
            }

            @Override
            public boolean confirmDeletion(String info)
            {
                // The command provides the confirmation text; anything other than CONFIRMED
                // cancels the deletion.
                assert info != null && info.length() > 0 : "Parameter 'info' of method 'confirmDeletion' must not be empty";
                if (UserInterfaceAdapter.getInstance().question(info, false) == UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return true;
                }
                return false;
            }
        };

        final DeleteWorkspaceProfileCommand cmd = new DeleteWorkspaceProfileCommand(provider, interaction);
        // Execution goes through the UserInterfaceAdapter; the interaction is driven by the
        // command.
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}
