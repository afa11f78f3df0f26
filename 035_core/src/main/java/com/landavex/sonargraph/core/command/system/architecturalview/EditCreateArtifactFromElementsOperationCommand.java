/*
 * Edits an existing create-artifact-from-elements operation. internalRun asks the interaction for
 * the operation info and does nothing if it is null. Otherwise it opens the edit with
 * startEditOperation and, if collect succeeds, applies the new target info, short name, properties
 * and elements to the info's operation. It always closes with finishEditOperation and reports the
 * result. The single OperationResult returned by startEditOperation is shared by the edit call,
 * the finish call and the callback.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewOperationExtension;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactFromElementsOperationInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class EditCreateArtifactFromElementsOperationCommand
        extends EditArtifactOperationCommand<EditCreateArtifactFromElementsOperationCommand.IEditCreateArtifactFromElementsOperationInteraction>
{
    public static interface IEditCreateArtifactFromElementsOperationInteraction extends IArchitecturalViewCommandInteraction
    {
        /**
         * Returning null cancels the whole run: no edit is started and
         * processEditCreateArtifactFromElementsOperationResult is not called.
         */
        EditCreateArtifactFromElementsOperationInfo getEditOperationInfo();

        boolean collect(CreateArtifactFromElementsData data);

        void processEditCreateArtifactFromElementsOperationResult(OperationResult result);
    }

    public EditCreateArtifactFromElementsOperationCommand(ISoftwareSystemProvider softwareSystemProvider,
            IEditCreateArtifactFromElementsOperationInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_ARCHITECTURAL_VIEW_CREATE_ARTIFACT_FROM_ELEMENTS_OPERATION;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final EditCreateArtifactFromElementsOperationInfo info = getInteraction().getEditOperationInfo();
        if (info != null)
        {
            final IArchitecturalViewOperationExtension explorationViewExtension = getController().getSoftwareSystem().getExtension(
                    IArchitecturalViewOperationExtension.class);

            // The edit is opened before collect runs, so the interaction is asked for data only
            // after the edit has started.
            final OperationResult result = explorationViewExtension.startEditOperation(workerContext, info);

            final CreateArtifactFromElementsData data = new CreateArtifactFromElementsData();
            // A false return skips only the change itself. The finish call and the callback below
            // still run, so every start is paired with a finish.
            if (getInteraction().collect(data))
            {
                explorationViewExtension.editCreateArtifactFromElementsOperation(workerContext, data.getTargetInfo(), data.getShortName(),
                        data.getArtifactProperties(), data.getElements(), info.getOperation(), result);
            }

            // Receives the same result object that the start and edit calls used, so all outcomes
            // reach it together.
            explorationViewExtension.finishEditOperation(workerContext, info, result);

            getInteraction().processEditCreateArtifactFromElementsOperationResult(result);
        }
    }
}
