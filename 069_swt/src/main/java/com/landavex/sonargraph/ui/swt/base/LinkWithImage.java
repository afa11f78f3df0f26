/*
 * Presents a CLabel with text and image as a hyperlink-like control. The label fills this
 * composite, shows the hand cursor while the mouse is over it and uses a highlight color while
 * enabled. addListener and setToolTipText are forwarded to the inner label, so callers register
 * click handlers on the composite but the events originate from the label.
 */
package com.landavex.sonargraph.ui.swt.base;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public final class LinkWithImage extends Composite implements Listener
{
    private final CLabel m_linkWithImage;
    private final Color m_enabledColor;
    private final Color m_disabledColor;

    public LinkWithImage(final Composite parent, final String text, final String image, final Color enabledColor)
    {
        super(parent, SWT.NONE);
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'LinkWithImage' must not be empty";
        assert image != null && image.length() > 0 : "Parameter 'image' of method 'LinkWithImage' must not be empty";
        assert enabledColor != null : "Parameter 'enabledColor' of method 'LinkWithImage' must not be null";

        setLayout(new FillLayout());
        m_linkWithImage = new CLabel(this, SWT.NONE);
        m_linkWithImage.setText(text);
        m_linkWithImage.setImage(UiResourceManager.getInstance().getImage(image));
        m_enabledColor = enabledColor;
        // The label's default foreground is captured before the enabled color is applied;
        // setEnabled(false) restores it, so this line must stay before the setForeground call.
        this.m_disabledColor = m_linkWithImage.getForeground();
        m_linkWithImage.setForeground(enabledColor);

        // Both hover listeners go straight to the label; handleEvent only expects these two event
        // types.
        m_linkWithImage.addListener(SWT.MouseEnter, this);
        m_linkWithImage.addListener(SWT.MouseExit, this);
    }

    public LinkWithImage(final Composite parent, final String text, final String image)
    {
        this(parent, text, image, UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_BLUE));
    }

    public void setText(final String text)
    {
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'setText' must not be empty";
        m_linkWithImage.setText(text);
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        if (enabled)
        {
            m_linkWithImage.setForeground(m_enabledColor);
        }
        else
        {
            m_linkWithImage.setForeground(m_disabledColor);
        }
        // super.setEnabled is not called, so only the label changes; the composite itself keeps
        // its enabled state.
        m_linkWithImage.setEnabled(enabled);
    }

    @Override
    public void handleEvent(final Event event)
    {
        assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
        switch (event.type)
        {
            case SWT.MouseEnter:
                m_linkWithImage.setCursor(UiResourceManager.getInstance().getCursor(SWT.CURSOR_HAND));
                break;
            case SWT.MouseExit:
                // A null cursor returns the label to its default cursor.
                m_linkWithImage.setCursor(null);
                break;
            default:
                assert false : "Unhandled event type: " + event.type;
                break;
        }
    }

    @Override
    public void addListener(final int eventType, final Listener listener)
    {
        // Because of this forwarding, event.widget in a delivered event is the label, not this
        // composite.
        m_linkWithImage.addListener(eventType, listener);
    }

    @Override
    public void setToolTipText(final String text)
    {
        m_linkWithImage.setToolTipText(text);
    }
}
