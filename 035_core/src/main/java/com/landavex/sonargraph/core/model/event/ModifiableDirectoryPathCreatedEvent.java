/*
 * Signals that one or more modifiable directory paths were created; the non-empty collection is
 * checked and stored by ModifiableDirectoryPathEvent.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.path.IModifiableDirectory;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collection;

public final class ModifiableDirectoryPathCreatedEvent extends ModifiableDirectoryPathEvent
{
    public ModifiableDirectoryPathCreatedEvent(ISoftwareSystemProvider controller, Collection<IModifiableDirectory> paths)
    {
        super(controller, paths);
    }
}
