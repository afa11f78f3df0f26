/*
 * Abstract base for events about a single representation. It adds a Representation to the provider
 * kept by SoftwareSystemEvent, and subclasses read it back through the final getter.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

abstract public class RepresentationEvent extends SoftwareSystemEvent
{
    private final Representation m_representation;

    public RepresentationEvent(ISoftwareSystemProvider provider, Representation representation)
    {
        super(provider);

        // The null check runs only with assertions enabled; without them a null is stored and
        // later returned.
        assert representation != null : "Parameter 'representation' of method 'RepresentationEvent' must not be null";

        m_representation = representation;
    }

    final public Representation getRepresentation()
    {
        return m_representation;
    }
}
