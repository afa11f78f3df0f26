/*
 * Keys naming switchable display and interaction options of a draw2d widget; the constants hold no
 * values themselves.
 */
package com.landavex.sonargraph.ui.swt.base.draw2d;

enum WidgetProperty
{
    HIGHLIGHT_ORIGINAL_INPUT,
    USE_ANTIALIASING,
    SHOW_ONLY_DEPENDENCIES_OF_SELECTED_NODES,
    SHOW_ONLY_VIOLATIONS,
    HIDE_SELF_ARCS,
    AUTOZOOM_ENABLED,
    PERFORM_CONTROL_RESIZED,
    ADJUST_EDGES,
    REACT_TO_MOUSE_EVENTS;
}
