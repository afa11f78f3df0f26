/*
 * Turns a finished filter pattern wizard into a command that runs through the UI adapter. One
 * constructor starts a new pattern of a given type on a filter, and the other edits an existing
 * pattern. performFinish tells the two cases apart by whether a pattern to edit is present.
 * Subclasses only choose the concrete create and edit commands. Validation of the pattern text
 * comes from the workspace extension of the current software system.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.system.CreateFilterPatternCommand;
import com.landavex.sonargraph.core.command.system.EditFilterPatternCommand;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

public abstract class WorkspaceFilterPatternWizard extends FilterPatternWizard
{
    public WorkspaceFilterPatternWizard(PatternType type, Filter filter)
    {
        super(type, filter);
    }

    public WorkspaceFilterPatternWizard(Pattern pattern)
    {
        super(pattern);
    }

    /**
     * The validator is requested for the specific filter being edited, so its rules can differ
     * between filters. A software system must already be loaded when this is called.
     */
    @Override
    protected final ITextValidator getPatternValidator()
    {
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "No system available";
        return WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(IWorkspaceProvider.class).getPatternValidator(getFilterToBeEdited());
    }

    /**
     * The interaction passed in is how the command reads the wizard's type, pattern text and
     * filter, and how it reports its result back.
     */
    protected abstract CreateFilterPatternCommand createCommand(ISoftwareSystemProvider systemProvider, CreateFilterPatternCommand.IInteraction interaction);

    protected abstract EditFilterPatternCommand createCommand(ISoftwareSystemProvider systemProvider, EditFilterPatternCommand.IInteraction interaction);

    /**
     * Returns false without running anything when canFinish rejects the input, which in JFace
     * keeps the wizard open. Otherwise it starts a command and returns true whatever the command's
     * outcome, because that outcome is delivered separately to processCreateResult or
     * processEditResult.
     */
    @Override
    public final boolean performFinish()
    {
        if (canFinish())
        {
            // No existing pattern means a new pattern is created on the filter being edited.
            // Otherwise the existing pattern is edited in place.
            if (getPatternToBeEdited() == null)
            {
                CreateFilterPatternCommand.IInteraction interaction = new CreateFilterPatternCommand.IInteraction()
                {
                    @Override
                    public INavigationState getNavigationState()
                    {
                        // The navigation state is read when the command asks for it, not when the
                        // wizard opens.
                        return ViewNavigationManager.getInstance().getCurrentNavigationState();

                    }

                    @Override
                    public boolean collect(CreateFilterPatternCommand.Data data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        // The wizard values are read only when the command collects them. collect
                        // always returns true because canFinish has already passed.
                        data.setData(getType(), getPattern(), getFilterToBeEdited());
                        return true;
                    }

                    @Override
                    public void processCreateResult(OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processCreateResult' must not be null";
                        // Every result is handed to the UI adapter as it is, whether the operation
                        // succeeded or not.
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                };
                CreateFilterPatternCommand command = createCommand(WorkbenchRegistry.getInstance().getProvider(), interaction);
                UserInterfaceAdapter.getInstance().run(command);
            }
            else
            {
                EditFilterPatternCommand.IInteraction interaction = new EditFilterPatternCommand.IInteraction()
                {
                    @Override
                    public boolean collect(EditFilterPatternCommand.Data data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        // The edit path sends the original pattern object together with the new
                        // text. Unlike the create path, it sends no type or filter.
                        data.setData(getPatternToBeEdited(), getPattern());
                        return true;
                    }

                    @Override
                    public void processEditResult(OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processEditResult' must not be null";
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                };
                EditFilterPatternCommand command = createCommand(WorkbenchRegistry.getInstance().getProvider(), interaction);
                UserInterfaceAdapter.getInstance().run(command);
            }

            return true;
        }
        return false;
    }
}
