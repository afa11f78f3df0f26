/*
 * Lists three positions, BEFORE, AFTER and ON, for placing a dropped item relative to a target.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

public enum DropLocation
{
    BEFORE, AFTER, ON;
}
