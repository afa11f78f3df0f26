/*
 * Creates a new software system from data gathered by the interaction and stops early when the
 * user cancels at any prompt. Data collection comes first, then an overwrite check with
 * confirmation, then the closing of any system already open. The close runs through a prerequisite
 * CloseSoftwareSystemCommand that shares the same interaction, and only then is the new system
 * created. Each early stop sets the flag read by canceled, while a failed creation is reported
 * through processCreateSoftwareSystemResult instead.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityModelImportExtension;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.path.QualityModelFileDescriptor;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.EnumSet;
import java.util.List;

public final class CreateSoftwareSystemCommand extends AbstractCreateSoftwareSystemCommand
{
    private final IInteraction m_interaction;
    /**
     * Set by any of the three early exits in internalRun and never cleared; a failed creation
     * leaves it false.
     */
    private boolean m_canceled;

    public static List<QualityModelFileDescriptor> getQualityModelFileDescriptors(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getQualityModelFileDescriptors' must not be null";
        // The descriptors come from the installation, so they do not depend on an open system.
        return provider.getInstallation().getExtension(IQualityModelImportExtension.class).getQualityModelFileDescriptors();
    }

    public CreateSoftwareSystemCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider);

        assert interaction != null : "Parameter 'interaction' of method 'CreateSystemCommand' must not be null";
        m_interaction = interaction;
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.CREATE_SOFTWARE_SYSTEM;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final SoftwareSystemData softwareSystemData = new SoftwareSystemData();
        if (!m_interaction.collect(softwareSystemData))
        {
            m_canceled = true;
            return;
        }

        final String overwriteInfo = getController().validateOverwrite(softwareSystemData.getBaseDirectory(), softwareSystemData.getName());
        // A null result means nothing would be overwritten, so no confirmation is asked.
        if (overwriteInfo != null && !m_interaction.confirmOverwrite(overwriteInfo))
        {
            m_canceled = true;
            return;
        }

        if (getController().hasSoftwareSystem())
        {
            final CloseSoftwareSystemCommand closeSoftwareSystemCommand = new CloseSoftwareSystemCommand(getController(), m_interaction);
            runPrerequisiteCommand(closeSoftwareSystemCommand, workerContext);
            // If the user cancels closing the current system, the new one is not created.
            if (closeSoftwareSystemCommand.canceled())
            {
                m_canceled = true;
                return;
            }
        }

        final EnumSet<ISoftwareSystemProvider.OpenOption> openOptions = EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class);
        // With VIRTUAL_MODELS licensed, the new system opens switched to the default model;
        // otherwise no open options are passed.
        if (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.VIRTUAL_MODELS))
        {
            openOptions.add(ISoftwareSystemProvider.OpenOption.SWITCH_TO_DEFAULT_MODEL);
        }

        final OperationResult result = getController().createSoftwareSystem(workerContext, softwareSystemData.getBaseDirectory(), openOptions,
                softwareSystemData.getLanguage(), softwareSystemData.getName(), softwareSystemData.getDescription(),
                softwareSystemData.getQualityModel());
        m_interaction.processCreateSoftwareSystemResult(result);
    }

    public boolean canceled()
    {
        return m_canceled;
    }
}
