/*
 * Accepts report uploads over HTTP, either as a multipart Sonargraph XML file with an optional
 * snapshot or as a JSON body, and hands them to the report processing service. Both endpoints
 * first resolve the uploader from the client key and require administrator rights or the global
 * "users can upload" setting. XML reports are staged as a file in the incoming directory before
 * processing. If persisting fails with a data access error, the report, snapshot and upload
 * parameters are moved into the failed directory and the client still gets OK. The constructor
 * prepares these directories and clears the snapshot directory.
 */
package com.landavex.enterprise.controller;

import com.landavex.enterprise.dao.DaoException;
import com.landavex.enterprise.dao.ProfileRepository;
import com.landavex.enterprise.dao.SettingsRepository;
import com.landavex.enterprise.dao.UserRepository;
import com.landavex.enterprise.foundation.Platform;
import com.landavex.enterprise.model.ReportData;
import com.landavex.enterprise.model.User;
import com.landavex.enterprise.services.ReportException;
import com.landavex.enterprise.services.ReportProcessingService;
import com.landavex.sonargraph.integration.access.foundation.Result;
import com.landavex.sonargraph.integration.access.foundation.ResultWithOutcome;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.FileSystemUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class UploadController extends BaseController
{
    private static final Logger LOGGER = LoggerFactory.getLogger(UploadController.class);

    /**
     * Static, so the path is resolved once, when the class is loaded, from the platform working
     * directory.
     */
    private static final File s_incomingDirectory = new File(Platform.getWorkingDirectory(), "incomingReports");

    private final ReportProcessingService m_processor;
    private final UserRepository m_userRepository;

    @Autowired
    public UploadController(@NotNull final ProfileRepository profileRepository, @NotNull final SettingsRepository settings,
            @NotNull final ReportProcessingService reportProcessingService, @NotNull final UserRepository userRepository)
    {
        super(profileRepository, settings);
        m_processor = reportProcessingService;
        m_userRepository = userRepository;

        // mkdir creates only the last path level, so the working directory must already exist. The
        // assert is only checked when assertions are enabled; otherwise a failed mkdir goes
        // unnoticed here.
        if (!s_incomingDirectory.isDirectory())
        {
            boolean done = s_incomingDirectory.mkdir();
            assert done;
        }

        if (!s_failedDirectory.isDirectory())
        {
            boolean done = s_failedDirectory.mkdir();
            assert done;
        }

        // The snapshot directory is deleted on every construction of this controller. A failure is
        // only logged, so startup continues.
        final File snapshotDirectory = Platform.getSnapshotDirectory();
        if (snapshotDirectory.isDirectory())
        {
            boolean done = FileSystemUtils.deleteRecursively(snapshotDirectory);
            if (!done)
            {
                LOGGER.error("Could not delete directory: " + snapshotDirectory.getAbsolutePath());
            }
        }
    }

    /**
     * Strips a trailing ".xml" only, then appends the new extension: "build.xml" with ".snapshot"
     * gives "build.snapshot", while "build" with ".xml" gives "build.xml". A name without ".xml"
     * therefore gains the extension rather than replacing another one.
     */
    private String changeExtension(final @NotNull String reportName, final @NotNull String newExt)
    {
        final int baseLength = reportName.endsWith(".xml") ? reportName.length() - 4 : reportName.length();
        return reportName.substring(0, baseLength) + newExt;
    }

    @PostMapping(path = "/upload/sonargraphXmlReport", consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = "text/plain")
    public ResponseEntity<String> uploadSonargraphXmlReport(@RequestHeader(name = "X-SonargraphReportName", required = true) String reportName,
            @RequestHeader(name = "X-UseSonargraphId", required = true) boolean useSonargraphId,
            @RequestHeader(name = "X-SonargraphBranch", required = true) String branch,
            @RequestHeader(name = "X-SonargraphVersion", defaultValue = "") String version,
            @RequestHeader(name = "X-SonargraphCommitId", defaultValue = "") String commitId,
            @RequestHeader(name = "X-ClientKey", required = true) String clientKey, @RequestParam("report") MultipartFile report,
            @RequestParam(value = "snapshot", required = false) MultipartFile snapshot)
    {
        // Runs before the try block, so a data access error from this lookup is not caught by the
        // failed-upload handling below.
        final User user = m_userRepository.findByClientKey(clientKey);
        if (user == null)
        {
            return ResponseEntity.badRequest().body("Invalid Client Key\n");
        }

        if (!user.isAdministrator() && !m_settings.getSettings().isUsersCanUpload())
        {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body("Unauthorized for upload\n");
        }

        // The limit is 64 characters. Version and commit ID default to empty strings when their
        // headers are absent, which always passes these checks.
        if (version.length() > 64)
        {
            return ResponseEntity.badRequest()
                    .body(String.format("Version must be at most 64 characters long. Value is '%s'\n", version));
        }

        if (commitId.length() > 64)
        {
            return ResponseEntity.badRequest()
                    .body(String.format("Commit ID must be at most 64 characters long. Value is '%s'\n", commitId));
        }

        // The report name is used as a file name, so it must not contain any path parts
        if (!new File(reportName).getName().equals(reportName))
        {
            return ResponseEntity.badRequest().body("Invalid report name\n");
        }

        final File incomingReport = new File(s_incomingDirectory, reportName);
        try
        {
            // An empty snapshot part is treated like a missing one. The same rule decides below
            // whether a snapshot file is written to the failed directory.
            final byte[] snapshotBytes = (snapshot == null || snapshot.getSize() == 0) ? null : snapshot.getBytes();

            // The report must be on disk before processing, because the processor is given the
            // file path, not the bytes.
            report.transferTo(incomingReport);

            final ResultWithOutcome<ReportData> reportData = m_processor.processReport(incomingReport.getPath(), useSonargraphId, branch, commitId,
                    version, snapshotBytes);
            // Reached only when processReport returns. If it throws, the staged file stays in the
            // incoming directory, which the DataAccessException branch relies on to move it.
            if (!incomingReport.delete())
            {
                LOGGER.error("Unexpected failure to delete file " + incomingReport.getPath());
            }

            // A successful result with a null outcome is answered with 409 Conflict, and the body
            // is the warning messages joined by ", ". Any non-success result becomes 500 with the
            // result's string form.
            if (reportData.isSuccess())
            {
                if (reportData.getOutcome() != null)
                {
                    return ResponseEntity.ok("OK\n");
                }

                return ResponseEntity.status(HttpStatus.CONFLICT)
                        .body(reportData.getMessages(Result.Level.WARNING).stream().collect(Collectors.joining(", ")));
            }

            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(reportData.toString());
        }
        catch (IOException | ReportException e)
        {
            LOGGER.error("Failed to store or compress report " + incomingReport.getPath(), e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage() + "\n");
        }
        catch (DataAccessException e)
        {
            LOGGER.error("Failed to persist report " + incomingReport.getPath(), e);

            /*
             * Move the report, its snapshot and its upload parameters to the failed directory so that it can be
             * processed later, and report OK to the client.
             */
            final File moveTarget = new File(s_failedDirectory, changeExtension(reportName, ".xml"));
            // All three targets share the base name, for example "r.xml" maps to "r.xml",
            // "r.snapshot" and "r.properties", which pairs them for later processing.
            final File snapshotTarget = new File(s_failedDirectory, changeExtension(reportName, ".snapshot"));
            final File parametersTarget = new File(s_failedDirectory, changeExtension(reportName, ".properties"));
            try
            {
                // Checked explicitly so that an existing failed report is reported through the
                // FileAlreadyExistsException handler below rather than being overwritten.
                if (moveTarget.exists())
                {
                    throw new FileAlreadyExistsException(moveTarget.getPath());
                }
                // ATOMIC_MOVE either moves the file completely or throws. A file system that
                // cannot do it atomically throws an IOException, which is handled by the last
                // catch.
                Files.move(incomingReport.toPath(), moveTarget.toPath(), StandardCopyOption.ATOMIC_MOVE);
                if (snapshot != null && snapshot.getSize() > 0)
                {
                    snapshot.transferTo(snapshotTarget);
                }

                // One key=value line per upload header, for example "branch=main" and "version="
                // when no version was sent.
                try (PrintWriter writer = new PrintWriter(new FileWriter(parametersTarget)))
                {

                    writer.println("useSonargraphId=" + (useSonargraphId ? "true" : "false"));
                    writer.println("branch=" + branch);
                    writer.println("version=" + version);
                    writer.println("commitId=" + commitId);
                }
                catch (IOException ex)
                {
                    LOGGER.error("Failed to write parameters file for failed upload", ex);
                    // Deletes every target to undo the partial move; deleting the snapshot file
                    // when none was written just returns false.
                    parametersTarget.delete();
                    snapshotTarget.delete();
                    moveTarget.delete();
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                            .body("Failed to write parameters file for failed upload:\n" + e.getMessage() + "\n" + ex.getMessage() + "\n");
                }
                // The client gets OK even though the data was not persisted yet.
                return ResponseEntity.ok("OK. Report will be processed later.\n");
            }
            catch (FileAlreadyExistsException ex)
            {
                /* report is already present in the failed reports directory */
                return ResponseEntity.ok("OK. Report already present as failed report.\n");
            }
            catch (IOException ex)
            {
                final String error = "Failed to move report to failed upload directory";
                LOGGER.error(error, ex);
                // The body carries both the original persistence error and the move error.
                return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                        .body(error + ":\n" + e.getMessage() + "\n" + ex.getMessage() + "\n");
            }
        }
    }

    @PostMapping(path = "/upload/sonargraphJsonReport", consumes = MediaType.APPLICATION_JSON_VALUE, produces = "text/plain")
    public ResponseEntity<String> uploadSonargraphJsonReport(
            @RequestHeader(name = "X-UseSonargraphId", defaultValue = "false") boolean useSonargraphId,
            @RequestHeader(name = "X-SonargraphBranch", defaultValue = "default") String branch,
            @RequestHeader(name = "X-Organization", defaultValue = "") String organization,
            @RequestHeader(name = "X-ClientKey", defaultValue = "") String clientKey, @RequestBody Map<?, ?> jsonReport)
    {
        // Unlike the XML endpoint, all headers here are optional. An empty client key skips the
        // repository lookup and is rejected the same way as an unknown key.
        final User user = clientKey.isEmpty() ? null : m_userRepository.findByClientKey(clientKey);
        if (user == null)
        {
            return ResponseEntity.badRequest().body("Invalid Client Key\n");
        }

        if (!user.isAdministrator() && !m_settings.getSettings().isUsersCanUpload())
        {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body("Unauthorized for upload\n");
        }

        try
        {
            // The JSON map is processed directly with no staging file and no failed-directory
            // fallback. Only DaoException is turned into a response, 412 Precondition Failed; any
            // other exception leaves this method.
            m_processor.processJsonMap(jsonReport, organization, branch, useSonargraphId);
        }
        catch (DaoException e)
        {
            return ResponseEntity.status(HttpStatus.PRECONDITION_FAILED).body(e.getMessage() + ":\n");
        }
        return ResponseEntity.ok("OK\n");
    }
}
