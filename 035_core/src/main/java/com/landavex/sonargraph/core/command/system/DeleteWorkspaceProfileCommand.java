/*
 * Deletes one or more workspace profiles that the user selects and confirms. internalRun first
 * lets the interaction fill a DeleteData with profiles, then asks for confirmation using a fixed
 * warning text. It then passes the collected profiles to the workspace profile extension and hands
 * its result back to the interaction. A false from collect or a declined confirmation ends the run
 * with nothing deleted and nothing reported.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceProfileExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteWorkspaceProfileCommand extends SoftwareSystemBasedCommand<DeleteWorkspaceProfileCommand.IDeleteInteraction>
{
    /**
     * internalRun calls these in a fixed order: collect, then confirmDeletion, then
     * processDeleteResult; the last two are reached only if the preceding call returned true.
     */
    public static interface IDeleteInteraction extends ICommandInteraction
    {
        public boolean collect(DeleteData data);

        public void processDeleteResult(OperationResult operationResult);

        public boolean confirmDeletion(String question);
    }

    /**
     * Holds the profiles chosen by the interaction, in the order they were added, each at most
     * once as checked by assertion.
     */
    public static final class DeleteData implements ICommandInteractionData
    {
        private final List<WorkspaceProfile> m_profiles = new ArrayList<>();

        public void addProfile(WorkspaceProfile profile)
        {
            assert profile != null : "Parameter 'profile' of method 'setProfile' must not be null";
            assert !m_profiles.contains(profile) : "Already added: " + profile;

            m_profiles.add(profile);
        }

        public List<WorkspaceProfile> getProfiles()
        {
            // Callers get a read-only view, so profiles can only enter through addProfile.
            return Collections.unmodifiableList(m_profiles);
        }
    }

    public DeleteWorkspaceProfileCommand(ISoftwareSystemProvider controller, DeleteWorkspaceProfileCommand.IDeleteInteraction commandInteraction)
    {
        super(controller, commandInteraction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_WORKSPACE_PROFILE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final IDeleteInteraction deleteInteraction = getInteraction();
        final DeleteData data = new DeleteData();
        // A false return stops the run before the extension is looked up, anything is deleted or
        // any result is reported.
        if (!deleteInteraction.collect(data))
        {
            return;
        }

        final SoftwareSystem softwareSystem = getController().getSoftwareSystem();
        final IWorkspaceProfileExtension profile = softwareSystem.getExtension(IWorkspaceProfileExtension.class);

        final List<WorkspaceProfile> profiles = data.getProfiles();
        // Returning true from collect is expected to mean at least one profile was added.
        assert profiles != null && !profiles.isEmpty() : "'profiles' of method 'internalRun' must not be empty";

        final StringBuilder question = new StringBuilder();
        // The question forms two paragraphs, with two line separators leaving a blank line between
        // the warning and the prompt.
        question.append("Deleting workspace profiles cannot be undone.").append(StringUtility.LINE_SEPARATOR).append(StringUtility.LINE_SEPARATOR)
                .append("Do you want to continue?");
        // Confirmation is requested only after the profiles are collected; declining leaves every
        // profile untouched.
        if (!deleteInteraction.confirmDeletion(question.toString()))
        {
            return;
        }

        // All selected profiles go to the extension in one call, and its result, whether success
        // or failure, is passed to processDeleteResult.
        final OperationResult opResult = profile.delete(workerContext, profiles);
        deleteInteraction.processDeleteResult(opResult);
    }

}
