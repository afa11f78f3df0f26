/*
 * Shows a centered grey box with a bold text label inside a composite that starts hidden and
 * paints no background of its own. setVisible(Canvas, String) builds the box and label, listens
 * for resize events of the given canvas, and then shows the composite. setInvisible() undoes these
 * steps: it removes the listener, disposes the box and hides the composite. The m_isVisible flag
 * turns a repeated call into a no-op, so the two calls must alternate, and a second show with new
 * text is ignored until a hide.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class BlockedOverlay extends Composite implements ControlListener
{
    private Canvas m_canvas;
    private Composite m_composite;
    private Label m_text;
    /**
     * True exactly while the box exists; m_canvas, m_composite and m_text are non-null only in
     * that state.
     */
    private boolean m_isVisible;

    BlockedOverlay(Composite parent)
    {
        super(parent, SWT.NO_BACKGROUND);
        assert parent != null : "Parameter 'parent' of method 'BlockedOverlay' must not be null";

        m_isVisible = false;
        setVisible(false);
        setLayout(new GridLayout(1, false));
    }

    /**
     * Overloads the inherited setVisible(boolean); the plain setVisible(true) and
     * setVisible(false) calls in this class reach the SWT method, not this one.
     */
    void setVisible(Canvas canvas, String text)
    {
        if (!m_isVisible)
        {
            assert canvas != null : "Parameter 'canvas' of method 'setVisible' must not be null";
            assert text != null && text.length() > 0 : "Parameter 'text' of method 'setVisible' must not be empty";
            assert m_canvas == null : "'m_canvas' of method 'setVisible' must be null";
            assert m_composite == null : "'m_composite' of method 'setVisible' must be null";
            assert m_text == null : "'m_text' of method 'setVisible' must be null";

            m_canvas = canvas;

            m_composite = new Composite(this, SWT.NONE);
            // Centered in the single cell, which grabs space in both directions, so the box stays
            // in the middle of the overlay whatever its size.
            m_composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
            final GridLayout compositeLayout = new GridLayout(1, false);
            compositeLayout.marginTop = 10;
            compositeLayout.marginRight = 10;
            compositeLayout.marginBottom = 10;
            compositeLayout.marginLeft = 10;
            m_composite.setLayout(compositeLayout);
            m_composite.setBackground(UiResourceManager.getInstance().getColor(UiResourceManager.VERY_LIGHT_GREY));

            m_text = new Label(m_composite, SWT.NONE);
            m_text.setFont(UiResourceManager.getInstance().getFont(DrawUtilities.BOLD_FONT_ID));
            m_text.setText(text);
            m_text.pack();
            m_text.requestLayout();

            m_composite.requestLayout();

            requestLayout();

            // Registers on the canvas, not on this composite; setInvisible() removes it from the
            // stored m_canvas, so both must refer to the same canvas.
            canvas.addControlListener(this);

            setVisible(true);

            m_isVisible = true;
        }
    }

    void setInvisible()
    {
        if (m_isVisible)
        {
            assert m_canvas != null : "'m_canvas' of method 'setInvisible' must not be null";
            assert m_composite != null : "'m_composite' of method 'setInvisible' must not be null";
            assert m_text != null : "'m_text' of method 'setInvisible' must not be null";

            m_canvas.removeControlListener(this);
            m_canvas = null;

            // Disposing the box would also dispose its child label, but both are nulled here so
            // the assertions in the next show still hold.
            m_text.dispose();
            m_text = null;
            m_composite.dispose();
            m_composite = null;

            requestLayout();

            m_isVisible = false;

            setVisible(false);
        }
    }

    @Override
    public void controlMoved(ControlEvent event)
    {
        // Nothing to do
    }

    @Override
    public void controlResized(ControlEvent event)
    {
        // Runs only while shown, since the listener is attached in setVisible(Canvas, String) and
        // removed in setInvisible(), so both widgets exist here.
        assert m_composite != null : "'m_composite' of method 'controlResized' must not be null";
        assert m_text != null : "'m_text' of method 'controlResized' must not be null";

        m_text.requestLayout();
        m_composite.requestLayout();
    }
}
