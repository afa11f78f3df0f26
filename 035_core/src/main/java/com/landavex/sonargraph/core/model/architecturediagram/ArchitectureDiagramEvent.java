/*
 * Base for the diagram events: it carries an architecture file and its diagram representation,
 * alongside the software system provider handed to SoftwareSystemEvent. Subclasses pass these
 * through unchanged, and the getters are final, so every diagram event exposes the same pair.
 */
package com.landavex.sonargraph.core.model.architecturediagram;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class ArchitectureDiagramEvent extends SoftwareSystemEvent
{
    private final ArchitectureFile m_file;
    private final ArchitectureDiagramRepresentation m_representation;

    public ArchitectureDiagramEvent(ISoftwareSystemProvider softwareSystemProvider, ArchitectureFile architectureFile,
            ArchitectureDiagramRepresentation representation)
    {
        super(softwareSystemProvider);
        // Both values are required, but these checks are assertions, so they only run when
        // assertions are enabled.
        assert architectureFile != null : "Parameter 'file' of method 'ArchitectureDiagramEvent' must not be null";
        assert representation != null : "Parameter 'representation' of method 'ArchitectureDiagramEvent' must not be null";

        m_file = architectureFile;
        m_representation = representation;
    }

    public final ArchitectureFile getFile()
    {
        return m_file;
    }

    public final ArchitectureDiagramRepresentation getRepresentation()
    {
        return m_representation;
    }
}
