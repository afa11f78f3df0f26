/*
 * Lets the user change one filter pattern of the workspace and reports the outcome. execute
 * creates an empty EditWorkspacePatternData and has the interaction fill it. If the interaction
 * declines, execute stops there. Otherwise the original Pattern and the new text go to the current
 * software system's WorkspaceController, and the returned OperationResult goes back to the
 * interaction. The static getPatternValidator gives callers a text validator built from the filter
 * of the system's single Workspace child.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.controllerinterface.system.WorkspaceController;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Workspace;

public final class EditWorkspacePatternCommand extends SoftwareSystemTransactionalCommand {
    public final static CommandId commandId = CoreCommandId.EDIT_WORKSPACE_PATTERN;

    /**
     * Requires a provider with an open software system, which both assertions enforce. It finds
     * the unique existing Workspace child and asks the WorkspaceController extension for a
     * validator bound to that workspace's filter.
     */
    public static ITextValidator getPatternValidator(ISoftwareSystemProvider controller){
        assert controller != null : "Parameter 'controller' of method 'getPatternValidator' must not be null";
        assert controller.hasSoftwareSystem() : "No software system";
        return controller.getSoftwareSystem()
                .getExtension(WorkspaceController.class)
                .getPatternValidator(controller.getSoftwareSystem().getUniqueExistingChild(Workspace.class).getFilter());
    }

    /**
     * Mutable holder that the interaction fills with the Pattern being edited and its replacement
     * text. Both fields stay null until set, and nothing here checks them.
     */
    public static class EditWorkspacePatternData implements CommandData
    {
        private Pattern pattern;
        private String newPattern;

        public String getNewPattern()
        {
            return newPattern;
        }
        public void setNewPattern(String newPattern) {
            this.newPattern = newPattern;
        }
        public Pattern getPattern() {
            return pattern;
        }
        public void setPattern(Pattern originalPattern) {
            this.pattern = originalPattern;
        }
    }

    public interface EditWorkspacePatternInteraction extends NavigationStateProvider {
        /**
         * Returning false cancels the edit. When it returns true, the data should hold both the
         * pattern to change and the new text, because execute passes them on unchecked.
         */
        boolean requestData(EditWorkspacePatternData data);

        /**
         * Receives exactly the OperationResult that updatePattern returned.
         */
        void showResult(OperationResult result);
    }

    /**
     * The same object is handed to the superclass as the navigation state provider. It is kept
     * here for its typed data request and result callbacks.
     */
    private final EditWorkspacePatternInteraction interaction;

    public EditWorkspacePatternCommand(EditWorkspacePatternInteraction interaction, ISoftwareSystemProvider provider)
    {
        super (interaction, provider);
        this.interaction = interaction;
    }

    @Override
    public final CommandId getId() {
        return commandId;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        final EditWorkspacePatternData data = new EditWorkspacePatternData();
        // A false answer ends the command before the workspace is touched, so showResult is never
        // called for a cancelled edit.
        if (!interaction.requestData(data))
        {
            return;
        }

        // The change itself is delegated to the system's WorkspaceController, which runs it within
        // this execution's worker context.
        final OperationResult result = getSystemProvider().getSoftwareSystem()
                .getExtension(WorkspaceController.class)
                .updatePattern(workerContext, data.getPattern(), data.newPattern);
        interaction.showResult(result);
    }
}
