/*
 * Builds the triangle mesh for one treemap node drawn as an axis-aligned box. The constructor
 * splits each of the six faces into two triangles from one corner, the box's extents and its
 * height. getTriangles hands out the internal array itself, not a copy.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;

final class TreeMapCuboid extends TreeMapNodeView
{
    //Two triangles for each of the six faces of the cuboid
    private final Triangle[] m_triangles = new Triangle[12];

    /**
     * The parameter order is x, z, y, then w, d, h: w extends along x, d along z and h along y.
     * For example, with x=z=y=0, w=2, d=3 and h=5, the box spans x 0..2, z 0..3 and y 0..5.
     */
    TreeMapCuboid(TreeMapNode<NamedElement, TreeMapNodeData> node, int x, int z, int y, int w, int d, int h)
    {
        super(node);

        // Both bottom triangles use the diagonal from (x, y, z) to (x+w, y, z+d), so together they
        // cover the whole face at height y.
        m_triangles[0] = new Triangle(new Vertex(x, y, z), new Vertex(x + w, y, z + d), new Vertex(x + w, y, z));
        m_triangles[1] = new Triangle(new Vertex(x, y, z), new Vertex(x + w, y, z + d), new Vertex(x, y, z + d));
        m_triangles[2] = new Triangle(new Vertex(x, y, z), new Vertex(x + w, y + h, z), new Vertex(x + w, y, z));
        m_triangles[3] = new Triangle(new Vertex(x, y, z), new Vertex(x + w, y + h, z), new Vertex(x, y + h, z));
        m_triangles[4] = new Triangle(new Vertex(x, y, z), new Vertex(x, y + h, z + d), new Vertex(x, y, z + d));
        m_triangles[5] = new Triangle(new Vertex(x, y, z), new Vertex(x, y + h, z + d), new Vertex(x, y + h, z));
        m_triangles[6] = new Triangle(new Vertex(x + w, y + h, z + d), new Vertex(x, y + h, z), new Vertex(x, y + h, z + d));
        m_triangles[7] = new Triangle(new Vertex(x + w, y + h, z + d), new Vertex(x, y + h, z), new Vertex(x + w, y + h, z));
        m_triangles[8] = new Triangle(new Vertex(x + w, y + h, z + d), new Vertex(x, y, z + d), new Vertex(x, y + h, z + d));
        m_triangles[9] = new Triangle(new Vertex(x + w, y + h, z + d), new Vertex(x, y, z + d), new Vertex(x + w, y, z + d));
        m_triangles[10] = new Triangle(new Vertex(x + w, y + h, z + d), new Vertex(x + w, y, z), new Vertex(x + w, y + h, z));
        m_triangles[11] = new Triangle(new Vertex(x + w, y + h, z + d), new Vertex(x + w, y, z), new Vertex(x + w, y, z + d));
    }

    Triangle[] getTriangles()
    {
        return m_triangles;
    }
}
