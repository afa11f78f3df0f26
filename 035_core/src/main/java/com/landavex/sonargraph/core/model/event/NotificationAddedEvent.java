/*
 * Installation event that carries the Notification just added; the constructor requires a non-null
 * notification, so getNotification does not return null when assertions are on.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Notification;

public final class NotificationAddedEvent extends InstallationEvent
{
    private final Notification m_notification;

    public NotificationAddedEvent(ISoftwareSystemProvider controller, Notification notification)
    {
        super(controller);
        assert notification != null : "Parameter 'notification' of method 'NotificationAddedEvent' must not be null";
        m_notification = notification;
    }

    public Notification getNotification()
    {
        return m_notification;
    }
}
