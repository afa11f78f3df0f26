/*
 * Abstract base for path events about files, adding nothing to ModifiablePathEvent beyond the type
 * distinction.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class ModifiableFileEvent extends ModifiablePathEvent
{
    public ModifiableFileEvent(ISoftwareSystemProvider controller)
    {
        super(controller);
    }
}
