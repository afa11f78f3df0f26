/*
 * Holds a report's compressed bytes under its report id.
 */
package com.landavex.enterprise.model;

import org.jetbrains.annotations.NotNull;

public class ZippedReport extends Entity {

    private final int m_reportId;

    private final byte[] m_zippedReport;

    /**
     * Calls markDirty at once, so a new instance counts as changed. The array is stored as passed,
     * and getZippedReport returns that same array.
     */
    public ZippedReport(int reportId, @NotNull byte[] zippedReport) {
        m_reportId = reportId;
        m_zippedReport = zippedReport;
        markDirty();
    }

    public int getReportId() {
        return m_reportId;
    }

    public byte[] getZippedReport() {
        return m_zippedReport;
    }
}
