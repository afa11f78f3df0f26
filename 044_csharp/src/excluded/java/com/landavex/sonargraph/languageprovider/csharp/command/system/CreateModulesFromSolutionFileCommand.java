/*
 * Imports projects from a solution file as C# modules into the current system, as a modal
 * cancelable command. internalRun hands an empty ImportData to the interaction, which fills it
 * through populate and confirms. On confirmation, the solution info, projects, configuration,
 * platform and installation profile are passed to the system's C# workspace extension, and the
 * extension's result goes back to the interaction for reporting. If the import is declined, the
 * run ends with no module creation and no report.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandData;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.InteractiveCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.ICSharpWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;

import java.util.List;

public final class CreateModulesFromSolutionFileCommand extends InteractiveCommand<CreateModulesFromSolutionFileCommand.Interaction>
{
    /**
     * Callbacks through which the command gets the import choices from the caller and hands back
     * the outcome.
     */
    public interface Interaction extends ICommandInteraction
    {
        /**
         * Must fill data through populate before returning true. Returning false skips both the
         * import and reportResult.
         */
        boolean confirmImport(ImportData data);

        void reportResult(OperationResult result);
    }

    /**
     * Holder that the interaction fills and the command reads. Its constructor and getters are
     * package private, so only this package creates it and reads the values back, while populate
     * is open to the interaction.
     */
    public static final class ImportData implements ICommandData
    {
        private SolutionFileInfo solutionFileInfo;
        private String configurationName;
        private String platformName;
        private List<IVisualStudioProjectReferenceInfo> projectsToImport;
        private InstallationProfile installationProfile;

        ImportData()
        {
        }

        /**
         * Sets all five values in one call. With assertions enabled, the project list must hold at
         * least one entry and both names must be non-empty. The solution info and installation
         * profile are not checked, and the list is stored by reference.
         */
        public void populate(final SolutionFileInfo solutionFileInfo_,
                final List<IVisualStudioProjectReferenceInfo> projectsToImport_,
                final String configurationName_,
                final String platformName_,
                final InstallationProfile installationProfile_)
        {
            assert projectsToImport_ != null && !projectsToImport_.isEmpty() : "Parameter 'projectsToImport' of method 'CreateCSharpModulesFromSolutionFileCommand' must not be empty";
            assert configurationName_ != null && configurationName_.length() > 0 : "Parameter 'configurationName' of method 'CreateCSharpModulesFromSolutionFileCommand' must not be empty";
            assert platformName_ != null && platformName_.length() > 0 : "Parameter 'platformName' of method 'CreateCSharpModulesFromSolutionFileCommand' must not be empty";

            solutionFileInfo = solutionFileInfo_;
            projectsToImport = projectsToImport_;
            configurationName = configurationName_;
            platformName = platformName_;
            installationProfile = installationProfile_;
        }

        SolutionFileInfo getSolutionFileInfo()
        {
            return solutionFileInfo;
        }

        String getConfigurationName()
        {
            return configurationName;
        }

        String getPlatformName()
        {
            return platformName;
        }

        List<IVisualStudioProjectReferenceInfo> getProjectsToImport()
        {
            return projectsToImport;
        }

        InstallationProfile getInstallationProfile()
        {
            return installationProfile;
        }
    }

    public CreateModulesFromSolutionFileCommand(final ISoftwareSystemProvider provider, final Interaction interaction)
    {
        super(interaction, provider);
    }

    @Override
    public ICommandId getCommandId()
    {
        return CSharpCommandId.CREATE_MODULES_FROM_SOLUTION_FILE;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL_CANCELABLE;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // A new holder is created on each run, so values from an earlier run never carry over.
        final ImportData importData = new ImportData();
        if (getInteraction().confirmImport(importData))
        {
            // Looked up on the current system and cast without a check, so that system must
            // provide an ICSharpWorkspaceExtension.
            final ICSharpWorkspaceExtension csharpWorkspaceExtension = (ICSharpWorkspaceExtension) getSoftwareSystem()
                    .getExtension(ICSharpWorkspaceExtension.class);

            // The worker context is passed through to the extension, which does the actual module
            // creation with the values the interaction supplied.
            final OperationResult result = csharpWorkspaceExtension.createModulesFromSolutionFile(workerContext,
                    importData.getSolutionFileInfo(),
                    importData.getProjectsToImport(),
                    importData.getConfigurationName(),
                    importData.getPlatformName(),
                    importData.getInstallationProfile());

            // The result is handed on whatever it holds; the command itself does not inspect it.
            getInteraction().reportResult(result);
        }
    }
}
