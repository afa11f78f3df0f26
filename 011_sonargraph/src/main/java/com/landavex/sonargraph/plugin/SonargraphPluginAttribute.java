package com.landavex.sonargraph.plugin;

import java.util.Map;

/**
 * Abstract base class to define an attribute of a plugin {@link SonargraphPlugin}
 */
public abstract class SonargraphPluginAttribute implements ISonargraphPluginAttribute
{
    private final String m_name;
    private final String m_presentationName;
    private final String m_description;
    private final String m_group;
    /**
     * Not final: set when the attribute is added to a configuration, and getValue fails on an
     * attribute never added.
     */
    private ISonargraphPluginConfiguration m_configuration;

    /**
      * @param name of the attribute
      * @param presentationName of the attribute
      * @param description of the attribute to facilitate user interfaces
      * @param group identifier to group several attribute values together, may be null.
      */
    public SonargraphPluginAttribute(String name, String presentationName, String description, String group)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'SonargraphPluginAttribute' must not be empty";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'SonargraphPluginAttribute' must not be empty";
        assert description != null : "Parameter 'description' of method 'SonargraphPluginAttribute' must not be null";
        assert group == null || !group.isEmpty() : "Parameter 'group' of method 'SonargraphPluginAttribute' must be null or not empty";
        m_name = name;
        m_presentationName = presentationName;
        m_description = description;
        m_group = group;
    }

    /**
     * Package-private: the configuration attaches itself when it registers the attribute.
     */
    final void setConfiguration(ISonargraphPluginConfiguration configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'setConfiguration' must not be null";
        m_configuration = configuration;
    }

    protected final ISonargraphPluginConfiguration getConfiguration()
    {
        assert m_configuration != null : "'m_configuration' of method 'getConfiguration' must not be null";
        return m_configuration;
    }

    /**
     * @return the name of the attribute
     */
    public final String getName()
    {
        return m_name;
    }

    /**
     * @return the presentation name
     */
    public String getPresentatioName()
    {
        return m_presentationName;
    }

    /**
     * @return the attribute's description to facilitate user interfaces
     */
    public final String getDescription()
    {
        return m_description;
    }

    /**
     * @return the attribute's group
     */
    public final String getGroup()
    {
        return m_group;
    }

    /**
     * @return the default value
     */
    public abstract Object getDefaultValue();

    /**
     * @return the current value
     */
    public abstract Object getValue();

    /**
     * Significant for attributes of types for which each possible value may be accompanied with a string shown to the user, i.e., {@link Boolean} and {@link Integer}.
     * @return a mapping from all possible user visible values to their internal value representation.
     */
    public abstract Map<String, Object> getOptionLabelToValue();

    /**
     * @return the internal value represented by the label used to show it to the user.
     */
    public final Object getOptionValue(String optionLabel)
    {
        assert optionLabel != null && optionLabel.length() > 0 : "Parameter 'optionLabel' of method 'getOptionValue' must not be empty";
        // Lookup is by exact label; on a boolean attribute "true" yields Boolean.TRUE, and an
        // unknown label trips the assertion below.
        final Object result = getOptionLabelToValue().get(optionLabel);
        assert result != null : "Unknown option label '" + optionLabel + "' in method 'getOptionValue'";
        return result;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append(getClass().getSimpleName());
        builder.append("] name='");
        builder.append(m_name);
        builder.append("', description='");
        builder.append(m_description);
        builder.append("', group=");
        builder.append(m_group == null ? "<none>" : "'" + m_group + "'");
        return builder.toString();
    }
}
