/*
 * Declares workspace-level operations for C/C++ modules: checking module configuration against a
 * refresh preparation result, and creating a dependency between two modules.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import java.util.List;

public interface ICPlusPlusWorkspaceExtension extends IExtension
{
    List<com.landavex.sonargraph.core.model.workspace.Module> validateModulesConfiguration(PrepareRefreshResult result);

    /**
     * The DependencyType argument picks the kind of CPlusPlusWorkspaceDependency, while the
     * declared return type is the general WorkspaceDependency.
     */
    WorkspaceDependency createWorkspaceDependency(CPlusPlusModule source, CPlusPlusModule target,
            CPlusPlusWorkspaceDependency.DependencyType type);
}
