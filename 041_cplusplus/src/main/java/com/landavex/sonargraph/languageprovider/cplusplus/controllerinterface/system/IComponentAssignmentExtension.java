/*
 * Extends the component assignment provider with one mutating operation: it assigns a list of
 * C/C++ components to a module under a worker context and reports its status through an
 * OperationResult.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.IComponentAssignmentProvider;

import java.util.List;

public interface IComponentAssignmentExtension extends IComponentAssignmentProvider
{
    OperationResult assignComponentsToModule(IWorkerContext context, List<CppComponent> components, CPlusPlusModule module);

}
