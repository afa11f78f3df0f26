/*
 * Adapts the artifact creation modes to the wizard framework, so that a subclass only supplies a
 * mode and every other answer follows from it. The name comes from the mode's label, and
 * availability comes from the core command registered for that mode. Enablement comes from the
 * architectural view provider's verdict on the selection, and create builds a
 * CreateArtifactsWizard for the mode. isEnabled calls isAvailable first, so a mode whose command
 * is unavailable is never enabled. create asserts a non-empty selection, so it expects isEnabled
 * to have passed.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

abstract class ArtifactWizardAdapter extends ArchitecturalViewWizardAdapter
{
    protected ArtifactWizardAdapter()
    {
    }

    @Override
    public final String getImageResource()
    {
        return "CreateArtifact";
    }

    /**
     * Each concrete subclass supplies this value, and it must not be null because every final
     * method here switches on it or dereferences it.
     */
    protected abstract ArtifactCreationMode getMode();

    @Override
    public final String getName()
    {
        return getMode().getPresentationName();
    }

    @Override
    public final boolean isAvailable()
    {
        // Each mode maps to its own core command id, so a mode is available only when its command
        // is.
        switch (getMode())
        {
        case SINGLE:
            return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_ARCHITECTURAL_VIEW_ARTIFACT);
        case SINGLE_FROM_ELEMENTS:
            return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_ARCHITECTURAL_VIEW_ARTIFACT_FROM_ELEMENTS);
        case MULTIPLE_FOR_ELEMENTS:
            return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_ARCHITECTURAL_VIEW_ARTIFACTS_FOR_ELEMENTS);
        default:
            assert false : "Unhandled mode: " + getMode();
        }
        // This is reached only through the asserting default branch; with assertions off, an
        // unhandled mode is reported as unavailable.
        return false;
    }

    @Override
    public final boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selected != null : "Parameter 'selected ' of method 'isEnabled' must not be null";

        // A software system must also be open, because the architectural view provider below is
        // fetched from it.
        if (isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final IArchitecturalViewProvider architecturalViewProvider = provider.getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);
            // If the helper yields an empty list, the empty check below leaves the wizard
            // disabled.
            final List<ArchitecturalViewElement> elements = CommandHandler.getMultipleSelectionIfAllAreAssignable(ArchitecturalViewElement.class, selected);
            if (!elements.isEmpty())
            {
                switch (getMode())
                {
                case SINGLE:
                    final ArchitecturalViewArtifactOperationAvailability single = architecturalViewProvider.isCreateArtifactPossible(elements);
                    // A null availability is treated like an unavailable one, and the other two
                    // modes follow the same pattern.
                    if (single != null && single.isAvailable())
                    {
                        return true;
                    }
                    return false;
                case SINGLE_FROM_ELEMENTS:
                    final ArchitecturalViewArtifactOperationAvailability singleFromElements = architecturalViewProvider.isCreateArtifactFromElementsPossible(elements);
                    if (singleFromElements != null && singleFromElements.isAvailable())
                    {
                        return true;
                    }
                    return false;
                case MULTIPLE_FOR_ELEMENTS:
                    final ArchitecturalViewArtifactOperationAvailability multipleForElements = architecturalViewProvider
                            .isCreateArtifactsForElementsPossible(elements);
                    if (multipleForElements != null && multipleForElements.isAvailable())
                    {
                        return true;
                    }
                    return false;
                default:
                    assert false : "Unhandled mode: " + getMode();
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public final SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'create' must not be empty";

        // The selection is filtered to architectural view elements again here, because nothing is
        // kept from the isEnabled call.
        return new CreateArtifactsWizard(getMode(), CommandHandler.getMultipleSelectionIfAllAreAssignable(ArchitecturalViewElement.class, selected));
    }
}
