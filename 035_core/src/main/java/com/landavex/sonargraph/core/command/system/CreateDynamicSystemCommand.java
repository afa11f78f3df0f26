/*
 * Command that creates a new dynamic software system through the dynamic system extension of the
 * installation. internalRun gives the interaction an empty SystemData to fill with the system
 * info, a target directory and a quality model file that may be left unset. If the interaction
 * declines, the run stops; otherwise the three values go to createSoftwareSystem, and the result,
 * whose outcome is a TFile, is forwarded to processResult. The command keeps its own interaction
 * reference, and the static getAdditionalInfoProviders returns the installation's info providers
 * keyed by string.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IDynamicSystemExtension;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.IDynamicSystemProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.Map;

public final class CreateDynamicSystemCommand extends AbstractCreateSoftwareSystemCommand
{
    /**
     * Held here directly because the base class is constructed with the controller only.
     */
    private final IInteraction m_interaction;

    public interface IInteraction extends ICommandInteraction
    {
        /**
         * Perform the UI interaction to gather input data for the command. The collected information has to be set via the method
         * {@link SystemData#setSystemInfo(DynamicSystemInfo)}.
         *
         * @param dataToFill An empty instance of SystemData, which can be used to collect the required data. Must not be <code>null</code>.
         *
         * @return <code>true</code> if data has been filled, <code>false</code> if the operation has been cancelled.
         */
        boolean collect(SystemData dataToFill);

        /**
         * Called only after collect returned true, with whatever the extension reported.
         */
        void processResult(OperationResultWithOutcome<TFile> result);
    }

    /**
     * A non-static inner class, so every instance belongs to a command instance; internalRun
     * creates a new one on each run.
     */
    public class SystemData implements ICommandInteractionData
    {
        private DynamicSystemInfo m_system;
        /**
         * Set through setTargetDirectory, which rejects null by assertion; it stays null if the
         * interaction never sets it.
         */
        private TFile m_targetDir;
        /**
         * This setter has no assertion, so null is accepted and passed on to createSoftwareSystem
         * as it is.
         */
        private TFile m_qualityModelFile;

        public SystemData()
        {
        }

        public void setSystemInfo(DynamicSystemInfo dynamicSystem)
        {
            assert dynamicSystem != null : "Parameter 'system' of method 'setSystemInfo' must not be null";
            m_system = dynamicSystem;
        }

        public void setTargetDirectory(TFile dir)
        {
            assert dir != null : "Parameter 'dir' of method 'setTargetDirectory' must not be null";
            m_targetDir = dir;
        }

        public DynamicSystemInfo getSystem()
        {
            return m_system;
        }

        public TFile getTargetDir()
        {
            return m_targetDir;
        }

        public void setQualityModelFile(TFile qualityModelFile)
        {
            m_qualityModelFile = qualityModelFile;
        }

        public TFile getQualityModelFile()
        {
            return m_qualityModelFile;
        }
    }

    public CreateDynamicSystemCommand(ISoftwareSystemProvider controller, IInteraction interaction)
    {
        super(controller);
        assert interaction != null : "Parameter 'interaction' of method 'CreateDynamicSystemCommand' must not be null";
        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_DYNAMIC_SYSTEM;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final SystemData data = new SystemData();
        if (!m_interaction.collect(data))
        {
            return;
        }

        // This step reads only the installation, not a software system.
        final OperationResultWithOutcome<TFile> result = getController().getInstallation().getExtension(IDynamicSystemExtension.class)
                .createSoftwareSystem(data.getSystem(), data.getTargetDir(), data.getQualityModelFile());
        m_interaction.processResult(result);
    }

    public static Map<String, IAdditionalDynamicInfoProvider> getAdditionalInfoProviders(ISoftwareSystemProvider systemProvider)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'getAdditionalInfoProviders' must not be null";
        // The provider is looked up on the installation, so no command instance is needed.
        return systemProvider.getInstallation().getExtension(IDynamicSystemProvider.class).getInfoProviders();
    }
}
