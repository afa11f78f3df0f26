/*
 * Marks an executed Groovy script and adds no state. The script is stored by
 * SingleModifiableFileEvent and returned typed by ScriptEvent.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

final public class ScriptExecutedEvent extends ScriptEvent
{

    public ScriptExecutedEvent(ISoftwareSystemProvider controller, GroovyScript script)
    {
        super(controller, script);
    }
}
