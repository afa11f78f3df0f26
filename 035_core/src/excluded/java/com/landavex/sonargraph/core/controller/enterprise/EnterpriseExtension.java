/*
 * Lets a client talk to a remote server over HTTP. It checks connection settings and builds a
 * provider that fetches JSON listings of systems, snapshots and XML reports, and downloads single
 * files. createInfoProvider must run first: it puts the client key into a request header and
 * decides whether to use a proxy. The list methods parse the provider's JSON into info objects and
 * collect per-entry problems in an OperationResult instead of stopping. The export methods clear
 * any existing target file, download into it, and for reports optionally load the result as a
 * baseline of the currently open system.
 */
package com.landavex.sonargraph.core.controller.enterprise;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.HttpConnectionCheck;
import com.landavex.foundation.utilities.IConnectionConsumer;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.core.controllerinterface.system.EnterpriseExportController;
import com.landavex.sonargraph.core.controllerinterface.system.SystemDiffController;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.enterprise.IConnectionValidator;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider.IEnterpriseInfoProvider;
import com.landavex.sonargraph.core.model.enterprise.RemoteReportInfo;
import com.landavex.sonargraph.core.model.enterprise.RemoteSystemInfo;
import com.landavex.sonargraph.core.model.enterprise.SnapshotInfo;
import com.landavex.sonargraph.core.model.enterprise.SonargraphEnterpriseConnection;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The extension keeps no fields, so every call works only on its arguments and the provider it is
 * given. Listing and exporting share no state beyond the IEnterpriseInfoProvider passed in.
 */
public class EnterpriseExtension extends Extension implements EnterpriseExportController
{
    /**
     * Each check builds its own ValidationResult and adds errors to it, so the results can be
     * merged or used alone for a single input field.
     */
    private static class ConnectionValidator implements IConnectionValidator
    {
        @Override
        public ValidationResult validate(SonargraphEnterpriseConnection connection)
        {
            // Each field check runs with isTypingInInputControl set to false, and its messages are
            // merged into one result, so one call reports every faulty field rather than only the
            // first.
            ValidationResult result = new ValidationResult(false);

            result.addMessagesFrom(validateServer(connection.getServer(), false));
            result.addMessagesFrom(validatePort(connection.getPort(), false));
            result.addMessagesFrom(validateClientKey(connection.getClientKey(), false));

            return result;
        }

        @Override
        public ValidationResult validateServer(String server, boolean isTypingInInputControl)
        {
            final ValidationResult result = new ValidationResult(isTypingInInputControl);

            // A null server, or one made only of whitespace, is rejected before any URL parsing is
            // tried.
            if (server == null || server.trim().isEmpty())
            {
                result.addError("Server url must not be empty");
            }
            else
            {
                final String trimmedLowerCase = server.trim().toLowerCase();

                if (trimmedLowerCase.startsWith("http://") || trimmedLowerCase.startsWith("https://"))
                {
                    try
                    {
                        // The URL object is built only to see whether it parses, then dropped. The
                        // exception's own message becomes the error text.
                        new URL(server.trim());
                    }
                    catch (MalformedURLException exception)
                    {
                        result.addError(exception.getMessage());
                    }
                }
                else
                {
                    result.addError("URL must start with 'http://' or 'https://'.");
                }
            }

            return result;
        }

        @Override
        public ValidationResult validatePort(String port, boolean isTypingInInputControl)
        {
            final ValidationResult result = new ValidationResult(isTypingInInputControl);
            // A null or blank port gives no error at all; only a value that is present is checked.
            if (port != null && !port.trim().isEmpty())
            {
                try
                {
                    // Trimmed text must parse as an int: "8080" passes, "80a" fails parsing, and
                    // "0" or "-1" fail the sign check below. Both failures give the same "Invalid
                    // port" message.
                    final int value = Integer.parseInt(port.trim());
                    if (value <= 0)
                    {
                        result.addError("Invalid port");
                    }
                }
                catch (NumberFormatException nfe)
                {
                    result.addError("Invalid port");
                }
            }
            return result;
        }

        @Override
        public ValidationResult validateClientKey(String clientKey, boolean isTypingInInputControl)
        {
            final ValidationResult result = new ValidationResult(isTypingInInputControl);

            // Unlike the port, the client key is required; a whitespace-only key counts as empty.
            if (clientKey == null || clientKey.trim().isEmpty())
            {
                result.addError("Client key must not be empty");
            }

            return result;
        }
    }

    /**
     * Forms every request URL by appending a fixed path to serverUrl, and sends each request with
     * the same headers and proxy. Listing calls return the raw response text, and download calls
     * write into a target file.
     */
    private static class HttpEnterpriseInfoProvider implements ISonargraphEnterpriseProvider.IEnterpriseInfoProvider
    {
        private static final Logger logger = LoggerFactory.getLogger(HttpEnterpriseInfoProvider.class);

        private final String serverUrl;
        private final Map<String, String> requestHeaders;
        /**
         * Null when createInfoProvider found no proxy host, meaning a direct connection.
         */
        private final ProxySettings proxySettings;
        /**
         * Handed only to the text-listing requests; the two file downloads do not receive it.
         */
        private final IConnectionConsumer connectionConsumer;

        public HttpEnterpriseInfoProvider(String serverUrl, Map<String, String> requestHeaders, ProxySettings proxySettings,
                IConnectionConsumer connectionConsumer)
        {
            assert serverUrl != null && serverUrl.length() > 0 : "Parameter 'serverUrl' of method 'HttpSnapshotInfoProvider' must not be empty";
            assert requestHeaders != null : "Parameter 'requestHeaders' of method 'HttpSnapshotInfoProvider' must not be null";
            assert connectionConsumer != null : "Parameter 'connectionConsumer' of method 'HttpSnapshotInfoProvider' must not be null";

            this.serverUrl = serverUrl;
            this.requestHeaders = requestHeaders;
            this.proxySettings = proxySettings;
            this.connectionConsumer = connectionConsumer;
        }

        @Override
        public String loadSystemsContent()
        {
            final String url = serverUrl + "/downloads/listSystems";
            logger.info("Loading systems from {}", url);
            return HttpConnectionCheck.getContent(url, requestHeaders, proxySettings, connectionConsumer);
        }

        @Override
        public String loadSnapshotsContent(String systemId)
        {
            // The system id is appended as is as the last path segment, e.g. id "abc" gives
            // ".../downloads/listSnapshots/abc".
            final String url = serverUrl + "/downloads/listSnapshots" + "/" + systemId;
            logger.info("Loading snapshots from {}", url);
            return HttpConnectionCheck.getContent(url, requestHeaders, proxySettings, connectionConsumer);
        }

        @Override
        public String loadXmlReportsContent(String systemId)
        {
            final String url = serverUrl + "/downloads/listReports" + "/" + systemId;
            logger.info("Loading reports from {}", url);
            return HttpConnectionCheck.getContent(url, requestHeaders, proxySettings, connectionConsumer);
        }

        @Override
        public TFile downloadSnapshot(RemoteSystemInfo systemInfo, SnapshotInfo snapshotInfo, TFile targetFile)
        {
            assert systemInfo != null : "Parameter 'systemInfo' of method 'downloadSnapshot' must not be null";
            assert snapshotInfo != null : "Parameter 'snapshotInfo' of method 'downloadSnapshot' must not be null";
            assert targetFile != null : "Parameter 'targetFile' of method 'downloadSnapshot' must not be null";

            // The snapshot's download URL is appended directly to serverUrl, so it has to be a
            // path on that server; "/d/1" gives serverUrl + "/d/1".
            final String url = serverUrl + snapshotInfo.getDownloadUrl();
            logger.info("Loading snapshot for system {} from {}", systemInfo.getName(), url);

            return HttpConnectionCheck.getFileContent(url, requestHeaders, proxySettings, targetFile);
        }

        @Override
        public TFile downloadXmlReport(RemoteSystemInfo systemInfo, RemoteReportInfo reportInfo, TFile targetFile) throws IOException
        {
            assert systemInfo != null : "Parameter 'systemInfo' of method 'downloadXmlReport' must not be null";
            assert reportInfo != null : "Parameter 'reportInfo' of method 'downloadXmlReport' must not be null";
            assert targetFile != null : "Parameter 'targetFile' of method 'downloadXmlReport' must not be null";

            final String url = serverUrl + reportInfo.getDownloadUrl();
            logger.info("Loading XML report for system {} from {}", systemInfo.getName(), url);

            // The returned file, or null, is passed straight back; exportRemoteReport treats null
            // as a failed download.
            final TFile result = HttpConnectionCheck.getFileContent(url, requestHeaders, proxySettings, targetFile);

            return result;
        }
    }

    @Override
    public IConnectionValidator getConnectionValidator()
    {
        // A new validator on each call is harmless because ConnectionValidator holds no state.
        return new ConnectionValidator();
    }

    @Override
    public IEnterpriseInfoProvider createInfoProvider(SonargraphEnterpriseConnection connectionData, ProxySettings proxySettings,
            IConnectionConsumer consumer)
    {
        assert connectionData != null : "Parameter 'connectionData' of method 'createInfoProvider' must not be null";
        assert proxySettings != null : "Parameter 'proxySettings' of method 'createInfoProvider' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'createInfoProvider' must not be null";

        // Sent with every request made by the provider; the server identifies the client only
        // through this header.
        final Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("X-ClientKey", connectionData.getClientKey());

        // Proxy settings without a host mean: connect directly
        final ProxySettings actualProxySettings = proxySettings.getHost() != null && proxySettings.getHost().trim().length() != 0 ? proxySettings
                : null;
        // The server URL is read through getServerUrl, whereas the validator checks getServer; the
        // provider gets the URL exactly as returned.
        return new HttpEnterpriseInfoProvider(connectionData.getServerUrl(), requestHeaders, actualProxySettings, consumer);
    }

    @Override
    public OperationResultWithOutcome<List<RemoteSystemInfo>> listSystems(IEnterpriseInfoProvider infoProvider)
    {
        assert infoProvider != null : "Parameter 'infoProvider' of method 'listSystems' must not be null";

        // Blank or missing content returns early with a DOWNLOAD_ERROR and no outcome set. After a
        // parse failure the outcome is still set, to an empty list.
        final OperationResultWithOutcome<List<RemoteSystemInfo>> result = new OperationResultWithOutcome<>("Loading list of systems");
        final String systemsContent = infoProvider.loadSystemsContent();
        if (systemsContent == null || systemsContent.trim().length() == 0)
        {
            result.addError(IOMessageCause.DOWNLOAD_ERROR, "Failed to load systems. No content available!");
            return result;
        }

        final List<RemoteSystemInfo> systemInfos = new ArrayList<>();
        try
        {
            JSONParser jsonParser = new JSONParser();
            // The whole text is parsed before the loop starts, so a ParseException leaves
            // systemInfos empty.
            final Object root = jsonParser.parse(systemsContent);
            // A root that is not a JSON array yields an empty list with no error added.
            if (root instanceof JSONArray)
            {
                for (Object next : (JSONArray) root)
                {
                    // Entries that are not JSON objects are skipped silently, with no message.
                    if (next instanceof JSONObject)
                    {
                        final JSONObject systemObject = (JSONObject) next;

                        // Required fields are read in the order id, name, lastUpdate. The first
                        // missing one adds one READ_ERROR and skips the entry, so each broken
                        // entry reports at most one error while the following entries are still
                        // read.
                        final String systemId = getStringValueFromJsonObject(systemObject, "id", true, result);
                        if (systemId == null)
                        {
                            continue;
                        }

                        final String name = getStringValueFromJsonObject(systemObject, "name", true, result);
                        if (name == null)
                        {
                            continue;
                        }

                        // Optional, so a missing description adds no error; it is replaced by an
                        // empty string when the info is built.
                        final String description = getStringValueFromJsonObject(systemObject, "description", false, result);

                        final String lastUpdate = getStringValueFromJsonObject(systemObject, "lastUpdate", true, result);
                        if (lastUpdate == null)
                        {
                            continue;
                        }

                        systemInfos.add(new RemoteSystemInfo(systemId, name, description != null ? description : "", lastUpdate));
                    }
                }
            }
        }
        catch (ParseException e)
        {
            result.addError(IOMessageCause.READ_ERROR, "Failed to parse systems JSON content", e);
        }

        result.setOutcome(systemInfos);
        return result;

    }

    /**
     * Any non-null value is turned into text with toString, so a numeric id parsed as 7 comes back
     * as "7". A missing key and an explicit JSON null both return null; only a required attribute
     * then adds a READ_ERROR that quotes the whole object as JSON.
     */
    private String getStringValueFromJsonObject(JSONObject jsonObject, String attribute, boolean isRequired, OperationResult result)
    {
        assert jsonObject != null : "Parameter 'jsonObject' of method 'getStringValueFromJsonObject' must not be null";
        assert attribute != null && attribute.length() > 0 : "Parameter 'attribute' of method 'getStringValueFromJsonObject' must not be empty";
        assert result != null : "Parameter 'result' of method 'getStringValueFromJsonObject' must not be null";

        final Object value = jsonObject.get(attribute);
        if (value != null)
        {
            return value.toString();
        }

        if (isRequired)
        {
            result.addError(IOMessageCause.READ_ERROR, "Missing required attribute '" + attribute + "' in " + jsonObject.toJSONString());
        }

        return null;
    }

    @Override
    public OperationResultWithOutcome<List<RemoteReportInfo>> listReports(String systemIdentifier, String systemName,
            IEnterpriseInfoProvider infoProvider)
    {
        assert systemIdentifier != null && systemIdentifier.length() > 0 : "Parameter 'systemIdentifier' of method 'listReports' must not be empty";
        assert systemName != null : "Parameter 'systemName' of method 'listReports' must not be null";
        assert infoProvider != null : "Parameter 'infoProvider' of method 'listReports' must not be null";

        final OperationResultWithOutcome<List<RemoteReportInfo>> result = new OperationResultWithOutcome<>("Loading list of reports");

        // Same early return as listSystems: blank content sets no outcome, and the caller has to
        // check the result's errors.
        final String reportsContent = infoProvider.loadXmlReportsContent(systemIdentifier);
        if (reportsContent == null || reportsContent.trim().length() == 0)
        {
            result.addError(IOMessageCause.DOWNLOAD_ERROR, "Failed to load reports. No content available!");
            return result;
        }

        final List<RemoteReportInfo> reports = new ArrayList<>();
        try
        {
            JSONParser jsonParser = new JSONParser();
            final Object object = jsonParser.parse(reportsContent);
            if (object instanceof JSONArray)
            {

                final JSONArray reportList = (JSONArray) object;
                for (Object next : reportList)
                {
                    // Unlike listSystems, entries here are not skipped when they are not objects;
                    // every entry is expected to be a JSON object.
                    assert next != null && next instanceof JSONObject : "Unexpected class in method 'listReports': " + next;
                    final JSONObject report = (JSONObject) next;

                    // Required order is timestamp, branch, downloadUrl, and the first one missing
                    // skips the report. Version, commitId and context are optional and may reach
                    // the RemoteReportInfo constructor as null.
                    final String timestamp = getStringValueFromJsonObject(report, "timestamp", true, result);
                    if (timestamp == null)
                    {
                        continue;
                    }

                    final String branch = getStringValueFromJsonObject(report, "branch", true, result);
                    if (branch == null)
                    {
                        continue;
                    }

                    final String downloadUrl = getStringValueFromJsonObject(report, "downloadUrl", true, result);
                    if (downloadUrl == null)
                    {
                        continue;
                    }

                    final String version = getStringValueFromJsonObject(report, "version", false, result);
                    final String commitId = getStringValueFromJsonObject(report, "commitId", false, result);
                    final String contextInfo = getStringValueFromJsonObject(report, "context", false, result);
                    final RemoteReportInfo info = new RemoteReportInfo(systemIdentifier, systemName, downloadUrl, timestamp, version, branch,
                            commitId, contextInfo);
                    reports.add(info);
                }
            }
        }
        catch (ParseException e)
        {
            result.addError(IOMessageCause.READ_ERROR, "Failed parsing snapshot JSON content", e);
        }
        // Newest report first
        reports.sort(new Comparator()
        {
            private int compareReportTimestamps(RemoteReportInfo r1, RemoteReportInfo r2)
            {
                return r2.getTimestamp().compareTo(r1.getTimestamp());
            }

            @Override
            public int compare(Object o1, Object o2)
            {
                return compareReportTimestamps((RemoteReportInfo) o1, (RemoteReportInfo) o2);
            }
        });
        result.setOutcome(reports);
        return result;
    }

    /**
     * Works the same way as listReports, with the same required and optional fields and the same
     * descending timestamp sort, but it builds SnapshotInfo objects from the snapshot listing.
     */
    @Override
    public OperationResultWithOutcome<List<SnapshotInfo>> listSnapshots(final String systemIdentifier, final String systemName,
            final IEnterpriseInfoProvider snapshotProvider)
    {
        assert snapshotProvider != null : "Parameter 'snapshotProvider' of method 'listSnapshots' must not be null";
        assert systemIdentifier != null && systemIdentifier.length() > 0 : "Parameter 'systemIdentifier' of method 'listSnapshots' must not be empty";
        // Unlike listReports, the system name must also be non-empty here.
        assert systemName != null && systemName.length() > 0 : "Parameter 'systemName' of method 'listSnapshots' must not be empty";

        final OperationResultWithOutcome<List<SnapshotInfo>> result = new OperationResultWithOutcome<>("Loading list of snapshots");

        // The system identifier becomes the last path segment of the listing request built by the
        // provider.
        final String snapshotsContent = snapshotProvider.loadSnapshotsContent(systemIdentifier);
        if (snapshotsContent == null || snapshotsContent.trim().length() == 0)
        {
            result.addError(IOMessageCause.DOWNLOAD_ERROR, "Failed to load snaphosts. No content available!");
            return result;
        }

        final List<SnapshotInfo> snapshots = new ArrayList<>();
        try
        {
            JSONParser jsonParser = new JSONParser();
            final Object object = jsonParser.parse(snapshotsContent);
            if (object instanceof JSONArray)
            {
                final JSONArray snapshotList = (JSONArray) object;
                for (Object next : snapshotList)
                {
                    assert next != null && next instanceof JSONObject : "Unexpected class in method 'listSnapshots': " + next;
                    final JSONObject snapshot = (JSONObject) next;

                    final String timestamp = getStringValueFromJsonObject(snapshot, "timestamp", true, result);
                    if (timestamp == null)
                    {
                        continue;
                    }

                    final String branch = getStringValueFromJsonObject(snapshot, "branch", true, result);
                    if (branch == null)
                    {
                        continue;
                    }

                    final String downloadUrl = getStringValueFromJsonObject(snapshot, "downloadUrl", true, result);
                    if (downloadUrl == null)
                    {
                        continue;
                    }

                    final String version = getStringValueFromJsonObject(snapshot, "version", false, result);
                    final String commitId = getStringValueFromJsonObject(snapshot, "commitId", false, result);
                    final String contextInfo = getStringValueFromJsonObject(snapshot, "context", false, result);
                    final SnapshotInfo info = new SnapshotInfo(systemIdentifier, systemName, downloadUrl, timestamp, version, branch, commitId,
                            contextInfo);
                    snapshots.add(info);
                }
            }
        }
        catch (ParseException e)
        {
            result.addError(IOMessageCause.READ_ERROR, "Failed parsing snapshot JSON content", e);
        }
        // Newest snapshot first
        snapshots.sort(new Comparator()
        {
            private int compareSnapshotTimestamps(SnapshotInfo s1, SnapshotInfo s2)
            {
                return s2.getTimestamp().compareTo(s1.getTimestamp());
            }

            @Override
            public int compare(Object o1, Object o2)
            {
                return compareSnapshotTimestamps((SnapshotInfo) o1, (SnapshotInfo) o2);
            }
        });
        result.setOutcome(snapshots);
        return result;
    }

    /**
     * Clears the target, then asks the provider to download the snapshot into it. The outcome is
     * set only when the provider returns a file, and a null return becomes a DOWNLOAD_ERROR.
     */
    @Override
    public OperationResultWithOutcome<TFile> exportSnapshot(IWorkerContext workerContext, RemoteSystemInfo remoteSystem,
            SnapshotInfo snapshotInfo, TFile targetFile, IEnterpriseInfoProvider enterpriseInfoProvider)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'downloadSnapshot' must not be null";
        assert remoteSystem != null : "Parameter 'remoteSystem' of method 'downloadSnapshot' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'downloadSnapshot' must not be null";
        assert enterpriseInfoProvider != null : "Parameter 'enterpriseInfoProvider' of method 'downloadSnapshot' must not be null";

        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>("Downloading snapshot for system "
                + remoteSystem.getName());

        if (targetFile.exists())
        {
            try
            {
                // The file is made writable first, so a read-only leftover snapshot can still be
                // removed.
                targetFile.setWritable(true);
                // rm_r deletes recursively, which also covers a target that TrueZIP treats as an
                // archive directory. Any failure stops the export before a download is tried.
                TFile.rm_r(targetFile);
            }
            catch (IOException e)
            {
                result.addError(IOMessageCause.FAILED_TO_DELETE, "Failed to delete existing snapshot file");
                return result;
            }
        }

        final TFile content = enterpriseInfoProvider.downloadSnapshot(remoteSystem, snapshotInfo, targetFile);
        if (content == null)
        {
            result.addError(IOMessageCause.DOWNLOAD_ERROR, "Failed to download snapshot!");
        }
        else
        {
            result.setOutcome(content);
        }

        return result;
    }

    /**
     * Returns the candidate unchanged unless the open system's own snapshot is that very file. In
     * that case it picks the first free name with a two-digit counter, so the loaded snapshot is
     * not deleted by exportSnapshot.
     */
    @Override
    public String getSnapshotFileName(ISoftwareSystemProvider provider, TFile snapshotDirectory, String fileNameCandidate)
    {
        assert provider != null : "Parameter 'provider' of method 'getSnapshotFileName' must not be null";
        assert snapshotDirectory != null : "Parameter 'snapshotDirectory' of method 'getSnapshotFileName' must not be null";
        assert fileNameCandidate != null && fileNameCandidate.length() > 0 : "Parameter 'fileNameCandidate' of method 'getSnapshotFileName' must not be empty";

        if (provider.hasSoftwareSystem())
        {
            final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
            // A name other than the loaded snapshot's is returned even if such a file exists;
            // exportSnapshot then deletes that file before downloading.
            if (FileUtility.areEqual(softwareSystem.getSnapshot(), new TFile(snapshotDirectory, fileNameCandidate)))
            {
                // Removes as many trailing characters as the default extension has, without
                // checking them, so the candidate must end with that extension.
                final String fileName = fileNameCandidate.substring(0, fileNameCandidate.length()
                        - CoreFileType.SNAPSHOT.getDefaultExtension().length());

                int i = 1;
                do
                {
                    // "name" plus the extension becomes "name_01", then "name_02" and so on, each
                    // followed by the extension. From 100 on, %02d prints three digits. The loop
                    // ends only when a name is not yet taken.
                    final String nextFileName = String.format("%s_%02d%s", fileName, i, CoreFileType.SNAPSHOT.getDefaultExtension());
                    final TFile nextFileNameCandidate = new TFile(snapshotDirectory, nextFileName);
                    if (!nextFileNameCandidate.exists())
                    {
                        return nextFileName;
                    }
                    i++;
                }
                while (true);
            }
        }

        return fileNameCandidate;
    }

    /**
     * Deletes any existing target, downloads the XML report into it, and if a system is open,
     * reads the report as that system's baseline. The file is still returned as the outcome even
     * when baseline reading adds errors.
     */
    @Override
    public OperationResultWithOutcome<TFile> exportRemoteReport(IWorkerContext workerContext, ISoftwareSystemProvider provider,
            RemoteSystemInfo remoteSystem, RemoteReportInfo reportInfo, TFile targetFile, IEnterpriseInfoProvider enterpriseInfoProvider)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'downloadReport' must not be null";
        assert provider != null : "Parameter 'provider' of method 'downloadReport' must not be null";
        assert remoteSystem != null : "Parameter 'remoteSystem' of method 'downloadReport' must not be null";
        assert reportInfo != null : "Parameter 'reportInfo' of method 'downloadReport' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'downloadReport' must not be null";
        assert enterpriseInfoProvider != null : "Parameter 'enterpriseInfoProvider' of method 'downloadReport' must not be null";

        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>("Download baseline report");
        if (targetFile.exists())
        {
            try
            {
                // A plain rm is used here, not the recursive rm_r used for snapshots, so the
                // target is expected to be a single file.
                targetFile.rm();
            }
            catch (IOException e)
            {
                result.addError(IOMessageCause.FAILED_TO_DELETE, "Failed to delete existing XML report.", e);
                return result;
            }
        }

        try
        {
            // An IOException thrown during the download is reported below as a WRITE_ERROR rather
            // than a DOWNLOAD_ERROR.
            final TFile xmlReport = enterpriseInfoProvider.downloadXmlReport(remoteSystem, reportInfo, targetFile);
            if (xmlReport == null)
            {
                result.addError(IOMessageCause.DOWNLOAD_ERROR, "Failed to download XML report.");
            }
            else
            {
                // With no open system the report is only downloaded; nothing is read as a
                // baseline.
                if (provider.hasSoftwareSystem())
                {
                    final SystemDiffController diffController = provider.getSoftwareSystem().getExtension(SystemDiffController.class);
                    // Messages from reading the baseline are merged into this result, so the
                    // caller sees both download and baseline problems in one place.
                    result.addMessagesFrom(diffController.readBaseline(workerContext, xmlReport));
                }
                result.setOutcome(xmlReport);
            }
        }
        catch (IOException e)
        {
            result.addError(IOMessageCause.WRITE_ERROR, e, "Failed to write XML report");
        }
        return result;
    }
}
