/*
 * Edits a pending create-artifact operation, using the same single-artifact page and filter page
 * as the single-node edit path. addPages asks the architectural view provider whether an artifact
 * may be created under the operation's target parent, then builds both pages and links them.
 * canFinish needs an edit on either page. performFinish runs no command and returns only the
 * filter page's verdict. The caller then uses collectData to copy the page values into a
 * CreateArtifactData, which requires addPages to have run first.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.system.architecturalview.CreateArtifactData;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collections;

final class EditCreateArtifactOperationWizard extends EditArtifactOperationWizard<EditCreateArtifactOperationInfo>
{
    EditCreateArtifactOperationWizard(EditCreateArtifactOperationInfo operationInfo)
    {
        super(operationInfo);
    }

    @Override
    public void addPages()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No system available";

        final IArchitecturalViewProvider architecturalViewProvider = provider.getSoftwareSystem().getExtension(
                IArchitecturalViewProvider.class);
        // Availability is checked for the target parent's element, wrapped as a one-element list.
        // An unavailable operation is a precondition failure, not a handled case.
        final ArchitecturalViewArtifactOperationAvailability availability = architecturalViewProvider.isCreateArtifactPossible(Collections
                .singletonList(getOperationInfo().getTargetParent().getArchitecturalViewElement()));
        assert availability != null : "'availability' of method 'addPages' must not be null";
        assert availability.isAvailable() : "Operation not available";

        // The position comes from the pending operation, so names are validated where the new
        // artifact will be inserted.
        final AssignableTargetInfo assignableTargetInfo = new AssignableTargetInfo(availability.getAssignableTarget(), getOperationInfo().getOperation()
                .getTargetPos());

        // No existing artifact node is passed to the validator, because the artifact being created
        // does not exist yet.
        final SingleArtifactPage artifactPage = new SingleArtifactPage(architecturalViewProvider.getArtifactNameValidator(assignableTargetInfo, null),
                getOperationInfo().getOperation(), "", availability.getIgnoreSubTrees(), null, getOperationInfo().getRepresentation());
        addPage(artifactPage);

        final ArtifactFilterPage filterPage = new ArtifactFilterPage(provider.getSoftwareSystem().getLanguage(), architecturalViewProvider,
                getOperationInfo().getRepresentation(), getOperationInfo().getFilter());
        addPage(filterPage);

        // The artifact page is linked to the filter page only after both are added.
        artifactPage.setFilterPage(filterPage);
    }

    @Override
    public boolean canFinish()
    {
        // Same rule as editing: finishing requires that either the filter page or the artifact
        // page has been edited.
        if (super.canFinish())
        {
            final ArtifactFilterPage artifactFilterPage = (ArtifactFilterPage) getPage(ArtifactFilterPage.NAME);
            assert artifactFilterPage != null : "'artifactFilterPage' of method 'canFinish' must not be null";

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
        return false;
    }

    @Override
    public boolean performFinish()
    {
        // Unlike EditArtifactsWizard, nothing is executed here. The result tells the caller
        // whether the filter page accepts, and collectData then supplies the values.
        if (canFinish())
        {
            final ArtifactFilterPage artifactFilterPage = (ArtifactFilterPage) getPage(ArtifactFilterPage.NAME);
            assert artifactFilterPage != null : "'artifactFilterPage' of method 'performFinish' must not be null";
            return artifactFilterPage.assureCanFinish();
        }
        return false;
    }

    /**
     * Copies target, short name, properties and edited filter from the pages into data. Unlike the
     * edit interaction, it sets no artifact, since creation has none. Both pages must exist, or
     * the assertions fail.
     */
    void collectData(CreateArtifactData data)
    {
        assert data != null : "Parameter 'data' of method 'collectData' must not be null";

        final SingleArtifactPage singleArtifactPage = (SingleArtifactPage) getPage(SingleArtifactPage.NAME);
        assert singleArtifactPage != null : "Parameter 'singleArtifactPage' of method 'collectData' must not be null";
        data.setTargetInfo(singleArtifactPage.getAssignableTargetInfo());
        data.setShortName(singleArtifactPage.getElementName());
        data.setProperties(singleArtifactPage.getArtifactProperties());

        final ArtifactFilterPage artifactFilterPage = (ArtifactFilterPage) getPage(ArtifactFilterPage.NAME);
        assert artifactFilterPage != null : "'artifactFilterPage' of method 'collectData' must not be null";
        data.setFilter(artifactFilterPage.getEditedFilter());
    }
}
