/*
 * Records one report of a software system. The timestamp and system id are fixed at construction,
 * and the branch, commit id, version and sensor strings are set later. Each string setter uses
 * Objects.equals, so null values compare without error, and calls markDirty only on a change.
 */
package com.landavex.enterprise.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;

public class ReportData extends EntityWithId implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Timestamp m_timestamp;
    private final int m_softwareSystemId;

    private String m_branch;
    private String m_commitId;

    private String m_version;
    private String m_sensor;

    /**
     * The Timestamp object is stored as given, not copied.
     */
    public ReportData(Timestamp timestamp, int softwareSystemId)
    {
        m_timestamp = timestamp;
        m_softwareSystemId = softwareSystemId;
    }

    public Timestamp getTimestamp()
    {
        return m_timestamp;
    }

    public int getSoftwareSystemId()
    {
        return m_softwareSystemId;
    }

    /**
     * Looks the system up by id through the SoftwareSystemData resolver on every call. Nothing is
     * cached, so the result is whatever the resolver finds at that moment.
     */
    public SoftwareSystemData getSoftwareSystem()
    {
        return getResolver(SoftwareSystemData.class).findById(m_softwareSystemId);
    }

    public String getSensor()
    {
        return m_sensor;
    }

    public void setSensor(final String sensor)
    {
        if(!Objects.equals(m_sensor, sensor))
        {
            m_sensor = sensor;
            markDirty();
        }
    }

    public String getBranch()
    {
        return m_branch;
    }

    public void setBranch(final String branch)
    {
        if(!Objects.equals(m_branch, branch))
        {
            m_branch = branch;
            markDirty();
        }
    }

    public String getCommitId()
    {
        return m_commitId;
    }

    public void setCommitId(final String commitId)
    {
        if(!Objects.equals(m_commitId, commitId))
        {
            m_commitId = commitId;
            markDirty();
        }
    }

    public String getVersion()
    {
        return m_version;
    }

    public void setVersion(final String version)
    {
        if(!Objects.equals(m_version, version))
        {
            m_version = version;
            markDirty();
        }
    }
}
