/*
 * Every mouse-down inside the enabled button becomes a SelectionEvent that is passed to the
 * button's own listener list. The image is painted at a fixed offset, using a disabled copy that
 * is made at construction while the widget is disabled. Except on Mac, mouse enter stores a frame
 * rectangle, mouse exit clears it, and paint draws it as a hover frame. The preferred size is
 * fixed from the image size. The disabled copy is disposed with the widget, while the original
 * image is not disposed here.
 */
package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.foundation.utilities.Platform;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Image button painted on a canvas. Shows a disabled variant of the image when disabled
 * and a frame while the mouse is over it.
 */
public final class CompositeContributionButton extends Canvas
{
    /**
     * This is the inset of the image from the top-left corner. Together with 2 extra pixels, it
     * leaves room for the hover frame.
     */
    private static final int IMAGE_OFFSET = 2;

    private final List<SelectionListener> m_selectionListeners = new ArrayList<>(2);
    private final Image m_image;
    private final Image m_disabledImage;
    private final Point m_size;
    /**
     * This is the hover frame to draw. A null value means no frame is drawn.
     */
    private Rectangle m_bounds;

    public static Point computeSize(Image image)
    {
        assert image != null : "Parameter 'image' of method 'computeSize' must not be null";
        final Rectangle bounds = image.getBounds();
        // Example: a 16 by 16 image gives a size of 20 by 20, which is 16 plus the offset of 2
        // plus 2.
        return new Point(bounds.width + IMAGE_OFFSET + 2, bounds.height + IMAGE_OFFSET + 2);
    }

    public CompositeContributionButton(Composite parent, Image image)
    {
        super(parent, SWT.NONE);
        assert image != null : "Parameter 'image' of method 'CompositeContributionButton' must not be null";
        m_image = image;
        m_disabledImage = new Image(m_image.getDevice(), m_image, SWT.IMAGE_DISABLE);
        m_size = computeSize(image);

        addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // A null result means the button is disabled or the click lies outside it, so no
                // listener is notified.
                if (processEvent(event) != null)
                {
                    final SelectionEvent selectionEvent = new SelectionEvent(event);
                    for (final SelectionListener next : m_selectionListeners)
                    {
                        next.widgetSelected(selectionEvent);
                    }
                }
            }
        });

        // On Mac no enter or exit listeners are added, so m_bounds stays null and no hover frame
        // is ever drawn.
        if (!Platform.isMac())
        {
            addListener(SWT.MouseEnter, new Listener()
            {
                @Override
                public void handleEvent(Event event)
                {
                    assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                    m_bounds = processEvent(event);
                    redraw();
                }
            });

            addListener(SWT.MouseExit, new Listener()
            {
                @Override
                public void handleEvent(Event event)
                {
                    assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                    m_bounds = null;
                    redraw();
                }
            });

        }

        addPaintListener(new PaintListener()
        {
            @Override
            public void paintControl(PaintEvent event)
            {
                CompositeContributionButton.this.paint(event);
            }
        });

        // Only the disabled copy is created here, so it is the only image this widget disposes.
        addDisposeListener(event -> {
            if (m_disabledImage != null)
            {
                m_disabledImage.dispose();
            }
        });
    }

    private Rectangle processEvent(Event event)
    {
        assert event != null : "Parameter 'event' of method 'onButton' must not be null";

        if (isEnabled())
        {
            final Rectangle bounds = getBounds();
            // Event coordinates are relative to the canvas, and the bounds check includes both
            // edges.
            if (event.x >= 0 && event.x <= bounds.width && event.y >= 0 && event.y <= bounds.height)
            {
                // SWT draws a rectangle's right edge at x plus width, so subtracting 1 keeps the
                // frame inside the canvas. For a 20 by 20 button, the lines lie at 0 and 19.
                return new Rectangle(0, 0, bounds.width - 1, bounds.height - 1);
            }
        }
        return null;
    }

    private void paint(PaintEvent event)
    {
        assert event != null : "Parameter 'event' of method 'paint' must not be null";
        if (isEnabled())
        {
            event.gc.drawImage(m_image, IMAGE_OFFSET, IMAGE_OFFSET);
        }
        else
        {
            event.gc.drawImage(m_disabledImage, IMAGE_OFFSET, IMAGE_OFFSET);
        }
        if (m_bounds != null)
        {
            event.gc.setForeground(UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_GREY));
            event.gc.drawRectangle(m_bounds);
        }
    }

    /**
     * The width and height hints are ignored, and the size computed at construction is always
     * returned.
     */
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        checkWidget();
        return m_size;
    }

    public void addSelectionListener(SelectionListener selectionListener)
    {
        assert selectionListener != null : "Parameter 'selectionListener' of method 'addSelectionListener' must not be null";
        // A listener that is already registered is not added again, so it is notified once per
        // click.
        if (!m_selectionListeners.contains(selectionListener))
        {
            m_selectionListeners.add(selectionListener);
        }
    }

    public void removeSelectionListener(SelectionListener selectionListener)
    {
        assert selectionListener != null : "Parameter 'selectionListener' of method 'addSelectionListener' must not be null";
        m_selectionListeners.remove(selectionListener);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // The redraw makes the paint switch between the normal and the disabled image right away.
        redraw();
    }
}
