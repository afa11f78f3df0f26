/*
 * Lets the user edit either one artifact node or several at once, choosing the mode from how many
 * nodes the constructor receives. With one node, addPages builds a name-and-properties page linked
 * to a filter page; with several, it builds a single shared page for all nodes. canFinish allows
 * finishing only once some page reports an edit. performFinish then runs the matching edit
 * command, whose interaction object reads the current page values into the command's data and
 * passes the command's result to the user interface adapter. Because of this, the pages must still
 * exist when the command runs.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.system.architecturalview.EditArtifactCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.EditArtifactsCommand;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.ArrayList;
import java.util.List;

public final class EditArtifactsWizard extends ArtifactsWizard
{
    /**
     * Private copy of the nodes being edited. Its size selects the single or multiple path in
     * addPages, canFinish and performFinish, and in single mode element 0 is the edited artifact.
     */
    private final List<ArtifactNode> m_artifactNodes;

    /**
     * Supplies an EditArtifactCommand with the values from the single-artifact and filter pages.
     * It only works after addPages has taken the one-node branch, because the page lookups below
     * assume those pages exist.
     */
    final class EditArtifactInteraction implements EditArtifactCommand.IEditArtifactInteraction
    {
        @Override
        public boolean collect(EditArtifactCommand.EditArtifactData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            final SingleArtifactPage page = (SingleArtifactPage) getPage(SingleArtifactPage.NAME);
            assert page != null : "'page' of method 'collect' must not be null";
            // Single mode guarantees exactly one node, so index 0 is the artifact being edited.
            data.setArtifact(m_artifactNodes.get(0));
            data.setTargetInfo(page.getAssignableTargetInfo());
            data.setShortName(page.getElementName());
            data.setProperties(page.getArtifactProperties());

            final ArtifactFilterPage filterPage = (ArtifactFilterPage) getPage(ArtifactFilterPage.NAME);
            assert filterPage != null : "'filterPage' of method 'collect' must not be null";
            data.setFilter(filterPage.getEditedFilter());
            // Always returns true; this interaction never aborts the command at the collect step.
            return true;
        }

        @Override
        public void processEditArtifactResult(OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'processEditArtifactResult' must not be null";
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    /**
     * Multi-node counterpart of the interaction above. It sets no short name and no filter,
     * because the multiple-artifacts page offers only a target and properties.
     */
    final class EditMultipleArtifactsInteraction implements EditArtifactsCommand.IEditArtifactsInteraction
    {

        @Override
        public boolean collect(EditArtifactsCommand.EditArtifactsData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            final MultipleArtifactsPage page = (MultipleArtifactsPage) getPage(MultipleArtifactsPage.NAME);
            assert page != null : "'page' of method 'collect' must not be null";
            // Hands the wizard's own copy of the list to the command, so every node gets the same
            // target and properties.
            data.setArtifacts(m_artifactNodes);
            data.setTargetInfo(page.getAssignableTargetInfo());
            data.setProperties(page.getArtifactProperties());
            return true;
        }

        @Override
        public void processEditArtifactsResult(OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'processEditArtifactResult' must not be null";
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    public EditArtifactsWizard(List<ArtifactNode> artifactNodes)
    {
        // The title is computed before the assertion runs, so a null list gives "Edit Artifact"
        // instead of throwing. For example, one node gives "Edit Artifact" and three nodes give
        // "Edit Artifacts".
        super("Edit Artifact" + (artifactNodes == null || artifactNodes.size() == 1 ? "" : "s"));
        assert artifactNodes != null && !artifactNodes.isEmpty() : "Parameter 'artifactNodes' of method 'EditArtifactsWizard' must not be empty";

        // Copying into a new ArrayList keeps later changes to the caller's list from switching the
        // wizard between single and multiple mode.
        m_artifactNodes = new ArrayList<>(artifactNodes);
    }

    @Override
    public void addPages()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No system available";

        final IArchitecturalViewProvider architecturalViewProvider = provider.getSoftwareSystem().getExtension(
                IArchitecturalViewProvider.class);

        // One representation is built for the whole node list and shared by every page this method
        // creates.
        final ExplorationViewRepresentation representation = architecturalViewProvider.getArchitecturalViewRepresentation(m_artifactNodes);

        if (m_artifactNodes.size() == 1)
        {
            final ArchitecturalViewArtifactOperationAvailability availability = architecturalViewProvider.isEditArtifactsPossible(m_artifactNodes);
            assert availability != null : "'availability' of method 'addPages' must not be null";
            assert availability.isAvailable() : "Operation not available";

            final ArtifactNode artifactNode = m_artifactNodes.get(0);

            // Pairs the allowed target with the node's current relative index, so the name
            // validator checks names in the node's existing position. The multiple branch passes
            // -1 instead.
            final AssignableTargetInfo assignableTargetInfo = new AssignableTargetInfo(availability.getAssignableTarget(),
                    artifactNode.getRelativeIndex());

            final SingleArtifactPage artifactPage = new SingleArtifactPage(
                    architecturalViewProvider.getArtifactNameValidator(assignableTargetInfo, artifactNode), artifactNode,
                    availability.getIgnoreSubTrees(), representation);
            addPage(artifactPage);

            final ArtifactFilterPage filterPage = new ArtifactFilterPage(provider.getSoftwareSystem().getLanguage(), architecturalViewProvider,
                    representation, artifactNode.getFilter());
            addPage(filterPage);

            // Links the artifact page to the filter page after both are added, so the artifact
            // page can consult the filter page.
            artifactPage.setFilterPage(filterPage);
        }
        else
        {
            final ArchitecturalViewArtifactOperationAvailability availability = architecturalViewProvider.isEditArtifactsPossible(m_artifactNodes);
            assert availability != null : "'availability' of method 'addPages' must not be null";
            assert availability.isAvailable() : "Operation not available";

            // Several nodes have no single position, so the target info carries -1 as its relative
            // index.
            addPage(new MultipleArtifactsPage(architecturalViewProvider, new AssignableTargetInfo(availability.getAssignableTarget(),
                    -1), m_artifactNodes, availability.getIgnoreSubTrees(), representation));
        }
    }

    @Override
    public boolean canFinish()
    {
        // Even when the base wizard allows finishing, an untouched wizard cannot finish: at least
        // one page must report hasBeenEdited.
        if (super.canFinish())
        {
            if (m_artifactNodes.size() == 1)
            {
                final ArtifactFilterPage artifactFilterPage = (ArtifactFilterPage) getPage(ArtifactFilterPage.NAME);
                assert artifactFilterPage != null : "'artifactFilterPage' of method 'canFinish' must not be null";

                // An edit on the filter page alone is enough; the name and properties page is
                // checked only when the filter is unchanged.
                if (artifactFilterPage.hasBeenEdited())
                {
                    return true;
                }
                final SingleArtifactPage singleArtifactPage = (SingleArtifactPage) getPage(SingleArtifactPage.NAME);
                assert singleArtifactPage != null : "'singleArtifactPage' of method 'canFinish' must not be null";

                if (singleArtifactPage.hasBeenEdited())
                {
                    return true;
                }
            }
            else
            {
                final MultipleArtifactsPage multipleArtifactsPage = (MultipleArtifactsPage) getPage(MultipleArtifactsPage.NAME);
                assert multipleArtifactsPage != null : "'multipleArtifactsPage' of method 'canFinish' must not be null";

                if (multipleArtifactsPage.hasBeenEdited())
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean performFinish()
    {
        // canFinish is checked again here, so finishing without any edit returns false and the
        // wizard stays open.
        if (canFinish())
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();

            if (m_artifactNodes.size() == 1)
            {
               final  ArtifactFilterPage artifactFilterPage = (ArtifactFilterPage) getPage(ArtifactFilterPage.NAME);
                assert artifactFilterPage != null : "'artifactFilterPage' of method 'canFinish' must not be null";

                // The filter page gets a final veto. If it refuses, nothing is run and the wizard
                // stays open.
                if (!artifactFilterPage.assureCanFinish())
                {
                    return false;
                }

                // The command calls back into EditArtifactInteraction.collect, which reads the
                // pages, so this must happen while the pages are still alive.
                UserInterfaceAdapter.getInstance().run(new EditArtifactCommand(provider, new EditArtifactInteraction()));
            }
            else
            {
                UserInterfaceAdapter.getInstance().run(new EditArtifactsCommand(provider, new EditMultipleArtifactsInteraction()));
            }
            // Returning true here closes the wizard right after the command has been handed to the
            // adapter.
            return true;
        }
        return false;
    }
}
