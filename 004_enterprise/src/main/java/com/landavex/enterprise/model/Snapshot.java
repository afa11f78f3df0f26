/*
 * Holds a report's snapshot bytes. The constructor calls markDirty at once, so every new instance
 * starts marked, and the caller's array is kept without copying.
 */
package com.landavex.enterprise.model;

import org.jetbrains.annotations.NotNull;

public class Snapshot extends Entity
{
    private final int m_reportId;
    private final byte[] m_snapshot;

    public Snapshot(int reportId, @NotNull byte[] snapshot)
    {
        m_reportId = reportId;
        m_snapshot = snapshot;
        markDirty();
    }

    public int getReportId()
    {
        return m_reportId;
    }

    public byte[] getSnapshot()
    {
        return m_snapshot;
    }
}
