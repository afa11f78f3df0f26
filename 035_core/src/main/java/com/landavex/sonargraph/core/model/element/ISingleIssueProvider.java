package com.landavex.sonargraph.core.model.element;

/**
 * Provides access to a single associated issue.
 */
public interface ISingleIssueProvider
{
    /**
     * @return the associated issue
     */
    Issue getAssociatedIssue();
}
