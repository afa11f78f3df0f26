/*
 * Shows analyzer progress in a status line as an icon, then either a text label or a green
 * progress bar, then a separator. Six event handlers registered in createWidget all call update.
 * update asks analyzerStatusChanged to recompute the text, tooltip and counters from the current
 * software system, and only when the text changed does it swap the label and bar in the layout.
 * The bar's paint listener reads the m_toRun and m_finished values left by the last recomputation.
 * dispose detaches the same six handlers and the paint listener.
 */
package com.landavex.sonargraph.ui.standalone.base.workbench;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultClearedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersFinishedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersStartedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemClosedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemOpenedEvent;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

@SuppressWarnings("nls")
public class AnalyzersStatusLineWidget implements ISonargraphUIContribution
{
    private Composite m_composite;
    private Label m_imageLabel;
    private Composite m_canvas;
    private PaintListener m_paintListener;
    private Label m_statusLabel;
    /**
     * The last applied text, compared against each new one to decide whether widgets need
     * updating; it starts empty, matching the text used when no system is open.
     */
    private String m_statusText = "";

    private static final String DEFAULT_TOOLTIP_TEXT = "Analyzer Status";
    private String m_tooltipText = DEFAULT_TOOLTIP_TEXT;

    /**
     * The number of analyzer results running or done in the last recomputation; the bar fills
     * m_finished divided by this of its width.
     */
    private int m_toRun;
    /**
     * Of those counted in m_toRun, the number done (finished, error or cancelled).
     */
    private int m_finished;
    /**
     * Set when some but not all counted analyzers are done; it chooses the bar over the label in
     * update.
     */
    private boolean m_showProgress = false;

    /**
     * Kept so update can toggle exclude and horizontalSpan on the bar and the label without
     * creating new layout data.
     */
    private GridData m_canvasGridData;
    private GridData m_statusLabelGridData;

    /**
     * Names the event behind a recomputation; only STARTED changes the outcome, by reporting
     * Running when every result is still waiting to run.
     */
    private enum EventType
    {
        STARTED, RUNNING, FINISHED, CLEARED, CLOSED, OPENED;
    }

    @PostConstruct
    public void createWidget(Composite parent)
    {
        m_composite = new Composite(parent, SWT.NONE);

        // Four columns: the icon, a two-column slot shared by the label and the bar, and the
        // separator.
        final GridLayout layout = new GridLayout(4, false);
        layout.marginHeight = 0;
        layout.horizontalSpacing = 4;
        layout.verticalSpacing = 0;
        layout.marginWidth = 0;
        m_composite.setLayout(layout);

        m_imageLabel = new Label(m_composite, SWT.LEFT);
        m_imageLabel.setImage(UiResourceManager.getInstance().getImage("AnalyzersView"));
        final GridData imageLabelData = new GridData(SWT.NONE, SWT.CENTER, false, false);
        imageLabelData.widthHint = 16;
        m_imageLabel.setLayoutData(imageLabelData);
        m_imageLabel.setToolTipText(m_tooltipText);

        m_statusLabel = new Label(m_composite, SWT.LEFT);
        m_statusLabelGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        m_statusLabelGridData.widthHint = 180;
        m_statusLabel.setLayoutData(m_statusLabelGridData);

        m_canvas = new Composite(m_composite, SWT.NONE);
        m_canvasGridData = new GridData(SWT.BEGINNING, SWT.CENTER, true, true);
        m_canvasGridData.widthHint = 180;
        // The bar starts outside the layout and hidden; update swaps it with the label when
        // progress is shown.
        m_canvasGridData.exclude = true;
        m_canvas.setLayoutData(m_canvasGridData);
        m_paintListener = (event) -> redrawStatus(event);
        m_canvas.addPaintListener(m_paintListener);
        m_canvas.setToolTipText(m_tooltipText);
        m_canvas.setVisible(false);

        Label label = new Label(m_composite, SWT.SEPARATOR | SWT.VERTICAL);
        label.setLayoutData(new GridData(SWT.NONE, SWT.FILL, false, true));

        // Each handler is created with this widget, so dispose can detach it by event class and
        // this widget.
        EventManager.getInstance().attach(new EventHandler<>(SoftwareSystemOpenedEvent.class, this)
        {
            @Override
            public void handleEvent(SoftwareSystemOpenedEvent event)
            {
                update(EventType.OPENED);
            }
        });

        EventManager.getInstance().attach(new EventHandler<>(SoftwareSystemClosedEvent.class, this)
        {
            @Override
            public void handleEvent(SoftwareSystemClosedEvent event)
            {
                update(EventType.CLOSED);
            }
        });

        EventManager.getInstance().attach(new EventHandler<>(AnalyzersStartedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzersStartedEvent event)
            {
                update(EventType.STARTED);
            }
        });

        EventManager.getInstance().attach(new EventHandler<>(AnalyzersFinishedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzersFinishedEvent event)
            {
                update(EventType.FINISHED);
            }
        });

        EventManager.getInstance().attach(new EventHandler<>(AnalyzerResultAvailableEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzerResultAvailableEvent event)
            {
                update(EventType.RUNNING);
            }
        });

        EventManager.getInstance().attach(new EventHandler<>(AnalyzerResultClearedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzerResultClearedEvent event)
            {
                update(EventType.CLEARED);
            }
        });
    }

    /**
     * Recomputes the status text, tooltip, counters and m_showProgress, and returns true only when
     * the text differs from m_statusText. The counters and the flag are reset first, so a missing,
     * closed or just-opened system leaves them at zero and false.
     */
    private boolean analyzerStatusChanged(EventType eventType)
    {
        assert eventType != null : "Parameter 'eventType' of method 'analyzerStatusChanged' must not be null";

        m_showProgress = false;
        m_toRun = 0;
        m_finished = 0;
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        if (!provider.hasSoftwareSystem() || provider.getSoftwareSystem().getState() == SoftwareSystemState.CLOSED)
        {
            final String newText = "";
            if (!newText.equals(m_statusText))
            {
                m_statusText = newText;
                m_tooltipText = DEFAULT_TOOLTIP_TEXT;
                return true;
            }
            return false;
        }
        // A system in state OPENED reports Have Not Been Run without reading results; every other
        // open state reads the current analyzer results.
        if (provider.getSoftwareSystem().getState() == SoftwareSystemState.OPENED)
        {
            final String newText = "Have Not Been Run";
            if (!newText.equals(m_statusText))
            {
                m_statusText = newText;
                m_tooltipText = DEFAULT_TOOLTIP_TEXT;
                return true;
            }
            return false;
        }

        final List<AnalyzerResult> results = provider.getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers()
                .getCurrentAnalyzerResults();
        // Example: two FINISHED, one RUNNING and two HAS_NOT_BEEN_RUN give notRun 2, m_toRun 3 and
        // m_finished 2, which leads to "2 of 3 Finished".
        int notRun = 0;
        for (AnalyzerResult result : results)
        {
            switch (result.getState())
            {
                case HAS_NOT_BEEN_RUN:
                    ++notRun;
                    break;
                case RUNNING:
                    ++m_toRun;
                    break;
                case FINISHED:
                case ERROR:
                case CANCELLED:
                    ++m_toRun;
                    ++m_finished;
                    break;
                default:
                    break;
            }
        }
        String statusString;
        // Reached when any result is running or done, or when none is waiting; an empty result
        // list lands here with all counts at zero and shows Not Running.
        if (m_toRun > 0 || notRun == 0)
        {
            if (m_toRun + m_finished > 0)
            {
                // When all counted results are done the text is Finished; otherwise the bar is
                // turned on.
                if (m_toRun == m_finished)
                {
                    statusString = "Finished";
                }
                else
                {
                    statusString = String.format("%d of %d Finished", m_finished, m_toRun);
                    m_showProgress = true;
                }
            }
            else
            {
                statusString = "Not Running";
            }
        }
        else
        {
            // Only waiting results remain: on STARTED the counters become 0 of notRun to reflect
            // the pending run, but the bar stays off and the label reads Running.
            if (eventType == EventType.STARTED)
            {
                statusString = "Running";
                m_toRun = notRun;
                m_finished = 0;
            }
            else
            {
                statusString = "Have Not Been Run";
            }
        }

        // The tooltip changes only together with the text and then names the current analyzer
        // execution level.
        if (!statusString.equals(m_statusText))
        {
            m_statusText = statusString;
            m_tooltipText = String.format("Analyzer Execution Level '%s'",
                    WorkbenchRegistry.getInstance().getProvider().getAnalyzerExecutionLevel().getPresentationName());
            return true;
        }
        return false;
    }

    /**
     * Applies a changed status to the widgets; when the text is unchanged, nothing is touched.
     */
    private void update(EventType eventType)
    {
        if (analyzerStatusChanged(eventType))
        {
            // Guards against handlers firing after the bar has been disposed.
            if (m_canvas != null && !m_canvas.isDisposed())
            {
                // Redraw is suspended while both controls change visibility and layout data, then
                // resumed, and a layout is requested so the shared two-column slot is recomputed.
                m_composite.setRedraw(false);
                if (m_showProgress)
                {
                    // exclude takes a control out of the grid and setVisible hides it; both are
                    // set so the hidden control neither takes space nor paints.
                    m_canvasGridData.exclude = false;
                    m_canvasGridData.horizontalSpan = 2;
                    m_canvas.setVisible(true);
                    m_statusLabelGridData.exclude = true;
                    m_statusLabel.setVisible(false);
                    m_canvas.setToolTipText(m_tooltipText);
                }
                else
                {
                    m_statusLabelGridData.exclude = false;
                    m_statusLabelGridData.horizontalSpan = 2;
                    m_statusLabel.setVisible(true);
                    m_canvasGridData.exclude = true;
                    m_canvas.setVisible(false);

                    m_statusLabel.setText(m_statusText);
                    m_statusLabel.setToolTipText(m_tooltipText);
                }
                m_composite.setRedraw(true);
                m_composite.requestLayout();
            }

            if (m_imageLabel != null && !m_imageLabel.isDisposed())
            {
                m_imageLabel.setToolTipText(m_tooltipText);
            }
        }
    }

    /**
     * Paints a green fill for m_finished divided by m_toRun of the paint area's width, inset by 2
     * pixels on each side. For example, 2 of 3 done on a 180-pixel area gives fillWidth 120 and a
     * 116-pixel-wide rectangle.
     */
    private void redrawStatus(PaintEvent event)
    {
        assert event != null : "Parameter 'event' of method 'redrawStatus' must not be null";

        // Returns before dividing when nothing is counted.
        if (m_toRun == 0)
        {
            return;
        }
        final float progress = (float)m_finished / m_toRun;
        // Nothing is drawn when no result is done, which would otherwise give a width of -4.
        if (progress > 0)
        {
            final int fillWidth = (int)(progress * event.width);
            event.gc.setBackground(UiResourceManager.getInstance().getColor(UiResourceManager.GREEN));
            event.gc.fillRectangle(event.x + 2, event.y + 2, fillWidth - 4, event.height - 4);
        }
    }

    /**
     * Detaches the six handlers attached in createWidget by event class and this widget, then
     * removes the bar's paint listener if the bar was created.
     */
    @PreDestroy
    public void dispose()
    {
        EventManager.getInstance().detach(AnalyzersStartedEvent.class, this);
        EventManager.getInstance().detach(AnalyzersFinishedEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultAvailableEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultClearedEvent.class, this);
        EventManager.getInstance().detach(SoftwareSystemOpenedEvent.class, this);
        EventManager.getInstance().detach(SoftwareSystemClosedEvent.class, this);
        if (m_canvas != null)
        {
            m_canvas.removePaintListener(m_paintListener);
        }
    }
}
