/*
 * Float plugin attribute holding a fixed default, whose current value is looked up in the bound
 * configuration. It offers no labelled options, so its value is free-form rather than picked from
 * a list.
 */
package com.landavex.sonargraph.plugin;

import java.util.Collections;
import java.util.Map;

/**
 * A float attribute to be used in a {@link SonargraphPlugin}
 */
public final class SonargraphFloatPluginAttribute extends SonargraphPluginAttribute
{
    private final float m_defaultValue;

    public SonargraphFloatPluginAttribute(String name, String presentationName, String description, String group, float defaultValue)
    {
        super(name, presentationName, description, group);
        m_defaultValue = defaultValue;
    }

    @Override
    public Float getDefaultValue()
    {
        return m_defaultValue;
    }

    @Override
    public Float getValue()
    {
        final Object value = getConfiguration().getValue(this);
        // This check runs only with assertions enabled, so a non-Float value otherwise fails at
        // the cast.
        assert value != null && value instanceof Float : "Unexpected class in method 'getValue': " + value;

        return (Float) value;
    }

    @Override
    public Map<String, Object> getOptionLabelToValue()
    {
        // With no labels, getOptionValue fails its assertion for any label, or returns null when
        // assertions are off.
        return Collections.emptyMap();
    }
}
