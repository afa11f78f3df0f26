/*
 * Pairs one task parameter with a string value that parameter accepted. It renders command-line
 * text by handing the value back to the parameter.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.msbuild;

public class ClParameterValue
{
    private final ClTaskParameter m_parameter;
    private final String m_value;

    public ClParameterValue(ClTaskParameter parameter, String value)
    {
        assert parameter != null : "Parameter 'parameter' of method 'ClParameterValue' must not be null";
        assert value != null : "Parameter 'value' of method 'ClParameterValue' must not be null";

        m_parameter = parameter;

        // Validation happens once, here, so every constructed instance holds an accepted value. A
        // rejected value throws IllegalArgumentException, and no object is created.
        if (m_parameter.isValidValue(value))
        {
            m_value = value;
        }
        else
        {
            throw new IllegalArgumentException("Invalid value '" + value + "' for parameter '" + parameter.getName());
        }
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
