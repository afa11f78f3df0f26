/*
 * Works on one workspace module: detectDelta returns a ModuleDelta, and fullScan selects a full
 * scan; synchronize takes only a result to report into.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public interface IDeltaDetector
{
    com.landavex.sonargraph.core.model.workspace.Module getModule();

    ModuleDelta detectDelta(final IWorkerContext workerContext, final OperationResult result, final boolean fullScan);

    void synchronize(OperationResult result);
}
