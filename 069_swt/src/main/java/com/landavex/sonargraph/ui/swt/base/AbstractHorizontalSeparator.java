/*
 * Draws a horizontal separator line broken by an optional image and optional wrapping text. One
 * grid row holds the left line, the image label, a text label when text was given, and the right
 * line. Content passed to set is applied only once the composite has a positive width. Until then
 * it stays pending and is applied on the first resize or paint. After each content change or
 * resize, the text label's width hint is capped to the composite's width so long text wraps, and a
 * single optional layout listener is told each time.
 */
package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractHorizontalSeparator extends Composite
        implements ControlListener, PaintListener
{
    public static interface ILayoutListener
    {
        /** Called on every layout adaption */
        void layoutAdapted();
    }

    private final String m_text;
    private final Label m_imageLabel;
    private final GridData m_textLayout;
    private final Label m_textLabel;
    /**
     * This is the one-line preferred width of the constructor text and the lower bound for the
     * text width hint. It is zero without text.
     */
    private final int m_initialTextWidth;

    private boolean m_initialized;
    /**
     * Holds the text and image from a set call made before the control had a positive width. It is
     * null when nothing is pending.
     */
    private Pair<String, Image> m_initializeWidth;
    private ILayoutListener m_layoutListener;

    private final Label m_separatorLeft;
    private final Label m_separatorRight;

    protected AbstractHorizontalSeparator(Composite parent, String text, Color textColor, Color textBackgroundColor,
            String tooltipText)
    {
        super(parent, SWT.NONE);
        assert parent != null : "Parameter 'parent' of method 'HorizontalSeparator' must not be null";
        assert textColor != null : "Parameter 'textColor' of method 'AbstractHorizontalSeparator' must not be null";
        assert textBackgroundColor != null : "Parameter 'textBackgroundColor' of method 'AbstractHorizontalSeparator' must not be null";

        m_text = text;

        final GridLayout gridLayout;
        // Four columns are used when a text label is created and three otherwise, matching the
        // controls returned by getControls.
        if (m_text != null)
        {
            gridLayout = new GridLayout(4, false);
        }
        else
        {
            gridLayout = new GridLayout(3, false);
        }

        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 0;
        setLayout(gridLayout);

        m_separatorLeft = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
        m_separatorLeft.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_separatorLeft.setBackground(UiResourceManager.getInstance().getSeparatorColor());

        m_imageLabel = new Label(this, SWT.NONE);
        m_imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

        if (text != null)
        {
            m_textLabel = new Label(this, SWT.WRAP);
            m_textLabel.setText(m_text);
            m_initialTextWidth = m_textLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
            m_textLayout = new GridData(SWT.CENTER, SWT.CENTER, false, false);
            m_textLabel.setLayoutData(m_textLayout);
            m_textLabel.setForeground(textColor);
            m_textLabel.setBackground(textBackgroundColor);
        }
        else
        {
            m_textLabel = null;
            m_initialTextWidth = 0;
            m_textLayout = null;
        }
        m_separatorRight = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
        m_separatorRight.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_separatorRight.setBackground(UiResourceManager.getInstance().getSeparatorColor());

        // The paint listener only applies pending content on the first paint, and it removes
        // itself there.
        addPaintListener(this);
        addControlListener(this);
        setTooltipForControls(tooltipText);
    }

    protected AbstractHorizontalSeparator(Composite parent, String text, Color textColor)
    {
        this(parent, text, textColor, UiResourceManager.getInstance().getBackgroundColor(), null);
    }

    /**
     * Only one listener is held, so a new call replaces the previous one and null removes it.
     */
    public void setLayoutListener(ILayoutListener layoutListener)
    {
        m_layoutListener = layoutListener;
    }

    protected List<Control> getControls()
    {
        if (m_textLabel != null)
        {
            return Arrays.asList(m_separatorLeft, m_imageLabel, m_textLabel, m_separatorRight);
        }
        return Arrays.asList(m_separatorLeft, m_imageLabel, m_separatorRight);
    }

    /**
     * The control counts as initialized once it has a positive width; before that, the preferred width
     * cannot be computed correctly.
     */
    private boolean hasBeenInitialized()
    {
        if (!m_initialized)
        {
            final Rectangle bounds = getBounds();
            // Once true, the flag is never reset, so shrinking later to zero width does not bring
            // back deferred mode.
            m_initialized = bounds != null && bounds.width > 0;
        }
        return m_initialized;
    }

    private void adaptLayout()
    {
        // This is skipped while content is still pending. That is why initializeIfNecessary clears
        // the pending pair only after its set call, and why controlResized runs adaptLayout
        // afterwards.
        if (hasBeenInitialized() && m_initializeWidth == null)
        {
            if (m_textLayout != null)
            {
                final Rectangle bounds = getBounds();
                final int availableWidth = bounds.width - 10; /* trim */
                // Example: width 200, initial text width 80 and preferred width 300 give available
                // 190, widthToUse 190 and a hint of 190, so the text wraps. At width 5, available
                // is -5 and the hint becomes the smaller of the preferred width and 80.
                final int widthToUse = availableWidth <= 0 ? m_initialTextWidth : Math.max(availableWidth, m_initialTextWidth);

                final int preferredWidth = m_textLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
                m_textLayout.widthHint = preferredWidth > widthToUse ? widthToUse : preferredWidth;
            }

            layout(true, true);

            if (m_layoutListener != null)
            {
                m_layoutListener.layoutAdapted();
            }
        }
    }

    private void initializeIfNecessary()
    {
        // set runs with the stored pair and the current tooltip and takes its initialized branch.
        // Its adaptLayout call does nothing there, because the pair is cleared only afterwards.
        if (hasBeenInitialized() && m_initializeWidth != null)
        {
            set(m_initializeWidth.getFirst(), m_initializeWidth.getSecond(), getToolTipText());
            m_initializeWidth = null;
        }
    }

    public final void set(String text, Image image)
    {
        set(text, image, getToolTipText());
    }

    public final void set(String text, Image image, String tooltipText)
    {
        setTooltipForControls(tooltipText);
        // The tooltip above is applied at once, while text and image wait. A later call made
        // before initialization overwrites the earlier pending pair.
        if (!hasBeenInitialized())
        {
            m_initializeWidth = new Pair<>(text, image);
        }
        else
        {
            boolean modified = false;
            // A null text leaves the current text unchanged, and text is ignored when the
            // separator was built without a text label.
            if (text != null && m_textLabel != null && !text.equals(m_textLabel.getText()))
            {
                m_textLabel.setText(text);
                modified = true;
            }
            // Images are compared by reference, and a null image clears the image label.
            if (image != m_imageLabel.getImage())
            {
                m_imageLabel.setImage(image);
                modified = true;
            }

            if (modified)
            {
                adaptLayout();
            }
        }
    }

    private void setTooltipForControls(String tooltipText)
    {
        setToolTipText(tooltipText);
        getControls().forEach(c -> c.setToolTipText(tooltipText));
    }

    /**
     * Restores the constructor text, clears the image and removes the tooltip from the composite
     * and all its controls.
     */
    public void reset()
    {
        set(m_text, null, null);
    }

    @Override
    public void controlMoved(ControlEvent e)
    {
    }

    @Override
    public void controlResized(ControlEvent e)
    {
        initializeIfNecessary();
        adaptLayout();
    }

    @Override
    public void paintControl(PaintEvent e)
    {
        initializeIfNecessary();
        // Removing the listener inside its own callback limits this check to the first paint.
        // Content that is pending later is handled by controlResized.
        removePaintListener(this);
    }
}
