package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.EnumSet;
import java.util.Properties;
import java.util.Set;

/**
 * Builds the in-memory model, either from scratch (system, modules, dependencies) or by loading a
 * persisted system file.
 */
public interface ISoftwareSystemCreator
{
    Installation getInstallation();

    /**
     * Problems found while detecting are reported through the passed result.
     */
    SoftwareSystemInfo detectSystemInfo(TFile sourceDirectory, OperationResult result);

    //Use this to create the internal model
    SoftwareSystem createSoftwareSystem(Set<String> activeScannerExtensions, String systemName, String systemVersion,
            String systemDescription, TFile baseDirectory, Properties metricsProperties, boolean readSnapshot, OperationResult result);

    //Use this to add Modules to the model

    OperationResultWithOutcome<Module> createModule(SoftwareSystem softwareSystem, String name, String alias, String type,
            String rootPath, String version);

    //Use this to add Workspace Dependencies to the model

    OperationResultWithOutcome<WorkspaceDependency> createWorkspaceDependency(SoftwareSystem softwareSystem, String sourceModuleId,
            String targetModuleId, String fromPath, String toPath, String type,
            WorkspaceDependency.AdditionalDependencyData additionalDependencyData);

    //Use this to create the internal model for a persistent system

    SoftwareSystem loadSoftwareSystem(TFile systemFile, boolean readSnapshot, OperationResult result,
            EnumSet<ISoftwareSystemProvider.OpenOption> openOptions);
}
