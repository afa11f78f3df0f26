/*
 * Defines the undoable command that removes dependencies from an architectural view. Its
 * interaction fills a DependenciesData with a non-empty list of ArchitecturalViewDependency
 * objects. internalRun passes a read-only view of that list to the extension's deleteDependencies,
 * and the OperationResult goes to processDeleteDependenciesResult. No confirmation is asked before
 * deleting.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteDependenciesCommand extends ArchitecturalViewCommand<DeleteDependenciesCommand.IDeleteDependenciesInteraction>
{
    public interface IDeleteDependenciesInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(DependenciesData data);

        void processDeleteDependenciesResult(OperationResult result);
    }

    public static final class DependenciesData implements IArchitecturalViewCommandInteractionData
    {
        private List<ArchitecturalViewNode.ArchitecturalViewDependency> m_dependencies;

        /**
         * The constructor is package-private, so only this package creates the holder that the
         * interaction then fills.
         */
        DependenciesData()
        {
        }

        public void setDependencies(List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
        {
            // The setter demands a non-empty list, while getDependencies checks only for null.
            // With assertions on, an empty list is therefore rejected here at the setter.
            assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'setDependencies' must not be empty";
            // The list is copied, so later edits to the caller's list do not change what is
            // deleted.
            m_dependencies = new ArrayList<>(dependencies);
        }

        List<ArchitecturalViewNode.ArchitecturalViewDependency> getDependencies()
        {
            assert m_dependencies != null : "Parameter 'm_dependencies' of method 'getDependencies' must not be null";
            return Collections.unmodifiableList(m_dependencies);
        }
    }

    public DeleteDependenciesCommand(ISoftwareSystemProvider controllerProvider, IDeleteDependenciesInteraction interaction)
    {
        super(controllerProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_ARCHITECTURAL_VIEW_DEPENDENCIES;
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

        final DependenciesData data = new DependenciesData();
        // When collect returns false, the extension is never consulted and no result is reported.
        if (!getInteraction().collect(data))
        {
            return;
        }
        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
        // The extension receives an unmodifiable view of the copy, so it cannot alter the
        // collected list through that reference.
        final OperationResult result = extension.deleteDependencies(workerContext, data.getDependencies());
        getInteraction().processDeleteDependenciesResult(result);
    }
}
