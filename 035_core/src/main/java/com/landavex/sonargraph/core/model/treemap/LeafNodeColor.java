/*
 * Nine leaf colours, three shades each of green, yellow and red; getLeafNodeColor maps an index to
 * a constant by declaration order, so 0 gives LIGHT_GREEN and 8 gives DARK_RED.
 */
package com.landavex.sonargraph.core.model.treemap;

public enum LeafNodeColor
{
    LIGHT_GREEN, GREEN, DARK_GREEN,
    LIGHT_YELLOW, YELLOW, DARK_YELLOW,
    LIGHT_RED, RED, DARK_RED;

    public static LeafNodeColor getLeafNodeColor(int colorIndex)
    {
        assert colorIndex >= 0 && colorIndex < LeafNodeColor.values().length : "Invalid 'colorIndex': " + colorIndex;
        return LeafNodeColor.values()[colorIndex];
    }
}
