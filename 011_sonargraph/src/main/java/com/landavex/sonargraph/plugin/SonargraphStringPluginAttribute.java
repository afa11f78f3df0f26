/*
 * Models a string-valued plugin attribute with a default value and, optionally, a fixed set of
 * choices that map display labels to stored values. The short constructor leaves the choice map
 * empty. The long constructor builds the map from two parallel lists after asserting that they
 * match in size, hold no duplicates and contain the default. getValue reads the current value from
 * the configuration returned by getConfiguration.
 */
package com.landavex.sonargraph.plugin;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SonargraphStringPluginAttribute extends SonargraphPluginAttribute
{
    /**
     * Label-to-value choices, kept in the caller's order; empty means free text with no fixed
     * choices.
     */
    private final Map<String, String> m_optionLabelToValue;
    private final String m_defaultValue;

    public SonargraphStringPluginAttribute(final String name, final String presentationName, final String description, final String group,
            final String defaultValue)
    {
        super(name, presentationName, description, group);

        assert defaultValue != null : "Parameter 'defaultValue' of method 'SonargraphStringAttribute' must not be null";

        m_defaultValue = defaultValue;

        m_optionLabelToValue = Collections.emptyMap();
    }

    public SonargraphStringPluginAttribute(final String name, final String presentationName, final String description, final String group,
            final String defaultValue, final List<String> optionLabels, final List<String> optionValues)
    {
        super(name, presentationName, description, group);

        assert defaultValue != null : "Parameter 'defaultValue' of method 'SonargraphStringPluginAttribute' must not be null";
        assert optionLabels != null && !optionLabels.isEmpty() : "Parameter 'optionLabels' of method 'SonargraphStringPluginAttribute' must not be empty";
        assert optionValues != null && !optionValues.isEmpty() : "Parameter 'optionValues' of method 'SonargraphStringPluginAttribute' must not be empty";
        assert optionLabels.size() == optionValues.size() : "Different sizes";
        assert optionValues.contains(defaultValue) : "Default value not found";
        // A set drops repeats, so labels ["a","a"] give a set of size 1 against a list of size 2,
        // and the assert fails.
        assert new HashSet<>(optionLabels).size() == optionLabels.size() : "Duplicate option label";
        assert new HashSet<>(optionValues).size() == optionValues.size() : "Duplicate option value";

        m_defaultValue = defaultValue;

        m_optionLabelToValue = new LinkedHashMap<>(optionLabels.size());
        for (int i = 0; i < optionLabels.size(); i++)
        {
            // Label i is paired with value i, which is why both lists must have the same size.
            m_optionLabelToValue.put(optionLabels.get(i), optionValues.get(i));
        }
    }

    @Override
    public String getDefaultValue()
    {
        return m_defaultValue;
    }

    @Override
    public String getValue()
    {
        final Object value = getConfiguration().getValue(this);
        // Asserts only run when enabled. Otherwise a non-String value fails at the cast below, and
        // a null is returned as it is.
        assert value != null && value instanceof String : "Unexpected class in method 'getValue': " + value;

        return (String) value;
    }

    @Override
    public Map<String, Object> getOptionLabelToValue()
    {
        // A read-only view typed with Object values to fit the inherited signature.
        return Collections.<String, Object> unmodifiableMap(m_optionLabelToValue);
    }
}
