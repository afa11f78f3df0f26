/*
 * Edits several architectural-view artifacts in one undoable command. internalRun lets the
 * interaction fill an EditArtifactsData and quits if collect returns false. Otherwise it passes
 * the artifact list, target info and artifact properties to
 * IArchitecturalViewExtension.editArtifacts. The OperationResult is returned through
 * processEditArtifactsResult. Unlike the single-artifact edit, no short name or filter is passed.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EditArtifactsCommand extends ArchitecturalViewCommand<EditArtifactsCommand.IEditArtifactsInteraction>
{
    public static interface IEditArtifactsInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(EditArtifactsData data);

        void processEditArtifactsResult(OperationResult result);
    }

    /**
     * Holds the artifacts to edit on top of the target info and properties inherited from
     * ArtifactPropertiesData.
     */
    public static final class EditArtifactsData extends ArtifactPropertiesData
    {
        private List<ArtifactNode> m_artifacts;

        public void setArtifacts(List<ArtifactNode> artifacts)
        {
            assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'setArtifacts' must not be empty";

            // Copies the list, so later changes by the caller do not change which artifacts are
            // edited.
            m_artifacts = new ArrayList<>(artifacts);
        }

        List<ArtifactNode> getArtifacts()
        {
            // Requires a non-empty list set before collect returns true. With assertions disabled,
            // reading an unset field makes Collections.unmodifiableList throw a
            // NullPointerException.
            assert m_artifacts != null && !m_artifacts.isEmpty() : "Parameter 'm_artifacts' of method 'getArtifacts' must not be empty";
            return Collections.unmodifiableList(m_artifacts);
        }
    }

    public EditArtifactsCommand(ISoftwareSystemProvider softwareSystemProvider, IEditArtifactsInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_ARCHITECTURAL_VIEW_ARTIFACTS;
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

        final EditArtifactsData data = new EditArtifactsData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewExtension explorationViewExtension = getController().getSoftwareSystem().getExtension(
                IArchitecturalViewExtension.class);

        // Only target info and properties are passed alongside the list. Any short name or filter
        // values in the inherited data are not used here.
        final OperationResult result = explorationViewExtension.editArtifacts(workerContext, data.getArtifacts(), data.getTargetInfo(),
                data.getArtifactProperties());

        getInteraction().processEditArtifactsResult(result);
    }
}
