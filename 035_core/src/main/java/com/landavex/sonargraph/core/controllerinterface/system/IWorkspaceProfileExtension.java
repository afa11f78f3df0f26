package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.system.FilterModification;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfilePattern;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfileProvider;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.util.List;

/**
 * Every change is saved right away. create only succeeds when no other profile has the same name,
 * so a duplicate name yields an error result. All arguments, including pattern lists and
 * modifications, must be non-null.
 */
public interface IWorkspaceProfileExtension extends IWorkspaceProfileProvider
{
    /**
     * If no other profile with the same name exists, create a new workspace profile and save it.
     *
     * @param workerContext not null
     * @param name not null
     * @param description not null
     * @param patterns not null
     * @param modification not null
     * @return the result of the operation
     */
    OperationResultWithOutcome<WorkspaceProfile> create(IWorkerContext workerContext, String name, String description, List<IWorkspaceProfilePattern> patterns,
            FilterModification modification);

    /**
     * Delete the specified workspace profiles and save them.
     *
     * @param workerContext not null
     * @param toDelete not null
     * @return the result of the operation
     */
    OperationResult delete(IWorkerContext workerContext, List<WorkspaceProfile> toDelete);

    /**
     * Modify the specified workspace profile and save it.
     *
     * @param workerContext not null
     * @param workspaceProfile not null
     * @param name not null
     * @param description not null
     * @param newPatterns not null
     * @param modification not null
     * @return the result of the operation
     */
    OperationResult modify(IWorkerContext workerContext, WorkspaceProfile workspaceProfile, String name, String description,
            List<IWorkspaceProfilePattern> newPatterns, FilterModification modification);
}
