/*
 * Declares tree map management on top of ITreeMapProvider: creating a tree map file from
 * properties, updating one, assigning modules to it and deleting several.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.treemap.ITreeMapProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.core.model.treemap.TreeMapProperties;

import java.util.List;

public interface TreeMapController extends ITreeMapProvider
{
    public OperationResultWithOutcome<TreeMapFile> createTreeMap(IWorkerContext workerContext, TreeMapProperties treeMapProperties);

    public OperationResult updateTreeMap(IWorkerContext workerContext, TreeMapFile treeMapFile, TreeMapProperties treeMapProperties);

    /**
     * Assigns a list of modules to one tree map file and reports the result as an OperationResult.
     */
    public OperationResult assignModules(IWorkerContext workerContext, TreeMapFile treeMapFile,
            List<com.landavex.sonargraph.core.model.workspace.Module> modules);

    public OperationResult deleteTreeMaps(IWorkerContext workerContext, List<TreeMapFile> treeMapFilesToDelete);
}
