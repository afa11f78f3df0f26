/*
 * Installation event with no payload that signals notifications were removed; it does not say
 * which ones.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class NotificationsRemovedEvent extends InstallationEvent
{
    public NotificationsRemovedEvent(ISoftwareSystemProvider controller)
    {
        super(controller);
    }
}
