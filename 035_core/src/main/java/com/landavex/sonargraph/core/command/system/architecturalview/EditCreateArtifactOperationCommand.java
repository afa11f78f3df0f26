/*
 * Edits an existing create-artifact operation. internalRun gets the operation info from the
 * interaction and does nothing at all if it is null. Otherwise it starts the edit and, only when
 * collect succeeds, sends target info, short name, properties and filter for the info's operation.
 * It always finishes the edit and passes the result to the interaction. A single OperationResult
 * from startEditOperation is passed through every later call.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewOperationExtension;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactOperationInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class EditCreateArtifactOperationCommand
        extends EditArtifactOperationCommand<EditCreateArtifactOperationCommand.IEditCreateArtifactOperationInteraction>
{
    public static interface IEditCreateArtifactOperationInteraction extends IArchitecturalViewCommandInteraction
    {
        /**
         * Null here means nothing to edit: no start, finish or result callback happens.
         */
        EditCreateArtifactOperationInfo getEditOperationInfo();

        boolean collect(CreateArtifactData data);

        void processEditCreateArtifactOperationResult(OperationResult result);
    }

    public EditCreateArtifactOperationCommand(ISoftwareSystemProvider softwareSystemProvider, IEditCreateArtifactOperationInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_ARCHITECTURAL_VIEW_CREATE_ARTIFACT_OPERATION;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final EditCreateArtifactOperationInfo info = getInteraction().getEditOperationInfo();
        if (info != null)
        {
            final IArchitecturalViewOperationExtension explorationViewExtension = getController().getSoftwareSystem().getExtension(
                    IArchitecturalViewOperationExtension.class);

            // The returned result object is reused by the edit and finish calls, so it gathers the
            // outcome of the whole edit.
            final OperationResult result = explorationViewExtension.startEditOperation(workerContext, info);

            final CreateArtifactData data = new CreateArtifactData();
            // When collect returns false the operation is left unchanged. finishEditOperation
            // still runs, because the edit was already started.
            if (getInteraction().collect(data))
            {
                explorationViewExtension.editCreateArtifactOperation(workerContext, data.getTargetInfo(), data.getShortName(),
                        data.getArtifactProperties(), data.getFilter(), info.getOperation(), result);
            }

            // Called whether or not collect succeeded, so each started edit is closed.
            explorationViewExtension.finishEditOperation(workerContext, info, result);

            getInteraction().processEditCreateArtifactOperationResult(result);
        }
    }
}
