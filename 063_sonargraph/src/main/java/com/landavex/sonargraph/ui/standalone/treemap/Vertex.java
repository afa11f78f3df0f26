/*
 * Point with x, y, z and a fourth w component, which is 1 when only three values are given.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

public final class Vertex
{
    double x;
    double y;
    double z;
    double w;

    Vertex(final double x, final double y, final double z)
    {
        this(x, y, z, 1);
    }

    Vertex(final double x, final double y, final double z, final double w)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
