/*
 * Declares creating, deleting and updating workspace profiles on top of IWorkspaceProfileProvider;
 * a profile is made of a name, a description, a list of profile patterns and a FilterModification.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.system.FilterModification;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfilePattern;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfileProvider;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;

import java.util.List;

public interface WorkspaceProfileController extends IWorkspaceProfileProvider
{
    /**
     * The outcome is the created profile.
     */
    OperationResultWithOutcome<WorkspaceProfile> createWorkspaceProfile(IWorkerContext workerContext, String name, String description,
            List<IWorkspaceProfilePattern> workspaceProfilePatterns, FilterModification filterModification);

    OperationResult deleteWorkspaceProfiles(IWorkerContext workerContext, List<WorkspaceProfile> workspaceProfilesToDelete);

    /**
     * Takes the full set of name, description, patterns and filter modification, the same values
     * as creation, for an existing profile.
     */
    OperationResult updateWorkspaceProfile(IWorkerContext workerContext, WorkspaceProfile profile, String name, String description,
            List<IWorkspaceProfilePattern> workspaceProfilePatterns, FilterModification filterModification);
}
