/*
 * Creates a C# module backed by a project file, passing the module name, description, project
 * file, configuration and platform to the C# workspace extension, which does the actual creation.
 * The outcome is handed to the interaction for processing and kept, so callers can fetch it
 * through getModuleResult after the run. A static helper exposes the extension's project-file
 * validator so that a path can be checked before the command is built.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CreateModuleCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceExtension;

import de.schlichtherle.truezip.file.TFile;

public class CreateProjectFileBasedCSharpModuleCommand extends CreateModuleCommand
{
    private final TFile csharpProjectFile;
    private final String configurationName;
    private final String platform;
    /**
     * Null until internalRun has executed; after that it holds the result whether creation
     * succeeded or failed.
     */
    private OperationResultWithOutcome<CSharpProjectFileBasedModule> moduleResult;

    public CreateProjectFileBasedCSharpModuleCommand(final ISimpleCommandInteraction interaction, final ISoftwareSystemProvider controller, final String name,
            final String description, final TFile csharpProjectFile, final String configurationName, final String platform)
    {
        super(controller, interaction, name, description);

        assert csharpProjectFile != null : "Parameter 'csharpProjectFile' of method 'CreateCSharpModuleCommand' must not be null";
        assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'CreateProjectFileBasedCSharpModuleCommand' must not be empty";

        this.csharpProjectFile = csharpProjectFile;
        this.configurationName = configurationName;
        // Unlike the configuration name, the platform is not checked and may be null or empty; it
        // is passed on as given.
        this.platform = platform;
    }

    public static IPathValidator getPathValidator(final ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getPathValidator' must not be null";
        // Needs the provider to hold a software system, because the validator comes from that
        // system's C# workspace extension.
        final ICSharpWorkspaceExtension extension = softwareSystemProvider.getSoftwareSystem().getExtension(
                ICSharpWorkspaceExtension.class);
        return extension.getProjectFileValidator();
    }

    @Override
    public ICommandId getId()
    {
        return CSharpCommandId.CREATE_PROJECT_FILE_BASED_MODULE;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final ICSharpWorkspaceExtension extension = getSoftwareSystem().getExtension(ICSharpWorkspaceExtension.class);
        moduleResult = extension.createProjectFileBasedModule(workerContext, getName(), getDescription(), csharpProjectFile, configurationName, platform);
        // Every result, success or failure, is passed to process, unlike the solution-based module
        // command, which reports only failures.
        getInteraction().process(moduleResult);
    }

    public OperationResultWithOutcome<CSharpProjectFileBasedModule> getModuleResult()
    {
        return moduleResult;
    }
}
