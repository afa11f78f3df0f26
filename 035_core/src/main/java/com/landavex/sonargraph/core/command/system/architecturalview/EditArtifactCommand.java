/*
 * Edits one artifact of the architectural view as an undoable command. internalRun gives the
 * interaction an EditArtifactData to fill through collect and quits if collect returns false. It
 * then reads the artifact along with the inherited target info, short name, properties and filter.
 * These go in one call to IArchitecturalViewExtension.editArtifact, and the OperationResult is
 * passed to processEditArtifactResult. setArtifact must have been called before collect returns
 * true.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class EditArtifactCommand extends ArchitecturalViewCommand<EditArtifactCommand.IEditArtifactInteraction>
{
    public static interface IEditArtifactInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(EditArtifactData data);

        void processEditArtifactResult(OperationResult result);
    }

    /**
     * Adds the artifact being edited to the filter-related values inherited from
     * ArtifactFilterData. The interaction writes through the public setter, and the command reads
     * through the package-private getter.
     */
    public static final class EditArtifactData extends ArtifactFilterData
    {
        private ArtifactNode m_artifactNode;

        public void setArtifact(ArtifactNode artifactNode)
        {
            assert artifactNode != null : "Parameter 'artifactNode' of method 'setArtifact' must not be null";
            m_artifactNode = artifactNode;
        }

        ArtifactNode getArtifact()
        {
            // Fails the assertion when collect returned true without a call to setArtifact. With
            // assertions disabled, null is returned and passed on.
            assert m_artifactNode != null : "Parameter 'm_artifactNode' of method 'getArtifact' must not be null";
            return m_artifactNode;
        }
    }

    public EditArtifactCommand(ISoftwareSystemProvider softwareSystemProvider, IEditArtifactInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_ARCHITECTURAL_VIEW_ARTIFACT;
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

        // A new data object is made on each run, so values from an earlier run never carry over.
        final EditArtifactData data = new EditArtifactData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewExtension explorationViewExtension = getController().getSoftwareSystem().getExtension(
                IArchitecturalViewExtension.class);

        // Every edited value comes from the same data object, so the interaction must fill all of
        // them during collect. No values are read later.
        final OperationResult result = explorationViewExtension.editArtifact(workerContext, data.getArtifact(), data.getTargetInfo(),
                data.getShortName(), data.getArtifactProperties(), data.getFilter());

        getInteraction().processEditArtifactResult(result);
    }
}
