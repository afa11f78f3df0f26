/*
 * Maintains the installation's notification list. It adds notifications while suppressing repeats
 * of the same text and source, and removes them per source. Each change is announced through the
 * global EventManager, with the installation's software system provider extension in the event.
 * Notifications flagged keep survive clearing. Client calls use Source.CLIENT, and
 * notificationsConsumed clears just those.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.NotificationAddedEvent;
import com.landavex.sonargraph.core.model.event.NotificationsRemovedEvent;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.INotificationProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.Notification;
import com.landavex.sonargraph.core.model.system.Notification.Source;
import com.landavex.sonargraph.core.model.system.Notifications;
import com.landavex.sonargraph.foundation.event.EventManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class NotificationExtension extends Extension implements INotificationProvider
{
    private final static Logger LOGGER = LoggerFactory.getLogger(NotificationExtension.class);

    /**
     * Accepts an element only when the inherited name test passes and its source equals the given
     * one. As a result, the same text from two different sources counts as two notifications. The
     * cast assumes the filter is applied only to Notification children.
     */
    private static final class NameSourceFilter extends NameFilter
    {
        private final Source m_source;

        public NameSourceFilter(final String name, final Source source)
        {
            super(name);
            assert source != null : "Parameter 'source' of method 'NameSourceFilter' must not be null";
            m_source = source;
        }

        @Override
        public boolean accept(final NamedElement namedElement)
        {
            if (super.accept(namedElement))
            {
                final Notification notification = (Notification) namedElement;
                return notification.getSource().equals(m_source);
            }
            return false;
        }
    }

    private final Installation m_installation;

    NotificationExtension(final Installation installation)
    {
        assert installation != null : "Parameter 'installation' of method 'NotificationExtension' must not be null";
        m_installation = installation;
    }

    /**
     * A notification with equal text and source is stored once. A repeat only logs a warning and
     * dispatches no event, and the stored entry's severity and keep flag stay as they were.
     */
    public void add(final String text, final Severity severity, final Source source, final boolean keep)
    {
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'add' must not be empty";
        assert severity != null : "Parameter 'severity' of method 'add' must not be null";
        assert source != null : "Parameter 'source' of method 'add' must not be null";

        final Notifications notifications = m_installation.getNotifications();

        if (notifications.getFirstChild(new NameSourceFilter(text, source), Notification.class) == null)
        {
            final Notification notification = new Notification(notifications, text, severity, source, keep);
            notifications.addChild(notification);
            // The event is dispatched after the child is attached, so listeners already find the
            // new notification in the list.
            EventManager.getInstance()
                    .dispatch(this, new NotificationAddedEvent(m_installation.getExtension(ISoftwareSystemProvider.class), notification));
        }
        else
        {
            LOGGER.warn("Notification already added: " + text);
        }
    }

    @Override
    public void add(final String text, final Severity severity, final boolean keep)
    {
        add(text, severity, Source.CLIENT, keep);
    }

    /**
     * Removes the given source's notifications that are not flagged keep. At most one
     * NotificationsRemovedEvent is dispatched per call, and none when nothing matched or the list
     * is empty.
     */
    public void clear(final Source source)
    {
        assert source != null : "Parameter 'source' of method 'clear' must not be null";

        final Notifications notifications = m_installation.getNotifications();
        if (notifications.hasChildren(false, Notification.class))
        {
            boolean removed = false;
            for (final Notification nextNotification : notifications.getChildren(Notification.class))
            {
                if (source.equals(nextNotification.getSource()) && !nextNotification.keep())
                {
                    nextNotification.remove();
                    removed = true;
                }
            }

            if (removed)
            {
                EventManager.getInstance().dispatch(this, new NotificationsRemovedEvent(m_installation.getExtension(ISoftwareSystemProvider.class)));
            }

        }
    }

    /**
     * Removes only client-sourced notifications that are not flagged keep.
     */
    @Override
    public void notificationsConsumed()
    {
        this.clear(Source.CLIENT);
    }
}
