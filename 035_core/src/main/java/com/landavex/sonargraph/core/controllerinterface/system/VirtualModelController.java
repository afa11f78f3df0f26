/*
 * Declares the operations for working with modifiable models linked to virtual models: creating,
 * deleting, saving and looking them up by identifying path, writing and reading persistable
 * virtual models through streams, and switching or setting the virtual model.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.system.IPersistableVirtualModel;
import com.landavex.sonargraph.core.model.system.IVirtualModelProvider;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.VirtualModel;

import java.io.InputStream;
import java.io.OutputStream;

public interface VirtualModelController extends IVirtualModelProvider
{
    /**
     * The created model is delivered as the outcome of the returned result.
     */
    OperationResultWithOutcome<ModifiableModel> createModifiableModel(IWorkerContext workerContext, String name, String identifyingPath,
            VirtualModel virtualModel, boolean isAttachedToVirtualModel);

    OperationResult deleteModifiableModel(IWorkerContext workerContext, ModifiableModel model);

    OperationResult saveModifiableModel(ModifiableModel model);

    ModifiableModel findModifiableModelByIdentifyingPath(String identifyingPath);

    /**
     * Success or failure is recorded in the supplied result, not returned, so callers must inspect
     * it afterwards.
     */
    void save(IPersistableVirtualModel iPersistableVirtualModel, OutputStream outStream, OperationResult storeOperationResult);

    void load(IPersistableVirtualModel iPersistableVirtualModel, InputStream inputStream, OperationResult loadOperationResult);

    /**
     * Unlike setVirtualModel, this reports into a caller-supplied result and takes no worker
     * context.
     */
    void switchToModel(VirtualModel virtualModel, OperationResult operationResult);

    OperationResult setVirtualModel(IWorkerContext workerContext, VirtualModel virtualModel);
}
