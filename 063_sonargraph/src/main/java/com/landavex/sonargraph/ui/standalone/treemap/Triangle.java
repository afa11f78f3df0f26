package com.landavex.sonargraph.ui.standalone.treemap;

import org.eclipse.swt.graphics.RGB;

@SuppressWarnings("PMD.UnnecessaryTypeCheck")
public final class Triangle
{
    /**
     * Create a new RGB that is shaded by a given factor.
     *
     * @param rgb
     *            the RGB to shade
     * @param angle
     *            values of 0 will cause the shadedRGB to be black,
     *            values of 1 will leave the color unchanged.
     * @return the newly created shaded RGB.
     */
    static RGB createShadedRGB(RGB rgb, double angle)
    {
        assert rgb != null : "Parameter 'rgb' of method 'createShadedRGB' must not be null";

        // Each channel is raised to 2.4, scaled and taken back by 1/2.4, which equals channel *
        // angle^(1/2.4). For red 200 and angle 0.5: 200 * 0.749 ≈ 149.8, truncated to 149.
        final double redLinear = Math.pow(rgb.red, 2.4) * angle;
        final double greenLinear = Math.pow(rgb.green, 2.4) * angle;
        final double blueLinear = Math.pow(rgb.blue, 2.4) * angle;

        // The cast truncates, never rounds. An angle above 1 can push a channel past 255.
        return new RGB((int) Math.pow(redLinear, 1.0 / 2.4), (int) Math.pow(greenLinear, 1.0 / 2.4), (int) Math.pow(blueLinear, 1.0 / 2.4));
    }

    final Vertex v1;
    final Vertex v2;
    final Vertex v3;

    double angle = Double.NEGATIVE_INFINITY;

    public Triangle(Vertex v1, Vertex v2, Vertex v3)
    {
        super();

        assert v1 != null : "Parameter 'v1' of method 'Triangle' must not be null";
        assert v2 != null : "Parameter 'v2' of method 'Triangle' must not be null";
        assert v3 != null : "Parameter 'v3' of method 'Triangle' must not be null";

        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;
    }

    @Override
    public String toString()
    {
        return v1 + "\n" + v2 + "\n" + v3;
    }
}
