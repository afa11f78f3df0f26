/*
 * Creates delete refactorings for the elements selected in a workbench view. internalCanExecute
 * enables the command only when CreateDeleteRefactoringCommand can derive delete data from the
 * current system, the elements and the view's structure mode. execute derives that data the same
 * way, shows a DeleteRefactoringDialog, and on OK runs the command. The command's interaction
 * copies the precomputed data and the dialog's assignee, priority and description into the
 * command's own data. Because both methods derive the data identically, execute asserts that it is
 * non-null and relies on the enablement check having run first.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CreateDeleteRefactoringCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;

public final class CreateDeleteRefactoringHandler extends CreateRefactoringHandler
{
    public static final String COMMAND_HANDLER_ID = "com.landavex.sonargraph.standalone.command.createDeleteRefactoring";

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.REFACTORING_DELETE;
    }

    /**
     * Enablement rests on whether delete data can be derived at all; a null result disables the
     * command.
     */
    @Override
    protected boolean internalCanExecute(final IEclipseContext eclipseContext, final List<Element> elements, final IWorkbenchView view)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'internalCanExecute' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'internalCanExecute' must not be empty";
        assert view != null : "Parameter 'view' of method 'internalCanExecute' must not be null";

        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem();
        // The data computed here serves only for the null test and is then discarded.
        final DeleteRefactoringData data = CreateDeleteRefactoringCommand.createDeleteRefactoringData(softwareSystem, elements,
                view.getStructureMode());
        if (data != null)
        {
            return true;
        }
        return false;
    }

    @Execute
    public final void execute(@Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert !selection.isEmpty() : "selection is empty";

        final List<Element> selected = selection.getElements();

        // The source view's structure mode is part of the derivation, so the same elements can
        // give different data in different views.
        final StructureMode context = selection.getWorkbenchView().getStructureMode();
        final DeleteRefactoringData deleteRefactoringData = CreateDeleteRefactoringCommand.createDeleteRefactoringData(
                WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem(), selected, context);
        // This holds only if internalCanExecute accepted the same selection and mode before.
        assert deleteRefactoringData != null : "Parameter 'deleteRefactoringData' of method 'execute' must not be null";

        // The title follows the selection size: one element gives "Create Delete Refactoring",
        // three give "Create Delete Refactorings". The dialog opens in CREATE mode with the
        // derived data.
        final DeleteRefactoringDialog dialog = new DeleteRefactoringDialog(WorkbenchRegistry.getInstance()
                .getMainApplicationWindowShell(), "Create Delete Refactoring" + (selected.size() == 1 ? "" : "s"), "", Priority.MEDIUM, "",
                ResolutionDialog.Mode.CREATE, deleteRefactoringData);

        // Cancelling creates no command, so nothing is changed.
        if (dialog.open() == Window.OK)
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            // collect reads the dialog's getters after the dialog has closed, so its values must
            // stay readable once open() has returned.
            final CreateDeleteRefactoringCommand command = new CreateDeleteRefactoringCommand(provider,
                    new CreateDeleteRefactoringCommand.IInteraction()
                    {
                        @Override
                        public INavigationState getNavigationState()
                        {
                            return ViewNavigationManager.getInstance().getCurrentNavigationState();
                        }

                        @Override
                        public boolean collect(final CreateDeleteRefactoringCommand.InteractionData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";
                            // The data derived before the dialog is reused instead of being
                            // recomputed at command time.
                            data.setDeleteRefactoringData(deleteRefactoringData);
                            data.setAssignee(dialog.getAssignee());
                            data.setPriority(dialog.getPriority());
                            data.setDescription(dialog.getDescription());
                            // Always returns true, because the user has already confirmed in the
                            // dialog.
                            return true;
                        }

                        @Override
                        public void processResult(final OperationResult result)
                        {
                            // The outcome is left to the adapter's result processing.
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    });
            UserInterfaceAdapter.getInstance().run(command);
        }
    }
}
