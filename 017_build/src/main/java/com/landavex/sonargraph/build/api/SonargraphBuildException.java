/*
 * Checked exception for build failures that carries a message and, through the second constructor,
 * an underlying cause.
 */
package com.landavex.sonargraph.build.api;

public class SonargraphBuildException extends Exception
{
    private static final long serialVersionUID = -6370219243518261348L;

    public SonargraphBuildException(String errorMessage)
    {
        super(errorMessage);
    }

    public SonargraphBuildException(String errorMessage, Throwable cause)
    {
        super(errorMessage, cause);
    }
}
