/*
 * Connects the application to a remote server over HTTP so it can list systems, snapshots and XML
 * reports and download them. createInfoProvider builds an HTTP provider that holds the server URL,
 * a request header carrying the client key, and the proxy settings, which it drops when no host is
 * set. The list and download methods take that provider and turn its raw JSON text or files into
 * OperationResultWithOutcome values, recording errors rather than throwing. An entry that lacks a
 * required attribute is skipped with an error, and snapshot and report lists come back in
 * descending order of their timestamp strings. A nested validator checks the server URL, the port
 * and the client key. Before a download, any existing target file is deleted; a downloaded report
 * is also added as a baseline to the loaded software system, if there is one.
 */
package com.landavex.sonargraph.core.controller.enterprise;

import com.landavex.sonargraph.core.controllerinterface.system.ISonargraphEnterpriseExtension;
import com.landavex.sonargraph.core.controllerinterface.system.ISystemDiffExtension;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.enterprise.IConnectionValidator;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider.IEnterpriseInfoProvider;
import com.landavex.sonargraph.core.model.enterprise.RemoteReportInfo;
import com.landavex.sonargraph.core.model.enterprise.RemoteSystemInfo;
import com.landavex.sonargraph.core.model.enterprise.SnapshotInfo;
import com.landavex.sonargraph.core.model.enterprise.SonargraphEnterpriseConnection;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.HttpConnectionCheck;
import com.landavex.sonargraph.foundation.utilities.IConnectionConsumer;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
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
 * Keeps no fields of its own, so each call works only from its arguments and from the info
 * provider passed in. Callers therefore create a provider once and hand it to every list and
 * download call.
 */
public class SonargraphEnterpriseExtension extends Extension implements ISonargraphEnterpriseExtension
{
    /**
     * Each check returns a fresh ValidationResult whose constructor flag is the inputChanged
     * argument, so results from several fields can be merged with addMessagesFrom.
     */
    private static class ConnectionValidator implements IConnectionValidator
    {
        @Override
        public ValidationResult validate(SonargraphEnterpriseConnection connection)
        {
            // Runs all three checks and merges their messages, so a single call reports every bad
            // field at once instead of stopping at the first. Each field is checked with
            // inputChanged set to false.
            ValidationResult result = new ValidationResult(false);
            result.addMessagesFrom(validateServer(connection.getServer(), false));
            result.addMessagesFrom(validatePort(connection.getPort(), false));
            result.addMessagesFrom(validateClientKey(connection.getClientKey(), false));
            return result;
        }

        @Override
        public ValidationResult validateServer(String server, boolean inputChanged)
        {
            ValidationResult result = new ValidationResult(inputChanged);
            // A null, empty or whitespace-only server is rejected before any URL parsing is tried.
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
                        new URI(server.trim()).toURL();
                    }
                    catch (MalformedURLException | URISyntaxException exception)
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
        public ValidationResult validatePort(String portString, boolean inputChanged)
        {
            final ValidationResult result = new ValidationResult(inputChanged);
            // A null or blank port adds no error, so the port is optional here, unlike the server
            // and the client key.
            if (portString != null && !portString.trim().isEmpty())
            {
                try
                {
                    // A value outside the int range also throws NumberFormatException and gets the
                    // same error. Only values from 1 to 65535 pass.
                    int port = Integer.parseInt(portString.trim());
                    if (port <= 0 || port > 65535)
                    {
                        result.addError("Invalid port");
                    }
                }
                catch (NumberFormatException e)
                {
                    result.addError("Invalid port");
                }
            }
            return result;
        }

        @Override
        public ValidationResult validateClientKey(String clientKey, boolean inputChanged)
        {
            final ValidationResult result = new ValidationResult(inputChanged);
            // A whitespace-only key counts as empty. The key's content is not checked any further.
            if (clientKey == null || clientKey.trim().isEmpty())
            {
                result.addError("Client key must not be empty");
            }
            return result;
        }
    }

    /**
     * Builds each request URL by appending a fixed path to the server URL. All requests share the
     * same headers and proxy settings. Only the raw response text or file is returned; the outer
     * class parses the JSON.
     */
    private static class HttpInfoProvider implements IEnterpriseInfoProvider
    {
        private static final Logger LOGGER = LoggerFactory.getLogger(HttpInfoProvider.class);

        private final String m_serverUrl;
        private final Map<String, String> m_requestHeaders;
        /**
         * May be null: createInfoProvider passes null when the proxy host is blank.
         */
        private final ProxySettings m_proxySettings;
        /**
         * Passed only to the text requests; the two file downloads call getFileContent without it.
         */
        private final IConnectionConsumer m_connectionConsumer;

        public HttpInfoProvider(String serverUrl, Map<String, String> requestHeaders, ProxySettings proxySettings,
                IConnectionConsumer connectionConsumer)
        {
            assert serverUrl != null && serverUrl.length() > 0 : "Parameter 'serverUrl' of method 'HttpSnapshotInfoProvider' must not be empty";
            assert requestHeaders != null : "Parameter 'requestHeaders' of method 'HttpSnapshotInfoProvider' must not be null";
            assert connectionConsumer != null : "Parameter 'connectionConsumer' of method 'HttpSnapshotInfoProvider' must not be null";

            m_serverUrl = serverUrl;
            m_requestHeaders = requestHeaders;
            m_proxySettings = proxySettings;
            m_connectionConsumer = connectionConsumer;
        }

        @Override
        public String loadSystemsContent()
        {
            final String url = m_serverUrl + "/downloads/listSystems";
            LOGGER.info("Loading systems from {}", url);
            // The body is returned as HttpConnectionCheck gives it. listSystems treats a null or
            // blank body as a download error.
            final String content = HttpConnectionCheck.getContent(url, m_requestHeaders, m_proxySettings, m_connectionConsumer);
            return content;
        }

        @Override
        public String loadSnapshotsContent(String systemId)
        {
            // The system id is appended to the path exactly as given, as in the report listing
            // below.
            final String url = m_serverUrl + "/downloads/listSnapshots/" + systemId;
            LOGGER.info("Loading snapshots from {}", url);
            return HttpConnectionCheck.getContent(url, m_requestHeaders, m_proxySettings, m_connectionConsumer);
        }

        @Override
        public String loadXmlReportsContent(String systemId)
        {
            final String url = m_serverUrl + "/downloads/listReports/" + systemId;
            LOGGER.info("Loading reports from {}", url);
            return HttpConnectionCheck.getContent(url, m_requestHeaders, m_proxySettings, m_connectionConsumer);
        }

        @Override
        public TFile downloadSnapshot(RemoteSystemInfo systemInfo, SnapshotInfo snapshotInfo, TFile targetFile)
        {
            assert systemInfo != null : "Parameter 'systemInfo' of method 'downloadSnapshot' must not be null";
            assert snapshotInfo != null : "Parameter 'snapshotInfo' of method 'downloadSnapshot' must not be null";
            assert targetFile != null : "Parameter 'targetFile' of method 'downloadSnapshot' must not be null";

            // The snapshot's download URL is treated as a path relative to the server and is
            // concatenated directly onto the server URL.
            final String url = m_serverUrl + snapshotInfo.getDownloadUrl();
            LOGGER.info("Loading snapshot for system {} from {}", systemInfo.getName(), url);
            return HttpConnectionCheck.getFileContent(url, m_requestHeaders, m_proxySettings, targetFile);
        }

        @Override
        public TFile downloadXmlReport(RemoteSystemInfo systemInfo, RemoteReportInfo reportInfo, TFile targetFile) throws IOException
        {
            assert systemInfo != null : "Parameter 'systemInfo' of method 'downloadXmlReport' must not be null";
            assert reportInfo != null : "Parameter 'reportInfo' of method 'downloadXmlReport' must not be null";
            assert targetFile != null : "Parameter 'targetFile' of method 'downloadXmlReport' must not be null";

            final String url = m_serverUrl + reportInfo.getDownloadUrl();
            LOGGER.info("Loading XML report for system {} from {}", systemInfo.getName(), url);
            // A null return is what downloadReport treats as a failed download.
            TFile file = HttpConnectionCheck.getFileContent(url, m_requestHeaders, m_proxySettings, targetFile);
            return file;
        }
    }

    @Override
    public IConnectionValidator getConnectionValidator()
    {
        // The validator has no state, so a new instance on each call behaves the same as a shared
        // one.
        return new ConnectionValidator();
    }

    @Override
    public IEnterpriseInfoProvider createInfoProvider(SonargraphEnterpriseConnection connectionData, ProxySettings proxySettings,
            IConnectionConsumer consumer)
    {
        assert connectionData != null : "Parameter 'connectionData' of method 'createInfoProvider' must not be null";
        assert proxySettings != null : "Parameter 'proxySettings' of method 'createInfoProvider' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'createInfoProvider' must not be null";

        // The map is built fresh for each provider and carries the client key as a header, which
        // is sent with every request that provider makes.
        final Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("X-ClientKey", connectionData.getClientKey());
        // A null or blank host makes the provider run with null proxy settings, so other values in
        // the given settings are ignored in that case.
        final ProxySettings actualProxySettings = (proxySettings.getHost() == null || proxySettings.getHost().trim().length() == 0) ? null
                : proxySettings;

        return new HttpInfoProvider(connectionData.getServerUrl(), requestHeaders, actualProxySettings, consumer);
    }

    @Override
    public OperationResultWithOutcome<List<RemoteSystemInfo>> listSystems(IEnterpriseInfoProvider infoProvider)
    {
        assert infoProvider != null : "Parameter 'infoProvider' of method 'listSystems' must not be null";

        // The text passed here is the description of the operation this result reports on.
        final OperationResultWithOutcome<List<RemoteSystemInfo>> result = new OperationResultWithOutcome<>("Loading list of systems");
        final String systemsContent = infoProvider.loadSystemsContent();
        // Null or blank content adds an error and sets no outcome at all. Callers can therefore
        // tell this case apart from an empty list of systems.
        if (systemsContent != null && systemsContent.trim().length() != 0)
        {
            final List<RemoteSystemInfo> systemInfos = new ArrayList<>();
            try
            {
                final JSONParser jsonParser = new JSONParser();
                // If the root is not an array, no error is added and the outcome is an empty list.
                final Object root = jsonParser.parse(systemsContent);
                if (root instanceof JSONArray)
                {
                    for (Object next : (JSONArray) root)
                    {
                        // Elements that are not JSON objects are skipped without an error.
                        if (next instanceof JSONObject)
                        {
                            final JSONObject systemObject = (JSONObject) next;
                            // id, name and lastUpdate are required. The first one that is missing
                            // adds an error and skips the entry, so each entry yields at most one
                            // error. For example, {"id":"7","name":"A"} records an error about
                            // lastUpdate and is skipped, while the other entries are still added.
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
                            // A missing description is stored as an empty string rather than null.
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
                // The parser throws before the loop adds anything, so a parse failure gives this
                // error plus an empty outcome list.
                result.addError(IOMessageCause.READ_ERROR, "Failed to parse systems JSON content", new Object[] { e }); //$NON-NLS-1$
            }
            // The outcome is set even when errors were recorded for skipped entries, so callers
            // must check for errors as well as read the list.
            result.setOutcome(systemInfos);
        }
        else
        {
            result.addError(IOMessageCause.DOWNLOAD_ERROR, "Failed to load systems. No content available!"); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Returns any non-null value through toString, so a numeric id 42 becomes "42". A JSON null
     * counts the same as an absent key. Only a missing required attribute adds an error; a missing
     * optional one just returns null.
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
        else if (isRequired)
        {
            result.addError(IOMessageCause.READ_ERROR, "Missing required attribute '" + attribute + "' in " + jsonObject.toJSONString()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return null;
    }

    @Override
    public OperationResultWithOutcome<List<RemoteReportInfo>> listReports(String systemIdentifier, String systemName,
            IEnterpriseInfoProvider infoProvider)
    {
        // Unlike listSnapshots, this method allows an empty system name; only a null name fails
        // the assertion.
        assert systemIdentifier != null && systemIdentifier.length() > 0 : "Parameter 'systemIdentifier' of method 'listReports' must not be empty";
        assert systemName != null : "Parameter 'systemName' of method 'listReports' must not be null";
        assert infoProvider != null : "Parameter 'infoProvider' of method 'listReports' must not be null";

        final OperationResultWithOutcome<List<RemoteReportInfo>> result = new OperationResultWithOutcome<>("Loading list of reports");
        final String content = infoProvider.loadXmlReportsContent(systemIdentifier);
        if (content != null && content.trim().length() != 0)
        {
            final List<RemoteReportInfo> reports = new ArrayList<>();
            try
            {
                final JSONParser jsonParser = new JSONParser();
                final Object object = jsonParser.parse(content);
                if (object instanceof JSONArray)
                {
                    for (Object next : (JSONArray) object)
                    {
                        // Unlike listSystems, every element is expected to be a JSON object; this
                        // is asserted here instead of filtered.
                        assert next != null && next instanceof JSONObject : "Unexpected class in method 'listReports': " + next;
                        JSONObject report = (JSONObject) next;
                        // timestamp, branch and downloadUrl are required, and a missing one skips
                        // the entry with an error. version, commitId and context may be null in
                        // the resulting RemoteReportInfo.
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
                        final String context = getStringValueFromJsonObject(report, "context", false, result);
                        RemoteReportInfo info = new RemoteReportInfo(systemIdentifier, systemName, downloadUrl, timestamp, version, branch,
                                commitId, context);
                        reports.add(info);
                    }
                }
            }
            catch (ParseException e)
            {
                result.addError(IOMessageCause.READ_ERROR, "Failed parsing snapshot JSON content", new Object[] { e }); //$NON-NLS-1$
            }
            // Sorts by plain string comparison with the arguments swapped, so the list comes out
            // in descending order; a timestamp "b" comes before "a". The timestamps cannot be null
            // because they are required. The sort also runs on the empty list left by a parse
            // error.
            reports.sort(new Comparator<RemoteReportInfo>()
            {
                @Override
                public int compare(RemoteReportInfo r1, RemoteReportInfo r2)
                {
                    return r2.getTimestamp().compareTo(r1.getTimestamp());
                }
            });
            result.setOutcome(reports);
        }
        else
        {
            result.addError(IOMessageCause.DOWNLOAD_ERROR, "Failed to load reports. No content available!"); //$NON-NLS-1$
        }
        return result;
    }

    @Override
    public OperationResultWithOutcome<List<SnapshotInfo>> listSnapshots(String systemIdentifier, String systemName,
            IEnterpriseInfoProvider snapshotProvider)
    {
        assert snapshotProvider != null : "Parameter 'snapshotProvider' of method 'listSnapshots' must not be null";
        assert systemIdentifier != null && systemIdentifier.length() > 0 : "Parameter 'systemIdentifier' of method 'listSnapshots' must not be empty";
        assert systemName != null && systemName.length() > 0 : "Parameter 'systemName' of method 'listSnapshots' must not be empty";
        final OperationResultWithOutcome<List<SnapshotInfo>> result = new OperationResultWithOutcome<>("Loading list of snapshots");
        // Follows the same steps as listReports: null or blank content gives a download error with
        // no outcome, and a parse error gives an error plus an empty list.
        final String content = snapshotProvider.loadSnapshotsContent(systemIdentifier);
        if (content != null && content.trim().length() != 0)
        {
            final List<SnapshotInfo> snapshots = new ArrayList<>();
            try
            {
                final JSONParser jsonParser = new JSONParser();
                final Object object = jsonParser.parse(content);
                if (object instanceof JSONArray)
                {
                    for (Object next : (JSONArray) object)
                    {
                        assert next != null && next instanceof JSONObject : "Unexpected class in method 'listSnapshots': " + next;
                        JSONObject snapshot = (JSONObject) next;
                        // Uses the same required and optional attributes as a report entry, with
                        // the same skip-with-error rule.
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
                        final String context = getStringValueFromJsonObject(snapshot, "context", false, result);
                        SnapshotInfo info = new SnapshotInfo(systemIdentifier, systemName, downloadUrl, timestamp, version, branch, commitId,
                                context);
                        snapshots.add(info);
                    }
                }
            }
            catch (ParseException e)
            {
                result.addError(IOMessageCause.READ_ERROR, "Failed parsing snapshot JSON content", new Object[] { e }); //$NON-NLS-1$
            }
            // Puts the snapshots in the same descending timestamp-string order as the reports.
            snapshots.sort(new Comparator<SnapshotInfo>()
            {
                @Override
                public int compare(SnapshotInfo s1, SnapshotInfo s2)
                {
                    return s2.getTimestamp().compareTo(s1.getTimestamp());
                }
            });
            result.setOutcome(snapshots);
        }
        else
        {
            result.addError(IOMessageCause.DOWNLOAD_ERROR, "Failed to load snaphosts. No content available!"); //$NON-NLS-1$
        }
        return result;
    }

    @Override
    public OperationResultWithOutcome<TFile> downloadSnapshot(IWorkerContext workerContext, RemoteSystemInfo remoteSystem,
            SnapshotInfo snapshotInfo, TFile targetFile, IEnterpriseInfoProvider enterpriseInfoProvider)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'downloadSnapshot' must not be null";
        assert remoteSystem != null : "Parameter 'remoteSystem' of method 'downloadSnapshot' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'downloadSnapshot' must not be null";
        assert enterpriseInfoProvider != null : "Parameter 'enterpriseInfoProvider' of method 'downloadSnapshot' must not be null";

        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>("Downloading snapshot for system " +
                remoteSystem.getName());

        // The existing target is made writable and removed recursively, so a directory or archive
        // at that path is cleared too. If that fails, the method returns before downloading
        // anything.
        if (targetFile.exists())
        {
            try
            {
                targetFile.setWritable(true);
                TFile.rm_r(targetFile);
            }
            catch (IOException e)
            {
                result.addError(IOMessageCause.FAILED_TO_DELETE, "Failed to delete existing snapshot file");
                return result;
            }
        }

        // snapshotInfo is not asserted here; the provider's own download method asserts it
        // instead.
        final TFile content = enterpriseInfoProvider.downloadSnapshot(remoteSystem, snapshotInfo, targetFile);
        // A null file from the provider is the only sign of failure here; no outcome is set in
        // that case.
        if (content == null)
        {
            result.addError(IOMessageCause.DOWNLOAD_ERROR, "Failed to download snapshot!"); //$NON-NLS-1$
        }
        else
        {
            result.setOutcome(content);
        }
        return result;
    }

    @Override
    public String getSnapshotFileName(ISoftwareSystemProvider provider, TFile snapshotDirectory, String fileNameCandidate)
    {
        assert provider != null : "Parameter 'provider' of method 'getSnapshotFileName' must not be null";
        assert snapshotDirectory != null : "Parameter 'snapshotDirectory' of method 'getSnapshotFileName' must not be null";
        assert fileNameCandidate != null && fileNameCandidate.length() > 0 : "Parameter 'fileNameCandidate' of method 'getSnapshotFileName' must not be empty";

        if (provider.hasSoftwareSystem())
        {
            final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
            // The file is compared with the current system's snapshot only, not with other files
            // in the directory. A candidate that differs from it is returned unchanged, even if a
            // file with that name already exists.
            if (!FileUtility.areEqual(softwareSystem.getSnapshot(), new TFile(snapshotDirectory, fileNameCandidate)))
            {
                return fileNameCandidate;
            }
            // Cuts off as many characters as the default snapshot extension has, which assumes the
            // candidate ends with that extension.
            final String fileName = fileNameCandidate.substring(0,
                    fileNameCandidate.length() - CoreFileType.SNAPSHOT.getDefaultExtension().length());

            // No upper limit: the loop stops only when it finds a name that does not exist. For a
            // candidate "base" plus the extension, it tries "base_01", then "base_02" and so on,
            // each with the extension appended. %02d pads only up to two digits, so the hundredth
            // try is "base_100".
            for (int i = 1;; i++)
            {
                String nextFileName = String.format("%s_%02d%s", fileName, i, CoreFileType.SNAPSHOT.getDefaultExtension());
                if (!new TFile(snapshotDirectory, nextFileName).exists())
                {
                    return nextFileName;
                }
            }
        }
        // When no software system is loaded, there is no snapshot to clash with, so the candidate
        // is kept.
        return fileNameCandidate;
    }

    @Override
    public OperationResultWithOutcome<TFile> downloadReport(IWorkerContext workerContext, ISoftwareSystemProvider provider,
            RemoteSystemInfo remoteSystem, RemoteReportInfo reportInfo, TFile targetFile, IEnterpriseInfoProvider enterpriseInfoProvider)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'downloadReport' must not be null";
        assert provider != null : "Parameter 'provider' of method 'downloadReport' must not be null";
        assert remoteSystem != null : "Parameter 'remoteSystem' of method 'downloadReport' must not be null";
        assert reportInfo != null : "Parameter 'reportInfo' of method 'downloadReport' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'downloadReport' must not be null";
        assert enterpriseInfoProvider != null : "Parameter 'enterpriseInfoProvider' of method 'downloadReport' must not be null";

        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>("Download baseline report");
        // Unlike downloadSnapshot, this makes a single non-recursive rm call without first making
        // the file writable. If the delete fails, the method returns with the error.
        if (targetFile.exists())
        {
            try
            {
                targetFile.rm();
            }
            catch (IOException e)
            {
                result.addError(IOMessageCause.FAILED_TO_DELETE, "Failed to delete existing XML report.", new Object[] { e });
                return result;
            }
        }
        try
        {
            // An IOException from the provider is caught below and reported as a write error, with
            // no outcome set.
            final TFile xmlReport = enterpriseInfoProvider.downloadXmlReport(remoteSystem, reportInfo, targetFile);
            if (xmlReport == null)
            {
                result.addError(IOMessageCause.DOWNLOAD_ERROR, "Failed to download XML report."); //$NON-NLS-1$
            }
            else
            {
                // Only when a system is loaded is the report also added as a baseline through that
                // system's ISystemDiffExtension. Its messages are merged into this result, and the
                // outcome is set either way.
                if (provider.hasSoftwareSystem())
                {
                    result.addMessagesFrom(provider.getSoftwareSystem().getExtension(ISystemDiffExtension.class).addBaseline(workerContext,
                            xmlReport));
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
