/*
 * Paints a small square box that shows a minus sign when expanded and a plus sign when collapsed,
 * or nothing when the figure is not expandable. Its size is fixed to one constant dimension. Both
 * boolean states are packed as two separate bits into one byte, and the box is filled with a
 * colour chosen by a content step. setIsExpanded and toggleIsExpanded change the painted sign, and
 * paintFigure reads the bits and the step each time it paints.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.foundation.utilities.ByteBitFieldUtil;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Color;

public final class DrawExpandCollapseFigure extends DrawFigure
{
    private static final byte EXPANDABLE = 1;
    private static final byte EXPANDED = 1 << 1;

    private byte m_flags;
    private byte m_contentStep;

    public DrawExpandCollapseFigure(boolean isExpandable, boolean isExpanded, int contentStep)
    {
        super();

        // The step may be -1 or any index below the resource manager's content step count. It is
        // then narrowed to a byte, so the stored value equals the argument only within -1..127.
        assert contentStep >= -1 && contentStep < UiResourceManager.getInstance().getContentSteps() : "Invalid 'contentStep': "
                + contentStep;

        final Dimension dimension = DrawUtilities.EXPAND_COLLAPSE_FIGURE_DIMENSION;
        maxSize = prefSize = minSize = dimension;
        // m_flags starts at zero, so each of the two bits is set or cleared on its own without
        // touching the other.
        m_flags = isExpandable ? ByteBitFieldUtil.enableFlag(m_flags, EXPANDABLE) : ByteBitFieldUtil.disableFlag(m_flags, EXPANDABLE);
        m_flags = isExpanded ? ByteBitFieldUtil.enableFlag(m_flags, EXPANDED) : ByteBitFieldUtil.disableFlag(m_flags, EXPANDED);
        m_contentStep = (byte)contentStep;
    }

    public boolean isExpandable()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_flags, EXPANDABLE);
    }

    public void setIsExpanded(boolean isExpanded)
    {
        // Collapsing is always allowed, but expanding requires the EXPANDABLE bit.
        assert !isExpanded || isExpandable() : "Not expandable";

        m_flags = isExpanded ? ByteBitFieldUtil.enableFlag(m_flags, EXPANDED) : ByteBitFieldUtil.disableFlag(m_flags, EXPANDED);
    }

    public boolean isExpanded()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_flags, EXPANDED);
    }

    public boolean toggleIsExpanded()
    {
        // On a collapsed figure that is not expandable, this asks for expansion and fails the
        // assertion in setIsExpanded when assertions are enabled.
        setIsExpanded(!isExpanded());
        return isExpanded();
    }

    public void setContentStep(int contentStep)
    {
        assert contentStep >= -1 && contentStep < UiResourceManager.getInstance().getContentSteps() : "Invalid 'contentStep': "
                + contentStep;

        m_contentStep = (byte)contentStep;
    }

    public byte getContentStep()
    {
        return m_contentStep;
    }

    @Override
    protected void paintBorder(Graphics graphics)
    {
        //No border to draw
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        // The caller's colours and line width are saved here and restored at the end, so figures
        // painted later are not affected.
        final Color initialBackgroundColor = graphics.getBackgroundColor();
        final Color initialColor = graphics.getForegroundColor();
        final int initialLineWidth = graphics.getLineWidth();

        graphics.setLineWidth(1);
        graphics.setForegroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.VERY_DARK_GREY));

        if (isExpandable())
        {
            graphics.setBackgroundColor(UiResourceManager.getInstance().getContentColor(m_contentStep));

            // The shared draw2d scratch rectangle avoids an allocation per paint, but it must not
            // be kept after this call.
            final Rectangle rectangle = Rectangle.SINGLETON;
            // The fill is one pixel larger than the outline because drawRectangle covers width+1
            // pixels. For 11x11 bounds at the origin, both cover pixels 2..9.
            rectangle.setBounds(getBounds()).resize(-3, -3).translate(2, 2);
            graphics.fillRectangle(rectangle);

            rectangle.setBounds(getBounds()).resize(-4, -4).translate(2, 2);
            graphics.drawRectangle(rectangle);

            // The centre is taken from the outline rectangle. With an outline of (2,2,7,7), the
            // centre is (5,5) and the horizontal bar runs from x=4 to x=7.
            final int x = rectangle.x + rectangle.width / 2;
            final int y = rectangle.y + rectangle.height / 2;
            graphics.drawLine(rectangle.x + 2, y, rectangle.right() - 2, y);

            // Only the collapsed state adds the vertical bar, which turns the minus into a plus.
            if (!isExpanded())
            {
                graphics.drawLine(x, rectangle.y + 2, x, rectangle.bottom() - 2);
            }
        }

        graphics.setBackgroundColor(initialBackgroundColor);
        graphics.setLineWidth(initialLineWidth);
        graphics.setForegroundColor(initialColor);
    }
}
