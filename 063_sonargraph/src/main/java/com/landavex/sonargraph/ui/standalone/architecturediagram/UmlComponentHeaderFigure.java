/*
 * Builds a component header as one row of four cells: an expand/collapse toggle or an empty image,
 * the stereotype label, the name label and the component's image. Every child and the header
 * itself pass clicks to the given mouse listener. All of them except the toggle also pass motion
 * events to the motion listener.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawExpandCollapseFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawImageFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawLabelFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawUtilities;

import org.eclipse.swt.SWT;

final class UmlComponentHeaderFigure extends DrawFigure
{
    UmlComponentHeaderFigure(UmlComponent umlComponent, MouseListener mouseListener, MouseMotionListener mouseMotionListener)
    {
        assert umlComponent != null : "Parameter 'umlComponent' of method 'UmlComponentHeaderFigure' must not be null";
        assert mouseListener != null : "Parameter 'mouseListener' of method 'UmlComponentHeaderFigure' must not be null";
        assert mouseMotionListener != null : "Parameter 'mouseMotionListener' of method 'UmlComponentHeaderFigure' must not be null";

        // Four columns, one for each child added below, so all four children must always be added
        // to keep everything on a single row.
        setLayoutManager(DrawUtilities.createGridLayout(4, 8, 8, 4, 0, false));

        if (umlComponent.isExpandable())
        {
            final DrawExpandCollapseFigure expandCollapseFigure = new DrawExpandCollapseFigure(
                    true, umlComponent.isExpanded(), ArchitectureDiagramContentStepCalculator.calculate(umlComponent));
            add(expandCollapseFigure, new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
            expandCollapseFigure.addMouseListener(mouseListener);
        }
        else
        {
            // A non-expandable component gets an image figure with no image, so the first column
            // is still occupied and the labels stay in their columns.
            final DrawImageFigure drawImageFigure = new DrawImageFigure(null);
            add(drawImageFigure, new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
            drawImageFigure.addMouseListener(mouseListener);            
            drawImageFigure.addMouseMotionListener(mouseMotionListener);
        }

        final String stereotypes = umlComponent.getArtifact().getStereotypes();
        // An empty stereotype string gives an empty label instead of "<<>>". The label is still
        // added so the column count stays at four.
        final DrawLabelFigure stereotypesFigure = new DrawLabelFigure(stereotypes.isEmpty() ? "" : "<<" + stereotypes + ">>",
                false);
        // Both labels take the spare width; the stereotype is right-aligned and the name
        // left-aligned, so they sit toward each other.
        add(stereotypesFigure, new GridData(SWT.END, SWT.CENTER, true, false));
        stereotypesFigure.addMouseListener(mouseListener);
        stereotypesFigure.addMouseMotionListener(mouseMotionListener);
        
        final DrawLabelFigure nameFigure = new DrawLabelFigure(umlComponent.getPresentationName(false), true);
        add(nameFigure, new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
        nameFigure.addMouseListener(mouseListener);
        nameFigure.addMouseMotionListener(mouseMotionListener);

        final DrawImageFigure componentImageFigure = new DrawImageFigure(UiResourceManager.getInstance().getImage(umlComponent));
        add(componentImageFigure, new GridData(SWT.END, SWT.CENTER, false, false));
        componentImageFigure.addMouseListener(mouseListener);
        componentImageFigure.addMouseMotionListener(mouseMotionListener);

        // The header itself also forwards clicks and moves, covering the gaps between its children.
        addMouseListener(mouseListener);
        addMouseMotionListener(mouseMotionListener);
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";
        // No painting of its own beyond what the superclass does.
        super.paintFigure(graphics);
    }
}
