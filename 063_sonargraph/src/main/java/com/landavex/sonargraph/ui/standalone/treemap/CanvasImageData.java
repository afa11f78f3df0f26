/*
 * Declares what a treemap canvas needs from its off-screen image: painting node views into pixels,
 * mapping a pixel back to the view that painted it, recolouring after a selection change, clearing
 * for another pass, and deciding whether the buffer must be rebuilt.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;

import java.util.List;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

abstract class CanvasImageData
{
    abstract Point getTreeMapNodeViewLocation(Point location);

    abstract TreeMapNodeView getTreeMapNodeView(int x, int y);

    abstract ImageData getImageData();

    /**
     * The 2D implementation answers true whenever the size differs or 3D rendering is requested.
     */
    abstract boolean needsReCreation(Point size, boolean requires3D);

    abstract void reInitialize();

    abstract void createImageData(Rectangle monitorBounds, TreeMapNode<NamedElement, TreeMapNodeData> root, List<? extends TreeMapNodeView> nodeViews,
            Point translation, boolean isAutoResizeEnabled, boolean greyNonSelected);

    abstract void updateColors(boolean greyNonSelected);
}
