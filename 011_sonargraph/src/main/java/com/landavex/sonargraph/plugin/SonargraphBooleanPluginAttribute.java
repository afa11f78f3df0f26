/*
 * Boolean plugin attribute with a fixed default, whose current value is read from the
 * configuration it was bound to through setConfiguration. Calling getValue before that binding
 * trips the assertion in getConfiguration.
 */
package com.landavex.sonargraph.plugin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A boolean attribute to be used in a plugin
 */
public final class SonargraphBooleanPluginAttribute extends SonargraphPluginAttribute
{
    /**
     * Insertion order keeps the label "true" before "false" when the options are listed.
     */
    private final Map<String, Object> m_optionLabelToValue = new LinkedHashMap<>(2);
    private final boolean m_defaultValue;

    public SonargraphBooleanPluginAttribute(String name, String presentationName, String description, String group, boolean defaultValue)
    {
        super(name, presentationName, description, group);
        m_defaultValue = defaultValue;
        m_optionLabelToValue.put(Boolean.TRUE.toString(), Boolean.TRUE);
        m_optionLabelToValue.put(Boolean.FALSE.toString(), Boolean.FALSE);
    }

    @Override
    public Boolean getDefaultValue()
    {
        return m_defaultValue;
    }

    @Override
    public Boolean getValue()
    {
        final Object value = getConfiguration().getValue(this);
        // This check runs only with assertions enabled. Without it, a wrong type fails at the
        // cast, while a missing value comes back as null.
        assert value != null && value instanceof Boolean : "Unexpected class in method 'getValue': " + value;

        return (Boolean) value;
    }

    @Override
    public Map<String, Object> getOptionLabelToValue()
    {
        // Callers get a read-only view, so they cannot add or remove options.
        return Collections.unmodifiableMap(m_optionLabelToValue);
    }
}
