/*
 * Exposes build-side operations on a software system: opening an existing or dynamically described
 * system, refreshing it, switching virtual models, writing reports and snapshots, checking issues
 * against a fail set, and closing it. Most operations build a command with an anonymous
 * interaction object that supplies the command's input and copies its messages into a local
 * OperationResult. The command is run through the shared BuildController, and that result is read
 * as soon as runCommand returns. The system provider is the state all operations share, so open
 * must succeed before refresh, reports, snapshots, fail-set checks or model switches have a system
 * to act on. Outcomes become ServiceResponse objects through createResponse, which ranks failures,
 * then controller exceptions, then warnings, then success.
 */
package com.landavex.sonargraph.build.impl;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Result;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.RootPathInfo;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.ServiceResponseWithOutcome;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.build.controller.BuildController;
import com.landavex.sonargraph.build.controller.FailSetController;
import com.landavex.sonargraph.core.command.common.LicenseChecker;
import com.landavex.sonargraph.core.command.system.ApplyInstallationParametersCommand;
import com.landavex.sonargraph.core.command.system.CloseSystemCommand;
import com.landavex.sonargraph.core.command.system.CommandData;
import com.landavex.sonargraph.core.command.system.CreateDynamicSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateReportCommand;
import com.landavex.sonargraph.core.command.system.CreateSnapshotCommand;
import com.landavex.sonargraph.core.command.system.OpenSystemCommand;
import com.landavex.sonargraph.core.command.system.QualityModelDescriptors;
import com.landavex.sonargraph.core.command.system.RefreshSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.SetVirtualModelCommand;
import com.landavex.sonargraph.core.command.system.SystemCommandInteraction;
import com.landavex.sonargraph.core.controller.system.MetricsExtension;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.LastScriptRunnerExecutionStatus;
import com.landavex.sonargraph.core.model.common.INavigationState;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.QualityModelFileDescriptor;
import com.landavex.sonargraph.core.model.path.ResolvedQualityModelDescriptorFile;
import com.landavex.sonargraph.core.model.report.Report;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final public class SonargraphBuildImpl implements ISonargraphBuild
{

    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphBuildImpl.class);

    /**
     * The two placeholders take the count of successful script executions, then the count of
     * configured ones; 3 and 5 give "3 of 5 configured automated script executions have been
     * terminated successfully."
     */
    private static final String SCRIPT_EXECUTIONS_SUMMARY_FORMAT = "%d of %d configured automated script executions have been terminated successfully.";

    /**
     * Holds the installation and the currently open software system; every operation reads from
     * it, and the open and close commands change what it holds.
     */
    private final ISoftwareSystemProvider systemProvider;

    public SonargraphBuildImpl(ISoftwareSystemProvider systemProvider)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'SonargraphBuildImpl' must not be null";
        this.systemProvider = systemProvider;
    }

    @Override
    public Version getVersion()
    {
        // The installation's version type is written out in full because the unqualified Version
        // resolves to the API's own type; major, minor, increment and build are copied field by
        // field.
        final com.landavex.foundation.utilities.Version v = systemProvider.getInstallation().getVersion();
        return new Version(v.getMajor(), v.getMinor(), v.getIncrement(), v.getBuild());
    }

    @Override
    public ServiceResponse open(File systemDirectory)
    {
        // Each shorter overload fills the missing arguments with null, and all of them reach the
        // five-argument form with an empty parameter map.
        return open(systemDirectory, null, null, null);
    }

    @Override
    public ServiceResponse open(File systemDirectory, String workspaceProfile)
    {
        return open(systemDirectory, null, workspaceProfile, null);
    }

    @Override
    public ServiceResponse open(File systemDirectory, String workspaceProfile, File qualityModelFile)
    {
        return open(systemDirectory, null, workspaceProfile, qualityModelFile);
    }

    @Override
    public ServiceResponse open(File systemDirectory, SystemInfo systemInfo, String workspaceProfile, File qualityModelFile)
    {
        return open(systemDirectory, systemInfo, workspaceProfile, qualityModelFile, Collections.emptyMap());
    }

    @Override
    public ServiceResponse open(File systemDirectory, SystemInfo systemInfo, String workspaceProfile, File qualityModelFile,
            Map<String, String> instSpecificParameterMap)
    {

        // Input is checked before any command runs, so a validation error leaves the provider's
        // system untouched.
        if (systemDirectory == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'systemDirectory' is missing");
        }
        if (!(systemDirectory.exists() && systemDirectory.isDirectory() && systemDirectory.canRead()))
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Parameter 'systemDirectory' is not valid. Directory '"
                    + systemDirectory.getAbsolutePath() + "' does not exist or is not accessible.");
        }
        // A system description and a named workspace profile cannot be combined; an empty profile
        // string counts as absent, so systemInfo with "" is accepted.
        if (systemInfo != null && workspaceProfile != null && !workspaceProfile.isEmpty())
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR,
                    "Only one of 'systemInfo' or 'workspaceProfile' may be specified (or both might be 'null').");
        }
        if (qualityModelFile != null)
        {
            // A name with the built-in prefix is exempt from the existence check because
            // determineQualityModelFile later resolves it against the installation's bundled
            // models; its extension is still checked below.
            if (!qualityModelFile.getName().startsWith("Sonargraph:")
                    && (!qualityModelFile.exists() || !qualityModelFile.canRead()))
            {
                return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Parameter 'qualityModelFile' is not valid. Path '"
                        + qualityModelFile.getAbsolutePath() + "' " + "does not exist or is not accessible.");
            }
            // The extension comes from the file name only, so a prefixed name also has to carry
            // one of the quality model extensions to pass.
            final String extension = FileUtility.getExtension(qualityModelFile.getName());
            if (!CoreFileType.QUALITY_MODEL.hasExtension(extension))
            {
                return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Parameter 'qualityModelFile' has an invalid file extension '"
                        + extension + "'. Must be one of '" + StringUtility.concat(',', CoreFileType.QUALITY_MODEL.getExtensions()) + "'");
            }
        }
        assert systemDirectory != null : "Parameter 'systemDir' of method 'open' must not be null";
        assert systemDirectory.isDirectory() && systemDirectory.exists() : "System directory '"
                + systemDirectory.getAbsolutePath() + "' does not exist!";
        // Stays null when no systemInfo is given, and openSystem then leaves the dynamic system
        // unset in the command data.
        DynamicSystemInfo s = null;
        if (systemInfo != null)
        {
            final OperationResult convertResult = new OperationResult("Convert system info");
            // Conversion errors, such as a module language with no info provider, go into
            // convertResult and end the call with a FAILED response before anything is opened.
            s = convertSystemInfo(CreateDynamicSystemCommand.getAdditionalDynamicInfoProviders(systemProvider), systemInfo, convertResult);
            if (convertResult.isFailure())
            {
                return createResponse(convertResult, null);
            }
        }

        // The map must not be null because isEmpty is called on it directly; the shorter overloads
        // pass an empty map, which skips this step.
        if (!instSpecificParameterMap.isEmpty())
        {
            final OperationResult applyInstParametersResult = new OperationResult("Apply installation specific parameters");
            // The interaction hands the caller's parameters to the command and copies its messages
            // into applyInstParametersResult, which is checked right after the run.
            final ApplyInstallationParametersCommand applyInstParameters = new ApplyInstallationParametersCommand(systemProvider,
                    new ApplyInstallationParametersCommand.Interaction()
                    {
                        @Override
                        public boolean collect(ApplyInstallationParametersCommand.Data data)
                        {
                            data.setParameters(instSpecificParameterMap);
                            return true;
                        }

                        @Override
                        public void handleResult(OperationResult result)
                        {
                            applyInstParametersResult.addMessagesFrom(result);

                        }
                    });
            // The parameters are applied before openSystem is called, and a failure here stops the
            // open.
            BuildController.getInstance().runCommand(applyInstParameters);
            if (applyInstParametersResult.isFailure())
            {
                return createResponse(applyInstParametersResult, null);
            }
        }
        return openSystem(systemDirectory, workspaceProfile, qualityModelFile, s);
    }

    /**
     * Runs the open command with the checked arguments and turns its messages and the provider's
     * resulting state into a response.
     */
    private ServiceResponse openSystem(final File systemDirectory, final String workspaceProfile, final File qualityModelFile,
            final DynamicSystemInfo dynamicSystem)
    {
        // Both the interaction callbacks and the quality model lookup write into this result, so
        // all errors from opening end up in one place.
        final OperationResult openResult = new OperationResult("Open software system '" + systemDirectory.getName() + "'");
        final OpenSystemCommand open = new OpenSystemCommand(systemProvider,
                new SystemCommandInteraction.Interaction()
                {

                    @Override
                    public boolean reportAlreadyOpen()
                    {
                        // Logs an error and returns false when the command reports that a system
                        // is already open.
                        LOGGER.error("There is already an open software system.");
                        return false;
                    }

                    // These callbacks supply nothing of their own: preparation and validation
                    // return true, and no navigation state is given.
                    @Override
                    public boolean prepareCommandData(CommandData.Data data)
                    {
                        return true;
                    }

                    @Override
                    public boolean validate(OperationResult result)
                    {
                        return true;
                    }

                    @Override
                    public INavigationState getNavigationState()
                    {
                        return null;
                    }

                    @Override
                    public boolean collect(SystemCommandInteraction.Data data)
                    {
                        // Only the directory is always set; profile, quality model and dynamic
                        // system are set only when non-null, so otherwise the command's own
                        // defaults stay in place.
                        data.setSystemDirectory(new TFile(systemDirectory));
                        if (workspaceProfile != null)
                        {
                            data.setWorkspaceProfile(workspaceProfile);
                        }
                        if (qualityModelFile != null)
                        {
                            // A prefixed quality model name is resolved to a bundled file here; if
                            // it cannot be found, the error lands in openResult and null is set as
                            // the file.
                            data.setQualityModelFile(determineQualityModelFile(new TFile(qualityModelFile), openResult));
                        }
                        if (dynamicSystem != null)
                        {
                            data.setDynamicSystem(dynamicSystem);
                        }
                        return true;
                    }

                    @Override
                    public void handleResult(OperationResult result)
                    {
                        // Each result is logged through the controller and also merged into
                        // openResult, so the caller's response carries the same messages as the
                        // log.
                        BuildController.getInstance().logResult(result);
                        openResult.addMessagesFrom(result);
                    }

                    @Override
                    public boolean confirmUndo(boolean hasUndoHistory)
                    {
                        // Returns false, declining undo whatever the history says.
                        return false;
                    }

                    @Override
                    public void handleSaveResult(OperationResult saveResult)
                    {
                        BuildController.getInstance().logResult(saveResult);
                    }
                }, false);

        BuildController.getInstance().runCommand(open);
        // A failure returns the raw result text directly, without the controller's exception
        // summary that createResponse would add.
        if (openResult.isFailure())
        {
            return new ServiceResponse(StatusCode.FAILED, openResult.toString());
        }
        // Even with no error messages, the provider must hold a system afterwards, or the open
        // counts as failed.
        if (!systemProvider.hasSoftwareSystem())
        {
            return new ServiceResponse(StatusCode.FAILED, "Failed to open system. Please check the log for details.");
        }
        // On success the system's name is appended to the standard success text, for example
        // "Operation successfully completed. Successfully opened software system: Demo".
        return createResponse(openResult, "Successfully opened software system: " + systemProvider.getSoftwareSystem().getName());
    }

    /**
     * Reports the last automated script run for the current model, checking in order: an open
     * system, the license, the script runner analyzer, a result for the current model, and a
     * status child.
     */
    @Override
    public ServiceResponse getScriptRunnerStatus()
    {
        if (!systemProvider.hasSoftwareSystem())
        {
            return new ServiceResponse(StatusCode.FAILED, "No system available. Use 'open()' first.");
        }
        final SoftwareSystem softwareSystem = systemProvider.getSoftwareSystem();
        // The analyzers come from the single Files child of the system and are fetched before the
        // license check.
        Analyzers analyzers = softwareSystem.getUniqueExistingChild(Files.class).getAnalyzers();
        // An unlicensed feature gives OK with an explanatory text, so a build does not fail only
        // because scripts are not licensed.
        if (!LicenseChecker.getInstance().isLicensed(SonargraphFeature.SCRIPTS_AUTOMATED))
        {
            return new ServiceResponse(StatusCode.OK, "Automated script execution is not licensed.");
        }
        // The filter accepts only Analyzer elements whose id is SCRIPT_RUNNER; other element types
        // are rejected before the cast.
        Analyzer scriptRunner = analyzers.getUniqueChild(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement analyzer)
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
        // Results are kept per model, so a null here means nothing has been run for the current
        // model, which is reported as a failure asking for refresh.
        final AnalyzerResult result = scriptRunner.getResultFor(softwareSystem.getCurrentModel());
        if (result == null)
        {
            return new ServiceResponse(StatusCode.FAILED, "Scripts have not been executed. Use 'refresh()' first.");
        }
        // A missing status child means no executions are configured, which gives OK rather than a
        // failure.
        final LastScriptRunnerExecutionStatus status = result.getUniqueChild(LastScriptRunnerExecutionStatus.class);
        if (status == null)
        {
            return new ServiceResponse(StatusCode.OK, "No automated script executions configured.");
        }

        return new ServiceResponse(StatusCode.OK, String.format(SCRIPT_EXECUTIONS_SUMMARY_FORMAT, status.getNumberOfSuccessfulExecutions(),
                status.getNumberOfConfiguredScriptExecutions()));
    }

    @Override
    public ServiceResponse close()
    {
        // Closing is a no-op that reports OK when no system is held or the held one is already
        // closed.
        if (!systemProvider.hasSoftwareSystem() || systemProvider.getSoftwareSystem().getState() == SoftwareSystemState.CLOSED)
        {
            return new ServiceResponse(StatusCode.OK, "No software system to be closed");
        }
        final CloseSystemCommand close = new CloseSystemCommand(systemProvider, new CloseSystemCommand.Interaction()
        {

            @Override
            public INavigationState getNavigationState()
            {
                return null;
            }

            @Override
            public boolean validate(OperationResult result)
            {
                return true;
            }

            // prepareCommandData returns false, while confirmClose returns true so the close
            // proceeds without asking.
            @Override
            public boolean prepareCommandData(CommandData.Data data)
            {
                return false;
            }

            @Override
            public boolean confirmClose()
            {
                return true;
            }

        });
        // The command's enablement is checked first; if it is disabled, its error message becomes
        // the FAILED text and the command is not run.
        final Result enabled = close.isEnabled();
        if (enabled.isSuccess())
        {
            BuildController.getInstance().runCommand(close);
            // This interface has no result callback, so OK is returned once runCommand returns,
            // without reading any command messages.
            return new ServiceResponse(StatusCode.OK, "Successfully closed system.");
        }
        return new ServiceResponse(StatusCode.FAILED, enabled.getErrorMessage());
    }

    @Override
    public ServiceResponse refresh()
    {
        assert systemProvider != null : "ISoftwareSystemProvider has not been initialized";
        // Refresh needs an open system because the interaction reads the system's directory from
        // the provider.
        if (!systemProvider.hasSoftwareSystem())
        {
            return new ServiceResponse(StatusCode.FAILED, "Refresh failed: No open software system available!");
        }

        assert systemProvider.hasSoftwareSystem() : "No software system available";
        final OperationResult refreshResult = new OperationResult("Refresh software system");

        // handleResult, handleFailure and handleCancelled all log and merge into refreshResult, so
        // a failed or cancelled refresh is reported through createResponse just like a completed
        // one.
        final RefreshSoftwareSystemCommand refresh = new RefreshSoftwareSystemCommand(systemProvider,
                new RefreshSoftwareSystemCommand.IInteraction()
                {
                    @Override
                    public boolean collect(SystemCommandInteraction.Data data)
                    {
                        // The directory is taken from the system already held by the provider, so
                        // the refresh works on the same system that open loaded.
                        data.setSystemDirectory(systemProvider.getSoftwareSystem().getDirectoryFile());
                        return true;
                    }

                    @Override
                    public void collect(RefreshSoftwareSystemCommand.Data data)
                    {
                        // Adds nothing to the refresh-specific data beyond its null check.
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                    }

                    @Override
                    public void handleResult(OperationResult result)
                    {
                        BuildController.getInstance().logResult(result);
                        refreshResult.addMessagesFrom(result);
                    }

                    // The remaining yes/no callbacks all return false, and no navigation state is
                    // given.
                    @Override
                    public boolean reportAlreadyOpen()
                    {
                        return false;
                    }

                    @Override
                    public boolean prepareCommandData(CommandData.Data data)
                    {
                        return false;
                    }

                    @Override
                    public boolean validate(OperationResult result)
                    {
                        return false;
                    }

                    @Override
                    public INavigationState getNavigationState()
                    {
                        return null;
                    }

                    @Override
                    public void handleFailure(OperationResult result)
                    {
                        BuildController.getInstance().logResult(result);
                        refreshResult.addMessagesFrom(result);
                    }

                    @Override
                    public SoftwareSystemFileModifationResponse resolveFileModification(
                            PrepareRefreshResult.SoftwareSystemFileModification modification)
                    {
                        // Returns no response for a modified system file and declines the refresh
                        // confirmation below.
                        return null;
                    }

                    @Override
                    public boolean confirmRefresh(PrepareRefreshResult result)
                    {
                        return false;
                    }

                    @Override
                    public void handleCancelled(OperationResult result)
                    {
                        BuildController.getInstance().logResult(result);
                        refreshResult.addMessagesFrom(result);
                    }

                    @Override
                    public boolean confirmUndo(boolean hasUndoHistory)
                    {
                        return false;
                    }

                    @Override
                    public void handleSaveResult(OperationResult saveResult)
                    {
                        BuildController.getInstance().logResult(saveResult);
                    }
                });
        BuildController.getInstance().runCommand(refresh);

        // Any exceptions the controller collected during the refresh are included by
        // createResponse.
        return createResponse(refreshResult, null);
    }

    /**
     * Picks a status in fixed order: a failed result gives FAILED with its text; otherwise any
     * controller exception summary gives FAILED; otherwise warnings give WARNINGS_EXIST; otherwise
     * OK. A result with only warnings but a recorded exception therefore still gives FAILED.
     */
    private ServiceResponse createResponse(OperationResult result, String additionalSuccessInfo)
    {
        assert result != null : "Parameter 'result' of method 'createResponseObject' must not be null";
        // The summary comes from the controller, not from this result, so exceptions raised
        // anywhere in the command's run are included.
        final Optional<String> exceptionMessages = BuildController.getInstance().getExceptionSummary();

        if (result.isFailure())
        {
            return new ServiceResponse(StatusCode.FAILED, result.toString());
        }
        if (exceptionMessages.isPresent())
        {
            return new ServiceResponse(StatusCode.FAILED, result.getDescription() + " failed. Received the following exceptions:"
                    + StringUtility.LINE_SEPARATOR + exceptionMessages.get());
        }
        if (result.containsWarning())
        {
            return new ServiceResponse(StatusCode.WARNINGS_EXIST, result.toString());
        }
        // With extra info "Snapshot has been written to: /out/a" the message becomes "Operation
        // successfully completed. Snapshot has been written to: /out/a".
        final StringBuilder statusMessage = new StringBuilder("Operation successfully completed.");
        if (additionalSuccessInfo != null)
        {
            statusMessage.append(" ").append(additionalSuccessInfo);
        }
        return new ServiceResponse(StatusCode.OK, statusMessage.toString());
    }

    /**
     * Uses the same status order as createResponse, but attaches the command's outcome only for
     * the warning and OK cases; failed responses carry no outcome.
     */
    private ServiceResponseWithOutcome<File> createResponseWithOutcome(OperationResultWithOutcome<TFile> result, String additionalSuccessInfo)
    {
        assert result != null : "Parameter 'result' of method 'createResponseObject' must not be null";
        final Optional<String> exceptionMessages = BuildController.getInstance().getExceptionSummary();

        final ServiceResponseWithOutcome<File> serviceResponse;
        if (result.isFailure())
        {
            serviceResponse = new ServiceResponseWithOutcome<>(StatusCode.FAILED, result.toString());
        }
        else if (exceptionMessages.isPresent())
        {
            serviceResponse = new ServiceResponseWithOutcome<>(StatusCode.FAILED, result.getDescription()
                    + " failed. Received the following exceptions:" + StringUtility.LINE_SEPARATOR + exceptionMessages.get());
        }
        else
        {
            if (result.containsWarning())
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
        }
        return serviceResponse;
    }

    @Override
    public ServiceResponse createReport(final File reportDirectory, final String fileName, final ReportType type,
            final Set<ReportFormat> formats)
    {
        // Null checks give INPUT_VALIDATION_ERROR responses; the asserts below only restate them.
        if (reportDirectory == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'reportDirectory' is missing!");
        }
        if (type == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'type' is missing!");
        }
        if (formats == null || formats.isEmpty())
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'formats' is missing or empty!");
        }
        assert reportDirectory != null : "Parameter 'reportDirectory' of method 'createReport' must not be null";
        assert type != null : "Parameter 'type' of method 'createReport' must not be null";
        assert formats != null && formats.size() > 0 : "Parameter 'formats' of method 'createReport' must not be empty";

        final OperationResult reportResult = new OperationResult("Create report");
        // Formats are matched by constant name, so every API format needs a core constant of the
        // same name, or valueOf throws IllegalArgumentException.
        final Set<Report.ReportFormat> convertedFormats = convertReportFormats(formats);
        final CreateReportCommand createReportCommand = new CreateReportCommand(systemProvider, new CreateReportCommand.Interaction()
        {
            @Override
            public INavigationState getNavigationState()
            {
                // The navigation state comes from the controller, unlike the other interactions
                // here, which give none.
                return BuildController.getInstance().getNavigationState();
            }

            @Override
            public void handleResult(OperationResultWithOutcome<Report> result)
            {
                reportResult.addMessagesFrom(result);
            }

            @Override
            public boolean collect(CreateReportCommand.Data data, IWorkerContext workerContext)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                assert workerContext != null : "Parameter 'workerContext' of method 'collect' must not be null";

                // Only STANDARD and FULL are mapped, each to the report type that the command data
                // itself offers.
                if (type == ReportType.STANDARD)
                {
                    data.setReportType(data.getStandardReportType());
                }
                else if (type == ReportType.FULL)
                {
                    data.setReportType(data.getFullReportType());
                }
                else
                {
                    assert false : "Unsupported type: " + type.name();
                }

                data.setFormats(convertedFormats);
                data.setReportDirectory(new TFile(reportDirectory));
                // The file name is passed through unchanged and may be null.
                data.setFileName(fileName);

                return true;
            }
        });
        BuildController.getInstance().runCommand(createReportCommand);
        return createResponse(reportResult, null);
    }

    @Override
    public ServiceResponse createSnapshot(final File snapshotDirectory, final String snapshotFileName)
    {
        if (snapshotDirectory == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'snapshotDirectory' is missing!");
        }
        // A missing license gives WARNINGS_EXIST rather than FAILED, and no command is run.
        if (!LicenseChecker.getInstance().isLicensed(SonargraphFeature.SNAPSHOTS))
        {
            return new ServiceResponse(StatusCode.WARNINGS_EXIST, "Creating snapshots is not licensed");
        }
        final OperationResult snapshotResult = new OperationResult("Create snapshot");

        // The full target path is fixed before the command runs, so the same path goes into the
        // command data and into the success message.
        final String filePath = determineSnapshotPath(snapshotDirectory, snapshotFileName);
        final CreateSnapshotCommand snapshotCommand = new CreateSnapshotCommand(systemProvider, new CreateSnapshotCommand.Interaction()
        {
            @Override
            public boolean validate(OperationResult result)
            {
                // Validation and data preparation return false, while acceptFileName returns true
                // for any name.
                return false;
            }

            @Override
            public boolean prepareCommandData(com.landavex.sonargraph.core.command.system.CommandData.Data data)
            {
                return false;
            }

            @Override
            public void handleResult(OperationResult result)
            {
                snapshotResult.addMessagesFrom(result);
            }

            @Override
            public boolean acceptFileName(String fileName)
            {
                return true;
            }

            @Override
            public boolean collect(CreateSnapshotCommand.Data data)
            {
                data.setFilePath(filePath);
                // Overwrite is enabled, so an existing snapshot at the same path is replaced.
                data.setOverwrite(true);
                return true;
            }
        });
        BuildController.getInstance().runCommand(snapshotCommand);
        return createResponse(snapshotResult, "Snapshot has been written to: " + filePath);
    }

    /**
     * A null or blank name falls back to the command's default name for the current system; in
     * both cases the snapshot extension is appended without checking the name. For directory /out
     * and name "nightly" the result is the normalized absolute path /out/nightly plus that
     * extension.
     */
    private String determineSnapshotPath(File snapshotDirectory, String snapshotFileName)
    {
        String fileName;
        if (snapshotFileName == null || snapshotFileName.trim().length() == 0)
        {
            fileName = CreateSnapshotCommand.getDefaultName(systemProvider.getSoftwareSystem()) + CoreFileType.SNAPSHOT.getDefaultExtension();
        }
        else
        {
            fileName = snapshotFileName + CoreFileType.SNAPSHOT.getDefaultExtension();
        }
        return new TFile(snapshotDirectory, fileName).getNormalizedAbsolutePath();
    }

    private Set<Report.ReportFormat> convertReportFormats(Set<ReportFormat> formats)
    {
        // The set is sized for the input; duplicates cannot arise because each input constant maps
        // to exactly one core constant.
        final Set<Report.ReportFormat> converted = new HashSet<>(formats.size());
        for (ReportFormat next : formats)
        {
            converted.add(Report.ReportFormat.valueOf(next.name()));
        }
        return converted;
    }

    /**
     * Checks run in order: open system, then the empty-workspace rule, then the fail set itself,
     * so an empty workspace can fail the build even when the fail set is empty.
     */
    @Override
    public ServiceResponse failIfExists(FailSet failSet)
    {
        assert failSet != null : "Parameter 'failSet' of method 'failIfExists' must not be null";
        if (!systemProvider.hasSoftwareSystem())
        {
            return new ServiceResponse(StatusCode.FAILED, "No loaded software system available.");
        }

        final SoftwareSystem softwareSystem = systemProvider.getSoftwareSystem();

        if (failSet.isFailOnEmptyWorkspace())
        {
            // The metrics extension is reached through the system's own provider extension and its
            // installation.
            final ISoftwareSystemProvider iSS = softwareSystem.getExtension(ISoftwareSystemProvider.class);
            final MetricsExtension metricsExtension = iSS.getInstallation().getExtension(MetricsExtension.class);
            // The system-level count of source elements decides emptiness; a count of 0 gives
            // FAILED before any issue matching.
            if (metricsExtension.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM,
                    CoreMetricId.CORE_SOURCE_ELEMENT_COUNT).intValue() == 0)
            {
                return new ServiceResponse(StatusCode.FAILED, "Build failed because of empty workspace.");
            }

        }
        if (failSet.isEmpty())
        {
            return new ServiceResponse(StatusCode.OK, "Not validating any detected issues, since provided failSet is empty.");
        }

        final FailSetController issueFinder = new FailSetController(softwareSystem);
        final StringBuilder filterLog = new StringBuilder();
        // match fills filterLog with details as it filters; the log is returned in both the OK and
        // FAILED texts.
        final List<Issue> issuesFound = issueFinder.match(failSet, filterLog);
        if (issuesFound.isEmpty())
        {
            return new ServiceResponse(StatusCode.OK, "Summary: No issues match the specified failset. Details:\n" + filterLog.toString());
        }
        // The FAILED text puts the filter log first and ends with the count and the current
        // virtual model's short name, for example "...2 issue(s) match the specified failset on
        // virtual model 'Modifiable'."
        return new ServiceResponse(StatusCode.FAILED, String.format(
                "%sSummary: Build failed as %d issue(s) match the specified failset on virtual model '%s'.",
                filterLog.toString(), issuesFound.size(), softwareSystem.getCurrentModel().getShortName()));
    }

    @Override
    public ServiceResponse setVirtualModel(final String virtualModel)
    {
        if (virtualModel == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR,
                    "Parameter 'virtualModel' of method 'setVirtualModel' must not be null");
        }
        // Asking for the model that is already current returns OK before the license check, so
        // this works even when virtual models are not licensed.
        if (systemProvider.getSoftwareSystem().getCurrentModel().getShortName().equals(virtualModel))
        {
            return new ServiceResponse(StatusCode.OK, String.format("Virtual model '%s' is already the current model.", virtualModel));
        }
        if (!LicenseChecker.getInstance().isLicensed(SonargraphFeature.VIRTUAL_MODELS))
        {
            return new ServiceResponse(StatusCode.WARNINGS_EXIST, "Changing the virtual model is not licensed");
        }
        final OperationResult setModelResult = new OperationResult(String.format("Set virtual model '%s'", virtualModel));
        final SetVirtualModelCommand setCommand = new SetVirtualModelCommand(systemProvider, new SetVirtualModelCommand.Interaction()
        {
            @Override
            public boolean collect(SetVirtualModelCommand.Data data)
            {
                // The model is looked up by exact short name among the available models; if none
                // matches, collect returns false and no model is put into the data.
                final List<VirtualModel> models = systemProvider.getSoftwareSystem().getAvailableModels();
                final Optional<VirtualModel> toSelect = models.stream().filter(m -> m.getShortName().equals(virtualModel)).findAny();
                if (!toSelect.isPresent())
                {
                    return false;
                }
                data.setVirtualModel(toSelect.get());
                return true;
            }

            @Override
            public void handleResult(OperationResult result)
            {
                // Only messages from the command reach setModelResult, so the response depends on
                // what the command reports.
                setModelResult.addMessagesFrom(result);
            }
        });
        BuildController.getInstance().runCommand(setCommand);
        return createResponse(setModelResult, null);
    }

    @Override
    public ServiceResponse getInitializationStatus()
    {
        // Initialization is judged only by whether the license checker has been initialized.
        if (LicenseChecker.isInitialized())
        {
            return new ServiceResponse(StatusCode.OK, "SonargraphBuild has been initialized");
        }
        return new ServiceResponse(StatusCode.FAILED, "SonargraphBuild has not been initialized.");
    }

    /**
     * Converts the description into a dynamic system, runs the create command, and returns the
     * created directory as the response outcome.
     */
    @Override
    public ServiceResponseWithOutcome<File> createDynamicSystem(SystemInfo system, File qualityModelFile)
    {
        if (system == null)
        {
            return new ServiceResponseWithOutcome<>(StatusCode.INPUT_VALIDATION_ERROR, "Missing 'system' info");
        }
        // A null or blank absolute path is rejected because the command's target directory is
        // built from it.
        if (system.getAbsolutePath() == null || system.getAbsolutePath().trim().isEmpty())
        {
            return new ServiceResponseWithOutcome<>(StatusCode.INPUT_VALIDATION_ERROR, "Missing 'targetDirectory' in system info");
        }
        final OperationResultWithOutcome<TFile> createSystemResult = new OperationResultWithOutcome<>(
                String.format("Create dynamic system '%s' in '%s'", system.getName(), system.getAbsolutePath()));
        // Conversion errors go into the same result as later command messages, so one response
        // covers both stages.
        final DynamicSystemInfo dynamicSystem = convertSystemInfo(CreateDynamicSystemCommand.getAdditionalDynamicInfoProviders(systemProvider),
                system, createSystemResult);
        if (createSystemResult.isFailure())
        {
            return createResponseWithOutcome(createSystemResult, null);
        }
        assert dynamicSystem != null : "dynamicSystem must not be null if result is success";
        final CreateDynamicSystemCommand create = new CreateDynamicSystemCommand(systemProvider, new CreateDynamicSystemCommand.Interaction()
        {

            @Override
            public boolean collect(CreateDynamicSystemCommand.Data data)
            {
                data.setDynamicSystem(dynamicSystem);
                data.setTargetDirectory(new TFile(system.getAbsolutePath()));
                if (qualityModelFile != null)
                {
                    // Quality model lookup errors are added to createSystemResult as well, so an
                    // unresolved prefixed name turns the whole creation into a failure.
                    data.setQualityModelFile(determineQualityModelFile(new TFile(qualityModelFile), createSystemResult));
                }
                return true;
            }

            @Override
            public void handleResult(OperationResultWithOutcome<TFile> result)
            {
                createSystemResult.addMessagesFrom(result);
                // The command's outcome is copied so createResponseWithOutcome can attach it for
                // OK or warning responses.
                createSystemResult.setOutcome(result.getOutcome());
            }
        });
        BuildController.getInstance().runCommand(create);
        if (createSystemResult.isFailure())
        {
            return createResponseWithOutcome(createSystemResult, null);
        }
        final ServiceResponseWithOutcome<File> responseWithOutcome = createResponseWithOutcome(createSystemResult,
                "Created dynamic system in '" + system.getAbsolutePath() + "'");
        return responseWithOutcome;
    }

    /**
     * Returns plain paths unchanged. A prefixed path is stripped of the prefix, given the default
     * quality model extension if it lacks it, and compared case-insensitively with the names of
     * the bundled files, so "prefix:Java" looks for "Java" plus that extension. If nothing
     * matches, an error is added and null is returned.
     */
    private TFile determineQualityModelFile(TFile qualityModelFile, OperationResult result)
    {
        assert qualityModelFile != null : "Parameter 'qualityModelFile' of method 'determineQualityModelFile' must not be null";
        assert result != null : "Parameter 'result' of method 'determineQualityModelFile' must not be null";
        final String path = qualityModelFile.getPath();

        if (!path.startsWith("Sonargraph:"))
        {
            return qualityModelFile;
        }
        final String identifier = path.substring("Sonargraph:".length(), path.length());
        final String actualIdentifier;
        if (!identifier.endsWith(CoreFileType.QUALITY_MODEL.getDefaultExtension()))
        {
            actualIdentifier = identifier + CoreFileType.QUALITY_MODEL.getDefaultExtension();
        }
        else
        {
            actualIdentifier = identifier;
        }
        // The descriptors come from the installation; loadQualityModelFiles asserts that this list
        // is not empty.
        final List<QualityModelFileDescriptor> descriptors = QualityModelDescriptors.getQualityModelFileDescriptors(systemProvider);

        final List<ResolvedQualityModelDescriptorFile> resolved = loadQualityModelFiles(descriptors, result);
        // The first match in descriptor order wins when several bundled files share a name.
        final Optional<ResolvedQualityModelDescriptorFile> match = resolved.stream()
                .filter(r -> r.getResolvedFile().getName().equalsIgnoreCase(actualIdentifier)).findFirst();
        if (match.isPresent())
        {
            return match.get().getResolvedFile();
        }
        result.addError(IOMessageCause.FILE_NOT_FOUND, "Failed to load quality model '" + actualIdentifier + "' from installation");
        return null;
    }

    /**
     * Loads quality model file descriptors declared inside of plug-ins that must be accessed via URLs. Must run
     * inside of platform.
     */
    public static final List<ResolvedQualityModelDescriptorFile> loadQualityModelFiles(
            final List<QualityModelFileDescriptor> qualityModelFileDescriptors, final OperationResult result)
    {
        // Walks the descriptors in order and resolves each one through its bundle, so the returned
        // list keeps that order minus any skipped entries.
        assert qualityModelFileDescriptors != null && !qualityModelFileDescriptors.isEmpty() : "Parameter 'qualityModelFileDescriptors' of method 'loadQualityModelFiles' must not be empty";
        final List<ResolvedQualityModelDescriptorFile> resolvedDescriptors = new ArrayList<>(qualityModelFileDescriptors.size());

        for (QualityModelFileDescriptor nextQMFileDescriptor : qualityModelFileDescriptors)
        {
            // A descriptor whose bundle is not installed is skipped without any error message.
            final Bundle bundle = Platform.getBundle(nextQMFileDescriptor.getBundleId());
            if (bundle != null)
            {
                try
                {
                    final URL configURL = bundle.getResource(nextQMFileDescriptor.getFileName());
                    // FileLocator.toFileURL turns the bundle resource URL into a file URL, whose
                    // path becomes the TFile to check and return.
                    final TFile resourceFile = new TFile(FileLocator.toFileURL(configURL).getPath());
                    // A missing file adds an error to the caller's result, but the descriptor is
                    // still added to the list with that file.
                    if (!resourceFile.exists())
                    {
                        result.addError(IOMessageCause.FILE_NOT_FOUND,
                                "QualityModel file '" + nextQMFileDescriptor.getFileName() + "' does not exist");
                    }
                    resolvedDescriptors.add(new ResolvedQualityModelDescriptorFile(nextQMFileDescriptor, resourceFile));
                }
                catch (Exception ex)
                {
                    // Any exception while resolving one descriptor is logged and that descriptor
                    // is left out; the loop goes on with the rest.
                    LOGGER.error("Cannot get quality model file", ex);
                }
            }
        }

        return resolvedDescriptors;
    }

    /**
     * Works in two passes over the modules: the first creates every module and indexes it by id,
     * so the second can link dependencies in any order and add root paths. A module whose language
     * has no info provider adds an error and makes the method return null.
     */
    private DynamicSystemInfo convertSystemInfo(Map<String, IAdditionalDynamicInfoProvider> infoProviders, final SystemInfo system,
            final OperationResult result)
    {
        assert infoProviders != null : "Parameter 'infoProviders' of method 'convertSystemInfo' must not be null";
        assert system != null : "Parameter 'system' of method 'convertSystemInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'convertSystemInfo' must not be null";

        final DynamicSystemInfo info = new DynamicSystemInfo(system.getId(), system.getName(), system.getDescription());

        final Map<String, ModuleInfo> modules = new HashMap<>();
        for (com.landavex.sonargraph.build.api.ModuleInfo nextModule : system.getModules())
        {
            // Providers are keyed by language, and the provider also sets the dynamic module type
            // of each module.
            final IAdditionalDynamicInfoProvider infoProvider = infoProviders.get(nextModule.getLanguage());
            if (infoProvider == null)
            {
                result.addError(SoftwareSystemMessageCause.FAILED_TO_CREATE_MODULE,
                        String.format("Module '%s' of language '%s' is not supported for dynamic creation", nextModule.getName(),
                                nextModule.getLanguage()));
                // Returning here drops the partially filled info; callers check the result for
                // failure before using the return value.
                return null;
            }
            final String moduleType = infoProvider.getDynamicModuleType();
            final ModuleInfo module = new ModuleInfo(nextModule.getId(), nextModule.getName(), nextModule.getDescription(),
                    nextModule.getLanguage(), moduleType);
            info.addModule(module);
            modules.put(module.getId(), module);
        }

        for (com.landavex.sonargraph.build.api.ModuleInfo nextModule : system.getModules())
        {
            // Looks up the module built in the first pass by the same id.
            final ModuleInfo module = modules.get(nextModule.getId());
            for (com.landavex.sonargraph.build.api.ModuleInfo nextDep : nextModule.getDependsUpon())
            {
                // Each dependency must name a module of this same system; an unknown id trips the
                // assert.
                final ModuleInfo dep = modules.get(nextDep.getId());
                assert dep != null : "Dependency to module '" + nextDep.getId() + "' cannot be created";
                module.addDependsOn(dep);
            }
            final IAdditionalDynamicInfoProvider infoProvider = infoProviders.get(nextModule.getLanguage());
            // Whether a root path counts as standard is decided once per module's language and
            // category and then applies to all that module's roots of the category.
            final boolean isOutStandardRootPath = infoProvider.isRootPathTypeStandard(RootPathInfo.Category.OUT.name());
            final boolean isSourceStandardRootPath = infoProvider.isRootPathTypeStandard(RootPathInfo.Category.SOURCE.name());

            // Output roots are added before source roots.
            for (RootPathInfo nextRoot : nextModule.getRootPathsByCategory(RootPathInfo.Category.OUT))
            {
                final com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo rootPathInfo = new com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo(
                        nextRoot.getAbsolutePath(), isOutStandardRootPath);
                module.addRootPath(rootPathInfo);
            }
            for (RootPathInfo nextRoot : nextModule.getRootPathsByCategory(RootPathInfo.Category.SOURCE))
            {
                final com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo rootPathInfo = new com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo(
                        nextRoot.getAbsolutePath(), isSourceStandardRootPath);
                module.addRootPath(rootPathInfo);
            }
        }
        // On success every module has its dependencies and both kinds of root path set.
        return info;
    }
}
