package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.MultipleValueMap;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.IAnalyzerExtensionListener.Mode;
import com.landavex.sonargraph.core.controller.system.analysis.AnalysisAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.AnalyzerContext;
import com.landavex.sonargraph.core.controller.system.analysis.ResetMode;
import com.landavex.sonargraph.core.controller.system.analysis.DuplicateCodeAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.DuplicateCodeMetricsAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.CohesionAndCouplingAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.CumulateDependenciesSystemAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.CumulateDependenciesModuleAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.ModuleCycleAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.CumulateSizeAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.ComponentCyclesAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.ComponentCyclesModuleAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.ComponentCyclesModuleMetricsAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.ComponentCyclesMetricsAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.ScriptRunnerAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.ArchitectureCheckAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.ArchitectureMetricsAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.MetricThresholdsAnalyzer;
import com.landavex.sonargraph.core.controllerinterface.system.AnalyzerConfigurationController;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.analysis.Configuration;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IAnalyzerJob;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultClearedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersFinishedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersStartedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.ImportQualityModel.ImportQualityModelCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider.BackgroundTaskExecutionMode;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult.AdditionalFileModification;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.persistence.system.settings.AnalyzerConfigurationPersistence;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Class to control analyzers, provide access to their configuration and create an analyzer result for an IVirtualModel */
public final class AnalyzerController extends AnalyzerProvider
        implements SystemRefreshExtension, FileTypeExtension, AnalyzerConfigurationController, IModifiableFileDeltaKey, ThreadFactory
{
    private static final Logger logger = LoggerFactory.getLogger(AnalyzerController.class);

    /**
     * Jobs accepted by submitJob and not yet reported through finishedJob. Guarded by this
     * object's monitor; cancelAndResetAnalyzers cancels every entry and then waits until the list
     * is empty.
     */
    private final List<IAnalyzerJob> analyzerJobs = new ArrayList<>();

    /**
     * Ids that failed the license check the last time filterLicensedAnalyzerIds saw them; an id is
     * removed again once it checks as licensed. Exposed read-only through
     * getUnlicensedAnalyzerIds.
     */
    private final Set<IAnalyzerId> unlicensedAnalyzerIds = new HashSet<>();
    /**
     * One adapter per licensed analyzer id, filled by addAnalyzerAdapter and thinned by
     * languageRemoved. Many methods treat a missing entry as "no live configuration or results for
     * this id", for example getConfiguration, which then returns null.
     */
    private final Map<IConfigurableAnalyzerId, AnalysisAdapter> analyzerAdapters = new HashMap<>();
    /**
     * Every id ever passed to createAnalyzers, licensed or not; used to map configuration file
     * names back to ids during refresh and import, so files of unlicensed analyzers are still
     * recognized by name.
     */
    private final Set<IConfigurableAnalyzerId> configurableAnalyzerIds = new HashSet<>();
    /**
     * Adapters grouped by their analyzer group, filled together with analyzerAdapters, so
     * runAnalyzerGroup can start every member of a group.
     */
    private final MultipleValueMap<IAnalyzerGroup, AnalysisAdapter> analyzerGroupMembers = new MultipleValueMap<IAnalyzerGroup, AnalysisAdapter>();
    /**
     * Called synchronously, in registration order, by notifyConfigurationUpdate and
     * jobControllerFinished.
     */
    private final List<IAnalyzerExtensionListener> analyzerExtensionListeners = new ArrayList<>(2);

    /**
     * Supplies the license provider behind every license check and receives finishModification
     * calls after configuration changes and after analyzer runs complete.
     */
    private final IFinishModelProcessor finishModelProcessor;
    /**
     * In WAIT_FOR_COMPLETION mode, runAutomatedAnalyzers, requestAnalyzerResults and
     * runAnalyzerGroups block until no controller runs and no notification is pending.
     */
    private final BackgroundTaskExecutionMode backgroundTaskExecutionMode;
    /**
     * Runs non-dependent jobs; set to null by close once the pool has shut down.
     */
    private ExecutorService executorService;
    /**
     * True while a cancel-and-reset is in progress; submitJob refuses jobs and runAnalyzerIfNeeded
     * returns without running anything while it is set.
     */
    private volatile boolean cancelling = false;
    /**
     * Set once by close; afterwards requestAnalyzerResults and runAnalyzerGroups return at once
     * and jobControllerFinished schedules no notification for finished analyzers.
     */
    private volatile boolean closed = false;
    /**
     * Number of jobControllerStarted calls not yet matched by jobControllerFinished; changed only
     * under this object's monitor, and zero marks the end of a busy period.
     */
    private volatile int runningControllers;
    /**
     * Counts jobControllerFinished calls with a non-null id since the controller count last
     * reached zero; a positive count at zero makes listeners get onModificationsProcessed, after
     * which it is reset to 0.
     */
    private volatile int finishedAnalyzerCount = 0;
    /**
     * Set by the first start with a non-null id in a busy period, so AnalyzersStartedEvent is sent
     * once per period and AnalyzersFinishedEvent only when a start was announced.
     */
    private volatile boolean notifyStarted = false;
    /**
     * Number of finishModification calls from jobControllerFinished that are scheduled or running;
     * waiters treat the analyzers as busy until it drops back to zero.
     */
    private volatile int pendingNotifications = 0;
    /**
     * True from the moment the controller count reaches zero until the finished event is out and
     * the flags are cleared; jobControllerStarted blocks meanwhile, so a new period cannot start
     * in the middle of that sequence.
     */
    private volatile boolean finishing = false;

    /**
     * Builds the worker pool but no analyzers or adapters; those exist only after
     * finishInitialization has run.
     */
    public AnalyzerController(LanguageProviderRegistry accessor, Installation installation, SoftwareSystem softwareSystem,
            IFinishModelProcessor finishModelProcessor, BackgroundTaskExecutionMode backgroundTaskExecutionMode)
    {
        super(accessor, installation, softwareSystem);
        assert installation != null : "Parameter 'installation' of method 'AnalyzerExtension' must not be null";
        assert backgroundTaskExecutionMode != null : "Parameter 'backgroundTaskExecutionMode' of method 'AnalyzerExtension' must not be null";

        /** Leave one processor free. */
        final int workers = Math.max(Runtime.getRuntime().availableProcessors() - 1, 1);
        // With 8 available processors the pool gets 7 workers; on a single processor the max keeps
        // it at 1. Passing this object as ThreadFactory gives every pool thread the name, priority
        // and uncaught-exception handler chosen in newThread.
        executorService = Executors.newFixedThreadPool(workers, this);
        this.finishModelProcessor = finishModelProcessor;
        this.backgroundTaskExecutionMode = backgroundTaskExecutionMode;
    }

    /**
     * Duplicates are caught only by the assertion, and the list is not guarded by the monitor.
     */
    public void addListener(IAnalyzerExtensionListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'addListener' must not be null";
        assert !analyzerExtensionListeners.contains(listener) : "Already added: " + listener;
        analyzerExtensionListeners.add(listener);
    }

    /**
     * Before restore, makes sure the Analyzers directory exists, creating it and then rechecking
     * existence so the model node sees the new directory. Only if that left result without errors
     * does it check whether files with the analyzer configuration extensions are out of sync with
     * the model, reporting that as an error that asks for a refresh.
     */
    @Override
    public void prepareRestore(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";

        final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
        if (!analyzers.correspondingFileExists())
        {
            final TFile directory = analyzers.getFile();
            if (directory != null && directory.exists() && directory.isDirectory())
            {
                //nothing to do
            }
            else
            {
                if (directory.mkdir())
                {
                    analyzers.checkExistence();
                }
                else
                {
                    result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY,
                            "Failed to create analyzers directory '" + analyzers.getIdentifyingPath() + "'");
                }
            }
        }
        // The out-of-sync check is skipped whenever result holds an error, whether it came from
        // the mkdir above or was already in result on entry.
        if (result.isSuccess())
        {
            if (analyzers.isOutOfSync(new String[][] { CoreFileType.ANALYZER_CONFIGURATION_FILE.getExtensions() }))
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, "Consider to refresh the system");
            }
        }
    }

    /**
     * Looks the file node up by the name derived from the directory and id. Returns null when the
     * analyzer has no file node yet; configurationChanged and addConfigurationFile use that to
     * choose between marking the existing node dirty and creating a new one.
     */
    @Override
    public AnalyzerConfigurationFile getAnalyzerConfigurationFile(IAnalyzerId id)
    {
        assert id != null : "Parameter 'id' of method 'getAnalyzerConfigurationFile' must not be null";
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        final Analyzers analyzers = files.getAnalyzers();
        final List<AnalyzerConfigurationFile> tmp = analyzers.getChildren(new NameFilter(AnalyzerConfigurationFile.getName(analyzers, id)),
                AnalyzerConfigurationFile.class);
        assert tmp.size() <= 1 : "Not more than one match expected";
        return tmp.size() == 1 ? tmp.get(0) : null;
    }

    /**
     * Creates Analyzer nodes and configurations for all core ids, then registers an adapter only
     * for each core id that came back licensed. Language-specific analyzers are added through
     * languageAdded after the core dependency, size and cycle analyzers and before the script,
     * architecture and threshold analyzers.
     */
    @Override
    public void finishInitialization(OperationResult result)
    {
        final Set<IConfigurableAnalyzerId> licensedAnalyzers = createAnalyzers(new HashSet<>(Arrays.asList(CoreAnalyzerId.values())));

        if (licensedAnalyzers.contains(DuplicateCodeAnalyzer.analyzerId))
        {
            addAnalyzerAdapter(new DuplicateCodeAnalyzer(this));
        }
        if (licensedAnalyzers.contains(DuplicateCodeMetricsAnalyzer.analyzerId))
        {
            addAnalyzerAdapter(new DuplicateCodeMetricsAnalyzer(this));
        }
        if (licensedAnalyzers.contains(CohesionAndCouplingAnalyzer.analyzerId))
        {
            addAnalyzerAdapter(new CohesionAndCouplingAnalyzer(this));
        }
        if (licensedAnalyzers.contains(CumulateDependenciesSystemAnalyzer.analyzerId))
        {
            addAnalyzerAdapter(new CumulateDependenciesSystemAnalyzer(this));
        }
        if (licensedAnalyzers.contains(CumulateDependenciesModuleAnalyzer.analyzerId))
        {
            addAnalyzerAdapter(new CumulateDependenciesModuleAnalyzer(this));
        }
        if (licensedAnalyzers.contains(ModuleCycleAnalyzer.analyzerId))
        {
            addAnalyzerAdapter(new ModuleCycleAnalyzer(this));
        }
        if (licensedAnalyzers.contains(CumulateSizeAnalyzer.CUMULATE_SIZE_ID))
        {
            addAnalyzerAdapter(new CumulateSizeAnalyzer(this));
        }
        if (licensedAnalyzers.contains(ComponentCyclesAnalyzer.analyzerId))
        {
            addAnalyzerAdapter(new ComponentCyclesAnalyzer(this));
        }
        if (licensedAnalyzers.contains(ComponentCyclesModuleAnalyzer.analyzerId))
        {
            addAnalyzerAdapter(new ComponentCyclesModuleAnalyzer(this));
        }
        if (licensedAnalyzers.contains(ComponentCyclesMetricsAnalyzer.analyzerId))
        {
            addAnalyzerAdapter(new ComponentCyclesMetricsAnalyzer(this));
        }
        if (licensedAnalyzers.contains(ComponentCyclesModuleMetricsAnalyzer.analyzerId))
        {
            addAnalyzerAdapter(new ComponentCyclesModuleMetricsAnalyzer(this));
        }
        // Each provider for a language the system uses contributes its own configurable ids and
        // adapters.
        for (LanguageProvider nextLanguageProvider : getAccessor().getLanguageProvidersFor(getSoftwareSystem().getUsedLanguages()))
        {
            languageAdded(nextLanguageProvider);
        }

        if (licensedAnalyzers.contains(ScriptRunnerAnalyzer.scriptRunnerId))
        {
            addAnalyzerAdapter(new ScriptRunnerAnalyzer(this, getInstallation()));
        }
        // The metrics adapter is created under the architecture check's license test;
        // addAnalyzerAdapter still checks its own feature and drops it if that feature is
        // unlicensed.
        if (licensedAnalyzers.contains(ArchitectureCheckAnalyzer.architectureCheckId))
        {
            addAnalyzerAdapter(new ArchitectureCheckAnalyzer(this));
            addAnalyzerAdapter(new ArchitectureMetricsAnalyzer(this));
        }
        if (licensedAnalyzers.contains(MetricThresholdsAnalyzer.thresholdsAnalyzerId))
        {
            addAnalyzerAdapter(new MetricThresholdsAnalyzer(this));
        }
    }

    /**
     * Goes over every known configurable id, licensed or not, and collects the file node of those
     * that have one. The list follows HashSet iteration, so its order is not fixed.
     */
    @Override
    public List<IModifiableFile> getAvailableConfigurationFiles()
    {
        final List<IModifiableFile> availableConfigurationFiles = new ArrayList<>();
        for (IConfigurableAnalyzerId nextId : configurableAnalyzerIds)
        {
            final AnalyzerConfigurationFile nextAnalyzerConfigurationFile = getAnalyzerConfigurationFile(nextId);
            if (nextAnalyzerConfigurationFile != null)
            {
                availableConfigurationFiles.add(nextAnalyzerConfigurationFile);
            }
        }
        return availableConfigurationFiles;
    }

    /**
     * Handles each included analyzer configuration candidate. A file not yet in the model, or any
     * file when current content is discarded, is added as a new node through addFile. Otherwise
     * the existing node with the same identifying path is reloaded from the candidate's content
     * and saved back. A candidate with no matching existing node is left alone.
     */
    @Override
    public void importQualityModel(IWorkerContext workerContext, ImportQualityModel importQualityModel, EnumSet<Modification> modfications,
            OperationResult result)
    {
        assert importQualityModel != null : "Parameter 'importFiles' of method 'importFiles' must not be null";

        final List<ImportQualityModelCandidate> candidates = importQualityModel.getCandidatesByFileType(CoreFileType.ANALYZER_CONFIGURATION_FILE);
        for (ImportQualityModelCandidate nextImportQualityModelCandidate : candidates)
        {
            if (nextImportQualityModelCandidate.isIncluded())
            {
                final TFile contentFile = nextImportQualityModelCandidate.getModifiableFile().getFile();
                if (importQualityModel.discardCurrentContent() || !nextImportQualityModelCandidate.isAlreadyInModel())
                {
                    addFile(workerContext, modfications, contentFile, result);
                }
                else if (!importQualityModel.discardCurrentContent())
                {
                    // Candidates that are already in the model are cast to ModifiableFileCandidate
                    // to read their identifying path.
                    final ModifiableFileCandidate candidate = (ModifiableFileCandidate) nextImportQualityModelCandidate.getModifiableFile();
                    for (IModifiableFile nextAvailableFile : getAvailableConfigurationFiles())
                    {
                        if (nextAvailableFile.getIdentifyingPath().equals(candidate.getIdentifyingPath()))
                        {
                            assert nextAvailableFile != null && nextAvailableFile instanceof AnalyzerConfigurationFile : "Unexpected class in method 'importFiles': "
                                    + nextAvailableFile;
                            // saveToDisk is true, so after a successful load the values are
                            // persisted through the existing node, which keeps the system's own
                            // file in line with the imported content.
                            modifyFile(workerContext, contentFile, (AnalyzerConfigurationFile) nextAvailableFile, true, modfications, result);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the analyzer configuration file type belongs to this extension.
     */
    @Override
    public boolean supportsFileType(IFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'exports' must not be null";
        return CoreFileType.ANALYZER_CONFIGURATION_FILE.equals(fileType);
    }

    @Override
    public String getFileTypeName()
    {
        return "Analyzers";
    }

    /**
     * If the analyzer has a live configuration, its in-memory values are written to targetFile
     * with the installation version and the node's file id, so unsaved edits go along. Otherwise
     * the file on disk is copied recursively as it is. A copy failure becomes an error in result,
     * not an exception.
     */
    @Override
    public void moveFile(IModifiableFile modifiableFile, TFile targetFile, OperationResult result)
    {
        assert modifiableFile != null && modifiableFile instanceof AnalyzerConfigurationFile : "Unexpected class in method 'exportFile': "
                + modifiableFile;
        assert targetFile != null : "Parameter 'targetFile' of method 'exportFile' must not be null";
        assert result != null : "Parameter 'result' of method 'exportFile' must not be null";

        final AnalyzerConfigurationFile analyzerFile = (AnalyzerConfigurationFile) modifiableFile;
        final Configuration nextConfiguration = getConfiguration(analyzerFile.getAnalyzerId());
        if (nextConfiguration != null)
        {
            result.addMessagesFrom(AnalyzerConfigurationPersistence.save(getInstallation().getVersion(), nextConfiguration, targetFile,
                    analyzerFile.getFileId()));
        }
        else
        {
            try
            {
                modifiableFile.getFile().cp_r(targetFile);
            }
            catch (IOException e)
            {
                result.addError(IOMessageCause.FAILED_TO_COPY, e, "Failed to export file '" + modifiableFile.getIdentifyingPath() + "'");
            }
        }
    }

    /**
     * Returns the live Configuration child of the analyzer node. Returns null when no adapter is
     * registered for the id, for example when its feature is not licensed.
     */
    public Configuration getConfiguration(IAnalyzerId analyzerId)
    {
        assert analyzerId != null : "Parameter 'analyzerId' of method 'getConfiguration' must not be null";
        final AnalysisAdapter analyzerAdapter = analyzerAdapters.get(analyzerId);
        return analyzerAdapter != null ? analyzerAdapter.getAnalyzer().getConfiguration(Configuration.class) : null;
    }

    /**
     * Hands out a copy, so an editor can change values without touching the live configuration.
     * The edits take effect only when passed to applyConfiguration.
     */
    @Override
    public Configuration getConfigurationForEdit(IAnalyzerId analyzerId)
    {
        assert analyzerId != null : "Parameter 'analyzerId' of method 'getConfigurationForEdit' must not be null";
        final Configuration configuration = getConfiguration(analyzerId);
        return configuration != null ? configuration.copy() : null;
    }

    /**
     * Calls onAnalyzerFinished on each listener in registration order. Every listener gets the
     * same modifications set, which callers such as applyConfiguration then pass on to
     * configurationChanged.
     */
    void notifyConfigurationUpdate(IWorkerContext workerContext, Mode mode, Configuration configuration, EnumSet<Modification> modifications,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'notifyConfigurationUpdate' must not be null";
        assert mode != null : "Parameter 'mode' of method 'notifyConfigurationUpdate' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'configurationChanged' must not be null";
        assert result != null : "Parameter 'result' of method 'configurationChanged' must not be null";
        for (IAnalyzerExtensionListener nextListener : analyzerExtensionListeners)
        {
            nextListener.onAnalyzerFinished(workerContext, mode, configuration, modifications, result);
        }
    }

    /**
     * Does nothing when the edited value map equals the live one. Otherwise the order matters.
     * First the analyzer's group is cancelled and every result reset, so results from the old
     * values are gone before they change. Then the values are applied, listeners told, the file
     * marked for saving and the finish-model processor informed. Finally the adapter's groups run
     * again with the new values.
     */
    @Override
    public OperationResult applyConfiguration(IWorkerContext workerContext, Configuration editedConfiguration)
    {
        assert editedConfiguration != null : "Parameter 'editedConfiguration' of method 'applyEditedConfiguration' must not be null";
        final OperationResult result = new OperationResult("Apply Edited Configuration");
        final IAnalyzerId analyzerId = editedConfiguration.getAnalyzerId();
        final Configuration originalConfiguration = getConfiguration(analyzerId);
        if (!originalConfiguration.getValueMap().equals(editedConfiguration.getValueMap()))
        {
            final AnalysisAdapter analyzerAdapter = analyzerAdapters.get(analyzerId);
            assert analyzerAdapter != null : "Parameter 'analyzerAdapter' of method 'applyEditedConfiguration' must not be null";
            cancelAndResetAnalyzerGroups(Collections.singletonList(analyzerAdapter.getAnalyzerGroup()), ResetMode.ALL_VIRTUAL_MODELS);
            originalConfiguration.apply(editedConfiguration.getValueMap());
            final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
            notifyConfigurationUpdate(workerContext, Mode.MODIFICATION, originalConfiguration, modifications, result);
            configurationChanged(workerContext, analyzerId, modifications, result);
            runAnalyzerGroups(analyzerAdapter.getAnalyzerGroups());
        }
        return result;
    }

    /**
     * Reuses the node already registered for the id, or creates and attaches a new one for file.
     * needsSave can only raise the flag: passing false leaves an existing node's flag as it was.
     */
    private AnalyzerConfigurationFile addConfigurationFile(IAnalyzerId id, TFile file, boolean needsSave)
    {
        assert id != null : "Parameter 'id' of method 'add' must not be null";
        assert file != null : "Parameter 'file' of method 'add' must not be null";

        AnalyzerConfigurationFile analyzerConfigurationFile = getAnalyzerConfigurationFile(id);
        if (analyzerConfigurationFile == null)
        {
            final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
            analyzerConfigurationFile = new AnalyzerConfigurationFile(getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers(), id,
                    file, getSoftwareSystem().getUniqueExistingChild(Files.class));
            analyzers.addChild(analyzerConfigurationFile);
        }
        if (needsSave)
        {
            analyzerConfigurationFile.setNeedsSave(needsSave);
        }
        return analyzerConfigurationFile;
    }

    /**
     * Runs the delta detector over the Analyzers directory without recursion, accepting only file
     * names derived from known ids that have a configuration. On a normal refresh the resulting
     * delta is translated into ADDED, MODIFIED or DELETED entries per analyzer id on
     * prepareRefreshResult. On system open nothing is recorded.
     */
    @Override
    public void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, boolean onSystemOpen, PrepareRefreshResult prepareRefreshResult)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'prepareRefresh' must not be null";
        deltaDetector.detect(new ModifiableFileDeltaDetector.IProvider()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return AnalyzerController.this;
            }

            @Override
            public Class<?>[] getStopClasses()
            {
                return new Class<?>[] { Analyzer.class };
            }

            @Override
            public boolean exists(IModifiableFile modifiableFile)
            {
                // During open every node answers false, and so does any node that is not a
                // configuration file. A configuration file node answers with whether its disk file
                // existed when the node was created; save and addFile set that flag to true and a
                // processed deletion sets it back to false.
                if (modifiableFile instanceof AnalyzerConfigurationFile && !onSystemOpen)
                {
                    return ((AnalyzerConfigurationFile) modifiableFile).correspondingFileExistedOnCreation();
                }
                else
                {
                    return false; // do not report modifications during open
                }
            }

            @Override
            public boolean accept(TFile file)
            {
                assert file != null : "Parameter 'file' of method 'accept' must not be null";
                // Unlicensed ids take part too, since configurableAnalyzerIds holds every id seen.
                // Example: a file named after an id that has no configuration is not accepted.
                for (IConfigurableAnalyzerId nextId : configurableAnalyzerIds)
                {
                    if (nextId.hasConfiguration())
                    {
                        final String nextFileName = AnalyzerConfigurationFile.getFileName(nextId);
                        if (nextFileName.equals(file.getName()))
                        {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean recursive()
            {
                return false;
            }

            @Override
            public DirectoryPath getDirectoryPath()
            {
                return AnalyzerController.this.getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
            }

            @Override
            public List<IFileType> getFileTypes()
            {
                return Collections.singletonList(CoreFileType.ANALYZER_CONFIGURATION_FILE);
            }

            @Override
            public String getImageResource(IFileType fileType)
            {
                return AnalyzerConfigurationFile.class.getSimpleName();
            }
        });
        // Only a real refresh records the delta in prepareRefreshResult, keyed by analyzer id, so
        // later steps know which configurations changed.
        if (!onSystemOpen)
        {
            deltaDetector.getDelta().visit(new ModifiableFileDelta.IVisitor()
            {
                @Override
                public IModifiableFileDeltaKey getKey()
                {
                    return AnalyzerController.this;
                }

                @Override
                public void visitModified(IModifiableFile modified)
                {
                    assert modified != null && modified instanceof AnalyzerConfigurationFile : "Unexpected class in method 'visitModified': "
                            + modified;
                    final AnalyzerConfigurationFile configurationFile = (AnalyzerConfigurationFile) modified;
                    prepareRefreshResult.setAnalyzerConfigurationModification(configurationFile.getAnalyzerId(), configurationFile,
                            AdditionalFileModification.MODIFIED);
                }

                @Override
                public void visitDeleted(IModifiableFile deleted)
                {
                    assert deleted != null && deleted instanceof AnalyzerConfigurationFile : "Unexpected class in method 'visitDeleted': "
                            + deleted;
                    final AnalyzerConfigurationFile configurationFile = (AnalyzerConfigurationFile) deleted;
                    prepareRefreshResult.setAnalyzerConfigurationModification(configurationFile.getAnalyzerId(), configurationFile,
                            AdditionalFileModification.DELETED);
                }

                // An added file has no node and so no id yet; the id is found by matching the file
                // name, as in accept, and the first match wins.
                @Override
                public void visitAdded(ModifiableFileCandidate added)
                {
                    assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
                    for (IConfigurableAnalyzerId nextId : configurableAnalyzerIds)
                    {
                        if (nextId.hasConfiguration())
                        {
                            final String nextFileName = AnalyzerConfigurationFile.getFileName(nextId);
                            if (nextFileName.equals(added.getFile().getName()))
                            {
                                prepareRefreshResult.setAnalyzerConfigurationModification(nextId, added, AdditionalFileModification.ADDED);
                                break;
                            }
                        }
                    }
                }
            }, false);
        }
    }

    /**
     * Applies a delta to the model. Modified files are reloaded into their live configuration
     * without writing back. Deleted files lose their node and their configuration is reset to
     * defaults. Added files get a node, and their content is loaded into the adapter's
     * configuration. Listeners hear Mode.OPEN when modifications is null and Mode.MODIFICATION
     * otherwise.
     */
    @Override
    public void refreshFiles(IWorkerContext workerContext, ModifiableFileDelta delta, EnumSet<Modification> modifications, OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";
        delta.visit(new ModifiableFileDelta.IVisitor()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return AnalyzerController.this;
            }

            @Override
            public void visitModified(IModifiableFile modified)
            {
                assert modified != null && modified instanceof AnalyzerConfigurationFile : "Unexpected class in method 'visitModified': "
                        + modified;
                modifyFile(workerContext, modified.getFile(), (AnalyzerConfigurationFile) modified, false, modifications, result);
            }

            @Override
            public void visitDeleted(IModifiableFile deleted)
            {
                assert deleted != null && deleted instanceof AnalyzerConfigurationFile : "Unexpected class in method 'visitDeleted': " + deleted;
                final AnalyzerConfigurationFile configurationFile = (AnalyzerConfigurationFile) deleted;
                // Clearing the flag marks the node as no longer backed by a disk file before it is
                // removed.
                configurationFile.setCorrespondingFileExistedOnCreation(false);

                final IAnalyzerId analyzerId = configurationFile.getAnalyzerId();
                // The configuration is fetched before the node is removed. It is null when the
                // analyzer has no adapter, and then there is nothing to reset or announce.
                final Configuration configuration = getConfiguration(analyzerId);
                configurationFile.remove();

                if (configuration != null)
                {
                    configuration.reset();
                    notifyConfigurationUpdate(workerContext, modifications == null ? Mode.OPEN : Mode.MODIFICATION, configuration, modifications,
                            result);
                }
            }

            @Override
            public void visitAdded(ModifiableFileCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
                final TFile file = added.getFile();
                for (IConfigurableAnalyzerId nextEntry : configurableAnalyzerIds)
                {
                    final String nextFileName = AnalyzerConfigurationFile.getFileName(nextEntry);
                    if (nextFileName.equals(file.getName()))
                    {
                        final AnalyzerConfigurationFile nextAnalyzerConfigurationFile = addConfigurationFile(nextEntry, file, false);
                        // If a node already existed for the id it keeps its own file, and only
                        // that file's modification time is set from the added file.
                        nextAnalyzerConfigurationFile.getFile().setLastModified(file.lastModified());

                        // Without an adapter, for example for an unlicensed analyzer, the node is
                        // still added but no content is loaded.
                        final AnalysisAdapter adapter = analyzerAdapters.get(nextEntry);
                        if (adapter != null)
                        {
                            final Configuration nextConfiguration = adapter.getAnalyzer().getConfiguration(Configuration.class);
                            assert nextConfiguration != null : "'nextConfiguration' of method 'loadConfigurationFile' must not be null";
                            final AnalyzerConfigurationPersistence persistence = new AnalyzerConfigurationPersistence(nextAnalyzerConfigurationFile);
                            final OperationResult nextResult = persistence.load(nextConfiguration, file);
                            // Listeners hear of the change only when loading succeeded; the load
                            // messages, failures included, go into result either way.
                            if (nextResult.isSuccess())
                            {
                                notifyConfigurationUpdate(workerContext, modifications == null ? Mode.OPEN : Mode.MODIFICATION, nextConfiguration,
                                        modifications, result);
                            }
                            result.addMessagesFrom(nextResult);
                        }
                        break;
                    }
                }
            }
        }, true);
    }

    /**
     * Reloads a configuration from contentFile. The live configuration is reset to defaults first,
     * so values missing from the file do not survive from before, and then loaded. The node is
     * marked reloaded and listeners are told only on success. With saveToDisk, the values are
     * written back through the node and its timestamp reset, but only while result holds no error,
     * including errors it carried in. For an unlicensed analyzer only the node's timestamp is
     * reset.
     */
    private void modifyFile(IWorkerContext workerContext, TFile contentFile, AnalyzerConfigurationFile modified, boolean saveToDisk,
            EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modifyFile' must not be null";
        assert contentFile != null : "Parameter 'contentFile' of method 'modifyFile' must not be null";
        assert modified != null : "Parameter 'modified' of method 'modifyFile' must not be null";
        assert result != null : "Parameter 'result' of method 'modifyFile' must not be null";
        final IAnalyzerId analyzerId = modified.getAnalyzerId();
        if (isAnalyzerLicensed(analyzerId))
        {
            final Configuration configuration = getConfiguration(analyzerId);
            configuration.reset();

            final AnalyzerConfigurationPersistence persistence = new AnalyzerConfigurationPersistence(modified);
            final OperationResult loadResult = persistence.load(configuration, contentFile);
            if (loadResult.isSuccess())
            {
                modified.reloaded();
                notifyConfigurationUpdate(workerContext, modifications == null ? Mode.OPEN : Mode.MODIFICATION, configuration, modifications,
                        result);
            }
            result.addMessagesFrom(loadResult);

            if (result.isSuccess() && saveToDisk)
            {
                result.addMessagesFrom(persistence.save(getInstallation().getVersion(), configuration));
                modified.resetTimestamp();
            }
        }
        else
        {
            modified.resetTimestamp();
        }
    }

    /**
     * Creates a node, under the same file name in the Analyzers directory, for a content file
     * whose name matches a known id. The content is loaded from the source file and then saved to
     * the node's own file, so the configuration lives in the system's directory afterwards. A name
     * that matches no id is ignored without a message.
     */
    private void addFile(IWorkerContext workerContext, EnumSet<Modification> modifications, TFile contentFile, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'addFile' must not be null";
        assert contentFile != null : "Parameter 'file' of method 'addFile' must not be null";
        assert result != null : "Parameter 'result' of method 'addFile' must not be null";
        for (IConfigurableAnalyzerId nextEntry : configurableAnalyzerIds)
        {
            final String nextFileName = AnalyzerConfigurationFile.getFileName(nextEntry);
            if (nextFileName.equals(contentFile.getName()))
            {
                final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
                final TFile correspondingFile = new TFile(analyzers.getFile(), contentFile.getName());
                final AnalyzerConfigurationFile nextAnalyzerConfigurationFile = new AnalyzerConfigurationFile(analyzers, nextEntry,
                        correspondingFile, getSoftwareSystem().getUniqueExistingChild(Files.class));
                analyzers.addChild(nextAnalyzerConfigurationFile);

                final AnalysisAdapter adapter = analyzerAdapters.get(nextEntry);
                if (adapter != null)
                {
                    final Configuration nextConfiguration = adapter.getAnalyzer().getConfiguration(Configuration.class);
                    assert nextConfiguration != null : "'nextConfiguration' of method 'loadConfigurationFile' must not be null";
                    final AnalyzerConfigurationPersistence persistence = new AnalyzerConfigurationPersistence(nextAnalyzerConfigurationFile);
                    final OperationResult nextResult = persistence.load(nextConfiguration, contentFile);
                    if (nextResult.isSuccess())
                    {
                        final OperationResult saveResult = AnalyzerConfigurationPersistence.save(getInstallation().getVersion(), nextConfiguration,
                                nextAnalyzerConfigurationFile.getFile(), nextAnalyzerConfigurationFile.getFileId());
                        result.addMessagesFrom(saveResult);

                        // The node counts as disk-backed as soon as loading succeeded, whatever
                        // the save did; needsSave is cleared and the timestamp reset only after a
                        // successful save.
                        nextAnalyzerConfigurationFile.setCorrespondingFileExistedOnCreation(true);
                        if (saveResult.isSuccess())
                        {
                            nextAnalyzerConfigurationFile.setNeedsSave(false);
                            nextAnalyzerConfigurationFile.resetTimestamp();
                        }
                        notifyConfigurationUpdate(workerContext, modifications == null ? Mode.OPEN : Mode.MODIFICATION, nextConfiguration,
                                modifications, result);
                    }
                    result.addMessagesFrom(nextResult);
                }
                break;
            }
        }
    }

    /**
     * The id must have a registered adapter. Callers in this class lock on and read the state of
     * the returned object without a null check.
     */
    @Override
    public AnalyzerResult getResultFor(IAnalyzerId id, IVirtualModel vm)
    {
        assert id != null : "Parameter 'id' of method 'getResultFor' must not be null";
        final AnalysisAdapter adapter = analyzerAdapters.get(id);
        assert adapter != null : "'adapter' of method 'getResultFor' must not be null";
        return adapter.getAnalyzer().getResultFor(vm);
    }

    /**
     * Asks the license provider on every call, so the answer follows the current license rather
     * than the state at initialization.
     */
    boolean isAnalyzerLicensed(IAnalyzerId analyzerId)
    {
        assert analyzerId != null : "Parameter 'analyzerId' of method 'isAnalyzerLicensed' must not be null";
        return finishModelProcessor.getLicenseProvider().isLicensed(analyzerId.getFeature());
    }

    /**
     * Returns the licensed subset and updates unlicensedAnalyzerIds as a side effect. Example: for
     * ids {A, B} with only A licensed, it returns {A}, removes A from the unlicensed set if it was
     * there, and adds B.
     */
    private Set<IConfigurableAnalyzerId> filterLicensedAnalyzerIds(Set<IConfigurableAnalyzerId> analyzerIds)
    {
        assert analyzerIds != null : "Parameter 'analyzerIds' of method 'createAnalyzers' must not be null";

        final Set<IConfigurableAnalyzerId> licensed = new HashSet<>(analyzerIds.size());
        for (IConfigurableAnalyzerId nextAnalyzerId : analyzerIds)
        {
            if (isAnalyzerLicensed(nextAnalyzerId))
            {
                licensed.add(nextAnalyzerId);
                unlicensedAnalyzerIds.remove(nextAnalyzerId);
            }
            else
            {
                unlicensedAnalyzerIds.add(nextAnalyzerId);
            }
        }
        return licensed;
    }

    /**
     * Records every id as configurable, then creates an Analyzer node under the Analyzers
     * directory only for each licensed id. The node gets a configuration child when the id's
     * creator returns one; a null configuration leaves the node without one.
     */
    private Set<IConfigurableAnalyzerId> createAnalyzers(Set<IConfigurableAnalyzerId> analyzerIds)
    {
        assert analyzerIds != null : "Parameter 'analyzerIds' of method 'createAnalyzers' must not be null";
        configurableAnalyzerIds.addAll(analyzerIds);

        final Set<IConfigurableAnalyzerId> licensedAnalyzerIds = filterLicensedAnalyzerIds(analyzerIds);
        final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
        for (IConfigurableAnalyzerId nextAnalyzerId : licensedAnalyzerIds)
        {
            final Analyzer nextAnalyzer = new Analyzer(analyzers, nextAnalyzerId);
            analyzers.addChild(nextAnalyzer);
            final Configuration nextConfiguration = nextAnalyzerId.getConfigurationCreator().create(nextAnalyzer, nextAnalyzerId);
            if (nextConfiguration != null)
            {
                nextAnalyzer.addChild(nextConfiguration);
            }
        }
        return licensedAnalyzerIds;
    }

    /**
     * Adapters are requested for the licensed subset only. The assertion holds the provider to
     * that subset, and addAnalyzerAdapter would drop an unlicensed adapter anyway.
     */
    void languageAdded(LanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageAdded' must not be null";
        final Set<IConfigurableAnalyzerId> licensed = createAnalyzers(languageProvider.getConfigurableAnalyzerIds());

        for (AnalysisAdapter nextAdapter : languageProvider.getAnalyzerAdapters(this, licensed))
        {
            assert finishModelProcessor.getLicenseProvider().isLicensed(nextAdapter.getConfigurableAnalyzerId().getFeature()) : "'nextAdapter' of method 'languageAdded' must be licensed";
            addAnalyzerAdapter(nextAdapter);
        }
    }

    /**
     * Drops the adapter map entries and Analyzer nodes for the provider's ids that are licensed
     * now. The license filter also records the unlicensed ids in unlicensedAnalyzerIds.
     */
    void languageRemoved(LanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageAdded' must not be null";
        final Set<IConfigurableAnalyzerId> analyzerIdsToBeRemoved = filterLicensedAnalyzerIds(languageProvider.getConfigurableAnalyzerIds());
        for (IConfigurableAnalyzerId nextAnalyzerId : analyzerIdsToBeRemoved)
        {
            analyzerAdapters.remove(nextAnalyzerId);
        }
        final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
        for (Analyzer analyzer : analyzers.getChildren(Analyzer.class))
        {
            if (analyzerIdsToBeRemoved.contains(analyzer.getId()))
            {
                analyzer.remove();
            }
        }
    }

    /**
     * Sets closed first, under the monitor, so the closed checks elsewhere see it. It then cancels
     * every job and resets all results, interrupts pool threads through shutdownNow and waits for
     * them to end. An interrupt during the wait goes to exceptionCaught rather than being
     * rethrown, and the executor field is null afterwards.
     */
    void close()
    {
        synchronized (this)
        {
            closed = true;
        }

        cancelAndResetAnalyzers(ResetMode.ALL_VIRTUAL_MODELS);
        executorService.shutdownNow();
        try
        {
            executorService.awaitTermination(1, TimeUnit.DAYS);
        }
        catch (InterruptedException e)
        {
            exceptionCaught("Exception caught during cancel", e);
        }
        executorService = null;
    }

    /**
     * Drops every analyzer's result for the deleted model while holding this object's monitor, the
     * same lock the job and controller bookkeeping uses.
     */
    void virtualModelDeleted(IVirtualModel model)
    {
        assert model != null : "Parameter 'model' of method 'virtualModelDeleted' must not be null";
        synchronized (this)
        {
            for (Analyzer analyzer : getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers().getChildren(Analyzer.class))
            {
                analyzer.removeResultFor(model);
            }
        }
    }

    /**
     * Writes the live configuration through the node. Only on success is needsSave cleared and the
     * node marked disk-backed. Forcing the file's modification time to the node's timestamp makes
     * the two equal, so the check in importConfigurationFile sees the file as unchanged until
     * something else edits it.
     */
    public OperationResult save(AnalyzerConfigurationFile file)
    {
        assert file != null : "Parameter 'file' of method 'save' must not be null";
        assert file.needsSave() : "Does not need save: " + file;
        final Configuration configuration = getConfiguration(file.getAnalyzerId());
        final OperationResult result = new AnalyzerConfigurationPersistence(file).save(getInstallation().getVersion(), configuration);
        if (result.isSuccess())
        {
            file.setNeedsSave(false);

            file.setCorrespondingFileExistedOnCreation(true);

            // Set to the current timestamp, not getFile().lastModified!
            file.getFile().setLastModified(file.getTimestamp());
        }
        return result;
    }

    /**
     * Drops unlicensed ids first; if none remain nothing happens, not even the thresholds
     * analyzer. Each remaining analyzer is cancelled, fully reset and run again. Thresholds is
     * skipped in the loop and handled last whenever it has an adapter, even if it was not among
     * the ids. Example: a single licensed id X with thresholds licensed reruns X, then thresholds.
     */
    void resetAndRunAnalyzers(Set<IAnalyzerId> ids)
    {
        assert ids != null : "Parameter 'ids' of method 'resetAndRunAnalyzers' must not be null";
        final List<IAnalyzerId> licensedAnalyzerIds = ids.stream().filter(id -> isAnalyzerLicensed(id)).collect(Collectors.toList());
        if (licensedAnalyzerIds.isEmpty())
        {
            return;
        }

        for (IAnalyzerId nextId : licensedAnalyzerIds)
        {
            if (nextId != CoreAnalyzerId.METRIC_THRESHOLDS)
            {
                final AnalysisAdapter nextAnalyzerAdapter = analyzerAdapters.get(nextId);
                assert nextAnalyzerAdapter != null : "Parameter 'nextAnalyzerAdapter' of method 'configurationChanged' must not be null";
                nextAnalyzerAdapter.cancelAnalysis();
                nextAnalyzerAdapter.resetAllResults();
                runAnalyzerIfNeeded(nextAnalyzerAdapter, null);
            }
        }

        // Metric thresholds analyzer must always be run if any other
        final AnalysisAdapter thresholdAdapter = analyzerAdapters.get(CoreAnalyzerId.METRIC_THRESHOLDS);
        if (thresholdAdapter != null)
        {
            thresholdAdapter.cancelAnalysis();
            thresholdAdapter.resetAllResults();
            runAnalyzerIfNeeded(thresholdAdapter, null);
        }
    }

    /**
     * Marks the configuration dirty. An existing node just gets needsSave. Otherwise a new node is
     * created for the expected file name in the Analyzers directory with needsSave set, so the
     * next save writes it. Then the finish-model processor receives the collected modifications.
     */
    void configurationChanged(IWorkerContext workerContext, IAnalyzerId id, EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'configurationChanged' must not be null";
        assert id != null : "Parameter 'id' of method 'configurationChanged' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'configurationChanged' must not be null";
        assert result != null : "Parameter 'result' of method 'configurationChanged' must not be null";

        final AnalyzerConfigurationFile nextAnalyzerConfigurationFile = getAnalyzerConfigurationFile(id);
        if (nextAnalyzerConfigurationFile != null)
        {
            nextAnalyzerConfigurationFile.setNeedsSave(true);
        }
        else
        {
            final String fileName = AnalyzerConfigurationFile.getFileName(id);
            final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
            final TFile directory = analyzers.getFile();
            final TFile configurationFile = new TFile(directory, fileName);
            addConfigurationFile(id, configurationFile, true);
        }
        finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modifications, result);
    }

    /**
     * Blocks on this object's monitor until no controller runs and no notification is pending; the
     * notifyAll calls in jobControllerFinished and finishedJob wake it. With a context it reports
     * progress on each wake-up and returns early once the context is cancelled; since wait has no
     * timeout, a cancel is only seen after a wake-up. An interrupt ends the wait and goes to
     * exceptionCaught.
     */
    public void waitForAnalyzersToComplete(IWorkerContext context)
    {
        final String waitingFor = "checking";
        try
        {
            synchronized (this)
            {
                while (runningControllers > 0 || pendingNotifications > 0)
                {
                    if (context != null)
                    {
                        context.working(waitingFor, false);
                        if (context.hasBeenCanceled())
                        {
                            return;
                        }
                    }
                    wait();
                }
            }
        }
        catch (InterruptedException e)
        {
            exceptionCaught("Exception caught during 'waitForAnalyzersToComplete'", e);
        }
    }

    /**
     * Registers the adapter by id and by group only if its feature is licensed; otherwise it is
     * dropped with a debug log line naming the analyzer and the feature.
     */
    private void addAnalyzerAdapter(AnalysisAdapter adapter)
    {
        assert adapter != null : "Parameter 'adapter' of method 'addAnalyzerAdapter' must not be null";
        final IConfigurableAnalyzerId id = adapter.getConfigurableAnalyzerId();
        if (finishModelProcessor.getLicenseProvider().isLicensed(id.getFeature()))
        {
            analyzerAdapters.put(id, adapter);
            final IAnalyzerGroup group = adapter.getAnalyzerGroup();
            assert group != null : "Parameter 'group' of method 'addAnalyzerAdapter' must not be null";
            analyzerGroupMembers.put(group, adapter);
        }
        else
        {
            logger.debug("Analyzer '{}' is disabled, because feature '{}' is not licensed", id.getStandardName(),
                    id.getFeature().getStandardName());
        }
    }

    /**
     * Works on the current model only. Does nothing if the system is not clearable or a cancel is
     * in progress. A FINISHED result is announced with AnalyzerResultAvailableEvent, carrying the
     * consumer's modification trigger when there is a consumer, and then cleared from the
     * consumer. Any other state asks the adapter to start jobs unless they are already running.
     * The state is read under the result's lock, the one getAnalyzerResult waits on.
     */
    private void runAnalyzerIfNeeded(AnalysisAdapter adapter, AnalyzerContext consumer)
    {
        assert adapter != null : "Parameter 'adapter' of method 'runAnalyzerIfNeeded' must not be null";
        synchronized (this)
        {
            assert !closed : "Software system already closed - runAnalyzerIfNeeded()";
        }

        if (!getSoftwareSystem().isClearable())
        {
            return;
        }

        final AnalyzerResult result = adapter.getAnalyzer().getResultFor(getSoftwareSystem().getCurrentModel());

        AnalyzerState state;
        synchronized (this)
        {
            // Abort if we are already cancelling and do not run the analyzer!
            if (cancelling)
            {
                return;
            }
        }
        synchronized (result)
        {
            state = result.getState();
        }

        if (state == AnalyzerState.FINISHED)
        {
            /** Notify consumer with the result */
            final Object emitter = this;
            EventManager.getInstance().dispatch(emitter, new AnalyzerResultAvailableEvent(
                    getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), result, consumer != null ? consumer.getModificationTrigger() : null));
            if (consumer != null)
            {
                consumer.clearResult(result);
            }
        }
        else
        {
            if (getSoftwareSystem().isClearable())
            {
                adapter.startJobsIfNotRunning(result, consumer);
            }
        }
    }

    /**
     * The jobControllerStarted(null) and jobControllerFinished calls around the loop keep the
     * controller count above zero while jobs are being started, so jobs that finish early cannot
     * end the busy period midway. A null id sends no started event for the bracket itself. When
     * trace logging is on, a Throwable records the caller for the debug info.
     */
    public void runAutomatedAnalyzers()
    {
        synchronized (this)
        {
            assert !closed : "Software system already closed - runAutomatedAnalyzers()";
        }

        if (!getSoftwareSystem().isClearable())
        {
            return;
        }

        jobControllerStarted(null);
        // Only analyzers whose model node says runAutomatically are started.
        for (AnalysisAdapter nextAdapter : analyzerAdapters.values())
        {
            final Analyzer nextAnalyzer = nextAdapter.getAnalyzer();
            if (nextAnalyzer.runAutomatically())
            {
                runAnalyzerIfNeeded(nextAdapter, null);
            }
        }
        jobControllerFinished(logger.isTraceEnabled() ? new Throwable() : null, null);
        if (backgroundTaskExecutionMode == BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
        {
            waitForAnalyzersToComplete(null);
        }
    }

    /**
     * Returns null for a system that is not clearable. A finished result comes back at once;
     * without wait, any other state returns null and starts nothing. With wait it starts jobs if
     * needed and blocks on the result's monitor until the state is CANCELLED or FINISHED. It
     * returns the result only if FINISHED; an interrupt ends the wait and the state at that moment
     * decides.
     */
    AnalyzerResult getAnalyzerResult(IAnalyzerId id, IVirtualModel vm, boolean wait)
    {
        if (getSoftwareSystem().isClearable())
        {
            final AnalyzerResult result = getResultFor(id, vm);
            AnalyzerState state = null;
            synchronized (result)
            {
                state = result.getState();
                if (state == AnalyzerState.FINISHED)
                {
                    return result;
                }
                else
                {
                    if (!wait)
                    {
                        return null;
                    }
                }
            }

            final AnalysisAdapter adapter = analyzerAdapters.get(id);
            adapter.startJobsIfNotRunning(result, null);
            synchronized (result)
            {
                /** Wait till analyzer is cancelled or finished */
                state = result.getState();
                try
                {
                    while (state != AnalyzerState.CANCELLED && state != AnalyzerState.FINISHED)
                    {
                        result.wait();
                        state = result.getState();
                    }
                }
                catch (InterruptedException e)
                {
                    exceptionCaught("Exception caught in 'getAnalyzerResult'", e);
                }
            }

            return state == AnalyzerState.FINISHED ? result : null;

        }
        else
        {
            return null;
        }
    }

    /**
     * Non-blocking: returns a finished result, otherwise makes sure jobs are started and returns
     * null, so the caller has to ask again later.
     */
    AnalyzerResult requestAnalyzerResult(IAnalyzerId id, IVirtualModel vm)
    {
        AnalyzerResult result = getResultFor(id, vm);
        AnalyzerState state = null;
        synchronized (result)
        {
            state = result.getState();
            if (state == AnalyzerState.FINISHED)
            {
                return result;
            }
        }

        final AnalysisAdapter adapter = analyzerAdapters.get(id);
        adapter.startJobsIfNotRunning(result, null);

        return null;
    }

    /**
     * Runs every analyzer the consumer requires, inside the same controller bracket as
     * runAutomatedAnalyzers. Finished results are delivered at once through runAnalyzerIfNeeded
     * and the others are started. Every required id must have an adapter.
     */
    void requestAnalyzerResults(AnalyzerContext consumer)
    {
        assert consumer != null : "Parameter 'consumer' of method 'requestAnalyzerResults' must not be null";
        synchronized (this)
        {
            if (closed)
            {
                return;
            }
        }

        jobControllerStarted(null);
        for (IAnalyzerId id : consumer.getRequiredAnalyzerIds())
        {
            assert id != null : "'id' of method 'requestAnalyzerResults' must not be null";
            final AnalysisAdapter adapter = analyzerAdapters.get(id);
            assert adapter != null : "'adapter' for analyzer '" + id.getPresentationName() + "' of method 'requestAnalyzerResults' must not be null";
            runAnalyzerIfNeeded(adapter, consumer);
        }
        jobControllerFinished(logger.isTraceEnabled() ? new Throwable() : null, null);
        if (backgroundTaskExecutionMode == BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
        {
            waitForAnalyzersToComplete(null);
        }
    }

    /**
     * Under the monitor it sets cancelling, cancels every job, and waits first until finishedJob
     * has emptied the job list, then until all controllers and notifications are done; wait
     * releases the monitor so those callbacks can get in. Returns whether any job or controller
     * was active. Example: NONE with nothing active returns false and resets nothing, while NONE
     * with a running job resets the current results.
     */
    public boolean cancelAndResetAnalyzers(ResetMode resetMode)
    {
        assert resetMode != null : "Parameter 'resetMode' of method 'cancelAndResetAnalyzers' must not be null";
        boolean cancelledSomething = false;
        synchronized (this)
        {
            cancelling = true;

            for (IAnalyzerJob job : analyzerJobs)
            {
                cancelledSomething = true;
                job.cancel();
            }

            while (analyzerJobs.size() > 0)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException ex)
                {
                    exceptionCaught("Exception caught in 'cancelAndResetAnalyzers' [1]", ex);
                }
            }

            while (runningControllers > 0 || pendingNotifications > 0)
            {
                try
                {
                    cancelledSomething = true;
                    wait();
                }
                catch (InterruptedException ex)
                {
                    exceptionCaught("Exception caught in 'cancelAndResetAnalyzers' [2]", ex);
                }
            }
        }
        logger.debug("Analyzers cancelled");

        /** If we have been cancelling analyzers or results need to be reset */
        if (cancelledSomething || resetMode != ResetMode.NONE)
        {
            // ALL_VIRTUAL_MODELS resets every model's results; CURRENT_VIRTUAL_MODEL and NONE
            // reset only the current one. A single event then lists only those analyzers whose
            // reset call returned true.
            final List<Analyzer> reset = new ArrayList<>();
            for (AnalysisAdapter nextAnalyzerAdapter : analyzerAdapters.values())
            {
                if (resetMode == ResetMode.ALL_VIRTUAL_MODELS)
                {
                    if (nextAnalyzerAdapter.resetAllResults())
                    {
                        reset.add(nextAnalyzerAdapter.getAnalyzer());
                    }
                }
                else
                {
                    if (nextAnalyzerAdapter.resetCurrentResult())
                    {
                        reset.add(nextAnalyzerAdapter.getAnalyzer());
                    }
                }
            }
            if (!reset.isEmpty())
            {
                EventManager.getInstance()
                        .dispatch(this, new AnalyzerResultClearedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), reset));
            }
        }

        // cancelling is cleared only after the resets, so jobs submitted while results are being
        // reset are still refused.
        synchronized (this)
        {
            cancelling = false;
        }

        return cancelledSomething;
    }

    /**
     * Cancels only jobs whose group is in groups and collects their results. Then, outside this
     * object's monitor, it waits on each result until it leaves RUNNING, ignoring interrupts, and
     * resets it through that result's adapter. It does not wait for controllers and sends no
     * cleared event, and analyzers in the groups that had no job are not reset here.
     */
    void cancelAndResetAnalyzerGroups(Collection<IAnalyzerGroup> groups, ResetMode resetMode)
    {
        assert groups != null && !groups.isEmpty() : "Parameter 'groups' of method 'cancelAndResetAnalyzerGroups' must not be empty";
        assert resetMode != null : "Parameter 'resetMode' of method 'cancelAndResetAnalyzerGroups' must not be null";

        final Set<AnalyzerResult> results = new HashSet<>();
        synchronized (this)
        {
            cancelling = true;
            for (IAnalyzerJob job : analyzerJobs)
            {
                final IAnalyzerGroup group = job.getAnalyzerGroup();
                if (group != null && groups.contains(group))
                {
                    job.cancel();
                    results.add(job.getResult());
                }
            }
        }

        for (AnalyzerResult result : results)
        {
            synchronized (result) // wait for all runners to stop
            {
                while (result.getState() == AnalyzerState.RUNNING)
                {
                    try
                    {
                        result.wait();
                    }
                    catch (InterruptedException e)
                    {
                    }
                }

                final AnalysisAdapter analyzerAdapter = analyzerAdapters.get(result.getId());
                assert analyzerAdapter != null : "'analyzerAdapter' of method 'cancelAndResetAnalyzerGroups' must not be null";
                switch (resetMode)
                {
                case CURRENT_VIRTUAL_MODEL:
                    analyzerAdapter.resetCurrentResult();
                    break;
                case ALL_VIRTUAL_MODELS:
                    analyzerAdapter.resetAllResults();
                    break;
                case NONE:
                    break;
                default:
                    assert false : "Unhandled reset mode: " + resetMode;
                }
            }
        }
        synchronized (this)
        {
            cancelling = false;
        }
    }

    /**
     * Runs each member without a consumer, so members that are already finished are announced only
     * by event.
     */
    private void runAnalyzerGroup(IAnalyzerGroup group)
    {
        assert group != null : "Parameter 'group' of method 'runAnalyzerGroup' must not be null";

        final Collection<AnalysisAdapter> members = analyzerGroupMembers.get(group);
        for (AnalysisAdapter member : members)
        {
            runAnalyzerIfNeeded(member, null);
        }
    }

    /**
     * Returns quietly when closed or not clearable. Otherwise it runs every member of each group
     * and, in WAIT_FOR_COMPLETION mode, blocks until the analyzers are idle.
     */
    void runAnalyzerGroups(Collection<IAnalyzerGroup> groups)
    {
        assert groups != null && !groups.isEmpty() : "Parameter 'groups' of method 'runAnalyzerGroups' must not be empty";
        synchronized (this)
        {
            if (closed)
            {
                return;
            }
        }

        if (!getSoftwareSystem().isClearable())
        {
            return;
        }

        for (IAnalyzerGroup group : groups)
        {
            runAnalyzerGroup(group);
        }
        if (backgroundTaskExecutionMode == BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
        {
            waitForAnalyzersToComplete(null);
        }
    }

    /**
     * Accepts a job only when no cancel is in progress and records it under the monitor before it
     * starts, so cancelAndResetAnalyzers can see and cancel it. A dependent job gets its own
     * thread instead of a pool slot. Returns false when refused; finishedJob must then not be
     * called for that job, since it asserts the job is listed.
     */
    @Override
    public boolean submitJob(IAnalyzerJob job, boolean dependentJob)
    {
        final boolean cancelled;
        synchronized (this)
        {
            cancelled = cancelling;
            if (!cancelled)
            {
                analyzerJobs.add(job);
            }
        }

        if (!cancelled)
        {
            if (dependentJob)
            {
                final Thread thread = new Thread(job, "Dependent Analyzer [" + job.getName() + "]");
                // Same priority and uncaught-exception handler as pool threads from newThread, but
                // named after the job.
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.setUncaughtExceptionHandler(this);
                thread.start();
            }
            else
            {
                executorService.submit(job);
            }
        }

        return !cancelled;
    }

    /**
     * Must be called exactly once for each job accepted by submitJob. Waking all waiters when the
     * list becomes empty releases cancelAndResetAnalyzers.
     */
    @Override
    public void finishedJob(IAnalyzerJob job)
    {
        assert job != null : "Parameter 'job' of method 'finishedJob' must not be null";
        synchronized (this)
        {
            assert analyzerJobs.contains(job);
            analyzerJobs.remove(job);
            if (analyzerJobs.size() == 0)
            {
                notifyAll();
            }
        }
    }

    /**
     * Blocks while a previous busy period is finishing, ignoring interrupts, so a start cannot be
     * counted between the count reaching zero and the finished event. The first start with a
     * non-null id in a period sets notifyStarted and dispatches AnalyzersStartedEvent outside the
     * monitor; a null id only raises the count.
     */
    @Override
    public void jobControllerStarted(IAnalyzerId id)
    {
        boolean notifyStart = false;
        synchronized (this)
        {
            while (finishing)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
            if (!notifyStarted && id != null)
            {
                notifyStart = true;
                notifyStarted = true;
            }
            runningControllers++;
        }

        if (notifyStart)
        {
            EventManager.getInstance().dispatch(this, new AnalyzersStartedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class)));
            logger.debug("Notified about analyzers running");
        }
        logger.debug(String.format("Adapter started, m_runningControllers=%d", runningControllers));
    }

    /**
     * Ends one controller. A non-null id counts a finished analyzer and, unless closed, schedules
     * a finishModification notification. When the count reaches zero, finishing is set and, if any
     * analyzer finished in this period, listeners may fill the modification set. The notification
     * is sent outside the monitor, then pendingNotifications is lowered, waking waiters at zero.
     * At zero the finished event follows if a start was announced, then the flags are cleared and
     * waiters woken.
     */
    @Override
    public void jobControllerFinished(Throwable threadCreationInfo, IAnalyzerId id)
    {
        final EnumSet<Modification> modification = EnumSet.noneOf(Modification.class);
        boolean notify = false;
        boolean allDone = false;
        boolean finishedAnyAnalyzer = false;
        synchronized (this)
        {
            if (id != null)
            {
                if (!closed)
                {
                    notify = true;
                    // When closed, the finished count still rises but no notification is scheduled
                    // for this analyzer.
                    pendingNotifications++;
                }
                finishedAnalyzerCount++;
            }
            assert runningControllers > 0 : "'m_runningControllers' in method 'jobControllerFinished' must be positive";
            if (--runningControllers == 0)
            {
                allDone = true;
                finishing = true; // wait for notification to be sent
                if (finishedAnalyzerCount > 0)
                {
                    finishedAnyAnalyzer = true;
                    finishedAnalyzerCount = 0;
                }
            }
        }
        if (finishedAnyAnalyzer)
        {
            analyzerExtensionListeners.forEach(listener -> listener.onModificationsProcessed(modification));
            // A notification already scheduled for a non-null id also carries these modifications,
            // so at most one finishModification call is made per finish; a non-empty set triggers
            // one even for a null id.
            if (!modification.isEmpty() && !notify)
            {
                synchronized (this)
                {
                    pendingNotifications++;
                }
                notify = true;
            }
        }

        if (notify)
        {
            // A creation trace, passed by runAutomatedAnalyzers and requestAnalyzerResults only
            // when trace logging is on, is recorded as debug info together with the system state
            // and the closed flag.
            if (threadCreationInfo != null)
            {
                finishModelProcessor.addDebugInfo("Software system state: " + getSoftwareSystem().getState());
                finishModelProcessor.addDebugInfo("m_closed: " + closed);
                finishModelProcessor.addDebugInfo("Thread creation info [Analyzer: " + id + "]" + StringUtility.LINE_SEPARATOR
                        + ExceptionUtility.collectAll(threadCreationInfo));
            }

            // Send notification to FMP
            logger.debug(String.format("Send notification to FMP (%s)", modification));
            finishModelProcessor.finishModification(getSoftwareSystem(), modification);
            logger.debug("Notification sent");

            synchronized (this)
            {
                pendingNotifications--;
                if (pendingNotifications == 0)
                {
                    notifyAll(); // necessary for waitForAnalyzersToComplete
                }
            }
        }

        if (allDone)
        {
            // notifyStarted is read outside the monitor; no new start can set it now, because
            // finishing keeps jobControllerStarted waiting.
            if (notifyStarted)
            {
                EventManager.getInstance().dispatch(this, new AnalyzersFinishedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class)));
                notifyAnalyzersFinished();
                logger.debug("Notified about analyzers finished running");
            }
            synchronized (this)
            {
                notifyStarted = false;
                finishing = false;
                notifyAll();
            }
            System.gc();
        }
        logger.debug(String.format("Adapter %s finished, m_runningControllers=%d", id, runningControllers));
    }

    /** Overridden to set thread name and priority */
    @Override
    public Thread newThread(Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'newThread' must not be null";
        final Thread thread = new Thread(runnable, "Analyzer");
        thread.setPriority(Thread.MIN_PRIORITY);
        // Uncaught exceptions in pool threads go to this object's handler, as they do for
        // dependent-job threads.
        thread.setUncaughtExceptionHandler(this);
        return thread;
    }

    /**
     * Resets the configuration of every registered analyzer that has one to defaults and tells
     * listeners. It then calls removeAll on the Analyzers directory node, reporting into result.
     */
    @Override
    public void refreshModifiedFiles(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'discardFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'discardFiles' must not be null";

        for (IConfigurableAnalyzerId nextId : analyzerAdapters.keySet())
        {
            if (nextId.hasConfiguration())
            {
                final Configuration configuration = getConfiguration(nextId);
                configuration.reset();
                notifyConfigurationUpdate(workerContext, modifications == null ? Mode.OPEN : Mode.MODIFICATION, configuration, modifications,
                        result);
            }
        }
        getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers().removeAll(result);
    }

    /**
     * Deletes a configuration file and returns the analyzer to its defaults. If the node was
     * backed by a disk file, that file must still exist with a modification time equal to the
     * node's timestamp; otherwise an out-of-sync error is returned before anything changes, and a
     * failed delete also returns early. Then every analyzer is cancelled and reset, the node
     * removed, the configuration reset, listeners and the finish-model processor told, and the
     * automatic analyzers run again.
     */
    @Override
    public OperationResult importConfigurationFile(IWorkerContext workerContext, AnalyzerConfigurationFile toBeDeleted)
    {
        assert toBeDeleted != null : "Parameter 'toBeDeleted' of method 'delete' must not be null";
        final IAnalyzerId id = toBeDeleted.getAnalyzerId();
        assert id instanceof IConfigurableAnalyzerId : "Unexpected class: " + id.getClass().getName();
        final IConfigurableAnalyzerId configId = (IConfigurableAnalyzerId) id;
        assert configId.hasConfiguration() : "configuration must be set for analyzer '" + id.getStandardName() + "'";

        final OperationResult result = new OperationResult("Delete analyzer configuration file '" + toBeDeleted.getIdentifyingPath() + "'");
        if (toBeDeleted.correspondingFileExistedOnCreation())
        {
            if (!toBeDeleted.getFile().exists())
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC,
                        "Analyzer configuration file no longer exists. Refresh of system needed.");
                return result;
            }
            else if (toBeDeleted.getTimestamp() != toBeDeleted.getFile().lastModified())
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC,
                        "Analyzer configuration file has been changed on disk. Refresh of system needed.");
                return result;
            }
            else
            {
                try
                {
                    toBeDeleted.getFile().rm();
                }
                catch (IOException ex)
                {
                    result.addError(IOMessageCause.FAILED_TO_DELETE, ex);
                    return result;
                }
            }
        }

        cancelAndResetAnalyzers(ResetMode.ALL_VIRTUAL_MODELS);
        toBeDeleted.remove();
        final Configuration configuration = getConfiguration(configId);
        configuration.reset();
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        notifyConfigurationUpdate(workerContext, Mode.MODIFICATION, configuration, modifications, result);
        finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modifications, result);
        runAutomatedAnalyzers();
        return result;
    }

    /**
     * Asks the adapter for a new configuration rather than returning the live one.
     */
    Configuration getDefaultConfiguration(IAnalyzerId analyzerId)
    {
        assert analyzerId != null && analyzerId instanceof IConfigurableAnalyzerId : "Unexpected class in method 'getDefaultConfiguration': "
                + analyzerId;
        final AnalysisAdapter analyzerAdapter = analyzerAdapters.get(analyzerId);
        assert analyzerAdapter != null : "Parameter 'analyzerAdapter' of method 'getDefaultConfiguration' must not be null";
        return analyzerAdapter.createConfiguration();
    }

    /**
     * An unmodifiable view, so it follows later changes to the adapter map.
     */
    Set<IAnalyzerId> getAnalyzerIds()
    {
        return Collections.unmodifiableSet(analyzerAdapters.keySet());
    }

    /**
     * An unmodifiable view that follows later license checks.
     */
    Set<IAnalyzerId> getUnlicensedAnalyzerIds()
    {
        return Collections.unmodifiableSet(unlicensedAnalyzerIds);
    }

    /**
     * Derives an id's standard name from the path and returns the first adapter whose id has that
     * name, or null. Only adapters of licensed analyzers are in the map, so only those can be
     * found.
     */
    public AnalysisAdapter findAnalyzerAdapter(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAnalyzerId' must not be empty";

        final String standardName = AnalyzerConfigurationFile.getAnalyzerIdStandardName(identifyingPath);
        for (Map.Entry<IConfigurableAnalyzerId, AnalysisAdapter> next : analyzerAdapters.entrySet())
        {
            if (next.getKey().getStandardName().equals(standardName))
            {
                return next.getValue();
            }
        }
        return null;
    }

    /**
     * Re-roots the Analyzers directory node at the Analyzers child of the given directory; this
     * method itself only calls setPath.
     */
    @Override
    public void deleteFile(TFile qualityModel)
    {
        assert qualityModel != null : "Parameter 'qualityModel' of method 'setQualityModelRoot' must not be null";
        final Files files = super.getSoftwareSystem().getUniqueExistingChild(Files.class);
        final Analyzers analyzers = files.getAnalyzers();
        analyzers.setPath(new TFile(qualityModel, "./Analyzers"));
    }
}
