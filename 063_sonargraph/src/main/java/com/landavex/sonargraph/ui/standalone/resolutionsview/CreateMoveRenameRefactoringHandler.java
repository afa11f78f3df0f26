/*
 * Offers a menu command that creates a move/rename refactoring for the selected elements. Before
 * the menu is shown, internalCanExecute asks the software system's issue provider whether the
 * selection allows such a refactoring, and relabels the menu item with the kind of refactoring
 * found. When the command runs, execute asks the provider again and passes the result to the
 * static request method. That method opens a dialog and, only on OK, runs a
 * CreateMoveRenameRefactoringCommand. The command's interaction object copies the confirmed dialog
 * values into the command's data. The static method can also be called directly by code that
 * already holds a MoveRenameRefactoringInfo.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CreateMoveRenameRefactoringCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;

public final class CreateMoveRenameRefactoringHandler extends CreateRefactoringHandler
{
    /**
     * Id used to look up this handler's item in the main menu model, so its label can be rewritten
     * per selection.
     */
    private static final String MENU_ITEM = "com.landavex.sonargraph.standalone.handledmenuitem.createMoveRenameRefactoring";

    public static final String COMMAND_HANDLER_ID = "com.landavex.sonargraph.standalone.command.createMoveRenameRefactoring";

    /**
     * Connects the command to the dialog the user already confirmed: the command pulls the
     * move/rename data, assignee, priority and description from the dialog through collect, and
     * routes its navigation state and results through the workbench singletons.
     */
    private static final class InteractionRequester implements CreateMoveRenameRefactoringCommand.IInteraction
    {
        private final MoveRenameRefactoringDialog m_dialog;

        InteractionRequester(MoveRenameRefactoringDialog dialog)
        {
            assert dialog != null : "Parameter 'dialog' of method 'InteractionRequester' must not be null";

            m_dialog = dialog;
        }

        @Override
        public INavigationState getNavigationState()
        {
            return ViewNavigationManager.getInstance().getCurrentNavigationState();
        }

        @Override
        public void processResult(OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }

        @Override
        public boolean collect(CreateMoveRenameRefactoringCommand.InteractionData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            // The dialog values are read only when the command asks for them, which happens after
            // the dialog has been closed with OK.
            data.setMoveRenameData(m_dialog.getData());
            data.setAssignee(m_dialog.getAssignee());
            data.setPriority(m_dialog.getPriority());
            data.setDescription(m_dialog.getDescription());

            // Always returns true, because the command is only created after the user pressed OK.
            return true;
        }
    }

    /**
     * Returns true if the user confirmed the dialog and the command was started, and false on
     * cancel. The dialog opens with an empty assignee and description, medium priority and CREATE
     * mode, and its title is built from the possible refactoring type of the data fetched for the
     * info.
     */
    public static boolean requestUserToPerformMoveRenameRefactoring(IIssueProvider issueProvider, MoveRenameRefactoringInfo info)
    {
        assert issueProvider != null : "Parameter 'issueProvider' of method 'requestUserToPerformMoveRenameRefactoring' must not be null";
        assert info != null : "Parameter 'info' of method 'requestUserToPerformMoveRenameRefactoring' must not be null";

        final RefactoringData data = issueProvider.getMoveRenameRefactoringData(info);
        final MoveRenameRefactoringDialog dialog = new MoveRenameRefactoringDialog(WorkbenchRegistry.getInstance()
                .getMainApplicationWindowShell(), "New " + data.getPossibleRefactoringType().getPresentationName() + " Refactoring", "",
                Priority.MEDIUM, "", ResolutionDialog.Mode.CREATE, data);
        // Any result other than OK, such as cancel or closing the window, returns false without
        // running anything.
        if (dialog.open() == Window.OK)
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            CreateMoveRenameRefactoringCommand cmd = new CreateMoveRenameRefactoringCommand(provider, new InteractionRequester(dialog));
            UserInterfaceAdapter.getInstance().run(cmd);
            return true;
        }
        return false;
    }

    /**
     * Menu label as it was before any rewrite, captured on the first enablement check; it stays
     * null until then.
     */
    private String m_initialMenuLabel;

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.REFACTORING_MOVE_RENAME;
    }

    @Override
    protected boolean internalCanExecute(IEclipseContext eclipseContext, List<Element> elements, IWorkbenchView view)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'internalCanExecute' must not be empty";

        // The item is searched in the main application window's menu, not in a context menu; the
        // assertion expects it to be present.
        final MMenuItem found = RcpUtility.findUniqueModelElement(eclipseContext, WorkbenchRegistry.getInstance()
                .getMainApplicationWindow().getMainMenu(), MENU_ITEM, MMenuItem.class);
        assert found != null : "'found' of method 'canExecute' must not be null";

        // Remember the original label once, restore it before a possible adjustment
        if (m_initialMenuLabel == null)
        {
            m_initialMenuLabel = found.getLabel();
        }
        else
        {
            // Restoring first means that a selection failing the check shows the original label,
            // rather than the label left by a previous selection.
            found.setLabel(m_initialMenuLabel);
        }

        final IIssueProvider issueProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IIssueProvider.class);
        final MoveRenameRefactoringInfo info = issueProvider.isMoveRenameRefactoringPossible(elements);

        if (info != null)
        {
            // A refactoring type presented as X makes the label "New X Refactoring...".
            found.setLabel("New " + info.getRefactoringType().getPresentationName() + " Refactoring...");
            return true;
        }
        return false;
    }

    @Execute
    public final void execute(@Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert !selection.isEmpty() : "selection is empty";

        final IIssueProvider issueProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IIssueProvider.class);
        List<Element> selected = selection.getElements();
        // The provider is asked again for the injected selection; the assertion expects it still
        // to pass the check made in internalCanExecute.
        final MoveRenameRefactoringInfo info = issueProvider.isMoveRenameRefactoringPossible(selected);
        assert info != null : "'info' of method 'execute' must not be null";

        // Whether the user confirmed or cancelled is not used here.
        requestUserToPerformMoveRenameRefactoring(issueProvider, info);
    }
}
