/*
 * Contract for a zoomable view drawn on a Draw2D FigureCanvas, with lookup of the element at a
 * point and hooks for moving selected elements. Each element-move hook takes a gesture and the
 * selection, and the in and finish hooks also take the source and target points. The defaults
 * return false from both start methods and otherwise only check their arguments. A view therefore
 * supports moving elements or the view only by overriding these methods.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Point;
import com.landavex.sonargraph.core.model.element.Element;

import java.util.List;

public interface IDrawableSlaveView extends IViewWithZoom
{
    double getZoomLevel();

    FigureCanvas getFigureCanvas();

    Element getElementAt(int x, int y);

    void adjustSelection(int x, int y, boolean ctrlKeyPressed);

    default boolean startElementsMoveInteraction(Gesture gesture, List<Element> selectedElements)
    {
        assert gesture != null : "Parameter 'gesture' of method 'startElementsMoveInteraction' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'startElementsMoveInteraction' must not be null";
        // Returning false declines the move; this default never accepts, whatever the gesture.
        return false;
    }

    default void inElementsMoveInteraction(Gesture gesture, List<Element> selectedElements, Point sourceLocation, Point targetLocation)
    {
        assert gesture != null : "Parameter 'gesture' of method 'inElementsMoveInteraction' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'inElementsMoveInteraction' must not be null";
        assert sourceLocation != null : "Parameter 'sourceLocation' of method 'inElementsMoveInteraction' must not be null";
        // Both points must be non-null; the default does nothing else with them.
        assert targetLocation != null : "Parameter 'targetLocation' of method 'inElementsMoveInteraction' must not be null";
    }

    default void finishElementsMoveInteraction(Gesture gesture, List<Element> selectedElements, Point sourceLocation, Point targetLocation)
    {
        assert gesture != null : "Parameter 'gesture' of method 'finishElementsMoveInnteraction' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'finishElementsMoveInnteraction' must not be null";
        assert sourceLocation != null : "Parameter 'sourceLocation' of method 'finishElementsMoveInnteraction' must not be null";
        assert targetLocation != null : "Parameter 'targetLocation' of method 'finishElementsMoveInnteraction' must not be null";
    }

    default void cancelElementsMoveInteraction(Gesture gesture)
    {
        // Only the gesture is given, so an implementation must keep any per-move state itself.
        assert gesture != null : "Parameter 'gesture' of method 'cancelElementsMoveInteraction' must not be null";
    }

    default boolean startViewMove(List<Element> selectedElements)
    {
        // Unlike the element-move hooks, this one requires a non-empty selection, not just a
        // non-null list.
        assert selectedElements != null && !selectedElements.isEmpty() : "Parameter 'selectedElements' of method 'startViewMove' must not be empty";
        return false;

    }
}
