/*
 * A diagram event that also records a Mode, so listeners can tell whether the change belongs to
 * creating the diagram (CREATE) or updating it (UPDATE).
 */
package com.landavex.sonargraph.core.model.architecturediagram;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class ArchitectureDiagramModifiedEvent extends ArchitectureDiagramEvent
{
    public enum Mode
    {
        CREATE,
        UPDATE;
    }

    private final Mode m_mode;

    public ArchitectureDiagramModifiedEvent(ISoftwareSystemProvider softwareSystemProvider, ArchitectureFile architectureFile,
            ArchitectureDiagramRepresentation representation, Mode mode)
    {
        super(softwareSystemProvider, architectureFile, representation);

        // Mode is checked after the super call, so the file and representation assertions run
        // first.
        assert mode != null : "Parameter 'mode' of method 'ArchitectureDiagramModifiedEvent' must not be null";
        m_mode = mode;
    }

    public Mode getMode()
    {
        return m_mode;
    }
}
