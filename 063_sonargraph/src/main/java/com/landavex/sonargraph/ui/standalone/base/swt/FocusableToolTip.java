/*
 * Replaces a control's native tooltip with a popup shell whose text can be selected and scrolled.
 * A hover schedules a ToolTipThread on the display timer after the configured delay; when it runs
 * it asks the provider for text, opens the popup at the pointer and schedules itself again to
 * close the popup after 7000 ms. Clicking the popup text or its hint label swaps it for a
 * resizable, focused popup at the same bounds that stays until ESC or a click elsewhere. Every
 * handled event first cancels any pending timer run, and display-wide key and mouse-down filters
 * close the popups; m_tooltipText and m_focusedTooltipText tell which popup, if any, is open.
 */
package com.landavex.sonargraph.ui.standalone.base.swt;

import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class FocusableToolTip implements Listener
{
    /**
     * The popup is never narrower than MIN_WIDTH, which is also the wrap width used to measure the
     * text, and its computed height is capped at MAX_HEIGHT; MIN_SIZE is the minimum size of both
     * popup shells.
     */
    private static final int MIN_WIDTH = 300; //pixels
    private static final int MIN_HEIGHT = 100; //pixels
    private static final int MAX_HEIGHT = 600; //pixels
    private static final Point MIN_SIZE = new Point(MIN_WIDTH, MIN_HEIGHT);

    private final Display m_display;
    private final Control m_control;
    private final IToolTipProvider m_provider;

    private final int m_delayInMilliSeconds;

    /**
     * Shell of whichever popup is open; m_tooltipText is non-null only while the hover popup is
     * open, m_focusedTooltipText only while the focused popup is open, and closeTooltip resets all
     * four fields.
     */
    private Shell m_shell;
    private Label m_focusLabel;
    private Text m_tooltipText;
    private Text m_focusedTooltipText;

    /**
     * Pending timer task; handleEvent clears its flags and drops the reference on every event, so
     * a scheduled run that fires later does nothing.
     */
    private ToolTipThread m_thread;

    /**
     * Used only as the Runnable given to Display.timerExec, so run executes on the UI thread; the
     * thread itself is not started here.
     */
    private final class ToolTipThread extends Thread
    {
        private final Point m_location;
        /**
         * Read by run: a run with m_showToolTip set opens the popup, a later run with only
         * m_closeToolTip set closes it, and with both false run is a no-op.
         */
        private boolean m_showToolTip;
        private boolean m_closeToolTip;

        ToolTipThread(Point location)
        {
            m_showToolTip = true;
            m_closeToolTip = false;
            assert location != null : "Parameter 'location' of method 'ToolTipThread' must not be null";
            m_location = location;
        }

        void setShowToolTip(boolean show)
        {
            m_showToolTip = show;
        }

        void setCloseToolTip(boolean close)
        {
            m_closeToolTip = close;
        }

        @Override
        public void run()
        {
            if (m_showToolTip)
            {
                m_showToolTip = false;
                closeTooltip();

                // A null or empty text from the provider leaves no popup open and schedules no
                // close.
                String text = m_provider.getToolTipText(m_location);
                if (text != null && !text.isEmpty())
                {
                    openTooltip(m_location, text);

                    // A non-null m_thread here means no event has arrived since the hover, so it
                    // is this task, which is reused to close the popup after 7000 ms unless an
                    // event cancels it first.
                    if (m_thread != null)
                    {
                        m_thread.setCloseToolTip(true);
                        m_display.timerExec(7000, m_thread);
                    }
                }
            }
            else if (m_closeToolTip)
            {
                m_closeToolTip = false;
                closeTooltip();
            }
        }

    }

    public static interface IToolTipProvider
    {
        /**
         * Notify the client that a tooltip is about to be shown.
         *
         * @param location, coordinates relative to the control where the mouse hovers.
         * @return the tooltip text to show at that location.
         */
        String getToolTipText(Point location);
    }

    /**
     * Zero margins and spacing let the text, separator and label fill the shell edge to edge.
     */
    private static GridLayout createLayout()
    {
        GridLayout gridLayout = new GridLayout(1, false); //one column, widths not same
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginWidth = 0;
        return gridLayout;
    }

    /**
     * Display filters see key and mouse-down events from every widget, so a press anywhere in the
     * application can close the popup; the control listeners drive hover, move, wheel and cleanup.
     * The delay must be positive.
     */
    public FocusableToolTip(Control control, IToolTipProvider provider, int delayInMilliSeconds)
    {
        assert control != null : "Parameter 'control' of method 'FocusableToolTip' must not be null";
        assert provider != null : "Parameter 'provider' of method 'FocusableToolTip' must not be null";
        assert !control.isDisposed() : "Already disposed: " + control;
        assert delayInMilliSeconds > 0 : "'delayInMilliSeconds' must be greater than 0";

        m_display = control.getDisplay();
        assert !m_display.isDisposed() : "Already disposed: " + m_display;

        m_control = control;
        m_provider = provider;
        m_delayInMilliSeconds = delayInMilliSeconds;

        m_display.addFilter(SWT.KeyDown, this);
        m_display.addFilter(SWT.MouseDown, this);

        m_control.addListener(SWT.Dispose, this);
        m_control.addListener(SWT.MouseMove, this);
        m_control.addListener(SWT.MouseWheel, this);
        m_control.addListener(SWT.MouseHover, this);

        //Disable default behavior
        m_control.setToolTipText("");
    }

    /**
     * Uses a 700 ms hover delay.
     */
    public FocusableToolTip(Control control, IToolTipProvider provider)
    {
        this(control, provider, 700);
    }

    /**
     * Opens the hover popup at the pointer; location is relative to the control and is converted
     * to display coordinates for the anchor.
     */
    private void openTooltip(Point location, String text)
    {
        assert location != null : "Parameter 'location' of method 'openTooltip' must not be null";
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'openTooltip' must not be empty";

        m_shell = new Shell(m_control.getShell(), SWT.TOOL);
        m_shell.setLayout(createLayout());

        m_tooltipText = new Text(m_shell, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        m_tooltipText.setForeground(UiResourceManager.getInstance().getForegroundColor());
        m_tooltipText.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        m_tooltipText.setText(text);
        m_tooltipText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // A mouse-up on the text or the hint label makes handleEvent switch to the focused popup.
        m_tooltipText.addListener(SWT.MouseUp, this);

        Label separator = new Label(m_shell, SWT.SEPARATOR | SWT.SHADOW_IN | SWT.HORIZONTAL);
        separator.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        separator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        m_focusLabel = new Label(m_shell, SWT.RIGHT);
        m_focusLabel.setForeground(UiResourceManager.getInstance().getForegroundColor());
        m_focusLabel.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        m_focusLabel.setText("Click to focus");
        m_focusLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        m_focusLabel.addListener(SWT.MouseUp, this);

        //Compute size
        Point tooltipTextSize = m_tooltipText.computeSize(MIN_WIDTH, SWT.DEFAULT);
        Point separatorSize = separator.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        Point focusLabelSize = m_focusLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT);

        Point toolTipAnchor = m_control.toDisplay(location);
        // Width is the wider of the wrapped text and the label, at least MIN_WIDTH; height is text
        // plus separator plus label, at most MAX_HEIGHT. Example: text measuring 300 by 750 with a
        // 2-pixel separator and a 15-pixel label gives 300 by 600.
        Point idealToolTipSize = new Point(Math.max(tooltipTextSize.x, focusLabelSize.x), tooltipTextSize.y + separatorSize.y + focusLabelSize.y);

        Rectangle toolTipBounds = new Rectangle(toolTipAnchor.x, toolTipAnchor.y, Math.max(idealToolTipSize.x, MIN_WIDTH),
                Math.min(idealToolTipSize.y, MAX_HEIGHT));

        SwtUtility.adjustToMonitorBounds(toolTipBounds, m_shell);

        m_shell.setMinimumSize(MIN_SIZE);
        m_shell.setBounds(toolTipBounds);
        m_shell.setVisible(true);
    }

    /**
     * Reopens the text in a resizable popup with the bounds of the closed hover popup, parented to
     * the active shell, and gives the text focus so key presses go to it.
     */
    private void openFocusedTooltip(Rectangle bounds, String text)
    {
        assert bounds != null : "Parameter 'bounds' of method 'openFocusedTooltip' must not be null";
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'openFocusedTooltip' must not be empty";

        Shell shell = m_display.getActiveShell();
        m_shell = new Shell(shell, SWT.RESIZE | SWT.TOOL);
        m_shell.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        m_shell.setLayout(createLayout());

        m_focusedTooltipText = new Text(m_shell, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        m_focusedTooltipText.setForeground(UiResourceManager.getInstance().getForegroundColor());
        m_focusedTooltipText.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        m_focusedTooltipText.setText(text);
        m_focusedTooltipText.setLayoutData(new GridData(GridData.FILL_BOTH));
        m_focusedTooltipText.addListener(SWT.KeyDown, this);

        Label separator = new Label(m_shell, SWT.SEPARATOR | SWT.SHADOW_IN | SWT.HORIZONTAL);
        separator.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        separator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        Label escLabel = new Label(m_shell, SWT.RIGHT);
        escLabel.setForeground(UiResourceManager.getInstance().getForegroundColor());
        escLabel.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        escLabel.setText("ESC to close");
        escLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        m_shell.setMinimumSize(MIN_SIZE);
        m_shell.setBounds(bounds);

        m_shell.setVisible(true);

        m_focusedTooltipText.setFocus();
    }

    /**
     * Disposing the shell disposes the widgets in it; the references are cleared because
     * handleEvent uses them to tell whether a popup is open. Does nothing when no popup is open.
     */
    public void closeTooltip()
    {
        if (m_shell != null)
        {
            m_shell.dispose();
            m_shell = null;
            m_focusLabel = null;
            m_tooltipText = null;
            m_focusedTooltipText = null;
        }
    }

    @Override
    public final void handleEvent(Event event)
    {
        // Any event cancels a pending open or close: the task stays on the timer, but with both
        // flags false its run does nothing.
        if (m_thread != null)
        {
            m_thread.setShowToolTip(false);
            m_thread.setCloseToolTip(false);
            m_thread = null;
        }

        try
        {
            switch (event.type)
            {
                case SWT.MouseDown:
                    // Display filters see mouse-down before the widget does, so clicks on the
                    // hover popup's text or label are let through to reach their mouse-up
                    // listener, while any other click closes it; the focused popup survives only
                    // clicks in its text.
                    if (m_tooltipText != null)
                    {
                        if (event.widget != m_tooltipText && event.widget != m_focusLabel)
                        {
                            closeTooltip();
                        }
                    }
                    else if (m_focusedTooltipText != null)
                    {
                        if (event.widget != m_focusedTooltipText)
                        {
                            closeTooltip();
                        }
                    }
                    break;
                case SWT.KeyDown:
                    // Any key closes the hover popup, but only ESC closes the focused one, so the
                    // focused text can be navigated with the keyboard.
                    if (m_tooltipText != null || (m_focusedTooltipText != null && event.keyCode == SWT.ESC))
                    {
                        closeTooltip();
                    }
                    break;
                case SWT.MouseUp:
                    // Mouse-up listeners exist only on the hover popup's widgets; its bounds and
                    // text are read before closeTooltip disposes them.
                    assert m_shell != null : "'m_shell' of method 'handleEvent' must not be null";
                    assert m_tooltipText != null : "'m_tooltip' of method 'handleEvent' must not be null";

                    Rectangle bounds = m_shell.getBounds();
                    String text = m_tooltipText.getText();
                    closeTooltip();
                    openFocusedTooltip(bounds, text);
                    break;
                case SWT.MouseMove:
                    if (m_tooltipText != null)
                    {
                        Rectangle toolTipBounds = m_shell.getBounds();
                        // The pointer may stray up to 10 pixels outside the popup before it
                        // closes. Example: bounds (100, 200, 300, 100) extend to (90, 190, 320,
                        // 120), covering x from 90 to 409 and y from 190 to 309; event coordinates
                        // are converted from the control to the display first.
                        Rectangle extendedBounds = new Rectangle(toolTipBounds.x - 10, toolTipBounds.y - 10, toolTipBounds.width + 20,
                                toolTipBounds.height + 20);
                        Point point = m_control.toDisplay(event.x, event.y);
                        if (!extendedBounds.contains(point))
                        {
                            closeTooltip();
                        }
                    }
                    break;
                case SWT.MouseWheel:
                    if (m_tooltipText != null)
                    {
                        closeTooltip();
                    }
                    break;
                case SWT.MouseHover:
                    // A hover while either popup is open schedules nothing.
                    if (m_tooltipText == null && m_focusedTooltipText == null)
                    {
                        m_thread = new ToolTipThread(new Point(event.x, event.y));
                        m_control.getDisplay().timerExec(m_delayInMilliSeconds, m_thread);
                    }
                    break;
                case SWT.Dispose:
                    //Stay in UI thread
                    if (!m_display.isDisposed() && m_display.getThread() == Thread.currentThread())
                    {
                        m_display.removeFilter(SWT.KeyDown, this);
                        m_display.removeFilter(SWT.MouseDown, this);
                    }
                    closeTooltip();
                    break;
                default:
                    break;
            }
        }
        catch (@SuppressWarnings("unused") Throwable t)
        {
            //Errors are not reported, the tooltip is just closed
            closeTooltip();
        }
    }
}
