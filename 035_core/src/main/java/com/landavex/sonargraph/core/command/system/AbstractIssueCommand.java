/*
 * Base for commands that create issues. It supplies the callback for the outcome and a data holder
 * for the issue's assignee, priority and description, and it forces every such command to run
 * modally.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class AbstractIssueCommand<T extends AbstractIssueCommand.IssueInteraction> extends SoftwareSystemBasedCommand<T>
{
    /**
     * Extends NavigationStateProvider, so an interaction also provides navigation state besides
     * receiving the result.
     */
    static public interface IssueInteraction extends NavigationStateProvider
    {
        void handleResult(final OperationResult isSuccess);
    }

    static public class IssueData implements ICommandInteractionData
    {
        /**
         * Defaults used when the interaction sets nothing are empty strings rather than null and
         * MEDIUM priority. The setters accept any value without checks, so null can still be
         * stored.
         */
        private String assignee = "";
        private Priority priority = Priority.MEDIUM;
        private String description = "";

        public String getAssignee()
        {
            return assignee;
        }

        public void setAssignee(final String assignee)
        {
            this.assignee = assignee;
        }

        public Priority getPriority()
        {
            return priority;
        }

        public void setPriority(final Priority priority)
        {
            this.priority = priority;
        }

        public String getDescription()
        {
            return description;
        }

        public void setDescription(final String description)
        {
            this.description = description;
        }
    }

    public AbstractIssueCommand(final ISoftwareSystemProvider provider, final T interaction)
    {
        super(provider, interaction);
    }

    /**
     * Final, so no subclass can change the mode; each issue command runs as a MODAL activity.
     */
    @Override
    public final ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }
}
