/*
 * Uploads an XML report and an optional snapshot to a Sonargraph-Enterprise server as one
 * multipart HTTP POST. A failed first upload is parked for a later retry: copies of the files and
 * a properties file with the upload settings go into a failed-uploads directory. The retry reads
 * each properties file, finds its report and snapshot by a shared base name, and sends them
 * through the same upload routine. After a successful retry it deletes the parked files. A retry
 * never parks files again, so a failed retry leaves the existing set in place for the next run.
 */
package com.landavex.sonargraph.build.service.impl;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class SonargraphEnterpriseReportUploader
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphEnterpriseReportUploader.class);

    /**
     * Keys of the parked properties file; storePropertiesFile writes them and uploadFailedReports
     * reads them back, so both sides must use the same names.
     */
    private static final String PROPS_COMMIT_ID = "commitId";
    private static final String PROPS_VERSION = "version";
    private static final String PROPS_BRANCH = "branch";
    private static final String PROPS_USE_SONARGRAPH_ID = "useSonargraphId";
    private static final String PROPS_REPORT_NAME = "reportName";

    private static final String FAILED_UPLOADS_DIR_NAME = "failedUploads";

    /**
     * Sent as the branch header and stored in the properties file whenever the caller passes a
     * null branch.
     */
    private static final String BRANCH_DEFAULT = "default";

    /**
     * Directory shared by the parking step and the retry step; fixed by the constructor.
     */
    private final TFile m_failedUploadsDirectory;

    /**
     * A null argument selects the default directory under the Sonargraph user home. The directory
     * is created when it is not already a directory.
     */
    SonargraphEnterpriseReportUploader(String failedUploadDirectory)
    {
        if (failedUploadDirectory == null)
        {
            m_failedUploadsDirectory = getDefaultFailedUploadDirectory();
        }
        else
        {
            m_failedUploadsDirectory = new TFile(failedUploadDirectory);
        }

        if (!m_failedUploadsDirectory.isDirectory())
        {
            m_failedUploadsDirectory.mkdirs();
        }
    }

    /**
     * Resolves to the "failedUploads" subdirectory of the Sonargraph user home directory.
     */
    static TFile getDefaultFailedUploadDirectory()
    {
        return new TFile(CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir(), FAILED_UPLOADS_DIR_NAME);
    }

    /**
     * Entry point for a first upload: the report file's own name is sent as the report name, and a
     * failure parks the files for retry.
     */
    OperationResultWithOutcome<String> uploadSonargraphXmlReportAndSnapshot(final String hostUrl, final TFile reportFile,
            final TFile snapshotFile, final boolean useSonargraphId, final String branch, final String version, final String commitId,
            final String clientKey)
    {

        return internUploadFiles(hostUrl, reportFile.getName(), reportFile, snapshotFile, useSonargraphId, branch, version, commitId, clientKey,
                false);
    }

    /**
     * Builds the POST, runs it, and maps the response status. 200 means success. 409 is also
     * counted as success, so nothing is parked, but it is recorded as a warning. Any other status,
     * and any exception, is recorded as an error. The parking step at the end runs only when
     * success stayed false and this is not a resend.
     */
    private OperationResultWithOutcome<String> internUploadFiles(final String hostUrl, String reportName, final TFile reportFile,
            final TFile snapshotFile, final boolean useSonargraphId, final String branch, final String version, final String commitId,
            final String clientKey, boolean isResendFailedUploadOperation)
    {
        assert hostUrl != null && hostUrl.length() > 0 : "Parameter 'hostUrl' of method 'uploadSonargraphXmlReport' must not be empty";
        assert reportFile != null : "Parameter 'reportFile' of method 'uploadSonargraphXmlReport' must not be null";
        assert clientKey != null && clientKey.length() > 0 : "Parameter 'clientKey' of method 'uploadSonargraphXmlReportAndSnapshot' must not be empty";

        final OperationResultWithOutcome<String> uploadResult = new OperationResultWithOutcome<>("Uploading data to Sonargraph-Enterprise");
        String serverReply = null;
        boolean success = false;
        try
        {
            final HttpPost post = createHttpPostRequest(hostUrl, reportFile, snapshotFile, useSonargraphId, branch, version, commitId,
                    clientKey, reportName);
            // A new default client is created per call, and try-with-resources closes both the
            // response and the client.
            try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse response = client.execute(post))
            {
                final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // A response without an entity leaves the stream empty, so serverReply becomes the
                // empty string rather than null.
                if (response.getEntity() != null)
                {
                    response.getEntity().writeTo(outputStream);
                }
                // ByteArrayOutputStream.toString() decodes with the platform default charset.
                serverReply = outputStream.toString();

                final int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK)
                {
                    success = true;
                    final String info = String.format("Uploaded '%s' successfully to '%s': %s", reportName, hostUrl, serverReply);
                    LOGGER.info(info);
                    uploadResult.setOutcome(info);
                }
                else if (statusCode == HttpStatus.SC_CONFLICT)
                {
                    success = true;
                    final String warning = String.format("Upload '%s' not processed by '%s': %s", reportName, hostUrl, serverReply);
                    uploadResult.setOutcome(warning);
                    uploadResult.addWarning(IOMessageCause.FAILED_TO_UPLOAD, warning);
                }
                else
                {
                    final String errorMessage = String.format("Failed to upload '%s' to '%s': %s", reportName, hostUrl, serverReply);
                    uploadResult.setOutcome(errorMessage);
                    uploadResult.addError(IOMessageCause.FAILED_TO_UPLOAD, errorMessage);
                }
            }
        }
        catch (final MalformedURLException | URISyntaxException e)
        {
            uploadResult.addError(IOMessageCause.FAILED_TO_UPLOAD, e,
                    String.format("Invalid URL for uploading '%s' to '%s': %s", reportFile.getPath(), hostUrl, e.getMessage()));
        }
        catch (final ClientProtocolException e)
        {
            uploadResult.addError(IOMessageCause.FAILED_TO_UPLOAD, e,
                    String.format("Failed to create HTTP client for uploading '%s' to '%s': %s", reportFile.getPath(), hostUrl, e.getMessage()));
        }
        catch (final IOException e)
        {
            uploadResult.addError(IOMessageCause.FAILED_TO_UPLOAD, e,
                    String.format("IOError while uploading '%s' to '%s': %s", reportFile.getPath(), hostUrl, e.getMessage()));
        }

        // Resends skip this block, so a failed retry does not create a second parked copy of files
        // that are already in the directory.
        if (!success && !isResendFailedUploadOperation)
        {
            // One timestamp is shared by the report, snapshot and properties copies, so all three
            // get the same base name. The retry relies on that base name to pair them.
            final String timestampString = Iso8601DateFormat.formatDateAndTimeForFileName(new Date(System.currentTimeMillis()));

            // For a report named "myReport" plus the report extension, the base becomes
            // "myReport", and the parked files become "myReport_<timestamp>" plus each type's
            // extension.
            final String targetName = FileUtility.removeExtension(reportFile.getName());
            try
            {
                final String reportTargetName = createTargetFileName(targetName, timestampString, CoreFileType.REPORT_XML);
                // Files.copy without REPLACE_EXISTING throws if the target exists. That exception
                // is an IOException, so it is caught and logged like any other copy error.
                Files.copy(Paths.get(reportFile.getAbsolutePath()), Paths.get(m_failedUploadsDirectory.getAbsolutePath(), reportTargetName));
            }
            catch (final IOException e)
            {
                LOGGER.error(String.format("Failed to copy report '%s' for later retry", reportName), e);
            }

            if (snapshotFile != null)
            {
                try
                {
                    final String snapshotTargetName = createTargetFileName(targetName, timestampString, CoreFileType.SNAPSHOT);
                    Files.copy(Paths.get(snapshotFile.getAbsolutePath()),
                            Paths.get(m_failedUploadsDirectory.getAbsolutePath(), snapshotTargetName));
                }
                catch (final IOException e)
                {
                    LOGGER.error(String.format("Failed to copy report '%s' for later retry", snapshotFile.getName()), e);
                }
            }
            // The properties file is written even when a copy failed. A later retry then logs that
            // the report is missing and skips that entry.
            storePropertiesFile(reportFile.getName(), useSonargraphId, branch, version, commitId, timestampString, targetName);
        }
        return uploadResult;
    }

    /**
     * Concatenates base, underscore, timestamp and the type's default extension, e.g. "myReport" +
     * "_" + timestamp + the properties extension.
     */
    private static String createTargetFileName(final String targetName, final String timestampString, final IFileType type)
    {
        return new StringBuilder(targetName).append("_").append(timestampString).append(type.getDefaultExtension()).toString();
    }

    /**
     * Stores the original report file name rather than the parked name, so a resend uses the
     * original name in the header and in the multipart filename. Version and commit id are stored
     * only when non-empty, matching the headers sent by createHttpPostRequest.
     */
    private void storePropertiesFile(final String reportFileName, final boolean useSonargraphId, final String branch, final String version,
            final String commitId, final String timestampString, final String targetName)
    {
        assert reportFileName != null && reportFileName.length() > 0 : "Parameter 'reportFileName' of method 'storePropertiesFile' must not be empty";
        assert timestampString != null && timestampString.length() > 0 : "Parameter 'timestampString' of method 'storePropertiesFile' must not be empty";
        assert targetName != null && targetName.length() > 0 : "Parameter 'targetName' of method 'storePropertiesFile' must not be empty";

        final Properties uploadProps = new Properties();
        uploadProps.put(PROPS_REPORT_NAME, reportFileName);
        uploadProps.put(PROPS_USE_SONARGRAPH_ID, Boolean.toString(useSonargraphId));
        uploadProps.put(PROPS_BRANCH, getActualBranch(branch));

        if (version != null && version.length() > 0)
        {
            uploadProps.put(PROPS_VERSION, version);
        }
        if (commitId != null && commitId.length() > 0)
        {
            uploadProps.put(PROPS_COMMIT_ID, commitId);
        }

        final String propsFileName = createTargetFileName(targetName, timestampString, CoreFileType.PROPERTIES);
        // The false flag means the file is written fresh rather than appended to.
        try (Writer writer = new TFileWriter(new TFile(m_failedUploadsDirectory, propsFileName), false, StandardCharsets.UTF_8))
        {
            uploadProps.store(writer, "Upload of resources to Sonargraph Enterprise failed.");
            writer.flush();
        }
        catch (final IOException ex)
        {
            LOGGER.error("Failed to persist properties file '" + propsFileName + "'", ex);
        }
    }

    /**
     * Throws MalformedURLException for an unparsable hostUrl and URISyntaxException when the
     * resolved URL is not a valid URI. internUploadFiles reports both as an invalid URL.
     */
    private HttpPost createHttpPostRequest(final String hostUrl, final TFile reportFile, final TFile snapshotFile, final boolean useSonargraphId,
            final String branch, final String version, final String commitId, final String clientKey, final String reportName)
            throws MalformedURLException, URISyntaxException
    {
        final URL host = new URL(hostUrl);
        final URL url = new URL(host, "/upload/sonargraphXmlReport");
        final HttpPost post = new HttpPost(url.toURI());

        final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        // reportName is given as the part's filename, so on a resend the server sees the original
        // name rather than the timestamped parked name.
        builder.addBinaryBody("report", new File(reportFile.getAbsolutePath()), ContentType.APPLICATION_XML, reportName);
        if (snapshotFile != null)
        {
            // The snapshot part is omitted entirely when no snapshot file is given.
            builder.addBinaryBody("snapshot", new File(snapshotFile.getAbsolutePath()), ContentType.DEFAULT_BINARY, snapshotFile.getName());
        }

        final HttpEntity entity = builder.build();

        post.setEntity(entity);
        // The report name, id flag, branch and client key headers are always set; version and
        // commit id headers are added only when non-empty.
        post.setHeader("X-SonargraphReportName", reportName);
        post.setHeader("X-UseSonargraphId", Boolean.toString(useSonargraphId));
        post.setHeader("X-SonargraphBranch", getActualBranch(branch));
        post.setHeader("X-ClientKey", clientKey);
        if (version != null && version.length() > 0)
        {
            post.setHeader("X-SonargraphVersion", version);
        }
        if (commitId != null && commitId.length() > 0)
        {
            post.setHeader("X-SonargraphCommitId", commitId);
        }
        return post;
    }

    /**
     * Only null is replaced; an empty branch string is passed through unchanged.
     */
    private static String getActualBranch(String branch)
    {
        return branch == null ? BRANCH_DEFAULT : branch;
    }

    /**
     * Retries every parked upload. Returns the number of successful retries and the absolute paths
     * of the reports whose retry failed. A properties file that cannot be read, or whose report
     * file is missing, is only logged: it is neither counted nor added to the failed set.
     */
    StrictPair<Integer, Set<String>> uploadFailedReports(final String hostUrl, final String clientKey)
    {
        assert hostUrl != null && hostUrl.length() > 0 : "Parameter 'hostUrl' of method 'uploadFailedReports' must not be empty";
        assert clientKey != null && clientKey.length() > 0 : "Parameter 'clientKey' of method 'uploadFailedReports' must not be empty";

        int count = 0;
        int successfullyUploadedReports = 0;
        final Set<String> failedUploadedReports = new HashSet<>();
        final List<TFile> propertyFiles = determinePropertyFiles();
        for (final TFile propertyFile : propertyFiles)
        {
            final Properties props = new Properties();
            try (TFileInputStream inputStream = new TFileInputStream(propertyFile))
            {
                props.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            }
            catch (final IOException e)
            {
                LOGGER.error("Failed to load properties file '{}'", propertyFile.getAbsolutePath(), e);
                continue;
            }

            final String reportName = props.getProperty(PROPS_REPORT_NAME);
            final String branch = props.getProperty(PROPS_BRANCH);
            final String version = props.getProperty(PROPS_VERSION);
            final String commitId = props.getProperty(PROPS_COMMIT_ID);
            final String useSonargraphIdProp = props.getProperty(PROPS_USE_SONARGRAPH_ID);
            // A properties file without the flag is treated as true.
            final boolean useSonargraphId = useSonargraphIdProp != null ? Boolean.parseBoolean(useSonargraphIdProp) : true;

            // The properties file's base name is also the base name of its parked report and
            // snapshot, as created by createTargetFileName with the shared timestamp.
            final String fileName = FileUtility.getFileNameWithoutExtension(propertyFile);
            final TFile reportFile = new TFile(m_failedUploadsDirectory, fileName + CoreFileType.REPORT_XML.getDefaultExtension());
            if (!reportFile.exists())
            {
                LOGGER.error("Report file belonging to property file '{}' does not exist.", propertyFile.getAbsolutePath());
                continue;
            }

            TFile snapshotFile = new TFile(m_failedUploadsDirectory, fileName + CoreFileType.SNAPSHOT.getDefaultExtension());
            // A missing snapshot is not an error; the report is then uploaded alone.
            if (!snapshotFile.exists())
            {
                snapshotFile = null;
            }
            // The resend flag stops internUploadFiles from parking the files a second time; on
            // failure they simply stay where they are.
            final OperationResultWithOutcome<String> uploadResult = internUploadFiles(hostUrl, reportName, reportFile, snapshotFile,
                    useSonargraphId, branch, version, commitId, clientKey, true);
            // Counts only actual upload attempts, so skipped properties files do not appear in the
            // logged total.
            ++count;
            // On success the report, the snapshot and the properties file are each removed in
            // their own try block, so one failed deletion does not stop the others. The properties
            // file goes last; if it survives, the next run will find its report missing and skip
            // it.
            if (uploadResult.isSuccess())
            {
                ++successfullyUploadedReports;
                try
                {
                    reportFile.rm();
                }
                catch (final IOException e)
                {
                    LOGGER.error("Failed to remove uploaded report file", e);
                }
                if (snapshotFile != null)
                {
                    try
                    {
                        // The snapshot is removed with rm_r, TrueZIP's recursive removal, unlike
                        // the plain rm used for the report and properties files.
                        snapshotFile.rm_r();
                    }
                    catch (final IOException e)
                    {
                        LOGGER.error("Failed to remove uploaded snapshot file", e);
                    }
                }
                try
                {
                    propertyFile.rm();
                }
                catch (final IOException ex)
                {
                    LOGGER.error("Failed to remove properties file", ex);
                }
            }
            else
            {
                // Failed retries are keyed by absolute report path, so each parked report appears
                // at most once.
                failedUploadedReports.add(reportFile.getAbsolutePath());
            }
        }
        LOGGER.info(String.format("Uploaded %d of %d reports successfully to Sonargraph-Enterprise", successfullyUploadedReports, count));

        return new StrictPair<>(successfullyUploadedReports, failedUploadedReports);
    }

    /**
     * Selects files by the properties extension only. listFiles returns null when the directory
     * cannot be listed, which becomes an empty list so the retry loop runs zero times.
     */
    private List<TFile> determinePropertyFiles()
    {
        final TFile[] reportFiles = m_failedUploadsDirectory
                .listFiles((dir, name) -> name.endsWith(CoreFileType.PROPERTIES.getDefaultExtension()));

        if (reportFiles == null)
        {
            return Collections.emptyList();
        }

        return Arrays.asList(reportFiles);

    }

}
