/*
 * Creates a software system without imported build data by handing the work to the core
 * CreateSoftwareSystemCommand. That command is built from the controller supplied by the base
 * class and the interaction given to the constructor, and it runs as a prerequisite in the same
 * worker context.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AbstractCreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class CreateManualSystemCommand extends AbstractCreateSoftwareSystemCommand
{
    /**
     * The interaction is required, as the assert checks. It is kept only so that it can be passed
     * on to the nested CreateSoftwareSystemCommand created in internalRun.
     */
    public CreateManualSystemCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'CreateSystemBasedOnBuildUnitsCommand' must not be null";
        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return JavaCommandId.CREATE_MANUAL_SOFTWARE_SYSTEM;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final ISoftwareSystemController controller = getController();

        // A new nested command is built on every run, so no state carries over between runs.
        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(controller, m_interaction);

        // The nested command's own enabled check is consulted first. If it reports failure, the
        // run ends quietly without creating anything.
        if (!createSoftwareSystemCommand.isEnabled().isSuccess())
        {
            return;
        }

        // Running the command as a prerequisite shares this command's worker context, so progress
        // and cancellation flow through the same context.
        runPrerequisiteCommand(createSoftwareSystemCommand, workerContext);

        if (!createSoftwareSystemCommand.canceled() && controller.hasSoftwareSystem())
        {
            return;
        }
    }

    /**
     * Adds nothing to the base interaction; callers implement this type to supply what the core
     * creation command asks for.
     */
    public interface IInteraction extends AbstractCreateSoftwareSystemCommand.IInteraction
    {
        // no added methods.
    }

    private final IInteraction m_interaction;
}
