/*
 * Creates a software system and then adds modules from a solution file, both inside one modal,
 * cancelable activity. It first runs a plain CreateSoftwareSystemCommand, sharing the same
 * interaction, as a prerequisite. Then it asks the interaction for a solution file and projects
 * and lets the workspace extension create modules from them. The run ends silently if the inner
 * command is disabled or canceled, if no system exists afterwards, or if collect returns false.
 * Only when all of these pass does processModuleCreationResult receive the outcome.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AbstractCreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.ICSharpWorkspaceExtension;

/**
 * Creates a new software system and fills it with one module per project selected from a Visual
 * Studio solution file.
 */
public final class CreateNewSolutionFileBasedCSharpSystemCommand extends AbstractCreateSoftwareSystemCommand
{
    /**
     * Extends the base creation interaction so that one object can drive both the inner
     * CreateSoftwareSystemCommand and the module import below.
     */
    public interface IInteraction extends AbstractCreateSoftwareSystemCommand.IInteraction
    {
        /**
         * Collects the solution file and the projects to import; returns true if the command should
         * continue.
         */
        boolean collect(CSharpSolutionImportData data);

        /**
         * Called at most once per run, and only after a system exists and collect returned true.
         */
        void processModuleCreationResult(OperationResult result);
    }

    /**
     * Used by both steps: handed to the inner command and queried directly afterwards.
     */
    private final IInteraction m_interaction;

    public CreateNewSolutionFileBasedCSharpSystemCommand(final ISoftwareSystemProvider provider, final IInteraction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'CreateNewSolutionFileBasedCSharpSystemCommand' must not be null";
        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return CSharpCommandId.CREATE_SOFTWARE_SYSTEM_FROM_VS_SOLUTION_FILE;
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

        // Built on the same controller and interaction, so the inner command reuses this command's
        // interaction object for its own input.
        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(getController(), m_interaction);
        // If the inner command is not enabled, the run ends with no system created and no callback
        // fired.
        if (!createSoftwareSystemCommand.isEnabled().isSuccess())
        {
            return;
        }
        runPrerequisiteCommand(createSoftwareSystemCommand, workerContext);
        // A cancel, or a controller that still has no system, leaves nothing to add modules to, so
        // the run stops here.
        if (createSoftwareSystemCommand.canceled() || !getController().hasSoftwareSystem())
        {
            return;
        }

        // Empty data: unlike the system-based constructor, nothing is prefilled.
        final CSharpSolutionImportData data = new CSharpSolutionImportData();
        if (!m_interaction.collect(data))
        {
            return;
        }

        final ICSharpWorkspaceExtension extension = getController().getSoftwareSystem().getExtension(ICSharpWorkspaceExtension.class);
        // The solution file and project list go to the extension without checks, so collect must
        // have set both.
        m_interaction.processModuleCreationResult(extension.createModulesFromSolutionFileImportOnSystemCreation(workerContext,
                data.getSolutionFile(), data.getProjectsToImport()));
    }
}
