/*
 * Builds and evaluates a two-page wizard for editing an existing operation that creates one
 * artifact from chosen elements. The first page picks aggregating nodes. The second page holds the
 * artifact's name, target and properties. Both canFinish and collectData fetch the pages by their
 * NAME constants, so addPages must have run before either is called. Finishing needs the base
 * class's approval and an edit on at least one page. collectData copies the selection and the
 * artifact page's target, short name and properties into a CreateArtifactFromElementsData.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.system.architecturalview.CreateArtifactFromElementsData;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactFromElementsOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewOperationProvider;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

final class EditCreateArtifactFromElementsOperationWizard extends EditArtifactOperationWizard<EditCreateArtifactFromElementsOperationInfo>
{
    EditCreateArtifactFromElementsOperationWizard(final EditCreateArtifactFromElementsOperationInfo operationInfo)
    {
        super(operationInfo);
    }

    @Override
    public void addPages()
    {
        // The system comes from the workbench registry. The assertion states that one must be
        // loaded, because getSoftwareSystem is called on it straight after and again later inside
        // the page provider.
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No system available";
        final IArchitecturalViewProvider architecturalViewProvider = provider.getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);

        final EditCreateArtifactFromElementsOperationInfo operationInfo = getOperationInfo();
        // The selection page starts from the info's resolved elements, with the operation's stored
        // from-elements as the current choice. The anonymous provider decides how presentation
        // mode changes are handled and whether a selection is acceptable.
        final SelectElementsPage<ProgrammingElementAggregatingNode> selectElementsPage = new SelectElementsPage<>(
                "Select Elements For Artifact Creation", ProgrammingElementAggregatingNode.class, operationInfo.getResolvedElements(),
                operationInfo.getOperation().getFromElements(), operationInfo.getRepresentation(),
                new SelectElementsPage.IProvider()
                {
                    @Override
                    public PresentationMode getOriginalPresentationMode()
                    {
                        // The original mode is the info class's fixed default, not the
                        // representation's current mode.
                        return EditCreateArtifactFromElementsOperationInfo.DEFAULT_PRESENTATION_MODE;
                    }

                    @Override
                    public void setPresentationMode(final PresentationMode presentationMode)
                    {
                        // Each mode change is written into the edit operation through the
                        // operation provider extension, which is looked up again on every call.
                        provider.getSoftwareSystem().getExtension(IArchitecturalViewOperationProvider.class)
                                .setPresentationModeInEditOperation(getOperationInfo(), presentationMode);
                    }

                    @Override
                    public boolean includePresentationModeChangeInHasBeenEdited()
                    {
                        // Returning false means that switching the presentation mode alone is not
                        // counted as an edit, so it cannot enable Finish.
                        return false;
                    }

                    @Override
                    public boolean selectedElementsChanged(final List<? extends ArchitecturalViewElement> selected)
                    {
                        assert selected != null : "Parameter 'selected' of method 'selectedElementsChanged' must not be null";
                        // An empty selection is rejected without consulting the provider.
                        if (selected.isEmpty())
                        {
                            return false;
                        }
                        // For a non-empty selection, acceptance follows the provider's
                        // availability check for creating one artifact from exactly these
                        // elements.
                        return (architecturalViewProvider.isCreateArtifactFromElementsPossible(selected)).isAvailable();
                    }
                });
        addPage(selectElementsPage);

        // The name validator is built for the operation's target info. The page also receives the
        // operation, the ignore-sub-trees setting and the representation.
        final SingleArtifactPage artifactPage = new SingleArtifactPage(
                architecturalViewProvider.getArtifactNameValidator(operationInfo.getTargetInfo(), null), getOperationInfo().getOperation(), "",
                operationInfo.getIgnoreSubTrees(), null, getOperationInfo().getRepresentation());

        addPage(artifactPage);
    }

    @Override
    public final boolean canFinish()
    {
        // Once the base class allows finishing, at least one page must report an edit. For
        // example, base true with neither page edited gives false, so an unchanged operation
        // cannot be finished.
        if (super.canFinish())
        {
            // The unchecked cast relies on the page registered under SelectElementsPage.NAME being
            // the node-typed page added in addPages.
            final SelectElementsPage<ProgrammingElementAggregatingNode> selectElementsPage = (SelectElementsPage<ProgrammingElementAggregatingNode>) getPage(SelectElementsPage.NAME);
            assert selectElementsPage != null : "'selectElementsPage' of method 'canFinish' must not be null";
            if (selectElementsPage.hasBeenEdited())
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
    public final boolean performFinish()
    {
        // Nothing is applied here. Finishing succeeds exactly when canFinish does, and the entered
        // values are read afterwards through collectData.
        return canFinish();
    }

    final void collectData(final CreateArtifactFromElementsData data)
    {
        assert data != null : "Parameter 'data' of method 'collectData' must not be null";

        final SelectElementsPage<ProgrammingElementAggregatingNode> selectElementsPage = (SelectElementsPage<ProgrammingElementAggregatingNode>) getPage(SelectElementsPage.NAME);
        assert selectElementsPage != null : "'selectElementsPage' of method 'collectData' must not be null";
        // The selection replaces the data's elements. The artifact page then supplies target,
        // short name and properties.
        data.setElements(selectElementsPage.getSelected());

        final SingleArtifactPage singleArtifactPage = (SingleArtifactPage) getPage(SingleArtifactPage.NAME);
        assert singleArtifactPage != null : "Parameter 'singleArtifactPage' of method 'collectData' must not be null";

        data.setTargetInfo(singleArtifactPage.getAssignableTargetInfo());
        data.setShortName(singleArtifactPage.getElementName());
        data.setProperties(singleArtifactPage.getArtifactProperties());
    }
}
