/*
 * Receives selection and deselection of single representation nodes and of edges between
 * representation nodes, along with canvas clicks and zoom notifications from a drawing widget.
 */
package com.landavex.sonargraph.ui.swt.base.draw2d;

import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;

public interface IDrawableWidgetListener
{
    void nodeSelected(RepresentationNode representationNode);

    void nodeDeselected(RepresentationNode representationNode);

    void edgeSelected(RepresentationEdge<RepresentationNode> representationEdge);

    void edgeDeselected(RepresentationEdge<RepresentationNode> representationEdge);

    void canvasClicked();

    void zoomPerformed();
}
