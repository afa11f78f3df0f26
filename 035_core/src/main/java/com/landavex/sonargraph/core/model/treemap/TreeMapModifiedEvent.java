/*
 * Event for a change to a tree map file, carrying two flags that tell listeners how far the change
 * reaches.
 */
package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class TreeMapModifiedEvent extends TreeMapEvent
{
    /**
     * Both flags are set once in the constructor and only read back through leafInfoOnly and
     * isDimensionChange.
     */
    private final boolean m_leafInfoOnly;
    private final boolean m_dimensionChange;

    public TreeMapModifiedEvent(ISoftwareSystemProvider softwareSystem, TreeMapFile file, boolean leafInfoOnly, boolean dimensionChange)
    {
        super(softwareSystem, file);
        m_leafInfoOnly = leafInfoOnly;
        m_dimensionChange = dimensionChange;
    }

    public boolean leafInfoOnly()
    {
        return m_leafInfoOnly;
    }

    public boolean isDimensionChange()
    {
        return m_dimensionChange;
    }

}
