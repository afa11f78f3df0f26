package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.IStateData;

/**
 * State data of the {@link SystemDiffView}.
 *
 */
enum SystemDiffViewStateData implements IStateData
{
    /**
     * The only constant; it names the view's state entry for the selected view component.
     */
    SELECTED_VIEW_COMPONENT
}
