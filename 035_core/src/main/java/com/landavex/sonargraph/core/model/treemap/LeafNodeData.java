/*
 * Holds the render data of a leaf: the size provider kept by the base class, plus a colour
 * provider, a chosen LeafNodeColor, an optional height provider and a height number. The four leaf
 * fields are mutable and are replaced together through updateLeafInfo, while the size provider
 * stays fixed for the object's life. toString extends the base text with the colour info and, when
 * a height provider exists, the height info.
 */
package com.landavex.sonargraph.core.model.treemap;

public final class LeafNodeData extends TreeMapNodeData
{
    private ILeafInfoProvider m_colorInfoProvider;
    private LeafNodeColor m_color;
    private ILeafInfoProvider m_heightInfoProvider;
    private int m_height;

    public LeafNodeData(ISizeInfoProvider sizeInfoProvider, ILeafInfoProvider colorInfoProvider, LeafNodeColor color,
            ILeafInfoProvider heightInfoProvider, int height)
    {
        super(sizeInfoProvider);
        assert colorInfoProvider != null : "Parameter 'colorInfoProvider' of method 'LeafNodeData' must not be null";
        assert color != null : "Parameter 'color' of method 'LeafNodeData' must not be null";
        m_colorInfoProvider = colorInfoProvider;
        m_color = color;
        // There is no null check here: the height provider may be null, and toString skips the
        // height line in that case.
        m_heightInfoProvider = heightInfoProvider;
        m_height = height;
    }

    /**
     * Overwrites all four leaf values at once, so a caller that only changes the colour must pass
     * the current height provider and height back in.
     */
    @Override
    public void updateLeafInfo(ILeafInfoProvider colorInfoProvider, LeafNodeColor color, ILeafInfoProvider heightInfoProvider, int height)
    {
        assert colorInfoProvider != null : "Parameter 'colorInfoProvider' of method 'updateColorInfo' must not be null";
        assert color != null : "Parameter 'color' of method 'updateColorInfo' must not be null";
        m_colorInfoProvider = colorInfoProvider;
        m_color = color;
        m_heightInfoProvider = heightInfoProvider;
        m_height = height;
    }

    @Override
    public ILeafInfoProvider getLeafColorInfoProvider()
    {
        return m_colorInfoProvider;
    }

    @Override
    public LeafNodeColor getLeafColor()
    {
        return m_color;
    }

    @Override
    public ILeafInfoProvider getLeafHeightInfoProvider()
    {
        return m_heightInfoProvider;
    }

    @Override
    public int getLeafHeight()
    {
        return m_height;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Color info: ").append(m_colorInfoProvider.getInformation());
        if (m_heightInfoProvider != null)
        {
            builder.append("\n");
            builder.append("Height info: ").append(m_heightInfoProvider.getInformation());
        }
        return builder.toString();
    }
}
