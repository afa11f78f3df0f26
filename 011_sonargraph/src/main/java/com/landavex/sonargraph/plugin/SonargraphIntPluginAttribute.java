/*
 * Integer plugin attribute that takes either any value or one value from a fixed list of labelled
 * choices, depending on the constructor used. The current value is read from the bound
 * configuration. The option map is built once at construction and exposed read-only.
 */
package com.landavex.sonargraph.plugin;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An integer attribute to be used in a {@link SonargraphPlugin}
 */
public final class SonargraphIntPluginAttribute extends SonargraphPluginAttribute
{
    private final Map<String, Integer> m_optionLabelToValue;
    private final int m_defaultValue;

    public SonargraphIntPluginAttribute(String name, String presentationName, String description, String group, int defaultValue)
    {
        super(name, presentationName, description, group);
        m_defaultValue = defaultValue;
        // An empty map marks the attribute as free-form, with no labelled choices.
        m_optionLabelToValue = Collections.emptyMap();
    }

    public SonargraphIntPluginAttribute(String name, String presentationName, String description, String group, int defaultValue,
            List<String> optionLabels, List<Integer> optionValues)
    {
        super(name, presentationName, description, group);
        // The preconditions make the labels and values match one to one: same size, no duplicate
        // on either side, and the default among the values. For example, default 5 with values [1,
        // 5] passes, while default 3 fails.
        assert optionLabels != null && !optionLabels.isEmpty() : "Parameter 'optionLabels' of method 'SonargraphIntPluginAttribute' must not be empty";
        assert optionValues != null && !optionValues.isEmpty() : "Parameter 'optionValues' of method 'SonargraphIntPluginAttribute' must not be empty";
        assert optionLabels.size() == optionValues.size() : "Different sizes";
        assert optionValues.contains(defaultValue) : "Default value not found";
        assert new HashSet<>(optionLabels).size() == optionLabels.size() : "Duplicate option label";
        assert new HashSet<>(optionValues).size() == optionValues.size() : "Duplicate option value";
        m_defaultValue = defaultValue;
        // Labels and values are paired by index. Labels ["Low", "High"] with values [1, 5] give
        // {"Low"=1, "High"=5} in that order.
        m_optionLabelToValue = new LinkedHashMap<>(optionLabels.size());
        for (int i = 0; i < optionLabels.size(); i++)
        {
            m_optionLabelToValue.put(optionLabels.get(i), optionValues.get(i));
        }
    }

    @Override
    public Integer getDefaultValue()
    {
        return m_defaultValue;
    }

    @Override
    public Integer getValue()
    {
        final Object value = getConfiguration().getValue(this);
        // This check runs only with assertions enabled, so a non-Integer value otherwise fails at
        // the cast.
        assert value != null && value instanceof Integer : "Unexpected class in method 'getValue': " + value;

        return (Integer) value;
    }

    @Override
    public Map<String, Object> getOptionLabelToValue()
    {
        // unmodifiableMap accepts a map whose value type is a subtype, so the Integer map can be
        // returned as a read-only Map<String, Object>.
        return Collections.unmodifiableMap(m_optionLabelToValue);
    }
}
