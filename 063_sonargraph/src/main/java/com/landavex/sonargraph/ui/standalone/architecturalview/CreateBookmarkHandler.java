/*
 * Command handler for creating a bookmark from the current selection in the exploration view.
 * canExecute enables the command only when the architectural view provider returns a non-null
 * representation for the selected architectural view elements. execute repeats that check, then
 * runs CreateBookmarkCommand, whose interaction asks for a bookmark name in a dialog on the UI
 * thread and passes the name, the view's current bookmark state and the representation. After the
 * command has run, its result is processed and the workbench UI is refreshed.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateBookmarkCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionDialog;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;

public final class CreateBookmarkHandler extends ArchitecturalViewHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        // Links this handler to the bookmark-creation command id.
        return CoreCommandId.CREATE_BOOKMARK;
    }

    @CanExecute
    public final boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        // The provider check is made only if mayBeExecuted accepts the selection.
        if (mayBeExecuted(selection))
        {
            final IArchitecturalViewProvider provider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IArchitecturalViewProvider.class);
            // The selection is narrowed to IArchitecturalViewElement instances; a null
            // representation means a bookmark cannot be created, so the handler is disabled.
            if (provider.isCreateBookmarkPossble(getMultipleSelection(IArchitecturalViewElement.class, selection.getElements())) != null)
            {
                return true;
            }
        }
        return false;
    }

    @Execute
    public final void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection,
            final MPart part)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";
        final IArchitecturalViewProvider provider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IArchitecturalViewProvider.class);
        // The representation is recomputed from the current selection at execution time; if it is
        // null, execute does nothing.
        final ExplorationViewRepresentation representation = provider.isCreateBookmarkPossble(getMultipleSelection(
                IArchitecturalViewElement.class, selection.getElements()));
        if (representation != null)
        {
            // The view is resolved here, but its bookmark state is read only later, inside
            // collect, after the user has confirmed the name.
            final ExplorationView view = RcpUtility.getWorkbenchView(part, ExplorationView.class);
            assert view != null : "'view' of method 'execute' must not be null";

            final CreateBookmarkCommand command = new CreateBookmarkCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new CreateBookmarkCommand.ICreateBookmarkInteraction()
                    {
                        @Override
                        public boolean collect(final CreateBookmarkCommand.CreateBookmarkData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";

                            // The dialog is opened inside a RunnableWithResult handed to
                            // displayUiElementWithResult, and the result is read back afterwards;
                            // a null result signals cancellation.
                            final RunnableWithResult<String> runnable = new RunnableWithResult<String>()
                            {
                                @Override
                                public void run()
                                {
                                    final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(WorkbenchRegistry.getInstance()
                                            .getMainApplicationWindowShell(), "New Bookmark", "Name",
                                            provider.getBookmarkNameValidator(representation), false);
                                    if (dialog.open() == Window.CANCEL)
                                    {
                                        setResult(null);
                                    }
                                    else
                                    {
                                        setResult(dialog.getName());
                                    }
                                }
                            };

                            UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);

                            // On cancel collect returns false and leaves data untouched.
                            if (runnable.getResult() == null)
                            {
                                return false;
                            }

                            data.setData(runnable.getResult(), view.createBookmarkState(), representation);
                            return true;
                        }

                        @Override
                        public void processCreateBookmarkResult(final OperationResult result)
                        {
                            assert result != null : "Parameter 'result' of method 'processCreateBookmarkResult' must not be null";
                            UserInterfaceAdapter.getInstance().process(result);
                            // Called after the result has been processed, so the UI shows the
                            // state after the attempt.
                            WorkbenchRegistry.getInstance().refreshUIElements();
                        }
                    });
            UserInterfaceAdapter.getInstance().run(command);
        }

    }
}
