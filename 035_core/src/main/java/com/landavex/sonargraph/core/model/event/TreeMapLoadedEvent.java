/*
 * Marks a loaded tree map file and adds no state beyond what TreeMapEvent holds.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;

final public class TreeMapLoadedEvent extends TreeMapEvent
{
    public TreeMapLoadedEvent(ISoftwareSystemProvider provider, TreeMapFile file)
    {
        super(provider, file);
    }
}
