/*
 * Declares operations on a software system, on top of SoftwareSystemController: resetting, opening
 * a system, creating and saving a virtual model, and scanning files. openSystem, saveVirtualModel
 * and scanFiles return nothing and report through an OperationResult supplied by the caller, while
 * createVirtualModel returns its model directly.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemController;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;

public interface SystemOperations extends SoftwareSystemController
{
    void reset();

    /**
     * Returns nothing, so callers must inspect result afterwards to learn whether opening worked.
     */
    void openSystem(IWorkerContext workerContext, SoftwareSystem softwareSystem, boolean forceReload, OperationResult result, SystemOpenOptions options);

    VirtualModel createVirtualModel(IWorkerContext workerContext, SoftwareSystem softwareSystem);

    /**
     * Takes the model as an argument, so a model from createVirtualModel can be passed here for
     * the same system.
     */
    void saveVirtualModel(IWorkerContext workerContext, SoftwareSystem softwareSystem, VirtualModel model, OperationResult result);

    /**
     * Output reaches the caller through listener and result rather than a return value.
     */
    void scanFiles(IWorkerContext workerContext, SoftwareSystem softwareSystem, IFilePathListener listener, OperationResult result, boolean showFilesFromExcludedPaths);

}
