/*
 * Extension that keeps modifiable files in step with file changes. prepareRefresh receives a
 * change detector and a flag marking the initial refresh, and records its findings in the supplied
 * PrepareRefreshResult. refreshFiles applies a file delta, receives the set of parser model
 * modifications, and takes an OperationResult to report into.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.EnumSet;

public interface IModifiableFileProvider extends IExtension
{
    void refreshFiles(IWorkerContext context, ModifiableFileDelta fileChanges, EnumSet<Modification> parserModelModifications,
            OperationResult result);

    void prepareRefresh(ModifiableFileDeltaDetector fileChanges, boolean initialRefresh, PrepareRefreshResult prepareRefreshResult);
}
