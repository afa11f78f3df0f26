/*
 * Adds an exclude pattern to the software system's workspace filter as a transactional command.
 * execute creates an empty data holder, lets the interaction fill in the pattern and filter, and
 * stops if the interaction declines. Otherwise it passes both to the WorkspaceController extension
 * with PatternType.EXCLUDE and gives the resulting OperationResult back to the interaction.
 * getPatternValidator lets a caller check pattern text against the workspace filter before the
 * command runs.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.controllerinterface.system.WorkspaceController;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Workspace;

public final class CreateModuleExcludePatternCommand extends SoftwareSystemTransactionalCommand
{
    public static final CommandId COMMAND_ID = CoreCommandId.CREATE_WORKSPACE_EXCLUDE_PATTERN;

    /**
     * Requires a loaded software system with exactly one existing Workspace child; the validator
     * is built from that workspace's filter.
     */
    public static ITextValidator getPatternValidator(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'controller' of method 'getPatternValidator' must not be null";
        assert controller.hasSoftwareSystem() : "No software system";
        return controller.getSoftwareSystem().getExtension(WorkspaceController.class)
                .getPatternValidator(controller.getSoftwareSystem().getUniqueExistingChild(Workspace.class).getFilter());
    }

    /**
     * Carries the user's input from provideData to execute; both fields stay null until their
     * setters run, and the setters reject null.
     */
    public static final class ExcludePatternData implements CommandData
    {
        private String pattern;
        private Filter filter;

        public void setPattern(String pattern)
        {
            assert pattern != null : "Parameter 'pattern' of method 'setPattern' must not be null";
            this.pattern = pattern;
        }

        String getPattern()
        {
            return pattern;
        }

        public void setFilter(Filter filter)
        {
            assert filter != null : "Parameter 'filter' of method 'setFilter' must not be null";
            this.filter = filter;
        }

        Filter getFilter()
        {
            return filter;
        }
    }

    public interface ExcludePatternInteraction extends NavigationStateProvider
    {
        /**
         * Returning false cancels the command, so nothing is changed and no result is shown.
         */
        boolean provideData(ExcludePatternData data);

        void showResult(OperationResult result);
    }

    private final ExcludePatternInteraction interaction;

    public CreateModuleExcludePatternCommand(ExcludePatternInteraction interaction, ISoftwareSystemProvider controller)
    {
        super(interaction, controller);
        assert interaction != null : "Parameter 'interaction' of method 'CreateModuleExcludePatternCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public final CommandId getId()
    {
        return COMMAND_ID;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        final ExcludePatternData data = new ExcludePatternData();
        if (!interaction.provideData(data))
        {
            return;
        }
        // The extension is looked up when the command executes, so it belongs to whichever system
        // the provider holds at that moment.
        final WorkspaceController workspaceExtension = getSystemProvider().getSoftwareSystem().getExtension(WorkspaceController.class);
        final OperationResult result = workspaceExtension.addFilterPattern(workerContext, PatternType.EXCLUDE, data.getPattern(), data.getFilter());
        // The result is shown whether the pattern was added or not.
        interaction.showResult(result);
    }
}
