/*
 * Static factory methods that build SWT GridLayout and RowLayout instances with fixed margin and
 * spacing presets for composites, dialogs and groups. The class cannot be instantiated. Every grid
 * layout it returns uses columns that are not of equal width.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;

public final class LayoutCreator
{
    private LayoutCreator()
    {
        //no instances
    }

    /**
     * Create a GridLayout for a composite with zero margins.
     */
    static GridLayout createCompositeGridLayout(int numberOfColumns, int horizontalAndVerticalSpacing)
    {
        final GridLayout layout = new GridLayout(numberOfColumns, false);
        // In SWT, marginWidth and marginHeight are added on top of the per-side margins. All six
        // must therefore be zero for the composite to have no outer padding.
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginBottom = 0;
        layout.marginTop = 0;
        layout.marginLeft = 0;
        layout.marginRight = 0;
        // The same value is used for both directions. For example, passing 4 gives 4 pixels
        // between columns and 4 pixels between rows.
        layout.horizontalSpacing = horizontalAndVerticalSpacing;
        layout.verticalSpacing = horizontalAndVerticalSpacing;
        return layout;
    }

    public static GridLayout createCompositeGridLayout(int numberOfColumns)
    {
        // Only the margins are zeroed here. The spacing keeps GridLayout's defaults, which is
        // where this differs from the two-argument variant.
        assert numberOfColumns > 0 : "Invalid number of columns: " + numberOfColumns;

        final GridLayout layout = new GridLayout(numberOfColumns, false);
        layout.marginBottom = 0;
        layout.marginTop = 0;
        layout.marginLeft = 0;
        layout.marginRight = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;

        return layout;
    }

    /**
     * Create a GridLayout for a dialog. It keeps the default margins and uses a spacing of 2 between the components.
     */
    static GridLayout createDialogGridLayout(int numberOfColumns)
    {
        assert numberOfColumns > 0 : "Invalid number of columns: " + numberOfColumns;

        // The margins stay at GridLayout's defaults, and only the gaps between cells are narrowed.
        final GridLayout layout = new GridLayout(numberOfColumns, false);
        layout.verticalSpacing = 2;
        layout.horizontalSpacing = 2;
        return layout;
    }

    static GridLayout createGroupLayout(int numberOfColumns)
    {
        assert numberOfColumns > 0 : "Invalid number of columns: " + numberOfColumns;

        final GridLayout layout = new GridLayout(numberOfColumns, false);
        // Because marginWidth and marginHeight are zero, the effective padding is exactly 2 pixels
        // on each side, with 3 pixels between cells.
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginBottom = 2;
        layout.marginTop = 2;
        layout.marginLeft = 2;
        layout.marginRight = 2;
        layout.horizontalSpacing = 3;
        layout.verticalSpacing = 3;
        return layout;
    }

    static RowLayout createRowLayout()
    {
        final RowLayout layout = new RowLayout();
        // This gives 2 pixels of padding above and below and none on the left or right. The
        // spacing between items keeps RowLayout's default.
        layout.marginTop = 2;
        layout.marginBottom = 2;
        layout.marginHeight = 0;
        layout.marginLeft = 0;
        layout.marginRight = 0;
        layout.marginWidth = 0;
        return layout;
    }
}
