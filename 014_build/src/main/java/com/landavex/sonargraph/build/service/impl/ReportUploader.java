/*
 * Uploads a Sonargraph XML report, optionally with a snapshot, as a multipart HTTP POST, and keeps
 * failed uploads on disk so they can be retried later. The upload method counts only HTTP 200 as
 * success. When it fails for a report whose name has no U__/D__ prefix, it copies the report and
 * snapshot into the failed-uploads directory under a name that encodes the useSonargraphId flag,
 * branch, version and commit. uploadFailedReports later lists the XML files there, reads those
 * values back from each name with the extractor patterns, retries each prefixed report, and
 * deletes report and snapshot once the retry succeeds. The failed-uploads directory, fixed and
 * created in the constructor, is the only state.
 */
package com.landavex.sonargraph.build.service.impl;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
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

final class ReportUploader
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ReportUploader.class);
    private static final String FAILED_UPLOADS_DIR_NAME = "failedUploads";
    private static final String SNAPSHOT_EXTENSION = CoreFileType.SNAPSHOT.getDefaultExtension();
    /**
     * U__ or D__ always starts a retry file name and records the useSonargraphId flag; each
     * optional part after it is closed by SUFFIX, e.g. U__B__main___V__1.0___report.xml.
     */
    private static final String USE_SONARGRAPH_ID_PREFIX = "U__";
    private static final String DONT_USE_SONARGRAPH_ID_PREFIX = "D__";
    private static final String BRANCH_PREFIX = "B__";
    private static final String BRANCH_DEFAULT = "default";
    private static final String VERSION_PREFIX = "V__";
    private static final String COMMIT_PREFIX = "C__";
    private static final String SUFFIX = "___";
    /**
     * Slashes in a branch are written as %2F so the branch fits into a single file name, and
     * extractBranchName turns them back into slashes.
     */
    private static final String ENCODED_SLASH = "%2F";

    // Reluctant group so that only the value up to the next suffix is extracted
    private static final Pattern BRANCH_EXTRACTOR = Pattern.compile(String.format(".+%s*(.+?)%s.+", BRANCH_PREFIX, SUFFIX));
    /**
     * Works the same way as the branch pattern: for a name containing V__1.0___ the group is 1.0.
     */
    private static final Pattern VERSION_EXTRACTOR = Pattern.compile(String.format(".+%s*(.+?)%s.+", VERSION_PREFIX, SUFFIX));
    private static final Pattern COMMIT_EXTRACTOR = Pattern.compile(String.format(".+%s*(.+?)%s.+", COMMIT_PREFIX, SUFFIX));

    /**
     * Holds the reports and snapshots of failed first uploads; uploadFailedReports reads its XML
     * files back.
     */
    private final TFile m_failedUploadsDirectory;

    /**
     * A null argument selects the failedUploads folder under the Sonargraph user home. Either way
     * the directory is created if it is not yet a directory, so later copies and listings have a
     * place to work.
     */
    ReportUploader(final String failedUploadDirectory)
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

    private static TFile getDefaultFailedUploadDirectory()
    {
        final TFile root = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir();
        return new TFile(root, FAILED_UPLOADS_DIR_NAME);
    }

    /**
     * Returns true only if the server answers 200. All exceptions are logged, leave the result
     * false, and lead into the failure handling below.
     */
    private boolean uploadSonargraphXmlReportAndSnapshot(final String hostUrl, final File reportFile, final File snapshotFile, final boolean useSonargraphId,
            final String branch, final String version, String commitId, final String clientKey)
    {
        assert hostUrl != null && hostUrl.length() > 0 : "Parameter 'hostUrl' of method 'uploadSonargraphXmlReport' must not be empty";
        assert reportFile != null : "Parameter 'reportFile' of method 'uploadSonargraphXmlReport' must not be null";
        assert clientKey != null &&clientKey.length() > 0 : "Parameter 'clientKey' of method 'uploadSonargraphXmlReportAndSnapshot' must not be empty";

        boolean success = false;
        // Strips any U__/D__ and encoded prefixes, so a retry sends the original name, e.g.
        // D__V__2___r.xml becomes r.xml.
        final String reportName = cutPrefix(reportFile.getName());
        // Stays null when the request fails before a response arrives, and is then logged as
        // "null".
        String serverReply = null;
        final File rf = new File(reportFile.getAbsolutePath());
        try (final CloseableHttpClient client = HttpClients.createDefault())
        {
            final URL host = new URL(hostUrl);
            final URL url = new URL(host, "/upload/sonargraphXmlReport");
            final HttpPost post = new HttpPost(url.toURI());
            final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addBinaryBody("report", rf, ContentType.APPLICATION_XML, reportName);
            if (snapshotFile != null)
            {
                builder.addBinaryBody("snapshot", snapshotFile, ContentType.DEFAULT_BINARY, snapshotFile.getName());
            }
            final HttpEntity entity = builder.build();
            post.setEntity(entity);
            post.setHeader("X-SonargraphReportName", reportName);
            post.setHeader("X-UseSonargraphId", Boolean.toString(useSonargraphId));
            // A missing branch is sent as "default". A retry sends the branch read back from the
            // retry name.
            post.setHeader("X-SonargraphBranch", branch == null ? BRANCH_DEFAULT : branch);
            post.setHeader("X-ClientKey", clientKey);
            if (version != null && version.length() > 0)
            {
                post.setHeader("X-SonargraphVersion", version);
            }
            if (commitId != null && commitId.length() > 0)
            {
                post.setHeader("X-SonargraphCommitId", commitId);
            }
            // The response is closed in the finally block below; the client is closed by the
            // try-with-resources.
            final CloseableHttpResponse response = client.execute(post);
            try
            {
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Any status other than exactly 200, including other 2xx codes, counts as failure.
                // The body is still read so it can be logged.
                success = response.getStatusLine().getStatusCode() == 200;
                if (response.getEntity() != null)
                {
                    response.getEntity().writeTo(bos);
                }
                serverReply = bos.toString();
            }
            finally
            {
                response.close();
            }
        }
        catch (MalformedURLException | URISyntaxException e)
        {
            LOGGER.error(String.format("Invalid URL for uploading '%s' to '%s': %s", rf.getPath(), hostUrl, e.getMessage()), e);
        }
        catch (final ClientProtocolException e)
        {
            LOGGER.error(String.format("Failed to create HTTP client for uploading '%s' to '%s': %s", rf.getPath(), hostUrl, e.getMessage()), e);
        }
        catch (final IOException e)
        {
            LOGGER.error(String.format("IOError while uploading '%s' to '%s': %s", rf.getPath(), hostUrl, e.getMessage()), e);
        }

        if (!success)
        {
            // The names are equal only when the file name had no U__/D__ prefix, i.e. on a first
            // attempt; only then are copies made for a retry.
            if (reportName.equals(rf.getName()))
            {
                // Example: useSonargraphId true, branch feature/x, version 1.0, no commit, file
                // report.xml gives U__B__feature%2Fx___V__1.0___report.xml.
                String prefix = useSonargraphId ? USE_SONARGRAPH_ID_PREFIX : DONT_USE_SONARGRAPH_ID_PREFIX;
                if (branch != null && branch.length() > 0)
                {
                    prefix += BRANCH_PREFIX + branch.replace("/", ENCODED_SLASH) + SUFFIX;
                }
                if (version != null && version.length() > 0)
                {
                    prefix += VERSION_PREFIX + version + SUFFIX;
                }
                if (commitId != null && commitId.length() > 0)
                {
                    prefix += COMMIT_PREFIX + commitId + SUFFIX;
                }

                final String targetName = prefix + rf.getName();
                final File target = new File(m_failedUploadsDirectory, targetName);
                try
                {
                    LOGGER.error(String.format("Failed to upload '%s' to '%s'", reportName, hostUrl));
                    LOGGER.error("Server reply was: " + serverReply);
                    // Without copy options this throws if the target already exists; that is
                    // logged, and the snapshot copy below is still tried.
                    Files.copy(rf.toPath(), target.toPath());
                }
                catch (IOException e)
                {
                    LOGGER.error(String.format("Failed to copy report '%s' for later retry", reportName), e);
                }
                if (snapshotFile != null)
                {
                    // Same base name as the report copy plus the snapshot extension, which is the
                    // name uploadFailedReports looks up to pair the two.
                    final String snapshotTargetName = FileUtility.removeExtension(targetName) + SNAPSHOT_EXTENSION;
                    final File snapshotTarget = new File(m_failedUploadsDirectory, snapshotTargetName);
                    try
                    {
                        LOGGER.error(String.format("Failed to upload '%s' to '%s'", snapshotFile.getName(), hostUrl));
                        LOGGER.error("Server reply was: " + serverReply);
                        final File sf = new File(snapshotFile.getAbsolutePath());
                        Files.copy(sf.toPath(), snapshotTarget.toPath());
                    }
                    catch (IOException e)
                    {
                        LOGGER.error(String.format("Failed to copy report '%s' for later retry", snapshotFile.getName()), e);
                    }
                }
            }
            else
            {
                // A failed retry neither copies nor deletes anything, so the file stays in the
                // directory for the next run.
                LOGGER.error(String.format("Failed retry of upload of '%s' to '%s'", reportName, hostUrl));
                LOGGER.error("Server reply was: " + serverReply);
            }
        }
        else
        {
            LOGGER.info(String.format("Uploaded '%s' successfully to '%s'", reportName, hostUrl));
        }
        return success;
    }

    private static String cutRemainingPrefixes(final String name)
    {
        // Everything up to and including the last SUFFIX is dropped, e.g. B__main___V__1.0___r.xml
        // becomes r.xml. If the report's own name contains ___, its front part is dropped as well.
        // A SUFFIX at index 0 leaves the name unchanged.
        final int pos = name.lastIndexOf(SUFFIX);
        if (pos > 0)
        {
            return name.substring(pos + SUFFIX.length());
        }
        return name;
    }

    /**
     * A name without U__ or D__ comes back unchanged; the upload method relies on this to tell a
     * first attempt from a retry.
     */
    private static String cutPrefix(final String name)
    {
        if (name.startsWith(DONT_USE_SONARGRAPH_ID_PREFIX))
        {
            return cutRemainingPrefixes(name.substring(DONT_USE_SONARGRAPH_ID_PREFIX.length()));
        }
        if (name.startsWith(USE_SONARGRAPH_ID_PREFIX))
        {
            return cutRemainingPrefixes(name.substring(USE_SONARGRAPH_ID_PREFIX.length()));
        }
        return name;
    }

    /*
     * @return the number successfully uploaded files
     */
    int uploadFailedReports(final String hostUrl, final String clientKey, final Set<String> filesToIgnore)
    {
        assert hostUrl != null && hostUrl.length() > 0 : "Parameter 'hostUrl' of method 'uploadFailedReports' must not be empty";
        assert clientKey != null && clientKey.length() > 0 : "Parameter 'clientKey' of method 'uploadFailedReports' must not be empty";

        // count holds only attempted uploads; ignored files and files without a U__/D__ prefix are
        // not counted.
        int count = 0;
        int successfullyUploadedFiles = 0;
        final List<File> files = determineReportFiles();
        if (files.isEmpty())
        {
            // Returns before the summary is logged.
            return 0;
        }
        for (final File reportFile : files)
        {
            // Entries in filesToIgnore must be normalized absolute paths, or they will not match.
            final String absolutePath = new TFile(reportFile).getNormalizedAbsolutePath();
            if (filesToIgnore.contains(absolutePath))
            {
                continue;
            }
            final String name = reportFile.getName();
            // For U__B__feature%2Fx___C__abc___r.xml this gives branch feature/x, version null and
            // commit abc.
            final String branch = extractBranchName(name);
            final String version = extractVersion(name);
            final String commitId = extractCommitId(name);
            // A missing snapshot becomes null, so only the report is sent.
            File snapshotFile = new File(m_failedUploadsDirectory, FileUtility.removeExtension(name) + SNAPSHOT_EXTENSION);
            if (!snapshotFile.exists())
            {
                snapshotFile = null;
            }
            // Files that start with neither prefix are never uploaded or deleted.
            if (name.startsWith(DONT_USE_SONARGRAPH_ID_PREFIX))
            {
                boolean done = uploadSonargraphXmlReportAndSnapshot(hostUrl, reportFile, snapshotFile, false, branch, version, commitId, clientKey);
                count++;
                if (done)
                {
                    successfullyUploadedFiles++;
                    // The report and its snapshot are deleted here. A report that fails again
                    // stays in place for the next run.
                    reportFile.delete();
                    if (snapshotFile != null)
                    {
                        snapshotFile.delete();
                    }
                }
            }
            else if (name.startsWith(USE_SONARGRAPH_ID_PREFIX))
            {
                boolean done = uploadSonargraphXmlReportAndSnapshot(hostUrl, reportFile, snapshotFile, true, branch, version, commitId, clientKey);
                count++;
                if (done)
                {
                    successfullyUploadedFiles++;
                    reportFile.delete();
                    if (snapshotFile != null)
                    {
                        snapshotFile.delete();
                    }
                }
            }
        }
        LOGGER.info(String.format("Uploaded %d of %d reports successfully", successfullyUploadedFiles, count));

        return successfullyUploadedFiles;
    }

    /**
     * Group 1 is decoded back from %2F to slashes. No match gives null, which the upload sends as
     * "default".
     */
    private static String extractBranchName(final String name)
    {
        final Matcher matcher = BRANCH_EXTRACTOR.matcher(name);
        if (matcher.matches())
        {
            return matcher.group(1).replace(ENCODED_SLASH, "/");
        }
        return null;
    }

    private static String extractVersion(final String name)
    {
        final Matcher matcher = VERSION_EXTRACTOR.matcher(name);
        if (matcher.matches())
        {
            return matcher.group(1);
        }
        return null;
    }

    private static String extractCommitId(final String name)
    {
        final Matcher matcher = COMMIT_EXTRACTOR.matcher(name);
        if (matcher.matches())
        {
            return matcher.group(1);
        }
        return null;
    }

    private List<File> determineReportFiles()
    {
        // Only names ending in .xml are treated as reports.
        final File[] reportFiles = m_failedUploadsDirectory.listFiles((dir, name) -> name.endsWith(".xml"));
        // listFiles returns null if the directory is missing or cannot be read; this is turned
        // into an empty list.
        if (reportFiles == null)
        {
            return Collections.emptyList();
        }
        return Arrays.asList(reportFiles);
    }
}
