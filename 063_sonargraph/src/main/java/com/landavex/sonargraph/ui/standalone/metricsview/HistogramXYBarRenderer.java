/*
 * Histogram bar renderer that adds nothing to XYBarRenderer except its own serial version.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import org.jfree.chart.renderer.xy.XYBarRenderer;

final class HistogramXYBarRenderer extends XYBarRenderer
{
    private static final long serialVersionUID = 1L;

    HistogramXYBarRenderer()
    {
        super();
    }
}
