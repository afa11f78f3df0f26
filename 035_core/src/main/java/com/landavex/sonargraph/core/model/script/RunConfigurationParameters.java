/*
 * Holds the named parameter values of a run configuration in insertion order, with a copy
 * constructor, a read-only view and set, remove and get operations. Equality and hash code depend
 * only on the map contents. The static getParameterInfo renders defaults merged with current
 * values as text for display. getMissingParameters lists the names another instance has that this
 * one lacks.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class RunConfigurationParameters
{
    /**
     * Insertion order shows through getParameters, but equals and hashCode ignore order, since Map
     * equality does.
     */
    private final Map<String, Object> m_parameterValues = new LinkedHashMap<>();

    public static String getParameterInfo(String defaultRunConfigurationName, Map<String, Object> defaultParameters,
            Map<String, Object> currentParameters)
    {
        assert defaultRunConfigurationName != null && defaultRunConfigurationName.length() > 0 : "Parameter 'defaultRunConfigurationName' of method 'getParameterInfo' must not be empty";
        assert defaultParameters != null : "Parameter 'defaultParameters' of method 'getParameterInfo' must not be null";
        assert currentParameters != null : "Parameter 'currentParameters' of method 'getParameters' must not be null";

        for (String nextNameFromCurrent : currentParameters.keySet())
        {
            // Every current name must also exist in the defaults, so current values only override
            // and never add names.
            assert defaultParameters.containsKey(nextNameFromCurrent) : "Parameter not found in defaults: " + nextNameFromCurrent;
        }

        // Copying the defaults first and then putting the current values keeps the defaults' key
        // order, while overridden keys take the current values.
        final Map<String, Object> parameters = new LinkedHashMap<>(defaultParameters);
        parameters.putAll(currentParameters);
        if (parameters.isEmpty())
        {
            return "No parameters";
        }

        final StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> next : parameters.entrySet())
        {
            final String nextName = next.getKey();
            final Object nextValue = next.getValue();

            sb.append(nextName);
            sb.append(" [");
            // Values must be non-null, because getClass is called on each one.
            sb.append(nextValue.getClass().getSimpleName());
            sb.append("] : '");
            sb.append(nextValue);
            sb.append("'");

            // For example, defaults {a=1, b=true}, current {b=false} and name "Default" give "a
            // [Integer] : '1' (from Default)" and "b [Boolean] : 'false'" on separate lines.
            if (!currentParameters.containsKey(nextName))
            {
                sb.append(" (from ");
                sb.append(defaultRunConfigurationName);
                sb.append(")");
            }
            sb.append(StringUtility.LINE_SEPARATOR);
        }
        if (sb.length() > 0)
        {
            // Drops the separator appended after the last entry, so the text has no trailing line
            // break.
            sb.delete(sb.length() - StringUtility.LINE_SEPARATOR.length(), sb.length());
        }
        sb.trimToSize();
        return sb.toString();
    }

    public RunConfigurationParameters()
    {
    }

    public RunConfigurationParameters(RunConfigurationParameters toBeCopied)
    {
        assert toBeCopied != null : "Parameter 'toBeCopied' of method 'RunConfigurationData' must not be null";
        // Copies the entries through the read-only view; the value objects themselves are shared
        // with the source, not cloned.
        m_parameterValues.putAll(toBeCopied.getParameters());
    }

    public Map<String, Object> getParameters()
    {
        // The view follows later changes to this instance, but callers cannot change the map
        // through it.
        return Collections.unmodifiableMap(m_parameterValues);
    }

    public void setParameterValue(String name, Object value)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setParameterValue' must not be empty";
        // A null value is stored; getParameterValue then returns null for it just as it does for
        // an absent name.
        m_parameterValues.put(name, value);
    }

    public void removeParameterValue(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'removeParameterValue' must not be empty";
        m_parameterValues.remove(name);
    }

    public Object getParameterValue(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getParameterValue' must not be empty";
        return m_parameterValues.get(name);
    }

    public Set<String> getMissingParameters(RunConfigurationParameters other)
    {
        assert other != null : "Parameter 'parameters' of method 'getObsoleteParameterNames' must not be null";
        // The same instance can miss nothing, so this returns the immutable empty set instead of a
        // new one.
        if (this == other)
        {
            return Collections.emptySet();
        }

        final Set<String> missingParameters = new HashSet<>(other.m_parameterValues.keySet());
        // For example, this holding {a, b} and other holding {b, c} gives {c}; the result is a new
        // HashSet the caller may change.
        missingParameters.removeIf(n -> m_parameterValues.containsKey(n));
        return missingParameters;
    }

    @Override
    public int hashCode()
    {
        return m_parameterValues.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final RunConfigurationParameters other = (RunConfigurationParameters) obj;
        return m_parameterValues.equals(other.m_parameterValues);
    }
}
