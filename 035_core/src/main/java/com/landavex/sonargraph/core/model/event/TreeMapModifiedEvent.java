/*
 * Final event for a changed tree map file. It adds two flags that are stored as passed, with no
 * check between them.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;

final public class TreeMapModifiedEvent extends TreeMapEvent
{
    private final boolean m_leafInfoOnly;
    private final boolean m_dimensionChange;

    public TreeMapModifiedEvent(ISoftwareSystemProvider provider, TreeMapFile file, boolean leafInfoOnly, boolean dimensionChange)
    {
        super(provider, file);
        m_leafInfoOnly = leafInfoOnly;
        m_dimensionChange = dimensionChange;
    }

    /**
     * Returns the leafInfoOnly value given to the constructor, unchanged.
     */
    public boolean leafInfoOnly()
    {
        return m_leafInfoOnly;
    }

    public boolean isDimensionChange()
    {
        return m_dimensionChange;
    }
}
