package com.landavex.sonargraph.scm;

/**
 * An exception indicating that the used configuration is not valid.
 */
public final class ConfigurationException extends Exception
{
    private static final long serialVersionUID = -6062899581468080474L;

    /**
     * Carries only a message, with no cause.
     */
    public ConfigurationException(String message)
    {
        super(message);
    }
}
