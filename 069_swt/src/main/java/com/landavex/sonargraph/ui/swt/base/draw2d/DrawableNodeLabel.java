/*
 * Presents the draw2d label's icon as an image: setImage and getImage simply delegate to setIcon
 * and getIcon.
 */
package com.landavex.sonargraph.ui.swt.base.draw2d;

import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Image;

/**
 * Image and name of a drawable node.
 */
public final class DrawableNodeLabel extends Label
{
    DrawableNodeLabel(final String text, final Image image)
    {
        super(text, image);
    }

    public void setImage(final Image image)
    {
        setIcon(image);
    }

    public Image getImage()
    {
        return getIcon();
    }
}
