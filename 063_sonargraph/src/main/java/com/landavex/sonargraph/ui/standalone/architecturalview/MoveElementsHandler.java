/*
 * Adds a context-menu entry that moves the selected architectural-view elements through a dialog.
 * canExecute enables the entry when the selection yields ArchitecturalViewElements that the
 * architectural view provider says can be moved. execute narrows the selection to
 * ArchitecturalViewNodes and asks the provider for a partial alternative. It then opens
 * MoveElementsDialog with both. Only when the dialog closes with OK does it build a
 * MoveElementsCommand from the dialog's chosen elements and target, run it through the UI adapter,
 * and pass the result back to the adapter.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.MoveElementsCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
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
import org.eclipse.jface.dialogs.MessageDialog;

public final class MoveElementsHandler extends ArchitecturalViewHandler
{
    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public String getLabel(IWorkbenchView workbenchView, List<Element> elements, String defaultLabel)
            {
                assert elements != null : "Parameter 'elements' of method 'getLabel' must not be null";

                // A size of 1 gives the singular label. Any other size gives the plural. The
                // ellipsis marks that a dialog follows.
                return elements.size() == 1 ? "Move Element..." : "Move Elements...";
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return ArchitecturalViewMenuGroup.OTHER;
            }

        };
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.MOVE_ARCHITECTURAL_VIEW_ELEMENTS;
    }

    @CanExecute
    public final boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        // This follows the same order as the hide handler: the base precondition, then a non-empty
        // list, then the provider's decision. Only the final provider check differs.
        if (super.mayBeExecuted(selection))
        {
            final List<ArchitecturalViewElement> elements = getMultipleSelectionIfAllAreAssignable(ArchitecturalViewElement.class,
                    selection.getElements());
            if (!elements.isEmpty())
            {
                final IArchitecturalViewProvider provider = WorkbenchRegistry.getInstance().getSoftwareSystem()
                        .getExtension(IArchitecturalViewProvider.class);
                return provider.isMoveElementsPossible(elements);
            }
        }
        return false;
    }

    @Execute
    public final void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        // The system provider is fetched once and reused for the dialog and the command.
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "Not software system available";
        // The selection is filtered to ArchitecturalViewNode here, while canExecute checked the
        // broader ArchitecturalViewElement type. The assertion below requires this narrower list
        // to be non-empty.
        final List<ArchitecturalViewNode> elements = getMultipleSelectionIfAllAreAssignable(ArchitecturalViewNode.class,
                selection.getElements());
        assert elements != null && !elements.isEmpty() : "'elements' of method 'execute' must not be empty";
        final IArchitecturalViewProvider architecturalViewProvider = WorkbenchRegistry.getInstance().getSoftwareSystem()
                .getExtension(IArchitecturalViewProvider.class);
        // The partial alternative is computed before the dialog opens, so the dialog receives it
        // as input.
        final PartialAlternativeInfo alternativeInfo = architecturalViewProvider.calculatePartialMoveElementsAlternative(elements);

        // The dialog is parented to the main application window shell.
        final MoveElementsDialog dialog = new MoveElementsDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                provider, architecturalViewProvider, elements, alternativeInfo);

        // Only OK leads to a command. Any other return code, such as cancel, ends the method
        // without changing anything.
        if (dialog.open() == MessageDialog.OK)
        {
            final MoveElementsCommand command = new MoveElementsCommand(provider, new MoveElementsCommand.IMoveElementsInteraction()
            {
                @Override
                public boolean collect(MoveElementsCommand.MoveElementsData data)
                {
                    assert data != null : "Parameter 'data' of method 'collect' must not be null";
                    // The command reads the elements and target info from the dialog's getters
                    // when it collects data, which happens after the dialog has already closed.
                    data.set(dialog.getElements(), dialog.getMovableTargetInfo());
                    return true;
                }

                @Override
                public void processMoveElementsResult(OperationResult result)
                {
                    assert result != null : "Parameter 'result' of method 'processMoveElementsResult' must not be null";
                    // Every result, including a failed one, is passed to the UI adapter for
                    // handling.
                    UserInterfaceAdapter.getInstance().process(result);

                }
            });
            UserInterfaceAdapter.getInstance().run(command);
        }
    }
}
