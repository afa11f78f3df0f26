/*
 * Supplies needed and available sizes, which ZoomManager divides to get fit scales.
 */
package com.landavex.sonargraph.ui.swt.base.draw2d;

import org.eclipse.draw2d.geometry.Dimension;

public interface ISizeProvider
{
    Dimension getNeededSize();

    Dimension getAvailableSize();
}
