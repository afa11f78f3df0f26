/*
 * Builds the wizard for editing an operation that creates multiple artifacts for chosen elements.
 * Its first page selects assignable nodes, and its second is a MultipleArtifactsPage for target
 * and properties. Presentation mode changes on the first page count as edits, and the original
 * mode is taken from the representation. canFinish and collectData both look the pages up by NAME,
 * so addPages must have added them first. collectData writes the selection, the properties and the
 * target into a CreateArtifactsForElementsData, without any short name.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.system.architecturalview.CreateArtifactsForElementsData;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.EditCreateArtifactsForElementsOperationInfo;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewOperationProvider;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

final class EditCreateArtifactsForElementsOperationWizard extends EditArtifactOperationWizard<EditCreateArtifactsForElementsOperationInfo>
{
    EditCreateArtifactsForElementsOperationWizard(final EditCreateArtifactsForElementsOperationInfo operationInfo)
    {
        super(operationInfo);
    }

    @Override
    public void addPages()
    {
        // A loaded system is required. The assertion states this before getSoftwareSystem is used
        // here and inside the page provider.
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No system available";
        final IArchitecturalViewProvider architecturalViewProvider = provider.getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);

        // The page starts from the resolved elements, with the operation's for-elements as the
        // current selection.
        final SelectElementsPage<AssignableNode> selectElementsPage = new SelectElementsPage<>(
                "Select Elements For Artifacts (Multiple) Creation", AssignableNode.class, getOperationInfo().getResolvedElements(),
                getOperationInfo().getOperation().getForElements(), getOperationInfo().getRepresentation(), new SelectElementsPage.IProvider()
                {
                    @Override
                    public PresentationMode getOriginalPresentationMode()
                    {
                        // The mode to return to is read live from the representation, not from a
                        // fixed default.
                        return getOperationInfo().getRepresentation().getPresentationMode();
                    }

                    @Override
                    public void setPresentationMode(final PresentationMode presentationMode)
                    {
                        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";
                        // The chosen mode is stored in the edit operation via the operation
                        // provider extension, which is fetched on every call.
                        provider.getSoftwareSystem().getExtension(IArchitecturalViewOperationProvider.class)
                                .setPresentationModeInEditOperation(getOperationInfo(), presentationMode);
                    }

                    @Override
                    public boolean includePresentationModeChangeInHasBeenEdited()
                    {
                        // Returning true means a mode change alone marks the page as edited, so it
                        // can enable Finish.
                        return true;
                    }

                    @Override
                    public boolean selectedElementsChanged(final List<? extends ArchitecturalViewElement> selected)
                    {
                        assert selected != null : "Parameter 'selected' of method 'selectedElementsChanged' must not be null";
                        // An empty selection is refused before the provider is asked.
                        if (selected.isEmpty())
                        {
                            return false;
                        }
                        // A non-empty selection is acceptable only if the provider reports
                        // creating artifacts for these elements as available.
                        return (architecturalViewProvider.isCreateArtifactsForElementsPossible(selected)).isAvailable();
                    }
                });
        addPage(selectElementsPage);

        // The page gets the view provider itself, together with the operation, its target info,
        // the ignore-sub-trees flag and the representation.
        addPage(new MultipleArtifactsPage(architecturalViewProvider, getOperationInfo().getOperation(), getOperationInfo().getTargetInfo(),
                getOperationInfo().getIgnoreSubTrees(), null, getOperationInfo().getRepresentation()));
    }

    @Override
    public final boolean canFinish()
    {
        // Under base approval, any edit on either page is enough. If neither page is edited, the
        // result is false and Finish stays disabled.
        if (super.canFinish())
        {
            // The cast assumes that the page under SelectElementsPage.NAME is the AssignableNode
            // page built in addPages.
            final SelectElementsPage<AssignableNode> selectElementsPage = (SelectElementsPage<AssignableNode>) getPage(SelectElementsPage.NAME);
            assert selectElementsPage != null : "'selectElementsPage' of method 'canFinish' must not be null";
            if (selectElementsPage.hasBeenEdited())
            {
                return true;
            }
            final MultipleArtifactsPage multipleArtifactsPage = (MultipleArtifactsPage) getPage(MultipleArtifactsPage.NAME);
            assert multipleArtifactsPage != null : "'multipleArtifactsPage' of method 'canFinish' must not be null";
            if (multipleArtifactsPage.hasBeenEdited())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean performFinish()
    {
        // Finish applies nothing itself. The caller gathers the values through collectData once
        // the dialog has closed.
        return canFinish();
    }

    final void collectData(final CreateArtifactsForElementsData data)
    {
        assert data != null : "Parameter 'data' of method 'collectData' must not be null";

        final SelectElementsPage<AssignableNode> selectElementsPage = (SelectElementsPage<AssignableNode>) getPage(SelectElementsPage.NAME);
        assert selectElementsPage != null : "'selectElementsPage' of method 'collectData' must not be null";
        // The selected nodes replace the data's elements. No short name is set, because the
        // multiple-artifacts page supplies only properties and target.
        data.setElements(selectElementsPage.getSelected());

        final MultipleArtifactsPage multipleArtifactsPage = (MultipleArtifactsPage) getPage(MultipleArtifactsPage.NAME);
        assert multipleArtifactsPage != null : "'multipleArtifactsPage' of method 'collectData' must not be null";
        data.setProperties(multipleArtifactsPage.getArtifactProperties());
        data.setTargetInfo(multipleArtifactsPage.getAssignableTargetInfo());
    }
}
