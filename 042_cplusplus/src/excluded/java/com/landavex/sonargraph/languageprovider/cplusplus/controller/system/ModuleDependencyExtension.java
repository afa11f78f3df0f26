/*
 * Declares package-internal hooks for C++ module dependencies: picking which modules need
 * refreshing from the result of refresh preparation, and creating a typed workspace dependency
 * from one C++ module to another.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import java.util.List;

interface ModuleDependencyExtension extends IExtension
{
    List<Module> determineModulesToRefresh(PrepareRefreshResult refreshResult);

    WorkspaceDependency createWorkspaceDependency(CPlusPlusModule from, CPlusPlusModule to, CPlusPlusWorkspaceDependency.DependencyType dependencyType);
}
