package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.system.ModuleDelta;

/**
 * ModuleDeltaDetection calls synchronize on every detector first, then detectDelta in module
 * dependency order. Detectors whose synchronize throws are left out.
 */
public interface ModuleDeltaDetector
{
    void synchronize(OperationResult result);

    /**
     *
     * @param workerContext the context to send progress messages to
     * @param result the result object which contains error messages
     * @param changesDetectedBefore true if changes have been detected on any previously refreshed module which could affect this refresh
     * @return the detected delta of the module
     */
    ModuleDelta detectDelta(IWorkerContext workerContext, OperationResult result, boolean changesDetectedBefore);

    Module getModule();
}
