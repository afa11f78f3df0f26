/*
 * Base for handlers that apply a focus operation to the architectural view, with each subclass
 * choosing the focus type through getOperation. canExecute and execute both split the active
 * selection into findings, nodes and dependencies and ask the system's architectural-view provider
 * for a focus request. A null request means the operation is unavailable. execute then builds an
 * ApplyFocusOperationCommand whose interaction callbacks supply the operation and request, open a
 * FocusDialog when the command asks for focus properties, and pass the result on to the user
 * interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.ApplyFocusOperationCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.ApplyFocusOperationCommand.FocusOperationtData;
import com.landavex.sonargraph.core.command.system.architecturalview.ApplyFocusOperationCommand.IApplyFocusOperationInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFinding;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusRequest;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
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

public abstract class FocusOperationHandler extends ArchitecturalViewHandler
{
    @Override
    public final ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.APPLY_ARCHITECTURAL_VIEW_FOCUS_OPERATION;
    }

    @Override
    protected boolean mayBeExecutedInView(final IViewId viewId)
    {
        // Only the exploration view and the architectural findings view accept this command.
        if (viewId == ViewId.EXPLORATION_VIEW || viewId == ViewId.ARCHITECTURAL_FINDINGS_VIEW)
        {
            return true;
        }
        return false;
    }

    /**
     * The returned focus type drives the menu label, the feasibility check and the data handed to
     * the command.
     */
    protected abstract ExplorationViewFocusProperties.FocusType getOperation();

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        final IContextMenuContributor contributor = new IContextMenuContributor()
        {

            @Override
            public String getLabel(final IWorkbenchView workbenchView, final List<Element> currentSelection, final String defaultLabel)
            {
                // Operations that take user input get an ellipsis, so a presentation name "X"
                // becomes "X..." and stays "X" otherwise.
                return getOperation().getPresentationName() + (getOperation().supportUserInteraction() ? "..." : "");
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return ArchitecturalViewMenuGroup.FOCUS;
            }
        };

        return contributor;
    }

    @CanExecute
    public final boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        if (mayBeExecuted(selection))
        {
            // The three typed lists are always passed to the provider together, so a mixed
            // selection is judged as a whole.
            final List<ArchitecturalViewFinding> findings = getMultipleSelection(ArchitecturalViewFinding.class, selection.getElements());
            final List<ArchitecturalViewNode> nodes = getMultipleSelection(ArchitecturalViewNode.class, selection.getElements());
            final List<ArchitecturalViewDependency> dependencies = getMultipleSelection(ArchitecturalViewDependency.class,
                    selection.getElements());

            final IArchitecturalViewProvider viewProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IArchitecturalViewProvider.class);
            // The provider decides feasibility for this focus type and selection, and any non-null
            // request enables the handler.
            final ExplorationViewFocusRequest request = viewProvider.isApplyFocusPossible(getOperation(), nodes, dependencies, findings);

            if (request != null)
            {
                return true;
            }
        }
        return false;
    }

    @Execute
    public final void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        // The software system lookup below assumes one is loaded.
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";

        final List<ArchitecturalViewFinding> findings = getMultipleSelection(ArchitecturalViewFinding.class, selection.getElements());
        final List<ArchitecturalViewNode> nodes = getMultipleSelection(ArchitecturalViewNode.class, selection.getElements());
        final List<ArchitecturalViewDependency> dependencies = getMultipleSelection(ArchitecturalViewDependency.class,
                selection.getElements());

        final IArchitecturalViewProvider viewProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IArchitecturalViewProvider.class);
        // The request is computed again from the current selection instead of reusing the one from
        // canExecute, and the assert relies on that check having passed.
        final ExplorationViewFocusRequest request = viewProvider.isApplyFocusPossible(getOperation(), nodes, dependencies, findings);

        assert request != null : "'request' of method 'execute' must not be null";

        final ApplyFocusOperationCommand command = new ApplyFocusOperationCommand(WorkbenchRegistry.getInstance().getProvider(),
                new IApplyFocusOperationInteraction()
                {
                    @Override
                    public boolean collect(final FocusOperationtData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        // Fills the command data with this handler's focus type and the request
                        // computed above, then returns true so the command goes on.
                        data.set(getOperation(), request);
                        return true;
                    }

                    @Override
                    public void processApplyResult(final OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processApplyResult' must not be null";
                        // Hands the apply result to the user interface adapter for processing.
                        UserInterfaceAdapter.getInstance().process(result);
                    }

                    @Override
                    public boolean collect(final ExplorationViewFocusProperties properties)
                    {
                        assert properties != null : "Parameter 'properties' of method 'collect' must not be null";

                        // The dialog is wrapped in a RunnableWithResult so
                        // displayUiElementWithResult can run it. The runnable stores TRUE when the
                        // user confirms with OK and FALSE for any other return code.
                        final RunnableWithResult<Boolean> runnable = new RunnableWithResult<Boolean>()
                        {
                            @Override
                            public void run()
                            {
                                // The dialog is parented to the main application window, and it
                                // edits the same properties object the command passed in.
                                final FocusDialog dialog = new FocusDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                                        properties);
                                if (dialog.open() == Window.OK)
                                {
                                    setResult(Boolean.TRUE);
                                }
                                else
                                {
                                    setResult(Boolean.FALSE);
                                }
                            }
                        };
                        UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
                        // The Boolean is read from the runnable after displayUiElementWithResult
                        // returns and becomes the answer to the command's properties request.
                        return runnable.getResult();
                    }
                });

        // The command is run through the user interface adapter, which calls back into the
        // interaction defined above.
        UserInterfaceAdapter.getInstance().run(command);
    }
}
