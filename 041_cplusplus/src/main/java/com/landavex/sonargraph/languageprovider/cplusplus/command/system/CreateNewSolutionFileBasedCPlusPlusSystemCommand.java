/*
 * Creates a new software system and then fills it with modules imported from a Visual Studio
 * solution file. internalRun first runs CreateSoftwareSystemCommand as a prerequisite, sharing
 * this command's interaction with it. It then has the interaction fill an ImportData through
 * collect. The collected solution file info, project references, configuration and platform go to
 * the new system's C++ Visual Studio extension in SYSTEM_CREATION mode. The outcome is handed back
 * through processModuleCreationResult, and canceled() tells callers whether the user stopped the
 * run.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.AbstractCreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.ICPlusPlusVisualStudioExtension;

import java.util.List;

public final class CreateNewSolutionFileBasedCPlusPlusSystemCommand extends AbstractCreateSoftwareSystemCommand
{
    /**
     * Filled by IInteraction.collect and read once by internalRun. The setters assert non-empty
     * strings and a non-empty list. The configuration and platform getters assert that a value was
     * set, so collect must set both before returning true, or internalRun trips those assertions
     * when assertions are enabled.
     */
    public static final class ImportData implements ICommandInteractionData
    {
        /**
         * Not checked for null anywhere in this class; it is passed unchanged to the extension.
         */
        private SolutionFileInfo m_solutionFileInfo;
        private String m_configurationName;
        private String m_platformName;
        private List<IVisualStudioProjectReferenceInfo> m_referencesToImport;

        public void setSolutionFileInfo(SolutionFileInfo solutionFileInfo)
        {
            m_solutionFileInfo = solutionFileInfo;
        }

        public SolutionFileInfo getSolutionFileInfo()
        {
            return m_solutionFileInfo;
        }

        public String getConfigurationName()
        {
            assert m_configurationName != null : "'m_configurationName' of method 'getConfigurationName' must not be null";
            return m_configurationName;
        }

        public void setConfigurationName(String configurationName)
        {
            assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'setConfigurationName' must not be empty";
            m_configurationName = configurationName;
        }

        public String getPlatformName()
        {
            assert m_platformName != null : "'m_platformName' of method 'getPlatformName' must not be null";
            return m_platformName;
        }

        public void setPlatformName(String platformName)
        {
            assert platformName != null && platformName.length() > 0 : "Parameter 'platformName' of method 'setPlatformName' must not be empty";
            m_platformName = platformName;
        }

        /**
         * The list reference itself is stored, not copied, so later changes the caller makes to
         * that list are seen by the import.
         */
        public void setProjectReferencesToImport(List<IVisualStudioProjectReferenceInfo> referencesToImport)
        {
            assert referencesToImport != null && !referencesToImport.isEmpty() : "Parameter 'referencesToImport' of method 'setProjectReferencesToImport' must not be empty";
            m_referencesToImport = referencesToImport;
        }

        /**
         * Unlike the configuration and platform getters, this one has no assertion and returns
         * null if collect never set the references.
         */
        public List<IVisualStudioProjectReferenceInfo> getReferencesToImport()
        {
            return m_referencesToImport;
        }

    }

    /**
     * The same interaction object is also handed to CreateSoftwareSystemCommand, so it has to
     * serve both the system-creation dialog and the import dialog.
     */
    public interface IInteraction extends AbstractCreateSoftwareSystemCommand.IInteraction
    {
        /**
         * Collect the names of the modules to be created.
         * @return true if the command should continue.
         */
        boolean collect(ImportData importData);

        /**
         * Process the result of the command.
         */
        void processModuleCreationResult(OperationResult result);
    }

    private final IInteraction m_interaction;

    /**
     * Set to true only when the prerequisite is canceled, no system exists afterwards, or collect
     * returns false. When the prerequisite is disabled, internalRun returns early without setting
     * this flag, so canceled() then reports false.
     */
    private boolean m_canceled;

    public CreateNewSolutionFileBasedCPlusPlusSystemCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'CreateNewVSSolutionFileBasedSystemCommand' must not be null";
        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.CREATE_VS_SOLUTION_FILE_BASED_SYSTEM;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL_CANCELABLE;
    }

    public boolean canceled()
    {
        return m_canceled;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The prerequisite is built on the same controller, so a system it creates is the one the
        // later extension lookup finds.
        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(getController(), m_interaction);
        // A disabled prerequisite ends the run silently: nothing is imported and
        // processModuleCreationResult is never called.
        if (!createSoftwareSystemCommand.isEnabled().isSuccess())
        {
            return;
        }
        runPrerequisiteCommand(createSoftwareSystemCommand, workerContext);
        // Both conditions are checked because the extension lookup below needs an existing
        // software system, and a prerequisite that completes without creating one counts as a
        // cancel.
        if (createSoftwareSystemCommand.canceled() || !getController().hasSoftwareSystem())
        {
            m_canceled = true;
            return;
        }

        final ImportData importData = new ImportData();
        // A false return from collect means the user backed out after the system already exists;
        // that system is left in place and no modules are created.
        if (!m_interaction.collect(importData))
        {
            m_canceled = true;
            return;
        }

        // The extension is fetched from the freshly created system, not from the installation.
        final ICPlusPlusVisualStudioExtension extension = getController().getSoftwareSystem().getExtension(
                ICPlusPlusVisualStudioExtension.class);
        final OperationResult result = extension.createModulesFromSolutionFileImport(workerContext, importData.getSolutionFileInfo(),
                importData.getReferencesToImport(), importData.getConfigurationName(), importData.getPlatformName(),
                ICPlusPlusVisualStudioExtension.ModuleImportMode.SYSTEM_CREATION);
        // Called for success and failure alike; the interaction decides how to present the result.
        m_interaction.processModuleCreationResult(result);
    }
}
