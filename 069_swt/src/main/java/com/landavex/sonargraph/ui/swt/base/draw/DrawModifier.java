/*
 * Modifier reported for a mouse press, passed to interactive figure press callbacks.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

public enum DrawModifier
{
    PRIMARY, SHIFT, NONE
}
