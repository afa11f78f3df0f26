/*
 * Runs the undoable command that creates an architectural view artifact. It fills a fresh
 * CreateArtifactData through the interaction and passes the collected target, short name, artifact
 * properties and filter to the system's architectural view extension. It then hands the resulting
 * OperationResult back to the interaction. If collection returns false, nothing is created and no
 * result is reported.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class CreateArtifactCommand extends ArchitecturalViewCommand<ICreateArtifactInteraction>
{
    public CreateArtifactCommand(ISoftwareSystemProvider controllerProvider, ICreateArtifactInteraction interaction)
    {
        super(controllerProvider, interaction);
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    public boolean providesProgress()
    {
        return false;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_ARCHITECTURAL_VIEW_ARTIFACT;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // This is checked only when assertions are enabled, so callers must make sure a system is
        // present before the command runs.
        assert getController().hasSoftwareSystem() : "No system available";

        final CreateArtifactData data = new CreateArtifactData();
        // A false return ends the run before the extension is looked up.
        if (!getInteraction().collect(data))
        {
            return;
        }
        final IArchitecturalViewExtension viewExtension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);

        final OperationResult result = viewExtension.createArtifact(workerContext, data.getTargetInfo(), data.getShortName(),
                data.getArtifactProperties(), data.getFilter());
        getInteraction().processCreateArtifactResult(result);
    }
}
