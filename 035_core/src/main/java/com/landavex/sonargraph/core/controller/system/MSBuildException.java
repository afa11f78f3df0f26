/*
 * Checked exception whose only content is the message text passed in.
 */
package com.landavex.sonargraph.core.controller.system;

public class MSBuildException extends Exception
{
    private static final long serialVersionUID = -6341203033181444461L;

    public MSBuildException(String exception)
    {
        super(exception);
    }
}
