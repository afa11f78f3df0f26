package com.landavex.sonargraph.core.model.script;

/**
 * Discards all script output; used when a script has no output target.
 */
public final class NullScriptOutputStream extends ScriptOutputStream
{
    public NullScriptOutputStream()
    {
        super();
    }

    @Override
    public void println(final Object object)
    {
        // Output is discarded.
    }

    @Override
    public void write(final int b)
    {
        // Output is discarded.
    }
}
