/*
 * Final event for a closed software system. It carries only its provider.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

final public class SoftwareSystemClosedEvent extends SoftwareSystemEvent
{
    public SoftwareSystemClosedEvent(ISoftwareSystemProvider controller)
    {
        super(controller);
    }
}
