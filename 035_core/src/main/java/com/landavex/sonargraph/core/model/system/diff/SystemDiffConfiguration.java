/*
 * Picks which baseline report a system diff compares against, based on two candidate files and
 * their enabled flags. getBaselineType and getActiveBaselineFile test the flags in the same order,
 * so the reported type and the returned file always match. When neither flag is set, both return
 * null. The raw files and flags remain readable even when a baseline is disabled.
 */
package com.landavex.sonargraph.core.model.system.diff;

import de.schlichtherle.truezip.file.TFile;

/**
 * Holds the system baseline and the local baseline together with their enabled state.
 * An enabled local baseline takes precedence over the system baseline.
 */
public final class SystemDiffConfiguration
{
    private final TFile m_systemBaseline;
    private final TFile m_localBaseline;
    private final boolean m_isSystemBaselineEnabled;
    private final boolean m_isLocalBaselineEnabled;

    public SystemDiffConfiguration(final TFile systemBaseline, final boolean isSystemBaselineEnabled, final TFile localBaseline,
            final boolean isLocalBaselineEnabled)
    {
        // A disabled baseline may have a file or none, but an enabled one must have a file; this
        // is checked only with assertions on.
        assert isSystemBaselineEnabled == false || systemBaseline != null : "System baseline enabled but no system baseline specified";
        assert isLocalBaselineEnabled == false || localBaseline != null : "Local baseline enabled but no local baseline specified";
        m_localBaseline = localBaseline;
        m_systemBaseline = systemBaseline;
        m_isSystemBaselineEnabled = isSystemBaselineEnabled;
        m_isLocalBaselineEnabled = isLocalBaselineEnabled;
    }

    public BaselineType getBaselineType()
    {
        // With only the system flag set, this returns SYSTEM; with neither set it returns null,
        // which callers must handle.
        if (m_isLocalBaselineEnabled)
        {
            return BaselineType.LOCAL;
        }
        else if (m_isSystemBaselineEnabled)
        {
            return BaselineType.SYSTEM;
        }

        return null;
    }

    public TFile getActiveBaselineFile()
    {
        // The flags must be checked in the same order as in getBaselineType, so the file returned
        // matches the reported type.
        if (m_isLocalBaselineEnabled)
        {
            return m_localBaseline;
        }
        else if (m_isSystemBaselineEnabled)
        {
            return m_systemBaseline;
        }

        return null;
    }

    public TFile getSystemBaseline()
    {
        return m_systemBaseline;
    }

    public boolean isSystemBaselineEnabled()
    {
        return m_isSystemBaselineEnabled;
    }

    public TFile getLocalBaseline()
    {
        return m_localBaseline;
    }

    public boolean isLocalBaselineEnabled()
    {
        return m_isLocalBaselineEnabled;
    }
}
