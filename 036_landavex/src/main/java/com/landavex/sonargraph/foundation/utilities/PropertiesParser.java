/*
 * Turns text made of key=value lines into a map that keeps the order in which each key first
 * appears. Each non-blank line is split on '=' and both sides are trimmed.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PropertiesParser
{
    public static Map<String, String> parse(final String content)
    {
        assert content != null : "Parameter 'content' of method 'parse' must not be null";

        // A key that repeats keeps its first position in the map but takes the value from its last
        // line.
        final Map<String, String> properties = new LinkedHashMap<>();

        final String[] splittedProperties = content.split("\n");
        for (final String currentProperty : splittedProperties)
        {
            if (!currentProperty.trim().isEmpty())
            {
                // Line "a=" gives ["a"], because split drops trailing empty strings, so its value
                // is "". Line "a=b=c" gives three parts and is skipped.
                final String[] keyValuePair = currentProperty.split("=");
                final String key = keyValuePair[0].trim();
                String value = null;
                if (keyValuePair.length == 2)
                {
                    value = keyValuePair[1];
                }
                else if (keyValuePair.length == 1)
                {
                    value = "";
                }
                else
                {
                    continue;
                }

                assert value != null : "Failed to process line: '" + currentProperty + "' as property";
                value = value.trim();
                properties.put(key, value);
            }
        }

        return properties;
    }

}
