/*
 * Holds a task parameter together with a value that the parameter accepted, and produces
 * command-line text by handing the stored value back to that parameter.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.msbuild;

public final class ClParameterValue
{
    private final ClTaskParameter m_parameter;
    private final String m_value;

    public ClParameterValue(ClTaskParameter parameter, String value)
    {
        assert parameter != null : "Parameter 'parameter' of method 'ClParameterValue' must not be null";
        assert value != null : "Parameter 'value' of method 'ClParameterValue' must not be null";

        m_parameter = parameter;
        // The check runs before the value is stored, so a choice unknown to a fixed-choice
        // parameter is rejected here with an exception instead of reaching toCommandLine.
        if (!m_parameter.isValidValue(value))
        {
            throw new IllegalArgumentException("Invalid value '" + value + "' for parameter '" + parameter.getName());
        }
        m_value = value;
    }

    public String getValue()
    {
        return m_value;
    }

    public String toCommandLine()
    {
        return m_parameter.toCommandLine(m_value);
    }
}
