/*
 * Deletes a set of architectural-view elements as an undoable command. internalRun asks the
 * interaction to fill a fresh ElementsData, stops if collect returns false, and passes the
 * collected elements to the system's IArchitecturalViewExtension. The OperationResult is then
 * handed back to the interaction. The result callback is reached only after a successful collect,
 * so a cancelled collect produces no callback at all.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class DeleteElementsCommand extends ArchitecturalViewCommand<DeleteElementsCommand.IDeleteElementsInteraction>
{
    /**
     * Callbacks the command drives: collect fills the data and returns whether to go on, and
     * processDeleteElementsResult receives the outcome of the deletion.
     */
    public static interface IDeleteElementsInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(ElementsData data);

        void processDeleteElementsResult(OperationResult result);
    }

    public DeleteElementsCommand(ISoftwareSystemProvider softwareSystemProvider, IDeleteElementsInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_ARCHITECTURAL_VIEW_ELEMENTS;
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
        // A false return ends the run here, before the extension is touched. If collect returns
        // true without calling setElements, an empty list is passed on.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewExtension explorationViewExtension = getController().getSoftwareSystem().getExtension(
                IArchitecturalViewExtension.class);

        final OperationResult result = explorationViewExtension.deleteElements(workerContext, data.getElements());

        getInteraction().processDeleteElementsResult(result);
    }
}
