/*
 * Configuration element that collects named values through addValue and returns them either as a
 * read-only map view or through typed getters. The typed getters share one type-checking lookup.
 * The class implements both the analyzer and plugin configuration interfaces, so one class backs
 * either kind.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IAnalyzerConfiguration;
import com.landavex.sonargraph.integration.access.model.IPluginConfiguration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ConfigurationImpl extends ElementImpl implements IAnalyzerConfiguration, IPluginConfiguration
{
    /**
     * The LinkedHashMap keeps insertion order for the exposed map, and adding a name that already
     * exists replaces its value in its original position.
     */
    private final Map<String, Object> m_values = new LinkedHashMap<>();

    public ConfigurationImpl(final String name, final String presentationName)
    {
        super(name, presentationName);
    }

    public void addValue(final String name, final Object value)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addValue' must not be empty";
        assert value != null : "Parameter 'value' of method 'addValue' must not be null";
        m_values.put(name, value);
    }

    @Override
    public Map<String, Object> getConfigurationValues()
    {
        // Returns a read-only view rather than a snapshot, so values added later through addValue
        // show up in it.
        return Collections.unmodifiableMap(m_values);
    }

    private <T> T getValue(final String name, final Class<T> valueClass)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getValue' must not be empty";
        final Object value = m_values.get(name);
        // isInstance is false for null, so both a missing name and a value of another type give
        // null; an Integer 5 requested as a Float gives null, with no numeric conversion.
        return valueClass.isInstance(value) ? valueClass.cast(value) : null;
    }

    @Override
    public String getStringConfigurationValue(final String name)
    {
        return getValue(name, String.class);
    }

    @Override
    public Integer getIntConfigurationValue(final String name)
    {
        return getValue(name, Integer.class);
    }

    @Override
    public Float getFloatConfigurationValue(final String name)
    {
        return getValue(name, Float.class);
    }

    @Override
    public Boolean getBooleanConfigurationValue(final String name)
    {
        return getValue(name, Boolean.class);
    }
}
