/*
 * Root container of a system delta that records the moment it was created and never takes part in
 * snapshot persistence.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

/**
 * The root of a software system delta.
 */
final public class SoftwareSystemDelta extends NamedElementContainer
{

    private final long m_timestamp;

    public SoftwareSystemDelta(NamedElement parent)
    {
        super(parent);

        // Taken once, in epoch milliseconds, so it marks when this delta object was built.
        m_timestamp = System.currentTimeMillis();
    }

    @Override
    public String getShortName()
    {
        return "System Delta";
    }

    public long getTimeStamp()
    {
        return m_timestamp;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }
}
