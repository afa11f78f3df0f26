/*
 * Exposes a wrapped script through the IScriptAccess interface, answering only its name, which it
 * reads from the script on each call.
 */
package com.landavex.sonargraph.core.api.script.model;

import com.landavex.sonargraph.api.IScriptAccess;
import com.landavex.sonargraph.core.model.script.IGroovyScript;

public final class ScriptAccess implements IScriptAccess
{
    //NO_EXPORT_TO_API
    public ScriptAccess(IGroovyScript script)
    {
        // The null check runs only when assertions are enabled.
        assert script != null : "Parameter 'script' of method 'ScriptAccess' must not be null";
        m_script = script;
    }

    @Override
    public String getName()
    {
        return m_script.getName();
    }

    private final IGroovyScript m_script;
}
