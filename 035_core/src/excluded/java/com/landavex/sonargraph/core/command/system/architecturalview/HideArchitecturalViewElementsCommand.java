/*
 * Hides a list of architectural view elements as an undoable command. The interaction fills a
 * HideElementsData in collectData. If that returns true, the elements go to
 * ArchitecturalViewElementProvider.excludeElements and the resulting OperationResult goes to
 * reportResult; a false result ends the run with no change.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewElementProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class HideArchitecturalViewElementsCommand
        extends ArchitecturalViewCommand<HideArchitecturalViewElementsCommand.HideElementsInteraction>
{
    public interface HideElementsInteraction extends ArchitecturalViewInteraction
    {
        boolean collectData(HideElementsData data);

        void reportResult(OperationResult result);
    }

    public HideArchitecturalViewElementsCommand(ISoftwareSystemProvider provider, HideElementsInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.HIDE_ARCHITECTURAL_VIEW_ELEMENTS;
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        assert getProvider().hasSoftwareSystem() : "No system available";

        // HideElementsData is a top-level class with a public constructor, unlike the nested
        // holders of the other commands.
        final HideElementsData operationData = new HideElementsData();

        if (getInteraction().collectData(operationData) == false)
        {
            return;
        }

        final ArchitecturalViewElementProvider ext = getProvider().getSoftwareSystem().getExtension(ArchitecturalViewElementProvider.class);

        // Hiding is carried out by excluding the elements. An empty list is passed on unchanged,
        // because neither the holder nor this method checks for it.
        final OperationResult result = ext.excludeElements(workerContext, operationData.getElements());

        getInteraction().reportResult(result);
    }
}
