/*
 * Edits an existing create-artifacts-for-elements operation. internalRun fetches the operation
 * info from the interaction and returns quietly if it is null. Otherwise it starts the edit and,
 * when collect succeeds, passes target info, properties and elements from the collected data. The
 * call also takes the presentation mode and operation from the info. The edit is always finished
 * and the shared OperationResult is reported afterwards. Unlike the other create-artifact edits,
 * no short name is passed, and one value comes from the info rather than the collected data.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewOperationExtension;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactsForElementsOperationInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class EditCreateArtifactsForElementsOperationCommand extends
        EditArtifactOperationCommand<EditCreateArtifactsForElementsOperationCommand.IEditCreateArtifactsForElementsOperationInteraction>
{
    public static interface IEditCreateArtifactsForElementsOperationInteraction extends IArchitecturalViewCommandInteraction
    {
        /**
         * A null info ends the run before any extension call, so no result is reported.
         */
        EditCreateArtifactsForElementsOperationInfo getEditOperationInfo();

        boolean collect(CreateArtifactsForElementsData data);

        void processEditCreateArtifactsForElementsOperationResult(OperationResult result);
    }

    public EditCreateArtifactsForElementsOperationCommand(ISoftwareSystemProvider softwareSystemProvider,
            IEditCreateArtifactsForElementsOperationInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_ARCHITECTURAL_VIEW_CREATE_ARTIFACTS_FOR_ELEMENTS_OPERATION;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final EditCreateArtifactsForElementsOperationInfo info = getInteraction().getEditOperationInfo();
        if (info != null)
        {
            final IArchitecturalViewOperationExtension explorationViewExtension = getController().getSoftwareSystem().getExtension(
                    IArchitecturalViewOperationExtension.class);

            // Starting the edit yields the result object that the later edit and finish calls both
            // add to.
            final OperationResult result = explorationViewExtension.startEditOperation(workerContext, info);

            final CreateArtifactsForElementsData data = new CreateArtifactsForElementsData();
            // A false return leaves the operation unchanged but still lets the finish call and
            // callback below run.
            if (getInteraction().collect(data))
            {
                // The presentation mode comes from the info, not from the interaction's data, so
                // the interaction cannot change it during collect.
                explorationViewExtension.editCreateArtifactsForElementsOperation(workerContext, data.getTargetInfo(),
                        data.getArtifactProperties(), info.getPresentationModeToBeSetInOperation(), data.getElements(), info.getOperation(),
                        result);
            }

            // Runs whether or not collect succeeded, so start and finish stay paired.
            explorationViewExtension.finishEditOperation(workerContext, info, result);

            getInteraction().processEditCreateArtifactsForElementsOperationResult(result);
        }
    }
}
