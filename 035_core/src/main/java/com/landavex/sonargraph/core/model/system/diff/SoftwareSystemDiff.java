/*
 * Root container for a system diff. It records the report file used, that file's timestamp, its
 * context information and whether it was the local or the system baseline. The creation time is
 * read from the system clock in the constructor, so it marks when this object was built rather
 * than when the baseline was written. Child diff elements are held by the inherited container, and
 * persist returns false for every mode.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import de.schlichtherle.truezip.file.TFile;

/**
 * Result of comparing the software system with a baseline report.
 */
public final class SoftwareSystemDiff extends NamedElementContainer
{
    private final long m_timestampOfDeltaCreation;
    private final TFile m_baselineReport;
    private final long m_baselineTimestamp;
    private final String m_baselineContextInfo;
    private final BaselineType m_type;

    public SoftwareSystemDiff(final NamedElement parent, final TFile baselineReport, final long baselineTimestamp, final String baselineContextInfo,
            final BaselineType type)
    {
        super(parent);

        assert baselineReport != null : "Parameter 'baselineReport' of method 'SoftwareSystemDelta' must not be null";
        // The baseline timestamp must be positive, so zero or negative values fail, but only when
        // assertions are enabled.
        assert baselineTimestamp > 0 : "Parameter 'baselineTimestamp' of method 'SoftwareSystemDelta' must be > 0";
        assert baselineContextInfo != null : "Parameter 'baselineContextInfo' of method 'SoftwareSystemDiff' must not be null";
        assert type != null : "Parameter 'type' of method 'SoftwareSystemDiff' must not be null";

        m_baselineReport = baselineReport;
        m_baselineTimestamp = baselineTimestamp;
        // Milliseconds since the epoch, read once; getTimeStampOfDeltaCreation keeps returning
        // this fixed value.
        m_timestampOfDeltaCreation = System.currentTimeMillis();
        m_baselineContextInfo = baselineContextInfo;
        m_type = type;
    }

    @Override
    public String getShortName()
    {
        return "SystemDiff";
    }

    public long getTimeStampOfDeltaCreation()
    {
        return m_timestampOfDeltaCreation;
    }

    public TFile getBaselineReport()
    {
        return m_baselineReport;
    }

    @Override
    public boolean persist(final ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    public long getBaselineTimestamp()
    {
        return m_baselineTimestamp;
    }

    public String getBaselineContextInfo()
    {
        return m_baselineContextInfo;
    }

    public BaselineType getBaselineType()
    {
        return m_type;
    }
}
