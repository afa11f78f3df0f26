/*
 * Checks and runs one report-creation request against a build service passed in as
 * sonargraphBuild. validateInput checks and normalizes the open and report requests, gathers every
 * problem into one message, and stores resolved values (snapshot directory, report formats,
 * directory, type and timestamp) back on those request objects. execute reads those values, so it
 * expects validateInput to have run first. In execute, an optional dynamic system is generated,
 * then the system is opened, configured, refreshed, optionally snapshotted and reported on. After
 * that, the XML report may be copied to distribution directories, quality gates and the fail set
 * are checked, and the system is closed, through a finally block when needed.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.DynamicSystemRequest;
import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ISonargraphBuild.Version;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.ReportRequest.ReportFormat;
import com.landavex.sonargraph.build.api.ReportRequest.ReportType;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.ServiceResponseWithOutcome;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.api.SystemOpenRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The fields are final, but the two request objects they hold are changed in place by validation
 * and by execute.
 */
public final class CreateReportInteraction extends BuildInteraction
{
    /**
     * Used twice: to check a given system path, and to cut the system name out of the directory
     * name when looking for the XML report.
     */
    public static final String SONARGRAPH_SYSTEM_DIR_SUFFIX = ".sonargraph";
    private static final String VIRTUAL_MODEL_EXTENSION = ".vm";
    private static final String QUALITY_MODEL_EXTENSION = ".sgqm";
    private static final String WORKSPACE_PROFILE_EXTENSION = ".xml";
    /**
     * The one fixed name every distributed copy of the XML report gets, whatever the source file
     * was called.
     */
    public static final String SONARGRAPH_SONARQUBE_REPORT_FILENAME = "sonargraph-sonarqube-report.xml";
    /**
     * Name of the subdirectory made in each distribution directory, and of the default report
     * directory under the client's default output directory.
     */
    public static final String SONARGRAPH_TARGET_DIR = "sonargraph";
    private final SystemOpenRequest m_openRequest;
    private final ReportRequest m_reportRequest;
    /**
     * May be null, since neither constructor asserts on it; then the fail-set check in execute is
     * skipped.
     */
    private final FailSet m_failSet;
    /**
     * Null unless the dynamic constructor was used; a non-null value switches validateInput,
     * validateOpenRequest and execute to the generated-system path.
     */
    private final DynamicSystemRequest m_dynamicSystemRequest;

    /**
     * Opens an existing system directory given in openRequest; failSet may be null.
     */
    public CreateReportInteraction(final ISonargraphBuildClient client, final SystemOpenRequest openRequest, ReportRequest reportRequest, final FailSet failSet)
    {
        super(client);
        assert openRequest != null : "Parameter 'openRequest' of method 'CreateReportInteraction' must not be null";
        assert reportRequest != null : "Parameter 'reportRequest' of method 'CreateReportInteraction' must not be null";

        m_dynamicSystemRequest = null;
        m_openRequest = openRequest;
        m_reportRequest = reportRequest;
        m_failSet = failSet;
    }

    /**
     * Builds the system from dynamicSystemRequest at execute time, so any system directory or
     * quality model in openRequest is cleared during validation.
     */
    public CreateReportInteraction(final ISonargraphBuildClient client, final DynamicSystemRequest dynamicSystemRequest, final SystemOpenRequest openRequest,
            ReportRequest reportRequest, final FailSet failSet)
    {
        super(client);
        assert dynamicSystemRequest != null : "Parameter 'dynamicSystemRequest' of method 'CreateReportInteraction' must not be null";
        assert openRequest != null : "Parameter 'openRequest' of method 'CreateReportInteraction' must not be null";
        assert reportRequest != null : "Parameter 'reportRequest' of method 'CreateReportInteraction' must not be null";

        m_dynamicSystemRequest = dynamicSystemRequest;
        m_openRequest = openRequest;
        m_reportRequest = reportRequest;
        m_failSet = failSet;
    }

    @Override
    public String getDescription()
    {
        return "Create Report";
    }

    @Override
    public ServiceResponse validateInput(final ILogger logger)
    {
        assert logger != null : "Parameter 'logger' of method 'validateInput' must not be null";

        final StringBuilder errorMsg = new StringBuilder();

        // In dynamic mode the system directory only exists after generation in execute, so both
        // path values are dropped before the checks that would otherwise test them on disk.
        if (m_dynamicSystemRequest != null)
        {
            validateDynamicSystemRequest(errorMsg, m_dynamicSystemRequest);

            m_openRequest.setQualityModelFile(null);
            m_openRequest.setSystemDirectory(null);
        }

        // Both validators always run and only append to errorMsg, so one response reports every
        // problem at once. Any appended text, even a single line, turns the result into
        // INPUT_VALIDATION_ERROR.
        validateOpenRequest(errorMsg);

        validateReportRequest(errorMsg, logger);

        if (errorMsg.length() > 0)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, errorMsg.toString());
        }
        return new ServiceResponse(StatusCode.OK, "All input parameters are valid.");
    }

    @Override
    public ServiceResponse execute(final ISonargraphBuild sonargraphBuild, final ILogger logger) throws SonargraphBuildException
    {
        assert sonargraphBuild != null : "Parameter 'sonargraphBuild' of method 'execute' must not be null";
        assert logger != null : "Parameter 'logger' of method 'execute' must not be null";

        if (m_dynamicSystemRequest != null)
        {
            // A failed response, or one without a generated directory, is returned unchanged,
            // before anything is opened, so nothing needs closing.
            final ServiceResponseWithOutcome<File> create = generateDynamicSystem(m_dynamicSystemRequest, sonargraphBuild, logger);
            if (create.isFailure() || !create.getOutcome().isPresent())
            {
                return create;
            }

            final File systemDir = create.getOutcome().get();
            // The generated directory replaces any path from the request; the quality model is
            // cleared again, so getQualityModelPath below gets null.
            m_openRequest.setSystemDirectory(systemDir.getAbsolutePath());
            m_openRequest.setQualityModelFile(null);
        }

        // The result may be null; the note logged after opening depends on that check.
        final File qualityModelFile = getQualityModelPath(m_openRequest.getQualityModelFile());

        final Version version = sonargraphBuild.getVersion();
        // compareTo <= 0 covers this version and every older one. For example, 8.6.3 build 356
        // drops the profile, but 8.6.3 build 357 keeps it.
        if (version.compareTo(new Version(8, 6, 3, 356)) <= 0)
        {
            logger.info("Workspace profiles are not supported by SonargraphBuild version: " + version.toString());
            m_openRequest.setWorkspaceProfile(null);
        }

        // The system directory must be non-null here, because File rejects null. Validation or the
        // dynamic step above provides it.
        final File systemDirectory = new File(m_openRequest.getSystemDirectory());

        final ServiceResponse open = sonargraphBuild.open(systemDirectory, m_openRequest.getSystemInfo(), m_openRequest.getWorkspaceProfile(),
                qualityModelFile, m_openRequest.getInstallationSpecificParameters());

        // Open failure returns before the try block, so close is not called for a system that
        // never opened.
        if (open.isFailure())
        {
            logger.error("Open failed: " + open.getStatusMessage());
            return open;
        }

        // getCanonicalPath can throw IOException; the fallback logs the same note without the
        // path.
        if (qualityModelFile != null)
        {
            try
            {
                logger.info("NOTE: Specified quality model '" + qualityModelFile.getCanonicalPath()
                        + "' will replace all analyzer configuration, architecture, script and quality model files!");
            }
            catch (IOException e)
            {
                logger.info("NOTE: Specified quality model will replace all analyzer configuration, architecture, script and quality model files!");
            }
        }

        // Success closes explicitly and reports a failed close as the result. Every other exit,
        // whether an early return or an exception, reaches the finally block, where close is
        // called and a failure is only logged. alreadyClosed is set only after a successful
        // explicit close.
        boolean alreadyClosed = false;
        try
        {
            final String virtualModel = m_openRequest.getVirtualModel();
            // A null or blank virtual model leaves the current one in place. WARNINGS_EXIST is
            // logged at error level but does not stop the run.
            if (virtualModel != null && virtualModel.trim().length() > 0)
            {
                final ServiceResponse setModel = sonargraphBuild.setVirtualModel(virtualModel);
                if (setModel.isFailure())
                {
                    return setModel;
                }
                if (setModel.getStatusCode() == StatusCode.WARNINGS_EXIST)
                {
                    logger.error(setModel.getStatusMessage());
                }
            }

            // Refresh failure is returned; the finally block still closes the system.
            final ServiceResponse refresh = sonargraphBuild.refresh();
            if (refresh.isFailure())
            {
                logger.error("Refresh failed: " + refresh.getStatusMessage());
                return refresh;
            }

            // Set only by validateOpenRequest when a snapshot was wanted, so no snapshot is
            // attempted otherwise. A failed snapshot is only logged and the report is still
            // created.
            if (m_openRequest.getActualSnapshotDirectory() != null)
            {
                final ServiceResponse snapshotResponse = sonargraphBuild.createSnapshot(m_openRequest.getActualSnapshotDirectory(),
                        m_openRequest.getSnapshotFileName());

                if (snapshotResponse.isFailure())
                {
                    logger.info("Snapshot was not created: " + snapshotResponse.getStatusMessage());
                }
                else
                {
                    // The snapshot's path is put on the report request only when an upload host is
                    // set, so createReport can use it for the upload; a null result leaves it
                    // unset.
                    if (m_reportRequest.getUploadHostUrl() != null && !m_reportRequest.getUploadHostUrl().trim().isEmpty()
                            && snapshotResponse.getResult() != null)
                    {
                        m_reportRequest.setSnapshotPath(snapshotResponse.getResult().toString());
                    }
                }
            }

            // The canonical directory stored during validation; prepareForSonarQube needs it to
            // find the XML report.
            final File actualReportDirectory = m_reportRequest.getActualReportDirectory();
            final ServiceResponse createReportServiceResponse = sonargraphBuild.createReport(m_reportRequest);
            if (createReportServiceResponse.isFailure())
            {
                logger.error(String.format("Creation of report '%s' failed: %s", m_reportRequest.getReportBaseName(),
                        createReportServiceResponse.getStatusMessage()));
                return createReportServiceResponse;
            }
            // WARNINGS_EXIST and ERRORS_EXIST count as non-failures here; both are only logged at
            // info level and the run goes on.
            if (createReportServiceResponse.getStatusCode() == StatusCode.WARNINGS_EXIST)
            {
                logger.info(String.format("Creation of report '%s' finished with warnings: %s", m_reportRequest.getReportBaseName(),
                        createReportServiceResponse.getStatusMessage()));
            }
            else if (createReportServiceResponse.getStatusCode() == StatusCode.ERRORS_EXIST)
            {
                logger.info(String.format("Creation of report '%s' finished with errors: %s", m_reportRequest.getReportBaseName(),
                        createReportServiceResponse.getStatusMessage()));
            }
            else
            {
                logger.info(String.format("Report '%s' was successfully created", m_reportRequest.getReportBaseName()));
            }

            if (m_reportRequest.isPrepareForSonarQube())
            {
                // May throw SonargraphBuildException when copying fails; the exception leaves
                // execute after the finally block closes the system.
                prepareForSonarQube(logger, systemDirectory, actualReportDirectory);
            }

            // The gate outcome is only logged and never changes what execute returns.
            checkQualityGates(sonargraphBuild, logger);

            if (m_failSet != null)
            {
                // A failure, such as a fail-set entry that matched, becomes the result; the system
                // is still closed in the finally block.
                final ServiceResponse failResponse = sonargraphBuild.failIfExists(m_failSet);
                if (failResponse.isFailure())
                {
                    return failResponse;
                }
                if (failResponse.getStatusCode() == StatusCode.WARNINGS_EXIST)
                {
                    logger.info(failResponse.getStatusMessage());
                }
            }

            final ServiceResponse close = sonargraphBuild.close();
            if (close.isFailure())
            {
                return close;
            }
            alreadyClosed = true;
            return new ServiceResponse(StatusCode.OK, "Successfully executed interaction");
        }
        finally
        {
            if (!alreadyClosed)
            {
                final ServiceResponse close = sonargraphBuild.close();
                if (close.isFailure())
                {
                    logger.error("Failed to close system: " + close.getStatusMessage());
                }
            }
        }
    }

    /**
     * Logs the status message, plus the result when one exists, at error level on failure and at
     * info level otherwise. It never throws and returns nothing, so a failed gate does not fail
     * the interaction.
     */
    private void checkQualityGates(final ISonargraphBuild sonargraphBuild, final ILogger logger)
    {
        final ServiceResponse qualityGateCheck = sonargraphBuild.checkQualityGates();
        if (qualityGateCheck.isFailure())
        {
            logger.error(qualityGateCheck.getStatusMessage());
            if (qualityGateCheck.getResult() != null)
            {
                logger.error(qualityGateCheck.getResult().toString());
            }
        }
        else
        {
            if (qualityGateCheck.getResult() != null)
            {
                logger.info(qualityGateCheck.getStatusMessage());
                logger.info(qualityGateCheck.getResult().toString());
            }
            else
            {
                logger.info(qualityGateCheck.getStatusMessage());
            }
        }
    }

    /**
     * Finds the generated XML report, copies it into a fixed-name subdirectory of each
     * distribution directory, and deletes it when XML was not among the requested formats. A
     * missing report is logged and ends the step without copying or deleting.
     */
    private void prepareForSonarQube(final ILogger logger, final File systemDirectory, final File actualReportDirectory) throws SonargraphBuildException
    {
        final File xmlReportFile = determineXmlReportFile(actualReportDirectory, m_reportRequest.getReportFileName(), systemDirectory);
        if (xmlReportFile == null)
        {
            logger.error("Generated XML report cannot be found");
            return;
        }
        // An explicit report name yields a path that was never checked, so existence is tested
        // here.
        if (!xmlReportFile.exists() || xmlReportFile.isDirectory())
        {
            logger.error("Generated XML report cannot be found at " + xmlReportFile.getAbsolutePath());
            return;
        }

        // Creating a target directory can fail for one entry: that entry is logged and skipped. A
        // copy failure, though, throws out of the loop and stops distribution to the remaining
        // directories.
        for (final File next : m_reportRequest.getReportDistributionDirectories())
        {
            final File targetDirectory = new File(next, SONARGRAPH_TARGET_DIR);
            // mkdirs returns false for a directory that already exists, so isDirectory tells an
            // existing directory apart from a real failure; the same pattern is used for every
            // directory below.
            if (!targetDirectory.mkdirs() && !targetDirectory.isDirectory())
            {
                logger.error(String.format("Failed to create directory: %s", targetDirectory.getAbsolutePath()));
                continue;
            }
            distributeSonarQubeReportToDirectory(targetDirectory, xmlReportFile, logger);
        }

        // No report format given means HTML only, so the XML report is temporary
        if (m_reportRequest.getReportFormat() == null
                || !m_reportRequest.getReportFormat().toLowerCase().contains(ReportFormat.XML.name().toLowerCase()))
        {
            // The test reads the raw format string, not the resolved formats. For example, with
            // "html" requested and prepareForSonarQube set, validation added xml so the file was
            // produced, and it is deleted here after copying. A file named by the user is deleted
            // in the same way.
            if (!xmlReportFile.delete())
            {
                logger.error("Failed to delete temporary XML report: " + xmlReportFile.getAbsolutePath());
            }
        }
    }

    /**
     * With a report name, returns reportDirectory/name.xml without checking it exists. Otherwise
     * the system name is the directory name before the suffix, e.g. "Shop.sonargraph" gives
     * "Shop". The newest file whose name starts with "Shop" and ends with "xml" is chosen, so the
     * base name of an earlier report can match as well.
     */
    private File determineXmlReportFile(final File reportDirectory, final String reportName, final File systemDirectory) throws SonargraphBuildException
    {
        assert reportDirectory != null : "Parameter 'reportDirectory' of method 'determineXmlReportFile' must not be null";
        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'determineXmlReportFile' must not be null";

        final String xmlExtension = ReportFormat.XML.name().toLowerCase();

        if (reportName != null && reportName.trim().length() > 0)
        {
            return new File(reportDirectory, reportName + "." + xmlExtension);
        }

        final int endIndex = systemDirectory.getName().indexOf(SONARGRAPH_SYSTEM_DIR_SUFFIX);
        final String systemName = systemDirectory.getName().substring(0, endIndex);

        final File[] files = reportDirectory.listFiles((dir, name) ->
        {
            return name.startsWith(systemName) && name.endsWith(xmlExtension);
        });

        // No matching file is treated as an error, not as a missing report.
        if (files.length == 0)
        {
            throw new SonargraphBuildException("Failed to determine generated Sonargraph report file in directory " + reportDirectory);
        }

        File lastReport = null;
        // Starting at -1 lets a file whose lastModified is 0, which File returns when the time is
        // unknown, still be chosen. On equal times the first file listed wins.
        long lastModified = -1L;
        for (final File next : files)
        {
            final long currentLastModified = next.lastModified();
            if (currentLastModified > lastModified)
            {
                lastModified = currentLastModified;
                lastReport = next;
            }
        }

        if (lastReport == null)
        {
            throw new SonargraphBuildException("Failed to determine generated Sonargraph report file in directory " + reportDirectory);

        }
        return lastReport;
    }

    /**
     * Creates the target directory if needed and copies the report into it under the fixed report
     * name. Directory or copy failures become SonargraphBuildException; an IOException is kept as
     * the cause.
     */
    private void distributeSonarQubeReportToDirectory(final File targetBaseDir, final File report, final ILogger logger) throws SonargraphBuildException
    {
        assert targetBaseDir != null : "Parameter 'dir' of method 'distributeSonarQubeReportToDirectory' must not be null";
        assert report != null : "Parameter 'report' of method 'distributeSonarQubeReportToDirectory' must not be null";
        assert logger != null : "Parameter 'logger' of method 'distributeSonarQubeReportToDirectory' must not be null";

        if (!targetBaseDir.mkdirs() && !targetBaseDir.isDirectory())
        {
            throw new SonargraphBuildException(String.format("Failed to create directory '%s'", targetBaseDir.getPath()));
        }

        final Path target = Paths.get(targetBaseDir.getAbsolutePath(), SONARGRAPH_SONARQUBE_REPORT_FILENAME);

        final Path src = Paths.get(report.getAbsolutePath());
        try
        {
            // REPLACE_EXISTING overwrites a copy left by an earlier run instead of failing with
            // FileAlreadyExistsException.
            Files.copy(src, target, StandardCopyOption.REPLACE_EXISTING);
            logger.info("Successfully copied Sonargraph report to " + target);
        }
        catch (final IOException ex)
        {
            final String errorMsg = String.format("Failed to copy Sonargraph report '%s' to '%s'", src.toAbsolutePath(), target.toAbsolutePath());
            throw new SonargraphBuildException(errorMsg, ex);
        }
    }

    /**
     * Checks the open request and appends one line per problem to errorMsg. It also updates the
     * request: the resolved system path, cleared dynamic-mode values, and the canonical snapshot
     * directory that execute uses to decide whether to snapshot.
     */
    private void validateOpenRequest(final StringBuilder errorMsg)
    {
        assert errorMsg != null : "Parameter 'errorMsg' of method 'validateOpenRequest' must not be null";

        if (m_dynamicSystemRequest == null)
        {
            final String systemPath = m_openRequest.getSystemDirectory();
            // A missing system directory returns at once, so the virtual model, profile, quality
            // model and snapshot checks are skipped and no snapshot directory is stored.
            if (systemPath == null)
            {
                errorMsg.append(String.format("Parameter '%s' must be specified.\n", Params.SYSTEM_DIRECTORY.getParameterName()));
                return;
            }

            // A wrong suffix is recorded but checking goes on, so a path that is also missing
            // yields two lines.
            if (!systemPath.trim().endsWith(SONARGRAPH_SYSTEM_DIR_SUFFIX))
            {
                errorMsg.append(String.format("Parameter '%s' must end with '%s': %s\n", Params.SYSTEM_DIRECTORY.getParameterName(),
                        SONARGRAPH_SYSTEM_DIR_SUFFIX, systemPath));
            }

            File systemDirectory = new File(systemPath);
            // A bare name such as "Shop.sonargraph" has no parent. It becomes "./Shop.sonargraph"
            // (with the platform separator), which is stored on the request and tested as an
            // absolute path against the working directory.
            if (systemDirectory.getParentFile() == null)
            {
                final Path adjustedPath = Paths.get(".", systemPath);
                systemDirectory = adjustedPath.toAbsolutePath().toFile();
                m_openRequest.setSystemDirectory(adjustedPath.toString());
            }

            if (!systemDirectory.isDirectory())
            {
                errorMsg.append(String.format("Parameter '%s' is not a directory: %s\n", Params.SYSTEM_DIRECTORY.getParameterName(), systemDirectory));
            }
            else
            {
                // Readability is checked only for a path that is a directory, so a missing
                // directory reports one line, not two.
                if (!systemDirectory.canRead())
                {
                    errorMsg.append(
                            String.format("Parameter '%s' is not a readable directory: %s\n", Params.SYSTEM_DIRECTORY.getParameterName(), systemDirectory));
                }
            }
        }
        else
        {
            // Dynamic mode: any given system directory or quality model is dropped, because
            // execute fills in the generated directory itself.
            if (m_openRequest.getSystemDirectory() != null)
            {
                m_client.info(String.format("Ignoring parameter '%s' for dynamic system creation", Params.SYSTEM_DIRECTORY.getParameterName()));
                m_openRequest.setSystemDirectory(null);
            }

            if (m_openRequest.getQualityModelFile() != null)
            {
                m_openRequest.setQualityModelFile(null);
            }
        }

        final String virtualModel = m_openRequest.getVirtualModel();
        // "Parser" is accepted in any letter case without an extension; any other value must end
        // with ".vm" after trimming. For example, "Modules.vm" and "parser" pass, while "model" is
        // an error.
        if (virtualModel != null)
        {
            // Virtual model can be null
            if (!virtualModel.equalsIgnoreCase("Parser") && !virtualModel.trim().endsWith(VIRTUAL_MODEL_EXTENSION))
            {

                errorMsg.append(String.format("Parameter '%s' must end with '%s'\n", Params.VIRTUAL_MODEL.getParameterName(), VIRTUAL_MODEL_EXTENSION));
            }
        }

        final String workspaceProfile = m_openRequest.getWorkspaceProfile();
        // A blank profile is ignored. A non-blank profile is an error when combined with system
        // info, even if its extension is correct.
        if (workspaceProfile != null && workspaceProfile.trim().length() > 0)
        {
            if (!workspaceProfile.trim().endsWith(WORKSPACE_PROFILE_EXTENSION))
            {
                errorMsg.append(String.format("Parameter '%s' must end with '%s'\n", Params.WORKSPACE_PROFILE.getParameterName(), WORKSPACE_PROFILE_EXTENSION));
            }
            if (m_openRequest.getSystemInfo() != null)
            {
                errorMsg.append(String.format("'%s' and 'overrideSonargraphWorkspace' cannot be set at the same time\n", Params.WORKSPACE_PROFILE.getParameterName()));
            }
        }

        final String qualityModelFile = m_openRequest.getQualityModelFile();
        // Unlike the other paths, this extension check does not trim, so a trailing space fails
        // it. Values with the prefix tested below skip the file-system checks.
        if (qualityModelFile != null)
        {
            // Quality model file can be null
            if (!qualityModelFile.endsWith(QUALITY_MODEL_EXTENSION))
            {
                errorMsg.append(String.format("Parameter '%s' must end with '%s'\n", Params.QUALITY_MODEL_FILE.getParameterName(), QUALITY_MODEL_EXTENSION));
            }

            if (!qualityModelFile.startsWith("Sonargraph:"))
            {
                // Not a quality model from Sonargraph, but from the filesystem
                final File file = new File(qualityModelFile);
                if (!file.exists())
                {
                    errorMsg.append(String.format("Parameter '%s' does not exist: %s\n", Params.QUALITY_MODEL_FILE.getParameterName(), qualityModelFile));
                }
                else if (!file.canRead())
                {
                    errorMsg.append(String.format("Parameter '%s' is not a readable file: %s\n", Params.QUALITY_MODEL_FILE.getParameterName(), qualityModelFile));
                }
            }
        }

        // A snapshot is wanted when a snapshot directory or file name is given. Otherwise it is
        // wanted only when createAndUploadSnapshot is set and the upload URL is not blank. For
        // example, no directory with file name "snap" gives a snapshot in the client's default
        // output directory.
        boolean createSnapshot = true;
        final String snapshotPath = m_openRequest.getSnapshotDirectory();

        if (snapshotPath == null || snapshotPath.trim().length() == 0)
        {
            final String snapshotFileName = m_openRequest.getSnapshotFileName();
            if (snapshotFileName == null || snapshotFileName.trim().length() == 0)
            {
                createSnapshot = false;
            }
        }

        if (!createSnapshot)
        {
            if (m_reportRequest.isCreateAndUploadSnapshot() && m_reportRequest.getUploadHostUrl() != null && !m_reportRequest.getUploadHostUrl().trim().isEmpty())
            {
                createSnapshot = true;
            }
        }

        if (createSnapshot)
        {
            final File snapshotDirectory;
            // A null or blank path falls back to the client's default output directory.
            if (snapshotPath == null || snapshotPath.trim().length() == 0)
            {
                snapshotDirectory = m_client.getDefaultOutputDirectory();
            }
            else
            {
                snapshotDirectory = new File(snapshotPath);
            }

            // Only a directory that exists and resolves canonically is stored; on either failure
            // the actual snapshot directory stays unset and an error line is added.
            if (!snapshotDirectory.mkdirs() && !snapshotDirectory.isDirectory())
            {
                errorMsg.append(String.format("'snapshotDirectory' '%s' is not a directory or could not be created\n", snapshotDirectory));
            }
            else
            {
                try
                {
                    m_openRequest.setActualSnapshotDirectory(snapshotDirectory.getCanonicalFile());
                }
                catch (final IOException ex)
                {
                    errorMsg.append(String.format("Failed to set '%s': %s\n", Params.SNAPSHOT_DIRECTORY.getParameterName(), ex.getMessage()));
                }
            }
        }
    }

    /**
     * Resolves the report type, the set of formats, the report directory and the timestamp onto
     * the request, and checks the upload settings. Each problem adds a line to errorMsg instead of
     * stopping the checks.
     */
    private void validateReportRequest(final StringBuilder errorMsg, final ILogger logger)
    {
        assert m_reportRequest != null : "Parameter 'm_reportRequest' of method 'validateReportRequest' must not be null";
        assert errorMsg != null : "Parameter 'errorMsg' of method 'validateReportRequest' must not be null";
        assert logger != null : "Parameter 'logger' of method 'validateReportRequest' must not be null";

        validateReportType(errorMsg);

        final Set<ReportFormat> formats = new HashSet<>();

        String reportFormat = m_reportRequest.getReportFormat();

        String actualReportFormat = null;
        // A null format means HTML. The string is also set to "HTML", so the XML check and parsing
        // below work on a value.
        if (reportFormat == null)
        {
            formats.add(ReportFormat.HTML);
            reportFormat = ReportFormat.HTML.name();
        }

        // Each feature below needs the XML report. For example, with format "html" and
        // prepareForSonarQube plus a baseline set, it logs "because prepareForSonarQube, <baseline
        // name> are configured" and parses "html, xml".
        final List<String> reasonForAddingXmlFormat = new ArrayList<>();
        if (m_reportRequest.isPrepareForSonarQube())
        {
            reasonForAddingXmlFormat.add("prepareForSonarQube");
        }
        if (m_reportRequest.getBaselineReportPath() != null)
        {
            reasonForAddingXmlFormat.add(Params.BASELINE_REPORT_PATH.getParameterName());
        }
        if (m_reportRequest.getUploadHostUrl() != null && !m_reportRequest.getUploadHostUrl().trim().isEmpty())
        {
            reasonForAddingXmlFormat.add(Params.UPLOAD_HOST_URL.getParameterName());
        }

        if (reasonForAddingXmlFormat.size() > 0)
        {
            // The test is a case-insensitive substring match, so "XML" or "html,xml" already
            // counts as containing xml.
            if (!reportFormat.toLowerCase().contains(ReportFormat.XML.name().toLowerCase()))
            {
                logger.info(String.format("Adding report format '%s', because %s %s configured.", ReportFormat.XML.name().toLowerCase(),
                        reasonForAddingXmlFormat.stream().collect(Collectors.joining(", ")), reasonForAddingXmlFormat.size() == 1 ? "is" : "are"));

                actualReportFormat = reportFormat + ", " + ReportFormat.XML.name().toLowerCase();

            }
            else
            {
                actualReportFormat = reportFormat;
            }
        }
        else
        {
            actualReportFormat = reportFormat;
        }

        // Parse errors are appended to errorMsg. Formats that parse are still added, so a partly
        // valid string still yields a partial set.
        formats.addAll(convertAndValidateReportFormats(actualReportFormat, errorMsg));

        // A baseline also forces HTML, for the diff report, even when only xml was requested.
        if (m_reportRequest.getBaselineReportPath() != null)
        {
            logger.info("INFO: The new HTML diff report will be generated.");
            formats.add(ReportFormat.HTML);
        }
        m_reportRequest.setActualReportFormats(formats);

        final File actualDirectory = getActualReportDirectory(m_reportRequest);
        // The canonical directory is stored for execute and prepareForSonarQube; if creation or
        // canonicalization fails, it stays unset and an error line is added.
        if (!actualDirectory.mkdirs() && !actualDirectory.isDirectory())
        {
            errorMsg.append(String.format("Failed to create report directory: %s\n", actualDirectory.getAbsolutePath()));
        }
        else
        {
            try
            {
                m_reportRequest.setActualReportDirectory(actualDirectory.getCanonicalFile());
            }
            catch (final IOException ex)
            {
                errorMsg.append(String.format("Invalid parameter '%s': %s\n", Params.REPORT_DIRECTORY.getParameterName(), ex.getMessage()));
            }
        }

        if (m_reportRequest.getUploadHostUrl() != null)
        {
            if (m_reportRequest.getUploadHostUrl().trim().length() > 0)
            {
                if (!m_reportRequest.getUploadHostUrl().startsWith("http://") && !m_reportRequest.getUploadHostUrl().startsWith("https://"))
                {
                    errorMsg.append(String.format("Invalid parameter '%s': %s. It must start with 'http://' or 'https://'\"", Params.UPLOAD_HOST_URL.getParameterName(),
                            m_reportRequest.getUploadHostUrl()));
                }
                final String clientKey = m_reportRequest.getClientKey();
                if (clientKey == null || clientKey.length() == 0)
                {
                    errorMsg.append(
                            String.format("The parameter '%s' must not be empty, if '%s' is defined.\n", Params.CLIENT_KEY.getParameterName(), Params.UPLOAD_HOST_URL.getParameterName()));
                }
            }
        }

        // A blank timestamp is ignored. A value that cannot be parsed adds an error line, and only
        // a parsed value is stored as the actual timestamp.
        if (m_reportRequest.getTimestampAsString() != null)
        {
            if (m_reportRequest.getTimestampAsString().trim().length() > 0)
            {
                final Date actualTimestamp = parseDateAndTimeForUniversalTimezone(m_reportRequest.getTimestampAsString().trim());
                if (actualTimestamp == null)
                {
                    errorMsg.append(String.format(
                            "Invalid parameter '%s': %s. It does not conform to ISO-8601 extended offset date-time format, e.g. '2011-12-03T10:15:30+01:00'\n",
                            Params.TIMESTAMP.getParameterName(), m_reportRequest.getTimestampAsString()));
                }
                else
                {
                    m_reportRequest.setActualTimestamp(actualTimestamp);
                }
            }
        }
    }

    /**
     * No directory given means a "sonargraph" subdirectory of the client's default output
     * directory; a given directory is used as is, relative or not.
     */
    private File getActualReportDirectory(final ReportRequest reportRequest)
    {
        return reportRequest.getReportDirectory() == null
                ? new File(m_client.getDefaultOutputDirectory(), SONARGRAPH_TARGET_DIR)
                : new File(reportRequest.getReportDirectory());
    }

    /**
     * Parses an ISO offset date-time into a Date, e.g. "2011-12-03T10:15:30+01:00" becomes the
     * instant 2011-12-03T09:15:30Z. Any parse or conversion exception gives null, which the caller
     * turns into a validation error.
     */
    private Date parseDateAndTimeForUniversalTimezone(final String date)
    {
        assert date != null : "'date' must not be null";
        assert date.length() > 0 : "'date' must not be empty";
        try
        {
            final TemporalAccessor ta = DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(date);
            final Instant instant = Instant.from(ta);
            return Date.from(instant);
        }
        catch (final Exception e)
        {
            return null;
        }
    }

    /**
     * Splits on commas, then trims, upper-cases and looks up each piece, so "html, XML" gives
     * {HTML, XML} and repeats collapse in the set. Each bad piece adds one line listing the valid
     * values; an empty piece, as in "html,,xml", is also reported. Null returns an empty set.
     */
    private Set<ReportFormat> convertAndValidateReportFormats(final String reportFormat, final StringBuilder errorMsg)
    {
        assert errorMsg != null : "Parameter 'errorMsg' of method 'convertAndValidateReportFormats' must not be null";

        if (reportFormat == null)
        {
            return Collections.emptySet();
        }
        final Set<ReportFormat> formats = new HashSet<>();
        for (final String next : reportFormat.split(","))
        {
            try
            {
                final ReportFormat format = ReportFormat.valueOf(next.trim().toUpperCase());
                formats.add(format);
            }
            catch (final Exception e)
            {
                errorMsg.append("Invalid value '" + next + "' in 'reportFormat'. Valid options are: "
                        + String.join(", ", Arrays.stream(ReportFormat.values()).map(ReportFormat::toString).collect(Collectors.toList())) + "\n");
            }
        }
        return formats;
    }

    /**
     * A null or blank type means STANDARD. An unknown name adds an error line listing the valid
     * types and leaves the actual type unset.
     */
    private void validateReportType(final StringBuilder errorMsg)
    {
        if (m_reportRequest.getReportType() == null || m_reportRequest.getReportType().trim().length() == 0)
        {
            m_reportRequest.setActualReportType(ReportType.STANDARD);
        }
        else
        {
            try
            {
                m_reportRequest.setActualReportType(ReportType.valueOf(m_reportRequest.getReportType().trim().toUpperCase()));

            }
            catch (final Exception e)
            {
                final String validTypes = String.join(", ", Arrays.stream(ReportType.values()).map(ReportType::toString).collect(Collectors.toList()));
                errorMsg.append(
                        String.format("Invalid value '%s' for '%s'. Valid report types are: %s\n", m_reportRequest.getReportType(),
                                Params.REPORT_TYPE.getParameterName(), validTypes));
            }
        }
    }
}
