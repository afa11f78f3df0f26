/*
 * Marks a connection between artifact nodes as allowed: the interaction supplies the
 * ArtifactNodeConnection, the architectural view extension creates the allowed connection, and the
 * OperationResult goes back through processCreateAllowedArtifactConnectionResult. Unlike the
 * focus, collapse and view-creation commands beside it, it reports itself as undoable.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeConnection;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class CreateAllowedArtifactConnectionCommand
        extends ArchitecturalViewCommand<CreateAllowedArtifactConnectionCommand.ICreateAllowedArtifactConnectionInteraction>
{
    /**
     * Has no explicit constructor, so the implicit public one lets any caller create it;
     * setDependency must run before internalRun reads the dependency, since the getter asserts
     * non-null.
     */
    public final static class CreateAllowedArtifactConnectionData implements IArchitecturalViewCommandInteractionData
    {
        private ArtifactNodeConnection m_dependency;

        public final void setDependency(ArtifactNodeConnection dependency)
        {
            assert dependency != null : "Parameter 'dependency' of method 'setDependency' must not be null";
            m_dependency = dependency;
        }

        final ArtifactNodeConnection getDependency()
        {
            assert m_dependency != null : "'m_dependency' of method 'getDependency' must not be null";
            return m_dependency;
        }
    }

    public interface ICreateAllowedArtifactConnectionInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(CreateAllowedArtifactConnectionData data);

        void processCreateAllowedArtifactConnectionResult(OperationResult result);
    }

    public CreateAllowedArtifactConnectionCommand(ISoftwareSystemProvider provider, ICreateAllowedArtifactConnectionInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_ALLOWED_ARCHITECTURAL_VIEW_ARTIFACT_CONNECTION;
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final CreateAllowedArtifactConnectionData data = new CreateAllowedArtifactConnectionData();
        // A false return cancels before the extension is called, and the result callback is then
        // not invoked.
        if (!getInteraction().collect(data))
        {
            return;
        }

        // Looks up IArchitecturalViewExtension on the current system; the assertion above is the
        // only check in this method that a system exists.
        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
        final OperationResult operationResult = extension.createAllowedArtifactConnection(context, data.getDependency());
        getInteraction().processCreateAllowedArtifactConnectionResult(operationResult);
    }

}
