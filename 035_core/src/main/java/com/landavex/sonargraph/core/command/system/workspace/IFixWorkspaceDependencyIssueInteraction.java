/*
 * Contract between the fix-workspace-dependency commands and the side that implements the
 * interaction. collect fills an InteractionData with issues of type T and returns whether the
 * command should go on, and process receives the OperationResult of the fix.
 */
package com.landavex.sonargraph.core.command.system.workspace;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.List;

public interface IFixWorkspaceDependencyIssueInteraction<T extends Issue> extends ICommandInteraction
{
    public final class InteractionData<T extends Issue> implements ICommandInteractionData
    {
        /**
         * Stays null until setIssues is called, and getIssues returns this stored list itself, not
         * a copy.
         */
        private List<T> m_issue;

        public void setIssues(List<T> issue)
        {
            assert issue != null : "Parameter 'issue' of method 'setIssue' must not be null";
            m_issue = issue;
        }

        public List<T> getIssues()
        {
            return m_issue;
        }
    }

    boolean collect(InteractionData<T> data);

    void process(OperationResult result);
}
