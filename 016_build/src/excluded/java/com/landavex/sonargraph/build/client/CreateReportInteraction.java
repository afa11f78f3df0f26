/*
 * Checks and then carries out a request that opens a system through an ISonargraphBuild, analyzes
 * it, optionally writes a snapshot, creates reports and post-processes them. validateInput is
 * meant to run before execute: it fills the "actual" fields of the open and report requests
 * (snapshot directory, report type, report formats, report directory, timestamp) that execute and
 * the service read later. It gathers every problem into one message rather than stopping at the
 * first. execute optionally generates a system, then opens it, sets a virtual model, refreshes,
 * snapshots, creates the report, copies the XML report to distribution directories, checks quality
 * gates and the fail set, and closes the system. Both request objects are changed in place and
 * shared by the two phases.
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
 * An interaction that opens the specified system, optionally creates a
 * snapshot and generates the specified reports
 */
public final class CreateReportInteraction extends BuildInteraction
{
    /**
     * Suffix a system directory path must end with when no system is generated;
     * determineXmlReportFile also cuts the directory name at it to get the system name used to
     * find report files.
     */
    public static final String SONARGRAPH_SYSTEM_DIR_SUFFIX = ".sonargraph";

    /**
     * Required endings checked by validateOpenRequest for the virtual model, the quality model
     * file and the workspace profile paths.
     */
    private static final String VIRTUAL_MODEL_EXTENSION = ".vm";
    private static final String QUALITY_MODEL_EXTENSION = ".sgqm";
    private static final String WORKSPACE_PROFILE_EXTENSION = ".xml";

    /**
     * Fixed name that each distributed copy of the XML report gets, so a later run overwrites the
     * earlier copy in the same directory.
     */
    public static final String SONARGRAPH_SONARQUBE_REPORT_FILENAME = "sonargraph-sonarqube-report.xml";
    /**
     * Subdirectory name used both under each report distribution directory and under the client's
     * default output directory when no report directory is given.
     */
    public static final String SONARGRAPH_TARGET_DIR = "sonargraph";

    /**
     * The four references are final, but the open and report request objects are mutated by
     * validateInput and execute. A null dynamic system request selects the mode that opens an
     * existing system directory.
     */
    private final SystemOpenRequest m_openRequest;
    private final ReportRequest m_reportRequest;
    private final FailSet m_failSet;
    private final DynamicSystemRequest m_dynamicSystemRequest;

    /**
     * Constructor
     *
     * @param client the client implementation, must not be {@code null}
     * @param openRequest the request to open a system, must not be {@code null}
     * @param reportRequest the request to generate a report, must not be {@code null}
     * @param failSet an optional fail set, may be {@code null}
     */
    public CreateReportInteraction(final ISonargraphBuildClient client, final SystemOpenRequest openRequest, final ReportRequest reportRequest,
            final FailSet failSet)
    {
        super(client);
        assert openRequest != null : "Parameter 'openRequest' of method 'CreateReportInteraction' must not be null";
        assert reportRequest != null : "Parameter 'reportRequest' of method 'CreateReportInteraction' must not be null";

        // Null here marks the existing-system mode that validateOpenRequest and execute branch on.
        m_dynamicSystemRequest = null;
        m_openRequest = openRequest;
        m_reportRequest = reportRequest;
        m_failSet = failSet;
    }

    /**
     * Variant that generates the system first; any system directory or quality model in
     * openRequest is cleared during validation and replaced by the generated directory in execute.
     */
    public CreateReportInteraction(final ISonargraphBuildClient client, final DynamicSystemRequest dynamicSystemRequest, final SystemOpenRequest openRequest, final ReportRequest reportRequest,
            final FailSet failSet)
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
    public ServiceResponse validateInput(final ILogger logger)
    {
        assert logger != null : "Parameter 'logger' of method 'validateInput' must not be null";

        final StringBuilder errorMsg = new StringBuilder();

        if(m_dynamicSystemRequest != null)//system generation requested
        {
            validateDynamicSystemRequest(errorMsg, m_dynamicSystemRequest);
            //set unused parameters to null to avoid ambiguity or errors when validating
            m_openRequest.setQualityModelFile(null);
            m_openRequest.setSystemDirectory(null);
        }

        validateOpenRequest(errorMsg);

        validateReportRequest(errorMsg, logger);

        // Any appended text, even from a single failed check, turns the whole result into
        // INPUT_VALIDATION_ERROR with all messages joined.
        if(errorMsg.length() > 0)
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

        if(m_dynamicSystemRequest != null)//system generation requested
        {
            final ServiceResponseWithOutcome<File> create = generateDynamicSystem(m_dynamicSystemRequest, sonargraphBuild, logger);
            // A failed generation, or one without a directory, is returned directly; nothing has
            // been opened yet, so no close is needed.
            if(create.isFailure() || !create.getOutcome().isPresent())
            {
                return create;
            }

            final File systemDir = create.getOutcome().get();
            // The generated directory replaces whatever system directory the request held; the
            // quality model is cleared so getQualityModelPath receives null.
            m_openRequest.setSystemDirectory(systemDir.getAbsolutePath());
            m_openRequest.setQualityModelFile(null);
        }

        final File qualityModelFile = getQualityModelPath(m_openRequest.getQualityModelFile());
        final Version version = sonargraphBuild.getVersion();
        if (version.compareTo(new Version(8, 6, 3, 356)) <= 0)
        {
            logger.info("Workspace profiles are not supported by SonargraphBuild version: " + version.toString());
            m_openRequest.setWorkspaceProfile(null);
        }

        final File systemDirectory = new File(m_openRequest.getSystemDirectory());

        ServiceResponse open = sonargraphBuild.open(systemDirectory,
                m_openRequest.getSystemInfo(),
                m_openRequest.getWorkspaceProfile(),
                qualityModelFile, m_openRequest.getInstallationSpecificParameters());
        // This return happens before the try block, so a failed open is never followed by a close.
        if (open.isFailure())
        {
            logger.error("Open failed: " + open.getStatusMessage());
            return open;
        }

        if (qualityModelFile != null)
        {
            // getCanonicalPath can throw IOException; the fallback prints the same note without
            // the path.
            try
            {
                logger.info(
                        "NOTE: Specified quality model '" + qualityModelFile.getCanonicalPath() + "' will replace all analyzer configuration, architecture, script and quality model files!");
            }
            catch (IOException e)
            {
                logger.info(
                        "NOTE: Specified quality model will replace all analyzer configuration, architecture, script and quality model files!");
            }
        }

        // Tells the finally block whether the success path already closed the system. Every early
        // return inside the try leaves it false, so the system is closed once there. When the
        // close at the end fails, the flag stays false as well, so finally calls close a second
        // time and logs that failure.
        boolean alreadyClosed = false;

        try
        {
            final String virtualModel = m_openRequest.getVirtualModel();
            // A null or blank virtual model skips this call entirely; validation lets the value
            // "Parser" through without the .vm ending.
            if (virtualModel != null && virtualModel.trim().length() > 0)
            {
                final ServiceResponse setModel = sonargraphBuild.setVirtualModel(virtualModel);
                if (setModel.isFailure())
                {
                    return setModel;
                }
                else if (setModel.getStatusCode() == StatusCode.WARNINGS_EXIST)
                {
                    // Warnings from setting the model are logged at error level but do not stop
                    // the run.
                    logger.error(setModel.getStatusMessage());
                }
            }

            final ServiceResponse refresh = sonargraphBuild.refresh();

            if (refresh.isFailure())
            {
                logger.error("Refresh failed: " + refresh.getStatusMessage());
                return refresh;
            }

            // Set only by validateOpenRequest when a snapshot is wanted, so null here means no
            // snapshot is created.
            if (m_openRequest.getActualSnapshotDirectory() != null)
            {
                final ServiceResponse snapshotResponse = sonargraphBuild.createSnapshot(m_openRequest.getActualSnapshotDirectory(), m_openRequest.getSnapshotFileName());
                if (snapshotResponse.isFailure())
                {
                    // A failed snapshot is only logged; the report is still created.
                    logger.info("Snapshot was not created: " + snapshotResponse.getStatusMessage());
                }
                else if (m_reportRequest.getUploadHostUrl() != null && !m_reportRequest.getUploadHostUrl().trim().isEmpty())
                {
                    if (snapshotResponse.getResult() != null)
                    {
                        m_reportRequest.setSnapshotPath(snapshotResponse.getResult().toString());
                    }
                }
            }

            // Read before createReport; this is the canonical directory that validateReportRequest
            // stored and that prepareForSonarQube searches for the XML file.
            final File actualReportDirectory = m_reportRequest.getActualReportDirectory();

            final ServiceResponse createReportServiceResponse = sonargraphBuild.createReport(m_reportRequest);

            if (createReportServiceResponse.isFailure())
            {
                logger.error(String.format("Creation of report '%s' failed: %s", m_reportRequest.getReportBaseName(), createReportServiceResponse.getStatusMessage()));
                return createReportServiceResponse;
            }

            // WARNINGS_EXIST and ERRORS_EXIST that reach this point are only logged at info level,
            // and the run continues to distribution and gates.
            if (createReportServiceResponse.getStatusCode() == StatusCode.WARNINGS_EXIST)
            {
                logger.info(String.format("Creation of report '%s' finished with warnings: %s", m_reportRequest.getReportBaseName(), createReportServiceResponse.getStatusMessage()));
            }
            else if (createReportServiceResponse.getStatusCode() == StatusCode.ERRORS_EXIST)
            {
                logger.info(String.format("Creation of report '%s' finished with errors: %s", m_reportRequest.getReportBaseName(), createReportServiceResponse.getStatusMessage()));
            }
            else
            {
                logger.info(String.format("Report '%s' was successfully created", m_reportRequest.getReportBaseName()));
            }

            if(m_reportRequest.isPrepareForSonarQube())
            {
                // A SonargraphBuildException from distribution leaves execute directly; the
                // finally block still closes the system.
                prepareForSonarQube(logger, systemDirectory, actualReportDirectory);
            }

            // The gate check only logs; its outcome never changes the response execute returns.
            checkQualityGates(sonargraphBuild, logger);

            if(m_failSet != null)//verify fail set after the report has been created
            {
                // A failing fail set check becomes the interaction's result; the finally block
                // then closes the system.
                final ServiceResponse failResponse = sonargraphBuild.failIfExists(m_failSet);
                if(failResponse.isFailure())
                {
                    return failResponse;
                }

                if(failResponse.getStatusCode() == StatusCode.WARNINGS_EXIST)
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

    private void prepareForSonarQube(final ILogger logger, final File systemDirectory,
            final File actualReportDirectory) throws SonargraphBuildException
    {
        final File xmlReportFile = determineXmlReportFile(actualReportDirectory, m_reportRequest.getReportFileName(), systemDirectory);
        if (xmlReportFile == null)
        {
            logger.error("Generated XML report cannot be found");
        }
        else
        {
            // Needed because a report built from an explicit report name is returned without
            // checking that it exists.
            if (xmlReportFile.exists() && !xmlReportFile.isDirectory())
            {
                for (final File next : m_reportRequest.getReportDistributionDirectories())
                {
                    final File targetDirectory = new File(next, SONARGRAPH_TARGET_DIR);
                    // mkdirs returns false for an existing directory, so the isDirectory check
                    // separates "already there" from "could not be created". A directory that
                    // fails is logged and skipped, and the loop goes on with the next.
                    if (!targetDirectory.mkdirs() && !targetDirectory.isDirectory())
                    {
                        logger.error(String.format("Failed to create directory: %s", targetDirectory.getAbsolutePath()));
                    }
                    else
                    {
                        distributeSonarQubeReportToDirectory(targetDirectory, xmlReportFile, logger);
                    }
                }

                // Compares against the user's raw format string, not the resolved set. For
                // example, "html" deletes the XML file after copying, and "html, xml" or a string
                // containing "XML" keeps it. A null format string also deletes it.
                if(m_reportRequest.getReportFormat() == null || !m_reportRequest.getReportFormat().toLowerCase().contains(ReportFormat.XML.name().toLowerCase()))
                {
                    //remove generated xml file since it was added automatically as part of SonarQube in #validateReportRequest
                    if(!xmlReportFile.delete())
                    {
                        logger.error("Failed to delete temporary XML report: " + xmlReportFile.getAbsolutePath());
                    }
                }
            }
            else
            {
                logger.error("Generated XML report cannot be found at " + xmlReportFile.getAbsolutePath()); //$NON-NLS-1$
            }
        }
    }

    /**
     * Determines the xml report file.
     *
     * @param reportDirectory the report directory, must not be {@code null}
     * @param reportName the name of the report, may be {@code null}
     * @param systemDirectory the actual system directory, must not be {@code null}
     * @return the xml report file
     * @throws SonargraphBuildException if no report file can be determined
     */
    private File determineXmlReportFile(final File reportDirectory, final String reportName, final File systemDirectory) throws SonargraphBuildException
    {
        assert reportDirectory != null : "Parameter 'reportDirectory' of method 'determineXmlReportFile' must not be null";
        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'determineXmlReportFile' must not be null";

        final String xmlExtension = ReportFormat.XML.name().toLowerCase();
        if (reportName != null && reportName.trim().length() > 0)
        {
            return new File(reportDirectory, reportName + '.' + xmlExtension);
        }
        final int endIndex = systemDirectory.getName().indexOf(SONARGRAPH_SYSTEM_DIR_SUFFIX);
        final String systemName = systemDirectory.getName().substring(0, endIndex);
        final File[] files = reportDirectory.listFiles((dir, name) -> {
            if (name.startsWith(systemName) && name.endsWith(xmlExtension))
            {
                return true;
            }

            return false;
        });

        if (files.length == 0)
        {
            throw new SonargraphBuildException("Failed to determine generated Sonargraph report file in directory " + reportDirectory);
        }

        File lastReport = null;
        // Starting below zero ensures a file whose lastModified is 0 can still be chosen. The
        // strict comparison keeps the first file in listing order when times are equal.
        long lastModified = -1;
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
            Files.copy(src, target, StandardCopyOption.REPLACE_EXISTING);
            logger.info("Successfully copied Sonargraph report to " + target); //$NON-NLS-1$
        }
        catch (final IOException ex)
        {
            final String errorMsg = String.format("Failed to copy Sonargraph report '%s' to '%s'", src.toAbsolutePath(), target.toAbsolutePath());
            throw new SonargraphBuildException(errorMsg, ex);
        }
    }

    private void validateOpenRequest(final StringBuilder errorMsg)
    {
        assert errorMsg != null : "Parameter 'errorMsg' of method 'validateOpenRequest' must not be null";

        if(m_dynamicSystemRequest == null)//a specified system directory is ignored if the system is generated
        {
            final String systemPath = m_openRequest.getSystemDirectory();
            if(systemPath == null)
            {
                errorMsg.append(String.format("Parameter '%s' must be specified.\n", Params.SYSTEM_DIRECTORY.getParameterName())); //$NON-NLS-1$
                // This early return also skips the virtual model, workspace profile, quality model
                // and snapshot checks, so those errors show up only once a system directory is
                // given.
                return;
            }

            // A wrong suffix is reported, but the directory checks below still run.
            if(!systemPath.trim().endsWith(SONARGRAPH_SYSTEM_DIR_SUFFIX))
            {
                errorMsg.append(String.format("Parameter '%s' must end with '%s': %s\n", Params.SYSTEM_DIRECTORY.getParameterName(), SONARGRAPH_SYSTEM_DIR_SUFFIX, systemPath)); //$NON-NLS-1$
            }

            File systemDirectory = new File(systemPath);

            // A bare name such as "Core.sonargraph" has no parent. The request then stores the
            // relative "./Core.sonargraph" form, while the checks below use the absolute path
            // built from it.
            if (systemDirectory.getParentFile() == null)
            {
                //resolve a path without parent directory against the current directory
                final Path adjustedPath = Paths.get(".", systemPath);
                systemDirectory = adjustedPath.toAbsolutePath().toFile();
                m_openRequest.setSystemDirectory(adjustedPath.toString());
            }

            // Readability is tested only for an existing directory, so each path gets at most one
            // of these two errors.
            if(!systemDirectory.isDirectory())
            {
                errorMsg.append(String.format("Parameter '%s' is not a directory: %s\n", Params.SYSTEM_DIRECTORY.getParameterName(), systemDirectory)); //$NON-NLS-1$
            }
            else if(!systemDirectory.canRead())
            {
                errorMsg.append(String.format("Parameter '%s' is not a readable directory: %s\n", Params.SYSTEM_DIRECTORY.getParameterName(), systemDirectory)); //$NON-NLS-1$
            }
        }
        else
        {
            if(m_openRequest.getSystemDirectory() != null)
            {
                m_client.info(String.format("Ignoring parameter '%s' for dynamic system creation", Params.SYSTEM_DIRECTORY.getParameterName()));
                m_openRequest.setSystemDirectory(null);
            }
            if(m_openRequest.getQualityModelFile() != null)
            {
                m_openRequest.setQualityModelFile(null);
            }
        }

        final String virtualModel = m_openRequest.getVirtualModel();
        // The value "Parser", in any letter case, is exempt. Other values are trimmed before the
        // ending check, so " model.vm " passes.
        if(virtualModel != null && !virtualModel.equalsIgnoreCase("Parser")) //$NON-NLS-1$
        {
            if(!virtualModel.trim().endsWith(VIRTUAL_MODEL_EXTENSION))
            {
                errorMsg.append(String.format("Parameter '%s' must end with '%s'\n", Params.VIRTUAL_MODEL.getParameterName(), VIRTUAL_MODEL_EXTENSION));
            }
        }

        final String workspaceProfile = m_openRequest.getWorkspaceProfile();
        // A non-blank profile must end in .xml. It is also rejected together with any non-null
        // system info, whatever that info contains.
        if (workspaceProfile != null && workspaceProfile.trim().length() > 0)
        {
            if (!workspaceProfile.trim().endsWith(WORKSPACE_PROFILE_EXTENSION))
            {
                errorMsg.append(String.format("Parameter '%s' must end with '%s'\n", Params.WORKSPACE_PROFILE.getParameterName(), WORKSPACE_PROFILE_EXTENSION));
            }

            if (m_openRequest.getSystemInfo() != null)
            {
                errorMsg
                        .append(String.format("'%s' and 'overrideSonargraphWorkspace' cannot be set at the same time\n", Params.WORKSPACE_PROFILE.getParameterName()));
            }
        }

        final String qualityModelFile = m_openRequest.getQualityModelFile();
        // The ending is checked on the untrimmed value. A value starting with "Sonargraph:" skips
        // the file existence and readability checks.
        if(qualityModelFile != null)
        {
            if(!qualityModelFile.endsWith(QUALITY_MODEL_EXTENSION))
            {
                errorMsg.append(String.format("Parameter '%s' must end with '%s'\n", Params.QUALITY_MODEL_FILE.getParameterName(), QUALITY_MODEL_EXTENSION));
            }
            if(!qualityModelFile.startsWith("Sonargraph:")) //$NON-NLS-1$
            {
                final File file = new File(qualityModelFile);
                if(!file.exists())
                {
                    errorMsg.append(String.format("Parameter '%s' does not exist: %s\n", Params.QUALITY_MODEL_FILE.getParameterName(), qualityModelFile));
                }
                else if(!file.canRead())
                {
                    errorMsg.append(String.format("Parameter '%s' is not a readable file: %s\n", Params.QUALITY_MODEL_FILE.getParameterName(), qualityModelFile));
                }
            }
        }

        final String snapshotPath = m_openRequest.getSnapshotDirectory();

        // Decides whether a snapshot is wanted. A non-blank directory means yes. With a blank
        // directory, a non-blank file name means yes. With both blank, the answer is yes only if
        // create-and-upload is set and a non-blank upload URL is given.
        boolean createSnapshot = true;
        if (snapshotPath == null || snapshotPath.trim().length() == 0)
        {
            final String snapshotFileName = m_openRequest.getSnapshotFileName();
            createSnapshot = snapshotFileName != null && snapshotFileName.trim().length() > 0;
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

            // Only a null or blank path falls back to the client's default output directory.
            if (snapshotPath == null || snapshotPath.trim().length() == 0)
            {
                snapshotDirectory = m_client.getDefaultOutputDirectory();
            }
            else
            {
                snapshotDirectory = new File(snapshotPath);
            }

            // Validation creates the snapshot directory as a side effect. Its canonical form is
            // what execute later tests for null to decide whether to snapshot.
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

    private void validateReportRequest(final StringBuilder errorMsg, final ILogger logger)
    {
        assert m_reportRequest != null : "Parameter 'm_reportRequest' of method 'validateReportRequest' must not be null";
        assert errorMsg != null : "Parameter 'errorMsg' of method 'validateReportRequest' must not be null";
        assert logger != null : "Parameter 'logger' of method 'validateReportRequest' must not be null";

        validateReportType(errorMsg);

        final Set<ReportFormat> formats = new HashSet<>();
        String reportFormat = m_reportRequest.getReportFormat();
        final String actualReportFormat;

        // Only null falls back to HTML. An empty string reaches the format parser and produces an
        // "Invalid value" error.
        if (reportFormat == null)
        {
            formats.add(ReportFormat.HTML);
            reportFormat = ReportFormat.HTML.name();
        }

        // Collects why XML must also be generated. For example, with prepareForSonarQube and an
        // upload URL both set, the log reads "... because prepareForSonarQube, <upload parameter
        // name> are configured."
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
            // A case-insensitive substring test, so "html,XML" already counts as containing XML
            // and nothing is added.
            if (!reportFormat.toLowerCase().contains(ReportFormat.XML.name().toLowerCase()))
            {
                logger.info(String.format("Adding report format '%s', because %s %s configured.", ReportFormat.XML.name().toLowerCase(),
                        reasonForAddingXmlFormat.stream().collect(Collectors.joining(", ")), (reasonForAddingXmlFormat.size() == 1 ? "is" : "are")));
                // For example, "HTML" becomes "HTML, xml", which the parser below turns into
                // {HTML, XML}.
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

        formats.addAll(convertAndValidateReportFormats(actualReportFormat, errorMsg));

        // A baseline report path always adds HTML, whatever formats were requested.
        if (m_reportRequest.getBaselineReportPath() != null)
        {
            logger.info("INFO: The new HTML diff report will be generated.");
            formats.add(ReportFormat.HTML);
        }

        m_reportRequest.setActualReportFormats(formats);

        final File actualDirectory = getActualReportDirectory(m_reportRequest);

        // The report directory is created during validation. Its canonical form is stored because
        // execute and prepareForSonarQube read that value, not the raw parameter.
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

        if (m_reportRequest.getUploadHostUrl() != null && m_reportRequest.getUploadHostUrl().trim().length() > 0)
        {
            if (!m_reportRequest.getUploadHostUrl().startsWith("http://") && !m_reportRequest.getUploadHostUrl().startsWith("https://"))
            {
                errorMsg.append(String.format("Invalid parameter '%s': %s. It must start with 'http://' or 'https://'\n", Params.UPLOAD_HOST_URL.getParameterName(),
                        m_reportRequest.getUploadHostUrl()));
            }

            final String clientKey = m_reportRequest.getClientKey();
            if (clientKey == null || clientKey.length() == 0)
            {
                errorMsg.append(String.format("The parameter '%s' must not be empty, if '%s' is defined.\n", Params.CLIENT_KEY.getParameterName(),
                        Params.UPLOAD_HOST_URL.getParameterName()));
            }
        }

        if (m_reportRequest.getTimestampAsString() != null && m_reportRequest.getTimestampAsString().trim().length() > 0)
        {
            // The trimmed text must carry an offset. For example, "2011-12-03T10:15:30+01:00"
            // becomes the instant 09:15:30 UTC, while "2011-12-03T10:15:30" without an offset
            // yields null and an error.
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

    /**
     * @param reportRequest the request, must not be {@code null}
     * @return the actual output directory to be used for report creation
     */
    private File getActualReportDirectory(final ReportRequest reportRequest)
    {
        // Without a report directory, the default is <default output directory>/sonargraph.
        return reportRequest.getReportDirectory() == null ?
                new File(m_client.getDefaultOutputDirectory(), SONARGRAPH_TARGET_DIR) : new File(reportRequest.getReportDirectory());
    }

    /**
     * Parses the given input string
     *
     * @param date the input string, must not be {@code null} or empty
     * @return returns a {@link Date} for the given input string or {@code null} if the input string was invalid
     */
    private Date parseDateAndTimeForUniversalTimezone(final String date)
    {
        assert date != null : "'date' must not be null";
        assert date.length() > 0 : "'date' must not be empty";

        // Any exception from parsing or from building the Instant becomes null, which the caller
        // reports as an invalid timestamp.
        try
        {
            final TemporalAccessor temporal = DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(date);
            final Instant instant = Instant.from(temporal);
            return Date.from(instant);
        }
        catch (final Exception e)
        {
            return null;
        }
    }

    /**
     * @param reportFormat the reportFormat, may be {@code null}.
     * @param errorMsg the errorMsg, must not be {@code null}.
     * @return the resulting {@link Set} of valid {@link ReportFormat} values. Invalid values in the string are reported in errorMsg.
     */
    private Set<ReportFormat> convertAndValidateReportFormats(final String reportFormat, final StringBuilder errorMsg)
    {
        assert errorMsg != null : "Parameter 'errorMsg' of method 'convertAndValidateReportFormats' must not be null";

        if (reportFormat == null)
        {
            return Collections.emptySet();
        }
        final Set<ReportFormat> formats = new HashSet<>();
        // Each comma-separated entry is trimmed and upper-cased before lookup, and duplicates
        // collapse in the set. An invalid entry adds an error but does not drop the valid ones.
        // For example, "html,,xml" yields {HTML, XML} plus an error for the empty middle entry.
        for (final String next : reportFormat.split(","))
        {
            try
            {
                final ReportFormat format = ReportFormat.valueOf(next.trim().toUpperCase());
                formats.add(format);
            }
            catch (final Exception e)
            {
                errorMsg.append("Invalid value '" + next + "' in 'reportFormat'. Valid options are: " + String.join(", ", Arrays.stream(ReportFormat.values())
                        .map(Object::toString).collect(Collectors.toList())) + '\n');
            }
        }
        return formats;
    }

    /**
     * Checks, if the report type is set correctly.
     */
    private void validateReportType(final StringBuilder errorMsg)
    {
        // A null or blank type defaults to STANDARD. Otherwise the trimmed, upper-cased text must
        // name a ReportType, so " standard " resolves to STANDARD. Anything else appends an error
        // that lists every valid type.
        if (m_reportRequest.getReportType() == null || m_reportRequest.getReportType().trim().length() == 0)
        {
            // default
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
                final String validTypes = String.join(", ",Arrays.stream(ReportType.values()).map(Object::toString).collect(Collectors.toList()));
                errorMsg.append(String.format("Invalid value '%s' for '%s'. Valid report types are: %s\n", m_reportRequest.getReportType(), Params.REPORT_TYPE.getParameterName(), validTypes));
            }
        }
    }

    @Override
    public String getDescription()
    {
        // Fixed label for this interaction, independent of the request contents.
        return "Create Report";
    }
}
