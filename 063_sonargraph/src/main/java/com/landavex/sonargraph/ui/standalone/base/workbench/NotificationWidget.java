/*
 * Shows a notification icon in the workbench whose image reflects the most severe notification of
 * the installation, and pops up borderless toast shells stacked above it. Notification-added and
 * notifications-removed events update the icon and show newly added notifications, and a click on
 * the icon shows all current ones again. Each popup fades in on display timers, stays for
 * DISPLAY_TIME, fades out and disposes itself, and its dispose listener removes it from
 * m_activeShells. New popups push older ones upward, and a ResizeListener per popup moves it with
 * the main window. createWidget must run before any event arrives, because later steps read
 * m_notificationLabel.
 */
package com.landavex.sonargraph.ui.standalone.base.workbench;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.event.NotificationAddedEvent;
import com.landavex.sonargraph.core.model.event.NotificationsRemovedEvent;
import com.landavex.sonargraph.core.model.system.INotificationProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.Notification;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Handles notifications in IDE.
 */
public final class NotificationWidget implements MouseListener, ISonargraphUIContribution
{
    private static final int DISPLAY_TIME = 5000; // 5 seconds
    private static final int FADE_TIMER = 50; // Every 50 milliseconds
    /**
     * From alpha 0 this takes eight ticks (30, 60, … 210, then 240 is clamped to FINAL_ALPHA), so
     * fading in lasts about 400 ms.
     */
    private static final int FADE_IN_STEP = 30; // Every FADE_TIMER milliseconds the shell's alpha will be incremented by 30
    /**
     * From FINAL_ALPHA the alpha drops 225, 217, … 1, and the 29th tick reaches -7, which disposes
     * the shell, so fading out lasts about 1.45 s.
     */
    private static final int FADE_OUT_STEP = 8;
    private static final int FINAL_ALPHA = 225;

    /**
     * Popups currently on screen, oldest first; also the lock for building popups and closing them
     * all. Shells leave the list only through the dispose listener added in show.
     */
    private final List<Shell> m_activeShells = new ArrayList<>();
    private Label m_notificationLabel;
    /**
     * While true, the next event or click shows every existing notification instead of only the
     * added one. Only notifyExistingNotifications clears it.
     */
    private boolean m_firstNotification = true;

    /**
     * The runnable reschedules itself on the display every FADE_TIMER ms until the alpha passes
     * FINAL_ALPHA. It then hands the shell to startTimer. A shell disposed in between, for example
     * pushed off screen, ends the chain silently.
     */
    private void fadeIn(Shell shell)
    {
        assert shell != null : "Parameter 'shell' of method 'fadeIn' must not be null";
        Runnable run = new Runnable()
        {
            @Override
            public void run()
            {
                if (shell.isDisposed())
                {
                    return;
                }

                int currentAlpha = shell.getAlpha();

                currentAlpha += FADE_IN_STEP;
                if (currentAlpha > FINAL_ALPHA)
                {
                    shell.setAlpha(FINAL_ALPHA);
                    startTimer(shell);
                }
                else
                {
                    shell.setAlpha(currentAlpha);
                    shell.getDisplay().timerExec(FADE_TIMER, this);
                }
            }
        };
        shell.getDisplay().timerExec(FADE_TIMER, run);
    }

    /**
     * Schedules a single display timer; when it fires the shell goes on to fadeOut unless it has
     * already been disposed.
     */
    private void startTimer(Shell shell)
    {
        assert shell != null : "Parameter 'shell' of method 'startTimer' must not be null";
        Runnable run = new Runnable()
        {
            @Override
            public void run()
            {
                if (shell.isDisposed())
                {
                    return;
                }
                fadeOut(shell);
            }
        };
        shell.getDisplay().timerExec(DISPLAY_TIME, run);
    }

    /**
     * Same self-rescheduling pattern as fadeIn, but counting down. Disposing the shell at zero
     * fires the dispose listener from show, which drops the shell from m_activeShells.
     */
    private void fadeOut(Shell shell)
    {
        assert shell != null : "Parameter 'shell' of method 'fadeOut' must not be null";
        Runnable run = new Runnable()
        {
            @Override
            public void run()
            {
                if (shell.isDisposed())
                {
                    return;
                }

                int currentAlpha = shell.getAlpha();

                currentAlpha -= FADE_OUT_STEP;
                if (currentAlpha <= 0)
                {
                    shell.setAlpha(0);
                    shell.dispose();
                    return;
                }
                shell.setAlpha(currentAlpha);
                shell.getDisplay().timerExec(FADE_TIMER, this);
            }
        };
        shell.getDisplay().timerExec(FADE_TIMER, run);
    }

    /**
     * Maps the severity to an image key of the UiResourceManager. The default branch is not
     * reached for the four handled constants, and with assertions off it yields a label without an
     * image.
     */
    private Image getImage(Severity severity)
    {
        assert severity != null : "Parameter 'severity' of method 'getImage' must not be null";
        switch (severity)
        {
            case ERROR:
                return UiResourceManager.getInstance().getImage("Error");
            case WARNING:
                return UiResourceManager.getInstance().getImage("Warning");
            case INFO:
                return UiResourceManager.getInstance().getImage("Info");
            case NONE:
                return UiResourceManager.getInstance().getImage("None");
            default:
                assert false : "Unhandled severity: " + severity;
                return null;
        }
    }

    /**
     * Builds one popup, places its bottom-right corner at the anchor, shifts every popup already
     * shown up by its height, then starts the fade-in. It runs inside the m_activeShells lock so
     * the list is not changed while positions are recalculated.
     */
    private void show(Shell parentShell, Notification notification, int anchorX, int anchorY)
    {
        assert parentShell != null : "Parameter 'parentShell' of method 'show' must not be null";
        assert notification != null : "Parameter 'notification' of method 'show' must not be null";
        synchronized (m_activeShells)
        {
            final Shell shell = new Shell(parentShell, SWT.NO_TRIM);
            shell.setBackground(UiResourceManager.getInstance().getForegroundColor()); // This will set a border around the notification

            GridLayout shellGridLayout = new GridLayout(1, true);
            shellGridLayout.marginBottom = 1;
            shellGridLayout.marginHeight = 0;
            shellGridLayout.marginLeft = 1;
            shellGridLayout.marginRight = 1;
            shellGridLayout.marginTop = 1;
            shellGridLayout.marginWidth = 0;
            shellGridLayout.verticalSpacing = 0;
            shellGridLayout.horizontalSpacing = 0;
            shell.setLayout(shellGridLayout); // This gives a 1 pixel border around all content

            Composite composite = new Composite(shell, SWT.NONE);
            composite.setBackground(UiResourceManager.getInstance().getBackgroundColor());
            composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            GridLayout compositeGridLayout = new GridLayout(1, true);
            compositeGridLayout.marginBottom = 5;
            compositeGridLayout.marginHeight = 0;
            compositeGridLayout.marginLeft = 1;
            compositeGridLayout.marginRight = 1;
            compositeGridLayout.marginTop = 5;
            compositeGridLayout.marginWidth = 0;
            compositeGridLayout.verticalSpacing = 1;
            compositeGridLayout.horizontalSpacing = 0;
            composite.setLayout(compositeGridLayout);

            CLabel imageAndText = new CLabel(composite, SWT.NONE);
            imageAndText.setImage(getImage(notification.getSeverity()));
            imageAndText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

            imageAndText.setForeground(UiResourceManager.getInstance().getForegroundColor());
            imageAndText.setBackground(UiResourceManager.getInstance().getBackgroundColor());

            imageAndText.setText(notification.getText());

            // The size is computed before positioning because the new popup's height decides how
            // far older popups move.
            Point shellSize = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            int width = shellSize.x;
            int height = shellSize.y;

            if (!m_activeShells.isEmpty())
            {
                // Calculate new position for all active shells; iterate over a copy as disposing removes the shell from the list
                List<Shell> activeShells = new ArrayList<>(m_activeShells);
                // Walks from newest to oldest, starting the iterator at the end of the copy.
                ListIterator<Shell> listIterator = activeShells.listIterator(activeShells.size());
                while (listIterator.hasPrevious())
                {
                    Shell nextShell = listIterator.previous();
                    Point curLoc = nextShell.getLocation();
                    // The move is height - 1 so neighbouring popups share their 1-pixel border
                    // line. Example: height 40 moves a popup at y=100 to y=61.
                    nextShell.setLocation(curLoc.x, curLoc.y - height + 1);
                    // The test uses the old location; a popup whose top would land above y=0 is
                    // disposed after being moved.
                    if (curLoc.y - height < 0)
                    {
                        // Shell would go off-screen
                        nextShell.dispose();
                    }
                }
            }

            // Anchor (1200, 700) with a 300×40 popup gives location (900, 660).
            shell.setLocation(anchorX - width, anchorY - height);

            // The alpha is set to 0 before the shell becomes visible, so it starts invisible and
            // fadeIn raises it from zero.
            shell.setAlpha(0);
            shell.pack();
            shell.setVisible(true);

            shell.addListener(SWT.Dispose, new Listener()
            {
                @Override
                public void handleEvent(Event event)
                {
                    Image backgroundImage = shell.getBackgroundImage();
                    if (backgroundImage != null)
                    {
                        backgroundImage.dispose();
                    }

                    // Runs on every disposal path (fade-out, pushed off screen, or cleared by
                    // notify), so this is the only place the list shrinks.
                    m_activeShells.remove(shell);
                }
            });

            // The listener removes itself from the parent when this popup is disposed, so
            // listeners do not pile up on the main shell.
            parentShell.addControlListener(new ResizeListener(parentShell, shell));

            // The shell is added after the shifting loop so the new popup is not moved with the
            // older ones.
            m_activeShells.add(shell);

            fadeIn(shell);
        }
    }

    /**
     * Vertical distance by which the popup anchor is raised above the label: 5 pixels on Linux,
     * none elsewhere.
     */
    private int getAnchorYOffset()
    {
        if (Platform.isMac())
        {
            return 0;
        }
        else if (Platform.isLinux())
        {
            return 5;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Closes every open popup first, then shows the given notifications in list order at one
     * anchor. Each later one pushes the earlier ones up, so the last notification ends at the
     * bottom.
     */
    private void notify(List<Notification> notifications)
    {
        assert notifications != null && !notifications.isEmpty() : "Parameter 'notifications' of method 'notify' must not be empty";

        synchronized (m_activeShells)
        {
            // Disposing inside the lock is fine: the dispose listener's remove runs on the same
            // thread and re-enters the monitor, and the copy keeps iteration independent of those
            // removals.
            new ArrayList<>(m_activeShells).forEach(s -> s.dispose());
        }

        //Determine where messages should be displayed:
        //First determine the position of the NotificationWidget on the screen
        Shell parentShell = WorkbenchRegistry.getInstance().getMainApplicationWindowShell();
        // Mapping to a null control converts the label bounds from its parent's coordinates into
        // display coordinates, which are what popup shell locations use.
        Rectangle widgetBounds = WorkbenchRegistry.getInstance().getDisplay().map(m_notificationLabel.getParent(), null, m_notificationLabel.getBounds());

        // The anchor is the label's top-right corner, so popups open above the icon and
        // right-aligned to it.
        int x = widgetBounds.x + widgetBounds.width;
        int y = widgetBounds.y - getAnchorYOffset();

        notifications.forEach(n -> show(parentShell, n, x, y));
    }

    /**
     * Picks the icon by highest severity: error over warning over anything else. An empty list
     * gives "NoNotifications". Example: [INFO, WARNING] gives "WarningNotifications", and a list
     * holding only NONE notifications gives "InfoNotifications".
     */
    private void setNumberOfNotifications(List<Notification> notifications)
    {
        assert notifications != null : "Parameter 'notifications' of method 'setNumberOfNotifications' must not be null";
        String notificationImage = "NoNotifications";
        if (notifications.size() > 0)
        {
            boolean hasErrors = false;
            boolean hasWarnings = false;
            for (Notification nextNotification : notifications)
            {
                if (nextNotification.getSeverity() == Severity.ERROR)
                {
                    hasErrors = true;
                    // Nothing outranks an error, so the scan stops at the first one.
                    break;
                }
                else if (nextNotification.getSeverity() == Severity.WARNING)
                {
                    hasWarnings = true;
                }
            }
            if (hasErrors)
            {
                notificationImage = "ErrorNotifications";
            }
            else if (hasWarnings)
            {
                notificationImage = "WarningNotifications";
            }
            else
            {
                notificationImage = "InfoNotifications";
            }
        }
        m_notificationLabel.setImage(UiResourceManager.getInstance().getImage(notificationImage));
    }

    /**
     * Creates the label and registers both event handlers with this instance as owner, which is
     * the key dispose later uses to detach them. The icon starts as the empty-list image.
     */
    @PostConstruct
    public void createWidget(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createWidget' must not be null";
        m_notificationLabel = new Label(parent, SWT.NONE);

        EventManager.getInstance().attach(new EventHandler<NotificationAddedEvent>(NotificationAddedEvent.class, this)
        {
            @Override
            public void handleEvent(NotificationAddedEvent event)
            {
                assert event != null : "'event' must not be null";
                handleNotificationsModified(event.getProvider().getInstallation(), event.getNotification());
            }
        });

        EventManager.getInstance().attach(new EventHandler<NotificationsRemovedEvent>(NotificationsRemovedEvent.class, this)
        {
            @Override
            public void handleEvent(NotificationsRemovedEvent event)
            {
                assert event != null : "'event' must not be null";
                handleNotificationsModified(event.getProvider().getInstallation(), null);
            }
        });

        setNumberOfNotifications(Collections.emptyList());
        m_notificationLabel.addMouseListener(this);
    }

    /**
     * Does nothing unless the workbench is running. The first call shows all existing
     * notifications. Later calls refresh the icon from the event's installation and show only the
     * added notification. Removal events pass null, so they only refresh the icon.
     */
    private void handleNotificationsModified(Installation installation, Notification addedNotification)
    {
        assert installation != null : "Parameter 'installation' of method 'handleMessagesModified' must not be null";
        if (WorkbenchRegistry.isRunning())
        {
            if (m_firstNotification)
            {
                notifyExistingNotifications();
            }
            else
            {
                setNumberOfNotifications(installation.getAllNotifications());
                if (addedNotification != null)
                {
                    notify(Collections.singletonList(addedNotification));
                }
            }
        }
    }

    /**
     * Reads the installation from the workbench provider and refreshes the icon. Any notifications
     * found are shown again. The first call, whether from an event or a click, does not report
     * them consumed; every later call, reached only through mouse clicks, tells the installation's
     * INotificationProvider extension that they were consumed.
     */
    private void notifyExistingNotifications()
    {
        if (WorkbenchRegistry.isRunning())
        {
            Installation installation = WorkbenchRegistry.getInstance().getProvider().getInstallation();
            List<Notification> notifications = installation.getAllNotifications();
            setNumberOfNotifications(notifications);
            if (!notifications.isEmpty())
            {
                notify(notifications);
                if (!m_firstNotification)
                {
                    installation.getExtension(INotificationProvider.class).notificationsConsumed();
                }
            }
            // The flag is cleared even when the list is empty, but only while the workbench is
            // running; otherwise the next call tries again.
            m_firstNotification = false;
        }
    }

    @Override
    public void mouseDown(MouseEvent event)
    {
        // A single click re-shows all current notifications.
        notifyExistingNotifications();
    }

    @Override
    public void mouseDoubleClick(MouseEvent event)
    {
        notifyExistingNotifications();
    }

    @Override
    public void mouseUp(MouseEvent event)
    {
        //Nothing to do
    }

    @PreDestroy
    public void dispose()
    {
        // Detaches by event class and owner, matching the registrations made in createWidget.
        EventManager.getInstance().detach(NotificationAddedEvent.class, this);
        EventManager.getInstance().detach(NotificationsRemovedEvent.class, this);
    }

    /**
     * Keeps one popup fixed relative to the bottom-right corner of the main window while that
     * window moves or resizes.
     */
    private static class ResizeListener implements ControlListener, DisposeListener
    {
        private final Shell m_parentShell;
        private final Shell m_notificationShell;
        /**
         * Parent bounds as of the last update, so each event applies only the change since then.
         */
        private Rectangle m_currentBoundsOfParentShell;

        ResizeListener(Shell parentShell, Shell notificationShell)
        {
            assert parentShell != null : "Parameter 'parentShell' of method 'ResizeListener' must not be null";
            assert notificationShell != null : "Parameter 'notificationShell' of method 'ResizeListener' must not be null";

            m_parentShell = parentShell;
            m_notificationShell = notificationShell;
            m_currentBoundsOfParentShell = parentShell.getBounds();

            m_notificationShell.addDisposeListener(this);
        }

        private void updateLocation()
        {
            Rectangle newBoundsOfParentShell = m_parentShell.getBounds();
            // Adding the width change to the x move tracks the right edge. Example: x 100→120 and
            // width 800→900 give dx=120, which matches the right edge moving from 900 to 1020.
            final int dx = newBoundsOfParentShell.x - m_currentBoundsOfParentShell.x + newBoundsOfParentShell.width
                    - m_currentBoundsOfParentShell.width;
            // The same is done vertically, so the popup keeps its distance from the parent's
            // bottom edge.
            final int dy = newBoundsOfParentShell.y - m_currentBoundsOfParentShell.y + newBoundsOfParentShell.height
                    - m_currentBoundsOfParentShell.height;

            Point currentLocation = m_notificationShell.getLocation();
            m_notificationShell.setLocation(currentLocation.x + dx, currentLocation.y + dy);
            m_currentBoundsOfParentShell = newBoundsOfParentShell;
        }

        @Override
        public void controlResized(ControlEvent event)
        {
            updateLocation();
        }

        @Override
        public void controlMoved(ControlEvent event)
        {
            updateLocation();
        }

        @Override
        public void widgetDisposed(DisposeEvent event)
        {
            // Control listeners cannot be removed from a disposed SWT widget without an exception,
            // so the parent is checked first.
            if (m_parentShell != null && !m_parentShell.isDisposed())
            {
                m_parentShell.removeControlListener(this);
            }
        }
    }
}
