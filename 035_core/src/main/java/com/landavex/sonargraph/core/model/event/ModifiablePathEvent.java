/*
 * Abstract base for events about modifiable paths; each subclass decides how containsPathOfType
 * matches its own paths against the given types.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.file.IPathType;

public abstract class ModifiablePathEvent extends SoftwareSystemProviderEvent
{
    public ModifiablePathEvent(ISoftwareSystemProvider controller)
    {
        super(controller);
    }

    public abstract boolean containsPathOfType(IPathType... pathTypes);
}
