/*
 * Adds to the architecture diagram provider one operation that creates a diagram for a given
 * architecture file under a worker context and reports through an OperationResult.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecturediagram.IArchitectureDiagramProvider;

public interface ArchitectureDiagramFileProvider extends IArchitectureDiagramProvider
{
    OperationResult createArchitectureDiagram(IWorkerContext context, ArchitectureFile architectureFileToRepresent);
}
