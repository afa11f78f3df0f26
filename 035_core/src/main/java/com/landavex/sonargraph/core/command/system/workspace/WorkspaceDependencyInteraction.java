/*
 * Generic callback contract used by both workspace dependency fix commands. provideData fills a
 * WorkspaceDependencyData with issues of type T, or returns false to cancel, and showResult
 * reports the outcome.
 */
package com.landavex.sonargraph.core.command.system.workspace;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.model.element.Issue;

import java.util.List;

public interface WorkspaceDependencyInteraction<T extends Issue> extends NavigationStateProvider
{
    boolean provideData(WorkspaceDependencyData<T> data);

    void showResult(OperationResult result);

    final class WorkspaceDependencyData<T extends Issue> implements ICommandInteractionData
    {
        /**
         * Null until setIssues is called; getIssues then returns null.
         */
        private List<T> issues;

        public void setIssues(List<T> issues)
        {
            assert issues != null : "Parameter 'issue' of method 'setIssue' must not be null";
            // Stored without copying, so later changes the caller makes to the list show through
            // getIssues.
            this.issues = issues;
        }

        public List<T> getIssues()
        {
            return issues;
        }
    }
}
