/*
 * Creates a new software system and then fills it with C# modules imported from a Visual Studio
 * solution file. It first runs a CreateSoftwareSystemCommand as a prerequisite that shares this
 * command's interaction. If a system then exists, it asks the interaction for the solution file,
 * root project, configuration and platform, runs the workspace extension's import in
 * SYSTEM_CREATION mode and shows the result. The completed flag is read through isCompleted after
 * the run and is true only on the exits that follow the system step without running an import.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.AbstractCreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceExtension;

public final class CreateNewVSSolutionFileBasedSystemCommand extends AbstractCreateSoftwareSystemCommand
{
    /**
     * Extends the system-creation interaction, so one object can drive both the prerequisite
     * CreateSoftwareSystemCommand and the import steps.
     */
    public interface CreateNewVSSolutionFileBasedSystemInteraction extends AbstractCreateSoftwareSystemCommand.IInteraction
    {
        boolean collectImportData(final CreateSystemImportData data);
        void showCreateModulesResult(final OperationResult result);
    }

    /**
     * Filled by collectImportData; the getters for solution info, configuration and platform
     * assert that the value was set, while getRootProject may return null.
     */
    public static final class CreateSystemImportData implements ICommandInteractionData
    {
        private SolutionFileInfo solutionFileInfo;
        private String configurationName;
        private String platformName;
        private IVisualStudioProjectReferenceInfo rootProject;

        public void setSolutionFileInfo(final SolutionFileInfo solutionFileInfo)
        {
            assert solutionFileInfo != null : "Parameter 'solutionFileInfo' of method 'setSolutionFileInfo' must not be null";
            this.solutionFileInfo = solutionFileInfo;
        }

        public SolutionFileInfo getSolutionFileInfo()
        {
            assert solutionFileInfo != null : "'m_solutionFileInfo' of method 'getSolutionFileInfo' must not be null";
            return solutionFileInfo;
        }

        public String getConfigurationName()
        {
            assert configurationName != null : "'m_configurationName' of method 'getConfigurationName' must not be null";
            return configurationName;
        }

        public void setConfigurationName(final String configurationName)
        {
            assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'setConfigurationName' must not be empty";
            this.configurationName = configurationName;
        }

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

        public void setRootProject(final IVisualStudioProjectReferenceInfo rootProject)
        {
            assert rootProject != null : "Parameter 'rootProject' of method 'setRootProject' must not be null";
            this.rootProject = rootProject;
        }
        
        public IVisualStudioProjectReferenceInfo getRootProject()
        {
            return rootProject;
        }
    }

    public static final ICommandId commandId = CSharpCommandId.CREATE_SOFTWARE_SYSTEM_FROM_VS_SOLUTION_FILE;

    private final CreateNewVSSolutionFileBasedSystemInteraction interaction;
    /**
     * Stays false when the sub-command is disabled or when the import runs; it is set true on the
     * other early exits.
     */
    private boolean completed;

    public CreateNewVSSolutionFileBasedSystemCommand(final ISoftwareSystemProvider provider, final CreateNewVSSolutionFileBasedSystemInteraction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'CreateNewVSSolutionFileBasedSystemCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return commandId;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // Create the system first, then add the modules imported from the solution file
        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(getController(), interaction);
        // If the system command is not enabled, this command returns without running it and leaves
        // completed false.
        if (!createSoftwareSystemCommand.isEnabled().isSuccess())
        {
            return;
        }
        runPrerequisiteCommand(createSoftwareSystemCommand, workerContext);
        // The import runs only when the sub-command was not canceled and a system now exists.
        // In every other case this command is marked completed below.
        if (!createSoftwareSystemCommand.canceled() && getController().hasSoftwareSystem())
        {
            final CreateSystemImportData importData = new CreateSystemImportData();
            // Declining to supply import data only skips the import; this command does not remove
            // the system just created.
            if (!interaction.collectImportData(importData))
            {
                completed = true;
                return;
            }
            ICSharpWorkspaceExtension extension = getController().getSoftwareSystem().getExtension(ICSharpWorkspaceExtension.class);
            // SYSTEM_CREATION marks this as the import for a freshly created system, in contrast
            // to the MODULE_ADDITION mode used when modules are added to an existing one.
            final OperationResult createModulesResult = extension.createModulesFromSolutionFileImport(workerContext, importData.getSolutionFileInfo(),  importData.getRootProject(),
                    importData.getConfigurationName(), importData.getPlatformName(), ICSharpWorkspaceExtension.ModuleImportMode.SYSTEM_CREATION);
            // The result is shown whether it succeeded or failed, and completed stays false on
            // this path.
            interaction.showCreateModulesResult(createModulesResult);
            return;
        }
        // Reached when the sub-command was canceled or when no software system exists after it
        // ran.
        completed = true;
    }

    public boolean isCompleted()
    {
        return completed;
    }
}
