/*
 * Wraps a JFreeChart in an SWT composite, turns on anti-aliasing and gives the chart, the
 * composite and its drawing canvas the same shared UI background colour. Subclasses supply the
 * type, clearing and emptiness checks. The canvas size at call time sets the size of PNG exports.
 * Mouse positions are mapped to chart entities to produce tooltips. A threshold provider is stored
 * for the package to set and read.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.swt.ChartComposite;
import org.jfree.swt.SWTUtils;

abstract class Chart extends ChartComposite
{
    private IThresholdProvider m_thresholdProvider;

    protected Chart(Composite parent, JFreeChart jFreeChart)
    {
        // The four false flags and the final true go to the ChartComposite constructor, which per
        // that library turns off the properties, save, print and zoom menu entries and turns on
        // tooltips, so getToolTipText below has data to use.
        super(parent, SWT.NONE, jFreeChart, false, false, false, false, true);
        assert jFreeChart != null : "Parameter 'jFreeChart' of method 'Chart' must not be null";

        jFreeChart.setAntiAlias(true);
        jFreeChart.setTextAntiAlias(true);

        // JFreeChart paints with AWT colours, so the SWT colour is converted here, while the
        // composite and canvas take the SWT colour directly and all three match.
        jFreeChart.setBackgroundPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getBackgroundColor()));
        this.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        this.getCanvas().setBackground(UiResourceManager.getInstance().getBackgroundColor());
    }

    protected abstract String getType();

    protected abstract void clear();

    protected abstract boolean isEmpty();

    /**
     * The PNG takes the canvas's current pixel size, so the image matches what is on screen. The
     * format is PNG whatever the file's extension.
     */
    public final void exportToImage(TFile file) throws IOException
    {
        assert file != null : "Parameter 'file' of method 'exportToImage' must not be null";
        final Canvas canvas = getCanvas();
        ChartUtils.saveChartAsPNG(file, getChart(), canvas.getSize().x, canvas.getSize().y);
    }

    @Override
    public String getToolTipText(MouseEvent e)
    {
        String result = null;
        // The rendering info and its entity collection can both be null, for example before the
        // chart has been drawn, and then no tooltip is shown.
        final ChartRenderingInfo info = getChartRenderingInfo();
        if (info != null)
        {
            EntityCollection entities = info.getEntityCollection();
            if (entities != null)
            {
                // Mouse coordinates are shifted by the client-area origin before the lookup. A
                // client area at (5, 3) with the mouse at (105, 53) looks up the entity at (100,
                // 50).
                final Rectangle insets = getClientArea();
                final double x = (e.x - insets.x);
                final double y = (e.y - insets.y);
                final ChartEntity entity = entities.getEntity(x, y);
                if (entity != null)
                {
                    result = entity.getToolTipText();
                }
            }
        }
        return result;
    }

    /**
     * Relies on ChartComposite having created exactly one child, a Canvas. The asserts check this
     * only when assertions are on; otherwise a wrong layout fails at the array access or the cast.
     */
    final Canvas getCanvas()
    {
        final Control[] children = this.getChildren();
        assert children.length == 1 : "Unexpected number of children: " + children.length;
        assert children[0] instanceof Canvas : "Unexpected class of child: " + children[0].getClass().getCanonicalName();
        return (Canvas) children[0];
    }

    /**
     * No null check: the provider stays null until this is called, and getThresholdProvider
     * returns whatever was last set.
     */
    final void setThresholdProvider(IThresholdProvider thresholdProvider)
    {
        this.m_thresholdProvider = thresholdProvider;
    }

    final IThresholdProvider getThresholdProvider()
    {
        return m_thresholdProvider;
    }
}
