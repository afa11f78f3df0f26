/*
 * Exposes build operations (open, refresh, report, snapshot, checks, uploads) over a shared
 * software system provider and answers each with a ServiceResponse status code. Each operation
 * first validates its input. It then builds a core command whose anonymous interaction supplies
 * data without user prompts and gathers messages into a local OperationResult. The command runs
 * through BuildUiSupport, and that result is mapped to a status code. Refresh, report, snapshot,
 * failIfExists, setVirtualModel, script status and quality gate checks all read the system held by
 * the provider, so a successful open (or createDynamicSystem followed by open) must come first.
 * Progress text goes to the log when progress is NONE and to standard out or err otherwise.
 */
package com.landavex.sonargraph.build.impl;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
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
import com.landavex.sonargraph.build.api.RootPathInfo;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.ServiceResponseWithOutcome;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.build.foundation.common.BasicProgressWorkerContext;
import com.landavex.sonargraph.build.foundation.common.DetailedProgressWorkerContext;
import com.landavex.sonargraph.build.ui.BuildUiSupport;
import com.landavex.sonargraph.core.command.common.CoreEnvironment;
import com.landavex.sonargraph.core.command.system.AbstractOpenSystemCommand;
import com.landavex.sonargraph.core.command.system.ApplyInstallationParametersCommand;
import com.landavex.sonargraph.core.command.system.CloseSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateDynamicSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSnapshotCommand;
import com.landavex.sonargraph.core.command.system.OpenSystemCommand;
import com.landavex.sonargraph.core.command.system.QualityModelSupport;
import com.landavex.sonargraph.core.command.system.RefreshCommand;
import com.landavex.sonargraph.core.command.system.RefreshSystemCommand;
import com.landavex.sonargraph.core.command.system.ReportCommand;
import com.landavex.sonargraph.core.command.system.SaveSystemCommand;
import com.landavex.sonargraph.core.command.system.SetVirtualModelCommand;
import com.landavex.sonargraph.core.command.system.diff.SetBaselineCommand;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.LastScriptRunnerExecutionStatus;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.ISnapshotProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.path.QualityModelFileDescriptor;
import com.landavex.sonargraph.core.model.path.ResolvedQualityModelDescriptorFile;
import com.landavex.sonargraph.core.model.report.CreateReportResult;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResultStatus;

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
import java.util.stream.Collectors;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no mutable state of its own. Everything an operation leaves behind (open system, current
 * virtual model, baseline) lives in the provider and is seen by later calls.
 */
public final class SonargraphBuildImpl implements ISonargraphBuild
{
    private static final Logger logger = LoggerFactory.getLogger(SonargraphBuildImpl.class);

    /**
     * Takes the successful count first and the configured count second, e.g. 3 and 5 give "3 of 5
     * configured automated script executions have been terminated successfully."
     */
    private static final String scriptExecutionsSummaryFormat = "%d of %d configured automated script executions have been terminated successfully.";

    /**
     * Shared by every command built here; it carries the currently open system that all operations
     * after open work on.
     */
    private final ISoftwareSystemProvider systemProvider;
    /**
     * Decides both where reportProgress and reportError write, and which worker context
     * long-running commands (refresh, report, baseline) receive.
     */
    private final ProgressInfo progressInfo;

    public SonargraphBuildImpl(ISoftwareSystemProvider systemProvider, ProgressInfo progressInfo)
    {
        // These checks run only with assertions enabled; without them a null argument is stored
        // and fails later on first use.
        assert systemProvider != null : "Parameter 'systemProvider' of method 'SonargraphBuildImpl' must not be null";
        assert progressInfo != null : "Parameter 'progressInfo' of method 'SonargraphBuildImpl' must not be null";

        this.systemProvider = systemProvider;
        this.progressInfo = progressInfo;
    }

    @Override
    public Version getVersion()
    {
        // The foundation Version is written fully qualified because the unqualified name refers to
        // the API version type returned here; the four components are copied one to one.
        final com.landavex.foundation.utilities.Version v = systemProvider.getInstallation().getVersion();
        final Version result = new Version(v.getMajor(), v.getMinor(), v.getIncrement(), v.getBuild());
        return result;
    }

    @Override
    public ServiceResponse open(File systemDirectory)
    {
        // The shorter open overloads all end in the five-argument form, passing null for whatever
        // they omit.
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
        // Passes an empty map rather than null, because the full overload calls isEmpty on it
        // without a null check.
        return open(systemDirectory, systemInfo, workspaceProfile, qualityModelFile, Collections.emptyMap());
    }

    @Override
    public ServiceResponse open(File systemDirectory, SystemInfo systemInfo, String workspaceProfile, File qualityModelFile, Map<String, String> instSpecificParameterMap)
    {
        // Validation returns INPUT_VALIDATION_ERROR before any command runs, so a rejected call
        // leaves the provider untouched.
        if (systemDirectory == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'systemDirectory' is missing");
        }
        if (!systemDirectory.exists() || !systemDirectory.isDirectory() || !systemDirectory.canRead())
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR,
                    "Parameter 'systemDirectory' is not valid. Directory '" + systemDirectory.getAbsolutePath() + "' does not exist or is not accessible.");
        }
        // An empty workspace profile string counts as absent here, so systemInfo together with ""
        // is accepted.
        if (systemInfo != null && workspaceProfile != null && !workspaceProfile.isEmpty())
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR,
                    "Only one of 'systemInfo' or 'workspaceProfile' may be specified (or both might be 'null').");
        }
        if (qualityModelFile != null)
        {
            // Names carrying the reserved prefix skip the existence check because
            // determineQualityModelFile later resolves them against installed quality models
            // rather than the file system; the extension check below still applies to them.
            if (!qualityModelFile.getName().startsWith("Sonargraph:") && (!qualityModelFile.exists() || !qualityModelFile.canRead()))
            {
                return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Parameter 'qualityModelFile' is not valid. Path '" + qualityModelFile.getAbsolutePath()
                        + "' does not exist or is not accessible.");
            }

            final String extension = FileUtility.getExtension(qualityModelFile.getName());
            if (!CoreFileType.QUALITY_MODEL.hasExtension(extension))
            {
                return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Parameter 'qualityModelFile' has an invalid file extension '" + extension + "'. Must be one of '"
                        + StringUtility.concat(',', CoreFileType.QUALITY_MODEL.getExtensions())
                        + "'");
            }
        }
        assert systemDirectory != null : "Parameter 'systemDir' of method 'open' must not be null";
        assert systemDirectory.isDirectory() && systemDirectory.exists() : "System directory '" + systemDirectory.getAbsolutePath()
                + "' does not exist!";

        final DynamicSystemInfo dynamicSystem;
        // Conversion happens before installation parameters are applied, so an unsupported module
        // language aborts the call without side effects.
        if (systemInfo != null)
        {
            final OperationResult convertResult = new OperationResult("Convert system info");
            dynamicSystem = convertSystemInfo(CreateDynamicSystemCommand.getAdditionalDynamicInfoProviders(systemProvider), systemInfo, convertResult);
            if (convertResult.isFailure())
            {
                return createResponseObject(convertResult, null);
            }
        }
        else
        {
            dynamicSystem = null;
        }

        // Installation-specific parameters are applied before the system is opened so that the
        // open sees them; a non-empty map that fails to apply stops the call.
        if (!instSpecificParameterMap.isEmpty())
        {
            OperationResult applyInstParametersResult = new OperationResult("Apply installation specific parameters");
            // The interaction supplies the caller's map unconditionally and merges the command's
            // messages into applyInstParametersResult, which is then checked for failure.
            final ApplyInstallationParametersCommand applyInstParameters = new ApplyInstallationParametersCommand(systemProvider,
                    new ApplyInstallationParametersCommand.IApplyInstallationParametersInteraction()
                    {
                        @Override
                        public boolean collectParameters(ApplyInstallationParametersCommand.InstallationParametersData data)
                        {
                            data.setParameters(instSpecificParameterMap);
                            return true;
                        }

                        @Override
                        public void processResult(OperationResult result)
                        {
                            applyInstParametersResult.addMessagesFrom(result);
                        }
                    });

            // Runs with the default worker context, so no progress is shown for this step
            // regardless of progressInfo.
            BuildUiSupport.getInstance().execute(applyInstParameters, DefaultWorkerContext.INSTANCE);

            if (applyInstParametersResult.isFailure())
            {
                return createResponseObject(applyInstParametersResult, null);
            }
        }

        return openSystem(systemDirectory, workspaceProfile, qualityModelFile, dynamicSystem);
    }

    /**
     * Runs OpenSystemCommand with an interaction that answers every question without prompting. It
     * then checks both the collected result and whether the provider actually holds a system
     * afterwards.
     */
    private ServiceResponse openSystem(File systemDirectory, String workspaceProfile, File qualityModelFile, DynamicSystemInfo dynamicSystem)
    {
        // The same text serves as the OperationResult description and the printed progress line,
        // e.g. "Open software system 'Demo' using workspace profile 'ci'".
        final StringBuilder openMessage = new StringBuilder("Open software system '").append(systemDirectory.getName()).append("'");
        if (qualityModelFile != null)
        {
            openMessage.append(" using quality model ").append(qualityModelFile);
        }
        if (workspaceProfile != null)
        {
            openMessage.append(" using workspace profile '").append(workspaceProfile).append("'");
        }
        final OperationResult openResult = new OperationResult(openMessage.toString());
        final OpenSystemCommand open = new OpenSystemCommand(systemProvider, new AbstractOpenSystemCommand.IOpenSystemInteraction()
        {
            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(SoftwareSystem system, List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                // Returning an empty map means no extra modifications are requested for files
                // about to be saved.
                return Collections.emptyMap();
            }

            @Override
            public boolean confirmClose()
            {
                // Refuses to close an already open system; the open therefore does not replace it,
                // and only an error is logged.
                logger.error("There is already an open software system.");
                return false;
            }

            @Override
            public boolean collectSaveData(SaveSystemCommand.SaveSystemData data)
            {
                return true;
            }

            @Override
            public boolean proceedAfterSave(OperationResult result)
            {
                return true;
            }

            @Override
            public INavigationState getNavigationState()
            {
                return null;
            }

            @Override
            public boolean collectOpenData(AbstractOpenSystemCommand.OpenSystemData data)
            {
                // Only values actually provided are set, leaving the command's defaults for the
                // rest.
                data.setSystemDirectory(new TFile(systemDirectory));
                if (workspaceProfile != null)
                {
                    data.setWorkspaceProfile(workspaceProfile);
                }
                if (qualityModelFile != null)
                {
                    // Quality model resolution happens inside the command's data collection; its
                    // errors go into openResult, so they surface in the failure check after
                    // execute.
                    data.setQualityModelFile(determineQualityModelFile(new TFile(qualityModelFile), openResult));
                }
                if (dynamicSystem != null)
                {
                    data.setDynamicSystemInfo(dynamicSystem);
                }
                return true;
            }

            @Override
            public void processResult(OperationResult result)
            {
                // Each result is both logged and merged, so the returned response carries the same
                // messages the log shows.
                BuildUiSupport.getInstance().logResult(result);
                openResult.addMessagesFrom(result);
            }

            @Override
            public boolean confirmClearUndoHistory(boolean hasUndoHistory)
            {
                return false;
            }

            @Override
            public void processSaveResult(OperationResult saveResult)
            {
                BuildUiSupport.getInstance().logResult(saveResult);
            }
        }, false);

        reportProgress(openMessage.toString());
        BuildUiSupport.getInstance().execute(open, DefaultWorkerContext.INSTANCE);

        // A failed open is reported with the full result text rather than through
        // createResponseObject.
        if (openResult.isFailure())
        {
            return new ServiceResponse(StatusCode.FAILED, openResult.toString());
        }

        // Covers the case where the command reported no failure yet left no system loaded in the
        // provider.
        if (!systemProvider.hasSoftwareSystem())
        {
            return new ServiceResponse(StatusCode.FAILED, "Failed to open system. Please check the log for details.");
        }

        // Reaching this point means the open succeeded; warnings, errors or recorded exceptions
        // can still turn the response into a non-OK status.
        return createResponseObject(openResult, "Successfully opened software system.");
    }

    /**
     * With NONE the message goes only to the log at info level. Otherwise it is printed to
     * standard out and flushed at once, so it stays in order with progress output from the worker
     * contexts.
     */
    private void reportProgress(String message)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'reportProgress' must not be empty";
        if (progressInfo == ProgressInfo.NONE)
        {
            logger.info(message);
        }
        else
        {
            System.out.println(message);
            System.out.flush();
        }
    }

    /**
     * Mirrors reportProgress but uses the error log level or standard err.
     */
    private void reportError(String message)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'reportError' must not be empty";
        if (progressInfo == ProgressInfo.NONE)
        {
            logger.error(message);
        }
        else
        {
            System.err.println(message);
            System.err.flush();
        }
    }

    /**
     * Checks run in this order: open system, licence, presence of the script runner analyzer,
     * existence of a result for the current model, then the execution status. Only a missing
     * system or a missing result yields FAILED.
     */
    @Override
    public ServiceResponse getScriptRunnerStatus()
    {
        if (!systemProvider.hasSoftwareSystem())
        {
            return new ServiceResponse(StatusCode.FAILED, "No system available. Use 'open()' first.");
        }

        final SoftwareSystem softwareSystem = systemProvider.getSoftwareSystem();
        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        final Analyzers analyzers = files.getAnalyzers();

        // Missing licensing is reported as OK, so build pipelines do not fail merely because
        // scripts are unavailable.
        if (!CoreEnvironment.getInstance().isLicensed(SonargraphFeature.SCRIPTS_AUTOMATED))
        {
            return new ServiceResponse(StatusCode.OK, "Automated script execution is not licensed.");
        }

        // Accepts only Analyzer children whose id is SCRIPT_RUNNER; non-analyzer children are
        // rejected before the cast.
        final Analyzer scriptRunner = analyzers.getUniqueChild(new NamedElement.IFilter()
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

        // Results are per model, so switching the virtual model after a refresh can make this null
        // again.
        final AnalyzerResult result = scriptRunner.getResultFor(softwareSystem.getCurrentModel());
        if (result == null)
        {
            return new ServiceResponse(StatusCode.FAILED, "Scripts have not been executed. Use 'refresh()' first.");
        }

        // A result without a status child means nothing was configured, which is still OK.
        final LastScriptRunnerExecutionStatus status = result.getUniqueChild(LastScriptRunnerExecutionStatus.class);
        if (status == null)
        {
            return new ServiceResponse(StatusCode.OK, "No automated script executions configured.");
        }

        return new ServiceResponse(StatusCode.OK, String
                .format(scriptExecutionsSummaryFormat, status.getNumberOfSuccessfulExecutions(), status.getNumberOfConfiguredScriptExecutions()));
    }

    @Override
    public ServiceResponse close()
    {
        // Closing when nothing is open, or when the system is already CLOSED, is a successful
        // no-op.
        if (!systemProvider.hasSoftwareSystem() || systemProvider.getSoftwareSystem().getState() == SoftwareSystemState.CLOSED)
        {
            return new ServiceResponse(StatusCode.OK, "No software system to be closed");
        }

        // The interaction declines to collect save data, so nothing is saved, and it confirms the
        // close without asking.
        final CloseSystemCommand close = new CloseSystemCommand(systemProvider, new CloseSystemCommand.ICloseSystemInteraction()
        {
            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(SoftwareSystem system, List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                return Collections.emptyMap();
            }

            @Override
            public boolean proceedAfterSave(OperationResult result)
            {
                return true;
            }

            @Override
            public boolean collectSaveData(SaveSystemCommand.SaveSystemData data)
            {
                return false;
            }

            @Override
            public boolean confirmClose()
            {
                return true;
            }
        });
        // checkEnabled gates execution; when disabled, its error message becomes the FAILED
        // response. When enabled, OK is returned without inspecting any result from the command
        // itself.
        final Result enabled = close.checkEnabled();
        if (enabled.isSuccess())
        {
            BuildUiSupport.getInstance().execute(close, DefaultWorkerContext.INSTANCE);
            return new ServiceResponse(StatusCode.OK, "Successfully closed system.");
        }
        return new ServiceResponse(StatusCode.FAILED, enabled.getErrorMessage());
    }

    @Override
    public ServiceResponse refresh()
    {
        // The provider is set final in the constructor, so this assert only restates a constructor
        // guarantee.
        assert systemProvider != null : "ISoftwareSystemProvider has not been initialized";
        if (!systemProvider.hasSoftwareSystem())
        {
            return new ServiceResponse(StatusCode.FAILED, "Refresh failed: No open software system available!");
        }
        assert systemProvider.hasSoftwareSystem() : "No software system available";

        final OperationResult refreshResult = new OperationResult("Refresh software system");
        final RefreshSystemCommand refresh = new RefreshSystemCommand(systemProvider, new RefreshCommand.IRefreshInteraction()
        {
            @Override
            public boolean collectOpenData(AbstractOpenSystemCommand.OpenSystemData data)
            {
                // Reopen data points at the directory of the system currently loaded.
                data.setSystemDirectory(systemProvider.getSoftwareSystem().getDirectoryFile());
                return true;
            }

            @Override
            public void collect(RefreshCommand.RefreshData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";

                // Only the parser model is requested for refresh; no other refresh option is
                // passed.
                data.setRefreshOptions(new ISoftwareSystemProvider.IRefreshOption[]
                { ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL });
            }

            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(SoftwareSystem system, List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                return Collections.emptyMap();
            }

            @Override
            public void processResult(OperationResult result)
            {
                BuildUiSupport.getInstance().logResult(result);
                refreshResult.addMessagesFrom(result);
            }

            @Override
            public boolean confirmClearUndoHistory(boolean hasUndoHistory)
            {
                return false;
            }

            // Every close, save and continue-after-save question is answered no, so a refresh
            // never closes or saves the system.
            @Override
            public boolean confirmClose()
            {
                return false;
            }

            @Override
            public boolean collectSaveData(SaveSystemCommand.SaveSystemData data)
            {
                return false;
            }

            @Override
            public boolean proceedAfterSave(OperationResult result)
            {
                return false;
            }

            @Override
            public INavigationState getNavigationState()
            {
                return null;
            }

            @Override
            public void processPrepareRefreshResult(PrepareRefreshResult result)
            {
                BuildUiSupport.getInstance().logResult(result);
                refreshResult.addMessagesFrom(result);
            }

            @Override
            public RefreshCommand.IRefreshInteraction.PreRefreshSoftwareSystemFileModificationResponse handleSoftwareSystemFileModification(
                    PrepareRefreshResult.SoftwareSystemFileModification modification)
            {
                // Returns no response for a modified system file, leaving the choice to the
                // command's handling of null.
                return null;
            }

            @Override
            public boolean confirmPrepareRefreshResult(PrepareRefreshResult result)
            {
                // A confirmation request is not expected in this flow. With assertions disabled it
                // is declined.
                assert false : "Unexpected confirmation of prepareRefreshResult:\n" + result.toString();
                return false;
            }

            @Override
            public boolean answerPreRefreshQuestion(PrepareRefreshResult.Question question)
            {
                assert question != null : "Parameter 'question' of method 'answerPreRefreshQuestion' must not be null";
                // Every pre-refresh question is answered no.
                return false;
            }

            @Override
            public void processRefreshResult(OperationResult result)
            {
                BuildUiSupport.getInstance().logResult(result);
                refreshResult.addMessagesFrom(result);
            }

            @Override
            public void processSaveResult(OperationResult saveResult)
            {
                BuildUiSupport.getInstance().logResult(saveResult);
            }
        });

        reportProgress("Parsing software system.");
        // Parsing is the long-running step, so it gets the progress worker context matching
        // progressInfo.
        BuildUiSupport.getInstance().execute(refresh, createProgressWorkerContext(progressInfo));
        // Messages from prepare, refresh and final processing have all been merged into
        // refreshResult by the callbacks above before it is mapped to a response.
        return createResponseObject(refreshResult, null);
    }

    /**
     * Maps the progress setting to a worker context. NONE gets the shared default, both BASIC
     * variants share BasicProgressWorkerContext (which receives the enum to tell them apart), and
     * DETAILED gets DetailedProgressWorkerContext. An unknown value trips the assert and otherwise
     * yields null.
     */
    private IWorkerContext createProgressWorkerContext(ProgressInfo progressInfo)
    {
        assert progressInfo != null : "Parameter 'progressInfo' of method 'createProgressWorkerContext' must not be null";
        IWorkerContext workerContext = null;
        switch (progressInfo)
        {
        case NONE:
            workerContext = DefaultWorkerContext.INSTANCE;
            break;
        case BASIC:
        case BASIC_FLUSH_EVERY_10_PERCENT:
            workerContext = new BasicProgressWorkerContext(progressInfo);
            break;
        case DETAILED:
            workerContext = new DetailedProgressWorkerContext();
            break;
        default:
            assert false : "Unexpected value: " + progressInfo;
            break;
        }
        return workerContext;
    }

    /**
     * Checks in fixed order: failure, then exception messages recorded by BuildUiSupport (these
     * force FAILED even for a successful result), then warnings, then errors, then OK. Because
     * warnings are checked first, a result holding both a warning and a non-failing error yields
     * WARNINGS_EXIST.
     */
    private ServiceResponse createResponseObject(OperationResult result, String additionalSuccessInfo)
    {
        assert result != null : "Parameter 'result' of method 'createResponseObject' must not be null";

        final Optional<String> exceptionMessages = BuildUiSupport.getInstance().getExceptionMessages();

        final ServiceResponse serviceResponse;
        if (result.isFailure())
        {
            serviceResponse = new ServiceResponse(StatusCode.FAILED, result.toString());
        }
        else if (exceptionMessages.isPresent())
        {
            serviceResponse = new ServiceResponse(StatusCode.FAILED,
                    result.getDescription() + " failed. Received the following exceptions:" + StringUtility.LINE_SEPARATOR
                            + exceptionMessages.get());
        }
        else if (result.containsWarning())
        {
            serviceResponse = new ServiceResponse(StatusCode.WARNINGS_EXIST, result.toString());
        }
        else if (result.containsError())
        {
            serviceResponse = new ServiceResponse(StatusCode.ERRORS_EXIST, result.toString());
        }
        else
        {
            // The extra info is appended only when non-empty, e.g. "Operation successfully
            // completed. Successfully opened software system."
            final StringBuilder statusMessage = new StringBuilder("Operation successfully completed.");
            if (additionalSuccessInfo != null && !additionalSuccessInfo.isEmpty())
            {
                statusMessage.append(" ").append(additionalSuccessInfo);
            }
            serviceResponse = new ServiceResponse(StatusCode.OK, statusMessage.toString());
        }

        return serviceResponse;
    }

    /**
     * Outcome-carrying variant with the same precedence but no ERRORS_EXIST branch. The outcome
     * file is attached only for the warning and OK cases, and extra info is appended whenever
     * non-null, even if empty.
     */
    private ServiceResponseWithOutcome<File> createResponseObject(OperationResultWithOutcome<TFile> result, String additionalSuccessInfo)
    {
        assert result != null : "Parameter 'result' of method 'createResponseObject' must not be null";

        final Optional<String> exceptionMessages = BuildUiSupport.getInstance().getExceptionMessages();

        final ServiceResponseWithOutcome<File> serviceResponse;
        if (result.isFailure())
        {
            serviceResponse = new ServiceResponseWithOutcome<>(StatusCode.FAILED, result.toString());
        }
        else if (exceptionMessages.isPresent())
        {
            serviceResponse = new ServiceResponseWithOutcome<>(StatusCode.FAILED,
                    result.getDescription() + " failed. Received the following exceptions:" + StringUtility.LINE_SEPARATOR
                            + exceptionMessages.get());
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
     * Copies the legacy arguments into a ReportRequest, so both entry points share one validation
     * and execution path.
     */
    @Override
    @Deprecated
    public ServiceResponse createReport(File reportDirectory, String fileName, ReportType type, Set<ReportFormat> formats)
    {
        final ReportRequest reportRequest = new ReportRequest();
        reportRequest.setActualReportDirectory(reportDirectory);
        reportRequest.setReportFileName(fileName);
        reportRequest.setActualReportType(type);
        reportRequest.setActualReportFormats(formats);

        return createReport(reportRequest);
    }

    @Override
    public ServiceResponse createReport(ReportRequest reportRequest)
    {
        assert reportRequest != null : "Parameter 'reportRequest' of method 'createReport' must not be null";

        // Directory, type and a non-empty format set are mandatory; each missing one returns its
        // own INPUT_VALIDATION_ERROR before any baseline or report work.
        final File reportDirectory = reportRequest.getActualReportDirectory();
        if (reportDirectory == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'reportDirectory' is missing!");
        }
        if (reportRequest.getActualReportType() == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'type' is missing!");
        }
        final Set<ReportFormat> formats = reportRequest.getActualReportFormats();
        if (formats == null || formats.isEmpty())
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'formats' is missing or empty!");
        }

        TFile baselineXmlReportFile = null;
        final String baselineXmlReportFileAsString = reportRequest.getBaselineReportPath();
        // Baseline comparison is gated by the ARCHITECTURE feature. Without it, a given baseline
        // only prints a notice, and the report is still created.
        final boolean systemDiffLicensed = CoreEnvironment.getInstance().getLicense().isFeatureLicensed(SonargraphFeature.ARCHITECTURE);
        if (baselineXmlReportFileAsString != null && !baselineXmlReportFileAsString.isEmpty())
        {
            // The baseline file object is built whenever a path is given, even when unlicensed,
            // because it is also handed to the report interaction together with the licence flag.
            baselineXmlReportFile = new TFile(baselineXmlReportFileAsString);
            if (systemDiffLicensed)
            {
                reportProgress("Comparing against baseline " + baselineXmlReportFileAsString);
                // The baseline is set before the report command runs; if setting it fails, the
                // report is not written at all.
                final OperationResult baselineResult = setBaseline(baselineXmlReportFile);
                if (baselineResult.isFailure())
                {
                    return new ServiceResponse(StatusCode.FAILED, "Failed to apply baseline report.");
                }
            }
            else
            {
                reportProgress("Comparing against baseline report is not licensed!");
            }
        }

        assert reportDirectory != null : "Parameter 'reportDirectory' of method 'createReport' must not be null";
        assert formats != null && formats.size() > 0 : "Parameter 'formats' of method 'createReport' must not be empty";
        final OperationResult reportResult = new OperationResult("Create report");

        // Converted by constant name, so this relies on every requested format having an
        // IReport.Format constant of the same name.
        final Set<IReport.Format> convertedFormats = convertReportFormats(formats);

        final CreateReportInteraction interaction = new CreateReportInteraction(convertedFormats, reportRequest, baselineXmlReportFile, systemDiffLicensed,
                reportResult);

        reportProgress("Writing report to directory: " + reportDirectory.getAbsolutePath());

        final ReportCommand createReportCommand = new ReportCommand(systemProvider, interaction);
        BuildUiSupport.getInstance().execute(createReportCommand, createProgressWorkerContext(progressInfo));

        // A null result means the report command produced nothing, in which case the base name is
        // not updated and no upload is attempted.
        CreateReportResult createReportResult = interaction.getCreateReportResult();
        if (createReportResult != null)
        {
            // The generated report name is written back into the caller's request object.
            reportRequest.setReportBaseName(createReportResult.getReportName());

            // Uploading happens only for a non-blank host URL and always sends the XML rendering
            // of the report.
            if (reportRequest.getUploadHostUrl() != null && !reportRequest.getUploadHostUrl().trim().isEmpty())
            {
                final TFile reportFile = createReportResult.getTargetFile(IReport.Format.XML);
                final OperationResultWithOutcome<String> uploadResult = uploadReport(reportRequest, reportFile, reportResult);
                // A clean upload only prints its outcome text. An upload with warnings, or a
                // failed one, has its messages merged into reportResult so they affect the final
                // status.
                if (uploadResult.isSuccess())
                {
                    if (uploadResult.containsWarning())
                    {
                        reportResult.addMessagesFromMaintainingCurrentOutcome(uploadResult);
                    }
                    else
                    {
                        reportProgress(uploadResult.getOutcome());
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
     * Sets the given XML report as active baseline, comparing with SKIP_UNMODIFIED completeness.
     * It returns the collected messages so createReport can stop on failure.
     */
    private OperationResult setBaseline(TFile baselineXmlReportFile)
    {
        assert baselineXmlReportFile != null : "Parameter 'baselineXmlReportFile' of method 'setBaseline' must not be null";
        final OperationResult createBaselineResult = new OperationResult("Set baseline report");

        final SetBaselineCommand command = new SetBaselineCommand(systemProvider,
                new SetBaselineCommand.ISetBaselineInteraction()
                {
                    @Override
                    public void processResult(OperationResult result)
                    {
                        createBaselineResult.addMessagesFrom(result);
                    }

                    @Override
                    public boolean collect(SetBaselineCommand.SetBaselineData data)
                    {
                        data.setBaselineFile(baselineXmlReportFile);
                        data.setCompleteness(ISystemDiffProvider.Completeness.SKIP_UNMODIFIED);
                        data.setActive(true);
                        return true;
                    }
                });

        BuildUiSupport.getInstance().execute(command, createProgressWorkerContext(progressInfo));

        return createBaselineResult;
    }

    private OperationResultWithOutcome<String> uploadReport(ReportRequest reportRequest, TFile reportFile, OperationResult reportResult)
    {
        assert reportRequest != null : "Parameter 'reportRequest' of method 'uploadReport' must not be null";
        assert reportFile != null : "Parameter 'reportFile' of method 'uploadReport' must not be null";
        assert reportResult != null : "Parameter 'reportResult' of method 'uploadReport' must not be null";

        // A snapshot is optional; when a path is set it is uploaded together with the report.
        final String snapshotPath = reportRequest.getSnapshotPath();
        final TFile snapshotFile = snapshotPath != null ? new TFile(snapshotPath) : null;

        // Builds a one-line log of what is sent, e.g. a snapshot path and branch "main" give
        // "Uploading report and snapshot to <host url>, branch=main...". Blank branch, commit,
        // version or timestamp values are omitted.
        final StringBuilder logMessage = new StringBuilder("Uploading report");
        if (snapshotFile != null)
        {
            logMessage.append(" and snapshot");
        }
        logMessage.append(" to ").append(reportRequest.getUploadHostUrl());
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

        reportProgress(logMessage.toString());

        // The failed-upload directory lets the uploader keep uploads that fail for later
        // resending. Note that the timestamp appears only in the log line above and is not passed
        // to the upload call.
        final EnterpriseReportUploader uploader = new EnterpriseReportUploader(reportRequest.getFailedUploadDirectory());
        return uploader.uploadReport(reportRequest.getUploadHostUrl(), reportFile, snapshotFile, reportRequest.isUseSonargraphId(), reportRequest.getBranch(),
                reportRequest.getVersion(),
                reportRequest.getCommitId(), reportRequest.getClientKey());
    }

    @Override
    public ServiceResponse createSnapshot(File snapshotDirectory, String snapshotFileName)
    {
        if (snapshotDirectory == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Mandatory parameter 'snapshotDirectory' is missing!");
        }

        // Missing licensing yields WARNINGS_EXIST rather than FAILED, so the build can continue
        // without a snapshot.
        if (!CoreEnvironment.getInstance().isLicensed(SonargraphFeature.SNAPSHOTS))
        {
            return new ServiceResponse(StatusCode.WARNINGS_EXIST, "Creating snapshots is not licensed");
        }

        final OperationResult snapshotResult = new OperationResult("Create snapshot");

        // The path is resolved before the command runs; with a blank file name this reads the
        // default snapshot name from the open system.
        final String filePath = resolveSnapshotFilePath(snapshotDirectory, snapshotFileName);
        final CreateSnapshotCommand snapshotCommand = new CreateSnapshotCommand(systemProvider, new CreateSnapshotCommand.ICreateSnapshotInteraction()
        {
            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(SoftwareSystem system, List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                return Collections.emptyMap();
            }

            @Override
            public boolean proceedAfterSave(OperationResult result)
            {
                return false;
            }

            @Override
            public boolean collectSaveData(SaveSystemCommand.SaveSystemData data)
            {
                return false;
            }

            @Override
            public void processResult(OperationResult result)
            {
                snapshotResult.addMessagesFrom(result);
            }

            // Existing files are always overwritten; collect also sets overwriteExisting, so no
            // prompt can block a build.
            @Override
            public boolean confirmOverwrite(String fileName)
            {
                return true;
            }

            @Override
            public boolean collect(CreateSnapshotCommand.CreateSnapshotData data)
            {
                data.setFilePath(filePath);
                data.setOverwriteExisting(true);
                return true;
            }
        });

        reportProgress("Writing snapshot to: " + filePath);

        // Snapshot creation runs with the default worker context, without progress output.
        BuildUiSupport.getInstance().execute(snapshotCommand, DefaultWorkerContext.INSTANCE);

        final ServiceResponse response = createResponseObject(snapshotResult, "Snapshot has been written to: " + filePath);

        // The file path is returned for OK and WARNINGS_EXIST alike, since only a failed response
        // skips it.
        if (!response.isFailure())
        {
            response.setResult(filePath);
        }

        return response;
    }

    /**
     * A blank name falls back to the system's default snapshot name. The snapshot default
     * extension is appended in both branches, so a given name "nightly" becomes "nightly" plus
     * that extension inside snapshotDirectory, returned as a normalized absolute path.
     */
    private String resolveSnapshotFilePath(File snapshotDirectory, String snapshotFileName)
    {
        final String fileName;
        if (snapshotFileName == null || snapshotFileName.trim().length() == 0)
        {
            StringBuilder snapshotFileNameBuilder = new StringBuilder();
            snapshotFileNameBuilder.append(systemProvider.getSoftwareSystem().getExtension(ISnapshotProvider.class).getDefaultSnapshotName());
            snapshotFileNameBuilder.append(CoreFileType.SNAPSHOT.getDefaultExtension());
            fileName = snapshotFileNameBuilder.toString();
        }
        else
        {
            fileName = snapshotFileName + CoreFileType.SNAPSHOT.getDefaultExtension();
        }
        return new TFile(snapshotDirectory, fileName).getNormalizedAbsolutePath();
    }

    private Set<IReport.Format> convertReportFormats(Set<ReportFormat> formats)
    {
        // A ReportFormat name without a matching IReport.Format constant makes valueOf throw
        // IllegalArgumentException.
        final Set<IReport.Format> converted = new HashSet<>(formats.size());
        for (final ReportFormat next : formats)
        {
            converted.add(IReport.Format.valueOf(next.name()));
        }
        return converted;
    }

    @Override
    public ServiceResponse failIfExists(FailSet failSet)
    {
        assert failSet != null : "Parameter 'failSet' of method 'failIfExists' must not be null";

        // Without a loaded system no check is possible, and the call fails rather than passing
        // silently.
        if (!systemProvider.hasSoftwareSystem())
        {
            final String statusMessage = "No loaded software system available.";
            logger.warn(statusMessage);
            return new ServiceResponse(StatusCode.FAILED, statusMessage);
        }

        final SoftwareSystem softwareSystem = systemProvider.getSoftwareSystem();

        // The empty-workspace check runs before the failSet-empty check, so an empty workspace
        // fails the build even when no issue filters are given. A missing metric value counts as
        // zero.
        if (failSet.isFailOnEmptyWorkspace())
        {
            final ISoftwareSystemProvider installation = softwareSystem.getExtension(ISoftwareSystemProvider.class);
            // The metric accessor is reached through the system's provider extension and its
            // installation, then queried for the system-level source element count.
            final IMetricAccessor metricsExtension = installation.getInstallation().getExtension(IMetricAccessor.class);
            final Number sourceElementCount = metricsExtension.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM,
                    CoreMetricId.CORE_SOURCE_ELEMENT_COUNT, true);

            if (sourceElementCount == null || sourceElementCount.intValue() == 0)
            {
                final String statusMessage = "Build failed because of empty workspace.";
                logger.warn(statusMessage);
                return new ServiceResponse(StatusCode.FAILED, statusMessage);
            }
        }

        // An empty failSet means no issue can fail the build, so OK is returned without searching.
        if (failSet.isEmpty())
        {
            final String statusMessage = "Not validating any detected issues, since provided failSet is empty.";
            logger.info(statusMessage);
            return new ServiceResponse(StatusCode.OK, statusMessage);
        }

        final IssueFinder issueFinder = new IssueFinder(softwareSystem);

        final StringBuilder filterLog = new StringBuilder();
        // findIssues fills filterLog with per-filter details, which are included in both the OK
        // and the FAILED message.
        final List<Issue> issuesFound = issueFinder.findIssues(failSet, filterLog);

        if (issuesFound.isEmpty())
        {
            final String message = "Summary: No issues match the specified failset. Details:\n" + filterLog.toString();
            reportProgress(message);
            return new ServiceResponse(StatusCode.OK, message);
        }

        // The debug string joins every issue's debug info, so it is built only when debug logging
        // is enabled.
        if (logger.isDebugEnabled())
        {
            logger.debug("Debug info for issues found: {}",
                    StringUtility.concat(issuesFound.stream().map(i -> "issue: " + i.getDebugInfo()).collect(Collectors.toList()), StringUtility.LINE_SEPARATOR));
        }

        // The filter details come first and the summary last, e.g. 3 matching issues on model
        // "Modifiable" end with "Summary: Build failed as 3 issue(s) match the specified failset
        // on virtual model 'Modifiable'."
        final String statusMessage = String.format("%sSummary: Build failed as %d issue(s) match the specified failset on virtual model '%s'.", filterLog.toString(),
                issuesFound.size(), softwareSystem.getCurrentModel().getShortName());
        return new ServiceResponse(StatusCode.FAILED, statusMessage);
    }

    @Override
    public ServiceResponse setVirtualModel(String virtualModel)
    {
        if (virtualModel == null)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, "Parameter 'virtualModel' of method 'setVirtualModel' must not be null");
        }

        // Requires an open system, since the current model is read without a hasSoftwareSystem
        // check. Asking for the model already current returns OK before the licence check.
        if (systemProvider.getSoftwareSystem().getCurrentModel().getShortName().equals(virtualModel))
        {
            return new ServiceResponse(StatusCode.OK, String.format("Virtual model '%s' is already the current model.", virtualModel));
        }

        // Missing licensing yields WARNINGS_EXIST, so the build continues on the current model.
        if (!CoreEnvironment.getInstance().isLicensed(SonargraphFeature.VIRTUAL_MODELS))
        {
            return new ServiceResponse(StatusCode.WARNINGS_EXIST, "Changing the virtual model is not licensed!");
        }

        final List<VirtualModel> models = systemProvider.getSoftwareSystem().getAvailableVirtualModels();
        // Matching is on the exact, case-sensitive short name.
        final Optional<VirtualModel> toSelect = models.stream().filter(m -> m.getShortName().equals(virtualModel)).findAny();
        if (!toSelect.isPresent())
        {
            return new ServiceResponse(StatusCode.FAILED, "Specified 'virtualModel' is not available in system: " + virtualModel);
        }

        final OperationResult setModelResult = new OperationResult(String.format("Set virtual model '%s'", virtualModel));
        final SetVirtualModelCommand setCommand = new SetVirtualModelCommand(systemProvider, new SetVirtualModelCommand.ISetVirtualModelInteraction()
        {
            @Override
            public boolean collect(SetVirtualModelCommand.SetVirtualModelData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setVirtualModel(toSelect.get());
                return true;
            }

            @Override
            public void processResult(OperationResult result)
            {
                setModelResult.addMessagesFrom(result);
            }
        });
        // Runs with the default worker context; success or failure of the switch is decided by
        // createResponseObject below.
        BuildUiSupport.getInstance().execute(setCommand, DefaultWorkerContext.INSTANCE);

        reportProgress("Virtual model successfully set to: " + virtualModel);

        return createResponseObject(setModelResult, null);
    }

    @Override
    public ServiceResponse getInitializationStatus()
    {
        // Reads the static initialization flag only; no system needs to be open.
        if (CoreEnvironment.isInitialized())
        {
            return new ServiceResponse(StatusCode.OK, "SonargraphBuild has been initialized.");
        }
        else
        {
            return new ServiceResponse(StatusCode.FAILED, "SonargraphBuild has not been initialized.");
        }
    }

    /**
     * Turns the API system description into a DynamicSystemInfo and optionally resolves a quality
     * model. It then runs CreateDynamicSystemCommand into the given absolute path. Each step stops
     * with a FAILED response once createSystemResult holds a failure.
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

        // The description names the system and target, e.g. "Create dynamic system 'Demo' in
        // '/work/demo'", and is reused in exception-driven failure messages.
        final OperationResultWithOutcome<TFile> createSystemResult = new OperationResultWithOutcome<>(
                String.format("Create dynamic system '%s' in '%s'", system.getName(), system.getAbsolutePath()));

        final DynamicSystemInfo dynamicSystem = convertSystemInfo(CreateDynamicSystemCommand.getAdditionalDynamicInfoProviders(systemProvider), system,
                createSystemResult);
        if (createSystemResult.isFailure())
        {
            return createResponseObject(createSystemResult, null);
        }

        // Resolution errors are recorded in createSystemResult rather than thrown, hence the
        // failure check right after.
        final TFile determinedQualityModelFile = qualityModelFile == null ? null : determineQualityModelFile(new TFile(qualityModelFile), createSystemResult);
        if (createSystemResult.isFailure())
        {
            return createResponseObject(createSystemResult, null);
        }

        // convertSystemInfo returns null only after adding an error, so a non-failed result
        // implies a non-null info.
        assert dynamicSystem != null : "dynamicSystem must not be null if result is success";
        final CreateDynamicSystemCommand create = new CreateDynamicSystemCommand(systemProvider, new CreateDynamicSystemCommand.ICreateDynamicSystemInteraction()
        {
            @Override
            public boolean collect(CreateDynamicSystemCommand.CreateDynamicSystemData data)
            {
                data.setDynamicSystemInfo(dynamicSystem);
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
                // The outcome, the created system's file, is copied so that the response can
                // expose it.
                createSystemResult.addMessagesFrom(result);
                createSystemResult.setOutcome(result.getOutcome());
            }
        });

        BuildUiSupport.getInstance().execute(create, DefaultWorkerContext.INSTANCE);

        if (createSystemResult.isFailure())
        {
            return createResponseObject(createSystemResult, null);
        }

        // The outcome file travels inside the response for OK and warnings alike.
        final ServiceResponseWithOutcome<File> responseWithOutcome = createResponseObject(createSystemResult, "Created dynamic system in '" + system.getAbsolutePath() + "'");
        return responseWithOutcome;
    }

    /**
     * Plain paths are checked for existence and for being an archive, and the file is returned
     * even when an error was added, so callers must check the result. Prefixed names are looked up
     * among installed quality models, matched case-insensitively on file name. When nothing
     * matches, an error is added and null is returned.
     */
    private TFile determineQualityModelFile(TFile qualityModelFile, OperationResult result)
    {
        assert qualityModelFile != null : "Parameter 'qualityModelFile' of method 'determineQualityModelFile' must not be null";
        assert result != null : "Parameter 'result' of method 'determineQualityModelFile' must not be null";
        final String path = qualityModelFile.getPath();
        if (!path.startsWith("Sonargraph:"))
        {
            if (!qualityModelFile.exists())
            {
                result.addError(IOMessageCause.FILE_NOT_FOUND,
                        "Quality model '" + qualityModelFile.getNormalizedAbsolutePath() + "' does not exist!");
            }
            else if (!qualityModelFile.isDirectory() || !qualityModelFile.isArchive())
            {
                result.addError(IOMessageCause.WRONG_FORMAT,
                        "Quality model '" + qualityModelFile.getNormalizedAbsolutePath() + "' is not a an archive!");
            }

            return qualityModelFile;
        }

        // Example: a prefixed name "Default" becomes identifier "Default", and the quality model
        // default extension is added only when the identifier does not already end with it.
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

        final List<QualityModelFileDescriptor> descriptors = QualityModelSupport.getQualityModelFileDescriptors(systemProvider);

        final List<ResolvedQualityModelDescriptorFile> resolved = loadQualityModelFiles(descriptors, result);

        // The first case-insensitive file name match wins if several installed files share a name.
        final Optional<ResolvedQualityModelDescriptorFile> match = resolved.stream().filter(r -> r.getResolvedFile().getName().equalsIgnoreCase(actualIdentifier)).findFirst();
        if (match.isPresent())
        {
            return match.get().getResolvedFile();
        }

        result.addError(IOMessageCause.FILE_NOT_FOUND, "Failed to load quality model '" + actualIdentifier + "' from installation!");
        return null;
    }

    /**
     * Resolves each descriptor to a file inside its bundle. Descriptors whose bundle is not
     * installed are skipped silently, and exceptions are logged with the descriptor skipped. A
     * resolved file that does not exist adds an error but is still included in the returned list.
     */
    public static List<ResolvedQualityModelDescriptorFile> loadQualityModelFiles(List<QualityModelFileDescriptor> qualityModelFileDescriptors, OperationResult result)
    {
        assert qualityModelFileDescriptors != null && !qualityModelFileDescriptors.isEmpty()
        : "Parameter 'qualityModelFileDescriptors' of method 'loadQualityModelFiles' must not be empty";

        final List<ResolvedQualityModelDescriptorFile> resolvedDescriptors = new ArrayList<>(qualityModelFileDescriptors.size());

        for (QualityModelFileDescriptor nextQMFileDescriptor : qualityModelFileDescriptors)
        {
            final Bundle bundle = Platform.getBundle(nextQMFileDescriptor.getBundleId());
            if (bundle != null)
            {
                try
                {
                    final URL configURL = bundle.getResource(nextQMFileDescriptor.getFileName());
                    // FileLocator.toFileURL yields a file-system URL for the bundle resource, so
                    // the entry can be opened as a TFile.
                    final TFile resourceFile = new TFile(FileLocator.toFileURL(configURL).getPath());

                    if (!resourceFile.exists())
                    {
                        result.addError(IOMessageCause.FILE_NOT_FOUND, "QualityModel file '" + nextQMFileDescriptor.getFileName() + "' does not exist!");
                    }
                    resolvedDescriptors.add(new ResolvedQualityModelDescriptorFile(nextQMFileDescriptor, resourceFile));
                }
                catch (Exception ex)
                {
                    logger.error("Cannot get quality model file", ex);
                }
            }
        }
        return resolvedDescriptors;
    }

    /**
     * Works in two passes. The first creates every module and indexes it by id, failing fast with
     * null plus an error on a language without a provider. The second wires dependencies and root
     * paths, so a module may depend on one listed after it. Duplicate ids add both modules to
     * info, but the map keeps the last.
     */
    @SuppressWarnings("rawtypes")
    private DynamicSystemInfo convertSystemInfo(Map<String, IAdditionalDynamicInfoProvider> infoProviders, SystemInfo system, OperationResult result)
    {
        assert infoProviders != null : "Parameter 'infoProviders' of method 'convertSystemInfo' must not be null";
        assert system != null : "Parameter 'system' of method 'convertSystemInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'convertSystemInfo' must not be null";

        final DynamicSystemInfo info = new DynamicSystemInfo(system.getId(), system.getName(), system.getDescription());

        final Map<String, ModuleInfo> modules = new HashMap<>();

        for (com.landavex.sonargraph.build.api.ModuleInfo nextModule : system.getModules())
        {
            final IAdditionalDynamicInfoProvider infoProvider = infoProviders.get(nextModule.getLanguage());
            if (infoProvider == null)
            {
                result.addError(SoftwareSystemMessageCause.FAILED_TO_CREATE_MODULE,
                        String.format("Module '%s' of language '%s' is not supported for dynamic creation!", nextModule.getName(), nextModule.getLanguage()));
                return null;
            }

            final String moduleType = infoProvider.getDynamicModuleType();

            final ModuleInfo module = new ModuleInfo(nextModule.getId(), nextModule.getName(), nextModule.getDescription(), nextModule.getLanguage(), moduleType);
            info.addModule(module);
            modules.put(module.getId(), module);
        }

        for (com.landavex.sonargraph.build.api.ModuleInfo nextModule : system.getModules())
        {
            final ModuleInfo module = modules.get(nextModule.getId());

            for (com.landavex.sonargraph.build.api.ModuleInfo nextDep : nextModule.getDependsUpon())
            {
                final ModuleInfo dep = modules.get(nextDep.getId());
                // Each dependency must name a module of the same system; otherwise the lookup
                // yields null.
                assert dep != null : "Dependency to module '" + nextDep.getId() + "' cannot be created";

                module.addDependsOn(dep);
            }

            final IAdditionalDynamicInfoProvider infoProvider = infoProviders.get(nextModule.getLanguage());
            // The second pass repeats the provider lookup; it cannot be null here because the
            // first pass already returned on any unsupported language.
            final RootPathType outPathType = infoProvider.getCompileDirectoryRootPathType();
            final RootPathType sourcePathType = infoProvider.getSourceDirectoryRootPathType();

            // OUT paths use the compile directory type, SOURCE paths the source type with false,
            // and GENERATED_SOURCE paths the source type with true as the final flag.
            for (RootPathInfo nextRoot : nextModule.getRootPathsByCategory(RootPathInfo.Category.OUT))
            {
                final com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo rootPathInfo = new com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo(
                        nextRoot.getAbsolutePath(),
                        outPathType);
                module.addRootPath(rootPathInfo);
            }

            for (RootPathInfo nextRoot : nextModule.getRootPathsByCategory(RootPathInfo.Category.SOURCE))
            {
                final com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo rootPathInfo = new com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo(
                        nextRoot
                                .getAbsolutePath(),
                        sourcePathType, false);
                module.addRootPath(rootPathInfo);
            }

            for (RootPathInfo nextRoot : nextModule.getRootPathsByCategory(RootPathInfo.Category.GENERATED_SOURCE))
            {
                final com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo rootPathInfo = new com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo(
                        nextRoot
                                .getAbsolutePath(),
                        sourcePathType, true);
                module.addRootPath(rootPathInfo);
            }
        }
        return info;
    }

    @Override
    public ServiceResponse resendFaildUploads(ResendFailedUploadsRequest request)
    {
        // The first element of the returned pair is the number of successful resends, and the
        // second is the set of uploads that still failed.
        final EnterpriseReportUploader enterpriseUploader = new EnterpriseReportUploader(request.getFailedUploadDirectory());
        final StrictPair<Integer, Set<String>> result = enterpriseUploader.resendFailedUploads(request.getUploadHostUrl(), request.getClientKey());

        // try to upload the reports that are in the deprecated format again:
        final DeprecatedReportUploader uploader = new DeprecatedReportUploader(request.getFailedUploadDirectory());
        final Set<String> failedUploads = result.getSecond();
        // The deprecated-format uploader gets the enterprise uploader's failed set, and its
        // successes are added to the total.
        final int countOfDeprecatedUploads = uploader.resendFailedUploads(request.getUploadHostUrl(), request.getClientKey(), failedUploads);

        final int successfulUploadCount = countOfDeprecatedUploads + result.getFirst();

        final StatusCode statusCode;
        final String message;
        // The status depends only on the failed set and the combined success count. Example: 2
        // enterprise plus 1 deprecated success with 1 failure gives WARNINGS_EXIST and
        // "Successfully uploaded 3 reports, failed to upload 1 reports".
        if (failedUploads.isEmpty()) // this could also be because we tried no re-uploads at all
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
        else
        {
            // all failed?
            if (successfulUploadCount == 0 && !failedUploads.isEmpty())
            {
                statusCode = StatusCode.FAILED;

                message = String.format("Failed to upload %d reports to Sonargraph-Enterprise (check log for details).", failedUploads.size());
            }
            else
            {
                statusCode = StatusCode.WARNINGS_EXIST;

                // some were successfully uploaded and some were not:
                message = String.format("Successfully uploaded %d reports, failed to upload %d reports to Sonargraph-Enterprise (check log for details).",
                        successfulUploadCount, failedUploads.size());
            }
        }

        return new ServiceResponse(statusCode, message);
    }

    @Override
    public ServiceResponse checkQualityGates()
    {
        // Gate checks share the ARCHITECTURE licence with baseline comparison; without it the call
        // warns instead of failing.
        if (!CoreEnvironment.getInstance().getLicense().isFeatureLicensed(SonargraphFeature.ARCHITECTURE))
        {
            final ServiceResponse response = new ServiceResponse(StatusCode.WARNINGS_EXIST, "Quality gate check is not licensed!");
            return response;
        }

        // Requires an open system, since the provider extension is read without a
        // hasSoftwareSystem check. Only gates marked as checked are evaluated.
        final IQualityGateProvider qualityGateProvider = systemProvider.getSoftwareSystem().getExtension(IQualityGateProvider.class);
        final List<QualityGate> checkedQualityGates = qualityGateProvider.getAvailableQualityGates()
                .stream()
                .filter(qg -> qg.isChecked())
                .collect(Collectors.toList());

        if (checkedQualityGates.isEmpty())
        {
            final ServiceResponse response = new ServiceResponse(StatusCode.OK, "No active quality gate(s) found!");
            return response;
        }

        reportProgress("\nChecking active quality gate(s)...");

        final List<String> qualityGateReports = new ArrayList<>(checkedQualityGates.size());
        int numberOfFailed = 0;

        // Every checked gate contributes a printout, whether it passed or failed; only the FAILED
        // status is counted.
        for (QualityGate next : checkedQualityGates)
        {
            if (next.getStatus() == QualityGateResultStatus.FAILED)
            {
                numberOfFailed++;
            }

            qualityGateReports.add(qualityGateProvider.getPrintoutFor(next));
        }

        final String summary;
        final ServiceResponse response;
        // Example: 4 checked gates with 1 failure give "Quality Gate Summary: 1 of 4 failed." and
        // FAILED. With no failures the summary reads "4 passed." and the status is OK.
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
        // The summary goes into the response result, separate from the status message.
        response.setResult(summary);

        // Gate printouts are separated by a blank line. They go to the error channel when any gate
        // failed, and to the progress channel otherwise.
        final String printout = qualityGateReports.stream().collect(Collectors.joining("\n\n"));

        if (response.isFailure())
        {
            reportError(printout);
        }
        else
        {
            reportProgress(printout);
        }

        return response;
    }
}
