/*
 * Holds a 4x4 matrix of doubles for 3D transforms of homogeneous vertices. Factories build
 * rotations about each axis, translations and a perspective projection, and createdMultiplied
 * composes them. A vertex is treated as a column vector: each output component is one row dotted
 * with (x, y, z, w). That product is either returned as a new Vertex or written back into the
 * given one.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

public final class Matrix
{
    /**
     * Package-visible and stored as passed, so later writes to the caller's array change this
     * matrix.
     */
    final double[][] m;

    @SuppressWarnings("PMD.ArrayIsStoredDirectly")
    Matrix(final double[][] m)
    {
        assert m != null : "Parameter 'values' of method 'Matrix' must not be null";
        // Only the row count and the length of the first row are checked.
        assert m.length == 4 && m[0].length == 4 : "Not a 4x4 matrix";

        this.m = m;
    }

    /**
     * Computes this times other, so applying the result to a vertex applies other first and then
     * this.
     */
    public Matrix createdMultiplied(Matrix other)
    {
        assert other != null : "Parameter 'other' of method 'createdMultiplied' must not be null";

        final double[][] values = new double[4][4];

        for (int row = 0; row < 4; row++)
        {
            for (int col = 0; col < 4; col++)
            {

                for (int n = 0; n < 4; n++)
                {
                    // Each sum starts from zero because new double arrays are zero-initialized.
                    values[row][col] += m[row][n] * other.m[n][col];
                }
            }
        }

        return new Matrix(values);
    }

    public Vertex createTransformed(final Vertex vertex)
    {
        assert vertex != null : "Parameter 'vertex' of method 'transform' must not be null";

        final double x = vertex.x * m[0][0] + vertex.y * m[0][1] + vertex.z * m[0][2] + vertex.w * m[0][3];
        final double y = vertex.x * m[1][0] + vertex.y * m[1][1] + vertex.z * m[1][2] + vertex.w * m[1][3];
        final double z = vertex.x * m[2][0] + vertex.y * m[2][1] + vertex.z * m[2][2] + vertex.w * m[2][3];
        final double w = vertex.x * m[3][0] + vertex.y * m[3][1] + vertex.z * m[3][2] + vertex.w * m[3][3];

        return new Vertex(x, y, z, w);
    }

    public void transform(final Vertex vertex)
    {
        assert vertex != null : "Parameter 'vertex' of method 'transform' must not be null";

        // All four results go into locals before any write-back, because each one must use the
        // original components.
        final double x = vertex.x * m[0][0] + vertex.y * m[0][1] + vertex.z * m[0][2] + vertex.w * m[0][3];
        final double y = vertex.x * m[1][0] + vertex.y * m[1][1] + vertex.z * m[1][2] + vertex.w * m[1][3];
        final double z = vertex.x * m[2][0] + vertex.y * m[2][1] + vertex.z * m[2][2] + vertex.w * m[2][3];
        final double w = vertex.x * m[3][0] + vertex.y * m[3][1] + vertex.z * m[3][2] + vertex.w * m[3][3];

        vertex.x = x;
        vertex.y = y;
        vertex.z = z;
        vertex.w = w;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        for (int rows = 0; rows < m.length; rows++)
        {
            for (int cols = 0; cols < m[rows].length; cols++)
            {
                if (cols > 0)
                {
                    builder.append("\t");
                }
                builder.append(m[rows][cols]);
            }
            builder.append("\n");
        }
        // Drops the newline added after the last row; the 4x4 shape ensures there is at least one.
        builder.delete(builder.length() - 1, builder.length());

        return builder.toString();
    }

    public static Matrix createAxisXRotationMatrix(final double radians)
    {
        // With radians = pi/2 this maps y to z and z to -y, and x and w are unchanged.
        return new Matrix(new double[][] { { 1, 0, 0, 0 }, { 0, Math.cos(radians), Math.sin(radians), 0 },
                { 0, -Math.sin(radians), Math.cos(radians), 0 }, { 0, 0, 0, 1 } });
    }

    public static Matrix createAxisYRotationMatrix(final double radians)
    {
        return new Matrix(new double[][] { { Math.cos(radians), 0, -Math.sin(radians), 0 }, { 0, 1, 0, 0 },
                { Math.sin(radians), 0, Math.cos(radians), 0 }, { 0, 0, 0, 1 } });
    }

    public static Matrix createAxisZRotationMatrix(final double radians)
    {
        return new Matrix(new double[][] { { Math.cos(radians), Math.sin(radians), 0, 0 },
                { -Math.sin(radians), Math.cos(radians), 0, 0 }, { 0, 0, 1, 0 }, { 0, 0, 0, 1 } });
    }

    /**
     * The offsets sit in the last column, so they apply fully when w is 1 and not at all when w is
     * 0. For example, (1,2,3,1) with dx = 5 gives x = 6.
     */
    public static Matrix createTranslationMatrix(final double dx, final double dy, final double dz)
    {
        return new Matrix(new double[][] { { 1, 0, 0, dx }, { 0, 1, 0, dy }, { 0, 0, 1, dz }, { 0, 0, 0, 1 } });
    }

    public static Matrix createPerspectiveMatrix(double a, final double fov, final double zn, final double zf)
    {
        //zn = nearclipping plain
        //zf = farclipping plain

        final double f = 1D / (Math.tan(fov / 2));

        // fov is in radians and f = 1/tan(fov/2); fov = pi/2 gives f = 1, and a scales x on top of
        // f. Row four copies z into w. After dividing by w, depth maps to 0 at z = zn and to 1 at
        // z = zf.
        return new Matrix(new double[][] { { a * f, 0, 0, 0 }, { 0, f, 0, 0 }, { 0, 0, zf / (zf - zn), -(zf * zn / (zf - zn)) }, { 0, 0, 1, 0 } });
    }
}
