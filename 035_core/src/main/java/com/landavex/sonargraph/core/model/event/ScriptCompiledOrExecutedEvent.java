/*
 * An event for a single modifiable script file that the superclass receives with the system
 * provider. It also carries the trigger of the modification, which is stored exactly as given
 * without any check.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationTrigger;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class ScriptCompiledOrExecutedEvent extends SingleModifiableFileEvent
{
    private final IModificationTrigger m_modificationTrigger;

    public ScriptCompiledOrExecutedEvent(ISoftwareSystemProvider controller, IModifiableFile scriptFile, IModificationTrigger modificationTrigger)
    {
        super(controller, scriptFile);
        m_modificationTrigger = modificationTrigger;
    }

    public IModificationTrigger getModificationTrigger()
    {
        return m_modificationTrigger;
    }
}
