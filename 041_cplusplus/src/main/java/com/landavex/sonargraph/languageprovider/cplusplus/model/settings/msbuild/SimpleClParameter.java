/*
 * Renders a list-valued parameter by splitting the value on a separator and putting the same flag
 * in front of each item. The flagged items are joined with single spaces. No value checking is
 * done, so any string is accepted.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.msbuild;

/**
 * The simple parameter offers no value checking.
 */
class SimpleClParameter extends ClTaskParameter
{
    /**
     * Semicolon is the MSBuild list separator and is used whenever no separator is supplied.
     */
    private static final String DEFAULT_SEPARATOR = ";";
    private final String m_commandLineOption;
    private final String m_separator;

    public SimpleClParameter(String name, String commandLineFlag)
    {
        this(name, commandLineFlag, null);
    }

    public SimpleClParameter(String name, String commandLineFlag, String separator)
    {
        super(name);

        assert commandLineFlag != null && commandLineFlag.length() > 0 : "Parameter 'commandLineFlag' of method 'SimpleParameter' must not be empty";

        m_commandLineOption = commandLineFlag;
        // A null separator falls back to the default, so the field always holds a separator
        // string.
        if (separator == null)
        {
            m_separator = DEFAULT_SEPARATOR;
        }
        else
        {
            m_separator = separator;
        }
    }

    public String getCommandLineOption()
    {
        return m_commandLineOption;
    }

    @Override
    public String toCommandLine(String value)
    {
        // A null value yields the bare flag with no argument after it.
        if (value == null)
        {
            return m_commandLineOption;
        }
        final StringBuilder commandLine = new StringBuilder();
        if (m_separator == null)
        {
            commandLine.append(m_commandLineOption);
            commandLine.append(value);
        }
        else
        {
            // split treats the separator as a regular expression and drops trailing empty strings.
            // With flag "/D", the value "A;B=1" becomes "/DA /DB=1", "A;" becomes "/DA", and ""
            // becomes "/D".
            final String[] parts = value.split(m_separator);
            for (int i = 0; i < parts.length; i++)
            {
                commandLine.append(m_commandLineOption);
                commandLine.append(parts[i]);
                // A space goes only between items, so the result never ends in a space.
                if (i < parts.length - 1)
                {
                    commandLine.append(" ");
                }
            }
        }
        return commandLine.toString();
    }
}
