/*
 * Renames a single selected architectural-view element through a name dialog and a rename command.
 * canExecute enables the action only when one ArchitecturalViewElement is obtained from the
 * selection and the software system's architectural-view provider returns rename info for it.
 * execute repeats that lookup, opens the dialog with the provider's validator and the current
 * name, and on OK runs a RenameElementCommand. That command's interaction supplies the element and
 * the new name and hands the outcome back to the user interface adapter. The context menu
 * contributor and the command id place the action in the architectural view's menu.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.RenameElementCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.RenameElementInfo;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionDialog;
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
import org.eclipse.jface.window.Window;

public final class RenameElementHandler extends ArchitecturalViewHandler
{
    public IContextMenuContributor createContextMenuContributor()
    {
        // The label and group are fixed and do not depend on the view, the selection or the
        // extension.
        return new IContextMenuContributor()
        {
            public String getLabel(IWorkbenchView view, List<Element> selection, String onTypeExtension)
            {
                return "Rename Element...";
            }

            public IMenuGroup getMenuGroup()
            {
                return ArchitecturalViewMenuGroup.OTHER;
            }
        };
    }

    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.RENAME_ARCHITECTURAL_VIEW_ELEMENT;
    }

    @CanExecute
    public final boolean canExecute(@Optional @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        // Stays false unless every check passes: the selection is allowed, one element is found,
        // and rename info is returned.
        boolean result = false;

        if (mayBeExecuted(selection))
        {
            final ArchitecturalViewElement element = getSingleSelection(ArchitecturalViewElement.class, selection.getElements(), false);
            if (element != null)
            {
                final IArchitecturalViewProvider provider = WorkbenchRegistry.getInstance().getSoftwareSystem()
                        .getExtension(IArchitecturalViewProvider.class);
                // A null result means this element cannot be renamed, which disables the action.
                final RenameElementInfo validator = provider.isRenameElementPossible(element);
                if (validator != null)
                {
                    result = true;
                }
            }
        }

        return result;
    }

    @Execute
    public final void execute(@Optional @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        // execute relies on canExecute having passed, so these conditions are asserted rather than
        // handled.
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";

        final ArchitecturalViewElement element = getSingleSelection(ArchitecturalViewElement.class, selection.getElements(), false);
        assert element != null : "Parameter 'element' of method 'execute' must not be null";
        final IArchitecturalViewProvider provider = WorkbenchRegistry.getInstance().getSoftwareSystem()
                .getExtension(IArchitecturalViewProvider.class);
        final RenameElementInfo renameElementValidator = provider.isRenameElementPossible(element);
        assert renameElementValidator != null : "'validator' of method 'execute' must not be null";

        // The validator and the current name both come from the rename info; null is passed for
        // the description.
        final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(
                WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), "Rename Element (Refactoring)", renameElementValidator.getValidator(),
                renameElementValidator.getName(), null);

        final int result = dialog.open();
        // Cancelling or closing the dialog leaves the element unchanged; only OK builds and runs
        // the command.
        if (result == Window.OK)
        {
            final RenameElementCommand command = new RenameElementCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new RenameElementCommand.IRenameElementInteraction()
                    {
                        public boolean collect(RenameElementCommand.RenameElementData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";
                            // Fills the command's data with the captured element and with the name
                            // read from the dialog after it closed; the result is always true.
                            data.set(element, dialog.getName());
                            return true;
                        }

                        public void processRenameElementResult(OperationResult operationResult)
                        {
                            assert operationResult != null : "Parameter 'result' of method 'processHideElementsResult' must not be null";
                            // The success or failure of the rename is handed to the user interface
                            // adapter to process.
                            UserInterfaceAdapter.getInstance().process(operationResult);
                        }
                    });
            // The command runs through the adapter, after the dialog has closed.
            UserInterfaceAdapter.getInstance().run(command);
        }
    }
}
