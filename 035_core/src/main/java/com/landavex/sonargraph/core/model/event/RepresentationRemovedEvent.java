/*
 * Signals that a representation was removed and adds no state of its own. The old representation
 * goes through RepresentationEvent, which asserts that it is non-null.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public class RepresentationRemovedEvent extends RepresentationEvent
{

    public RepresentationRemovedEvent(ISoftwareSystemProvider provider, Representation oldRepresentation)
    {
        super(provider, oldRepresentation);
    }
}
