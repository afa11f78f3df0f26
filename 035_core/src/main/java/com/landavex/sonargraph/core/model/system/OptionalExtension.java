package com.landavex.sonargraph.core.model.system;

/**
 * An extension that can be enabled or disabled.
 */
public abstract class OptionalExtension extends Extension
{
    /**
     * Fixed at construction. isEnabled is final, so subclasses cannot change what it reports.
     */
    private final boolean m_enabled;

    protected OptionalExtension(final boolean enabled)
    {
        m_enabled = enabled;
    }

    public final boolean isEnabled()
    {
        return m_enabled;
    }
}
