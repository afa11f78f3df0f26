/*
 * Lets the user split an architectural view file in two at a chosen operation, working from the
 * architectural operations view. Enablement, the menu label and execution each fetch the software
 * system's operation provider and ask it whether a split before the selected operation is
 * possible. Its answer is a pair of the file to split and the operation where the new file starts,
 * and it feeds the label text, the dialog message and the command data. Execution builds a split
 * command whose interaction callback opens a dialog asking for the new file's name and
 * description. The command is then run, and its outcome is passed back to the user interface
 * adapter.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.SplitArchitecturalViewBeforeCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewOperationProvider;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;

public final class SplitArchitecturalViewBeforeOperationHandler extends ArchitecturalViewHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.SPLIT_ARCHITECTURAL_VIEW_BEFORE_OPERATION;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        // getLabel does not check that the selection is exactly one operation that can be split.
        // It only asserts this, on the basis that the entry is used only when canExecute holds.
        return new IContextMenuContributor()
        {
            @Override
            public String getLabel(final IWorkbenchView workbenchView, final List<Element> currentSelection, final String defaultLabel)
            {
                assert currentSelection != null : "Parameter 'selection' of method 'getLabel' must not be null";
                final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
                assert provider.hasSoftwareSystem() : "No software system available";
                // getSingleSelection returns null when the selection is not a single operation.
                // canExecute tests for that case, while here and in execute it is treated as an
                // assertion failure.
                final ArchitecturalViewOperation operation = getSingleSelection(ArchitecturalViewOperation.class, currentSelection, false);
                assert operation != null : "'element' of method 'getLabel' must not be null";
                final IArchitecturalViewOperationProvider operationProvider = provider.getSoftwareSystem()
                        .getExtension(IArchitecturalViewOperationProvider.class);
                // The pair's first element is the file being split and its second is the first
                // operation that moves to the new file. A null pair means no split is possible.
                final StrictPair<ArchitecturalViewFile, ArchitecturalViewOperation> possible = operationProvider
                        .isSplitBeforeOperationPossible(operation);
                assert possible != null : "'possible' of method 'getLabel' must not be null";
                // For example, an operation with index 3 in a file with identifying path p gives
                // "Split Architectural View Before Operation 3 [p]...".
                return "Split Architectural View Before Operation " + possible.getSecond().getIndex() + " [" + possible.getFirst().getIdentifyingPath() + "]...";
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return ArchitecturalViewMenuGroup.FILE;
            }

            @Override
            public boolean addSeparatorBefore()
            {
                // Places a separator above this entry within the file menu group.
                return true;
            }
        };
    }

    @Override
    protected boolean mayBeExecutedInView(final IViewId viewId)
    {
        assert viewId != null : "Parameter 'viewId' of method 'mayBeExecutedInView' must not be null";
        // Any other view returns false, so the handler is offered only in the architectural
        // operations view.
        if (viewId == ViewId.ARCHITECTURAL_OPERATIONS_VIEW)
        {
            return true;
        }
        return false;
    }

    @CanExecute
    public final boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION)
    final WorkbenchViewSelection selection)
    {
        // Each test falls through to false. The view and selection must pass mayBeExecuted, the
        // selection must be one operation, and the provider must report a possible split. getLabel
        // and execute repeat the same query and assert its result, so they depend on this check
        // having passed.
        if (mayBeExecuted(selection))
        {
            final ArchitecturalViewOperation operation = getSingleSelection(ArchitecturalViewOperation.class, selection.getElements(), false);
            if (operation != null)
            {
                final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
                assert provider.hasSoftwareSystem() : "No software system available";
                final IArchitecturalViewOperationProvider operationProvider = provider.getSoftwareSystem()
                        .getExtension(IArchitecturalViewOperationProvider.class);
                final StrictPair<ArchitecturalViewFile, ArchitecturalViewOperation> possible = operationProvider
                        .isSplitBeforeOperationPossible(operation);
                if (possible != null)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Execute
    public final void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION)
    final WorkbenchViewSelection selection)
    {
        // The selection is injected as optional, but execute runs only after canExecute has
        // returned true, so a null selection is asserted rather than handled.
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No software system available";
        final ArchitecturalViewOperation operation = getSingleSelection(ArchitecturalViewOperation.class, selection.getElements(), false);
        assert operation != null : "'operation' of method 'execute' must not be null";
        final IArchitecturalViewOperationProvider operationProvider = provider.getSoftwareSystem()
                .getExtension(IArchitecturalViewOperationProvider.class);
        final StrictPair<ArchitecturalViewFile, ArchitecturalViewOperation> possible = operationProvider.isSplitBeforeOperationPossible(operation);
        assert possible != null : "'possible' of method 'execute' must not be null";
        // The command gets the provider and an interaction callback. collect fills the command
        // data and returns false if the user cancels, and processSplitArchitecturalViewResult
        // receives the outcome.
        final SplitArchitecturalViewBeforeCommand command = new SplitArchitecturalViewBeforeCommand(provider,
                new SplitArchitecturalViewBeforeCommand.ISplitArchitecturalViewBeforeInteraction()
                {
                    @Override
                    public boolean collect(final SplitArchitecturalViewBeforeCommand.SplitArchitecturalViewBeforeData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        // The dialog is created and opened inside a runnable handed to
                        // displayUiElementWithResult. The runnable's result stays null unless the
                        // dialog closes with OK.
                        final RunnableWithResult<SplitArchitecturalViewBeforeOperationDialog> runnable = new RunnableWithResult<SplitArchitecturalViewBeforeOperationDialog>()
                        {
                            @Override
                            public void run()
                            {
                                // The dialog gets the main window shell, the architectural view
                                // name validator and a message built from the pair. For file p and
                                // index 3, it says that operations 3 and above move to a new file
                                // that depends on p.
                                final SplitArchitecturalViewBeforeOperationDialog dialog = new SplitArchitecturalViewBeforeOperationDialog(WorkbenchRegistry
                                        .getInstance().getMainApplicationWindowShell(), provider.getSoftwareSystem()
                                        .getExtension(IArchitecturalViewProvider.class).getArchitecturalViewNameValidator(), "Splits '"
                                        + possible.getFirst().getIdentifyingPath() + "' before operation with index " + possible.getSecond().getIndex()
                                        + ". A new file is created\n" + "containing all operations index " + possible.getSecond().getIndex()
                                        + " and above. Those operations are removed\n" + "from '" + possible.getFirst().getIdentifyingPath()
                                        + ". The new file depends on '" + possible.getFirst().getIdentifyingPath() + "' and will\nbe set as currently opened in case '"
                                        + possible.getFirst().getIdentifyingPath() + "' has been loaded.\n"
                                        + "\nThis operation cannot be undone!\n");
                                if (dialog.open() == Window.OK)
                                {
                                    setResult(dialog);
                                }
                            }
                        };
                        UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
                        // A null result means the dialog was not confirmed, so collect returns
                        // false without setting any data.
                        if (runnable.getResult() != null)
                        {
                            // The file and operation come from the pair computed before the dialog
                            // opened, not from a fresh query, so they match what the message
                            // showed.
                            data.setSplit(possible.getFirst());
                            data.setOperation(possible.getSecond());
                            data.setName(runnable.getResult().getName());
                            data.setDescription(runnable.getResult().getDescription());
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void processSplitArchitecturalViewResult(final OperationResultWithOutcome<ArchitecturalViewFile> result)
                    {
                        assert result != null : "Parameter 'result' of method 'processSplitArchitecturalViewResult' must not be null";
                        // Reporting the outcome, whether success or failure, is left to the user
                        // interface adapter.
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                });
        // The adapter runs the command. The callbacks above are this handler's only involvement
        // after this point.
        UserInterfaceAdapter.getInstance().run(command);
    }
}
