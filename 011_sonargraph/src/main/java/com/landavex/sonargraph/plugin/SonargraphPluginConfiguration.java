/*
 * Stores a plugin's attributes by name in registration order, together with each attribute's
 * current value. The constructor always registers a built-in "enabled" attribute set to false.
 * addAttribute seeds each new attribute with its default and binds the attribute back to this
 * configuration, which lets the attribute's getValue read from here. Callers read values through
 * getValues, which returns a copy, and write them back through updateValues.
 */
package com.landavex.sonargraph.plugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Configuration of a {@link SonargraphPlugin}
 */
public final class SonargraphPluginConfiguration implements ISonargraphPluginConfiguration
{
    public static final String BASIC_GROUP = "Basic";

    private final Map<String, SonargraphPluginAttribute> m_attributes = new LinkedHashMap<>();
    /**
     * The shown attribute classes do not override equals or hashCode, so values are looked up by
     * attribute instance, not by name.
     */
    private final Map<SonargraphPluginAttribute, Object> m_values = new HashMap<>();
    private final SonargraphBooleanPluginAttribute m_enabledAttribute = new SonargraphBooleanPluginAttribute("enabled", "Enabled",
            "Plugin status", BASIC_GROUP, false);

    /**
     * Reads the enabled flag from a map the caller supplies, so a value map that has not yet been
     * applied can be checked. The assertion fails if that map has no entry for the enabled
     * attribute.
     */
    public static boolean isEnabled(SonargraphPluginConfiguration configuration, Map<SonargraphPluginAttribute, Object> values)
    {
        assert values != null : "Parameter 'values' of method 'isEnabled' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'isEnabled' must not be null";
        final Object value = values.get(configuration.getEnabledAttribute());
        assert value != null && value instanceof Boolean : "Unexpected class in method 'isEnabled': " + value;
        return (Boolean) value;
    }

    public SonargraphPluginConfiguration()
    {
        m_attributes.put(m_enabledAttribute.getName(), m_enabledAttribute);
        // The value is seeded directly, and it matches the attribute's default of false.
        m_values.put(m_enabledAttribute, Boolean.FALSE);
        // Binding is needed before anyone calls getEnabledAttribute().getValue().
        m_enabledAttribute.setConfiguration(this);
    }

    public SonargraphBooleanPluginAttribute getEnabledAttribute()
    {
        return m_enabledAttribute;
    }

    public boolean isEnabled()
    {
        return isEnabled(this, m_values);
    }

    /**
     * The attribute's name must be unique within this configuration. The value is seeded with the
     * default so that the attribute's getValue never finds null.
     */
    void addAttribute(SonargraphPluginAttribute attributeDefinition)
    {
        assert attributeDefinition != null : "Parameter 'definition' of method 'addAttribute' must not be null";
        final SonargraphPluginAttribute previous = m_attributes.put(attributeDefinition.getName(), attributeDefinition);
        assert previous == null : "Definition already present: " + attributeDefinition;
        m_values.put(attributeDefinition, attributeDefinition.getDefaultValue());
        attributeDefinition.setConfiguration(this);
    }

    public Map<String, SonargraphPluginAttribute> getAttributes()
    {
        return Collections.unmodifiableMap(m_attributes);
    }

    public SonargraphPluginAttribute getAttribute(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getAttribute' must not be empty";
        // Returns null for a name that is not registered.
        return m_attributes.get(name);
    }

    public Map<SonargraphPluginAttribute, Object> getValues()
    {
        // Changes to the returned copy have no effect until they are passed to updateValues.
        return new HashMap<>(m_values);
    }

    public Map<SonargraphPluginAttribute, Object> getDefaultValues()
    {
        // The defaults are built fresh from each attribute's getDefaultValue, so the result
        // includes enabled=false.
        final Map<SonargraphPluginAttribute, Object> values = new HashMap<>(m_attributes.size());
        for (final SonargraphPluginAttribute next : m_attributes.values())
        {
            values.put(next, next.getDefaultValue());
        }
        return values;
    }

    @Override
    public Object getValue(ISonargraphPluginAttribute attribute)
    {
        assert attribute != null : "Parameter 'attribute' of method 'getValue' must not be null";
        final Object value = m_values.get(attribute);
        // The value is null only when the attribute was never registered with this configuration.
        assert value != null : "Parameter 'value' of method 'getValue' must not be null";
        return value;
    }

    /**
     * Each key should already be registered. Value types are not checked here, so a wrong type
     * shows up later in the attribute's getValue assertion. For example, passing {enabled=true}
     * makes isEnabled() return true.
     */
    public void updateValues(Map<SonargraphPluginAttribute, Object> values)
    {
        assert values != null : "Parameter 'values' of method 'updateValues' must not be null";
        for (final Map.Entry<SonargraphPluginAttribute, Object> next : values.entrySet())
        {
            final Object nextReplacedValue = m_values.put(next.getKey(), next.getValue());
            // The put runs before this check, so an unregistered key is stored before the
            // assertion reports it.
            assert nextReplacedValue != null : "'nextReplacedValue' of method 'updateValues' must not be null";
        }
    }
}
