/*
 * Creates a new software system and then fills it with C# modules imported from a solution file,
 * all as one modal cancelable composite command. internalRun first runs a
 * CreateSoftwareSystemCommand as a sub-command that shares this command's interaction. It then
 * asks the interaction to fill a VsSolutionImportData, passes that data to the C# workspace
 * extension of the new system, and reports the result. The done flag records an early stop after
 * the system step. Two static helpers read the installation's profiles so callers can choose one
 * for the import data.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandData;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CompositeCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.ICSharpWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ICSharpInstallationProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;

import java.util.List;

public final class CreateSoftwareSystemFromVsSolutionFileCommand extends CompositeCommand
{
    /**
     * Holder filled by the interaction during confirmImport and read afterwards by internalRun.
     * Each value has its own setter, and the setters for the two names and the profile assert
     * their arguments.
     */
    public static final class VsSolutionImportData implements ICommandData
    {
        private SolutionFileInfo solutionFileInfo;
        private List<IVisualStudioProjectReferenceInfo> referencesToImport;
        private String configurationName;
        private String platformName;
        private IVisualStudioProjectReferenceInfo rootProject;
        private InstallationProfile installationProfile;

        public void setSolutionFileInfo(final SolutionFileInfo solutionFileInfo)
        {
            this.solutionFileInfo = solutionFileInfo;
        }

        public SolutionFileInfo getSolutionFileInfo()
        {
            return solutionFileInfo;
        }

        /**
         * Asserts that the name has been set, so reading it before setConfigurationName fails when
         * assertions are enabled.
         */
        public String getConfigurationName()
        {
            assert configurationName != null : "'m_configurationName' of method 'getConfigurationName' must not be null";
            return configurationName;
        }

        /**
         * Rejects null and the empty string under assertions, while the getter rejects only null.
         */
        public void setConfigurationName(final String configurationName)
        {
            assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'setConfigurationName' must not be empty";
            this.configurationName = configurationName;
        }

        /**
         * Like the configuration name, this must be set before it is read, or the assertion fails.
         */
        public String getPlatformName()
        {
            assert platformName != null : "'m_platformName' of method 'getPlatformName' must not be null";
            return platformName;
        }

        public void setPlatformName(final String platformName)
        {
            assert platformName != null && platformName.length() > 0 : "Parameter 'platformName' of method 'setPlatformName' must not be empty";
            this.platformName = platformName;
        }

        @Deprecated
        public void setRootProject(final IVisualStudioProjectReferenceInfo rootProject)
        {
            assert rootProject != null : "Parameter 'rootProject' of method 'setRootProject' must not be null";
            this.rootProject = rootProject;
        }

        @Deprecated
        public IVisualStudioProjectReferenceInfo getRootProject()
        {
            return rootProject;
        }

        public List<IVisualStudioProjectReferenceInfo> getReferencesToImport()
        {
            return referencesToImport;
        }

        /**
         * Stores the list as given, with no null or emptiness check.
         */
        public void setReferencesToImport(List<IVisualStudioProjectReferenceInfo> referencesToImport)
        {
            this.referencesToImport = referencesToImport;
        }

        /**
         * Requires a non-null profile. The getter can still return null if this setter was never
         * called.
         */
        public void setInstallationProfile(final InstallationProfile installationProfile)
        {
            assert installationProfile != null : "Parameter 'installationProfile' of method 'setInstallationProfile' must not be null";
            this.installationProfile = installationProfile;
        }

        public InstallationProfile getInstallationProfile()
        {
            return installationProfile;
        }
    }

    /**
     * The same object is also handed to the CreateSoftwareSystemCommand, so it has to serve both
     * the system creation step and the import step.
     */
    public interface Interaction extends CompositeCommand.IInteraction
    {
        boolean confirmImport(VsSolutionImportData data);

        void reportResult(OperationResult result);
    }

    /**
     * Public and static so callers can refer to this command's id without an instance;
     * getCommandId returns it.
     */
    public static final ICommandId CREATE_COMMAND_ID = CSharpCommandId.CREATE_SOFTWARE_SYSTEM_FROM_VS_SOLUTION_FILE;

    private final Interaction interaction;
    /**
     * Set to true only when internalRun stops after the system sub-command has run. It is left
     * unchanged when preconditions fail and when the import runs to the end.
     */
    private boolean done;

    public CreateSoftwareSystemFromVsSolutionFileCommand(final ISoftwareSystemProvider provider, final Interaction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'CreateNewVSSolutionFileBasedSystemCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CREATE_COMMAND_ID;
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

        // The system is created first; the solution's projects are then imported as modules into it
        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(getSoftwareSystemProvider(), interaction);

        // When the preconditions fail, the run ends before any sub-command runs, and done keeps
        // its value.
        if (!createSoftwareSystemCommand.checkPreconditions().isSuccess())
        {
            return;
        }

        runSubCommand(createSoftwareSystemCommand, workerContext);
        // Either condition ends the run: the sub-command was canceled, or it finished without
        // leaving a software system to import into.
        if (createSoftwareSystemCommand.isCanceled() || !getSoftwareSystemProvider().hasSoftwareSystem())
        {
            done = true;
            return;
        }

        // A new holder is created on each run; the interaction fills it, or returns false to stop
        // here.
        final VsSolutionImportData data = new VsSolutionImportData();
        if (!interaction.confirmImport(data))
        {
            done = true;
            return;
        }

        // The extension is looked up on the system that the sub-command just created, so this step
        // must come after it. The cast assumes that system provides a C# workspace extension.
        final ICSharpWorkspaceExtension csharpWorkspaceExtension = (ICSharpWorkspaceExtension) getSoftwareSystemProvider().getSoftwareSystem()
                .getExtension(ICSharpWorkspaceExtension.class);
        // Uses a different extension call from the one the module import command uses. The name
        // getters assert that the interaction has set both values.
        final OperationResult createModulesResult = csharpWorkspaceExtension.createModulesForNewSystemFromSolutionFile(workerContext,
                data.getSolutionFileInfo(),
                data.getReferencesToImport(),
                data.getConfigurationName(),
                data.getPlatformName(),
                data.getInstallationProfile());
        interaction.reportResult(createModulesResult);
    }

    /**
     * Returns the profiles listed by the installation's C# provider, which callers can offer
     * before filling the import data.
     */
    public static List<InstallationProfile> getRelevantInstallationProfiles(final ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getRelevantInstallationProfiles' must not be null";
        final ICSharpInstallationProvider installationExtension = (ICSharpInstallationProvider) softwareSystemProvider.getInstallation().getExtension(
                ICSharpInstallationProvider.class);
        return installationExtension.listProfiles();
    }

    /**
     * Like getRelevantInstallationProfiles, this reads from the installation and not from the
     * software system.
     */
    public static InstallationProfile getActiveProfile(final ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getActiveProfile' must not be null";
        final ICSharpInstallationProvider installationExtension = (ICSharpInstallationProvider) softwareSystemProvider.getInstallation().getExtension(
                ICSharpInstallationProvider.class);
        return installationExtension.getActiveProfile();
    }

    /**
     * True only after an early stop: a canceled or missing system, or a declined import.
     */
    public boolean isDone()
    {
        return done;
    }
}
