/*
 * Event for a tree map file that has been unloaded; it adds no data to its base.
 */
package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class TreeMapUnloadedEvent extends TreeMapEvent
{
    public TreeMapUnloadedEvent(ISoftwareSystemProvider softwareSystem, TreeMapFile file)
    {
        super(softwareSystem, file);
    }
}
