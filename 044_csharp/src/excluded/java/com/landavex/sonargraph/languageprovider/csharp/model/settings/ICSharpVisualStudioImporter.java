package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;

/**
 * Extension contract for importing Visual Studio solution and project files and for running and
 * configuring MSBuild. Import results carry the project data together with the last MSBuild
 * execution info.
 */
public interface ICSharpVisualStudioImporter extends IExtension
{
    public OperationResultWithOutcome<SolutionFileInfo> importSolutionFile(IWorkerContext context, TFile solutionFile);

    public IPathValidator getSolutionFileValidator();

    /**
     * The executeMsBuild flag chooses whether MSBuild runs as part of the import. The solution's
     * configuration and platform are passed alongside the solution file.
     */
    public OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> importFromFile(TFile projectFile,
            TFile solutionFile, SolutionFileInfo.ConfigurationAndPlatform configAndPlatformFromSolution, boolean executeMsBuild,
            Version sonargraphVersion, TFile sonargraphDir);

    public OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> importFromFile(TFile projectFile,
            SolutionFileInfo.ConfigurationAndPlatform configuration);

    /**
     * Takes the same inputs as the first overload, with solutionFile moved after the
     * configuration.
     */
    @Deprecated
    public OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> importFromFile(TFile projectFile,
            SolutionFileInfo.ConfigurationAndPlatform configurationAndPlatformFromSolution, TFile solutionFile, boolean executeMsBuild,
            Version sonargraphVersion, TFile sonargraphDir);

    /**
     * The result maps each project module to the execution info recorded for it.
     */
    public Map<CSharpProjectFileBasedModule, LastMsBuildExecutionInfoDto> executeMsBuild(SoftwareSystem softwareSystem,
            String configuration, String platform, List<String> originalEnvironmentKeys,
            List<CSharpProjectFileBasedModule> projectModules, IWorkerContext workerContext);

    /**
     * The returned info can be wrapped in a ModifiableMsBuildConfigurationInfo for editing and
     * then passed to saveMsBuildConfiguration.
     */
    public OperationResultWithOutcome<MSBuildConfigurationInfo> getMSBuildConfigurationInfo(SoftwareSystem softwareSystem);

    /**
     * @param installation The installation for which the active build executor information should be gathered.
     * @return The {@link BuildExecutorInfo} for the active installation profile. The errors are contained in the result.
     * Never <code>null</code>.
     */
    public BuildExecutorInfo getActiveBuildExecutorInfo(Installation installation);

    /**
     * Save changes made to msbuild configuration
     * @param softwareSystem The system that should be updated.
     * @param resultWrapper The wrapper containing the dto that should be persisted. Never <code>null</code>.
     */
    public OperationResult saveMsBuildConfiguration(SoftwareSystem softwareSystem, ModifiableMsBuildConfigurationInfo resultWrapper,
            IWorkerContext workerContext);
}
