/*
 * Container delta for a named structure element. Its Change is either passed in or worked out
 * lazily by DeltaUtility from this container on first request, then cached. Nothing it holds is
 * persisted, whatever the mode.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

abstract public class StructureContainerDelta extends NamedElementContainer implements IDeltaElement
{
    private final String m_name;
    /**
     * Not final: null means the change has not been computed yet.
     */
    private Change m_change;

    public StructureContainerDelta(NamedElement parent, String name)
    {
        super(parent);
        assert name != null : "Parameter 'name' of method 'NamedElementContainerDelta' must not be null";

        m_name = name;
    }

    /**
     * Passing a null change here behaves like the two-argument constructor, so the change is
     * computed on first use.
     */
    public StructureContainerDelta(NamedElement parent, String name, Change change)
    {
        super(parent);
        assert name != null : "Parameter 'name' of method 'NamedElementContainerDelta' must not be null";

        m_name = name;
        m_change = change;
    }

    @Override
    final public Change getChange()
    {
        if (m_change == null)
        {
            // Computed only once; later calls return the cached value even if the container's
            // contents change afterwards.
            m_change = DeltaUtility.calculateChange(this, null);
        }

        return m_change;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    @Override
    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }
}
