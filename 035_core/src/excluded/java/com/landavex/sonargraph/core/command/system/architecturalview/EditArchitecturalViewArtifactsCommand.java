/*
 * Applies one set of artifact properties to several artifact nodes at once, as an undoable
 * command. The flow mirrors the single-artifact edit: runInContext lets the interaction fill an
 * EditArtifactsData and stops if collectData returns false. Otherwise it calls
 * ArchitecturalViewElementProvider.assignArtifactNodes with the artifact list, the inherited
 * target info and the artifact properties, and reports the OperationResult back. Unlike the single
 * edit, no short name or filter is passed.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewElementProvider;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EditArchitecturalViewArtifactsCommand
        extends ArchitecturalViewCommand<EditArchitecturalViewArtifactsCommand.EditArtifactsInteraction>
{
    public interface EditArtifactsInteraction extends ArchitecturalViewInteraction
    {
        boolean collectData(EditArtifactsData data);

        void reportResult(OperationResult operationResult);
    }

    public static final class EditArtifactsData extends ArtifactPropertiesHolder
    {
        private List<ArtifactNode> artifacts;

        public void setArtifacts(List<ArtifactNode> artifacts)
        {
            // A null or empty list trips the assertion, so at least one artifact is required.
            assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'setArtifacts' must not be empty";
            // The list is copied, so later changes to the caller's list do not reach the command.
            this.artifacts = new ArrayList<>(artifacts);
        }

        /**
         * Returns a read-only view of the copy; the same non-empty check catches a collectData
         * that returned true without calling setArtifacts.
         */
        List<ArtifactNode> getArtifacts()
        {
            assert artifacts != null && !artifacts.isEmpty() : "Parameter 'm_artifacts' of method 'getArtifacts' must not be empty";
            return Collections.unmodifiableList(artifacts);
        }
    }

    public EditArchitecturalViewArtifactsCommand(ISoftwareSystemProvider provider, EditArtifactsInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.EDIT_ARCHITECTURAL_VIEW_ARTIFACTS;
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

        final EditArtifactsData operationData = new EditArtifactsData();

        // A false result ends the run with no model change and no report.
        if (getInteraction().collectData(operationData) == false)
        {
            return;
        }

        final ArchitecturalViewElementProvider ext = getProvider().getSoftwareSystem().getExtension(ArchitecturalViewElementProvider.class);
        final OperationResult result = ext.assignArtifactNodes(workerContext, operationData.getArtifacts(), operationData.getTargetInfo(),
                operationData.getArtifactProperties());

        getInteraction().reportResult(result);
    }
}
