/*
 * Abstract output stream for scripts that adds an object-printing println for subclasses to
 * implement.
 */
package com.landavex.sonargraph.core.model.script;

import java.io.OutputStream;

public abstract class ScriptOutputStream extends OutputStream
{
    protected ScriptOutputStream()
    {
        super();
    }

    public abstract void println(Object object);
}
