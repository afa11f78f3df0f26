/*
 * Composite command adapter that opens ArchitectureFileWizard for a single selected physical
 * architecture element. The adapter reports the rename command's id and the EDIT type. applicable
 * derives a label from the element, or returns null when no single such element is selected. apply
 * resolves the same element again and opens the wizard in a modal dialog on the main application
 * window.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecture.RenameArchitectureElementCommand;
import com.landavex.sonargraph.core.model.architecture.IPhysicalArchitectureElement;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class EditArchitectureFileCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return RenameArchitectureElementCommand.ID;
    }

    @Override
    public Type getType()
    {
        return Type.EDIT;
    }

    /**
     * Both applicable and apply resolve the element through here, so they agree on what counts as
     * a valid selection.
     */
    private IPhysicalArchitectureElement getArchitectureElement(final List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getScript' must not be null";
        return CommandHandler.getSingleSelection(IPhysicalArchitectureElement.class, elements, false);
    }

    @Override
    public Applicable applicable(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        final IPhysicalArchitectureElement architectureElement = getArchitectureElement(elements);
        // A null result means the selection does not resolve to a single physical architecture
        // element, and no entry is offered.
        if (architectureElement != null)
        {
            // The label combines kind and path, so kind "File" and path "arch/Layering.arc" give
            // "File [arch/Layering.arc]"; the kind alone is the second argument.
            return new Applicable(architectureElement.getPresentationKind() + " [" + architectureElement.getIdentifyingPath() + "]",
                    architectureElement.getPresentationKind());
        }
        return null;
    }

    @Override
    public void apply(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";
        final IPhysicalArchitectureElement architectureElement = getArchitectureElement(elements);
        // apply relies on applicable having accepted the same selection first; otherwise the
        // wizard would receive null.
        assert architectureElement != null : "Parameter 'architectureElement' of method 'apply' must not be null";
        final ArchitectureFileWizard wizard = new ArchitectureFileWizard(architectureElement);

        // The dialog is parented to the main application window shell.
        SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), wizard).open();
    }
}
