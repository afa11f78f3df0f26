/*
 * Marks the removal of a diagram representation for an architecture file. It adds nothing to
 * ArchitectureDiagramEvent, so listeners tell it apart by its type alone.
 */
package com.landavex.sonargraph.core.model.architecturediagram;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class ArchitectureDiagramDeletedEvent extends ArchitectureDiagramEvent
{
    public ArchitectureDiagramDeletedEvent(ISoftwareSystemProvider softwareSystemProvider, ArchitectureFile architectureFile,
            ArchitectureDiagramRepresentation representation)
    {
        super(softwareSystemProvider, architectureFile, representation);
    }
}
