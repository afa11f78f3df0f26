/*
 * Extends the pixel record with a depth, the triangle that produced the pixel and its colour, and
 * reset clears all of these together.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import org.eclipse.swt.graphics.RGB;

final class PixelInfo3D extends PixelInfo
{
    /**
     * Positive infinity marks "nothing drawn yet", since any finite depth compares smaller.
     */
    private double m_depth = Double.POSITIVE_INFINITY;
    private Triangle m_triangle = null;
    private org.eclipse.swt.graphics.RGB m_rgb = BACKGROUND_RGB;

    @Override
    void reset()
    {
        m_depth = Double.POSITIVE_INFINITY;
        m_triangle = null;
        m_rgb = BACKGROUND_RGB;
        super.reset();
    }

    /**
     * Stores depth, triangle and view together but leaves the colour unchanged, so colour must be
     * set through setRGB.
     */
    void setData(TreeMapNodeView view, double depth, Triangle triangle)
    {
        m_depth = depth;
        m_triangle = triangle;
        super.setView(view);
    }

    void setRGB(org.eclipse.swt.graphics.RGB rgb)
    {
        assert rgb != null : "Parameter 'rgb' of method 'setRGB' must not be null";
        m_rgb = rgb;
    }

    org.eclipse.swt.graphics.RGB getRGB()
    {
        return m_rgb;
    }

    double getDepth()
    {
        return m_depth;
    }

    Triangle getTriangle()
    {
        return m_triangle;
    }
}
