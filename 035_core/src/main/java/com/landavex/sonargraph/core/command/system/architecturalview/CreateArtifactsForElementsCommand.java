/*
 * Runs the undoable command that creates artifacts for a list of architectural view elements. The
 * interaction fills a CreateArtifactsForElementsData, whose target info, artifact properties and
 * elements go to the extension's createArtifactsForElements. The OperationResult is then returned
 * to the interaction. Unlike the single-artifact commands, no short name is passed, and no
 * progress is reported.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class CreateArtifactsForElementsCommand extends ArchitecturalViewCommand<ICreateArtifactsForElementsInteraction>
{
    public CreateArtifactsForElementsCommand(ISoftwareSystemProvider controllerProvider, ICreateArtifactsForElementsInteraction interaction)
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
        return CoreCommandId.CREATE_ARCHITECTURAL_VIEW_ARTIFACTS_FOR_ELEMENTS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final CreateArtifactsForElementsData data = new CreateArtifactsForElementsData();
        // Returning false cancels the run: the extension is not looked up and no result is
        // reported. Otherwise the interaction must have set the elements, since getElements
        // asserts that they are present.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);

        final OperationResult result = extension.createArtifactsForElements(workerContext, data.getTargetInfo(), data.getArtifactProperties(),
                data.getElements());
        getInteraction().processCreateArtifactsForElementsResult(result);
    }
}
