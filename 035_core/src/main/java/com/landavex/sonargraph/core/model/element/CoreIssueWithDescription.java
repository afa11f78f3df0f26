/*
 * Base for issues carrying a description on a named element, with the provider locked to the core
 * provider singleton.
 */
package com.landavex.sonargraph.core.model.element;

public abstract class CoreIssueWithDescription extends IssueWithDescription
{
    protected CoreIssueWithDescription()
    {
    }

    public CoreIssueWithDescription(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public final IProviderId getProvider()
    {
        return CoreProviderId.INSTANCE;
    }
}
