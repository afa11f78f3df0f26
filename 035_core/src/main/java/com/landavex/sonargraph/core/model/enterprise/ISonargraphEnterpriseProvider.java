/*
 * Extension contract for talking to an enterprise server. A caller first gets an
 * IEnterpriseInfoProvider from createInfoProvider for a connection, proxy settings and a
 * connection consumer. It then passes that provider to listSystems, listSnapshots or listReports,
 * which return outcome-wrapped lists of RemoteSystemInfo, SnapshotInfo or RemoteReportInfo. The
 * nested provider loads the raw listing content as strings and downloads a chosen snapshot or XML
 * report into a TFile. getConnectionValidator gives the checks for connection settings.
 */
package com.landavex.sonargraph.core.model.enterprise;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.IConnectionConsumer;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.List;

public interface ISonargraphEnterpriseProvider extends IExtension
{
    public interface IEnterpriseInfoProvider
    {
        public String loadSystemsContent();

        public String loadSnapshotsContent(final String systemId);

        public String loadXmlReportsContent(final String systemId);

        public TFile downloadSnapshot(RemoteSystemInfo remoteSystem, SnapshotInfo snapshotInfo, TFile targetTFile);

        /**
         * Unlike downloadSnapshot, this download declares IOException, so callers must handle it.
         */
        public TFile downloadXmlReport(RemoteSystemInfo remoteSystem, RemoteReportInfo xmlReportInfo, TFile baseLineFolderTFile)
                throws IOException;
    }

    IConnectionValidator getConnectionValidator();

    IEnterpriseInfoProvider createInfoProvider(SonargraphEnterpriseConnection connection, ProxySettings proxySettings,
            IConnectionConsumer connectionConsumer);

    OperationResultWithOutcome<List<RemoteSystemInfo>> listSystems(IEnterpriseInfoProvider infoProvider);

    OperationResultWithOutcome<List<SnapshotInfo>> listSnapshots(final String branchName, String systemId,
            IEnterpriseInfoProvider infoProvider);

    String getSnapshotFileName(ISoftwareSystemProvider provider, TFile baseDirectory, String snapshotSystemName);

    OperationResultWithOutcome<List<RemoteReportInfo>> listReports(final String branchName, final String systemId,
            final IEnterpriseInfoProvider infoProvider);
}
