/*
 * Shared helpers for the closure delegates that turn named map parameters into fail set filters.
 * Unknown keys are rejected first, missing filter keys are then filled with defaults, and values
 * are read back as strings or floats. The defaults are written into the caller's map, so that map
 * must accept puts. FailSetHandler calls the helpers in exactly this order.
 */
package com.landavex.sonargraph.build.client.gradle;

import com.landavex.sonargraph.build.api.AbstractIssueFilter;
import com.landavex.sonargraph.build.api.ResolutionType;

import java.util.List;
import java.util.Map;

/**
 * Base of the delegates for the fail set closures of the build script; each filter is given as named parameters.
 */
abstract class AbstractFailSetHandler
{
    protected static final String ISSUE_TYPE = "issueType";
    protected static final String SEVERITY = "severity";
    protected static final String RESOLUTION = "resolution";

    protected final void validateParameterNames(final Map<String, Object> parameters, final List<String> supportedNames)
    {
        assert parameters != null : "Parameter 'parameters' of method 'validateParameterNames' must not be null";
        assert supportedNames != null : "Parameter 'supportedNames' of method 'validateParameterNames' must not be null";

        // Stops at the first unsupported key; the message lists all supported names joined by ',
        // '.
        for (final String next : parameters.keySet())
        {
            if (!supportedNames.contains(next))
            {
                throw new IllegalArgumentException("Unsupported parameter '" + next + "'. Supported parameters are: " + String.join(", ", supportedNames));
            }
        }
    }

    protected final void setDefaultParameterValues(final Map<String, Object> parameters)
    {
        assert parameters != null : "Parameter 'parameters' of method 'setDefaultParameterValues' must not be null";

        // putIfAbsent keeps a value that was given, but it also replaces a key that is mapped to
        // null.
        parameters.putIfAbsent(ISSUE_TYPE, AbstractIssueFilter.ANY);
        parameters.putIfAbsent(SEVERITY, AbstractIssueFilter.ANY);
        // The resolution default is the lower-case name of ResolutionType.NONE, not the constant
        // itself.
        parameters.putIfAbsent(RESOLUTION, ResolutionType.NONE.name().toLowerCase());
    }

    protected final String getStringValue(final Map<String, Object> parameters, final String name)
    {
        assert parameters != null : "Parameter 'parameters' of method 'getStringValue' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getStringValue' must not be empty";

        final Object value = parameters.get(name);
        // Any value type is turned into text with toString, so a number 3 becomes '3'; an absent
        // key gives null.
        return value == null ? null : value.toString();
    }

    protected final float getFloatValue(final Object value, final String name)
    {
        assert value != null : "Parameter 'value' of method 'getFloatValue' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getFloatValue' must not be empty";

        // Numbers are converted directly. Any other value is parsed from its trimmed text, so '
        // 2.5 ' gives 2.5f, while 'abc' is rethrown as an IllegalArgumentException naming the
        // parameter.
        if (value instanceof Number)
        {
            return ((Number) value).floatValue();
        }
        try
        {
            return Float.parseFloat(value.toString().trim());
        }
        catch (final NumberFormatException ex)
        {
            throw new IllegalArgumentException("Parameter '" + name + "' must be a number: " + value);
        }
    }
}
