/*
 * Abstract base for events about one tree map file. It stores the non-null file after handing the
 * provider to SoftwareSystemEvent.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;

abstract public class TreeMapEvent extends SoftwareSystemEvent
{
    private final TreeMapFile m_file;

    public TreeMapEvent(ISoftwareSystemProvider provider, TreeMapFile file)
    {
        super(provider);
        assert file != null : "Parameter 'file' of method 'TreeMapEvent' must not be null";
        m_file = file;
    }

    public final TreeMapFile getFile()
    {
        return m_file;
    }
}
