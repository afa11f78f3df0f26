/*
 * A fixed-name container element that groups notifications under a parent. It is never treated as
 * external or excluded. It also opts out of snapshot persistence in every mode.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

public final class Notifications extends NamedElementContainer
{
    public Notifications(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Notifications";
    }

    @Override
    public boolean isExternal()
    {
        return false;
    }

    @Override
    public boolean isExcluded()
    {
        return false;
    }

    /**
     * Returns false for any mode, so this container is not written to snapshots.
     */
    @Override
    public boolean persist(final ISnapshotProcessor.Mode mode)
    {
        return false;
    }
}
