/*
 * Provides a plain text separator: the three-argument constructor passes text and color to
 * AbstractHorizontalSeparator, and the two-argument one defaults the color to
 * UiResourceManager.DARK_GREEN.
 */
package com.landavex.sonargraph.ui.swt.base;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public final class HorizontalSeparator extends AbstractHorizontalSeparator
{
    public HorizontalSeparator(final Composite parent, final String text, final Color textColor)
    {
        super(parent, text, textColor);
    }

    public HorizontalSeparator(final Composite parent, final String text)
    {
        this(parent, text, UiResourceManager.getInstance().getColor(UiResourceManager.DARK_GREEN));
    }
}
