/*
 * View event holding two files. The original file is passed to the base class as the event's
 * owner. The created file is asserted non-null and returned by getCreatedFile.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

/**
 * Fired when an architectural view has been split into two files.
 *
 */
public final class ArchitecturalViewSplitEvent extends ArchitecturalViewEvent
{
    private final ArchitecturalViewFile m_createFile;

    public ArchitecturalViewSplitEvent(ISoftwareSystemProvider provider, ArchitecturalViewFile file, ArchitecturalViewFile createdFile)
    {
        super(provider, file);
        assert createdFile != null : "Parameter 'createdFile' of method 'ArchitecturalViewSplitEvent' must not be null";
        m_createFile = createdFile;
    }

    public final ArchitecturalViewFile getCreatedFile()
    {
        return m_createFile;
    }
}
