/*
 * Contract for extensions taking part in a file refresh: prepareRefresh receives a delta detector
 * and an onSystemOpen flag, and refreshFiles applies a ModifiableFileDelta with a worker context,
 * a set of modifications and an OperationResult.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;

import java.util.EnumSet;

public interface FileRefreshExtension extends IExtension
{
    void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, boolean onSystemOpen, PrepareRefreshResult result);

    void refreshFiles(IWorkerContext context, ModifiableFileDelta delta, EnumSet<Modification> modifications, OperationResult result);
}
