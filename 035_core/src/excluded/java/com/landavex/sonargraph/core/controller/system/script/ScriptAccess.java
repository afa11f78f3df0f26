/*
 * Wraps a Groovy script model and exposes only its name, read from the wrapped script on each
 * call.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.script.IGroovyScript;

public final class ScriptAccess
{
    private final IGroovyScript m_script;

    public ScriptAccess(IGroovyScript script)
    {
        // Checked only when assertions are enabled.
        assert script != null : "Parameter 'script' of method 'ScriptAccess' must not be null";
        this.m_script = script;
    }

    public String getName()
    {
        return this.m_script.getName();
    }
}
