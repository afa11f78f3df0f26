/*
 * Contract for a drawn graph node. It exposes its text, tooltip, image and keyed data, its edges
 * as all, incoming and outgoing sets, and three highlight flags. The nested edge type connects a
 * from node and a to node of one node type, carries a weight, and takes switches for highlighting,
 * violations-only painting and hiding self arcs.
 */
package com.landavex.sonargraph.ui.swt.base.draw2d;

import java.util.Set;

import org.eclipse.swt.graphics.Image;

public interface IDrawableNode extends IDrawableFigure
{
    int BOUNDS_OFFSET = 8;

    void enableToolTip(boolean enable);

    String getTextForNode();

    String createTooltip();

    Object getData(String key);

    void setData(String key, Object data);

    void setImage(Image image);

    Set<IDrawableEdge<? extends IDrawableNode>> getEdges();

    Set<IDrawableEdge<? extends IDrawableNode>> getIncomingEdges();

    Set<IDrawableEdge<? extends IDrawableNode>> getOutgoingEdges();

    void setIsHighlighted(boolean isHighlighted);

    void setIsHighlightedIndirectly(boolean isHighlightedIndirectly);

    void setIsHighlightedMixed(boolean isHighlightedMixed);

    interface IDrawableEdge<T extends IDrawableNode> extends IDrawableFigure
    {
        T getFrom();

        T getTo();

        int getWeight();

        void setHighlight(boolean isHighlighted);

        void setPaintViolationsOnly(boolean onlyViolations);

        void setHideSelfArcs(boolean hideSelfArcs);
    }
}
