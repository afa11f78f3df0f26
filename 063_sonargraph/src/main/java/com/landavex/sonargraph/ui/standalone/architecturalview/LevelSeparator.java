/*
 * Concrete separator line whose color is the level-separator color from the shared UI resource
 * manager. Position and painting come from the base class.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Color;

final class LevelSeparator extends HorizontalSeparatorFigure
{
    LevelSeparator(ExplorationViewLayout layout, PrimaryTreeNodeFigure basedOnFigure)
    {
        super(layout, basedOnFigure);
    }

    @Override
    protected Color getColor()
    {
        return UiResourceManager.getInstance().getLevelSeparatorColor();
    }
}
