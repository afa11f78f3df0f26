/*
 * Undoable command that creates an allowed connection between artifact nodes in the architectural
 * view. runInContext gives an empty DependencyData to the interaction. If the interaction returns
 * true, it passes the chosen ArtifactNodeConnection to the system's
 * ArchitecturalViewElementProvider extension and hands the resulting OperationResult back to the
 * interaction for display. If the interaction returns false, nothing is created and showResult is
 * not called.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewElementProvider;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class CreateAllowedConnectionCommand extends ArchitecturalViewCommand<CreateAllowedConnectionCommand.CreateAllowedConnectionInteraction>
{
    public static interface CreateAllowedConnectionInteraction extends ArchitecturalViewInteraction
    {
        boolean provideDependencyData(DependencyData data);

        void showResult(OperationResult result);
    }

    /**
     * Filled in by the interaction through the public setter; the command reads it through the
     * package-private getter.
     */
    public static final class DependencyData implements ArchitecturalViewData
    {
        private ArtifactNodeConnection dependency;

        public final void setDependency(ArtifactNodeConnection dependency)
        {
            assert dependency != null : "Parameter 'dependency' of method 'setDependency' must not be null";
            this.dependency = dependency;
        }

        /**
         * The command reads this only after provideDependencyData returned true, so the
         * interaction must call setDependency before returning true.
         */
        final ArtifactNodeConnection getDependency()
        {
            assert dependency != null : "'m_dependency' of method 'getDependency' must not be null";
            return dependency;
        }
    }

    public CreateAllowedConnectionCommand(ISoftwareSystemProvider provider, CreateAllowedConnectionInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.CREATE_ALLOWED_ARCHITECTURAL_VIEW_ARTIFACT_CONNECTION;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        assert getSoftwareSystemProvider().hasSoftwareSystem() : "No system available";

        final DependencyData data = new DependencyData();
        // False cancels the command before the element provider is looked up.
        if (!getInteraction().provideDependencyData(data))
        {
            return;
        }

        final ArchitecturalViewElementProvider provider = getSoftwareSystemProvider().getSoftwareSystem().getExtension(
                ArchitecturalViewElementProvider.class);
        // The worker context is passed through so the provider can do its work within this
        // command's run.
        final OperationResult result = provider.createAllowedArtifactConnection(workerContext, data.getDependency());
        getInteraction().showResult(result);
    }
}
