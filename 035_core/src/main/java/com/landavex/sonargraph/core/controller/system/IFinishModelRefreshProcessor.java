/*
 * Receives the hooks of a system model refresh. The architecture hook takes no arguments. The
 * refresh hooks take the worker context and the SoftwareSystem. Clearing takes a force flag and a
 * clear callback. The parser-model hooks pass a VirtualModel. Finishing takes a file path listener
 * and an architectureModified flag.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public interface IFinishModelRefreshProcessor extends IFinishModelProcessor
{
    void architectureModelModified();

    void aboutToPerformRefresh(IWorkerContext workerContext, final SoftwareSystem softwareSystem);

    /**
     * The clearProcessor is an ISoftwareSystenClearProcessor callback, and errors during clearing
     * are reported through result.
     */
    void performSoftwareSystemClear(IWorkerContext workerContext, SoftwareSystem softwareSystem, boolean force, OperationResult result,
            ISoftwareSystenClearProcessor clearProcessor);

    /**
     * The VirtualModel returned here has the type that parserModelRefreshPerformed takes back.
     */
    VirtualModel aboutToPerformParserModelRefresh(final IWorkerContext workerContext, SoftwareSystem softwareSystem);

    void parserModelRefreshPerformed(IWorkerContext workerContext, final SoftwareSystem softwareSystem, final VirtualModel virtualModel,
            OperationResult result);

    void finishParserModelModification(final IWorkerContext workerContext, final SoftwareSystem softwareSystem,
            IFilePathListener filePathListener, final OperationResult result, boolean architectureModified);
}
