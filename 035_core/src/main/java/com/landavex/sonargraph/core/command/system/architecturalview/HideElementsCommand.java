/*
 * Hides a set of architectural view elements as an undoable command. internalRun passes a new
 * ElementsData to the interaction's collect. Only when collect returns true does it look up the
 * current system's IArchitecturalViewExtension, call hideElements with the collected elements, and
 * pass the returned OperationResult to processHideElementsResult.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class HideElementsCommand extends ArchitecturalViewCommand<HideElementsCommand.IHideElementsInteraction>
{
    public HideElementsCommand(ISoftwareSystemProvider softwareSystemProvider, HideElementsCommand.IHideElementsInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.HIDE_ARCHITECTURAL_VIEW_ELEMENTS;
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final ElementsData data = new ElementsData();
        // If collect returns false, hideElements is never called and processHideElementsResult is
        // never invoked, so nothing is hidden and nothing is reported.
        if (getInteraction().collect(data))
        {
            final IArchitecturalViewExtension provider = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
            final OperationResult operationResult = provider.hideElements(workerContext, data.getElements());
            getInteraction().processHideElementsResult(operationResult);
        }
    }

    public interface IHideElementsInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(ElementsData elementsData);

        void processHideElementsResult(OperationResult result);
    }
}
