/*
 * Adds a context-menu entry that hides the selected architectural-view elements. The contributor
 * supplies a singular or plural label and puts the entry in the OTHER menu group. canExecute
 * enables the entry only when the base check passes, the selection yields a non-empty list of
 * ArchitecturalViewElement, and the software system's architectural view provider says hiding is
 * possible. execute rebuilds that list and captures it in a HideElementsCommand callback. The
 * command runs through the UI adapter, and the adapter also receives the command's
 * OperationResult.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.ElementsData;
import com.landavex.sonargraph.core.command.system.architecturalview.HideElementsCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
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

public final class HideElementsHandler extends ArchitecturalViewHandler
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

                // Exactly one element gives the singular label; any other size, such as 3, gives
                // "Hide Elements".
                return elements.size() == 1 ? "Hide Element" : "Hide Elements";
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
        return CoreCommandId.HIDE_ARCHITECTURAL_VIEW_ELEMENTS;
    }

    @CanExecute
    public final boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        // The checks run in order: the base precondition, then a non-empty list, then the
        // provider's decision. Any step that fails falls through to the false below.
        if (super.mayBeExecuted(selection))
        {
            final List<ArchitecturalViewElement> elements = getMultipleSelectionIfAllAreAssignable(ArchitecturalViewElement.class,
                    selection.getElements());
            if (!elements.isEmpty())
            {
                // The provider is only looked up after a non-empty list was found, so an empty
                // selection never reaches it.
                final IArchitecturalViewProvider provider = WorkbenchRegistry.getInstance().getSoftwareSystem()
                        .getExtension(IArchitecturalViewProvider.class);
                return provider.isHideElementsPossible(elements);
            }
        }
        return false;
    }

    @Execute
    public final void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";

        // The selection is read again here instead of reusing the result of canExecute. The
        // anonymous interaction below captures this final list.
        final List<ArchitecturalViewElement> elements = getMultipleSelectionIfAllAreAssignable(ArchitecturalViewElement.class,
                selection.getElements());

        final HideElementsCommand command = new HideElementsCommand(WorkbenchRegistry.getInstance().getProvider(),
                new HideElementsCommand.IHideElementsInteraction()
                {
                    @Override
                    public boolean collect(ElementsData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";

                        // The callback puts the list captured at execute time into the command
                        // data, then returns true.
                        data.setElements(elements);
                        return true;
                    }

                    @Override
                    public void processHideElementsResult(OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processHideElementsResult' must not be null";
                        // Every result, including a failed one, goes to the UI adapter, which
                        // handles it.
                        UserInterfaceAdapter.getInstance().process(result);

                    }
                });
        // The command is handed to the UI adapter to run. It is not executed directly.
        UserInterfaceAdapter.getInstance().run(command);
    }
}
