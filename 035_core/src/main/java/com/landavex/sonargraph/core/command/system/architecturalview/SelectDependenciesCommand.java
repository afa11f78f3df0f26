/*
 * Lets the interaction pick a non-empty list of ArchitecturalViewNode objects through
 * SelectDependenciesData, then passes that list to the IArchitecturalViewProvider extension's
 * selectDependencies. The data object is created inside internalRun, so collect is the only place
 * that fills it. Returning false from collect cancels the command.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SelectDependenciesCommand extends ArchitecturalViewCommand<SelectDependenciesCommand.ISelectDependenciesInteraction>
{
    public static class SelectDependenciesData implements IArchitecturalViewCommandInteractionData
    {
        /**
         * Package-private constructor, so only code in this package creates the data; clients
         * receive it through collect.
         */
        SelectDependenciesData()
        {
        }

        private List<ArchitecturalViewNode> m_nodes;

        public void setData(List<ArchitecturalViewNode> nodes)
        {
            assert nodes != null && nodes.isEmpty() == false : "Parameter 'nodes' of method 'setData' must not be empty";
            // Copies the list so later changes to the caller's list do not reach the command.
            m_nodes = new ArrayList<>(nodes);
        }

        List<ArchitecturalViewNode> getNodes()
        {
            // Returns a read-only view of the copy. If setData was never called, this wraps null
            // and Collections.unmodifiableList throws NullPointerException, so collect must call
            // setData before returning true.
            return Collections.unmodifiableList(m_nodes);
        }
    }

    public interface ISelectDependenciesInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(SelectDependenciesData data);
    }

    public SelectDependenciesCommand(ISoftwareSystemProvider systemProvider, ISelectDependenciesInteraction interaction)
    {
        super(systemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.ARCHITECTURAL_VIEW_SELECT_DEPENDENCIES;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";
        final SelectDependenciesData data = new SelectDependenciesData();
        if (getInteraction().collect(data) == false)
        {
            return;
        }

        getController().getSoftwareSystem().getExtension(IArchitecturalViewProvider.class).selectDependencies(data.getNodes());
    }
}
