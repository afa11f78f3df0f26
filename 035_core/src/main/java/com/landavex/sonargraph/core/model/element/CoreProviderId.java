/*
 * Singleton identifying the core provider: both names are "Core" and it is not dynamic. The
 * private constructor keeps INSTANCE the only instance.
 */
package com.landavex.sonargraph.core.model.element;

public final class CoreProviderId implements IProviderId
{
    public static final CoreProviderId INSTANCE = new CoreProviderId();

    private CoreProviderId()
    {
    }

    @Override
    public String getStandardName()
    {
        return "Core";
    }

    @Override
    public String getPresentationName()
    {
        return "Core";
    }

    @Override
    public boolean isDynamic()
    {
        return false;
    }
}
