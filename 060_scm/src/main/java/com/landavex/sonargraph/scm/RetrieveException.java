package com.landavex.sonargraph.scm;

/**
 * An exception indicating that the commits could not be retrieved.
 */
public final class RetrieveException extends Exception
{
    private static final long serialVersionUID = 4979777830920544998L;

    /**
     * Wraps the underlying failure. With this constructor the message is taken from the cause.
     */
    public RetrieveException(Throwable cause)
    {
        super(cause);
    }

    public RetrieveException(String msg)
    {
        super(msg);
    }
}
