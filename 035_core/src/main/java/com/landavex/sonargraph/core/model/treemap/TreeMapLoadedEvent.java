/*
 * Event for a tree map file that has been loaded; it adds no data to its base.
 */
package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class TreeMapLoadedEvent extends TreeMapEvent
{
    public TreeMapLoadedEvent(ISoftwareSystemProvider softwareSystem, TreeMapFile file)
    {
        super(softwareSystem, file);
    }
}
