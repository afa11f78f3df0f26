/*
 * Opens a software system through the controller after gathering its location and options from the
 * interaction, and closes any system that is already open first. The interaction fills an OpenData
 * object. The command turns its flags into an open-option set, adjusts that set by feature
 * availability and the refresh flag, calls the controller, and hands the result back to the
 * interaction. After a successful open it may save the system, if the workspace reports external
 * configuration changes and the user agrees. The refresh flag is fixed at construction and also
 * decides whether the activity can be canceled and reports progress.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.EnumSet;

public final class OpenSoftwareSystemCommand extends AbstractOpenCommand
{
    public final static ICommandId ID = CoreCommandId.OPEN_SOFTWARE_SYSTEM;

    /**
     * Casts the provider to ISoftwareSystemController, so a provider that does not also implement
     * that interface ends in a ClassCastException.
     */
    public static IPathValidator getSystemDirectoryValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getPathValidator' must not be null";
        return ((ISoftwareSystemController) provider).getSoftwareSystemDirectoryValidator();
    }

    /**
     * Set once by the constructor; true makes the open also a refresh, which can be canceled and
     * reports progress.
     */
    private final boolean m_refresh;

    public OpenSoftwareSystemCommand(ISoftwareSystemProvider provider, IOpenInteraction interaction, boolean refresh)
    {
        super(provider, interaction);

        m_refresh = refresh;
    }

    @Override
    public final ICommandId getId()
    {
        return ID;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return m_refresh ? ActivityMode.MODAL_CANCELABLE : ActivityMode.MODAL;
    }

    @Override
    public boolean providesProgress()
    {
        return m_refresh;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final IOpenInteraction interaction = getInteraction();

        final OpenData softwareSystemData = new OpenData();
        // A false return means data collection was abandoned, so nothing is closed or opened.
        if (!interaction.collectOpenData(softwareSystemData))
        {
            return;
        }

        // An open system is closed first as a prerequisite command; if that close is canceled, the
        // open is abandoned and the current system stays open.
        if (getController().hasSoftwareSystem())
        {
            final CloseSoftwareSystemCommand closeSoftwareSystemCommand = new CloseSoftwareSystemCommand(getController(), interaction);
            runPrerequisiteCommand(closeSoftwareSystemCommand, workerContext);
            if (closeSoftwareSystemCommand.canceled())
            {
                return;
            }
        }

        final EnumSet<ISoftwareSystemProvider.OpenOption> openOptions;

        // EnumSet.copyOf cannot learn the enum type from an empty plain collection, so the empty
        // case builds the set from the class instead.
        if (softwareSystemData.getFlags().isEmpty())
        {
            openOptions = EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class);
        }
        else
        {
            openOptions = EnumSet.copyOf(softwareSystemData.getFlags());
        }

        // The feature check forces SWITCH_TO_DEFAULT_MODEL on or off, overriding the interaction;
        // e.g. flags {READ_SNAPSHOT, SWITCH_TO_DEFAULT_MODEL} without the feature become
        // {READ_SNAPSHOT}.
        if (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.VIRTUAL_MODELS))
        {
            openOptions.add(ISoftwareSystemProvider.OpenOption.SWITCH_TO_DEFAULT_MODEL);
        }
        else
        {
            openOptions.remove(ISoftwareSystemProvider.OpenOption.SWITCH_TO_DEFAULT_MODEL);
        }

        // REFRESH is only ever added here, so a REFRESH flag from the interaction survives even
        // when m_refresh is false.
        if (m_refresh)
        {
            openOptions.add(ISoftwareSystemProvider.OpenOption.REFRESH);
        }

        final OperationResult result = getController().openSoftwareSystem(workerContext, softwareSystemData.getLocation(), openOptions,
                softwareSystemData.getListener(), softwareSystemData.getDynamicSystemInfo(), softwareSystemData.getWorkspaceProfileName(),
                softwareSystemData.getQualityModelFile());

        // The interaction receives the result whether the open succeeded or failed.
        interaction.processOpenResult(result);

        // The workspace is inspected only when the result is a success and a system is loaded.
        if (result.isSuccess() && getController().hasSoftwareSystem())
        {
            final SoftwareSystem system = getController().getSoftwareSystem();

            // The save prompt is passed false for undoHistoryWillBeCleared, and the save result
            // goes back to the interaction.
            if (system.getUniqueExistingChild(Workspace.class).isExternalConfigurationChanged()
                    && interaction.confirmSystemSaveDueToExternalFileChangesOnOpen(false))
            {
                interaction.processSaveResultDueToExternalFileChangesOnOpen(getController().saveSoftwareSystem(workerContext));
            }
        }
    }
}
