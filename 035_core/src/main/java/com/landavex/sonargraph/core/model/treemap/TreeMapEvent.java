/*
 * Base for tree map events on a software system, each carrying the non-null TreeMapFile it
 * concerns, which is asserted at construction; subclasses differ in the change they report.
 */
package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class TreeMapEvent extends SoftwareSystemEvent
{
    private final TreeMapFile m_file;

    public TreeMapEvent(ISoftwareSystemProvider softwareSystem, TreeMapFile file)
    {
        super(softwareSystem);
        assert file != null : "Parameter 'file' of method 'TreeMapEvent' must not be null";
        m_file = file;
    }

    public final TreeMapFile getFile()
    {
        return m_file;
    }
}
