/*
 * Declares a provider that adds extra information to each module of a dynamically built system and
 * reports into an OperationResult. It also maps dependency type strings and module info to
 * workspace dependency data, and names the module type and root path types it handles.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public interface IAdditionalDynamicInfoProvider extends IAdditionalInfoProvider
{
    void addAdditionalModuleInfo(Installation installation, SoftwareSystem softwareSystem, DynamicSystemInfo dynamicInfo,
            Module module, ModuleInfo moduleInfo, OperationResult result);

    /**
     * Returns null by default, so providers with no custom workspace dependency types need not
     * override it.
     */
    default WorkspaceDependency.IWorkspaceDependencyType getWorkspaceDependencyType(String type)
    {
        return null;
    }

    default WorkspaceDependency.AdditionalDependencyData getAdditionalDependencyData(ModuleInfo moduleInfo,
            WorkspaceDependency.IWorkspaceDependencyType type)
    {
        return null;
    }

    String getDynamicModuleType();

    RootPathType getSourceDirectoryRootPathType();

    /**
     * Null by default; unlike getSourceDirectoryRootPathType, implementations may omit it.
     */
    default RootPathType getCompileDirectoryRootPathType()
    {
        return null;
    }
}
