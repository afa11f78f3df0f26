/*
 * Edits one artifact node of an architectural view as an undoable command. runInContext creates an
 * empty EditArtifactData and lets the interaction fill it through collectData, ending without
 * further calls if that returns false. Otherwise it passes the artifact together with the
 * inherited target info, short name, artifact properties and filter to
 * ArchitecturalViewElementProvider.assignArtifactNode. It then hands the OperationResult to
 * reportResult.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewElementProvider;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class EditArchitecturalViewArtifactCommand
        extends ArchitecturalViewCommand<EditArchitecturalViewArtifactCommand.EditArtifactInteraction>
{
    /**
     * When collectData returns false the run is cancelled, and reportResult is never called.
     */
    public interface EditArtifactInteraction extends ArchitecturalViewInteraction
    {
        boolean collectData(EditArtifactData data);

        void reportResult(OperationResult operationResult);
    }

    public static final class EditArtifactData extends FilterHolder
    {
        private ArtifactNode artifact;

        /**
         * A repeated call replaces the earlier artifact; null is rejected only when assertions are
         * enabled.
         */
        public void setArtifact(ArtifactNode artifactNode)
        {
            assert artifactNode != null : "Parameter 'artifactNode' of method 'setArtifact' must not be null";
            this.artifact = artifactNode;
        }

        /**
         * Package-private and read only by runInContext. If collectData returned true without
         * calling setArtifact, this assertion fails, or null is returned when assertions are off.
         */
        ArtifactNode getArtifact()
        {
            assert artifact != null : "Parameter 'm_artifactNode' of method 'getArtifact' must not be null";
            return artifact;
        }
    }

    public EditArchitecturalViewArtifactCommand(ISoftwareSystemProvider provider, EditArtifactInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.EDIT_ARCHITECTURAL_VIEW_ARTIFACT;
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        // The extension lookup below needs a loaded software system.
        assert getProvider().hasSoftwareSystem() : "No system available";

        final EditArtifactData operationData = new EditArtifactData();

        // A false result leaves the model untouched and skips reportResult.
        if (getInteraction().collectData(operationData) == false)
        {
            return;
        }

        final ArchitecturalViewElementProvider ext = getProvider().getSoftwareSystem().getExtension(ArchitecturalViewElementProvider.class);
        final OperationResult result = ext.assignArtifactNode(workerContext, operationData.getArtifact(), operationData.getTargetInfo(),
                operationData.getShortName(), operationData.getArtifactProperties(), operationData.getFilter());

        // The result is reported whether it signals success or failure.
        getInteraction().reportResult(result);
    }
}
