/*
 * Names Spring Boot property keys used by the plugin and substitutes ${name} placeholders in a
 * string with values from a flat configuration map. resolveProperties first scans the input to
 * collect placeholder names, then replaces each one whose key is present in the map, leaving
 * unknown placeholders as they are.
 */
package com.landavex.sonargraph.plugin.spring.microservices.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpringBootConfigurationProperties
{
    public static final String CONFIG_SERVER_SEARCH_LOCATIONS = "spring.cloud.config.server.native.search-locations";
    public static final String APPLICATION_CONFIG_FILE_NAME = "application";
    public static final String SPRING_APPLICATION_NAME = "spring.application.name";

    public static String resolveProperties(String input, Map<String, Object> configuration)
    {
        assert input != null : "Parameter 'input' of method 'resolveProperties' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'resolveProperties' must not be null";

        // With no values to substitute, the input is returned unchanged and the scan is skipped.
        if (configuration.isEmpty())
        {
            return input;
        }

        final List<String> properties = new ArrayList<>();
        final StringBuilder currentProp = new StringBuilder();
        boolean dollarDetected = false;
        boolean startDetected = false;

        for (char c : input.toCharArray())
        {
            if (c == '$')
            {
                dollarDetected = true;
            }
            else if (dollarDetected && c == '{')
            {
                startDetected = true;
            }
            else if (c == '}')
            {
                if (startDetected)
                {
                    properties.add(currentProp.toString());
                    currentProp.delete(0, currentProp.length());
                    dollarDetected = false;
                    startDetected = false;
                }
            }
            else if (startDetected)
            {
                currentProp.append(c);
            }
        }

        String result = input;
        for (String next : properties)
        {
            final Object propertyValue = configuration.get(next);
            if (propertyValue != null)
            {
                result = result.replaceFirst(Pattern.quote("${" + next + "}"), Matcher.quoteReplacement(propertyValue.toString()));
            }
        }

        return result;
    }
}
