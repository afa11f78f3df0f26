/*
 * Exposes build operations (open, refresh, report, snapshot, issue and quality-gate checks,
 * dynamic-system creation, upload resend) over one shared ISoftwareSystemProvider that holds the
 * currently opened system. Most operations validate their input, build a core command whose
 * anonymous interaction callback feeds fixed answers and copies the command's messages into a
 * local OperationResult, then run it synchronously through BuildUserInterfaceAdapter. That result
 * is then mapped to a StatusCode by createResponseObject or createResponseForSystemCreation.
 * Several operations return FAILED unless open() has loaded a system first. Progress text goes to
 * the injected ProgressInfo via SonargraphBuildReporter.
 */
package com.landavex.sonargraph.build.service.impl;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ProgressInfo;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.ResendFailedUploadsRequest;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.ServiceResponseWithOutcome;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.build.ui.BuildUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.system.ApplyInstallationSpecificParametersCommand;
import com.landavex.sonargraph.core.command.system.CloseSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateDynamicSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateReportCommand;
import com.landavex.sonargraph.core.command.system.OpenSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.RefreshSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.SaveSnapshotCommand;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.SetModelCommand;
import com.landavex.sonargraph.core.command.system.diff.SetBaselineCommand;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.LastScriptRunnerExecutionStatus;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.ISnapshotProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.report.CreateReportResult;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResultStatus;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state of its own besides the provider and progress sink, so every call sees whatever
 * system the last open() or close() left in the provider.
 */
public final class SonargraphBuildImpl implements ISonargraphBuild
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphBuildImpl.class);
    /**
     * The first placeholder is the number of successful executions and the second the number
     * configured, so 2 and 3 give "2 of 3 configured automated script executions have been
     * terminated successfully."
     */
    private static final String SCRIPT_RUNNER_STATUS_MESSAGE_FORMAT = "%d of %d configured automated script executions have been terminated successfully.";

    /**
     * Shared with every command built here; open() fills it with a software system and close()
     * closes it, and later operations read the system back from it.
     */
    private final ISoftwareSystemProvider m_systemProvider;
    /**
     * Sink for progress and error text, passed to SonargraphBuildReporter and to the progress
     * worker contexts used by refresh, report and baseline commands.
     */
    private final ProgressInfo m_progressInfo;

    public SonargraphBuildImpl(final ISoftwareSystemProvider systemProvider, final ProgressInfo progressInfo)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'SonargraphBuildImpl' must not be null";
        assert progressInfo != null : "Parameter 'progressInfo' of method 'SonargraphBuildImpl' must not be null";

        m_systemProvider = systemProvider;
        m_progressInfo = progressInfo;
    }

    /**
     * OK and WARNINGS_EXIST are logged at info level; every other status, including ERRORS_EXIST
     * and INPUT_VALIDATION_ERROR, is logged at error level, and the same message becomes the
     * response text.
     */
    private ServiceResponse createAndLogResponse(final StatusCode status, final String msg)
    {
        if (status == StatusCode.OK || status == StatusCode.WARNINGS_EXIST)
        {
            LOGGER.info("Build status " + status.name() + ": " + msg);
        }
        else
        {
            LOGGER.error("Build status " + status.name() + ": " + msg);
        }
        return new ServiceResponse(status, msg);
    }

    @Override
    public ISonargraphBuild.Version getVersion()
    {
        // Fully qualified because the simple name Version inside this class resolves to the nested
        // type inherited from ISonargraphBuild; the installation version is copied field by field
        // into that interface type.
        final com.landavex.sonargraph.foundation.utilities.Version version = m_systemProvider.getInstallation().getVersion();
        return new ISonargraphBuild.Version(version.getMajor(), version.getMinor(), version.getIncrement(), version.getBuild());
    }

    @Override
    public ServiceResponse open(final File systemDirectory)
    {
        // The open overloads funnel into the five-argument version, passing null for each omitted
        // argument and an empty parameter map.
        return open(systemDirectory, null, null, null);
    }

    @Override
    public ServiceResponse open(final File systemDirectory, final String workspaceProfile)
    {
        return open(systemDirectory, null, workspaceProfile, null);
    }

    @Override
    public ServiceResponse open(final File systemDirectory, final String workspaceProfile, final File qualityModelFile)
    {
        return open(systemDirectory, null, workspaceProfile, qualityModelFile);
    }

    @Override
    public ServiceResponse open(final File systemDirectory, final SystemInfo systemInfo, final String workspaceProfile, final File qualityModelFile)
    {
        // An empty map here means the installation-specific parameter step is skipped in the full
        // open().
        return open(systemDirectory, systemInfo, workspaceProfile, qualityModelFile, Collections.emptyMap());
    }

    /**
     * Returns the canonical path, which resolves "." and ".." segments and symbolic links; when
     * that lookup throws IOException it falls back to the TFile normalized absolute path, so a
     * path string is always produced for the log message.
     */
    private String getAbsolutePath(final File file)
    {
        assert file != null : "Parameter 'file' of method 'getAbsolutePath' must not be null";

        try
        {
            return file.getCanonicalPath();
        }
        catch (final IOException e)
        {
            final TFile tfile = new TFile(file);
            return tfile.getNormalizedAbsolutePath();
        }
    }

    /**
     * Appends one line per module and per root path to the open message, marking paths that are
     * missing or unreadable; it only reports and never stops the open from proceeding.
     */
    private void logDynamicSystemInfo(final DynamicSystemInfo dynamicSystem, final StringBuilder info)
    {
        assert dynamicSystem != null : "Parameter 'dynamicSystem' of method 'logDynamicSystemInfo' must not be null";
        assert info != null : "Parameter 'info' of method 'logDynamicSystemInfo' must not be null";

        info.append("\nUsing dynamic system info:");
        for (final ModuleInfo nextModuleInfo : dynamicSystem.getModules())
        {
            info.append("\nModule '").append(nextModuleInfo.getName() + "'");
            for (final RootPathInfo nextRootPathInfo : nextModuleInfo.getStandardRootPaths())
            {
                final String nextPath = nextRootPathInfo.getPath();
                final File nextToCheck = new File(nextPath);
                // Existence is tested before readability, so a missing path is reported as "does
                // not exist" and never as "cannot be read".
                if (nextToCheck.exists())
                {
                    if (nextToCheck.canRead())
                    {
                        info.append("\nStandard root path '").append(nextPath).append("'");
                    }
                    else
                    {
                        info.append("\nStandard root path <cannot be read> '").append(nextPath).append("'");
                    }
                }
                else
                {
                    info.append("\nStandard root path <does not exist> '").append(nextPath).append("'");
                }
            }
            // Non-standard root paths get the same three-way check as the standard ones above,
            // with a different label.
            for (final RootPathInfo nextRootPathInfo : nextModuleInfo.getNonStandardRootPaths())
            {
                final String nextPath = nextRootPathInfo.getPath();
                final File nextToCheck = new File(nextPath);
                if (nextToCheck.exists())
                {
                    if (nextToCheck.canRead())
                    {
                        info.append("\nNon-standard root path '").append(nextPath).append("'");
                    }
                    else
                    {
                        info.append("\nNon-standard root path <cannot be read> '").append(nextPath).append("'");
                    }
                }
                else
                {
                    info.append("\nNon-standard root path <does not exist> '").append(nextPath).append("'");
                }
            }
        }
    }

    /**
     * Does nothing unless debug logging is on, so the workspace walk costs nothing in normal runs.
     */
    private void logSystemInfo(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "'softwareSystem' must not be null";
        if (LOGGER.isDebugEnabled())
        {
            // The software system is expected to have exactly one Workspace child; its direct
            // Module children are listed.
            final List<com.landavex.sonargraph.core.model.workspace.Module> modules = softwareSystem.getUniqueExistingChild(Workspace.class)
                    .getChildren(com.landavex.sonargraph.core.model.workspace.Module.class);

            LOGGER.debug("Successfully opened system '" + softwareSystem.getAbsolutePath() + "' with " + modules.size() + " module(s)");

            for (final com.landavex.sonargraph.core.model.workspace.Module nextModule : modules)
            {
                LOGGER.debug("Module '" + nextModule.getName() + "' [" + nextModule.getLanguage() + "]");
                for (final RootDirectoryPath nextRoot : nextModule.getChildren(RootDirectoryPath.class))
                {
                    // A missing root directory is flagged with "<does not exist>" but still logged
                    // with both its identifying and absolute path.
                    LOGGER.debug("Root directory (" + nextRoot.getClass().getName() + ") " + (nextRoot.exists() ? "'" : "' <does not exist> ")
                            + nextRoot.getIdentifyingPath() + "' [" + nextRoot.getAbsolutePath() + "]");
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: missing directory, unusable directory, systemInfo and profile
     * conflict, quality model file, conversion of systemInfo, installation-specific parameters,
     * then the open command itself. The first failing check returns and nothing after it runs.
     */
    @Override
    public ServiceResponse open(final File systemDirectory, final SystemInfo systemInfo, final String workspaceProfile, final File qualityModelFile,
            final Map<String, String> instSpecificParameterMap)
    {
        // Checked before the directory tests below, which would otherwise dereference null.
        if (systemDirectory == null)
        {
            return createAndLogResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'systemDirectory' is missing");
        }

        // The directory must exist, be a directory and be readable; otherwise the else branch at
        // the end returns INPUT_VALIDATION_ERROR.
        if (systemDirectory.exists() && systemDirectory.isDirectory() && systemDirectory.canRead())
        {
            // An empty profile string counts as absent, so systemInfo together with "" passes,
            // while systemInfo together with any non-empty profile is rejected.
            if (systemInfo != null && workspaceProfile != null && !workspaceProfile.isEmpty())
            {

                return createAndLogResponse(StatusCode.INPUT_VALIDATION_ERROR,
                        "Only one of 'systemInfo' or 'workspaceProfile' may be specified (or both might be 'null').");
            }
            if (qualityModelFile != null)
            {
                // A file name beginning with "Sonargraph:" skips the existence and readability
                // test, but it still has to carry a valid quality model extension.
                if (qualityModelFile.getName().startsWith("Sonargraph:") || (qualityModelFile.exists() && qualityModelFile.canRead()))
                {
                    final String extension = FileUtility.getExtension(qualityModelFile.getName());
                    if (!(CoreFileType.QUALITY_MODEL.hasExtension(extension)))
                    {
                        // The error lists every accepted extension joined by commas.
                        return createAndLogResponse(StatusCode.INPUT_VALIDATION_ERROR, "Parameter 'qualityModelFile' has an invalid file extension '" + extension
                                + "'. Must be one of '" + StringUtility.concat(',', CoreFileType.QUALITY_MODEL.getExtensions()) + "'");
                    }
                }
                else
                {
                    return createAndLogResponse(StatusCode.INPUT_VALIDATION_ERROR,
                            "Parameter 'qualityModelFile' is not valid. Path '" + qualityModelFile.getAbsolutePath() + "' does not exist or is not accessible.");
                }
            }

            assert systemDirectory != null : "Parameter 'systemDir' of method 'open' must not be null";
            assert systemDirectory.isDirectory() && systemDirectory.exists() : "System directory '" + systemDirectory.getAbsolutePath() + "' does not exist!";

            // Stays null when no systemInfo was given, and the open command then runs without a
            // dynamic system.
            DynamicSystemInfo dynamicSystem = null;
            if (systemInfo != null)
            {
                final OperationResult convertResult = new OperationResult("Convert system info");
                // Conversion reports problems into convertResult; a failure is turned into a
                // response right away, before anything is opened.
                dynamicSystem = SonargraphBuildSystemOpener.convertSystemInfo(CreateDynamicSystemCommand.getAdditionalInfoProviders(m_systemProvider), systemInfo,
                        convertResult);
                if (convertResult.isFailure())
                {
                    return createResponseObject(convertResult, null);
                }
            }

            // Parameters are applied by a separate command that runs before the open command, and
            // a failure here stops before any opening.
            if (!instSpecificParameterMap.isEmpty())
            {
                final OperationResult applyInstParametersResult = new OperationResult("Apply installation specific parameters");

                final ApplyInstallationSpecificParametersCommand applyInstParameters = new ApplyInstallationSpecificParametersCommand(m_systemProvider, new ApplyInstallationSpecificParametersCommand.IInteraction()
                {
                    @Override
                    public boolean collect(final ApplyInstallationSpecificParametersCommand.InteractionData data)
                    {
                        data.setInstSpecificParameters(instSpecificParameterMap);
                        return true;
                    }

                    @Override
                    public void processResult(final OperationResult result)
                    {
                        applyInstParametersResult.addMessagesFromAndSetOutcome(result);
                    }
                });
                // Blocks until the command has finished, which is why applyInstParametersResult
                // can be checked on the next line.
                BuildUserInterfaceAdapter.getInstance().runWaitingForCompletion(applyInstParameters, DefaultWorkerContext.INSTANCE);
                if (applyInstParametersResult.isFailure())
                {
                    return createResponseObject(applyInstParametersResult, null);
                }
            }

            // The same text serves as the description of openResult and as the progress message,
            // so both show directory, quality model, profile and dynamic root paths.
            final StringBuilder openMessage = new StringBuilder();
            openMessage.append("Open software system from directory '").append(getAbsolutePath(systemDirectory)).append("'");
            if (qualityModelFile != null)
            {
                openMessage.append("\nUsing quality model '").append(getAbsolutePath(qualityModelFile) + "'");
            }
            if (workspaceProfile != null)
            {
                openMessage.append("\nUsing workspace profile '").append(workspaceProfile).append("'");
            }

            if (dynamicSystem != null)
            {
                logDynamicSystemInfo(dynamicSystem, openMessage);
            }

            final OperationResult openResult = new OperationResult(openMessage.toString());
            // The helper wires openResult into the command so that its messages end up there after
            // the run.
            final OpenSoftwareSystemCommand open = SonargraphBuildSystemOpener.createOpenCommand(m_systemProvider, systemDirectory, workspaceProfile, qualityModelFile,
                    dynamicSystem, openResult);
            SonargraphBuildReporter.reportProgress(m_progressInfo, openMessage.toString());
            BuildUserInterfaceAdapter.getInstance().runWaitingForCompletion(open, DefaultWorkerContext.INSTANCE);

            if (openResult.isFailure())
            {
                return createAndLogResponse(StatusCode.FAILED, openResult.toString());
            }

            // A run that ends without a failure outcome can still leave the provider without a
            // system, so this separate check is needed before logSystemInfo reads it.
            if (!m_systemProvider.hasSoftwareSystem())
            {
                return createAndLogResponse(StatusCode.FAILED, "Failed to open system. Please check the log for details.");
            }

            logSystemInfo(m_systemProvider.getSoftwareSystem());

            // Going through createResponseObject lets warnings, errors or exceptions from the open
            // surface as WARNINGS_EXIST, ERRORS_EXIST or FAILED instead of a plain OK.
            return createResponseObject(openResult, "Successfully opened software system.");
        }
        else
        {
            // Reached for a directory that is missing, is a file, or cannot be read.
            return createAndLogResponse(StatusCode.INPUT_VALIDATION_ERROR,
                    "Parameter 'systemDirectory' is not valid. Directory '" + systemDirectory.getAbsolutePath() + "' does not exist or is not accessible.");
        }
    }

    /**
     * Reports how many automated script executions succeeded in the last refresh. Missing license,
     * no runner analyzer and no configured executions all yield OK; only a missing system or a
     * runner without a result yields FAILED.
     */
    @Override
    public ServiceResponse getScriptRunnerStatus()
    {
        if (!m_systemProvider.hasSoftwareSystem())
        {
            return createAndLogResponse(StatusCode.FAILED, "No system available. Use 'open()' first.");
        }

        final SoftwareSystem softwareSystem = m_systemProvider.getSoftwareSystem();
        // The analyzers hang below the unique Files child of the system.
        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        final Analyzers analyzers = files.getAnalyzers();
        if (!CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.SCRIPTS_AUTOMATED))
        {
            return createAndLogResponse(StatusCode.OK, "Automated script execution is not licensed.");
        }

        // The filter accepts only Analyzer instances whose id is SCRIPT_RUNNER; a null return,
        // handled below, means no such analyzer exists.
        final Analyzer scriptRunner = analyzers.getUniqueChild(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(final NamedElement analyzer)
            {
                if (!(analyzer instanceof Analyzer))
                {
                    return false;
                }
                if (((Analyzer) analyzer).getId() == CoreAnalyzerId.SCRIPT_RUNNER)
                {
                    return true;
                }
                return false;
            }
        }, Analyzer.class);

        if (scriptRunner == null)
        {
            return createAndLogResponse(StatusCode.OK, "There are no automated script executions available.");
        }
        final AnalyzerResult result = scriptRunner.getResult();
        // A runner without a result has not run yet, which happens before the first refresh().
        if (result == null)
        {
            return createAndLogResponse(StatusCode.FAILED, "Scripts have not been executed. Use 'refresh()' first.");
        }
        final LastScriptRunnerExecutionStatus status = result.getUniqueChild(LastScriptRunnerExecutionStatus.class);
        // A result without a LastScriptRunnerExecutionStatus child is treated as nothing
        // configured and reported as OK.
        if (status == null)
        {
            return createAndLogResponse(StatusCode.OK, "No automated script executions configured.");
        }

        return createAndLogResponse(StatusCode.OK,
                String.format(SCRIPT_RUNNER_STATUS_MESSAGE_FORMAT, status.getNumberOfSuccessfulExecutions(), status.getNumberOfConfiguredScriptExecutions()));
    }

    /**
     * Closes only a system that is present and not already CLOSED; in every other case it returns
     * OK with a note that nothing had to be closed.
     */
    @Override
    public ServiceResponse close()
    {
        if (m_systemProvider.hasSoftwareSystem() && m_systemProvider.getSoftwareSystem().getState() != SoftwareSystemState.CLOSED)
        {
            // The interaction returns false from collectSaveData and an empty modification map
            // from aboutToSave, while processSaveResult and closeSoftwareSystem return true, so
            // the close runs without any user prompt.
            final CloseSoftwareSystemCommand close = new CloseSoftwareSystemCommand(m_systemProvider, new CloseSoftwareSystemCommand.ICloseInteraction()
            {
                @Override
                public boolean collectSaveData(final SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
                {
                    return false;
                }

                @Override
                public Map<IModifiableFile, IModificationOnSave> aboutToSave(final SoftwareSystem system, final List<IModifiableFile> toBeSaved)
                {
                    assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                    assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                    return Collections.emptyMap();
                }

                @Override
                public boolean processSaveResult(final OperationResult result)
                {
                    return true;
                }

                @Override
                public boolean closeSoftwareSystem()
                {
                    return true;
                }
            });

            // The command's own enablement check is consulted first; when it fails, its error
            // message becomes a FAILED response and the command is not run.
            final Result enabled = close.isEnabled();
            if (enabled.isSuccess())
            {
                BuildUserInterfaceAdapter.getInstance().runWaitingForCompletion(close, DefaultWorkerContext.INSTANCE);
                LOGGER.debug("Successfully closed system");
                return createAndLogResponse(StatusCode.OK, "Successfully closed system.");
            }
            return createAndLogResponse(StatusCode.FAILED, enabled.getErrorMessage());
        }
        return createAndLogResponse(StatusCode.OK, "No software system to be closed");
    }

    /**
     * Re-parses the open system with progress reporting and maps the collected result to the
     * response.
     */
    @Override
    public ServiceResponse refresh()
    {
        assert m_systemProvider != null : "ISoftwareSystemProvider has not been initialized";

        if (!m_systemProvider.hasSoftwareSystem())
        {
            LOGGER.error("No software system available");
            return createAndLogResponse(StatusCode.FAILED, "Refresh failed: No open software system available!");
        }

        assert m_systemProvider.hasSoftwareSystem() : "No software system available";

        final OperationResult refreshResult = new OperationResult("Refresh software system");
        // The helper builds the command with the progress sink and wires refreshResult to receive
        // its messages.
        final RefreshSoftwareSystemCommand refresh = SonargraphBuildSystemRefresh.createRefreshCommand(m_systemProvider, m_progressInfo, refreshResult);
        SonargraphBuildReporter.reportProgress(m_progressInfo, "Parsing software system.");
        // Unlike open(), this run uses a progress worker context, so progress during parsing
        // reaches m_progressInfo.
        BuildUserInterfaceAdapter.getInstance().runWaitingForCompletion(refresh, SonargraphBuildReporter.createProgressWorkerContext(m_progressInfo));

        // Only logging depends on this branch; the status returned comes from createResponseObject
        // in both cases.
        if (refreshResult.isSuccess())
        {
            LOGGER.debug("Successfully finished refreshing software system! System state: {}", m_systemProvider.getSoftwareSystem().getState()
                    .getPresentationName());
        }
        else
        {
            LOGGER.error("Refresh of software system failed");
        }
        return createResponseObject(refreshResult, null);
    }

    /**
     * Maps a command result to a status with fixed precedence: failure, then exceptions recorded
     * for the last command run, then errors, then warnings, then OK. For example, a successful
     * result that holds both an error and a warning gives ERRORS_EXIST. Because the exceptions are
     * read for the last command execution, this has to be called right after the command whose
     * result it maps.
     */
    private ServiceResponse createResponseObject(final OperationResult result, final String additionalSuccessInfo)
    {
        assert result != null : "Parameter 'result' of method 'createResponseObject' must not be null";
        final Optional<String> exceptionMessages = BuildUserInterfaceAdapter.getInstance().getExceptionMessagesForLastCommandExecution();

        if (result.isFailure())
        {
            return createAndLogResponse(StatusCode.FAILED, result.toString());
        }
        else if (exceptionMessages.isPresent())
        {
            return createAndLogResponse(StatusCode.FAILED,
                    result.getDescription() + " failed. Received the following exceptions:" + StringUtility.LINE_SEPARATOR + exceptionMessages.get());
        }
        else if (result.containsError())
        {
            return createAndLogResponse(StatusCode.ERRORS_EXIST, result.toString());
        }
        else if (result.containsWarning())
        {
            return createAndLogResponse(StatusCode.WARNINGS_EXIST, result.toString());
        }
        final StringBuilder statusMessage = new StringBuilder("Operation successfully completed.");
        // Extra text is appended only when non-empty, giving for example "Operation successfully
        // completed. Successfully opened software system."
        if (additionalSuccessInfo != null && !additionalSuccessInfo.isEmpty())
        {
            statusMessage.append(" ").append(additionalSuccessInfo);
        }
        return createAndLogResponse(StatusCode.OK, statusMessage.toString());
    }

    /**
     * Same precedence as createResponseObject, but nothing is logged. The created file is attached
     * as outcome only on the WARNINGS_EXIST and OK paths, never on failure or errors.
     */
    private ServiceResponseWithOutcome<File> createResponseForSystemCreation(final OperationResultWithOutcome<TFile> result, final String additionalSuccessInfo)
    {
        assert result != null : "Parameter 'result' of method 'createResponseObject' must not be null";
        final Optional<String> exceptionMessages = BuildUserInterfaceAdapter.getInstance().getExceptionMessagesForLastCommandExecution();

        if (result.isFailure())
        {
            return new ServiceResponseWithOutcome<>(StatusCode.FAILED, result.toString());
        }
        else if (exceptionMessages.isPresent())
        {
            return new ServiceResponseWithOutcome<>(StatusCode.FAILED,
                    result.getDescription() + " failed. Received the following exceptions:" + StringUtility.LINE_SEPARATOR + exceptionMessages.get());
        }
        else if (result.containsError())
        {
            return new ServiceResponseWithOutcome<>(StatusCode.ERRORS_EXIST, result.toString());
        }
        else if (result.containsWarning())
        {
            final ServiceResponseWithOutcome<File> serviceResponse = new ServiceResponseWithOutcome<>(StatusCode.WARNINGS_EXIST, result.toString());
            serviceResponse.setOutcome(result.getOutcome());
            return serviceResponse;
        }

        final StringBuilder statusMessage = new StringBuilder("Operation successfully completed.");
        // Only null is skipped here, so an empty string still appends a single space.
        if (additionalSuccessInfo != null)
        {
            statusMessage.append(" ").append(additionalSuccessInfo);
        }
        final ServiceResponseWithOutcome<File> serviceResponse = new ServiceResponseWithOutcome<>(StatusCode.OK, statusMessage.toString());
        serviceResponse.setOutcome(result.getOutcome());
        return serviceResponse;
    }

    /**
     * Validates directory, type and formats, optionally applies a baseline report, runs the report
     * command, then optionally uploads the XML report. Missing inputs return
     * INPUT_VALIDATION_ERROR before any command runs.
     */
    @Override
    public ServiceResponse createReport(final ReportRequest reportRequest)
    {
        assert reportRequest != null : "Parameter 'reportRequest' of method 'createReport' must not be null";

        File reportDirectory = reportRequest.getActualReportDirectory();
        if (reportDirectory == null)
        {
            return createAndLogResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'reportDirectory' is missing!");
        }
        if (reportRequest.getActualReportType() == null)
        {
            return createAndLogResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'type' is missing!");
        }
        // Null and empty format sets are both rejected, since at least one format must be written.
        Set<ReportRequest.ReportFormat> formats = reportRequest.getActualReportFormats();
        if (formats == null || formats.isEmpty())
        {
            return createAndLogResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'formats' is missing or empty!");
        }

        TFile baselineXmlReportFile = null;
        String baselineXmlReportFileAsString = reportRequest.getBaselineReportPath();
        // The ARCHITECTURE feature gates the baseline comparison; the flag is computed even
        // without a baseline because the report interaction receives it too.
        boolean systemDiffLicensed = CommandRegistry.getInstance().getLicenseHandler().isFeatureAvailable(SonargraphFeature.ARCHITECTURE);
        // The baseline file is created whenever a non-empty path is given, even when unlicensed,
        // and is passed on to the report interaction.
        if (baselineXmlReportFileAsString != null && !(baselineXmlReportFileAsString).isEmpty())
        {
            baselineXmlReportFile = new TFile(baselineXmlReportFileAsString);
            if (systemDiffLicensed)
            {
                SonargraphBuildReporter.reportProgress(m_progressInfo, "Comparing against baseline " + baselineXmlReportFileAsString);
                // A baseline that cannot be applied aborts before the report is written.
                final OperationResult baselineResult = setBaseline(baselineXmlReportFile);
                if (baselineResult.isFailure())
                {
                    return createAndLogResponse(StatusCode.FAILED, "Failed to apply baseline report.");
                }
            }
            else
            {
                // Without the license the baseline is only mentioned in the progress output and
                // the report is still created.
                SonargraphBuildReporter.reportProgress(m_progressInfo, "Comparing against baseline report is not licensed!");
            }

        }

        assert reportDirectory != null : "Parameter 'reportDirectory' of method 'createReport' must not be null";
        assert formats != null && formats.size() > 0 : "Parameter 'formats' of method 'createReport' must not be empty";

        final OperationResult reportResult = new OperationResult("Create report");
        final Set<IReport.Format> convertedFormats = convertFormats(formats);
        // The interaction carries the converted formats, request, baseline and license flag into
        // the command and exposes the report result once the command has run.
        CreateReportInteraction interaction = new CreateReportInteraction(convertedFormats, reportRequest, baselineXmlReportFile, systemDiffLicensed, reportResult);
        SonargraphBuildReporter.reportProgress(m_progressInfo, "Writing report to directory: " + reportDirectory.getAbsolutePath());
        CreateReportCommand createReportCommand = new CreateReportCommand(m_systemProvider, interaction);
        BuildUserInterfaceAdapter.getInstance().runWaitingForCompletion(createReportCommand, SonargraphBuildReporter.createProgressWorkerContext(m_progressInfo));

        // A null result means no report was produced; the upload is then skipped and the response
        // rests on reportResult alone.
        CreateReportResult createReportResult = interaction.getCreateReportResult();
        if (createReportResult != null)
        {
            // Writes the generated report name back into the caller's request object.
            reportRequest.setReportBaseName(createReportResult.getReportName());
            // Upload happens only for a non-blank host URL, and only the XML target file of the
            // report is sent.
            if (reportRequest.getUploadHostUrl() != null && !reportRequest.getUploadHostUrl().trim().isEmpty())
            {
                TFile reportFile = createReportResult.getTargetFile(IReport.Format.XML);
                OperationResultWithOutcome<String> uploadResult = uploadReport(reportRequest, reportFile, reportResult);
                // A clean upload only prints its outcome text as progress; with warnings or on
                // failure its messages are merged into reportResult while keeping the report's own
                // outcome, so they can still show up through containsError or containsWarning in
                // createResponseObject.
                if (uploadResult.isSuccess())
                {
                    if (uploadResult.containsWarning())
                    {
                        reportResult.addMessagesFromMaintainingCurrentOutcome(uploadResult);
                    }
                    else
                    {
                        SonargraphBuildReporter.reportProgress(m_progressInfo, uploadResult.getOutcome());
                    }
                }
                else
                {
                    reportResult.addMessagesFromMaintainingCurrentOutcome(uploadResult);
                }
            }
        }

        return createResponseObject(reportResult, null);
    }

    /**
     * Runs SetBaselineCommand with a LOCAL baseline of the given file and returns the collected
     * result for the caller to check.
     */
    private OperationResult setBaseline(final TFile baselineXmlReportFile)
    {
        assert baselineXmlReportFile != null : "Parameter 'baselineXmlReportFile' of method 'setBaseline' must not be null";

        OperationResult createBaselineResult = new OperationResult("Set baseline report");
        // processResult copies the command's messages and outcome into createBaselineResult, which
        // is returned after the blocking run.
        SetBaselineCommand command = new SetBaselineCommand(m_systemProvider, new SetBaselineCommand.SetBaselineCommandInteraction()
        {

            @Override
            public void processResult(OperationResult result)
            {
                createBaselineResult.addMessagesFromAndSetOutcome(result);
            }

            @Override
            public boolean collect(SetBaselineCommand.SetBaselineInteractionData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setData(BaselineType.LOCAL, baselineXmlReportFile);
                return true;
            }
        });
        BuildUserInterfaceAdapter.getInstance().runWaitingForCompletion(command, SonargraphBuildReporter.createProgressWorkerContext(m_progressInfo));
        return createBaselineResult;
    }

    /**
     * Builds a one-line progress message from the upload settings, then hands the report and
     * optional snapshot to SonargraphEnterpriseReportUploader.
     */
    private OperationResultWithOutcome<String> uploadReport(ReportRequest reportRequest, TFile reportFile, OperationResult reportResult)
    {
        assert reportRequest != null : "Parameter 'reportRequest' of method 'uploadReport' must not be null";
        assert reportFile != null : "Parameter 'reportFile' of method 'uploadReport' must not be null";
        assert reportResult != null : "Parameter 'reportResult' of method 'uploadReport' must not be null";

        String snapshotPath = reportRequest.getSnapshotPath();
        // A snapshot is sent only when the request has a snapshot path; otherwise null is passed
        // and the message omits "and snapshot".
        final TFile snapshotFile = snapshotPath != null ? new TFile(snapshotPath) : null;
        StringBuilder logMessage = new StringBuilder("Uploading report");
        if (snapshotFile != null)
        {
            logMessage.append(" and snapshot");
        }
        logMessage.append(" to ").append(reportRequest.getUploadHostUrl());
        // Branch, commit id, version and timestamp each appear in the message only when non-blank,
        // e.g. "Uploading report to <url>, branch=main...".
        if (reportRequest.getBranch() != null && reportRequest.getBranch().trim().length() > 0)
        {
            logMessage.append(", branch=").append(reportRequest.getBranch());
        }
        if (reportRequest.getCommitId() != null && reportRequest.getCommitId().trim().length() > 0)
        {
            logMessage.append(", commitId=").append(reportRequest.getCommitId());
        }
        if (reportRequest.getVersion() != null && reportRequest.getVersion().trim().length() > 0)
        {
            logMessage.append(", version=").append(reportRequest.getVersion());
        }
        if (reportRequest.getTimestampAsString() != null && reportRequest.getTimestampAsString().trim().length() > 0)
        {
            logMessage.append(", timestamp=").append(reportRequest.getTimestampAsString());
        }
        logMessage.append("...");

        SonargraphBuildReporter.reportProgress(m_progressInfo, logMessage.toString());
        // The uploader gets the request's failed-upload directory, the same kind of directory that
        // resendFaildUploads later hands to its uploaders.
        SonargraphEnterpriseReportUploader uploader = new SonargraphEnterpriseReportUploader(reportRequest.getFailedUploadDirectory());
        return uploader.uploadSonargraphXmlReportAndSnapshot(reportRequest.getUploadHostUrl(), reportFile, snapshotFile, reportRequest.isUseSonargraphId(),
                reportRequest.getBranch(), reportRequest.getVersion(), reportRequest.getCommitId(), reportRequest.getClientKey());
    }

    /**
     * Writes a snapshot file including sources and on success returns its path as the response
     * result. Without the SNAPSHOTS feature it returns WARNINGS_EXIST rather than a failure.
     */
    @Override
    public ServiceResponse createSnapshot(final File snapshotDirectory, final String snapshotFileName)
    {
        if (snapshotDirectory == null)
        {
            return createAndLogResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'snapshotDirectory' is missing!");
        }
        if (!CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.SNAPSHOTS))
        {
            return createAndLogResponse(StatusCode.WARNINGS_EXIST, "Creating snapshots is not licensed");
        }
        final OperationResult snapshotResult = new OperationResult("Create snapshot");
        // The path is fixed before the command runs so the interaction and the progress and
        // success messages all use the same value.
        final String filePath = createSnapshotFilePath(snapshotDirectory, snapshotFileName);
        // Besides collecting the path, the interaction confirms any overwrite of an existing
        // snapshot file, declines the regular save steps and copies the snapshot result into
        // snapshotResult.
        SaveSnapshotCommand snapshotCommand = new SaveSnapshotCommand(m_systemProvider, new SaveSnapshotCommand.ISaveSnapshotInteraction()
        {

            @Override
            public boolean collectSaveData(SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
            {
                return false;
            }

            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(SoftwareSystem system, List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                return Collections.emptyMap();
            }

            @Override
            public boolean processSaveResult(OperationResult result)
            {
                return false;
            }

            @Override
            public void processSaveSnapshotResult(OperationResult result)
            {
                snapshotResult.addMessagesFromAndSetOutcome(result);
            }

            @Override
            public boolean confirmSnapshotOverwrite(String fileName)
            {
                return true;
            }

            @Override
            public boolean collect(SaveSnapshotCommand.SaveSnapshotData data)
            {
                data.setFilePath(filePath);
                data.setIncludeSources(true);
                return true;
            }
        });
        SonargraphBuildReporter.reportProgress(m_progressInfo, "Writing snapshot to: " + filePath);
        BuildUserInterfaceAdapter.getInstance().runWaitingForCompletion(snapshotCommand, DefaultWorkerContext.INSTANCE);
        // The path is stored as the response result only when the mapped response is not a
        // failure.
        final ServiceResponse response = createResponseObject(snapshotResult, "Snapshot has been written to: " + filePath);
        if (!response.isFailure())
        {
            response.setResult(filePath);
        }
        return response;
    }

    /**
     * A null or blank name is replaced by the system's default snapshot name; the default snapshot
     * extension is appended in both cases, so "nightly" becomes "nightly" plus that extension
     * inside the given directory.
     */
    private String createSnapshotFilePath(final File snapshotDirectory, final String snapshotFileName)
    {
        String fileName;
        if (snapshotFileName == null || snapshotFileName.trim().length() == 0)
        {
            // This branch reads the current software system, so it requires a system to be open.
            final ISnapshotProvider snapshotProvider = m_systemProvider.getSoftwareSystem().getExtension(ISnapshotProvider.class);
            fileName = snapshotProvider.getDefaultSnapshotName() + CoreFileType.SNAPSHOT.getDefaultExtension();
        }
        else
        {
            fileName = snapshotFileName + CoreFileType.SNAPSHOT.getDefaultExtension();
        }
        return new TFile(snapshotDirectory, fileName).getNormalizedAbsolutePath();
    }

    /**
     * Maps each request format to the report format enum constant of the same name; Enum.valueOf
     * throws IllegalArgumentException if no constant has that name.
     */
    private Set<IReport.Format> convertFormats(final Set<ReportRequest.ReportFormat> formats)
    {
        final Set<IReport.Format> converted = new HashSet<>(formats.size());
        for (final ReportRequest.ReportFormat next : formats)
        {
            converted.add(IReport.Format.valueOf(next.name()));
        }
        return converted;
    }

    /**
     * Decides the build outcome from the open system in a fixed order: missing system, empty
     * workspace (if requested), empty fail set, then matching issues. The empty-workspace check
     * runs before the empty fail set test, so it applies even when no issue filters are given.
     */
    @Override
    public ServiceResponse failIfExists(final FailSet failSet)
    {
        assert failSet != null : "Parameter 'failSet' of method 'failIfExists' must not be null";

        if (!m_systemProvider.hasSoftwareSystem())
        {
            LOGGER.warn("No loaded software system available.");
            return createAndLogResponse(StatusCode.FAILED, "No loaded software system available.");
        }

        final SoftwareSystem softwareSystem = m_systemProvider.getSoftwareSystem();
        if (failSet.isFailOnEmptyWorkspace())
        {
            // The metric accessor is reached through the installation of the provider registered
            // as a system extension.
            final IMetricAccessor metricsExtension = softwareSystem.getExtension(ISoftwareSystemProvider.class)
                    .getInstallation().getExtension(IMetricAccessor.class);
            @SuppressWarnings("boxing")
            final Number sourceElementCount = metricsExtension.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM,
                    CoreMetricId.CORE_SOURCE_ELEMENT_COUNT, true);
            // A missing metric value counts as empty, just like a source element count of zero.
            if (sourceElementCount == null || sourceElementCount.intValue() == 0)
            {
                LOGGER.warn("Build failed because of empty workspace. Root directories in use are:");
                final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
                // Every root directory in the workspace, at any depth, is logged so the empty
                // result can be traced to its configured paths.
                for (final RootDirectoryPath root : workspace.getChildrenRecursively(RootDirectoryPath.class, RootDirectoryPath.class))
                {
                    LOGGER.warn(root.getDirectoryFile().getNormalizedAbsolutePath());
                }
                return createAndLogResponse(StatusCode.FAILED, "Build failed because of empty workspace. Root directories in use are:");
            }
        }

        if (failSet.isEmpty())
        {
            LOGGER.info("Not validating any detected issues, since provided failSet is empty.");
            return createAndLogResponse(StatusCode.OK, "Not validating any detected issues, since provided failSet is empty.");
        }

        final IssueFinder issueFinder = new IssueFinder(softwareSystem);
        final StringBuilder filterLog = new StringBuilder();
        // Returns the matching issues and writes a description of the applied filters into
        // filterLog, which is prefixed to every summary below.
        final List<Issue> issuesFound = issueFinder.issuesExist(failSet, filterLog);
        if (issuesFound.isEmpty())
        {
            final String message = "Summary: No issues match the specified failset. Details:\n" + filterLog.toString();
            SonargraphBuildReporter.reportProgress(m_progressInfo, message);
            return createAndLogResponse(StatusCode.OK, message);
        }

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Debug info for issues found: {}",
                    StringUtility.concat(issuesFound.stream().map(i -> "issue: " + i.getDebugInfo()).collect(Collectors.toList()), StringUtility.LINE_SEPARATOR));
        }

        // The fail set chooses between FAILED and WARNINGS_EXIST; for 3 matches either message
        // reads "... 3 issue(s) match the specified failset on virtual model '<name>'".
        if (failSet.isFailOnIssues())
        {
            final String statusMessage = String.format(
                    "%sSummary: Build failed as %d issue(s) match the specified failset on virtual model '%s'.", filterLog.toString(), issuesFound.size(),
                    softwareSystem.getCurrentModel().getShortName());
            return createAndLogResponse(StatusCode.FAILED, statusMessage);
        }
        else
        {
            final String statusMessage = String.format(
                    "%sSummary: Warning because %d issue(s) match the specified failset on virtual model '%s'.", filterLog.toString(), issuesFound.size(),
                    softwareSystem.getCurrentModel().getShortName());
            LOGGER.warn(statusMessage);
            return createAndLogResponse(StatusCode.WARNINGS_EXIST, statusMessage);
        }
    }

    /**
     * Switches to the virtual model whose short name matches. The already-current check precedes
     * the license check, so naming the current model returns OK even without the VIRTUAL_MODELS
     * feature.
     */
    @Override
    public ServiceResponse setVirtualModel(final String virtualModel)
    {
        if (virtualModel == null)
        {
            return createAndLogResponse(StatusCode.INPUT_VALIDATION_ERROR, "Parameter 'virtualModel' of method 'setVirtualModel' must not be null");
        }

        if (m_systemProvider.getSoftwareSystem().getCurrentModel().getShortName().equals(virtualModel))
        {
            return createAndLogResponse(StatusCode.OK, String.format("Virtual model '%s' is already the current model.", virtualModel));
        }

        if (!CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.VIRTUAL_MODELS))
        {
            return createAndLogResponse(StatusCode.WARNINGS_EXIST, "Changing the virtual model is not licensed!");
        }

        final List<VirtualModel> models = m_systemProvider.getSoftwareSystem().getAvailableVirtualModels();
        // Models are matched by exact short name; no match leads to FAILED below.
        final Optional<VirtualModel> toSelect = models.stream().filter(m -> m.getShortName().equals(virtualModel)).findAny();

        if (!toSelect.isPresent())
        {
            return createAndLogResponse(StatusCode.FAILED, "Specified 'virtualModel' is not available in system: " + virtualModel);
        }
        final OperationResult setModelResult = new OperationResult(String.format("Set virtual model '%s'", virtualModel));
        // The interaction supplies the model found above, present as checked before, and copies
        // the command's result into setModelResult.
        final SetModelCommand setCommand = new SetModelCommand(m_systemProvider, new SetModelCommand.ISetModelInteraction()
        {
            @Override
            public void processSetModelResult(OperationResult result)
            {
                setModelResult.addMessagesFromAndSetOutcome(result);
            }

            @Override
            public boolean collect(SetModelCommand.SetModelData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setModel(toSelect.get());
                return true;
            }
        });

        BuildUserInterfaceAdapter.getInstance().runWaitingForCompletion(setCommand, DefaultWorkerContext.INSTANCE);
        SonargraphBuildReporter.reportProgress(m_progressInfo, "Virtual model successfully set to: " + virtualModel);
        return createResponseObject(setModelResult, null);
    }

    /**
     * Initialization is judged solely by whether CommandRegistry already has an instance.
     */
    @Override
    public ServiceResponse getInitializationStatus()
    {
        if (CommandRegistry.hasInstance())
        {
            return createAndLogResponse(StatusCode.OK, "SonargraphBuild has been initialized.");
        }

        return createAndLogResponse(StatusCode.FAILED, "SonargraphBuild has not been initialized.");
    }

    /**
     * Converts the system info, resolves an optional quality model file, runs
     * CreateDynamicSystemCommand and returns the created TFile as outcome. Its responses are built
     * without logging, and a missing target path returns INPUT_VALIDATION_ERROR before any
     * conversion.
     */
    @Override
    public ServiceResponseWithOutcome<File> createDynamicSystem(SystemInfo system, File qualityModelFile)
    {
        if (system == null)
        {
            return new ServiceResponseWithOutcome<>(StatusCode.INPUT_VALIDATION_ERROR, "Missing 'system' info");
        }

        if (system.getAbsolutePath() == null || system.getAbsolutePath().trim().isEmpty())
        {
            return new ServiceResponseWithOutcome<>(StatusCode.INPUT_VALIDATION_ERROR, "Missing 'targetDirectory' in system info");
        }

        final OperationResultWithOutcome<TFile> createSystemResult = new OperationResultWithOutcome<>(
                String.format("Create dynamic system '%s' in '%s'", system.getName(), system.getAbsolutePath()));
        final DynamicSystemInfo dynamicSystem = SonargraphBuildSystemOpener.convertSystemInfo(CreateDynamicSystemCommand.getAdditionalInfoProviders(m_systemProvider),
                system, createSystemResult);
        if (createSystemResult.isFailure())
        {
            return createResponseForSystemCreation(createSystemResult, null);
        }
        // Without a quality model file no lookup is done; a failed lookup is caught by the failure
        // check that follows.
        final TFile determinedQualityModelFile = qualityModelFile == null ? null
                : SonargraphBuildSystemOpener.determineQualityModelFile(m_systemProvider, new TFile(qualityModelFile), createSystemResult);
        if (createSystemResult.isFailure())
        {
            return createResponseForSystemCreation(createSystemResult, null);
        }
        assert dynamicSystem != null : "dynamicSystem must not be null if result is success";

        // The interaction passes the converted system, the target directory and, when resolved,
        // the quality model file.
        final CreateDynamicSystemCommand create = new CreateDynamicSystemCommand(m_systemProvider, new CreateDynamicSystemCommand.IInteraction()
        {
            @Override
            public boolean collect(CreateDynamicSystemCommand.SystemData data)
            {
                data.setSystemInfo(dynamicSystem);
                data.setTargetDirectory(new TFile(system.getAbsolutePath()));
                if (determinedQualityModelFile != null)
                {
                    data.setQualityModelFile(determinedQualityModelFile);
                }
                return true;
            }

            @Override
            public void processResult(OperationResultWithOutcome<TFile> result)
            {
                // The messages and outcome are merged first, then the TFile outcome is copied
                // separately, because createResponseForSystemCreation attaches that file to the
                // response on the OK and WARNINGS_EXIST paths.
                createSystemResult.addMessagesFromAndSetOutcome(result);
                createSystemResult.setOutcome(result.getOutcome());
            }
        });

        BuildUserInterfaceAdapter.getInstance().runWaitingForCompletion(create, DefaultWorkerContext.INSTANCE);

        if (createSystemResult.isFailure())
        {
            return createResponseForSystemCreation(createSystemResult, null);
        }

        return createResponseForSystemCreation(createSystemResult,
                "Created Sonargraph system in '" + system.getAbsolutePath() + "'");
    }

    /**
     * Retries stored failed uploads in two passes and sums the successes. The first uploader
     * returns its success count and the set of uploads that still failed; that set is then handed
     * to ReportUploader.
     */
    @Override
    public ServiceResponse resendFaildUploads(ResendFailedUploadsRequest request)
    {
        SonargraphEnterpriseReportUploader enterpriseUploader = new SonargraphEnterpriseReportUploader(request.getFailedUploadDirectory());
        final StrictPair<Integer, Set<String>> result = enterpriseUploader.uploadFailedReports(request.getUploadHostUrl(),
                request.getClientKey());

        ReportUploader uploader = new ReportUploader(request.getFailedUploadDirectory());
        Set<String> failedUploads = result.getSecond();
        int countOfDeprecatedUploads = uploader.uploadFailedReports(request.getUploadHostUrl(), request.getClientKey(), failedUploads);

        // For example, 3 successes from the first pass and 1 from the second give 4.
        int successfulUploadCount = countOfDeprecatedUploads + result.getFirst();

        StatusCode statusCode;
        String message;
        // An empty failed set gives OK, no successes with failures give FAILED, and a mix gives
        // WARNINGS_EXIST, e.g. "Successfully uploaded 4 reports, failed to upload 2 reports ...".
        if (failedUploads.isEmpty())
        {
            statusCode = StatusCode.OK;
            if (successfulUploadCount == 0)
            {
                message = "No reports to upload to Sonargraph-Enterprise.";
            }
            else
            {
                message = String.format("Successfully uploaded %d reports to Sonargraph-Enterprise.", successfulUploadCount);
            }
        }
        else if (successfulUploadCount == 0 && !failedUploads.isEmpty())
        {
            statusCode = StatusCode.FAILED;
            message = String.format("Failed to upload %d reports to Sonargraph-Enterprise (check log for details).", failedUploads.size());
        }
        else
        {
            statusCode = StatusCode.WARNINGS_EXIST;
            message = String.format("Successfully uploaded %d reports, failed to upload %d reports to Sonargraph-Enterprise (check log for details).",
                    successfulUploadCount, failedUploads.size());
        }
        return createAndLogResponse(statusCode, message);
    }

    /**
     * Evaluates only quality gates marked as checked, counts those with FAILED status and returns
     * FAILED if any failed. Without the ARCHITECTURE feature it returns WARNINGS_EXIST and checks
     * nothing.
     */
    @Override
    public ServiceResponse checkQualityGates()
    {
        if (!CommandRegistry.getInstance().getLicenseHandler().isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
        {
            final ServiceResponse response = createAndLogResponse(StatusCode.WARNINGS_EXIST, "Quality gate check is not licensed!");
            return response;
        }

        final IQualityGateProvider qualityGateProvider = m_systemProvider.getSoftwareSystem().getExtension(IQualityGateProvider.class);
        // Unchecked gates are ignored entirely, so a system whose gates are all unchecked returns
        // OK with "No active quality gate(s) found!".
        final List<QualityGate> checkedQualityGates = qualityGateProvider.getAvailableQualityGates().stream().filter(qg -> qg.isChecked())
                .collect(Collectors.toList());
        if (checkedQualityGates.isEmpty())
        {
            final ServiceResponse response = createAndLogResponse(StatusCode.OK, "No active quality gate(s) found!");
            return response;
        }

        SonargraphBuildReporter.reportProgress(m_progressInfo, "\nChecking active quality gate(s)...");
        final List<String> qualityGateReports = new ArrayList<>(checkedQualityGates.size());
        int numberOfFailed = 0;

        for (final QualityGate next : checkedQualityGates)
        {
            if (next.getStatus() == QualityGateResultStatus.FAILED)
            {
                numberOfFailed++;
            }
            // Every checked gate contributes a printout, whether it passed or failed.
            qualityGateReports.add(qualityGateProvider.getPrintoutFor(next));
        }

        final String summary;
        final ServiceResponse response;
        if (numberOfFailed == 0)
        {
            summary = String.format("Quality Gate Summary: %d passed.", checkedQualityGates.size());
            response = createAndLogResponse(StatusCode.OK, "Successful check of quality gates.");
        }
        else
        {
            // With 3 checked gates of which 1 failed, the summary reads "Quality Gate Summary: 1
            // of 3 failed." and the status is FAILED.
            summary = String.format("Quality Gate Summary: %d of %d failed.", numberOfFailed, checkedQualityGates.size());
            response = createAndLogResponse(StatusCode.FAILED, "Check of quality gates failed.");
        }
        // The summary goes into the response result while the status message stays generic.
        response.setResult(summary);

        final String printout = qualityGateReports.stream().collect(Collectors.joining("\n\n"));
        // The joined printouts, separated by blank lines, are sent as error text on failure and as
        // progress text otherwise.
        if (response.isFailure())
        {
            SonargraphBuildReporter.reportError(m_progressInfo, printout);
        }
        else
        {
            SonargraphBuildReporter.reportProgress(m_progressInfo, printout);
        }
        return response;
    }
}
