package com.landavex.sonargraph.ui.swt.base.draw2d;

import org.eclipse.draw2d.IFigure;
import com.landavex.sonargraph.core.model.representation.RepresentationElement;

import java.util.Collection;

/**
 * Figure bound to a representation element, with a selected state. The element's type is chosen by
 * the caller and the cast is unchecked, so a mismatch fails at the call site.
 */
public interface IDrawableFigure extends IFigure
{
    IDrawableFigureListener getListener();

    void setSelected(boolean selected);

    boolean isSelected();

    <T extends RepresentationElement> T getRepresentationElement();

    /**
     * Receives selection changes from figures. setRedraw lets a batch of changes suspend and
     * resume repainting.
     */
    interface IDrawableFigureListener
    {
        /**
         * Called on every object which is selected. On objects which which were selected by a drag selection, the additive select
         * event is fired last once the drag is finished.
         * @param figures the selected figure
         * @param isDragSelect whether the selection results from a drag selection
         * @param isWizardSelect whether the widget is selected using outer widget selection, i.e. by a wizard
         */
        void selected(Collection<IDrawableFigure> figures, boolean isDragSelect, boolean isWizardSelect);

        /**
         * Called on every object which is deselected. On objects which where deselected by a drag selection, the additive
         * deselect event is fired last once the drag is finished.
         * @param figure the deselected figure
         */
        void deselected(IDrawableFigure figure, boolean shouldRefresh);

        void setRedraw(boolean shouldRedraw);
    }
}
