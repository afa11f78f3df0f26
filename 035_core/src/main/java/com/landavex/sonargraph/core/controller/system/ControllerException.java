/*
 * Checked exception that carries only a message; callers must catch or declare it.
 */
package com.landavex.sonargraph.core.controller.system;

public class ControllerException extends Exception
{
    private static final long serialVersionUID = -6341203033181444461L;

    public ControllerException(String message)
    {
        super(message);
    }
}
