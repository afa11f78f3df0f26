/*
 * Creates one C# module from a single project file for a given configuration and platform,
 * optionally tied to an installation profile. internalRun asks the system's C# workspace extension
 * to build the module and stores the outcome in a field, so getResult can return it after the run.
 * The same outcome is then passed to the interaction. Two static helpers let callers fetch the
 * project file path validator and validate the installation configuration before building the
 * command.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AbstractCreateModuleCommand;
import com.landavex.sonargraph.core.command.system.CreateModuleCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.ICSharpWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceProvider;

import de.schlichtherle.truezip.file.TFile;

public final class CreateProjectFileBasedModuleCommand extends CreateModuleCommand
{
    private final TFile projectFile;

    private final String configurationName;

    private final String platformName;
    /**
     * Optional. A null value selects the extension call without a profile in internalRun.
     */
    private final InstallationProfile installationProfile;

    /**
     * Null until internalRun has run, then replaced on each run.
     */
    private OperationResultWithOutcome<CSharpProjectFileBasedModule> result;

    /**
     * With assertions enabled, the project file must be non-null and the configuration name
     * non-empty. The platform name and installation profile are not checked here.
     */
    public CreateProjectFileBasedModuleCommand(final ISoftwareSystemProvider controller, final AbstractCreateModuleCommand.IInteraction interaction,
            final String name, final String description, final TFile csharpProjectFile, final String configurationName_, final String platformName_,
            final InstallationProfile installationProfile)
    {
        super(controller, interaction, name, description);
        assert csharpProjectFile != null : "Parameter 'csharpProjectFile' of method 'CreateCSharpModuleCommand' must not be null";
        assert configurationName_ != null && configurationName_.length() > 0 : "Parameter 'configurationName' of method 'CreateProjectFileBasedCSharpModuleCommand' must not be empty";

        projectFile = csharpProjectFile;
        configurationName = configurationName_;
        platformName = platformName_;
        this.installationProfile = installationProfile;
    }

    /**
     * Delegates with a null installation profile, so internalRun later uses the extension call
     * without a profile.
     */
    public CreateProjectFileBasedModuleCommand(final ISoftwareSystemProvider controller, final AbstractCreateModuleCommand.IInteraction interaction,
            final String name, final String description, final TFile csharpProjectFile, final String configurationName_, final String platformName_)
    {
        this(controller, interaction, name, description, csharpProjectFile, configurationName_, platformName_, null);
    }

    /**
     * Static, so a path can be validated before any command exists. The validator comes from the
     * C# workspace provider of the provider's current software system, and the cast assumes that
     * extension is present.
     */
    public static IPathValidator getPathValidator(final ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getPathValidator' must not be null";
        final ICSharpWorkspaceProvider workspaceProvider = (ICSharpWorkspaceProvider) softwareSystemProvider.getSoftwareSystem().getExtension(
                ICSharpWorkspaceProvider.class);
        return workspaceProvider.getProjectFileValidator();
    }

    @Override
    public ICommandId getCommandId()
    {
        return CSharpCommandId.CREATE_PROJECT_FILE_BASED_MODULE;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final ICSharpWorkspaceExtension workspacExtension = (ICSharpWorkspaceExtension) getSoftwareSystemProvider().getSoftwareSystem().getExtension(
                ICSharpWorkspaceExtension.class);

        // The only thing that chooses the branch is whether a profile was given. For example, the
        // seven-argument constructor leaves the profile null and lands here, while a non-null
        // profile is passed as the extra last argument in the else branch.
        if (installationProfile == null)
        {
            result = workspacExtension.createProjectFileBasedModule(workerContext,
                    getModuleName(),
                    getModuleDescription(),
                    projectFile,
                    configurationName,
                    platformName);
        }
        else
        {
            result = workspacExtension.createProjectFileBasedModule(workerContext,
                    getModuleName(),
                    getModuleDescription(),
                    projectFile,
                    configurationName,
                    platformName,
                    installationProfile);
        }

        ((AbstractCreateModuleCommand.IInteraction) getInteraction()).processResult(result);
    }

    /**
     * Returns null when called before internalRun; otherwise it returns the result of the latest
     * run, typed with the created module as its outcome.
     */
    public OperationResultWithOutcome<CSharpProjectFileBasedModule> getResult()
    {
        return result;
    }

    /**
     * Checks the installation rather than the software system, through the installation's
     * InstallationExtension, which is cast without a check.
     */
    public static ValidationResult validateInstallationConfiguration(final ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'validateInstallationConfiguration' must not be null";
        final InstallationExtension installationExtension = (InstallationExtension) softwareSystemProvider.getInstallation().getExtension(
                InstallationExtension.class);
        return installationExtension.validate();
    }
}
