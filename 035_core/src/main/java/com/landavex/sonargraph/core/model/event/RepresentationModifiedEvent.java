/*
 * Final event for a changed representation. It carries the representation through
 * RepresentationEvent plus two flags, which are fixed at construction and read back unchanged.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

final public class RepresentationModifiedEvent extends RepresentationEvent
{
    private final boolean m_modelRecreated;
    private final boolean m_fromUndoRedo;

    public RepresentationModifiedEvent(ISoftwareSystemProvider provider, Representation representation, boolean modelRecreated, boolean fromUndoRedo)
    {
        super(provider, representation);

        assert representation != null : "Parameter 'representation' of method 'RepresentationModifiedEvent' must not be null";
        // Beyond the base's null check, this also demands that the representation reports itself
        // valid when the event is built, and only when assertions run.
        assert representation.isValid() : "'representation' not  valid in 'RepresentationModifiedEvent'";

        // Both flags are stored exactly as passed, and nothing checks whether they agree with each
        // other.
        m_modelRecreated = modelRecreated;
        m_fromUndoRedo = fromUndoRedo;
    }

    public boolean modelRecreated()
    {
        return m_modelRecreated;
    }

    public boolean fromUndoRedo()
    {
        return m_fromUndoRedo;
    }

}
