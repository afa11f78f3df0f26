/*
 * Reads a plugin's 'enabled' flag from a configuration value or dictionary, treating anything
 * unusable as disabled.
 */
package com.landavex.sonargraph.plugin.manager;

import java.util.Dictionary;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for common handling of the 'enabled' attribute of a plugin.
 */
public final class PluginStateAttributeDefinition
{
    public static final String ENABLED_ATTRIBUTE_ID = "enabled";

    private final static Logger LOGGER = LoggerFactory
            .getLogger(PluginStateAttributeDefinition.class);

    private PluginStateAttributeDefinition()
    {
    }

    /**
     * Only a Boolean is accepted; null or a String such as "true" logs a warning and returns
     * false.
     */
    public final static boolean getEnabledValue(final Object enabledValue)
    {
        if (enabledValue == null || !(enabledValue instanceof Boolean))
        {
            LOGGER.warn("Unexpected 'enabled' value: " + enabledValue);
        }
        if (enabledValue != null && (enabledValue instanceof Boolean))
        {
            return (boolean) enabledValue;
        }
        return false;
    }

    public final static boolean getEnabledValue(final Dictionary<String, Object> properties)
    {
        assert properties != null : "Parameter 'properties' of method 'getEnabledValue' must not be null";

        // A missing key gives null, which the overload above turns into false with a warning.
        final Object enabledValue = properties.get(ENABLED_ATTRIBUTE_ID);
        return getEnabledValue(enabledValue);
    }
}
