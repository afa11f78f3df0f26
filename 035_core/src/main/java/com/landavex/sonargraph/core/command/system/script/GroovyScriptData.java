/*
 * Holds the Groovy script picked during an interaction, so that a command can read it after
 * collect returns. The getter asserts that the script was set.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.model.script.GroovyScript;

public class GroovyScriptData implements ICommandInteractionData
{
    private GroovyScript m_script;

    /**
     * The constructor is package-private, so only code in this package, including subclasses here,
     * creates instances.
     */
    GroovyScriptData()
    {
        // Intentional
    }

    public final GroovyScript getScript()
    {
        assert m_script != null : "'m_script' of method 'getScript' must not be null";
        return m_script;
    }

    public final void setScript(GroovyScript script)
    {
        assert script != null : "Parameter 'script' of method 'setScript' must not be null";
        m_script = script;
    }
}
