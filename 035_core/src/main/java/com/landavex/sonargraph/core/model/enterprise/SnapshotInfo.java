/*
 * Downloadable snapshot entry built on DownloadableEnterpriseInfo.
 */
package com.landavex.sonargraph.core.model.enterprise;

public final class SnapshotInfo extends DownloadableEnterpriseInfo
{
    /**
     * System name comes before system ID here, the reverse of the base constructor. The super call
     * swaps them back, so callers must follow this order.
     */
    public SnapshotInfo(String systemName, String systemId, String snapshotUrl, String timestamp, final String version,
            final String branch, final String commitId, final String contextInfo)
    {
        super(systemId, systemName, snapshotUrl, timestamp, version, branch, commitId, contextInfo);
    }
}
