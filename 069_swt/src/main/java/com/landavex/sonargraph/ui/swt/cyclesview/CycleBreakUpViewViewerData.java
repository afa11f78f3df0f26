/*
 * Enum implementing IStateData, with one constant, SELECTED_COMPONENT.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.model.element.IStateData;

enum CycleBreakUpViewViewerData implements IStateData
{
    SELECTED_COMPONENT;
}
