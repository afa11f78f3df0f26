/*
 * Adds no behavior of its own; it only passes both constructors through to IssueWithDescription.
 */
package com.landavex.sonargraph.core.model.element;

public abstract class DynamicIssueWithDescription extends IssueWithDescription
{

    protected DynamicIssueWithDescription()
    {
        super();
    }

    public DynamicIssueWithDescription(NamedElement element, String description)
    {
        super(element, description);
    }

}
