/*
 * Marks a compiled Groovy script and adds no state. The script is stored by
 * SingleModifiableFileEvent and returned with its own type by ScriptEvent.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

final public class ScriptCompiledEvent extends ScriptEvent
{
    public ScriptCompiledEvent(ISoftwareSystemProvider controller, GroovyScript script)
    {
        super(controller, script);
    }
}
