/*
 * Node data for an inner node: only a size provider and a height are stored, and every leaf colour
 * and height-provider query answers null.
 */
package com.landavex.sonargraph.core.model.treemap;

public final class NonLeafNodeData extends TreeMapNodeData
{
    private int m_height;

    public NonLeafNodeData(ISizeInfoProvider sizeInfoProvider, int height)
    {
        super(sizeInfoProvider);
        m_height = height;
    }

    @Override
    public void updateLeafInfo(ILeafInfoProvider colorInfoProvider, LeafNodeColor color, ILeafInfoProvider heightInfoProvider, int height)
    {
        // Leaf info cannot change on an inner node; with assertions enabled this fails, otherwise
        // the call does nothing.
        assert false : "Not supported";
    }

    @Override
    public ILeafInfoProvider getLeafColorInfoProvider()
    {
        return null;
    }

    @Override
    public LeafNodeColor getLeafColor()
    {
        return null;
    }

    @Override
    public ILeafInfoProvider getLeafHeightInfoProvider()
    {
        return null;
    }

    @Override
    public int getLeafHeight()
    {
        return m_height;
    }
}
