/*
 * Exposes build-time operations over one ISoftwareSystemProvider: opening a system directory,
 * refreshing, closing, writing reports and snapshots, creating dynamic systems, switching virtual
 * models, and checking fail sets and quality gates. Operations that take input check it first and
 * return INPUT_VALIDATION_ERROR without touching the system; several also check a licensed feature
 * and answer with OK or WARNINGS_EXIST when it is missing. The usual path builds a command whose
 * anonymous callback fills in the command's data and copies the command's OperationResult into a
 * local result, hands the command to com.landavex.sonargraph.build.ui.a.d().a(...), and turns the
 * local result into a status through createResponse or createResponseWithOutcome. The provider is
 * the shared state: open loads the system into it, and refresh, failIfExists and
 * getScriptRunnerStatus return FAILED when it holds none.
 */
package com.landavex.sonargraph.build.e.a;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Result;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ProgressInfo;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.ResendFailedUploadsRequest;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.ServiceResponseWithOutcome;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.core.command.system.F;
import com.landavex.sonargraph.core.command.system.aC;
import com.landavex.sonargraph.core.command.system.aE;
import com.landavex.sonargraph.core.command.system.aI;
import com.landavex.sonargraph.core.command.system.aq;
import com.landavex.sonargraph.core.command.system.at;
import com.landavex.sonargraph.core.command.system.i;
import com.landavex.sonargraph.core.command.system.r;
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
 * Implements the build API over one software system provider. Each operation validates its input,
 * runs a command through com.landavex.sonargraph.build.ui.a.d() and maps the collected result
 * to a ServiceResponse status.
 */
public final class SonargraphBuildImpl implements ISonargraphBuild
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphBuildImpl.class);
    /**
     * Takes the successful count first and the configured count second, in the order
     * getScriptRunnerStatus passes them; for example 2 and 3 give "2 of 3 configured automated
     * script executions have been terminated successfully."
     */
    private static final String SCRIPTS_TERMINATED_FORMAT = "%d of %d configured automated script executions have been terminated successfully.";

    /**
     * Shared across calls: open places the loaded software system here, and later operations read
     * it back through hasSoftwareSystem and getSoftwareSystem, so their results depend on an
     * earlier successful open.
     */
    private final ISoftwareSystemProvider systemProvider;
    /**
     * Passed along with status text to e.a and e.b, and to command runs in refresh, createReport
     * and setBaseline through e.a(progressInfo).
     */
    private final ProgressInfo progressInfo;

    /**
     * The null checks are asserts, so they only fire when assertions are enabled; otherwise a null
     * argument is stored and only causes a failure when an operation first dereferences it.
     */
    public SonargraphBuildImpl(final ISoftwareSystemProvider systemProvider, final ProgressInfo progressInfo)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'SonargraphBuildImpl' must not be null";
        assert progressInfo != null : "Parameter 'progressInfo' of method 'SonargraphBuildImpl' must not be null";

        this.systemProvider = systemProvider;
        this.progressInfo = progressInfo;
    }

    @Override
    public Version getVersion()
    {
        // Copies the installation's major, minor, increment and build numbers one to one into the
        // API's own Version type, so callers do not need the foundation Version class.
        final com.landavex.foundation.utilities.Version version = systemProvider.getInstallation().getVersion();
        return new ISonargraphBuild.Version(version.getMajor(), version.getMinor(), version.getIncrement(), version.getBuild());
    }

    @Override
    public ServiceResponse open(final File systemDirectory)
    {
        // The shorter open overloads fill the missing arguments with null and end in the
        // five-argument form below.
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
        // Supplies an empty map, which makes the five-argument open skip the installation-specific
        // parameter step entirely.
        return open(systemDirectory, systemInfo, workspaceProfile, qualityModelFile, Collections.<String, String> emptyMap());
    }

    /**
     * Used only to build the human-readable open message. getCanonicalPath may hit the file system
     * and throw IOException; in that case the TrueZIP TFile normalized absolute path is used, so
     * the method returns a path string instead of throwing.
     */
    private String toCanonicalPath(final File file)
    {
        assert file != null : "Parameter 'file' of method 'getAbsolutePath' must not be null";
        try
        {
            return file.getCanonicalPath();
        }
        catch (final IOException exception)
        {
            final TFile tfile = new TFile(file);
            return tfile.getNormalizedAbsolutePath();
        }
    }

    /**
     * Appends to the supplied builder rather than logging, so the text ends up inside the open
     * message and the OperationResult description. Each module adds one line for itself and one
     * line per root path, tagged by whether the path exists and is readable.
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
                // Existence is tested before readability so a missing path gets the "<does not
                // exist>" tag; for example a path that exists but has no read permission yields
                // "Standard root path <cannot be read> '...'".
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

            // Non-standard root paths go through the same three-way check, only with a different
            // label, so both kinds of root appear in the message.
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
     * Produces output only at debug level; the module list and root walk are skipped entirely
     * otherwise, so the cost of traversing the workspace is paid only when debug logging is on.
     */
    private void logOpenedSystem(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "'softwareSystem' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            final List<com.landavex.sonargraph.core.model.workspace.Module> modules = softwareSystem.getUniqueExistingChild(Workspace.class)
                    .getChildren(com.landavex.sonargraph.core.model.workspace.Module.class);

            LOGGER.debug("Successfully opened system '" + softwareSystem.getAbsolutePath() + "' with " + modules.size() + " module(s)");
            for (final com.landavex.sonargraph.core.model.workspace.Module nextModule : modules)
            {
                LOGGER.debug("Module '" + nextModule.getName() + "' [" + nextModule.getLanguage() + "]");

                for (final RootDirectoryPath nextRoot : nextModule.getChildren(RootDirectoryPath.class))
                {
                    // Existing roots are printed as 'path' while missing ones get the "<does not
                    // exist>" marker before the path, followed in both cases by the absolute path
                    // in brackets.
                    LOGGER.debug("Root directory (" + nextRoot.getClass().getName() + ") "
                            + (nextRoot.exists() ? "'" : "' <does not exist> ") + nextRoot.getIdentifyingPath() + "' [" + nextRoot.getAbsolutePath()
                            + "]");
                }
            }
        }
    }

    /**
     * Validation runs in a fixed order (missing directory, unusable directory, conflicting
     * systemInfo and profile, unusable quality model) and the first problem found is returned as
     * INPUT_VALIDATION_ERROR before any command is built.
     */
    @Override
    public ServiceResponse open(final File systemDirectory, final SystemInfo systemInfo, final String workspaceProfile, final File qualityModelFile,
            final Map<String, String> instSpecificParameterMap)
    {
        if (systemDirectory == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'systemDirectory' is missing");
        }
        // A path that exists but is a regular file, or a directory without read permission, is
        // rejected here with the same message as a missing one.
        if (!systemDirectory.exists() || !systemDirectory.isDirectory() || !systemDirectory.canRead())
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Parameter 'systemDirectory' is not valid. Directory '"
                    + systemDirectory.getAbsolutePath() + "' does not exist or is not accessible.");
        }

        // Only a non-empty profile conflicts with systemInfo; passing systemInfo together with an
        // empty profile string is accepted.
        if (systemInfo != null && workspaceProfile != null && !workspaceProfile.isEmpty())
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR,
                    "Only one of 'systemInfo' or 'workspaceProfile' may be specified (or both might be 'null').");
        }

        if (qualityModelFile != null)
        {
            // Names carrying the literal prefix checked here skip the existence and readability
            // test, so only the extension check below applies to them; any other name must point
            // to a readable file.
            if (!qualityModelFile.getName().startsWith("Sonargraph:")
                    && (!qualityModelFile.exists() || !qualityModelFile.canRead()))
            {
                return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR,
                        "Parameter 'qualityModelFile' is not valid. Path '" + qualityModelFile.getAbsolutePath() + "' does not exist or is not accessible.");
            }

            // The extension check applies to both prefixed names and real files; the error lists
            // every accepted extension joined by commas.
            final String extension = FileUtility.getExtension(qualityModelFile.getName());
            if (!CoreFileType.QUALITY_MODEL.hasExtension(extension))
            {
                return new ServiceResponse(
                        StatusCode.INPUT_VALIDATION_ERROR,
                        "Parameter 'qualityModelFile' has an invalid file extension '" + extension + "'. Must be one of '"
                                + StringUtility.concat(',', CoreFileType.QUALITY_MODEL.getExtensions()) + "'");
            }
        }

        assert systemDirectory != null : "Parameter 'systemDir' of method 'open' must not be null";
        assert systemDirectory.isDirectory() && systemDirectory.exists() : "System directory '" + systemDirectory.getAbsolutePath()
                + "' does not exist!";

        // Stays null unless systemInfo was given. A failed conversion returns through
        // createResponse before any command has run, so the provider's state is unchanged.
        final DynamicSystemInfo dynamicSystem;
        if (systemInfo != null)
        {
            final OperationResult convertResult = new OperationResult("Convert system info");
            dynamicSystem = f.a(r.c(systemProvider), systemInfo, convertResult);
            if (convertResult.isFailure())
            {
                return createResponse(convertResult, null);
            }
        }
        else
        {
            dynamicSystem = null;
        }

        // The map must not be null, since isEmpty is called on it directly; the four-argument
        // overload passes an empty map so this block is skipped there.
        if (!instSpecificParameterMap.isEmpty())
        {
            final OperationResult applyInstParametersResult = new OperationResult("Apply installation specific parameters");
            // The callback hands the whole map to the command data and returns true, then copies
            // the command's messages and outcome into applyInstParametersResult so the failure
            // check below can see them.
            final com.landavex.sonargraph.core.command.system.f applyInstParameters = new com.landavex.sonargraph.core.command.system.f(
                    systemProvider, new com.landavex.sonargraph.core.command.system.f.a()
                    {
                        @Override
                        public boolean a(final com.landavex.sonargraph.core.command.system.f.b data)
                        {
                            data.a(instSpecificParameterMap);
                            return true;
                        }

                        @Override
                        public void a(final OperationResult result)
                        {
                            applyInstParametersResult.addMessagesFromAndSetOutcome(result);
                        }
                    });
            com.landavex.sonargraph.build.ui.a.d().a(applyInstParameters, DefaultWorkerContext.INSTANCE);
            // A failure here stops the method before the system is opened, so the system is never
            // opened without the requested installation parameters.
            if (applyInstParametersResult.isFailure())
            {
                return createResponse(applyInstParametersResult, null);
            }
        }

        // The same text serves as the OperationResult description and as the message passed to
        // e.a, so the paths and dynamic system details appear in both places.
        final StringBuilder openMessage = new StringBuilder("Open software system from directory '").append(toCanonicalPath(systemDirectory) + "'");
        if (qualityModelFile != null)
        {
            openMessage.append("\nUsing quality model " + toCanonicalPath(qualityModelFile) + "'");
        }
        if (workspaceProfile != null)
        {
            openMessage.append("\nUsing workspace profile '" + workspaceProfile + "'");
        }
        if (dynamicSystem != null)
        {
            logDynamicSystemInfo(dynamicSystem, openMessage);
        }

        final OperationResult openResult = new OperationResult(openMessage.toString());
        // openResult is created before the command so the command is built with it; it is then
        // read after the run below.
        final aq open = f.a(systemProvider, systemDirectory, workspaceProfile, qualityModelFile, dynamicSystem, openResult);
        e.a(progressInfo, openMessage.toString());
        com.landavex.sonargraph.build.ui.a.d().a(open, DefaultWorkerContext.INSTANCE);
        // A failing open returns the raw result text as FAILED without going through
        // createResponse.
        if (openResult.isFailure())
        {
            return new ServiceResponse(StatusCode.FAILED, openResult.toString());
        }

        // Even a result that is not a failure can leave the provider without a system, so this
        // separate check guards logOpenedSystem and later operations.
        if (!systemProvider.hasSoftwareSystem())
        {
            return new ServiceResponse(StatusCode.FAILED, "Failed to open system. Please check the log for details.");
        }

        logOpenedSystem(systemProvider.getSoftwareSystem());

        // Success still goes through createResponse, so errors, warnings or collected exception
        // messages can lower the status; on a clean run the text is "Operation successfully
        // completed. Successfully opened software system."
        return createResponse(openResult, "Successfully opened software system.");
    }

    /**
     * Checks run in order: no system gives FAILED, missing licence gives OK, no script runner
     * gives OK, runner without result gives FAILED, result without status gives OK, and only then
     * are the counts reported.
     */
    @Override
    public ServiceResponse getScriptRunnerStatus()
    {
        if (!systemProvider.hasSoftwareSystem())
        {
            return new ServiceResponse(StatusCode.FAILED, "No system available. Use 'open()' first.");
        }

        final SoftwareSystem softwareSystem = systemProvider.getSoftwareSystem();
        final Analyzers analyzers = softwareSystem.getUniqueExistingChild(Files.class).getAnalyzers();

        // A missing licence is reported as OK rather than FAILED, so an unlicensed build does not
        // fail on this call.
        if (!com.landavex.sonargraph.core.command.common.e.b().a(SonargraphFeature.SCRIPTS_AUTOMATED))
        {
            return new ServiceResponse(StatusCode.OK, "Automated script execution is not licensed.");
        }

        // The filter accepts only Analyzer instances whose id is SCRIPT_RUNNER; every other
        // element is rejected.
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
            return new ServiceResponse(StatusCode.OK, "There are no automated script executions available.");
        }

        final AnalyzerResult result = scriptRunner.getResult();
        // A runner that exists but has no result means refresh has not run the scripts yet, which
        // is the only case after the licence check that yields FAILED.
        if (result == null)
        {
            return new ServiceResponse(StatusCode.FAILED, "Scripts have not been executed. Use 'refresh()' first.");
        }

        final LastScriptRunnerExecutionStatus status = result.getUniqueChild(LastScriptRunnerExecutionStatus.class);
        if (status == null)
        {
            return new ServiceResponse(StatusCode.OK, "No automated script executions configured.");
        }

        // For example a status with 3 configured and 2 successful executions yields OK with "2 of
        // 3 configured automated script executions have been terminated successfully."
        return new ServiceResponse(StatusCode.OK, String.format(SCRIPTS_TERMINATED_FORMAT, status.getNumberOfSuccessfulExecutions(),
                status.getNumberOfConfiguredScriptExecutions()));
    }

    @Override
    public ServiceResponse close()
    {
        // Both "no system" and "system already CLOSED" count as nothing to do and return OK, so
        // calling close twice is not an error.
        if (!systemProvider.hasSoftwareSystem() || systemProvider.getSoftwareSystem().getState() == SoftwareSystemState.CLOSED)
        {
            return new ServiceResponse(StatusCode.OK, "No software system to be closed");
        }

        // The callbacks answer the command's questions with fixed values and return an empty map
        // of modifications for the files about to be saved.
        final i close = new i(systemProvider, new i.b()
        {

            @Override
            public Map<IModifiableFile, IModificationOnSave> a(final SoftwareSystem system, final List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";

                return Collections.emptyMap();
            }

            @Override
            public boolean a_(final OperationResult result)
            {
                return true;
            }

            @Override
            public boolean a(final aE.b data)
            {
                return false;
            }

            @Override
            public boolean a()
            {
                return true;
            }
        });

        // close.g() is consulted before running; when it is not a success the command is never run
        // and its error message becomes the FAILED response.
        final Result enabled = close.g();
        if (enabled.isSuccess())
        {
            // Success is reported as soon as the run returns; no OperationResult is collected for
            // this command.
            com.landavex.sonargraph.build.ui.a.d().a(close, DefaultWorkerContext.INSTANCE);
            LOGGER.debug("Successfully closed system");
            return new ServiceResponse(StatusCode.OK, "Successfully closed system.");
        }

        return new ServiceResponse(StatusCode.FAILED, enabled.getErrorMessage());
    }

    @Override
    public ServiceResponse refresh()
    {
        assert systemProvider != null : "ISoftwareSystemProvider has not been initialized";
        if (!systemProvider.hasSoftwareSystem())
        {
            LOGGER.error("No software system available");
            return new ServiceResponse(StatusCode.FAILED, "Refresh failed: No open software system available!");
        }

        // Reached only after the check above, so the system is known to be present for the command
        // built next.
        assert systemProvider.hasSoftwareSystem() : "No software system available";

        final OperationResult refreshResult = new OperationResult("Refresh software system");
        // refreshResult is passed into g.a and read after the run; this run uses e.a(progressInfo)
        // as its worker context, where open uses DefaultWorkerContext.INSTANCE.
        final at refresh = g.a(systemProvider, progressInfo, refreshResult);
        e.a(progressInfo, "Parsing software system.");
        com.landavex.sonargraph.build.ui.a.d().a(refresh, e.a(progressInfo));

        // The branch only chooses the log message; the returned status still comes from
        // createResponse below.
        if (refreshResult.isSuccess())
        {
            LOGGER.debug("Successfully finished refreshing software system! System state: {}", systemProvider.getSoftwareSystem().getState()
                    .getPresentationName());
        }
        else
        {
            LOGGER.error("Refresh of software system failed");
        }

        return createResponse(refreshResult, null);
    }

    /**
     * Maps a command result to a status with fixed precedence: failure, then exception messages
     * from a.d().a(), then errors, then warnings, then OK. For example a successful result with
     * one warning and no exception messages yields WARNINGS_EXIST with the result text.
     */
    private ServiceResponse createResponse(final OperationResult result, final String additionalSuccessInfo)
    {
        assert result != null : "Parameter 'result' of method 'createResponseObject' must not be null";

        final Optional<String> exceptionMessages = com.landavex.sonargraph.build.ui.a.d().a();
        if (result.isFailure())
        {
            return new ServiceResponse(StatusCode.FAILED, result.toString());
        }

        // An otherwise successful result still becomes FAILED when exception messages are present;
        // they are listed after the result description and a line separator.
        if (exceptionMessages.isPresent())
        {
            return new ServiceResponse(StatusCode.FAILED, result.getDescription() + " failed. Received the following exceptions:"
                    + StringUtility.LINE_SEPARATOR + exceptionMessages.get());
        }

        if (result.containsError())
        {
            return new ServiceResponse(StatusCode.ERRORS_EXIST, result.toString());
        }

        if (result.containsWarning())
        {
            return new ServiceResponse(StatusCode.WARNINGS_EXIST, result.toString());
        }

        final StringBuilder statusMessage = new StringBuilder("Operation successfully completed.");
        // Extra text is appended after a single space only when it is non-empty, so null and ""
        // both leave the plain success message.
        if (additionalSuccessInfo != null && !additionalSuccessInfo.isEmpty())
        {
            statusMessage.append(" ").append(additionalSuccessInfo);
        }

        return new ServiceResponse(StatusCode.OK, statusMessage.toString());
    }

    /**
     * Same precedence as createResponse, for commands that produce a file. The outcome is attached
     * only on the warning and success branches, so a failed response or one with errors never
     * carries a file.
     */
    private ServiceResponseWithOutcome<File> createResponseWithOutcome(final OperationResultWithOutcome<TFile> result,
            final String additionalSuccessInfo)
    {
        assert result != null : "Parameter 'result' of method 'createResponseObject' must not be null";

        final Optional<String> exceptionMessages = com.landavex.sonargraph.build.ui.a.d().a();
        final ServiceResponseWithOutcome<File> serviceResponse;

        if (result.isFailure())
        {
            serviceResponse = new ServiceResponseWithOutcome<>(StatusCode.FAILED, result.toString());
        }
        else if (exceptionMessages.isPresent())
        {
            serviceResponse = new ServiceResponseWithOutcome<>(StatusCode.FAILED, result.getDescription() + " failed. Received the following exceptions:"
                    + StringUtility.LINE_SEPARATOR + exceptionMessages.get());
        }
        else if (result.containsError())
        {
            serviceResponse = new ServiceResponseWithOutcome<>(StatusCode.ERRORS_EXIST, result.toString());
        }
        else if (result.containsWarning())
        {
            serviceResponse = new ServiceResponseWithOutcome<>(StatusCode.WARNINGS_EXIST, result.toString());
            serviceResponse.setOutcome(result.getOutcome());
        }
        else
        {
            final StringBuilder statusMessage = new StringBuilder("Operation successfully completed.");
            if (additionalSuccessInfo != null)
            {
                statusMessage.append(" ").append(additionalSuccessInfo);
            }

            serviceResponse = new ServiceResponseWithOutcome<>(StatusCode.OK, statusMessage.toString());
            serviceResponse.setOutcome(result.getOutcome());
        }

        return serviceResponse;
    }

    /**
     * Validation order is report directory, report type, then formats; the first missing one
     * returns INPUT_VALIDATION_ERROR before any baseline or report work starts.
     */
    @Override
    public ServiceResponse createReport(final ReportRequest reportRequest)
    {
        assert reportRequest != null : "Parameter 'reportRequest' of method 'createReport' must not be null";

        final File reportDirectory = reportRequest.getActualReportDirectory();
        if (reportDirectory == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'reportDirectory' is missing!");
        }
        if (reportRequest.getActualReportType() == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'type' is missing!");
        }
        final Set<ReportRequest.ReportFormat> formats = reportRequest.getActualReportFormats();
        if (formats == null || formats.isEmpty())
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'formats' is missing or empty!");
        }

        TFile baselineXmlReportFile = null;

        final String baselineXmlReportFileAsString = reportRequest.getBaselineReportPath();
        // The licence result is computed once and reused: it decides whether the baseline is
        // applied here and is also passed to the interaction below.
        final boolean systemDiffLicensed = com.landavex.sonargraph.core.command.common.e.b().d().a(SonargraphFeature.ARCHITECTURE);

        // A blank baseline path is treated as no baseline at all; baselineXmlReportFile then stays
        // null.
        if (baselineXmlReportFileAsString != null && !baselineXmlReportFileAsString.isEmpty())
        {
            // The TFile is created even when comparison is not licensed, so the interaction still
            // receives the path along with the false licence flag.
            baselineXmlReportFile = new TFile(baselineXmlReportFileAsString);

            if (systemDiffLicensed)
            {
                e.a(progressInfo, "Comparing against baseline " + baselineXmlReportFileAsString);

                // A failed baseline aborts the request with FAILED before any report is written.
                final OperationResult baselineResult = setBaseline(baselineXmlReportFile);
                if (baselineResult.isFailure())
                {
                    return new ServiceResponse(StatusCode.FAILED, "Failed to apply baseline report.");
                }
            }
            else
            {
                e.a(progressInfo, "Comparing against baseline report is not licensed!");
            }
        }

        // These asserts restate what the early returns above have already ensured.
        assert reportDirectory != null : "Parameter 'reportDirectory' of method 'createReport' must not be null";
        assert formats != null && formats.size() > 0 : "Parameter 'formats' of method 'createReport' must not be empty";

        final OperationResult reportResult = new OperationResult("Create report");
        // Formats are mapped by constant name; see convertFormats for what happens when a name has
        // no counterpart.
        final Set<IReport.Format> convertedFormats = convertFormats(formats);

        // reportResult is shared with the interaction, and the same object is later extended with
        // upload messages and passed to createResponse.
        final a interaction = new a(convertedFormats, reportRequest, baselineXmlReportFile, systemDiffLicensed, reportResult);

        e.a(progressInfo, "Writing report to directory: " + reportDirectory.getAbsolutePath());
        final F createReportCommand = new F(systemProvider, interaction);
        com.landavex.sonargraph.build.ui.a.d().a(createReportCommand, e.a(progressInfo));

        // The value read back from the interaction after the run decides whether the base name is
        // stored on the request and whether an upload is attempted; when it is null neither
        // happens.
        final CreateReportResult createReportResult = interaction.a();
        if (createReportResult != null)
        {
            reportRequest.setReportBaseName(createReportResult.getReportName());

            // Uploading is attempted only when the host URL contains something other than
            // whitespace, and it always sends the XML target file of the report.
            if (reportRequest.getUploadHostUrl() != null && !reportRequest.getUploadHostUrl().trim().isEmpty())
            {
                final TFile reportFile = createReportResult.getTargetFile(IReport.Format.XML);
                final OperationResultWithOutcome<String> uploadResult = uploadReport(reportRequest, reportFile, reportResult);
                // A clean upload only passes its outcome text to e.a; an upload with warnings or a
                // failed upload has its messages merged into reportResult through
                // addMessagesFromMaintainingCurrentOutcome before createResponse picks the status.
                if (uploadResult.isSuccess())
                {
                    if (uploadResult.containsWarning())
                    {
                        reportResult.addMessagesFromMaintainingCurrentOutcome(uploadResult);
                    }
                    else
                    {
                        e.a(progressInfo, uploadResult.getOutcome());
                    }
                }
                else
                {
                    reportResult.addMessagesFromMaintainingCurrentOutcome(uploadResult);
                }
            }
        }

        return createResponse(reportResult, null);
    }

    /**
     * Runs the diff command synchronously and returns the local result into which the callback
     * copied the command's messages and outcome; the data callback sets the file, a true flag and
     * BaselineType.LOCAL, then returns true.
     */
    private OperationResult setBaseline(final TFile baselineXmlReportFile)
    {
        assert baselineXmlReportFile != null : "Parameter 'baselineXmlReportFile' of method 'setBaseline' must not be null";

        final OperationResult createBaselineResult = new OperationResult("Set baseline report");
        final com.landavex.sonargraph.core.command.system.diff.e command = new com.landavex.sonargraph.core.command.system.diff.e(
                systemProvider, new com.landavex.sonargraph.core.command.system.diff.e.a()
                {

                    @Override
                    public void a(final OperationResult result)
                    {
                        createBaselineResult.addMessagesFromAndSetOutcome(result);
                    }

                    @Override
                    public boolean a(final com.landavex.sonargraph.core.command.system.diff.e.b data)
                    {
                        data.a(baselineXmlReportFile);
                        data.a(true);
                        data.a(BaselineType.LOCAL);
                        return true;
                    }
                });

        com.landavex.sonargraph.build.ui.a.d().a(command, e.a(progressInfo));

        return createBaselineResult;
    }

    /**
     * Builds a progress message that names only the parts actually present, then delegates the
     * upload to an h built for the request's failed-upload directory.
     */
    private OperationResultWithOutcome<String> uploadReport(final ReportRequest reportRequest, final TFile reportFile, final OperationResult reportResult)
    {
        assert reportRequest != null : "Parameter 'reportRequest' of method 'uploadReport' must not be null";
        assert reportFile != null : "Parameter 'reportFile' of method 'uploadReport' must not be null";
        assert reportResult != null : "Parameter 'reportResult' of method 'uploadReport' must not be null";

        final String snapshotPath = reportRequest.getSnapshotPath();
        // A null snapshot path means only the report is sent, and the message then omits " and
        // snapshot".
        final TFile snapshotFile = snapshotPath != null ? new TFile(snapshotPath) : null;

        final StringBuilder logMessage = new StringBuilder("Uploading report");
        if (snapshotFile != null)
        {
            logMessage.append(" and snapshot");
        }
        logMessage.append(" to ").append(reportRequest.getUploadHostUrl());
        // Each of branch, commitId, version and timestamp is included only when non-blank; for
        // example branch "main" with every other field blank gives "Uploading report to <host>,
        // branch=main...".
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
        e.a(progressInfo, logMessage.toString());
        final h uploader = new h(reportRequest.getFailedUploadDirectory());
        return uploader.a(reportRequest.getUploadHostUrl(), reportFile, snapshotFile, reportRequest.isUseSonargraphId(),
                reportRequest.getBranch(), reportRequest.getVersion(), reportRequest.getCommitId(), reportRequest.getClientKey());
    }

    /**
     * A missing directory gives INPUT_VALIDATION_ERROR, a missing licence gives WARNINGS_EXIST,
     * and otherwise the snapshot command runs and its copied result decides the status.
     */
    @Override
    public ServiceResponse createSnapshot(final File snapshotDirectory, final String snapshotFileName)
    {
        if (snapshotDirectory == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'snapshotDirectory' is missing!");
        }

        if (!com.landavex.sonargraph.core.command.common.e.b().a(SonargraphFeature.SNAPSHOTS))
        {
            return new ServiceResponse(StatusCode.WARNINGS_EXIST, "Creating snapshots is not licensed");
        }

        final OperationResult snapshotResult = new OperationResult("Create snapshot");
        // The path is fixed before the command is built so the same string is written by the
        // command, shown in the progress text and returned as the result.
        final String filePath = determineSnapshotPath(snapshotDirectory, snapshotFileName);

        // The callbacks return an empty modification map and fixed answers, copy the command's
        // result into snapshotResult through b, and supply the target path plus a true flag as the
        // command data.
        final aC snapshotCommand = new aC(systemProvider, new aC.a()
        {
            @Override
            public Map<IModifiableFile, IModificationOnSave> a(final SoftwareSystem system, final List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";

                return Collections.emptyMap();
            }

            @Override
            public boolean a_(final OperationResult result)
            {
                return false;
            }

            @Override
            public boolean a(final aE.b data)
            {
                return false;
            }

            @Override
            public void b(final OperationResult result)
            {
                snapshotResult.addMessagesFromAndSetOutcome(result);
            }

            @Override
            public boolean a(final String fileName)
            {
                return true;
            }

            @Override
            public boolean a(final com.landavex.sonargraph.core.command.system.aC.b data)
            {
                data.a(filePath);
                data.a(true);
                return true;
            }
        });

        e.a(progressInfo, "Writing snapshot to: " + filePath);
        com.landavex.sonargraph.build.ui.a.d().a(snapshotCommand, DefaultWorkerContext.INSTANCE);

        final ServiceResponse response = createResponse(snapshotResult, "Snapshot has been written to: " + filePath);
        // The path is attached as the response result only when response.isFailure() is false; a
        // failing response carries only the message.
        if (!response.isFailure())
        {
            response.setResult(filePath);
        }
        return response;
    }

    /**
     * A null or blank name is replaced by the system's default snapshot name from its
     * ISnapshotProvider extension, so that case needs an opened system. The default snapshot
     * extension is always appended, so "nightly" becomes "nightly" plus that extension inside
     * snapshotDirectory, returned as a normalized absolute path.
     */
    private String determineSnapshotPath(final File snapshotDirectory, final String snapshotFileName)
    {
        final String fileName;

        if (snapshotFileName == null || snapshotFileName.trim().length() == 0)
        {
            fileName = ((ISnapshotProvider) systemProvider.getSoftwareSystem().getExtension(ISnapshotProvider.class)).getDefaultSnapshotName()
                    + CoreFileType.SNAPSHOT.getDefaultExtension();
        }
        else
        {
            fileName = snapshotFileName + CoreFileType.SNAPSHOT.getDefaultExtension();
        }

        return new TFile(snapshotDirectory, fileName).getNormalizedAbsolutePath();
    }

    /**
     * Each request format maps to the IReport.Format constant of the same name; Enum.valueOf
     * throws IllegalArgumentException for a name with no match, and the HashSet collapses any
     * duplicates.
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
     * Checks run in order: no system (FAILED), empty workspace when requested (FAILED), empty fail
     * set (OK), no matching issues (OK), then FAILED or WARNINGS_EXIST depending on
     * isFailOnIssues.
     */
    @Override
    public ServiceResponse failIfExists(final FailSet failSet)
    {
        assert failSet != null : "Parameter 'failSet' of method 'failIfExists' must not be null";

        if (!systemProvider.hasSoftwareSystem())
        {
            final String statusMessage = "No loaded software system available.";
            LOGGER.warn(statusMessage);
            return new ServiceResponse(StatusCode.FAILED, statusMessage);
        }

        final SoftwareSystem softwareSystem = systemProvider.getSoftwareSystem();

        if (failSet.isFailOnEmptyWorkspace())
        {
            // The metric accessor is reached through the system's own provider extension and its
            // installation rather than through the systemProvider field.
            final IMetricAccessor metricsExtension = (IMetricAccessor) (softwareSystem.getExtension(ISoftwareSystemProvider.class)).getInstallation()
                    .getExtension(IMetricAccessor.class);
            final Number sourceElementCount = metricsExtension.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM,
                    CoreMetricId.CORE_SOURCE_ELEMENT_COUNT, true);
            // A missing metric value is treated the same as a count of zero, so either fails the
            // build when the empty-workspace option is on.
            if (sourceElementCount == null || sourceElementCount.intValue() == 0)
            {
                final String statusMessage = "Build failed because of empty workspace. Root directories in use are:";
                LOGGER.warn(statusMessage);
                // The root directories are written only to the log at warn level; the returned
                // message names none of them.
                for (final RootDirectoryPath root : softwareSystem.getUniqueExistingChild(Workspace.class).getChildrenRecursively(
                        RootDirectoryPath.class, new Class[] { RootDirectoryPath.class }))
                {
                    LOGGER.warn(root.getDirectoryFile().getNormalizedAbsolutePath());
                }
                return new ServiceResponse(StatusCode.FAILED, "Build failed because of empty workspace. Root directories in use are:");
            }
        }

        // The empty-workspace check above still runs for an empty fail set, so a build can fail on
        // an empty workspace even when no issue filters are given.
        if (failSet.isEmpty())
        {
            final String statusMessage = "Not validating any detected issues, since provided failSet is empty.";
            LOGGER.info(statusMessage);
            return new ServiceResponse(StatusCode.OK, statusMessage);
        }
        final b issueFinder = new b(softwareSystem);
        final StringBuilder filterLog = new StringBuilder();
        // filterLog is handed to issueFinder.a and then included at the start of every message
        // below, whether or not issues were found.
        final List<Issue> issuesFound = issueFinder.a(failSet, filterLog);

        if (issuesFound.isEmpty())
        {
            final String message = "Summary: No issues match the specified failset. Details:\n" + filterLog.toString();
            e.a(progressInfo, message);
            return new ServiceResponse(StatusCode.OK, message);
        }

        // Per-issue debug info is assembled only when debug logging is on, one issue per line.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Debug info for issues found: {}", StringUtility.concat(issuesFound.stream()
                    .map(issue -> "issue: " + issue.getDebugInfo()).collect(Collectors.toList()), StringUtility.LINE_SEPARATOR));
        }

        if (failSet.isFailOnIssues())
        {
            // For example 3 matching issues on virtual model 'M' produce the filter log followed
            // by "Summary: Build failed as 3 issue(s) match the specified failset on virtual model
            // 'M'."
            final String statusMessage = String.format("%sSummary: Build failed as %d issue(s) match the specified failset on virtual model '%s'.",
                    filterLog.toString(), issuesFound.size(), softwareSystem.getCurrentModel().getShortName());
            return new ServiceResponse(StatusCode.FAILED, statusMessage);
        }

        // Without fail-on-issues the same matches yield WARNINGS_EXIST, and this text is also
        // logged at warn level.
        final String statusMessage = String.format("%sSummary: Warning because %d issue(s) match the specified failset on virtual model '%s'.",
                filterLog.toString(), issuesFound.size(), softwareSystem.getCurrentModel().getShortName());
        LOGGER.warn(statusMessage);
        return new ServiceResponse(StatusCode.WARNINGS_EXIST, statusMessage);
    }

    @Override
    public ServiceResponse setVirtualModel(final String virtualModel)
    {
        if (virtualModel == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Parameter 'virtualModel' of method 'setVirtualModel' must not be null");
        }

        // The current-model comparison runs before the licence check, so asking for the model
        // already in use answers OK even without the licence.
        if (systemProvider.getSoftwareSystem().getCurrentModel().getShortName().equals(virtualModel))
        {
            return new ServiceResponse(StatusCode.OK, String.format("Virtual model '%s' is already the current model.", virtualModel));
        }

        if (!com.landavex.sonargraph.core.command.common.e.b().a(SonargraphFeature.VIRTUAL_MODELS))
        {
            return new ServiceResponse(StatusCode.WARNINGS_EXIST, "Changing the virtual model is not licensed!");
        }

        final List<VirtualModel> models = systemProvider.getSoftwareSystem().getAvailableVirtualModels();
        // The model is looked up by exact short name; when several share it, findAny may return
        // any one of them.
        final Optional<VirtualModel> toSelect = models.stream().filter(m -> m.getShortName().equals(virtualModel)).findAny();
        if (!toSelect.isPresent())
        {
            return new ServiceResponse(StatusCode.FAILED, "Specified 'virtualModel' is not available in system: " + virtualModel);
        }

        final OperationResult setModelResult = new OperationResult(String.format("Set virtual model '%s'", virtualModel));
        // The data callback passes the selected model and returns true; the result callback copies
        // the outcome into setModelResult, which decides the returned status.
        final aI setCommand = new aI(systemProvider, new aI.a()
        {

            @Override
            public boolean a(final aI.b data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.a(toSelect.get());
                return true;
            }

            @Override
            public void a(final OperationResult result)
            {
                setModelResult.addMessagesFromAndSetOutcome(result);
            }
        });

        com.landavex.sonargraph.build.ui.a.d().a(setCommand, DefaultWorkerContext.INSTANCE);

        // This progress text is sent regardless of the outcome; the returned status still comes
        // from setModelResult through createResponse.
        e.a(progressInfo, "Virtual model successfully set to: " + virtualModel);
        return createResponse(setModelResult, null);
    }

    @Override
    public ServiceResponse getInitializationStatus()
    {
        // Returns OK when common.e.a() returns true and FAILED otherwise; no system or command is
        // involved.
        if (com.landavex.sonargraph.core.command.common.e.a())
        {
            return new ServiceResponse(StatusCode.OK, "SonargraphBuild has been initialized.");
        }
        return new ServiceResponse(StatusCode.FAILED, "SonargraphBuild has not been initialized.");
    }

    /**
     * Validates the system info, converts it, resolves an optional quality model, then runs the
     * creation command; the conversion, the quality model step and the command all write into
     * createSystemResult, and each failure returns early.
     */
    @Override
    public ServiceResponseWithOutcome<File> createDynamicSystem(final SystemInfo system, final File qualityModelFile)
    {
        if (system == null)
        {
            return new ServiceResponseWithOutcome<>(StatusCode.INPUT_VALIDATION_ERROR, "Missing 'system' info");
        }
        // A target path made only of whitespace is rejected the same way as a missing one.
        if (system.getAbsolutePath() == null || system.getAbsolutePath().trim().isEmpty())
        {
            return new ServiceResponseWithOutcome<>(StatusCode.INPUT_VALIDATION_ERROR, "Missing 'targetDirectory' in system info");
        }

        final OperationResultWithOutcome<TFile> createSystemResult = new OperationResultWithOutcome<>(String.format("Create dynamic system '%s' in '%s'",
                system.getName(), system.getAbsolutePath()));
        final DynamicSystemInfo dynamicSystem = f.a(r.c(systemProvider), system, createSystemResult);
        if (createSystemResult.isFailure())
        {
            return createResponseWithOutcome(createSystemResult, null);
        }

        // The quality model is resolved only when given; a null file skips the step and the
        // command receives no quality model.
        final TFile determinedQualityModelFile = qualityModelFile == null ? null : f.a(systemProvider, new TFile(qualityModelFile), createSystemResult);
        if (createSystemResult.isFailure())
        {
            return createResponseWithOutcome(createSystemResult, null);
        }

        assert dynamicSystem != null : "dynamicSystem must not be null if result is success";

        // The callback supplies the converted system and the target directory, and the quality
        // model only when one was resolved, then returns true.
        final r create = new r(systemProvider, new r.a()
        {

            @Override
            public boolean a(final com.landavex.sonargraph.core.command.system.r.b data)
            {
                data.a(dynamicSystem);
                data.a(new TFile(system.getAbsolutePath()));
                if (determinedQualityModelFile != null)
                {
                    data.b(determinedQualityModelFile);
                }

                return true;
            }

            @Override
            public void a(final OperationResultWithOutcome<TFile> result)
            {
                // The outcome is copied explicitly after the messages, so createSystemResult
                // carries the created file that createResponseWithOutcome attaches on success or
                // warnings.
                createSystemResult.addMessagesFromAndSetOutcome(result);
                createSystemResult.setOutcome(result.getOutcome());
            }
        });

        com.landavex.sonargraph.build.ui.a.d().a(create, DefaultWorkerContext.INSTANCE);

        // A failure here would also map to FAILED in createResponseWithOutcome; returning early
        // just omits the success text.
        if (createSystemResult.isFailure())
        {
            return createResponseWithOutcome(createSystemResult, null);
        }

        final ServiceResponseWithOutcome<File> responseWithOutcome = createResponseWithOutcome(createSystemResult, "Created Sonargraph system in '"
                + system.getAbsolutePath() + "'");

        return responseWithOutcome;
    }

    /**
     * Two passes: the h uploader returns a success count and the set of uploads still failing,
     * then the c uploader receives that set and returns its own success count; the two counts are
     * added.
     */
    @Override
    public ServiceResponse resendFaildUploads(final ResendFailedUploadsRequest request)
    {
        final h enterpriseUploader = new h(request.getFailedUploadDirectory());
        final StrictPair<Integer, Set<String>> result = enterpriseUploader.a(request.getUploadHostUrl(), request.getClientKey());
        final c uploader = new c(request.getFailedUploadDirectory());
        final Set<String> failedUploads = result.getSecond();
        final int countOfDeprecatedUploads = uploader.a(request.getUploadHostUrl(), request.getClientKey(), failedUploads);
        final int successfulUploadCount = countOfDeprecatedUploads + result.getFirst();

        final StatusCode statusCode;
        final String message;
        // No remaining failures gives OK, with a different message when nothing was uploaded;
        // failures with zero successes give FAILED; failures mixed with successes give
        // WARNINGS_EXIST. For example 2 plus 1 successes and 1 failure give WARNINGS_EXIST with
        // "Successfully uploaded 3 reports, failed to upload 1 reports ...".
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

        return new ServiceResponse(statusCode, message);
    }

    @Override
    public ServiceResponse checkQualityGates()
    {
        // Uses the same licence check as the baseline comparison in createReport; without it the
        // call answers WARNINGS_EXIST without looking at any gate.
        if (!com.landavex.sonargraph.core.command.common.e.b().d().a(SonargraphFeature.ARCHITECTURE))
        {
            final ServiceResponse response = new ServiceResponse(StatusCode.WARNINGS_EXIST, "Quality gate check is not licensed!");
            return response;
        }

        final IQualityGateProvider qualityGateProvider = (IQualityGateProvider) systemProvider.getSoftwareSystem().getExtension(
                IQualityGateProvider.class);
        // Only gates marked as checked take part; an empty list answers OK without sending any
        // printout.
        final List<QualityGate> checkedQualityGates = qualityGateProvider.getAvailableQualityGates().stream().filter(qg -> qg.isChecked())
                .collect(Collectors.toList());

        if (checkedQualityGates.isEmpty())
        {
            final ServiceResponse response = new ServiceResponse(StatusCode.OK, "No active quality gate(s) found!");
            return response;
        }

        e.a(progressInfo, "\nChecking active quality gate(s)...");
        final List<String> qualityGateReports = new ArrayList<>(checkedQualityGates.size());
        int numberOfFailed = 0;
        // Every checked gate contributes its printout, but only those with status FAILED are
        // counted, so the summary can compare failed gates against all checked ones.
        for (final QualityGate next : checkedQualityGates)
        {
            if (next.getStatus() == QualityGateResultStatus.FAILED)
            {
                numberOfFailed++;
            }
            qualityGateReports.add(qualityGateProvider.getPrintoutFor(next));
        }

        final String summary;
        final ServiceResponse response;

        // For example 3 checked gates with 1 failed give FAILED and the summary "Quality Gate
        // Summary: 1 of 3 failed."; with none failed the summary reads "Quality Gate Summary: 3
        // passed."
        if (numberOfFailed == 0)
        {
            summary = String.format("Quality Gate Summary: %d passed.", checkedQualityGates.size());
            response = new ServiceResponse(StatusCode.OK, "Successful check of quality gates.");
        }
        else
        {
            summary = String.format("Quality Gate Summary: %d of %d failed.", numberOfFailed, checkedQualityGates.size());
            response = new ServiceResponse(StatusCode.FAILED, "Check of quality gates failed.");
        }

        // The summary is stored as the response result, separate from the status message.
        response.setResult(summary);

        // Printouts are separated by a blank line; on failure they go to e.b and otherwise to e.a,
        // both with progressInfo.
        final String printout = qualityGateReports.stream().collect(Collectors.joining("\n\n"));
        if (response.isFailure())
        {
            e.b(progressInfo, printout);
        }
        else
        {
            e.a(progressInfo, printout);
        }

        return response;
    }
}
