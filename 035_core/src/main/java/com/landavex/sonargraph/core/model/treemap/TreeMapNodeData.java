/*
 * Base for treemap node data: every node owns a non-null size provider, while subclasses decide
 * how leaf colour and height values are stored or reported.
 */
package com.landavex.sonargraph.core.model.treemap;

public abstract class TreeMapNodeData
{
    /**
     * Height value that means no height applies.
     */
    public final static int NO_LEAF_HEIGHT = -1;
    private final ISizeInfoProvider m_sizeInfoProvider;

    public TreeMapNodeData(ISizeInfoProvider sizeInfoProvider)
    {
        assert sizeInfoProvider != null : "Parameter 'sizeInfoProvider' of method 'TreeMapNodeData' must not be null";
        m_sizeInfoProvider = sizeInfoProvider;
    }

    public abstract void updateLeafInfo(ILeafInfoProvider colorInfoProvider, LeafNodeColor color, ILeafInfoProvider heightInfoProvider, int height);

    public final ISizeInfoProvider getSizeInfoProvider()
    {
        return m_sizeInfoProvider;
    }

    public abstract ILeafInfoProvider getLeafColorInfoProvider();

    public abstract LeafNodeColor getLeafColor();

    public abstract ILeafInfoProvider getLeafHeightInfoProvider();

    public abstract int getLeafHeight();

    @Override
    public String toString()
    {
        // Subclasses such as LeafNodeData build on this line, so their text starts with the same
        // size prefix.
        return "Size info: " + m_sizeInfoProvider.getInformation();
    }
}
