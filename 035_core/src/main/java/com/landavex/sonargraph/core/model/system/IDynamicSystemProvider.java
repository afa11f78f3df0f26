/*
 * Declares an extension contract for building a system from dynamic information. loadSystemInfo
 * reads a DynamicSystemInfo from a TFile inside a worker context. mapModule maps single ModuleInfo
 * values, and mapSystemInfo maps a list of them into a SystemMappingInfo. Class roots for source
 * roots come from the caller through the nested ISourceToClassRootProvider callback.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface IDynamicSystemProvider extends IExtension
{

    Map<String, IAdditionalDynamicInfoProvider> getInfoProviders();

    OperationResultWithOutcome<DynamicSystemInfo> loadSystemInfo(IWorkerContext workerContext, TFile selectedFile);

    /**
     * Both mapModule overloads return an Optional, so a module may yield no mapping. This one
     * takes the DynamicSystemInfo and an ISoftwareSystemProvider; the other takes a
     * SoftwareSystem.
     */
    Optional<ModuleInfo> mapModule(ModuleInfo moduleInfo, ISourceToClassRootProvider provider, DynamicSystemInfo info,
            ISoftwareSystemProvider systemProvider);

    Optional<ModuleInfo> mapModule(ModuleInfo moduleInfo, ISourceToClassRootProvider sourceToClassRootProvider, SoftwareSystem systemInterface);

    OperationResultWithOutcome<SystemMappingInfo> mapSystemInfo(ISoftwareSystemProvider systemProvider, DynamicSystemInfo dynamicSystemInfo,
            List<ModuleInfo> moduleInfos, ISourceToClassRootProvider sourceToClassRootProvider, MappingType mappingType);

    /**
     * Callback passed into the mapping methods; it resolves class roots per module name and wraps
     * the list in an OperationResultWithOutcome.
     */
    interface ISourceToClassRootProvider
    {
        OperationResultWithOutcome<List<RootPathInfo>> getClassRootsForSourceRoots(String moduleName, List<RootPathInfo> sourceRoots);
    }

    public static enum MappingType
    {
        MATCHED_ONLY,
        INCLUDE_UNMATCHED
    }
}
