/*
 * Base type for a named cl task parameter: subclasses decide how a value becomes command-line text
 * and may narrow which values count as valid.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.msbuild;

public abstract class ClTaskParameter
{
    private final String m_name;

    public ClTaskParameter(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'AbstractClParameter' must not be empty";

        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * By default any value passes, including an empty string.
     */
    public boolean isValidValue(String value)
    {
        return true;
    }

    public abstract String toCommandLine(String value);
}
