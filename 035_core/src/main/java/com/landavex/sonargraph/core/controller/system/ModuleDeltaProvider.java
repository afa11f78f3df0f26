/*
 * Declares delta computation for a workspace module: computeModuleDelta returns a ModuleDelta,
 * optionally also determining changed root directories, and both it and finishUpdate report into
 * an OperationResult.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.system.ModuleDelta;

public interface ModuleDeltaProvider
{
    ModuleDelta computeModuleDelta(IWorkerContext workerContext, OperationResult result, boolean determineChangedRootDirectories);

    void finishUpdate(OperationResult result);

    com.landavex.sonargraph.core.model.workspace.Module getModule();
}
