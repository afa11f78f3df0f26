/*
 * Creates a module from a C# project file, using the software system's
 * CSharpProjectFileModuleFactory. When an installation profile was given, the command calls the
 * factory's profile-specific method. The factory's outcome is passed to the user interface adapter
 * and kept for getResult. Two static helpers let callers check their input before building the
 * command: one returns the workspace provider's project file validator, and the other validates
 * the installation's C# configuration. The constructor without a profile delegates with null,
 * which selects the plain factory method.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.AbstractCreateModuleCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpInstallationProfileController;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.CSharpProjectFileModuleFactory;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceProvider;

import de.schlichtherle.truezip.file.TFile;

public class CreateProjectFileBasedCSharpModuleCommand extends AbstractCreateModuleCommand
{
    private final TFile csharpProjectFile;
    /**
     * Must be non-null and non-empty, which the constructor checks only by assertion.
     */
    private final String configurationName;
    /**
     * Not checked, so it may be null; it is passed to the factory unchanged.
     */
    private final String platform;
    /**
     * Null selects createProjectFileBasedModule; a non-null profile selects
     * createProjectFileBasedModuleForProfile.
     */
    private final InstallationProfile installationProfile;
    @SuppressWarnings("PMD.LooseCoupling")
    private OperationResultWithOutcome<CSharpProjectFileBasedModule> result;

    public CreateProjectFileBasedCSharpModuleCommand(final IUserInterfaceAdapter adapter, final ISoftwareSystemProvider controller,
            final String name, final String description, final TFile csharpProjectFile, final String configurationName,
            final String platform, final InstallationProfile installationProfile)
    {
        super(adapter, controller, name, description);
        assert csharpProjectFile != null : "Parameter 'csharpProjectFile' of method 'CreateCSharpModuleCommand' must not be null";
        assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'CreateProjectFileBasedCSharpModuleCommand' must not be empty";
        this.csharpProjectFile = csharpProjectFile;
        this.configurationName = configurationName;
        this.platform = platform;
        this.installationProfile = installationProfile;
    }

    /**
     * Convenience form without a profile; it delegates with a null profile, so a run takes the
     * plain factory path.
     */
    public CreateProjectFileBasedCSharpModuleCommand(final IUserInterfaceAdapter adapter, final ISoftwareSystemProvider controller,
            final String name, final String description, final TFile csharpProjectFile, final String configurationName, final String platform)
    {
        this(adapter, controller, name, description, csharpProjectFile, configurationName, platform, null);
    }

    @SuppressWarnings("static-method")
    public static IPathValidator getPathValidator(final ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getPathValidator' must not be null";
        final ICSharpWorkspaceProvider provider = (ICSharpWorkspaceProvider) softwareSystemProvider.getSoftwareSystem().getExtension(
                ICSharpWorkspaceProvider.class);
        return provider.getProjectFileValidator();
    }

    @SuppressWarnings("PMD.ShortMethodName")
    @Override
    public ICommandId getCommandId()
    {
        return CSharpCommandId.CREATE_PROJECT_FILE_BASED_MODULE;
    }

    @SuppressWarnings("PMD")
    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        // The factory is taken from the software system's extensions at run time, not at
        // construction.
        final CSharpProjectFileModuleFactory factory = (CSharpProjectFileModuleFactory) getSoftwareSystemProvider().getSoftwareSystem().getExtension(
                CSharpProjectFileModuleFactory.class);

        // For example, a command built with the seven-argument constructor has no profile and
        // takes the first branch. Passing a profile forwards it as the last factory argument,
        // after the same six values.
        if (installationProfile == null)
        {
            result = factory.createProjectFileBasedModule(workerContext, getModuleName(), getModuleDescription(), csharpProjectFile, configurationName,
                    platform);
        }
        else
        {
            result = factory.createProjectFileBasedModuleForProfile(workerContext, getModuleName(), getModuleDescription(), csharpProjectFile,
                    configurationName, platform, installationProfile);
        }

        // The outcome goes to the adapter whether it succeeded or failed, and it stays available
        // through getResult.
        getUserInterfaceAdapter().process(result);
    }

    public OperationResultWithOutcome<CSharpProjectFileBasedModule> getResult()
    {
        return result;
    }

    /**
     * Static check of the installation's C# configuration through the installation profile
     * controller extension, so it can run before any module command exists.
     */
    public static ValidationResult validateInstallationConfiguration(final ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'validateInstallationConfiguration' must not be null";

        final CSharpInstallationProfileController installationExtension = (CSharpInstallationProfileController) softwareSystemProvider
                .getInstallation().getExtension(CSharpInstallationProfileController.class);
        return installationExtension.validateConfiguration();
    }
}
