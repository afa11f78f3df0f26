/*
 * Element mapper that also walks issues with a visitor, either over the whole model or over one
 * element, and builds filtered issue lists.
 */
package com.landavex.sonargraph.core.model.element;

public interface IVirtualModel extends IElementMapper
{

    public interface IIssueVisitor
    {
        boolean visit(Issue issue);
    }

    public void accept(IIssueVisitor visitor);

    public <T extends ElementWithIssues> void accept(T element, IIssueVisitor visitor);

    public IssueList getIssueList(IIssueFilter issueFilter);
}
