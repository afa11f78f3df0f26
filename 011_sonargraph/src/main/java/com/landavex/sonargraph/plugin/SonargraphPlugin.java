/*
 * Base class for plugins. Subclasses supply identity and descriptive strings, register attribute
 * definitions into a per-instance configuration that also decides isEnabled, and may override the
 * two contributor getters, which return null by default. Equality and hashing depend only on getId
 * and the class name, so getId must return a stable, non-null value.
 */
package com.landavex.sonargraph.plugin;

import java.util.Set;

public abstract class SonargraphPlugin
{
    private final SonargraphPluginConfiguration m_configuration = new SonargraphPluginConfiguration();

    /**
     * Uses Object's identity hash through super, because this class overrides hashCode to depend
     * on getId.
     */
    protected final String getHexReference()
    {
        return Integer.toHexString(super.hashCode());
    }

    public abstract String getId();

    public abstract String getVendor();

    public abstract String getVersion();

    public abstract String getDescription();

    public abstract String getPresentationName();

    protected final void addAttributeDefinition(final SonargraphPluginAttribute definition)
    {
        assert definition != null : "Parameter 'definition' of method 'addAttributeDefinition' must not be null";
        m_configuration.addAttribute(definition);
    }

    public final boolean isEnabled()
    {
        return m_configuration.isEnabled();
    }

    public final SonargraphPluginConfiguration getConfiguration()
    {
        return m_configuration;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public IPluginModelContributor getModelContributor()
    {
        return null;
    }

    public IPluginAnalyzerContributor getAnalyzerContributor()
    {
        return null;
    }

    public abstract String getAvailableForLanguages();

    public abstract Set<String> getSupportedLanguages();

    public abstract void initialize(ISonargraphPluginContributor contributor);

    public abstract void cleared(IPluginContext context);

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + getId().hashCode();
        return result;
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Compares class names rather than Class objects, so plugins of the same named class
        // loaded by different class loaders can still be equal when their ids match.
        if ((obj == null) || !getClass().getName().equals(obj.getClass().getName()))
        {
            return false;
        }
        final SonargraphPlugin other = (SonargraphPlugin)obj;
        return getId().equals(other.getId());
    }
}
