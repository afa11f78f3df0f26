/*
 * Adds two switches to the filter set, one to fail on an empty workspace and one to fail on
 * issues. Both start as true until a setter clears them.
 */
package com.landavex.sonargraph.build.api;

public class FailSet extends AbstractFailSet<IssueFilter>
{
    private boolean m_failOnEmptyWorkspace = true;
    private boolean m_failOnIssues = true;

    public void setFailOnEmptyWorkspace(final boolean failOnEmptyWorkspace)
    {
        m_failOnEmptyWorkspace = failOnEmptyWorkspace;
    }

    public boolean isFailOnEmptyWorkspace()
    {
        return m_failOnEmptyWorkspace;
    }

    public void setFailOnIssues(final boolean failOnIssues)
    {
        m_failOnIssues = failOnIssues;
    }

    public boolean isFailOnIssues()
    {
        return m_failOnIssues;
    }
}
