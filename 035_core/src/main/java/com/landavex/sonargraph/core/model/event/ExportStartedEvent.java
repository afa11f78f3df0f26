/*
 * Signals that an export has begun; it carries nothing beyond the provider passed to the base
 * event.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class ExportStartedEvent extends SoftwareSystemProviderEvent
{

    public ExportStartedEvent(ISoftwareSystemProvider controller)
    {
        super(controller);
    }
}
