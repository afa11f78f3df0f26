/*
 * Immutable base record for one item a client can download from an enterprise server. It holds the
 * system ID and name, a download URL and a timestamp, plus optional version, branch, commit and
 * context details. Subclasses only forward their constructor arguments here. The getters return
 * the stored strings unchanged, and toString lists every field for logging.
 */
package com.landavex.sonargraph.core.model.enterprise;

abstract class DownloadableEnterpriseInfo implements ISonargraphEnterpriseInfo
{
    private final String m_systemId;
    private final String m_systemName;
    private final String m_downloadUrl;
    private final String m_timestamp;
    private final String m_branch;
    private final String m_version;
    private final String m_commitId;
    private final String m_contextInfo;

    /**
     * Note the argument order: version comes before branch here, although the fields are declared
     * branch first. The first four values are checked only by assertions, which run only when
     * assertions are enabled. Version, branch and commitId are stored as given and may be null.
     */
    public DownloadableEnterpriseInfo(String systemId, String systemName, String downloadUrl, String timestamp, String version,
            String branch, String commitId, String contextInfo)
    {
        assert systemId != null && systemId.length() > 0 : "Parameter 'systemId' of method 'XmlSystemReportInfo' must not be empty";
        assert systemName != null && systemName.length() > 0 : "Parameter 'systemName' of method 'XmlSystemReportInfo' must not be empty";
        assert downloadUrl != null && downloadUrl.length() > 0 : "Parameter 'downloadUrl' of method 'XmlSystemReportInfo' must not be empty";
        assert timestamp != null && timestamp.length() > 0 : "Parameter 'timestamp' of method 'XmlSystemReportInfo' must not be empty";

        m_systemId = systemId;
        m_systemName = systemName;
        m_downloadUrl = downloadUrl;
        m_timestamp = timestamp;
        m_version = version;
        m_branch = branch;
        m_commitId = commitId;
        // A null context becomes an empty string, so getContextInfo never returns null, unlike the
        // other optional getters.
        m_contextInfo = contextInfo != null ? contextInfo : "";
    }

    public String getSystemId()
    {
        return m_systemId;
    }

    public String getSystemName()
    {
        return m_systemName;
    }

    public String getDownloadUrl()
    {
        return m_downloadUrl;
    }

    public String getTimestamp()
    {
        return m_timestamp;
    }

    public String getBranch()
    {
        return m_branch;
    }

    public String getVersion()
    {
        return m_version;
    }

    public String getCommitId()
    {
        return m_commitId;
    }

    public String getContextInfo()
    {
        return m_contextInfo;
    }

    @Override
    public String toString()
    {
        // The text starts with the runtime simple class name, so a SnapshotInfo prints as
        // "SnapshotInfo [m_systemId=...". A null optional field appears as "null", because
        // StringBuilder.append(String) writes that for null.
        final StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        builder.append(" [m_systemId=");
        builder.append(m_systemId);
        builder.append(", m_systemName=");
        builder.append(m_systemName);
        builder.append(", m_downloadUrl=");
        builder.append(m_downloadUrl);
        builder.append(", m_timestamp=");
        builder.append(m_timestamp);
        builder.append(", m_branch=");
        builder.append(m_branch);
        builder.append(", m_version=");
        builder.append(m_version);
        builder.append(", m_commitId=");
        builder.append(m_commitId);
        builder.append(", m_contextInfo=");
        builder.append(m_contextInfo);
        builder.append("]");
        return builder.toString();
    }
}
