/*
 * Provides the shared base for commands that act on a set of issues. It supplies a data object
 * holding the issues and a comment, an interaction that can display a list of issues, and an
 * enabled check. Subclasses create their own data subclass, let the interaction fill it, and read
 * it back through the package-private getters. The command is enabled only when the base check
 * succeeds and the current model of the software system is modifiable.
 */
package com.landavex.sonargraph.core.command.system.resolution;

import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.List;

public abstract class IssueResolutionCommand<T extends IssueResolutionCommand.IssueResolutionInteraction> extends SoftwareSystemBasedCommand<T>
{
    /**
     * Issues has no default and must be set to a non-empty list before getIssues is called. The
     * comment defaults to an empty string, so leaving it unset still gives a non-null value.
     */
    public static abstract class IssueResolutionData implements CommandData
    {
        private List<Issue> issues;
        private String comment = "";

        /**
         * With a package-private constructor, subclasses can only exist in this package.
         */
        IssueResolutionData()
        {
        }

        public final void setIssues(List<Issue> issues)
        {
            assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'setIssues' must not be empty";
            this.issues = issues;
        }

        final List<Issue> getIssues()
        {
            assert issues != null && !issues.isEmpty() : "'m_issues' of method 'getIssues' must not be empty";
            return issues;
        }

        public final void setComment(String comment)
        {
            assert comment != null : "'comment' of method 'setComment' must not be null";
            this.comment = comment;
        }

        final String getComment()
        {
            assert comment != null : "'m_comment' of method 'getComment' must not be null";
            return comment;
        }
    }

    public interface IssueResolutionInteraction extends CommandInteraction
    {
        /**
         * Subclasses call this with the outcome list of the issue operation before the result is
         * shown.
         */
        void showIssues(List<Issue> issues);
    }

    protected IssueResolutionCommand(ISoftwareSystemProvider provider, T interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final Result isEnabled()
    {
        // The modifiable check runs only when the base check passed, and it adds its message to
        // the same result object that is returned.
        final Result enabled = super.isEnabled();
        if (enabled.isSuccess() && !getProvider().getSoftwareSystem().getCurrentModel().isModifiable())
        {
            enabled.addErrorMessage("Virtual model not modifiable");
        }

        return enabled;
    }
}
