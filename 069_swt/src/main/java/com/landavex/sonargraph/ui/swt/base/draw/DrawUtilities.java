/*
 * Static helpers for Draw2d figures: shared font and icon-size constants, a size warning for
 * icons, bounding-box drawing, mapping of SWT and Draw2d mouse state to DrawModifier, searches up
 * and down the figure tree, and GridLayout factories. The tree searches compare classes with
 * isAssignableFrom, so subclasses of the requested class also match.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager.FontId;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DrawUtilities
{
    public final static String FONT_NAME = "Arial";
    /**
     * Read from the UiResourceManager singleton when the class is initialized, so that manager
     * must be usable before any constant here is first touched.
     */
    public final static int FONT_HEIGHT = UiResourceManager.getInstance().getDefaultSystemFontHeight();
    public static final FontId FONT_ID = new FontId(FONT_NAME, FONT_HEIGHT, SWT.NONE);
    public final static FontId BOLD_FONT_ID = new FontId(FONT_NAME, FONT_HEIGHT, SWT.BOLD);
    public static final int IMAGE_HEIGHT_AND_WIDTH = 16;
    public static final int HALF_IMAGE_HEIGHT_AND_WIDTH = IMAGE_HEIGHT_AND_WIDTH / 2;
    public static final Dimension IMAGE_DIMENSION = new Dimension(IMAGE_HEIGHT_AND_WIDTH, IMAGE_HEIGHT_AND_WIDTH);
    public static final Dimension EXPAND_COLLAPSE_FIGURE_DIMENSION = new Dimension(IMAGE_HEIGHT_AND_WIDTH, IMAGE_HEIGHT_AND_WIDTH);
    public static final int CONTENT_STEPS_NO_CONTENT = -1;
    private final static Logger LOGGER = LoggerFactory.getLogger(DrawUtilities.class);

    private DrawUtilities()
    {
    }

    public static void checkImageDimension(Image image, String info)
    {
        assert image != null : "Parameter 'image' of method 'checkImageDimension' must not be null";
        final Rectangle imageBounds = image.getBounds();
        // Only images larger than 16 pixels in either direction are reported; for example, 16x20
        // logs a warning and 12x12 does not. The info text is appended in parentheses only when it
        // is non-null and non-empty.
        if (IMAGE_HEIGHT_AND_WIDTH < imageBounds.width || IMAGE_HEIGHT_AND_WIDTH < imageBounds.height)
        {
            LOGGER.warn("'" + imageBounds + "' bigger than allowed " + IMAGE_HEIGHT_AND_WIDTH + "x" + IMAGE_HEIGHT_AND_WIDTH
                    + (info != null && !info.isEmpty() ? " (" + info + ")" : ""));
        }
    }

    public static void drawBoundingBox(Graphics graphics, IFigure figure)
    {
        assert graphics != null : "Parameter 'graphics' of method 'drawBoundingBox' must not be null";
        assert figure != null : "Parameter 'figure' of method 'drawBoundingBox' must not be null";

        // The caller's foreground color is restored afterwards, so the graphics state is left as
        // it was found.
        final Color initialColor = graphics.getForegroundColor();
        graphics.setForegroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.BLACK));
        // SWT outlines cover width + 1 pixels, so shrinking by one keeps the outline inside the
        // bounds; bounds (0,0,10,10) give edges at 0 and 9.
        graphics.drawRectangle(figure.getBounds().getResized(-1, -1));
        graphics.setForegroundColor(initialColor);
    }

    public static DrawModifier getModifier(MouseEvent event)
    {
        assert event != null : "Parameter 'event' of method 'getModifier' must not be null";
        // MOD1 is tested first, so holding both MOD1 and Shift yields PRIMARY.
        if ((event.stateMask & SWT.MOD1) != 0)
        {
            return DrawModifier.PRIMARY;
        }
        if ((event.stateMask & SWT.SHIFT) != 0)
        {
            return DrawModifier.SHIFT;
        }
        return DrawModifier.NONE;
    }

    public static DrawModifier getModifier(org.eclipse.draw2d.MouseEvent event)
    {
        assert event != null : "Parameter 'event' of method 'getModifier' must not be null";
        // The same precedence is applied to a Draw2d mouse event's state.
        if ((event.getState() & SWT.MOD1) != 0)
        {
            return DrawModifier.PRIMARY;
        }
        if ((event.getState() & SWT.SHIFT) != 0)
        {
            return DrawModifier.SHIFT;
        }
        return DrawModifier.NONE;
    }

    /**
     * Depth-first, parents before children. The predicate gates both collecting and descending, so
     * an excluded figure's whole subtree is skipped, while an included figure of another class is
     * still searched below.
     */
    @SuppressWarnings("unchecked")
    private static <T extends IFigure> void collectFigures(Class<T> figureClassToCollect, List<IFigure> current, List<T> collector,
            Predicate<IFigure> include)
    {
        assert figureClassToCollect != null : "Parameter 'figureClass' of method 'collectFigures' must not be null";
        assert current != null : "Parameter 'current' of method 'collectFigures' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectFigures' must not be null";
        assert include != null : "Parameter 'include' of method 'collectFigures' must not be null";

        for (IFigure next : current)
        {
            if (include.test(next))
            {
                if (figureClassToCollect.isAssignableFrom(next.getClass()))
                {
                    collector.add((T) next);
                }
                collectFigures(figureClassToCollect, next.getChildren(), collector, include);
            }
        }
    }

    /**
     * Tests the figure itself first and then each ancestor, returning the nearest match or null
     * when the root is passed.
     */
    @SuppressWarnings("unchecked")
    public static <T extends IFigure> T findSelfOrParent(Class<T> figureClassToFind, IFigure figure)
    {
        assert figureClassToFind != null : "Parameter 'figureClassToFind' of method 'findSelfOrParent' must not be null";
        assert figure != null : "Parameter 'figure' of method 'findSelfOrParent' must not be null";

        IFigure current = figure;
        while (current != null)
        {
            if (figureClassToFind.isAssignableFrom(current.getClass()))
            {
                return (T) current;
            }
            current = current.getParent();
        }
        return null;
    }

    /**
     * Starts at the parent, so the figure itself is never included; the list runs from the nearest
     * ancestor outward and is empty if none match.
     */
    @SuppressWarnings("unchecked")
    public static <T extends IFigure> List<T> findParents(Class<T> parentClassToFind, IFigure figure)
    {
        assert parentClassToFind != null : "Parameter 'parentClassToFind' of method 'findParents' must not be null";
        assert figure != null : "Parameter 'figure' of method 'findParents' must not be null";

        final List<T> parents = new ArrayList<>();
        IFigure current = figure.getParent();
        while (current != null)
        {
            if (parentClassToFind.isAssignableFrom(current.getClass()))
            {
                parents.add((T) current);
            }
            current = current.getParent();
        }
        return parents;
    }

    /*
     * This method checks children in a recursive fashion for the selected figure class.
     */
    public static <T extends IFigure> List<T> findChildFigures(Class<T> figureClassToFind, IFigure parentFigure, Predicate<IFigure> include)
    {
        assert figureClassToFind != null : "Parameter 'figureClassToFind' of method 'findChildFigures' must not be null";
        assert parentFigure != null : "Parameter 'parentFigure' of method 'findChildFigures' must not be null";
        assert include != null : "Parameter 'include' of method 'findChildFigures' must not be null";

        // Only descendants are searched; parentFigure itself is never tested or returned.
        final List<T> collector = new ArrayList<>(2);
        collectFigures(figureClassToFind, parentFigure.getChildren(), collector, include);
        return collector;
    }

    public static <T extends IFigure> List<T> findChildFigures(Class<T> figureClassToFind, IFigure parentFigure)
    {
        assert figureClassToFind != null : "Parameter 'figureClassToFind' of method 'findChildFigures' must not be null";
        assert parentFigure != null : "Parameter 'parentFigure' of method 'findChildFigures' must not be null";

        // A predicate that accepts every figure, so the whole subtree is searched.
        return findChildFigures(figureClassToFind, parentFigure, f -> true);
    }

    public static GridLayout createGridLayout(int columns, int horizontalMargin, int verticalMargin, int horizontalSpacing, int verticalSpacing,
            boolean makeColumnsEqualWidth)
    {
        final GridLayout layout = new GridLayout(columns, makeColumnsEqualWidth);
        layout.marginWidth = horizontalMargin;
        layout.marginHeight = verticalMargin;
        layout.horizontalSpacing = horizontalSpacing;
        layout.verticalSpacing = verticalSpacing;
        return layout;
    }

    public static GridLayout createGridLayout(int columns)
    {
        // No margins or spacing, and columns are not forced to equal width.
        return createGridLayout(columns, 0, 0, 0, 0, false);
    }

    public static GridLayout createGridLayout()
    {
        // Same as above with a single column.
        return createGridLayout(1, 0, 0, 0, 0, false);
    }
}
