/*
 * Downloadable XML report entry that adds nothing to DownloadableEnterpriseInfo and passes its
 * arguments through in the same order.
 */
package com.landavex.sonargraph.core.model.enterprise;

public final class RemoteReportInfo extends DownloadableEnterpriseInfo
{

    public RemoteReportInfo(String systemId, String systemName, String downloadUrl, String timestamp, final String version,
            final String branch, final String commitId, final String contextInfo)
    {
        super(systemId, systemName, downloadUrl, timestamp, version, branch, commitId, contextInfo);
    }

}
