/*
 * Shared layout constants for box composite contributions, which also listen for
 * DetailsSeparatorWidget expansion changes: four columns, a light-blue label color, and a
 * 140-wide, 12-high bar chart size.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.ui.swt.base.DetailsSeparatorWidget;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.RGB;

public interface IBoxCompositeContribution extends DetailsSeparatorWidget.IExpansionStateListener
{
    final static int COLUMNS = 4;
    final static RGB LABEL_COLOR = UiResourceManager.LIGHT_BLUE;
    final static int BAR_CHART_HEIGHT = 12;
    final static int BAR_CHART_WIDTH = 140;
}
