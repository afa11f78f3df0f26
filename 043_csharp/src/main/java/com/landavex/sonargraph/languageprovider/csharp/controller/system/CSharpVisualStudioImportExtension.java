/*
 * Imports C# projects from Visual Studio solutions and project files for the installation it was
 * built with. CSharpSolutionFileReader reads solution files, and computeProjectsForImport and
 * readSolutionProjects resolve each referenced project file against the solution directory and
 * import it. importFromFile picks the build executor set in the installation's C# settings.
 * MSBuild or xbuild run with options gathered per directory, while the project file parser reads
 * the file directly, and only its result then gets XAML-generated sources from obj/Debug added.
 * importProjectFile always uses the parser and adds no generated files.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo.ConfigurationAndPlatform;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpMSBuildExecutor;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.ProjectInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.BuildExecutorInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;
import com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio.CSharpProjectFileReader;
import com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio.CSharpSolutionFileReader;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CSharpVisualStudioImportExtension extends Extension implements VisualStudioImportApi
{
    private static final Logger logger = LoggerFactory.getLogger(CSharpVisualStudioImportExtension.class);

    /**
     * Name of a generated file looked up directly inside debugOutputDirectory.
     */
    private static final String xamlTypeInfoFileName = "XamlTypeInfo.g.cs";
    /**
     * Path, relative to the project file's directory, where generated XAML sources are searched;
     * it is also the prefix of every generated file added to a project.
     */
    private static final String debugOutputDirectory = "obj/Debug";

    /**
     * Source of the C# installation settings that choose the build executor and the C# home
     * directory.
     */
    private final Installation installation;

    public CSharpVisualStudioImportExtension(final Installation installation)
    {
        assert installation != null : "Parameter 'installation' of method 'CSharpVisualStudioImportExtension' must not be null";

        this.installation = installation;
    }

    @Override
    public OperationResultWithOutcome<SolutionFileInfo> readSolutionFile(final TFile solutionFile)
    {
        assert solutionFile != null : "Parameter 'solutionFile' of method 'solutionFile' must not be null";
        // Checked only when assertions are enabled; callers must pass a file that the solution
        // validator accepts.
        assert getSolutionPathValidator().isValid(null, solutionFile).isSuccess() : "Parameter 'solutionFile' must be valid!";

        final CSharpSolutionFileReader reader = new CSharpSolutionFileReader(solutionFile);
        // The reader's result, failure included, goes back to the caller unchanged.
        final OperationResultWithOutcome<SolutionFileInfo> result = reader.read();
        if (result.isFailure())
        {
            return result;
        }
        return result;
    }

    @Override
    public OperationResultWithOutcome<List<IVisualStudioProjectReferenceInfo>> computeProjectsForImport(final IWorkerContext workerContext,
            final SolutionFileInfo info, final ConfigurationAndPlatform configurationAndPlatform)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeDependencies' must not be null";
        assert info != null : "Parameter 'info' of method 'detectProjectsForImportShared' must not be null";
        assert configurationAndPlatform != null : "Parameter 'configurationAndPlatform' of method 'detectProjectsForImportShared' must not be null";

        final List<IVisualStudioProjectReferenceInfo> rootProjects = new ArrayList<>();
        final OperationResultWithOutcome<List<IVisualStudioProjectReferenceInfo>> result = new OperationResultWithOutcome<>(
                "Compute projects offered for selection");
        result.setOutcome(rootProjects);

        // Progress is sized by the number of project references, and each processed project opens
        // a sub task of one step.
        workerContext.setNumberOfSteps(info.getProjectReferences().size());
        // Insertion-ordered set, so each project appears once and in solution order.
        final Set<IVisualStudioProjectReferenceInfo> projectsWithSharedImport = new LinkedHashSet<>();

        for (final IVisualStudioProjectReferenceInfo next : info.getProjectReferences())
        {
            // Maps the solution configuration to this project's own one; a project without a
            // mapping is skipped before its sub task opens, so no endStep or endSubTask is due for
            // it.
            final ConfigurationAndPlatform config = info.getConfigurationForProject(next.getName(), configurationAndPlatform);
            if (config == null)
            {
                logger.debug("Omitting project '" + next.toString() + "' because no matching configuration for solution config '"
                        + configurationAndPlatform + "' found");
                continue;
            }

            workerContext.beginSubTask("Processing '" + next.toString() + "'");
            workerContext.setNumberOfSteps(1);

            TFile projectFile = next.getFile();
            // Relative paths from the solution are resolved against the solution's directory and
            // normalized; absolute paths are used as they are.
            if (!projectFile.isAbsolute())
            {
                projectFile = new TFile(info.getFile().getParentFile(), next.getFile().getPath()).getNormalizedAbsoluteFile();
            }

            final OperationResultWithOutcome<VsProjectImportModuleDto> referencesResult = importFromFile(projectFile, config,
                    info.getFile().getParentFile());
            // A project that fails to import becomes a warning on result and is left out; its step
            // and sub task are closed before the loop continues.
            if (referencesResult.isFailure())
            {
                result.addWarning(CSharpCauses.VS_PROJECT_FILE_PROCESSING_FAILED, referencesResult.toString());
                workerContext.endStep();
                workerContext.endSubTask();
                continue;
            }
            final VsProjectImportModuleDto moduleDto = referencesResult.getOutcome();
            // Only projects whose import reports shared items reach the returned list; the others
            // still receive their references below.
            if (moduleDto.hasSharedItems())
            {
                projectsWithSharedImport.add(next);
            }
            // The reference object taken from info collects the project references read from its
            // project file, so the solution info itself now carries them.
            for (final IVisualStudioProjectReferenceInfo nextRef : referencesResult.getOutcome().getProjectReferences())
            {
                next.addReferencedProject(nextRef);
            }
            workerContext.endStep();
            workerContext.endSubTask();
        }
        workerContext.endSubTask();
        // The outcome list has been empty until now and receives the shared-import projects in
        // solution order.
        result.getOutcome().addAll(projectsWithSharedImport);

        return result;
    }

    @Override
    public OperationResultWithOutcome<List<ProjectInfo>> readSolutionProjects(final TFile solutionFile)
    {
        assert solutionFile != null : "Parameter 'solutionFile' of method 'readSolutionProjects' must not be null";

        final OperationResultWithOutcome<List<ProjectInfo>> result = new OperationResultWithOutcome<>("Read projects of solution file");
        final OperationResultWithOutcome<SolutionFileInfo> solutionResult = readSolutionFile(solutionFile);
        result.addMessagesFrom(solutionResult);
        // If the solution cannot be read, its messages are returned with no outcome set.
        if (solutionResult.isFailure())
        {
            return result;
        }

        final List<ProjectInfo> projects = new ArrayList<>();
        for (final IVisualStudioProjectReferenceInfo next : solutionResult.getOutcome().getProjectReferences())
        {
            TFile projectFile = next.getFile();
            if (!projectFile.isAbsolute())
            {
                projectFile = new TFile(solutionFile.getParentFile(), next.getFile().getPath());
            }
            // Unlike computeProjectsForImport, every path is normalized here, whether or not it
            // was relative.
            projectFile = projectFile.getNormalizedAbsoluteFile();

            // importProjectFile reads the project with the parser, whatever executor the
            // installation selects.
            final OperationResultWithOutcome<VsProjectImportModuleDto> projectResult = importProjectFile(projectFile, null);
            if (projectResult.isFailure())
            {
                result.addWarning(CSharpCauses.VS_PROJECT_FILE_PROCESSING_FAILED, projectResult.toString());
                continue;
            }
            // Each entry holds the solution's project name, the assembly name read from the
            // project file and the normalized absolute path.
            projects.add(new ProjectInfo(next.getName(), projectResult.getOutcome().getAssemblyNameOfModule(), projectFile.getNormalizedAbsolutePath()));
        }
        result.setOutcome(projects);
        return result;
    }

    @Override
    public IPathValidator getSolutionPathValidator()
    {
        // A new validator on every call, bound to the solution file type.
        return new StandardFilePathValidator(CSharpFileType.SOLUTION_FILE);
    }

    @Override
    public OperationResultWithOutcome<VsProjectImportModuleDto> importFromFile(final TFile file,
            final ConfigurationAndPlatform configurationAndPlatform, final TFile solutionDir)
    {
        return importFromFile(file, configurationAndPlatform, solutionDir, null);
    }

    /**
     * As importFromFile above; a build executor also gets the user-defined MSBuild options of the
     * installation, of the system in systemDir (may be null) and of the project.
     */
    public OperationResultWithOutcome<VsProjectImportModuleDto> importFromFile(final TFile file,
            final ConfigurationAndPlatform configurationAndPlatform, final TFile solutionDir, final TFile systemDir)
    {
        assert file != null : "Parameter 'file' of method 'importFromFile' must not be null";
        assert configurationAndPlatform != null : "Parameter 'configurationAndPlatform' of method 'importFromFile' must not be null";

        // The executor comes from the installation rather than the project; getUniqueExistingChild
        // expects the settings to hold a BuildExecutorInfo.
        final CSharpInstallationSettings instSettings = installation.getUniqueChild(CSharpInstallationSettings.class);
        final BuildExecutorInfo executorInfo = instSettings.getUniqueExistingChild(BuildExecutorInfo.class);

        OperationResultWithOutcome<VsProjectImportModuleDto> result = null;

        switch (executorInfo.getExecutor())
        {
        case MSBUILD:
        case XBUILD:
            // MSBuild and xbuild need an executable; without one an error result is returned and
            // nothing runs.
            if (executorInfo.getExecutable() == null)
            {
                result = new OperationResultWithOutcome<>("Processing C# project file '" + file.getName() + "'");
                result.addError(CSharpCauses.SETTINGS_NOT_INITIALIZED, "Executable of MSBuild/xbuild executor must be set");
                return result;
            }
            // Options come from the C# home directory, the system directory and the project's
            // directory; a failure returns its messages without running a build.
            final OperationResultWithOutcome<List<String>> options = new DirectoryMsBuildOptionsProvider(instSettings.getCsharpHomeDir(), systemDir,
                    file.getParentFile()).getOptions();
            if (options.isFailure())
            {
                result = new OperationResultWithOutcome<>("Processing C# project file '" + file.getName() + "'");
                result.addMessagesFrom(options);
                return result;
            }

            CSharpMSBuildExecutor msBuildExecutor = new CSharpMSBuildExecutor(executorInfo.getExecutable(), file, solutionDir, options.getOutcome());
            // The build result is returned directly, so generated XAML files are not added on this
            // path.
            return msBuildExecutor.executeBuild(configurationAndPlatform);

        case PROJECT_FILE_PARSER:
            CSharpProjectFileReader reader = new CSharpProjectFileReader(file, solutionDir);
            // Only the parser branch falls through to addGeneratedFiles.
            result = reader.read();
            break;
        default:
            // should never reach here
            assert false : "No support for C# build executor type '" + executorInfo.getExecutor().getStandardName() + "'";
            break;
        }

        // result is still null after the default branch; generated files are added only to a
        // successful import.
        if (result != null && result.isSuccess())
        {
            addGeneratedFiles(result);
        }

        return result;
    }

    /**
     * Adds to the project's C# file list the sources a XAML build left in obj/Debug next to the
     * project file, each as a path relative to the project directory.
     */
    private void addGeneratedFiles(final OperationResultWithOutcome<VsProjectImportModuleDto> result)
    {
        assert result != null : "Parameter 'result' of method 'addGeneratedFiles' must not be null";
        assert result.getOutcome() != null : "importDto of result must not be null";

        final VsProjectImportModuleDto dto = result.getOutcome();
        TFile projectFile = dto.getFile();

        //add the XAML files generated into the debug output folder
        if (projectFile != null && projectFile.exists())
        {
            final String debugFolder = CSharpVisualStudioImportExtension.debugOutputDirectory;
            final TFile objDir = new TFile(projectFile.getParentFile(), debugFolder);
            if (!objDir.exists())
            {
                //no automatic output folder
                return;
            }

            // Iterates over a copy, so files added during the loop are not themselves examined.
            final List<String> cSharpFiles = new ArrayList<>(dto.getCSharpFiles());
            for (final String sourceFile : cSharpFiles)
            {
                // Only code-behind files of the XAML_CS type are looked at for generated
                // companions.
                if (!sourceFile.endsWith(CSharpFileType.XAML_CS.getDefaultExtension()))
                {
                    continue;
                }

                // Converts the path to universal form and cuts off the XAML_CS extension, so
                // 'Views/Main' followed by that extension becomes 'Views/Main', the base of the
                // generated names below.
                final String cleanedSourceFileName = FileUtility
                        .convertPathToUniversalForm(sourceFile)
                        .substring(0, sourceFile.length() - CSharpFileType.XAML_CS.getDefaultExtension().length());

                // Each companion is checked on disk inside obj/Debug and, if present, added as
                // 'obj/Debug/' plus its name; 'Views/Main' yields 'obj/Debug/Views/Main' followed
                // by the handler extension.
                String generatedHandlerFileName = cleanedSourceFileName + CSharpFileType.XAML_GENERATED_HANDLER.getDefaultExtension();
                TFile generatedHandlerFile = new TFile(objDir, generatedHandlerFileName);
                if (generatedHandlerFile.exists())
                {
                    dto.addCSharpFile(debugFolder + "/" + generatedHandlerFileName);
                }

                String fieldDefinitionFileName = cleanedSourceFileName + CSharpFileType.XAML_GENERATED_DEFINITION.getDefaultExtension();
                TFile fieldDefinitionFile = new TFile(objDir, fieldDefinitionFileName);
                if (fieldDefinitionFile.exists())
                {
                    dto.addCSharpFile(debugFolder + "/" + fieldDefinitionFileName);
                }
            }

            // The type info file is added at most once per project, whatever code-behind files
            // exist.
            TFile xamlTypeInfoFile = new TFile(objDir, xamlTypeInfoFileName);
            if (xamlTypeInfoFile.exists())
            {
                dto.addCSharpFile(debugFolder + "/" + xamlTypeInfoFileName);
            }
        }
    }

    @Override
    public OperationResultWithOutcome<VsProjectImportModuleDto> importProjectFile(final TFile file,
            ConfigurationAndPlatform configurationAndPlatform)
    {
        // Ignores configurationAndPlatform and the installation's executor: always the plain
        // parser, with no solution directory and no generated files added.
        CSharpProjectFileReader reader = new CSharpProjectFileReader(file, null);
        return reader.read();
    }
}
