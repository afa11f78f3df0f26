/*
 * Base for named-element issues whose provider is always the core provider singleton, a final
 * choice subclasses cannot override.
 */
package com.landavex.sonargraph.core.model.element;

public abstract class CoreIssue extends NamedElementIssue
{
    protected CoreIssue()
    {
    }

    protected CoreIssue(NamedElement affectedElement)
    {
        super(affectedElement);
    }

    @Override
    public final IProviderId getProvider()
    {
        return CoreProviderId.INSTANCE;
    }
}
