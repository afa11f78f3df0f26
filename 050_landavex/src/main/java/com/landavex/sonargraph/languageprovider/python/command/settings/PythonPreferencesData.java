/*
 * Mutable holder for the interpreter path and force flag that a preferences edit produces; setters
 * are public, while getters are package-private.
 */
package com.landavex.sonargraph.languageprovider.python.command.settings;

public final class PythonPreferencesData
{
    private String interpreterPath;
    private boolean force;

    String getInterpreterPath()
    {
        return interpreterPath;
    }

    public void setInterpreterPath(String interpreterPath)
    {
        this.interpreterPath = interpreterPath;
    }

    public void setForce(boolean force)
    {
        this.force = force;
    }

    boolean isForce()
    {
        return force;
    }
}
