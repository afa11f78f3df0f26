/*
 * Declares operations on top of IVirtualModelProvider for creating, saving, deleting and looking
 * up modifiable models, for making a virtual model current, and for writing or reading a
 * persistable model through streams. Creating, setting and deleting take a worker context. Some
 * calls return an OperationResult, while save, load and switchToModel take one as a parameter
 * instead.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.system.IPersistableVirtualModel;
import com.landavex.sonargraph.core.model.system.IVirtualModelProvider;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.io.InputStream;
import java.io.OutputStream;

public interface IVirtualModelExtension extends IVirtualModelProvider
{
    /**
     * The returned result carries the new ModifiableModel as its outcome alongside the operation
     * status.
     */
    OperationResultWithOutcome<ModifiableModel> createModifiableModel(IWorkerContext workerContext, String name, String fileName, VirtualModel virtualModel,
            boolean useAsDefaultModel);

    OperationResult setVirtualModel(IWorkerContext workerContext, VirtualModel virtualModel);

    OperationResult saveModifiableModel(ModifiableModel model);

    OperationResult deleteModifiableModel(IWorkerContext workerContext, ModifiableModel model);

    /**
     * Looks up a model by its identifying path.
     */
    ModifiableModel findModifiableModelByIdentifyingPath(final String identifyingPath);

    /**
     * Save and load return nothing and report through the caller-supplied result, so callers must
     * inspect that object after the call.
     */
    void save(IPersistableVirtualModel persistableVirtualModel, OutputStream stream, OperationResult result);

    void load(IPersistableVirtualModel persistableVirtualModel, InputStream stream, OperationResult result);

    void switchToModel(VirtualModel model, OperationResult result);

}
