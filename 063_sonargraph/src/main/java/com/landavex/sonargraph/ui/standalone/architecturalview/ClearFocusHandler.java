/*
 * Offers a Clear Focus entry for the architectural view and runs a ClearFocusCommand on the
 * representation behind the current selection. canExecute uses the software system's architectural
 * view provider to resolve the selected architectural view elements to a representation. It
 * enables the command only when that representation has a non-empty focus. execute repeats the
 * same lookup and hands the representation to the command through the interaction's collect
 * callback. It then passes the command's result to the user interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.ArchitecturalViewRepresentationData;
import com.landavex.sonargraph.core.command.system.architecturalview.ClearFocusCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.ClearFocusCommand.IClearFocusInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;

public final class ClearFocusHandler extends ArchitecturalViewHandler
{
    public ClearFocusHandler()
    {
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.CLEAR_ARCHITECTURAL_VIEW_FOCUS;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        // The label is fixed whatever the selection or default label, and a separator follows the
        // entry in the focus group.
        return new IContextMenuContributor()
        {
            @Override
            public String getLabel(final IWorkbenchView workbenchView, final List<Element> currentSelection, final String defaultLabel)
            {
                return "Clear Focus";
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return ArchitecturalViewMenuGroup.FOCUS;
            }

            @Override
            public boolean addSeparatorAfter()
            {
                return true;
            }
        };
    }

    @CanExecute
    public final boolean canExecute(@Named(IServiceConstants.ACTIVE_SELECTION) @Optional final WorkbenchViewSelection selection)
    {
        // The lookups below dereference the selection and the software system without checks of
        // their own, so they run only after mayBeExecuted accepts.
        if (mayBeExecuted(selection))
        {
            // The helper's list of architectural view elements is handed to the provider, which
            // maps it to one representation or to null.
            final List<IArchitecturalViewElement> architecturalViewElements = getMultipleSelectionIfAllAreAssignable(IArchitecturalViewElement.class,
                    selection.getElements());

            final IArchitecturalViewProvider architecturalViewProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IArchitecturalViewProvider.class);

            final ExplorationViewRepresentation representation = architecturalViewProvider
                    .getArchitecturalViewRepresentation(architecturalViewElements);
            // A missing representation, or one with an empty focus, disables the entry, so
            // clearing is offered only when there is a focus to clear.
            return representation != null && !representation.getFocus().isEmpty();
        }
        return false;
    }

    @Execute
    public final void execute(@Named(IServiceConstants.ACTIVE_SELECTION) @Optional final WorkbenchViewSelection selection)
    {
        // execute assumes canExecute just passed for this selection, and it redoes the lookup
        // because nothing is cached between the two calls.
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert (WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem()) : "Not software system available";

        final List<IArchitecturalViewElement> architecturalViewElements = getMultipleSelectionIfAllAreAssignable(IArchitecturalViewElement.class,
                selection.getElements());

        final IArchitecturalViewProvider architecturalViewProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IArchitecturalViewProvider.class);

        final ExplorationViewRepresentation representation = architecturalViewProvider.getArchitecturalViewRepresentation(architecturalViewElements);
        assert (representation != null) : "Parameter 'representation' of method 'execute' must not be null";

        // collect fills in the representation found above and returns true, and processClearResult
        // forwards the outcome to the user interface adapter.
        final ClearFocusCommand command = new ClearFocusCommand(WorkbenchRegistry.getInstance().getProvider(), new IClearFocusInteraction()
        {
            @Override
            public boolean collect(final ArchitecturalViewRepresentationData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setRepresentation(representation);
                return true;
            }

            @Override
            public void processClearResult(final OperationResult result)
            {
                assert result != null : "Parameter 'result' of method 'processClearResult' must not be null";
                UserInterfaceAdapter.getInstance().process(result);
            }
        });
        // The command is handed to the user interface adapter fully configured with its
        // interaction.
        UserInterfaceAdapter.getInstance().run(command);
    }
}
