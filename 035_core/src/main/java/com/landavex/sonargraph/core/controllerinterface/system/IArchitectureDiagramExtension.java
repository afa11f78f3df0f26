/*
 * Extends the architecture diagram provider with a single create operation for a given
 * architecture file, which reports its status as an OperationResult.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecturediagram.IArchitectureDiagramProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public interface IArchitectureDiagramExtension extends IArchitectureDiagramProvider
{
    OperationResult create(IWorkerContext context, ArchitectureFile architectureFile);
}
