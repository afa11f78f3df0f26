/*
 * Builds a small UI contribution that shows the JVM's used and allocated heap in megabytes, beside
 * a button that forces garbage collection and then refreshes the label. createWidget lays out the
 * label, the button and a separator, and starts a timer that refreshes the label periodically.
 * dispose stops the timer and drops the label. update skips any call that arrives after the label
 * is gone or disposed.
 */
package com.landavex.sonargraph.ui.standalone.base.workbench;

import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class MemoryWidget implements ISonargraphUIContribution
{
    /**
     * Passed to Timer.scheduleAtFixedRate, which counts in milliseconds, as both the first delay
     * and the period. The label therefore first refreshes 20000 ms after creation and then every
     * 20000 ms.
     */
    private static final int UPDATE_INTERVAL_SECONDS = 20000;

    private Timer m_timer;
    private Label m_label;

    /**
     * Callers pass true when a collection should run before measuring: the initial fill and the
     * button do, the timer does not.
     */
    private void update(final boolean forceGC)
    {
        // The timer may fire after dispose has cleared the label or after SWT has disposed it, and
        // this check turns such calls into no-ops.
        if (m_label != null && !m_label.isDisposed())
        {
            final Runtime runtime = Runtime.getRuntime();
            if (forceGC)
            {
                runtime.gc();
            }
            final long totalMemory = runtime.totalMemory();
            // Used memory is the allocated heap minus its free part. For example, 536870912 bytes
            // allocated with 209715200 free gives 327155712 bytes used, about 312 MB against 512
            // MB.
            final long usedMemory = totalMemory - runtime.freeMemory();
            m_label.setText(NumberUtility.bytesToMegabytes(usedMemory) + "/" + NumberUtility.bytesToMegabytes(totalMemory));
        }
    }

    @PostConstruct
    public void createWidget(final Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createWidget' must not be null";

        final Composite composite = new Composite(parent, SWT.NONE);
        // Three columns: the memory label, the toolbar with the collector button, and a vertical
        // separator.
        final GridLayout gridLayout = new GridLayout(3, false);
        gridLayout.horizontalSpacing = 2;
        gridLayout.marginBottom = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        composite.setLayout(gridLayout);
        m_label = new Label(composite, SWT.TRAIL);
        final GridData labelGridData = new GridData(SWT.TRAIL, SWT.CENTER, true, true);
        m_label.setToolTipText("Memory used/allocated in MB [max: " + NumberUtility.bytesToMegabytes(Runtime.getRuntime().maxMemory()) + " MB]");
        // Placeholder text used only to measure a width, so the label keeps a fixed width hint and
        // the layout does not shift as the numbers change.
        m_label.setText("99.999/99.999");
        Point preferredSize = m_label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        labelGridData.widthHint = preferredSize.x;
        m_label.setLayoutData(labelGridData);
        // Replaces the placeholder with real figures once the size has been fixed.
        update(true);
        final ToolBar toolBar = new ToolBar(composite, SWT.FLAT);
        toolBar.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
        final ToolItem button = new ToolItem(toolBar, SWT.PUSH);
        button.setImage(UiResourceManager.getInstance().getImage("Clear"));
        button.setToolTipText("Run Garbage Collector");
        button.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                update(true);
            }
        });

        new Label(composite, SWT.SEPARATOR | SWT.VERTICAL).setLayoutData(new GridData(SWT.NONE, SWT.FILL, false, true));

        final TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // The timer runs on its own thread, so the refresh is handed to
                // UserInterfaceAdapter instead of touching the label directly.
                UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        update(false);
                    }
                });
            }
        };
        // A non-daemon timer thread keeps running until dispose cancels it.
        m_timer = new Timer(false);
        m_timer.scheduleAtFixedRate(timerTask, UPDATE_INTERVAL_SECONDS, UPDATE_INTERVAL_SECONDS);
    }

    @PreDestroy
    public void dispose()
    {
        // The null check lets dispose run twice, or before createWidget, without failing.
        if (m_timer != null)
        {
            m_timer.cancel();
            m_timer = null;
        }
        // Clearing the label makes any refresh already queued by the timer skip its update.
        m_label = null;
    }
}
