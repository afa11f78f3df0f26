/*
 * Tree node grouping the findings of one script issue type, identified by its issue id.
 */
package com.landavex.sonargraph.core.model.script;

public final class ScriptIssueTreeNode extends ScriptTreeNode
{
    private final ScriptIssueId m_issueId;

    public ScriptIssueTreeNode(ScriptIssueId issueId)
    {
        assert issueId != null : "Parameter 'issueId' of method 'ScriptIssueTreeNode' must not be null";
        m_issueId = issueId;
    }

    @Override
    public String getImageResourceName()
    {
        return "Issue";
    }

    @Override
    public String getName()
    {
        // The child count is read on each call; an issue id with three children shows its name
        // followed by " [3]".
        return m_issueId.getPresentationName() + " [" + getNumberOfChildren() + "]";
    }

    public ScriptIssueId getIssueId()
    {
        return m_issueId;
    }
}
