/*
 * Extends the tree map provider with operations that create, edit, open and delete tree map files.
 * Each runs within a worker context and reports success or failure through an operation result.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.treemap.ITreeMapProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.core.model.treemap.TreeMapProperties;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.util.List;

public interface ITreeMapExtension extends ITreeMapProvider
{
    /**
     * Only create hands back a TreeMapFile; edit, open and delete act on files the caller already
     * holds.
     */
    OperationResultWithOutcome<TreeMapFile> create(IWorkerContext workerContext, TreeMapProperties properties);

    OperationResult edit(IWorkerContext workerContext, TreeMapFile treeMap, TreeMapProperties properties);

    /**
     * The module list uses the fully qualified workspace Module type instead of an import.
     */
    OperationResult open(IWorkerContext workerContext, TreeMapFile treeMap,
            List<com.landavex.sonargraph.core.model.workspace.Module> modules);

    OperationResult deleteTreeMaps(IWorkerContext workerContext, List<TreeMapFile> toDelete);
}
