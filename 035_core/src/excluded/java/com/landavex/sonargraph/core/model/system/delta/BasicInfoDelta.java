/*
 * Container delta for basic system information whose change is derived only from its delta
 * children.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

public final class BasicInfoDelta extends NamedElementContainer implements IDeltaElement
{
    private Change m_change = null;

    public BasicInfoDelta(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Basic System Info";
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Reports false for every snapshot mode.
        return false;
    }

    @Override
    public Change getChange()
    {
        // Computed once and cached, giving MODIFIED if any direct child is not UNMODIFIED and
        // UNMODIFIED otherwise. Passing null skips the ADDED/REMOVED shortcut. Children attached
        // after the first call are not reflected.
        if (m_change == null)
        {
            m_change = DeltaUtility.calculateChange(this, null);
        }
        return m_change;
    }
}
