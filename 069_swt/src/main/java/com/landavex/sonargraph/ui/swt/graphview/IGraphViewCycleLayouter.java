/*
 * Contract for placing the node figures of a cycle inside a given width and height, and for
 * reporting the size those figures prefer; both calls share a DrawCache.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import org.eclipse.draw2d.geometry.Dimension;
import com.landavex.sonargraph.ui.swt.base.draw.DrawCache;

import java.util.List;

public interface IGraphViewCycleLayouter
{
    void layout(int availableWidth, int availableHeight, List<GraphViewNodeFigure> nodes, DrawCache drawCache);

    Dimension getPreferredSize(List<GraphViewNodeFigure> nodes, DrawCache drawCache);
}
