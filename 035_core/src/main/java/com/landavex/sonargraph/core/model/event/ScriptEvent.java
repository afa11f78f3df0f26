/*
 * Base for events about one Groovy script. The script is stored as a modifiable file in
 * SingleModifiableFileEvent.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

abstract public class ScriptEvent extends SingleModifiableFileEvent
{

    public ScriptEvent(ISoftwareSystemProvider controller, GroovyScript script)
    {
        super(controller, script);
    }

    /**
     * The cast holds because the only constructor accepts a GroovyScript. Being final, this
     * override cannot be widened again by subclasses.
     */
    @Override
    final public GroovyScript getModifiableFile()
    {
        return (GroovyScript) super.getModifiableFile();
    }
}
