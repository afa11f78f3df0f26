/*
 * Adapts the edit-artifacts command to a selection of artifact nodes in an architectural view.
 * applicable() offers it only when a system is open, every selected element is an ArtifactNode,
 * and the architectural view provider reports the edit as available; the label then names the view
 * file and uses singular or plural wording. apply() collects the same nodes and opens an
 * EditArtifactsWizard in a dialog on the main window shell, with the wizard doing the editing
 * itself.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class EditArtifactsCommandAdapter extends ArchitecturalViewCommandAdapter
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EDIT_ARCHITECTURAL_VIEW_ARTIFACT;
    }

    @Override
    public Type getType()
    {
        return Type.EDIT;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // Returning null here and below means the command is not applicable to the current state
        // or selection.
        if (!WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            return null;
        }

        if (elements.isEmpty())
        {
            return null;
        }

        // An empty list results when the selection does not consist solely of ArtifactNode
        // elements, which skips the provider query entirely.
        final List<ArtifactNode> artifacts = CommandHandler.getMultipleSelectionIfAllAreAssignable(ArtifactNode.class, elements);
        if (!artifacts.isEmpty())
        {
            final IArchitecturalViewProvider architecturalViewProvider = provider.getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);
            final ArchitecturalViewArtifactOperationAvailability isEditArtifactsPossible = architecturalViewProvider
                    .isEditArtifactsPossible(artifacts);

            // Both a null availability and one reporting unavailable count as not applicable.
            if (isEditArtifactsPossible != null && isEditArtifactsPossible.isAvailable())
            {
                // All selected artifacts are passed together to find their shared view file, which
                // is asserted to exist once editing was reported possible.
                final ArchitecturalViewFile file = architecturalViewProvider.getArchitecturalViewFile(artifacts);
                assert file != null : "'file' of method 'applicable' must not be null";

                // Singular versus plural wording: one selected node gives "Artifact In
                // Architectural View [P]", two or more give "Artifacts ...", with P being the
                // file's identifying path.
                if (artifacts.size() == 1)
                {
                    return new Applicable("Artifact In Architectural View [" + file.getIdentifyingPath() + "]", "Artifact");
                }

                return new Applicable("Artifacts In Architectural View [" + file.getIdentifyingPath() + "]", "Artifacts");
            }
        }

        return null;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";

        // Relies on applicable having accepted this selection, so the nodes are only asserted to
        // be present, not rechecked for availability.
        final List<ArtifactNode> artifactNodes = CommandHandler.getMultipleSelectionIfAllAreAssignable(ArtifactNode.class, elements);
        assert !artifactNodes.isEmpty() : "Artifacts expected";

        final EditArtifactsWizard wizard = new EditArtifactsWizard(artifactNodes);
        // The dialog is opened on the main application window shell.
        SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), wizard).open();
    }
}
