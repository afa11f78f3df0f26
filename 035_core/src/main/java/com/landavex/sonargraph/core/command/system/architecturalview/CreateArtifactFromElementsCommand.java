/*
 * Runs the undoable command that creates one artifact from an explicit list of architectural view
 * elements. The interaction fills a CreateArtifactFromElementsData. Its target info, short name,
 * artifact properties and element list go to the extension's createArtifactFromElements, and the
 * OperationResult comes back to the interaction. No progress is reported, and a false return from
 * collect ends the run without calling the extension.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class CreateArtifactFromElementsCommand extends ArchitecturalViewCommand<ICreateArtifactFromElementsInteraction>
{
    public CreateArtifactFromElementsCommand(ISoftwareSystemProvider controllerProvider, ICreateArtifactFromElementsInteraction interaction)
    {
        super(controllerProvider, interaction);
    }

    @Override
    public final boolean isUndoable()
    {
        return true;
    }

    @Override
    public final boolean providesProgress()
    {
        return false;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_ARCHITECTURAL_VIEW_ARTIFACT_FROM_ELEMENTS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // This is checked only when assertions are enabled.
        assert getController().hasSoftwareSystem() : "No system available";

        final CreateArtifactFromElementsData data = new CreateArtifactFromElementsData();
        // The interaction must set the elements before returning true, because getElements asserts
        // that they were set.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewExtension viewExtension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);

        final OperationResult result = viewExtension.createArtifactFromElements(workerContext, data.getTargetInfo(), data.getShortName(),
                data.getArtifactProperties(), data.getElements());
        getInteraction().processCreateArtifactFromElementsResult(result);
    }
}
