/*
 * Base for layouts that give positions and sizes to the nodes of a generated treemap, with a
 * helper that turns a node size into the side of a square.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

abstract class TreeMapLayout<E, D> //NO_UCD (use private)
{
    abstract void layout(TreeMap<E, D> treeMap, float minSize);

    /**
     * Scales the size and rounds its square root up: size 10 with factor 1 gives 3.16, so side 4
     * and area 16. A side of 1 is returned as 2.
     */
    protected final int calculateSquareLengthOfSide(TreeMapNode<E, D> node, float sizeFactor)
    {
        assert node != null : "Parameter 'node' of method 'calculateSquareLengthOfSide' must not be null";
        assert sizeFactor > 0 : "'sizeFactor' must be greater than 0";
        final float size = node.getSize() * sizeFactor;
        final double sqrt = Math.sqrt(size);
        final int side = (int) Math.ceil(sqrt);
        final int calculatedSize = side * side;
        assert calculatedSize >= size : "Calculated size is smaller than input size: " + calculatedSize + "/" + size;
        assert side >= 1 : "'squareLengthOfSide' must at least be 1";
        return side == 1 ? 2 : side;
    }
}
