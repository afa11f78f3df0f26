/*
 * Defines the Visual Studio import operations that the C# language provider offers as an
 * extension. These operations read a solution file and its projects, validate solution paths, and
 * turn one project file into a VsProjectImportModuleDto for a given configuration. Each operation
 * reports problems in an OperationResult alongside its outcome instead of throwing.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo.ConfigurationAndPlatform;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.ProjectInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface VisualStudioImportApi extends IExtension
{
    /**
     * Reads the projects and configurations of a solution file into a SolutionFileInfo.
     */
    OperationResultWithOutcome<SolutionFileInfo> readSolutionFile(TFile solutionFile);

    /**
     * Validator that a solution file must pass before readSolutionFile is called.
     */
    IPathValidator getSolutionPathValidator();

    /**
     * Lists the projects of a solution file with the assembly name and the project file path read
     * from each project file.
     */
    OperationResultWithOutcome<List<ProjectInfo>> readSolutionProjects(TFile solutionFile);

    /**
     * Imports one project for a project configuration; solutionDir is passed on to the reader or
     * build executor.
     */
    OperationResultWithOutcome<VsProjectImportModuleDto> importFromFile(TFile projectFile,
            ConfigurationAndPlatform configurationAndPlatform, TFile solutionDir);

    /**
     * Reads a project file on its own, without a solution directory.
     */
    OperationResultWithOutcome<VsProjectImportModuleDto> importProjectFile(TFile projectFile,
            ConfigurationAndPlatform configurationAndPlatform);

    /**
     * Imports each project that has a configuration matching the chosen solution configuration,
     * and attaches the project references it finds to the solution entries.
     */
    OperationResultWithOutcome<List<IVisualStudioProjectReferenceInfo>> computeProjectsForImport(IWorkerContext workerContext,
            SolutionFileInfo info, ConfigurationAndPlatform configurationAndPlatform);
}
