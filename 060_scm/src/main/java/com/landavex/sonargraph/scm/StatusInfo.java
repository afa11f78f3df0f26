/*
 * Immutable record of one file's SCM status: its absolute path, whether it is dirty, unversioned
 * or ignored, and a timestamp, with a toString for logging.
 */
package com.landavex.sonargraph.scm;

public final class StatusInfo
{
    public enum Status
    {
        DIRTY, NOT_VERSION_CONTROLLED, IGNORED
    }

    private final String m_absolutePath;
    private final Status m_status;
    private final long m_timestamp;

    /**
     * Path and status must be non-null; the timestamp is stored as given.
     */
    public StatusInfo(String absolutePath, Status status, long timestamp)
    {
        assert absolutePath != null : "Parameter 'absolutePath' of method 'StatusInfo' must not be null";
        assert status != null : "Parameter 'status' of method 'StatusInfo' must not be null";

        m_absolutePath = absolutePath;
        m_status = status;
        m_timestamp = timestamp;
    }

    public String getAbsolutePath()
    {
        return m_absolutePath;
    }

    public Status getStatus()
    {
        return m_status;
    }

    public long getTimestamp()
    {
        return m_timestamp;
    }

    @Override
    public String toString()
    {
        // Produces e.g. "StatusInfo [m_absolutePath=/a/b.java, m_status=DIRTY, m_timestamp=0]".
        final StringBuilder builder = new StringBuilder();
        builder.append("StatusInfo [m_absolutePath=");
        builder.append(m_absolutePath);
        builder.append(", m_status=");
        builder.append(m_status);
        builder.append(", m_timestamp=");
        builder.append(m_timestamp);
        builder.append("]");
        return builder.toString();
    }
}
