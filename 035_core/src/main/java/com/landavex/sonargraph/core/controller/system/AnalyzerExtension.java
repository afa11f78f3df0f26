package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.IssueDensityAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.IssueRankingAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.QualityGateAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.ScmAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.ScriptRunner;
import com.landavex.sonargraph.core.controller.system.analysis.SystemDiffAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.ThresholdAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.architecture.ArchitectureCheckAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.architecture.ArchitectureMetricAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerResultConsumer;
import com.landavex.sonargraph.core.controller.system.analysis.base.PluginAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.analysis.complexity.AverageComplexityAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.complexity.ComplexityMetricsAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.coupling.CalculateMaintainabilityLevelAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.coupling.CohesionAndCouplingMetricsModule;
import com.landavex.sonargraph.core.controller.system.analysis.coupling.CohesionAndCouplingMetricsSystem;
import com.landavex.sonargraph.core.controller.system.analysis.coupling.IncomingDependencyMetricsModule;
import com.landavex.sonargraph.core.controller.system.analysis.coupling.IncomingDependencyMetricsSystem;
import com.landavex.sonargraph.core.controller.system.analysis.coupling.OutgoingDependencyMetricsModule;
import com.landavex.sonargraph.core.controller.system.analysis.coupling.OutgoingDependencyMetricsSystem;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.ComponentCyclesInModulesAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.ComponentCyclesInModulesMetricsAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.ComponentCyclesInSystemAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.ComponentCyclesInSystemMetricsAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.CyclesAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.EntanglementAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.LogicalToplevelElementCyclesAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.ModuleCyclesInSystemAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.duplicate.DuplicateCodeAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.duplicate.DuplicateCodeMetricsAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.size.CodeOrganizationAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.size.SizeMetricsAdapter;
import com.landavex.sonargraph.core.controller.system.base.AnalyzerConfigurationChangeMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.IModifiableFileProvider;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controllerinterface.system.IAnalyzerExtension;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.analysis.ConfigurableAnalyzerIdComparator;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.IAnalyzerJob;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.SourceFileIssueParticipationInfo;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultClearedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersFinishedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersStartedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileAccess;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.ImportQualityModel.ImportQualityModelCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta.IVisitor;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector.IProvider;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.path.scm.TemporalCouplingModel;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider.BackgroundTaskExecutionMode;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.persistence.system.settings.AnalyzerConfigurationPersistence;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.scm.ScmManager;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the ThreadFactory of its own pool and as the uncaught exception handler of every
 * analyzer thread it creates. The run counters, the flags and the list of running jobs below are
 * changed only while holding this instance's monitor. Waiting threads block on that same monitor.
 */
final public class AnalyzerExtension extends AnalyzerProvider
        implements IAnalyzerExtension, ISoftwareSystemLifecycleListener, IModifiableFileProvider, IQualityModelProvider, IModifiableFileDeltaKey,
        ThreadFactory
{
    /**
     * Name of the subdirectory for stored analyzer results. It sits below the hidden data
     * directory of the system, or below the snapshot when results are read in a mode other than
     * SYSTEM.
     */
    static final String ANALYZER_RESULTS = "AnalyzerResults";

    private static final Logger LOGGER = LoggerFactory.getLogger(AnalyzerExtension.class);

    /**
     * Jobs accepted by submitJob and not yet reported through finishedJob. It is read and changed
     * only under this instance's monitor. changedAnalyzerExecutionLevel uses its emptiness to
     * decide whether analyzers are running.
     */
    private final List<IAnalyzerJob> m_currentlyRunning = new ArrayList<IAnalyzerJob>();

    /**
     * Each id classified at initialization goes into exactly one of these two sets, depending on
     * the license check at that moment. The sets back getLicensedAnalyzerIds and
     * getUnlicensedAnalyzerIds, and the licensed one is also used to match added files by name
     * during refresh.
     */
    private final Set<IConfigurableAnalyzerId> m_licensedAnalyzerIds = new TreeSet<>(new AnalyzerIdComparator());
    private final Set<IConfigurableAnalyzerId> m_notLicensedAnalyzerIds = new TreeSet<>(new AnalyzerIdComparator());
    /**
     * Licensed adapters currently in use, keyed by id. As a TreeMap it is iterated in
     * ConfigurableAnalyzerIdComparator order, not insertion order. That order decides which
     * adapter runAutomatedAnalyzers offers a start first and which adapter
     * getAnalyzerAdapter(Class) returns when several match.
     */
    private final Map<IConfigurableAnalyzerId, AnalyzerAdapter> m_currentlyUsedAnalyzerIdToAdapter = new TreeMap<IConfigurableAnalyzerId, AnalyzerAdapter>(
            new ConfigurableAnalyzerIdComparator());
    /**
     * The same adapters grouped by AnalyzerGroup. addAnalyzerAdapter and removeAnalyzerAdapter
     * keep it in step with the map above, and it is used to expand groups into analyzer ids and to
     * start whole groups.
     */
    private final MultipleValueMap<AnalyzerGroup, AnalyzerAdapter> m_groups = new MultipleValueMap<AnalyzerGroup, AnalyzerAdapter>();

    private final IFinishModelProcessor m_finishModelProcessor;
    private final IAnalyzerConfigurationInfoProvider m_configurationInfoProvider;
    private final INamedElementResolver m_namedElementResolver;
    /**
     * Pool for jobs that are not dependent jobs. It is set to null after close, and from then on
     * submitJob asserts on it.
     */
    private ExecutorService m_executorService;

    /**
     * Set by cancelCurrentlyRunningAnalyzers to make submitJob and runAnalyzerIfNeeded refuse new
     * work. Each cancel-and-reset method sets it back to false before returning.
     */
    private volatile boolean m_cancelled = false;
    /**
     * Set once when the system closes. After that, runAnalyzers, runAnalyzerGroups and
     * requestAnalyzerResults return without starting anything, and jobControllerFinished no longer
     * plans finish model processor calls for single analyzers.
     */
    private volatile boolean m_closed = false;
    /**
     * Number of job controllers between jobControllerStarted and jobControllerFinished. This
     * includes the placeholder controller with a null id that the run methods register around
     * their loops.
     */
    private volatile int m_runningControllers;

    /**
     * Number of analyzers finished since the last time all analyzers finished.
     */
    private volatile int m_finishedAnalyzerCount = 0;
    /**
     * True from the first jobControllerStarted call with a non-null id until the run ends.
     * AnalyzersStartedEvent and AnalyzersFinishedEvent are dispatched only in runs where this flag
     * was set.
     */
    private volatile boolean m_analyzersAreRunning = false;
    /**
     * Number of finish model processor calls in progress outside the lock. The cancel and wait
     * loops keep waiting until both this and m_runningControllers reach zero.
     */
    private volatile int m_finishModelProcessorCalls = 0;
    /**
     * True while jobControllerFinished handles the end of a run. jobControllerStarted blocks until
     * it is cleared, so a new run cannot begin in the middle of the previous run's end handling.
     */
    private volatile boolean m_finishingAnalyzerRun = false;

    /**
     * Execution level captured when a run starts. It is cleared to null when all analyzers are
     * reset with ResetMode.ALL.
     */
    private AnalyzerExecutionLevel m_lastAppliedAnalyzerExecutionLevel;

    /**
     * Creates the executor, which only finishSoftwareSystemClose shuts down. installation,
     * configurationInfoProvider, resolver and product are asserted non-null.
     */
    public AnalyzerExtension(LanguageProviderAccessor languageProviderAccessor, Installation installation, SoftwareSystem softwareSystem,
            IFinishModelProcessor finishModelProcessor, IAnalyzerConfigurationInfoProvider configurationInfoProvider,
            INamedElementResolver resolver, SonargraphProduct product)
    {
        super(languageProviderAccessor, installation, softwareSystem);
        assert installation != null : "Parameter 'installation' of method 'AnalyzerExtension' must not be null";
        assert configurationInfoProvider != null : "Parameter 'configurationInfoProvider' of method 'AnalyzerExtension' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'AnalyzerExtension' must not be null";
        assert product != null : "Parameter 'product' of method 'AnalyzerExtension' must not be null";

        final int availableProcessors = Runtime.getRuntime().availableProcessors();
        // The SONARGRAPH_BUILD product gets one pool thread per processor. Every other product
        // leaves three processors free but keeps at least one thread. For example, 8 processors
        // give 5 threads, and 2 processors give max(-1, 1) = 1 thread.
        if (product == SonargraphProduct.SONARGRAPH_BUILD)
        {
            m_executorService = Executors.newFixedThreadPool(availableProcessors, this);
        }
        else
        {
            m_executorService = Executors.newFixedThreadPool(Math.max(availableProcessors - 3, 1), this);
        }

        m_finishModelProcessor = finishModelProcessor;
        m_configurationInfoProvider = configurationInfoProvider;
        m_namedElementResolver = resolver;
        // Registers this instance with the finish model processor as a listener. The instance
        // implements ISoftwareSystemLifecycleListener.
        finishModelProcessor.addListener(this);

    }

    @Override
    public INamedElementResolver getResolver()
    {
        return m_namedElementResolver;
    }

    @Override
    public AnalyzerExecutionLevel getAnalyzerExecutionLevel()
    {
        // Read from the configuration info provider on every call. It can therefore differ from
        // the level recorded when the current run started, which
        // getLastAppliedAnalyzerExecutionLevel returns.
        return m_configurationInfoProvider.getAnalyzerExecutionLevel();
    }

    /**
     * Synchronized because the field is written under this monitor at run start and on a full
     * reset. Returns null before the first run has started and after a ResetMode.ALL reset.
     */
    synchronized AnalyzerExecutionLevel getLastAppliedAnalyzerExecutionLevel()
    {
        return m_lastAppliedAnalyzerExecutionLevel;
    }

    @Override
    public void released(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'released' must not be null";
        final LanguageProvider languageProvider = getLanguageProviderAccessor().getLanguageProvider(softwareSystem.getLanguage());
        assert languageProvider != null : "Parameter 'languageProvider' of method 'released' must not be null";
        // Only the language of this system is reported as removed. Each current adapter is told
        // first, and then the shared utility completes the removal for the installation.
        m_currentlyUsedAnalyzerIdToAdapter.values().forEach(a -> a.languageRemoved(languageProvider));
        AnalyzerAdapterUtitity.finishLanguageRemoved(getInstallation(), languageProvider);
    }

    @Override
    public void savedAs(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, EnumSet<Modification> modifications,
            TFile oldSystemDirectory, OperationResult result, boolean baseDirectoryChanged)
    {
        // Only the baseDirectoryChanged flag is forwarded to each adapter in use; the other
        // parameters are not used here.
        m_currentlyUsedAnalyzerIdToAdapter.values().forEach(a -> a.systemSavedAs(baseDirectoryChanged));
    }

    @Override
    public TFile getAnalyzerResultStorageDirectory()
    {
        // Creates the directory on demand so callers get a path they can write into. The boolean
        // returned by mkdirs is not checked.
        TFile dir = new TFile(getSoftwareSystem().getHiddenDataDirectory(), ANALYZER_RESULTS);
        dir.mkdirs();
        return dir;
    }

    @Override
    public TFile getAnalyzerResultReadDirectory()
    {
        // In any mode other than SYSTEM, results are read from the snapshot, which must then be
        // set. In SYSTEM mode, reading and storing use the same directory below the hidden data
        // directory.
        if (getSoftwareSystem().getMode() != SoftwareSystemMode.SYSTEM)
        {
            TFile snapshot = getSoftwareSystem().getSnapshot();
            assert snapshot != null : "'snapshot' of method 'getAnalyzerResultReadDirectory' must not be null";
            return new TFile(snapshot, ANALYZER_RESULTS);
        }
        return new TFile(getSoftwareSystem().getHiddenDataDirectory(), ANALYZER_RESULTS);
    }

    @Override
    public String getAnalyzerExecutionLevelDescription(AnalyzerExecutionLevel level)
    {
        assert level != null : "Parameter 'level' of method 'getAnalyzerExecutionLevelDescription' must not be null";

        // Collects only analyzers whose execution level equals the given level exactly, then sorts
        // them alphabetically by presentation name. Analyzers of the next level are referred to
        // only by name in the header line.
        final List<String> analyzersToBeRun = new ArrayList<>();
        for (AnalyzerAdapter next : m_currentlyUsedAnalyzerIdToAdapter.values())
        {
            if (next.getAnalyzerId().getExecutionLevel().equals(level))
            {
                analyzersToBeRun.add(next.getAnalyzerId().getPresentationName());
            }
        }
        Collections.sort(analyzersToBeRun);
        final StringBuilder builder = new StringBuilder();
        if (level.equals(AnalyzerExecutionLevel.MINIMAL))
        {
            builder.append("Analyzers: ");
        }
        else
        {
            // For every level except MINIMAL the header names the constant at ordinal + 1, so the
            // text looks like "Analyzers from 'X' and additionally:" followed by one " - name"
            // line per analyzer. Any level passed here other than MINIMAL must have a following
            // constant, otherwise indexing values() throws ArrayIndexOutOfBoundsException.
            final AnalyzerExecutionLevel previous = AnalyzerExecutionLevel.values()[level.ordinal() + 1];
            builder.append("Analyzers from '").append(previous.getPresentationName()).append("' and additionally:");
        }
        analyzersToBeRun.forEach(a -> {
            builder.append("\n - ").append(a);
        });
        return builder.toString();
    }

    @Override
    public void checkOutOfSync(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";

        // enforceExistence runs first, and the out-of-sync check runs only if that succeeded, so a
        // failure there is not followed by a second error.
        final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
        analyzers.enforceExistence(result);

        // Counts a file as relevant only if its name equals the configuration file name of an
        // adapter in use. Files of unlicensed or unknown analyzers lying in the directory
        // therefore do not trigger the out-of-sync error.
        final IModifiableFileAccess fileAccess = new IModifiableFileAccess()
        {
            @Override
            public boolean accept(String fileName)
            {
                assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'accept' must not be empty";

                if (getAnalyzerConfiguration(fileName) != null)
                {
                    return true;
                }
                return false;
            }
        };
        if (result.isSuccess() && analyzers.isOutOfSync(fileAccess, CoreFileType.ANALYZER_CONFIGURATION.getExtensions()))
        {
            result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, "Consider to refresh the system");
        }
    }

    /**
     * Finds a configuration file element under Analyzers whose name ends with fileName. Returns
     * null when there is no match and asserts that there is at most one.
     */
    private AnalyzerConfigurationFile getAnalyzerConfigurationFile(Analyzers analyzers, String fileName)
    {
        assert analyzers != null : "Parameter 'analyzers' of method 'getAnalyzerConfigurationFile' must not be null";
        final List<AnalyzerConfigurationFile> files = analyzers.getChildren((NamedElement c) -> {
            return c.getName().endsWith(fileName);
        } , AnalyzerConfigurationFile.class);

        assert files.size() <= 1 : "Not more than one match expected";
        return files.size() == 1 ? files.get(0) : null;
    }

    @Override
    public AnalyzerConfigurationFile getAnalyzerConfigurationFile(IAnalyzerId id)
    {
        assert id != null : "Parameter 'id' of method 'getAnalyzerConfigurationFile' must not be null";
        final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
        return getAnalyzerConfigurationFile(analyzers, AnalyzerConfigurationFile.getName(analyzers, id));
    }

    /**
     * Puts one id into the licensed or the unlicensed set according to the license check at this
     * moment, and returns true if it was licensed.
     */
    private boolean processAvailableAnalyzerId(IConfigurableAnalyzerId analyzerId)
    {
        assert analyzerId != null : "Parameter 'analyzerId' of method 'processAvailableAnalyzerId' must not be null";
        if (isAnalyzerLicensed(analyzerId))
        {
            m_licensedAnalyzerIds.add(analyzerId);
            return true;
        }
        else
        {
            m_notLicensedAnalyzerIds.add(analyzerId);
            return false;
        }
    }

    @Override
    public void finishSoftwareSystemInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";

        // Every core id is classified, but only licensed ones get an Analyzer element, and only
        // ids returned by createAnalyzers get an adapter further down.
        final Set<IConfigurableAnalyzerId> availableCoreAnalyzerIds = new THashSet<>(Arrays.asList(CoreAnalyzerId.values()));
        availableCoreAnalyzerIds.forEach(id -> processAvailableAnalyzerId(id));

        // Ids of every available language provider are classified for the license sets. Adapters,
        // however, are created below only for the language of this system, through addLanguage.
        final Collection<LanguageProvider> langsWithAnalyzers = getLanguageProviderAccessor().getAvailableLanguageProviders();
        for (LanguageProvider nextLanguageProvider : langsWithAnalyzers)
        {
            nextLanguageProvider.getAnalyzerIds().forEach(id -> processAvailableAnalyzerId(id));
        }

        // createAnalyzers adds an Analyzer element, plus a configuration child when one is
        // created, for each licensed core id and returns those ids. addAdapterIfCreated then skips
        // every adapter whose id is not in that set.
        final Set<IConfigurableAnalyzerId> created = createAnalyzers(getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers(),
                availableCoreAnalyzerIds);

        addAdapterIfCreated(created, SizeMetricsAdapter.ID, () -> {
            return new SizeMetricsAdapter(this);
        });
        addAdapterIfCreated(created, ThresholdAnalyzerAdapter.ID, () -> {
            return new ThresholdAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, CodeOrganizationAnalyzerAdapter.ID, () -> {
            return new CodeOrganizationAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, ArchitectureCheckAnalyzerAdapter.ID, () -> {
            return new ArchitectureCheckAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, ArchitectureMetricAnalyzerAdapter.ID, () -> {
            return new ArchitectureMetricAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, DuplicateCodeAnalyzerAdapter.ID, () -> {
            return new DuplicateCodeAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, DuplicateCodeMetricsAdapter.ID, () -> {
            return new DuplicateCodeMetricsAdapter(this);
        });
        addAdapterIfCreated(created, CohesionAndCouplingMetricsSystem.ID, () -> {
            return new CohesionAndCouplingMetricsSystem(this);
        });
        addAdapterIfCreated(created, CohesionAndCouplingMetricsModule.ID, () -> {
            return new CohesionAndCouplingMetricsModule(this);
        });
        addAdapterIfCreated(created, AverageComplexityAnalyzerAdapter.ID, () -> {
            return new AverageComplexityAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, ComplexityMetricsAdapter.ID, () -> {
            return new ComplexityMetricsAdapter(this);
        });
        addAdapterIfCreated(created, IncomingDependencyMetricsSystem.ID, () -> {
            return new IncomingDependencyMetricsSystem(this);
        });
        addAdapterIfCreated(created, OutgoingDependencyMetricsSystem.ID, () -> {
            return new OutgoingDependencyMetricsSystem(this);
        });
        addAdapterIfCreated(created, IncomingDependencyMetricsModule.ID, () -> {
            return new IncomingDependencyMetricsModule(this);
        });
        addAdapterIfCreated(created, OutgoingDependencyMetricsModule.ID, () -> {
            return new OutgoingDependencyMetricsModule(this);
        });
        addAdapterIfCreated(created, ModuleCyclesInSystemAnalyzer.ID, () -> {
            return new ModuleCyclesInSystemAnalyzer(this);
        });
        addAdapterIfCreated(created, ComponentCyclesInSystemAnalyzer.ID, () -> {
            return new ComponentCyclesInSystemAnalyzer(this);
        });
        addAdapterIfCreated(created, ComponentCyclesInSystemMetricsAnalyzerAdapter.ID, () -> {
            return new ComponentCyclesInSystemMetricsAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, ComponentCyclesInModulesAnalyzerAdapter.ID, () -> {
            return new ComponentCyclesInModulesAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, ComponentCyclesInModulesMetricsAnalyzerAdapter.ID, () -> {
            return new ComponentCyclesInModulesMetricsAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, LogicalToplevelElementCyclesAnalyzerAdapter.ID, () -> {
            return new LogicalToplevelElementCyclesAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, EntanglementAnalyzerAdapter.ID, () -> {
            return new EntanglementAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, CalculateMaintainabilityLevelAnalyzerAdapter.ID, () -> {
            return new CalculateMaintainabilityLevelAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, ScriptRunner.ID, () -> {
            return new ScriptRunner(this);
        });
        addAdapterIfCreated(created, ScmAnalyzerAdapter.ID, () -> {
            return new ScmAnalyzerAdapter(this, ScmManager.getInstance());
        });
        // Language analyzers are added after the core analyzers and before the result-consuming
        // ones. Passing a null result means no existing configuration file is loaded here.
        addLanguage(getLanguageProviderAccessor().getLanguageProvider(getSoftwareSystem().getLanguage()), null);
        /*
         * Added last, since these analyzers work on the results of the other analyzers
         */
        addAdapterIfCreated(created, IssueDensityAnalyzerAdapter.ID, () -> {
            return new IssueDensityAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, SystemDiffAnalyzerAdapter.ID, () -> {
            return new SystemDiffAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, IssueRankingAnalyzerAdapter.ID, () -> {
            return new IssueRankingAnalyzerAdapter(this);
        });
        addAdapterIfCreated(created, QualityGateAnalyzerAdapter.ID, () -> {
            return new QualityGateAnalyzerAdapter(this);
        });
        // Dependencies are computed once, after every adapter exists, from the full adapter
        // collection and the group map. Plugin additions and removals repeat this step.
        AnalyzerAdapterUtitity.calculateAndSetAdapterDependencies(m_currentlyUsedAnalyzerIdToAdapter.values(), m_groups);
    }

    /**
     * The supplier delays building an adapter until its id is known to be created, so no adapter
     * object exists for an unlicensed id. The Pair returned by addAnalyzerAdapter is ignored here.
     */
    private void addAdapterIfCreated(Set<IConfigurableAnalyzerId> createdAnalyzers, IConfigurableAnalyzerId id,
            Supplier<AnalyzerAdapter> supplier)
    {
        assert createdAnalyzers != null : "Parameter 'createdAnalyzers' of method 'addAdapter' must not be null";
        assert id != null : "Parameter 'id' of method 'addAdapter' must not be null";
        assert supplier != null : "Parameter 'supplier' of method 'addAdapter' must not be null";
        if (createdAnalyzers.contains(id))
        {
            addAnalyzerAdapter(supplier.get());
        }
    }

    @Override
    public List<IModifiableFile> getAvailableFiles()
    {
        final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
        // Only configuration file elements marked as existing on disk count as available files.
        // Elements created for analyzers whose file has never been written are left out.
        return analyzers.getChildren(AnalyzerConfigurationFile.class).stream().filter(AnalyzerConfigurationFile::existsOnDisk)
                .collect(Collectors.toList());
    }

    /**
     * Linear search over the adapters in use for the configuration whose derived file name equals
     * fileName. Returns null for analyzers that are not in use or have no configuration. The file
     * filters and importFiles rely on that null to reject unknown files.
     */
    private AnalyzerConfiguration getAnalyzerConfiguration(String fileName)
    {
        for (AnalyzerAdapter next : m_currentlyUsedAnalyzerIdToAdapter.values())
        {
            final AnalyzerConfiguration config = next.getAnalyzer().getConfiguration(AnalyzerConfiguration.class);
            if (config != null && AnalyzerConfigurationFile.getFileName(config.getAnalyzerId()).equals(fileName))
            {
                return config;
            }
        }
        return null;
    }

    @Override
    public void importFiles(IWorkerContext workerContext, ImportQualityModel importQualityModel, EnumSet<Modification> modifications,
            OperationResult result)
    {
        assert importQualityModel != null : "Parameter 'importFiles' of method 'importFiles' must not be null";

        final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
        final List<ImportQualityModelCandidate> candidates = importQualityModel.getCandidatesByFileType(CoreFileType.ANALYZER_CONFIGURATION);
        // Each included analyzer configuration candidate takes one of two paths. Either it is
        // fully loaded into the live configuration and saved, or it is merged through modifyFile
        // when the file is already in the model and current content is kept.
        for (ImportQualityModelCandidate nextImportQualityModelCandidate : candidates)
        {
            if (nextImportQualityModelCandidate.isIncluded())
            {
                final TFile contentFile = nextImportQualityModelCandidate.getModifiableFile().getFile();
                // Content is replaced when the import discards current content or when the file is
                // new to the model.
                if (importQualityModel.discardCurrentContent() || !nextImportQualityModelCandidate.isAlreadyInModel())
                {
                    // A null configuration means no adapter in use owns a file of this name. That
                    // case is reported below as a not-licensed warning that names the file without
                    // its extension.
                    final AnalyzerConfiguration nextConfiguration = getAnalyzerConfiguration(contentFile.getName());
                    if (nextConfiguration != null)
                    {
                        final AnalyzerConfigurationFile analyzerConfigurationFile = getAnalyzerConfigurationFile(analyzers,
                                contentFile.getName());
                        assert analyzerConfigurationFile != null : "'analyzerConfigurationFile' must not be null. Filename: "
                                + contentFile.getName();
                        final AnalyzerConfigurationPersistence persistence = new AnalyzerConfigurationPersistence(analyzerConfigurationFile);
                        // Loads into the live configuration object, then writes it to the system's
                        // own configuration file under that element's file id, so the imported
                        // values persist in the model's location.
                        final OperationResult nextResult = persistence.load(nextConfiguration, contentFile);
                        if (nextResult.isSuccess())
                        {
                            final OperationResult saveResult = AnalyzerConfigurationPersistence.save(getInstallation().getVersion(),
                                    nextConfiguration, analyzerConfigurationFile.getFile(), analyzerConfigurationFile.getFileId());
                            result.addMessagesFrom(saveResult);
                            // The element's flags are updated only when saving worked, but the
                            // configuration update is sent whenever loading worked, even if saving
                            // failed. Save messages are added to the result before the load
                            // messages.
                            if (saveResult.isSuccess())
                            {
                                analyzerConfigurationFile.setExistsOnDisk(true);
                                analyzerConfigurationFile.setNeedsSave(false);
                                analyzerConfigurationFile.resetTimestamp();
                            }
                            // A null modifications set is treated as opening the system and any
                            // other set as a modification. Every configuration notification in
                            // this class follows the same rule.
                            notifyConfigurationUpdate(workerContext,
                                    (modifications == null ? AnalyzerConfigurationChangeMode.OPEN : AnalyzerConfigurationChangeMode.MODIFICATION),
                                    nextConfiguration, modifications, result);
                        }
                        result.addMessagesFrom(nextResult);
                    }
                    else
                    {
                        result.addWarning(QualityModelMessageCause.ANALYZER_NOT_LICENSED, "'"
                                + FileUtility.getFileNameWithoutExtension(contentFile) + "'");
                    }
                }
                else if (!importQualityModel.discardCurrentContent())
                {
                    // The candidate is matched to an available file by identifying path and merged
                    // with saveToDisk set to true. If no path matches, the candidate is skipped
                    // without any message.
                    final ModifiableFileCandidate candidate = (ModifiableFileCandidate) nextImportQualityModelCandidate.getModifiableFile();

                    for (IModifiableFile nextAvailableFile : getAvailableFiles())
                    {
                        if (nextAvailableFile.getIdentifyingPath().equals(candidate.getIdentifyingPath()))
                        {
                            assert nextAvailableFile instanceof AnalyzerConfigurationFile : "Unexpected class in method 'importFiles': "
                                    + nextAvailableFile;
                            modifyFile(workerContext, contentFile, (AnalyzerConfigurationFile) nextAvailableFile, true, modifications, result);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean exports(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exports' must not be null";
        // Only files of the analyzer configuration type are exported by this extension.
        return CoreFileType.ANALYZER_CONFIGURATION.equals(modifiableFile.getFileType());
    }

    @Override
    public String getExportBaseDirectory()
    {
        return "Analyzers";
    }

    @Override
    public void exportFile(IModifiableFile modifiableFile, TFile targetFile, OperationResult result)
    {
        assert modifiableFile != null && modifiableFile instanceof AnalyzerConfigurationFile : "Unexpected class in method 'exportFile': "
                + modifiableFile;
        assert targetFile != null : "Parameter 'targetFile' of method 'exportFile' must not be null";
        assert result != null : "Parameter 'result' of method 'exportFile' must not be null";
        final AnalyzerConfigurationFile analyzerFile = (AnalyzerConfigurationFile) modifiableFile;

        // When a live configuration exists, it is written fresh, so values not yet saved are
        // exported too. Without one, for an id with no adapter in use, the file on disk is copied
        // as it is, and a copy failure becomes an error naming the file.
        final AnalyzerConfiguration nextConfiguration = getConfiguration(analyzerFile.getAnalyzerId());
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

    @Override
    public AnalyzerConfiguration getConfiguration(IAnalyzerId analyzerId)
    {
        assert analyzerId != null : "Parameter 'analyzerId' of method 'getConfiguration' must not be null";
        // Returns null when no adapter is in use for the id. Otherwise it returns the live
        // configuration object itself, whereas getConfigurationForEdit hands out a copy.
        final AnalyzerAdapter analyzerAdapter = m_currentlyUsedAnalyzerIdToAdapter.get(analyzerId);
        return analyzerAdapter != null ? analyzerAdapter.getAnalyzer().getConfiguration(AnalyzerConfiguration.class) : null;
    }

    @Override
    public AnalyzerConfiguration getConfigurationForEdit(IAnalyzerId analyzerId)
    {
        assert analyzerId != null : "Parameter 'analyzerId' of method 'getConfigurationForEdit' must not be null";
        final AnalyzerConfiguration configuration = getConfiguration(analyzerId);
        // The copy lets a caller change values without touching the live configuration until
        // applyEditedConfiguration compares and applies them.
        return configuration != null ? configuration.copy() : null;
    }

    /**
     * Every configuration change in this class reaches the finish model processor through here.
     * Mode and modifications are passed on unchanged, and modifications may be null.
     */
    void notifyConfigurationUpdate(IWorkerContext workerContext, AnalyzerConfigurationChangeMode mode, AnalyzerConfiguration configuration,
            EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'notifyConfigurationUpdate' must not be null";
        assert mode != null : "Parameter 'mode' of method 'notifyConfigurationUpdate' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'configurationChanged' must not be null";
        assert result != null : "Parameter 'result' of method 'configurationChanged' must not be null";
        m_finishModelProcessor.finishAnalyzerConfigurationChanged(workerContext, mode, configuration, modifications, result);
    }

    /**
     * Expands the given groups with every group that depends on them. A set holding only
     * QUALITY_GATE is returned as the same set object, without further groups.
     */
    private Set<AnalyzerGroup> getGroupsAffectedBy(Set<AnalyzerGroup> groups)
    {
        assert groups != null : "Parameter 'groups' of method 'getGroupsAffectedByConfigurationChange' must not be null";

        if (groups.equals(EnumSet.of(AnalyzerGroup.QUALITY_GATE)))
        {
            //quality gates do not affect other groups
            return groups;
        }

        final Set<AnalyzerGroup> affectedGroups = new THashSet<>(groups);
        // Starts the expansion from the analyzers currently in the given groups.
        // collectAffectedGroups adds to affectedGroups in place.
        final Set<IAnalyzerId> analyzerIds = getAnalyzerIds(groups.toArray(new AnalyzerGroup[0]));
        collectAffectedGroups(analyzerIds, affectedGroups);
        return affectedGroups;
    }

    /**
     * Returns the given analyzers plus every analyzer in the groups that depend on them. It
     * expects a non-empty set, which is why its callers test for emptiness first. A set holding
     * only QUALITY_GATES is returned unchanged.
     */
    private Set<IAnalyzerId> getAnalyzersAffectedBy(Set<IAnalyzerId> analyzers)
    {
        assert analyzers != null && analyzers.size() > 0 : "Parameter 'analyzers' of method 'getAnalyzersAffectedBy' must not be empty";

        if (analyzers.size() == 1 && analyzers.contains(CoreAnalyzerId.QUALITY_GATES))
        {
            //quality gates do not affect other analyzers
            return analyzers;
        }

        final Set<IAnalyzerId> affectedAnalyzers = new THashSet<>(analyzers);
        // The group set is local here: it starts from the groups of the given analyzers, and only
        // the grown analyzer set is returned.
        final Set<AnalyzerGroup> affectedGroups = new THashSet<>();
        analyzers.forEach(a -> affectedGroups.add(a.getGroup()));

        collectAffectedGroups(affectedAnalyzers, affectedGroups);
        return affectedAnalyzers;
    }

    /**
     * Grows both sets in place until no new group appears. Each pass takes the affected groups of
     * all analyzers, adds QUALITY_GATE and ISSUE_RANKING and, in most cases, SYSTEM_DIFF and
     * ISSUE_DENSITY, drops groups already collected, adds the analyzers of the remaining groups
     * and recurses. It terminates because each recursion adds at least one new group from a finite
     * enum.
     */
    private void collectAffectedGroups(Set<IAnalyzerId> analyzers, Set<AnalyzerGroup> groups)
    {
        assert analyzers != null : "Parameter 'analyzers' of method 'collectAffectedGroups' must not be null";
        assert groups != null : "Parameter 'groups' of method 'collectAffectedGroups' must not be null";

        //look which groups are affected by the analyzers in the group, such that
        //the analyzers in this group are not affected, but they will need the
        //analyzers from the group to be run first
        final Set<AnalyzerGroup> dependentAnalyzerGroups = new THashSet<>();
        analyzers.forEach(a -> {
            dependentAnalyzerGroups.addAll(a.getAffectedGroups());
        });

        // Example: starting from {G}, whose analyzers affect no other group, the first pass adds
        // QUALITY_GATE, ISSUE_RANKING, SYSTEM_DIFF and ISSUE_DENSITY with their analyzers. The
        // second pass finds only groups already present, unless those new analyzers affect further
        // groups, and stops.
        dependentAnalyzerGroups.add(AnalyzerGroup.QUALITY_GATE);
        dependentAnalyzerGroups.add(AnalyzerGroup.ISSUE_RANKING);
        // SYSTEM_DIFF is left out when it is already present or when the set is exactly
        // {QUALITY_GATE}.
        if (!groups.contains(AnalyzerGroup.SYSTEM_DIFF) && !groups.equals(EnumSet.of(AnalyzerGroup.QUALITY_GATE)))
        {
            dependentAnalyzerGroups.add(AnalyzerGroup.SYSTEM_DIFF);
        }

        // ISSUE_DENSITY is left out when it is already present, or when the set is exactly
        // {QUALITY_GATE} or exactly {QUALITY_GATE, SYSTEM_DIFF}.
        if (!groups.contains(AnalyzerGroup.ISSUE_DENSITY) && !groups.equals(EnumSet.of(AnalyzerGroup.QUALITY_GATE))
                && !groups.equals(EnumSet.of(AnalyzerGroup.QUALITY_GATE, AnalyzerGroup.SYSTEM_DIFF)))
        {
            dependentAnalyzerGroups.add(AnalyzerGroup.ISSUE_DENSITY);
        }

        // Removing groups already collected is what empties this set and ends the recursion.
        dependentAnalyzerGroups.removeAll(groups);
        if (dependentAnalyzerGroups.isEmpty())
        {
            return;
        }

        final AnalyzerGroup[] additionalGroups = dependentAnalyzerGroups.toArray(new AnalyzerGroup[0]);
        //find the analyzers in the affected groups
        analyzers.addAll(getAnalyzerIds(additionalGroups));
        groups.addAll(dependentAnalyzerGroups);
        collectAffectedGroups(analyzers, groups);
    }

    /**
     * The expansion starts from the groups the configured analyzer declares as affected, not from
     * the analyzer's own group.
     */
    private Set<AnalyzerGroup> getGroupsAffectedByConfigurationChange(AnalyzerConfiguration config)
    {
        assert config != null : "Parameter 'config' of method 'getGroupsAffectedByConfigurationChange' must not be null";
        final Set<AnalyzerGroup> affectedByConfigurationChange = new THashSet<>(config.getAnalyzerId().getAffectedGroups());
        return getGroupsAffectedBy(affectedByConfigurationChange);
    }

    /**
     * Applies an edited copy to the live configuration when its values differ or force is set. The
     * original configuration must exist, so the analyzer must be in use and have a configuration.
     * Affected groups are cancelled and reset before any value changes, so values change only
     * while no job of those groups runs. The same groups are restarted at the end.
     */
    public OperationResult applyEditedConfiguration(IWorkerContext workerContext, AnalyzerConfiguration editedConfiguration, boolean force)
    {
        assert editedConfiguration != null : "Parameter 'editedConfiguration' of method 'applyEditedConfiguration' must not be null";

        final OperationResult result = new OperationResult("Apply Edited Configuration");

        final String fileName = AnalyzerConfigurationFile.getFileName(editedConfiguration.getAnalyzerId());
        final AnalyzerConfiguration originalConfiguration = getAnalyzerConfiguration(fileName);
        // Compares whole value maps. With equal maps and force false, nothing is cancelled or
        // changed, and the fresh result is returned untouched.
        if (force || !originalConfiguration.getValueMap().equals(editedConfiguration.getValueMap()))
        {
            // The returned groups also include the groups of any analyzer that was running
            // anywhere and got cancelled, so those groups are restarted as well.
            final Set<AnalyzerGroup> allToRestart = cancelAndResetAnalyzerGroups(getGroupsAffectedByConfigurationChange(originalConfiguration),
                    ResetMode.ALL);

            // Computed before apply, since apply overwrites the original's values and would make
            // the two equal.
            final boolean persistentPropertiesChanged = !originalConfiguration.getValueMapForPersistence()
                    .equals(editedConfiguration.getValueMapForPersistence());
            originalConfiguration.apply(editedConfiguration.getValueMap());

            final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
            notifyConfigurationUpdate(workerContext, AnalyzerConfigurationChangeMode.MODIFICATION, originalConfiguration, modifications, result);
            // Only a change in persisted values marks the file as needing save. In both branches
            // the modification is finished with the same modifications set that was passed to the
            // notification.
            if (persistentPropertiesChanged)
            {
                configurationChanged(workerContext, editedConfiguration, modifications, result);
            }
            else
            {
                m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modifications, result);
            }
            runAnalyzerGroups(allToRestart);
        }
        return result;
    }

    @Override
    public OperationResult applyEditedConfiguration(IWorkerContext workerContext, AnalyzerConfiguration editedConfiguration)
    {
        return applyEditedConfiguration(workerContext, editedConfiguration, false);
    }

    /**
     * Lists every analyzer in use in the groups the id declares as affected, in group order. This
     * is a direct lookup, not the transitive expansion that collectAffectedGroups performs.
     */
    private PrepareRefreshResult.AnalyzerConfigurationModification createAnalyzerConfigurationModification(IAnalyzerId analyzerId,
            IModifiableFile file, PrepareRefreshResult.AdditionalFileModification modification)
    {
        assert analyzerId != null && analyzerId instanceof IConfigurableAnalyzerId : "Unexpected class in method 'createAnalyzerConfigurationModification': "
                + analyzerId;
        assert file != null : "Parameter 'file' of method 'createAnalyzerConfigurationModification' must not be null";
        assert modification != null : "Parameter 'modification' of method 'createAnalyzerConfigurationModification' must not be null";

        final Set<IAnalyzerId> affectedAnalyzerIds = new LinkedHashSet<>();
        for (AnalyzerGroup nextGroup : analyzerId.getAffectedGroups())
        {
            affectedAnalyzerIds.addAll(getAnalyzerIds(nextGroup));
        }
        return new PrepareRefreshResult.AnalyzerConfigurationModification(analyzerId, file, modification, affectedAnalyzerIds);
    }

    /**
     * Detects configuration file changes in the Analyzers directory and, except on system open,
     * records each change together with the analyzers it affects. Nothing is loaded here;
     * refreshFiles does the loading.
     */
    @Override
    public void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, boolean onSystemOpen, PrepareRefreshResult prepareRefreshResult)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'prepareRefresh' must not be null";

        // The provider limits detection to the Analyzers directory without recursion and to files
        // whose names match an adapter's configuration file. It uses this extension as the delta
        // key, the same key the visitor below returns.
        deltaDetector.detect(new IProvider()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return AnalyzerExtension.this;
            }

            @Override
            public Class<?>[] getStopClasses()
            {
                return new Class[] { Analyzer.class };
            }

            @Override
            public boolean exists(IModifiableFile modifiableFile)
            {
                assert modifiableFile != null && modifiableFile instanceof AnalyzerConfigurationFile : "Unexpected class in method 'exists': "
                        + modifiableFile;

                //On system open the analyzer configuration file is treated as not existing
                return !onSystemOpen ? modifiableFile.existsOnDisk() : false;
            }

            @Override
            public boolean accept(TFile file)
            {
                assert file != null : "Parameter 'file' of method 'accept' must not be null";

                // Same name filter as in checkOutOfSync, so unknown files never enter the delta.
                if (getAnalyzerConfiguration(file.getName()) != null)
                {
                    return true;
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
                return getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
            }

            @Override
            public List<IFileType> getFileTypes()
            {
                return Collections.singletonList(CoreFileType.ANALYZER_CONFIGURATION);
            }

            @Override
            public String getImageResource(IFileType fileType)
            {
                return AnalyzerConfigurationFile.class.getSimpleName();
            }
        });

        //collect the detected configuration file modifications
        if (!onSystemOpen)
        {
            // On system open every file counted as not existing, so the delta is not turned into
            // modification records then.
            deltaDetector.getDelta().visit(new IVisitor()
            {
                @Override
                public IModifiableFileDeltaKey getKey()
                {
                    return AnalyzerExtension.this;
                }

                @Override
                public void visitModified(IModifiableFile modified)
                {
                    assert modified != null && modified instanceof AnalyzerConfigurationFile : "Unexpected class in method 'visitModified': "
                            + modified;
                    AnalyzerConfigurationFile configurationFile = (AnalyzerConfigurationFile) modified;
                    prepareRefreshResult.addAnalyzerConfigurationModification(createAnalyzerConfigurationModification(
                            configurationFile.getAnalyzerId(), configurationFile, PrepareRefreshResult.AdditionalFileModification.MODIFIED));
                }

                @Override
                public void visitDeleted(IModifiableFile deleted)
                {
                    assert deleted != null && deleted instanceof AnalyzerConfigurationFile : "Unexpected class in method 'visitDeleted': "
                            + deleted;
                    AnalyzerConfigurationFile configurationFile = (AnalyzerConfigurationFile) deleted;
                    prepareRefreshResult.addAnalyzerConfigurationModification(createAnalyzerConfigurationModification(
                            configurationFile.getAnalyzerId(), configurationFile, PrepareRefreshResult.AdditionalFileModification.DELETED));
                }

                @Override
                public void visitAdded(ModifiableFileCandidate added)
                {
                    assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";

                    // An added file is matched by exact file name against the licensed ids that
                    // have a configuration. The first match wins, and a file without a match is
                    // not recorded.
                    for (IConfigurableAnalyzerId nextId : m_licensedAnalyzerIds)
                    {
                        if (!nextId.hasConfiguration())
                        {
                            continue; //analyzer without configuration
                        }
                        final String nextFileName = AnalyzerConfigurationFile.getFileName(nextId);
                        if (nextFileName.equals(added.getFile().getName()))
                        {
                            prepareRefreshResult.addAnalyzerConfigurationModification(createAnalyzerConfigurationModification(nextId, added,
                                    PrepareRefreshResult.AdditionalFileModification.ADDED));
                            break;
                        }
                    }
                }
            }, false);
        }
    }

    /**
     * Applies a delta to the live configurations. Modified files are reloaded without saving,
     * deleted ones reset their configuration, and added ones are bound to their element and loaded
     * when an adapter is in use.
     */
    @Override
    public void refreshFiles(IWorkerContext workerContext, ModifiableFileDelta delta, EnumSet<Modification> modifications,
            OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";

        delta.visit(new IVisitor()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return AnalyzerExtension.this;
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
                assert deleted != null && deleted instanceof AnalyzerConfigurationFile : "Unexpected class in method 'visitDeleted': "
                        + deleted;
                AnalyzerConfigurationFile configurationFile = (AnalyzerConfigurationFile) deleted;
                // The element stays in the model but is marked as not on disk. The configuration
                // is reset and announced only when an adapter owns it.
                configurationFile.setExistsOnDisk(false);
                final IAnalyzerId analyzerId = configurationFile.getAnalyzerId();
                final AnalyzerConfiguration configuration = getConfiguration(analyzerId);
                if (configuration != null)
                {
                    configuration.reset();
                    notifyConfigurationUpdate(workerContext,
                            (modifications == null ? AnalyzerConfigurationChangeMode.OPEN : AnalyzerConfigurationChangeMode.MODIFICATION),
                            configuration, modifications, result);
                }
            }

            @Override
            public void visitAdded(ModifiableFileCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
                final TFile file = added.getFile();
                // Matches by exact file name against the licensed ids. The element is rebound to
                // the new file even when no adapter is in use, but loading and notification need
                // an adapter.
                for (IConfigurableAnalyzerId nextEntry : m_licensedAnalyzerIds)
                {
                    final String nextFileName = AnalyzerConfigurationFile.getFileName(nextEntry);
                    if (!nextFileName.equals(file.getName()))
                    {
                        continue;
                    }

                    final AnalyzerConfigurationFile nextAnalyzerConfigurationFile = getAnalyzerConfigurationFile(nextEntry);
                    assert nextAnalyzerConfigurationFile != null;
                    nextAnalyzerConfigurationFile.setFile(file);
                    final AnalyzerAdapter adapter = m_currentlyUsedAnalyzerIdToAdapter.get(nextEntry);
                    if (adapter != null)
                    {
                        final AnalyzerConfiguration nextConfiguration = adapter.getAnalyzer().getConfiguration(AnalyzerConfiguration.class);
                        assert nextConfiguration != null : "'nextConfiguration' of method 'loadConfigurationFile' must not be null";
                        final AnalyzerConfigurationPersistence persistence = new AnalyzerConfigurationPersistence(nextAnalyzerConfigurationFile);
                        // Notification follows only a successful load, but the load messages are
                        // added to the result either way.
                        final OperationResult nextResult = persistence.load(nextConfiguration, file);
                        if (nextResult.isSuccess())
                        {
                            notifyConfigurationUpdate(workerContext,
                                    (modifications == null ? AnalyzerConfigurationChangeMode.OPEN
                                            : AnalyzerConfigurationChangeMode.MODIFICATION),
                                    nextConfiguration, modifications, result);
                        }
                        result.addMessagesFrom(nextResult);
                    }
                    // Stops after the first matching id, whether or not an adapter was found for
                    // it.
                    break;
                }
            }
        }, true);
    }

    /**
     * Reloads a configuration from contentFile into the live configuration and can write it back
     * to the element's own file. The configuration is reset before loading, so the loaded values
     * start from a reset state instead of being merged into the old ones.
     */
    private void modifyFile(IWorkerContext workerContext, TFile contentFile, AnalyzerConfigurationFile modified, boolean saveToDisk,
            EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modifyFile' must not be null";
        assert contentFile != null : "Parameter 'contentFile' of method 'modifyFile' must not be null";
        assert modified != null : "Parameter 'modified' of method 'modifyFile' must not be null";
        assert result != null : "Parameter 'result' of method 'modifyFile' must not be null";

        final IAnalyzerId analyzerId = modified.getAnalyzerId();
        // For an unlicensed analyzer, only the element's timestamp is reset and no configuration
        // is touched.
        if (isAnalyzerLicensed(analyzerId))
        {
            final AnalyzerConfiguration configuration = getConfiguration(analyzerId);
            configuration.reset();
            final AnalyzerConfigurationPersistence persistence = new AnalyzerConfigurationPersistence(modified);
            final OperationResult loadResult = persistence.load(configuration, contentFile);
            if (loadResult.isSuccess())
            {
                modified.reloaded();
                notifyConfigurationUpdate(workerContext,
                        (modifications == null ? AnalyzerConfigurationChangeMode.OPEN : AnalyzerConfigurationChangeMode.MODIFICATION),
                        configuration, modifications, result);
            }
            result.addMessagesFrom(loadResult);
            // Saving requires the whole shared result to be successful, so an error already in the
            // result from an earlier file also suppresses saving this one.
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

    @Override
    public AnalyzerResult getResultFor(IAnalyzerId id)
    {
        assert id != null : "Parameter 'id' of method 'getResultFor' must not be null";
        final AnalyzerAdapter adapter = m_currentlyUsedAnalyzerIdToAdapter.get(id);
        // Returns the analyzer's result object in whatever state it is in; getAnalyzerResult
        // returns only finished results.
        return adapter != null ? adapter.getAnalyzer().getResult() : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IAnalyzerAdapter> T getAnalyzerAdapter(Class<T> analyzerAdapterClass)
    {
        assert analyzerAdapterClass != null : "Parameter 'analyzerAdapterClass' of method 'getAnalyzerAdapter' must not be null";
        // Returns the first adapter, in comparator order, whose class is the given class or a
        // subclass of it, or null if there is none.
        for (AnalyzerAdapter next : m_currentlyUsedAnalyzerIdToAdapter.values())
        {
            if (analyzerAdapterClass.isAssignableFrom(next.getClass()))
            {
                return (T) next;
            }
        }
        return null;
    }

    @Override
    public List<AnalyzerResult> getResultsFor(AnalyzerGroup group)
    {
        assert group != null : "Parameter 'group' of method 'getResultsFor' must not be null";
        final List<AnalyzerResult> results = new ArrayList<AnalyzerResult>();
        for (Map.Entry<IConfigurableAnalyzerId, AnalyzerAdapter> nextEntry : m_currentlyUsedAnalyzerIdToAdapter.entrySet())
        {
            // Selects by the group of the id key. A group without adapters in use gives an empty
            // list, and each result is returned in whatever state it is in.
            if (nextEntry.getKey().getGroup() == group)
            {
                results.add(nextEntry.getValue().getAnalyzer().getResult());
            }
        }
        return results;
    }

    @Override
    public boolean isAnalyzerLicensed(IAnalyzerId analyzerId)
    {
        assert analyzerId != null : "Parameter 'analyzerId' of method 'isAnalyzerLicensed' must not be null";
        // Asks the license provider on every call, so the answer can change while the system is
        // open, unlike the two id sets filled at initialization.
        return m_finishModelProcessor.getLicenseProvider().isFeatureAvailable(analyzerId.getFeature());
    }

    private Set<IConfigurableAnalyzerId> getLicensedAnalyzers(Set<? extends IConfigurableAnalyzerId> analyzerIds)
    {
        assert analyzerIds != null : "Parameter 'analyzerIds' of method 'createAnalyzers' must not be null";
        // Keeps only the ids that pass the license check at this moment; the set is sized to the
        // input count.
        final Set<IConfigurableAnalyzerId> licensed = new THashSet<>(analyzerIds.size());
        for (IConfigurableAnalyzerId nextAnalyzerId : analyzerIds)
        {
            if (isAnalyzerLicensed(nextAnalyzerId))
            {
                licensed.add(nextAnalyzerId);
            }
        }
        return licensed;
    }

    /**
     * For each licensed id, adds an Analyzer element under Analyzers and, when the id's
     * configuration creator returns a configuration, adds it as a child. Returns the licensed ids.
     * Unlicensed ids leave no element in the model.
     */
    private Set<IConfigurableAnalyzerId> createAnalyzers(Analyzers analyzers, Set<? extends IConfigurableAnalyzerId> analyzerIds)
    {
        assert analyzers != null : "Parameter 'analyzers' of method 'createAnalyzers' must not be null";
        assert analyzerIds != null : "Parameter 'analyzerIds' of method 'createAnalyzers' must not be null";
        final Set<IConfigurableAnalyzerId> result = new THashSet<>();
        for (IConfigurableAnalyzerId nextAnalyzerId : getLicensedAnalyzers(analyzerIds))
        {
            final Analyzer nextAnalyzer = new Analyzer(analyzers, nextAnalyzerId);
            result.add(nextAnalyzerId);
            analyzers.addChild(nextAnalyzer);
            final AnalyzerConfiguration nextConfiguration = nextAnalyzerId.getConfigurationCreator().create(nextAnalyzer, nextAnalyzerId);
            if (nextConfiguration != null)
            {
                nextAnalyzer.addChild(nextConfiguration);
            }
        }
        return result;
    }

    /**
     * Creates model elements and adapters for the licensed analyzers of one language, then tells
     * every adapter in use that the language was added. Returns true if any adapter was licensed,
     * which tells the caller that dependencies need to be recomputed.
     */
    private boolean addLanguage(LanguageProvider languageProvider, OperationResult result)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageAdded' must not be null";
        boolean analyzerDependenciesUpdateNeeded = false;
        final Set<IConfigurableAnalyzerId> licensed = createAnalyzers(getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers(),
                languageProvider.getAnalyzerIds());
        for (AnalyzerAdapter nextAdapter : languageProvider.getAnalyzerAdapters(this, licensed))
        {
            assert isAnalyzerLicensed(nextAdapter.getAnalyzerId()) : "'nextAdapter' of method 'languageAdded' must be licensed: "
                    + nextAdapter.getAnalyzer();
            final Pair<AnalyzerConfigurationFile, Boolean> added = addAnalyzerAdapter(nextAdapter);
            final AnalyzerConfigurationFile created = added.getFirst();
            // With a result given, a configuration file that already exists on disk is loaded
            // right away and its timestamp is reset. finishSoftwareSystemInitialization passes
            // null and skips this step.
            if (result != null && created != null && created.getFile().exists())
            {
                // A result that was successful before stays successful even if this load fails;
                // the load messages are still added to it.
                final boolean success = result.isSuccess();
                final AnalyzerConfigurationPersistence persistence = new AnalyzerConfigurationPersistence(created);
                final OperationResult loadResult = persistence.load(getConfiguration(created.getAnalyzerId()), created.getFile());
                result.addMessagesFrom(loadResult);
                created.resetTimestamp();
                if (success)
                {
                    //Keep old result
                    result.setIsSuccess(success);
                }
            }
            analyzerDependenciesUpdateNeeded = analyzerDependenciesUpdateNeeded || added.getSecond();
        }
        m_currentlyUsedAnalyzerIdToAdapter.values().forEach(a -> a.languageAdded(languageProvider));
        return analyzerDependenciesUpdateNeeded;
    }

    /**
     * Closes in a fixed order. It marks the system closed so nothing new starts, cancels and
     * resets everything with the close flag, stops the pool and waits for its threads, then drops
     * the executor and completes the close through the shared utility.
     */
    void finishSoftwareSystemClose(SoftwareSystem softwareSystem, boolean snapshotDeleted, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'softwareSystemClosed' must not be null";
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemClose' must not be null";
        assert m_executorService != null : "'m_executorService' of method 'softwareSystemClosed' must not be null";

        synchronized (this)
        {
            m_closed = true; //make sure no new analyzer gets started
        }
        cancelAndResetAllAnalyzers(ResetMode.ALL, true); //this also removes all analyzer results from memory
        // shutdownNow interrupts pool threads and discards queued jobs. Dependent jobs run on
        // their own threads, which the pool does not manage.
        m_executorService.shutdownNow();
        try
        {
            // Waits up to one day. An interrupt is logged, and the close continues anyway.
            m_executorService.awaitTermination(1, TimeUnit.DAYS);
        }
        catch (InterruptedException e)
        {
            exceptionCaught("Exception caught during cancel", e);
        }
        m_executorService = null;
        AnalyzerAdapterUtitity.finishSoftwareSystemClose(getInstallation(), softwareSystem, this, snapshotDeleted, result);
    }

    /**
     * Expects a file that needs saving and writes the live configuration to it. Only on success
     * are needsSave cleared, the file marked as on disk and its timestamp reset. If the Analyzers
     * directory itself has no file yet, its existence is checked again afterwards, whatever the
     * outcome of the save.
     */
    @Override
    public OperationResult save(AnalyzerConfigurationFile file)
    {
        assert file != null : "Parameter 'file' of method 'save' must not be null";
        assert file.needsSave() : "Does not need save: " + file;

        final AnalyzerConfiguration configuration = getConfiguration(file.getAnalyzerId());
        final OperationResult result = new AnalyzerConfigurationPersistence(file).save(getInstallation().getVersion(), configuration);
        if (result.isSuccess())
        {
            file.setNeedsSave(false);
            file.setExistsOnDisk(true);
            file.resetTimestamp();
        }

        final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
        if (!analyzers.correspondingFileExists())
        {
            analyzers.checkExistence();
        }
        return result;
    }

    /**
     * Only to be called if the update is within a modification task!
     *
     */
    void configurationChanged(AnalyzerConfiguration configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'configurationChanged' must not be null";
        final AnalyzerConfigurationFile analyzerConfigurationFile = getAnalyzerConfigurationFile(configuration.getAnalyzerId());
        assert analyzerConfigurationFile != null : "'analyzerConfigurationFile' of method 'configurationChanged' must not be null";
        analyzerConfigurationFile.setNeedsSave(true);
    }

    /**
     * Marks the file for saving and then finishes the modification. Here modifications must not be
     * null, unlike in notifyConfigurationUpdate.
     */
    void configurationChanged(IWorkerContext workerContext, AnalyzerConfiguration configuration, EnumSet<Modification> modifications,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'configurationChanged' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'configurationChanged' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'configurationChanged' must not be null";

        configurationChanged(configuration);
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modifications, result);
    }

    /**
     * Blocks until no job controller and no finish model processor call is active, polling every
     * 200 ms under this monitor, and reports one progress step per finished controller. If the
     * worker context is cancelled, it returns early without ending the subtask. With a null
     * context it only waits.
     */
    @Override
    public void waitForAnalyzersToComplete(IWorkerContext workerContext)
    {
        try
        {
            // The count is read before locking and fixes the number of progress steps. Controllers
            // started later extend the wait but add no steps.
            final int controllersToWaitFor = m_runningControllers;
            if (workerContext != null && controllersToWaitFor > 0)
            {
                workerContext.beginSubTask("Waiting for analyzers to complete");
                workerContext.setNumberOfSteps(controllersToWaitFor);
            }

            synchronized (this)
            {
                int finishedControllers = controllersToWaitFor - m_runningControllers;
                while (m_runningControllers > 0 || m_finishModelProcessorCalls > 0)
                {
                    if (workerContext != null)
                    {
                        // Example: with 3 controllers at the start and 2 still running at this
                        // poll, one step ends. When the count later reaches 0, the loop exits and
                        // the remaining two steps end below.
                        final int localFinishedControllers = controllersToWaitFor - m_runningControllers;
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }
                        workerContext.working("Waiting for " + m_runningControllers + " analyzers to complete", false);
                        if (localFinishedControllers > finishedControllers)
                        {
                            final int diff = localFinishedControllers - finishedControllers;
                            for (int i = 0; i < diff; i++)
                            {
                                workerContext.endStep();
                            }
                            finishedControllers = localFinishedControllers;
                        }
                    }
                    // wait(200) releases the monitor so jobControllerFinished can update the
                    // counters. The timeout limits how long progress can go without an update.
                    wait(200);
                }

                if (workerContext != null)
                {
                    // Ends the steps not yet reported, for example when the last controllers
                    // finished after the final poll.
                    if (finishedControllers < controllersToWaitFor)
                    {
                        final int diff = controllersToWaitFor - finishedControllers;
                        for (int i = 0; i < diff; i++)
                        {
                            workerContext.endStep();
                        }
                    }
                    if (controllersToWaitFor > 0)
                    {
                        workerContext.endSubTask();
                    }
                }
            }
        }
        catch (InterruptedException e)
        {
            exceptionCaught("Exception caught during 'waitForAnalyzersToComplete'", e);
        }
    }

    /**
     * Returns the union of the ids of all adapters currently in the given groups. Groups without
     * adapters add nothing.
     */
    Set<IAnalyzerId> getAnalyzerIds(AnalyzerGroup... groups)
    {
        assert groups != null : "Parameter 'groups' of method 'getAnalyzerIds' must not be null";
        final Set<IAnalyzerId> ids = new THashSet<>();
        for (AnalyzerGroup nextGroup : groups)
        {
            final Collection<AnalyzerAdapter> nextIds = m_groups.get(nextGroup);
            if (nextIds != null)
            {
                ids.addAll(nextIds.stream().map(a -> a.getAnalyzerId()).collect(Collectors.toSet()));
            }
        }
        return ids;
    }

    /**
     * Registers a licensed adapter in the map and in the group map. For an analyzer with a
     * configuration, it also adds a new configuration file element named after the id. The Pair's
     * second value is true exactly when the adapter was licensed; its first value is the new file
     * element or null. Unlicensed adapters are dropped without a message.
     */
    private Pair<AnalyzerConfigurationFile, Boolean> addAnalyzerAdapter(AnalyzerAdapter adapter)
    {
        assert adapter != null : "Parameter 'adapter' of method 'addAnalyzerAdapter' must not be null";
        final IConfigurableAnalyzerId analyzerId = adapter.getAnalyzerId();
        final boolean licensed = isAnalyzerLicensed(analyzerId);
        if (licensed)
        {
            m_currentlyUsedAnalyzerIdToAdapter.put(analyzerId, adapter);
            final AnalyzerGroup group = adapter.getGroup();
            assert group != null : "Parameter 'group' of method 'addAnalyzerAdapter' must not be null";
            m_groups.put(group, adapter);

            //If the analyzer has a configuration, we need to create the corresponding AnalyzerConfigurationFile entry
            if (analyzerId.hasConfiguration())
            {
                final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
                final Analyzers analyzers = files.getAnalyzers();
                final TFile analyzersFile = analyzers.getFile();
                final AnalyzerConfigurationFile createdAnalyzerConfigurationFile = new AnalyzerConfigurationFile(analyzers, analyzerId,
                        new TFile(analyzersFile, AnalyzerConfigurationFile.getFileName(analyzerId)), files);
                analyzers.addChild(createdAnalyzerConfigurationFile);
                return new Pair<AnalyzerConfigurationFile, Boolean>(createdAnalyzerConfigurationFile, Boolean.TRUE);
            }
        }
        return new Pair<AnalyzerConfigurationFile, Boolean>(null, Boolean.valueOf(licensed));
    }

    /**
     * Returns those of SCRIPT_RUNNER, ISSUE_DENSITY, QUALITY_GATES, SYSTEM_DIFF and ISSUE_RANKING
     * that currently have an adapter in use.
     */
    public Set<IAnalyzerId> getAffectedAnalyzersOfPluginAnalyzers()
    {
        final Set<IAnalyzerId> affected = new THashSet<IAnalyzerId>();
        if (m_currentlyUsedAnalyzerIdToAdapter.containsKey(CoreAnalyzerId.SCRIPT_RUNNER))
        {
            affected.add(CoreAnalyzerId.SCRIPT_RUNNER);
        }
        if (m_currentlyUsedAnalyzerIdToAdapter.containsKey(CoreAnalyzerId.ISSUE_DENSITY))
        {
            affected.add(CoreAnalyzerId.ISSUE_DENSITY);
        }
        if (m_currentlyUsedAnalyzerIdToAdapter.containsKey(CoreAnalyzerId.QUALITY_GATES))
        {
            affected.add(CoreAnalyzerId.QUALITY_GATES);
        }
        if (m_currentlyUsedAnalyzerIdToAdapter.containsKey(CoreAnalyzerId.SYSTEM_DIFF))
        {
            affected.add(CoreAnalyzerId.SYSTEM_DIFF);
        }
        if (m_currentlyUsedAnalyzerIdToAdapter.containsKey(CoreAnalyzerId.ISSUE_RANKING))
        {
            affected.add(CoreAnalyzerId.ISSUE_RANKING);
        }
        return affected;
    }

    /**
     * Adds a plugin adapter and, when it was licensed, recomputes dependencies over all adapters
     * and returns true. An unlicensed plugin adapter changes nothing, and the method returns
     * false.
     */
    public boolean addPluginAnalyzerAdapter(PluginAnalyzerAdapter pluginAnalyzerAdapter)
    {
        assert pluginAnalyzerAdapter != null : "Parameter 'pluginAnalyzerAdapter' of method 'addPluginAnalyzerAdapter' must not be null";
        LOGGER.debug("Add plugin analyzer adapter '" + pluginAnalyzerAdapter.getAnalyzerId() + "'");
        final Pair<AnalyzerConfigurationFile, Boolean> licensed = addAnalyzerAdapter(pluginAnalyzerAdapter);
        if (licensed.getSecond())
        {
            LOGGER.debug("Calculate and set adapter dependecies");
            AnalyzerAdapterUtitity.calculateAndSetAdapterDependencies(m_currentlyUsedAnalyzerIdToAdapter.values(), m_groups);
            return true;
        }
        LOGGER.debug("Add plugin analyzer adapter '" + pluginAnalyzerAdapter.getAnalyzerId() + "' - done");
        return false;
    }

    /**
     * Returns true only when the id was in use and is still licensed. In that case the adapter is
     * removed and dependencies are recomputed.
     */
    public boolean removePluginAnalyzerAdapter(IConfigurableAnalyzerId analyzerId)
    {
        assert analyzerId != null : "Parameter 'analyzerId' of method 'removePluginAnalyzerAdapter' must not be null";
        LOGGER.debug("Remove plugin analyzer adapter '" + analyzerId + "'");
        if (m_currentlyUsedAnalyzerIdToAdapter.containsKey(analyzerId))
        {
            if (removeAnalyzerAdapter(analyzerId))
            {
                LOGGER.debug("Calculate and set adapter dependecies");
                AnalyzerAdapterUtitity.calculateAndSetAdapterDependencies(m_currentlyUsedAnalyzerIdToAdapter.values(), m_groups);
                return true;
            }
        }
        LOGGER.debug("Remove plugin analyzer adapter '" + analyzerId + "' - done");
        return false;
    }

    /**
     * Undoes addAnalyzerAdapter and createAnalyzers for one id. It tells the adapter it is about
     * to be removed, drops it from both maps, and removes its Analyzer element and, for a
     * configurable analyzer, its configuration file element. The license is checked again, so an
     * id that has lost its license stays in place and false is returned.
     */
    private boolean removeAnalyzerAdapter(IConfigurableAnalyzerId analyzerId)
    {
        assert analyzerId != null : "Parameter 'analyzerId' of method 'removeAnalyzerAdapter' must not be null";

        if (isAnalyzerLicensed(analyzerId))
        {
            final AnalyzerAdapter adapter = m_currentlyUsedAnalyzerIdToAdapter.remove(analyzerId);
            assert adapter != null : "'adapter' of method 'removeAnalyzerAdapter' must not be null";
            adapter.aboutToBeRemoved();

            final AnalyzerGroup group = adapter.getGroup();
            assert group != null : "'group' of method 'removeAnalyzerAdapter' must not be null";
            m_groups.remove(group, adapter);

            final Analyzers analyzers = getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();

            final Analyzer foundAnalyzer = analyzers.getFirstChild(new NamedElement.IFilter()
            {
                @Override
                public boolean accept(NamedElement namedElement)
                {
                    assert namedElement != null && namedElement instanceof Analyzer : "Unexpected class in method 'accept': " + namedElement;
                    return analyzerId.equals(((Analyzer) namedElement).getId());
                }
            }, Analyzer.class);
            assert foundAnalyzer != null : "'foundAnalyzer' of method 'removeAnalyzerAdapter' must not be null";
            foundAnalyzer.remove();

            if (analyzerId.hasConfiguration())
            {
                final AnalyzerConfigurationFile foundAnalyzerConfigurationFile = analyzers.getFirstChild(new NamedElement.IFilter()
                {
                    @Override
                    public boolean accept(NamedElement namedElement)
                    {
                        assert namedElement != null && namedElement instanceof AnalyzerConfigurationFile : "Unexpected class in method 'accept': "
                                + namedElement;
                        return analyzerId.equals(((AnalyzerConfigurationFile) namedElement).getAnalyzerId());
                    }
                }, AnalyzerConfigurationFile.class);
                assert foundAnalyzerConfigurationFile != null : "'foundAnalyzerConfigurationFile' of method 'removeAnalyzerAdapter' must not be null";
                foundAnalyzerConfigurationFile.remove();
            }
            return true;
        }
        return false;
    }

    /**
     * Either delivers a finished result at once or asks the adapter to start its jobs. If the
     * system is not clearable or a cancel is pending, it returns without doing anything, and the
     * consumer is not called.
     */
    private void runAnalyzerIfNeeded(AnalyzerAdapter adapter, IAnalyzerResultConsumer consumer, boolean loadResult)
    {
        assert adapter != null : "Parameter 'adapter' of method 'runAnalyzerIfNeeded' must not be null";

        synchronized (this)
        {
            assert !m_closed : "Software system already closed - runAnalyzerIfNeeded()";
        }
        if (!getSoftwareSystem().isClearable())
        {
            return;
        }

        final AnalyzerResult result = adapter.getAnalyzer().getResult();
        synchronized (this)
        {
            if (m_cancelled)
            {
                return; //we don't want to start any new analyzers if we have been canceled
            }
        }

        AnalyzerState state;
        //if we have a result, return it
        synchronized (result)
        {
            // The state is read under the result's monitor, which is the same lock
            // getAnalyzerResult waits on.
            state = result.getState();
        }
        if (state == AnalyzerState.FINISHED)
        {
            final Object emitter = this;
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Dispatching analyzer finished event for {}", adapter.getAnalyzerId());
            }
            // A finished result is announced again with the consumer's originator, then handed to
            // the consumer directly on the calling thread.
            EventManager.getInstance().dispatch(emitter,
                    new AnalyzerResultAvailableEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), result,
                            consumer != null ? consumer.getOriginator() : null));
            if (consumer != null)
            {
                consumer.consume(result);
            }
        }
        else if (getSoftwareSystem().isClearable())
        {
            adapter.startJobsIfNotRunning(result, consumer, loadResult);
        }
    }

    @Override
    public void runAutomatedAnalyzers(IWorkerContext workerContext)
    {
        runAutomatedAnalyzers(workerContext, false);
    }

    /**
     * Offers each adapter in use a start, in comparator order, and each adapter's
     * startJobsIfNotRunning decides whether work actually begins. With WAIT_FOR_COMPLETION the
     * call blocks until all controllers and finish calls are done.
     */
    @Override
    public void runAutomatedAnalyzers(IWorkerContext workerContext, boolean loadSavedResultIfPresent)
    {
        synchronized (this)
        {
            assert !m_closed : "Software system already closed - runAutomatedAnalyzers()";
        }

        if (!getSoftwareSystem().isClearable())
        {
            return;
        }

        jobControllerStarted(null); //in order to be able to remove the finished status after the analyzers have completed - otherwise this completes too early
        for (AnalyzerAdapter nextAdapter : m_currentlyUsedAnalyzerIdToAdapter.values())
        {
            runAnalyzerIfNeeded(nextAdapter, null, loadSavedResultIfPresent);
        }
        // The placeholder controller finishes with a null id. When trace logging is on, a
        // Throwable records the calling stack, which jobControllerFinished passes to the finish
        // model processor as debug info.
        jobControllerFinished(LOGGER.isTraceEnabled() ? new Throwable() : null, null, false, false);
        if (m_configurationInfoProvider.getBackgroundTaskExecutionMode() == BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
        {
            waitForAnalyzersToComplete(workerContext);
        }
    }

    /**
     * Returns the result only if it is FINISHED. With wait false, an unfinished result gives null
     * at once. With wait true, the adapter's jobs are started if needed and the caller blocks on
     * the result's monitor until the state is neither RUNNING nor HAS_NOT_BEEN_RUN. Any final
     * state other than FINISHED gives null.
     */
    @Override
    public AnalyzerResult getAnalyzerResult(IAnalyzerId id, boolean wait)
    {
        if (!getSoftwareSystem().isClearable())
        {
            return null;
        }

        final AnalyzerResult result = getResultFor(id);
        if (result == null)
        {
            return null;
        }

        AnalyzerState state = null;
        synchronized (result)
        {
            state = result.getState();
            if (state == AnalyzerState.FINISHED)
            {
                return result;
            }

            if (!wait)
            {
                return null;
            }
        }

        final AnalyzerAdapter adapter = m_currentlyUsedAnalyzerIdToAdapter.get(id);
        assert adapter != null : "'adapter' of method 'getAnalyzerResult' must not be null";
        if (!adapter.startJobsIfNotRunning(result, null, false))
        {
            return null; //could have been canceled
        }
        synchronized (result)
        {
            state = result.getState();
            try
            {
                while (state == AnalyzerState.RUNNING || state == AnalyzerState.HAS_NOT_BEEN_RUN)
                {
                    // An interrupt ends the wait loop without a message, and the current state
                    // then decides the return value.
                    result.wait();
                    state = result.getState();
                }
            }
            catch (InterruptedException e)
            {
            }
            return (state == AnalyzerState.FINISHED ? result : null);
        }
    }

    /**
     * Runs or delivers each analyzer the consumer asks for. Ids without an adapter in use are
     * skipped, so the consumer receives nothing for them. It waits only with WAIT_FOR_COMPLETION,
     * and then without progress reporting.
     */
    void requestAnalyzerResults(IAnalyzerResultConsumer consumer)
    {
        assert consumer != null : "Parameter 'consumer' of method 'requestAnalyzerResults' must not be null";

        synchronized (this)
        {
            if (m_closed)
            {
                return; //during close, the software system cannot issue any analyzer results
            }
        }

        jobControllerStarted(null); //in order to be able to remove the finished status after the analyzers have completed - otherwise this completes too early
        for (IAnalyzerId id : consumer.getAnalyzerIds())
        {
            assert id != null : "'id' of method 'requestAnalyzerResults' must not be null";
            final AnalyzerAdapter adapter = m_currentlyUsedAnalyzerIdToAdapter.get(id);
            if (adapter != null)
            {
                runAnalyzerIfNeeded(adapter, consumer, false);
            }
        }
        jobControllerFinished(LOGGER.isTraceEnabled() ? new Throwable() : null, null, false, false);

        if (m_configurationInfoProvider.getBackgroundTaskExecutionMode() == BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
        {
            waitForAnalyzersToComplete(null);
        }
    }

    /**
     * Resets adapters in two passes. Unless the mode is CURRENTLY_RUNNING, the first pass resets
     * every adapter in the given groups, or all adapters when groups is null. The second pass
     * resets each forced id that has an adapter. Only adapters whose reset returned true are
     * reported, through the finish model processor and an AnalyzerResultClearedEvent.
     * finishAnalyzersReset is called even when nothing was reset.
     */
    private void resetAnalyzers(ResetMode resetMode, Collection<AnalyzerGroup> groups, Set<IAnalyzerId> forceReset, boolean onSystemClose)
    {
        assert resetMode != null : "Parameter 'resetMode' of method 'resetAnalyzers' must not be null";
        assert forceReset != null : "Parameter 'forceReset' of method 'resetAnalyzers' must not be null";

        final List<Analyzer> reset = new ArrayList<>();
        if (resetMode != ResetMode.CURRENTLY_RUNNING)
        {
            for (AnalyzerAdapter nextAnalyzerAdapter : m_currentlyUsedAnalyzerIdToAdapter.values())
            {
                if ((groups == null || groups.contains(nextAnalyzerAdapter.getGroup())))
                {
                    if (nextAnalyzerAdapter.reset())
                    {
                        reset.add(nextAnalyzerAdapter.getAnalyzer());
                    }
                }
            }
        }

        for (IAnalyzerId nextAnalyzerId : forceReset)
        {
            final AnalyzerAdapter nextAnalyzerAdapter = m_currentlyUsedAnalyzerIdToAdapter.get(nextAnalyzerId);
            if (nextAnalyzerAdapter != null && nextAnalyzerAdapter.reset())
            {
                reset.add(nextAnalyzerAdapter.getAnalyzer());
            }
        }

        final Set<IAnalyzerId> resetAnalyzerIds = new THashSet<>();
        if (!reset.isEmpty())
        {
            reset.forEach(a -> resetAnalyzerIds.add(a.getId()));
            LOGGER.debug("Reset analyzers: " + resetAnalyzerIds);
            m_finishModelProcessor.analyzersReset(resetAnalyzerIds);
            EventManager.getInstance().dispatch(this, new AnalyzerResultClearedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), reset));
        }
        m_finishModelProcessor.finishAnalyzersReset(getSoftwareSystem(), resetAnalyzerIds, onSystemClose);
    }

    /**
     * When jobs are running, everything is cancelled, reset and run again at the new level.
     * Otherwise only a move to a lower ordinal does any work: enabled adapters whose level ordinal
     * lies in [to, from) are run. For example, moving from ordinal 2 to ordinal 0 runs the
     * adapters at ordinals 0 and 1. A move to a higher ordinal neither runs nor resets anything.
     */
    void changedAnalyzerExecutionLevel(AnalyzerExecutionLevel from, AnalyzerExecutionLevel to)
    {
        assert from != null : "Parameter 'from' of method 'changedAnalyzerExecutionLevel' must not be null";
        assert to != null : "Parameter 'to' of method 'changedAnalyzerExecutionLevel' must not be null";

        if (getSoftwareSystem().isClearable())
        {
            boolean areAnalyzersRunning = false;
            synchronized (this)
            {
                // Whether analyzers are running is judged by the list of submitted jobs, not by
                // the controller count.
                areAnalyzersRunning = !m_currentlyRunning.isEmpty();
            }
            if (areAnalyzersRunning)
            {
                LOGGER.debug("Change analyzer execution level '" + from + "' -> '" + to + "': analyzers are running => perform cancel/run all");
                cancelAndResetAllAnalyzers(ResetMode.ALL);
                runAutomatedAnalyzers(null);
            }
            else
            {
                if (from.ordinal() > to.ordinal())
                {
                    LOGGER.debug("Change analyzer execution level '" + from + "' -> '" + to + "': analyzers are not running => run only new ones");
                    final List<AnalyzerAdapter> run = new ArrayList<AnalyzerAdapter>();
                    for (Map.Entry<IConfigurableAnalyzerId, AnalyzerAdapter> nextEntry : m_currentlyUsedAnalyzerIdToAdapter.entrySet())
                    {
                        if (nextEntry.getValue().isEnabled())
                        {
                            final IConfigurableAnalyzerId nextId = nextEntry.getKey();
                            final int nextExecutionLevelOrdinal = nextId.getExecutionLevel().ordinal();
                            if (nextExecutionLevelOrdinal < from.ordinal() && nextExecutionLevelOrdinal >= to.ordinal())
                            {
                                LOGGER.debug("Run: " + nextId);
                                run.add(nextEntry.getValue());
                            }
                        }
                    }
                    if (!run.isEmpty())
                    {
                        run.forEach(a -> runAnalyzerIfNeeded(a, null, false));
                    }
                }
                else
                {
                    assert (from.ordinal() != to.ordinal()) : "Analyzer execution levels are not different";
                }
            }
        }
    }

    /**
     * Cancels running jobs, widens them to every dependent analyzer, resets with the given mode
     * and clears the cancel flag again. ResetMode.ALL also forgets the last applied execution
     * level. Returns the ids that were force-reset.
     */
    private Set<IAnalyzerId> cancelAndResetAllAnalyzers(ResetMode resetMode, boolean onSystemClose)
    {
        assert resetMode != null : "Parameter 'resetMode' of method 'cancelAndResetAnalyzers' must not be null";

        final Set<IAnalyzerId> cancelledCurrentlyRunning = cancelCurrentlyRunningAnalyzers();
        final Set<IAnalyzerId> allToReset;
        // getAnalyzersAffectedBy asserts a non-empty set, so when nothing was running the empty
        // set is used as it is.
        if (!cancelledCurrentlyRunning.isEmpty())
        {
            allToReset = getAnalyzersAffectedBy(cancelledCurrentlyRunning);
        }
        else
        {
            allToReset = cancelledCurrentlyRunning;
        }
        LOGGER.debug("Analyzers cancelled");

        resetAnalyzers(resetMode, null, allToReset, onSystemClose);

        synchronized (this)
        {
            m_cancelled = false;
            m_lastAppliedAnalyzerExecutionLevel = (resetMode == ResetMode.ALL ? null : m_lastAppliedAnalyzerExecutionLevel);
        }
        return allToReset;
    }

    @Override
    public Set<IAnalyzerId> cancelAndResetAllAnalyzers(ResetMode resetMode)
    {
        assert resetMode != null : "Parameter 'resetMode' of method 'cancelAndResetAnalyzers' must not be null";
        return cancelAndResetAllAnalyzers(resetMode, false);
    }

    /**
     * Force-resets the given ids, every running analyzer and everything that depends on them. The
     * CURRENTLY_RUNNING mode skips the group pass of resetAnalyzers, so all other results stay.
     */
    @Override
    public Set<IAnalyzerId> cancelAndResetAnalyzers(Set<IAnalyzerId> forceResetAnalyzerIds)
    {
        assert forceResetAnalyzerIds != null : "Parameter 'forceResetAnalyzerIds' of method 'cancelAndResetAnalyzers' must not be null";

        LOGGER.debug("AnalyzerExtension.cancelAndResetAnalyzers(resetMode, forceResetAnalyzerIds)");
        final Set<IAnalyzerId> forceReset = new THashSet<>();
        for (IAnalyzerId nextAnalyzerId : forceResetAnalyzerIds)
        {
            forceReset.add(nextAnalyzerId);
        }
        forceReset.addAll(cancelCurrentlyRunningAnalyzers());
        final Set<IAnalyzerId> allToReset;
        if (!forceReset.isEmpty())
        {
            allToReset = getAnalyzersAffectedBy(forceReset);
        }
        else
        {
            allToReset = forceReset;
        }
        LOGGER.debug("Analyzers cancelled");

        resetAnalyzers(ResetMode.CURRENTLY_RUNNING, null, allToReset, false);

        synchronized (this)
        {
            m_cancelled = false;
        }
        return allToReset;
    }

    /**
     * Expands the groups, cancels every running job, adds the groups of the cancelled analyzers,
     * and resets all of these groups in the given mode while also forcing the cancelled ids.
     * applyEditedConfiguration restarts the returned groups.
     */
    @Override
    public Set<AnalyzerGroup> cancelAndResetAnalyzerGroups(Set<AnalyzerGroup> groups, ResetMode resetMode)
    {
        assert groups != null : "Parameter 'groups' of method 'cancelAndResetAnalyzerGroups' must not be null";
        assert resetMode != null : "Parameter 'resetMode' of method 'cancelAndResetAnalyzerGroups' must not be null";

        final Set<AnalyzerGroup> groupsToReset = getGroupsAffectedBy(groups);

        final Set<AnalyzerGroup> allAffectedGroups = new THashSet<>(groupsToReset);
        final Set<IAnalyzerId> forceReset = cancelCurrentlyRunningAnalyzers();

        for (IAnalyzerId nextCancelled : forceReset)
        {
            allAffectedGroups.add(nextCancelled.getGroup());
        }

        LOGGER.debug("Analyzers {} cancelled of groups(s): {}", forceReset, allAffectedGroups);

        resetAnalyzers(resetMode, allAffectedGroups, forceReset, false);

        synchronized (this)
        {
            m_cancelled = false;
        }

        return allAffectedGroups;
    }

    /**
     * Sets the cancel flag, cancels each listed job, and waits on this monitor until no controller
     * and no finish call is active. wait releases the lock, so jobControllerFinished and
     * finishedJob can proceed. The flag is still set on return, and submitJob rejects jobs until
     * the caller clears it.
     */
    private Set<IAnalyzerId> cancelCurrentlyRunningAnalyzers()
    {
        final Set<IAnalyzerId> forceReset = new THashSet<>();
        synchronized (this)
        {
            m_cancelled = true; /* set the global cancelled flag to true in order to prevent any new jobs from being started */
            // Ids are collected before cancelling, so the returned set lists every job registered
            // at this moment.
            m_currentlyRunning.forEach(cr -> forceReset.add(cr.getResult().getId()));

            for (IAnalyzerJob job : m_currentlyRunning)
            {
                job.cancel();
                LOGGER.debug("Cancel: " + job.getResult().getId());
            }

            while (m_runningControllers > 0 || m_finishModelProcessorCalls > 0)
            {
                try
                {
                    //wait for the controller processing to finish
                    this.wait();
                }
                catch (InterruptedException ex)
                {
                    exceptionCaught("Exception caught in 'cancelAndResetAnalyzers' [2]", ex);
                }
            }
        }
        return forceReset;
    }

    /**
     * Starts jobs for each given id, each of which must have an adapter in use. Returns, in input
     * order, the ids whose adapters reported a start. Nothing starts after close or when the
     * system is not clearable.
     */
    @Override
    public Set<IAnalyzerId> runAnalyzers(Set<IAnalyzerId> toRun)
    {
        assert toRun != null && !toRun.isEmpty() : "Parameter 'toRun' of method 'runAnalyzers' must not be empty";

        synchronized (this)
        {
            if (m_closed)
            {
                return Collections.emptySet(); //no more analyzers can be run - we are going to close
            }
        }

        if (!getSoftwareSystem().isClearable())
        {
            return Collections.emptySet();
        }

        final Set<IAnalyzerId> jobsStartedFor = new LinkedHashSet<>(toRun.size());
        for (IAnalyzerId nextId : toRun)
        {
            final AnalyzerAdapter analyzerAdapter = m_currentlyUsedAnalyzerIdToAdapter.get(nextId);
            assert analyzerAdapter != null : "'analyzerAdapter' of method 'runAnalyzers' must not be null";
            final AnalyzerResult current = analyzerAdapter.getAnalyzer().getResult();
            if (analyzerAdapter.startJobsIfNotRunning(current, null, false))
            {
                jobsStartedFor.add(nextId);
            }
        }
        if (m_configurationInfoProvider.getBackgroundTaskExecutionMode() == BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
        {
            waitForAnalyzersToComplete(null);
        }
        return jobsStartedFor;
    }

    /**
     * Starts every adapter of each given group. A group is included in the returned set when at
     * least one of its adapters reported a start.
     */
    @Override
    public Set<AnalyzerGroup> runAnalyzerGroups(Collection<AnalyzerGroup> groups)
    {
        assert groups != null && !groups.isEmpty() : "Parameter 'groups' of method 'runAnalyzerGroups' must not be empty";

        synchronized (this)
        {
            if (m_closed)
            {
                return Collections.emptySet(); //do not start any new analyzers during close
            }
        }

        if (!getSoftwareSystem().isClearable())
        {
            return Collections.emptySet();
        }

        final Set<AnalyzerGroup> jobsStartedFor = new LinkedHashSet<>(groups.size());
        for (AnalyzerGroup nextGroup : groups)
        {
            Collection<AnalyzerAdapter> analyzerAdapters = m_groups.get(nextGroup);
            for (AnalyzerAdapter nextAnalyzerAdapter : analyzerAdapters)
            {
                final AnalyzerResult current = nextAnalyzerAdapter.getAnalyzer().getResult();
                if (nextAnalyzerAdapter.startJobsIfNotRunning(current, null, false))
                {
                    jobsStartedFor.add(nextGroup);
                }
            }
        }

        if (m_configurationInfoProvider.getBackgroundTaskExecutionMode() == BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
        {
            waitForAnalyzersToComplete(null);
        }
        return jobsStartedFor;
    }

    /**
     * Starts the job outside the lock. Dependent jobs get their own minimum-priority thread
     * instead of a pool thread, while all other jobs go to the pool. Returns false, without
     * registering or running the job, when a cancel is pending.
     */
    @Override
    public boolean submitJob(IAnalyzerJob job, boolean dependentJob)
    {
        //the job is submitted outside of the lock
        boolean cancelled = false;
        synchronized (this)
        {
            // Reading the flag and registering the job happen in one locked step, so a cancel
            // either finds the job in m_currentlyRunning and cancels it, or the job is refused.
            cancelled = m_cancelled;
            if (!cancelled)
            {
                m_currentlyRunning.add(job);
            }
        }

        if (!cancelled)
        {
            if (dependentJob)
            {
                Thread thread = new Thread(job, "Dependent Analyzer [" + job.getName() + "]");
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.setUncaughtExceptionHandler(this);
                thread.start();
            }
            else
            {
                assert m_executorService != null : "'m_executorService' of method 'submitJob' must not be null";
                m_executorService.submit(job);
            }
        }
        return !cancelled;
    }

    /**
     * Removes the job from the running list; it must have been registered by submitJob. When the
     * list becomes empty, only one waiter on this monitor is woken, through notify.
     */
    @Override
    public void finishedJob(IAnalyzerJob job)
    {
        assert job != null : "Parameter 'job' of method 'finishedJob' must not be null";

        synchronized (this)
        {
            assert m_currentlyRunning.contains(job) : "Not contained in currently running jobs: " + job;
            m_currentlyRunning.remove(job);
            if (m_currentlyRunning.size() == 0)
            {
                notify();
            }

            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Still running analyzers: {}", m_currentlyRunning.stream().map(j -> {
                    return j.getName();
                }).collect(Collectors.joining(", ")));
            }
        }
    }

    /**
     * Counts a new controller. It first waits while a previous run is being finished. The first
     * controller of a new run that has a real id marks analyzers as running, records the execution
     * level and, outside the lock, dispatches AnalyzersStartedEvent. A null id, the placeholder
     * used by the run methods, only increments the count.
     */
    @Override
    public void jobControllerStarted(IAnalyzerId id)
    {
        boolean notifyStart = false;
        synchronized (this)
        {
            while (m_finishingAnalyzerRun)
            {
                try
                {
                    // An interrupt is ignored, and the loop checks the flag again.
                    wait();
                }
                catch (InterruptedException ex)
                {
                    //ignore
                }
            }
            if (!m_analyzersAreRunning && id != null)
            {
                notifyStart = true;
                m_analyzersAreRunning = true;
                m_lastAppliedAnalyzerExecutionLevel = getAnalyzerExecutionLevel();
            }

            m_runningControllers++;
        }

        if (notifyStart)
        {
            EventManager.getInstance().dispatch(this, new AnalyzersStartedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class)));
        }

        if (id != null)
        {
            LOGGER.debug(String.format("Adapter %s started, m_runningControllers=%d", id.getStandardName(), m_runningControllers));
        }
        else
        {
            LOGGER.debug(String.format("Adapter started, m_runningControllers=%d", m_runningControllers));
        }
    }

    /**
     * Counts a controller down and decides under the lock whether the finish model processor must
     * be called. It plans a call for each controller with an id while not closed, and one more at
     * the end of a run if analyzers finished since the last end and no call is already planned.
     * The call runs outside the lock and is skipped when cancelled. The pending-call counter is
     * always decremented in finally, so waiters are released.
     */
    @Override
    public void jobControllerFinished(Throwable threadCreationInfo, IAnalyzerId id, boolean metricValueAdded, boolean metricDescriptorAdded)
    {
        boolean notify = false;
        boolean allDone = false;
        boolean cancelled = false;
        synchronized (this)
        {
            cancelled = m_cancelled;
            if (id != null)
            {
                if (!m_closed)
                {
                    notify = true;
                    m_finishModelProcessorCalls++;
                }
                m_finishedAnalyzerCount++;
            }
            assert m_runningControllers > 0 : "'m_runningControllers' in method 'jobControllerFinished' must be positive";

            // Example: the placeholder and two adapters give a count of 3. When adapter A
            // finishes, the count drops to 2 and the processor gets a non-final call for A. When
            // the placeholder finishes, it drops to 1 with no call. When B finishes, it reaches 0,
            // so B's call carries the final flag.
            if (--m_runningControllers == 0)
            {
                allDone = true;
                m_finishingAnalyzerRun = true;
                if (m_finishedAnalyzerCount > 0)
                {
                    m_finishedAnalyzerCount = 0;
                    if (!notify)
                    {
                        notify = true;
                        m_finishModelProcessorCalls++;
                    }
                }
            }
        }

        //the finish model processor is called outside of the lock
        if (notify)
        {
            if (threadCreationInfo != null)
            {
                m_finishModelProcessor.addDebugInfo("Software system state: " + getSoftwareSystem().getState());
                m_finishModelProcessor.addDebugInfo("m_closed: " + m_closed);
                m_finishModelProcessor.addDebugInfo(
                        "Thread creation info [Analyzer: " + id + "]" + StringUtility.LINE_SEPARATOR + ExceptionUtility.collectAll(threadCreationInfo));
            }
            try
            {
                if (!cancelled)
                {
                    // At the end of a run the final flag is passed, together with the last id, or
                    // with null when the placeholder finished last.
                    if (allDone && m_analyzersAreRunning)
                    {
                        m_finishModelProcessor.finishAnalyzerFinished(getSoftwareSystem(), id, metricValueAdded, metricDescriptorAdded, true);
                    }
                    else if (id != null)
                    {
                        m_finishModelProcessor.finishAnalyzerFinished(getSoftwareSystem(), id, metricValueAdded, metricDescriptorAdded, false);
                    }
                }
            }
            finally
            {
                synchronized (this)
                {
                    m_finishModelProcessorCalls--;
                    if (m_finishModelProcessorCalls == 0)
                    {
                        notifyAll(); //wake up threads waiting for the finish model processor calls to complete
                    }
                }
            }
        }

        // End of run. The finished event and the progress reset happen only if a real analyzer
        // started this run. Then the running and finishing flags are cleared and all waiters are
        // woken, including jobControllerStarted calls blocked on m_finishingAnalyzerRun.
        if (allDone)
        {
            if (m_analyzersAreRunning)
            {
                EventManager.getInstance().dispatch(this, new AnalyzersFinishedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class)));
                resetAnalyzerProgress();
                LOGGER.debug("Notified about analyzers finished running");
            }
            synchronized (this)
            {
                m_analyzersAreRunning = false;
                m_finishingAnalyzerRun = false;
                notifyAll(); //in order to respond to a jobControllerStarted call,that has to wait until jobControllerFinished is finished
            }
            System.gc(); //since we assume that no more analyzer is running, we can free unused memory
        }
        LOGGER.debug(String.format("Adapter %s finished, m_runningControllers=%d", id, m_runningControllers));
    }

    /**
     * Pool threads are named "Analyzer", run at minimum priority and report uncaught exceptions to
     * this instance.
     */
    @Override
    public Thread newThread(Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'newThread' must not be null";
        final Thread thread = new Thread(runnable, "Analyzer");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.setUncaughtExceptionHandler(this);
        return thread;
    }

    /**
     * Resets and announces the configuration of every configurable analyzer in use, then deletes
     * each configuration file that exists on disk. A failed delete adds an error, and the loop
     * continues with the next file.
     */
    @Override
    public void discardFiles(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'discardFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'discardFiles' must not be null";

        for (IConfigurableAnalyzerId nextId : m_currentlyUsedAnalyzerIdToAdapter.keySet())
        {
            if (nextId.hasConfiguration())
            {
                final AnalyzerConfiguration configuration = getConfiguration(nextId);
                configuration.reset();
                notifyConfigurationUpdate(workerContext,
                        (modifications == null ? AnalyzerConfigurationChangeMode.OPEN : AnalyzerConfigurationChangeMode.MODIFICATION),
                        configuration, modifications, result);
            }
        }

        for (AnalyzerConfigurationFile next : getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers()
                .getChildren(AnalyzerConfigurationFile.class))
        {
            final TFile nextFile = next.getFile();
            if (nextFile.exists())
            {
                try
                {
                    nextFile.rm();
                    next.setExistsOnDisk(false);
                    next.setNeedsSave(false);
                }
                catch (IOException ex)
                {
                    result.addError(IOMessageCause.FAILED_TO_DELETE, ex);
                }
            }
        }
    }

    /**
     * Returns the element itself when it is a configuration file that exists on disk or is waiting
     * to be saved, and null otherwise, so one call serves as both test and cast.
     */
    @Override
    public AnalyzerConfigurationFile isDeletableAnalyzerConfigurationFile(Element element)
    {
        assert element != null : "Parameter 'element' of method 'isDeletableAnalyzerConfigurationFile' must not be null";
        if (element instanceof AnalyzerConfigurationFile
                && (((AnalyzerConfigurationFile) element).existsOnDisk() || ((AnalyzerConfigurationFile) element).needsSave()))
        {
            return (AnalyzerConfigurationFile) element;
        }
        return null;
    }

    /**
     * Deletes a configuration file and undoes its effect. If the file is marked as on disk, it
     * must still exist and carry the recorded timestamp; otherwise an out-of-sync error is
     * returned with nothing changed. After removal, all analyzers are cancelled and reset, the
     * configuration is reset and announced, the modification is finished, and the automated
     * analyzers run again.
     */
    @Override
    public OperationResult delete(IWorkerContext workerContext, AnalyzerConfigurationFile toBeDeleted)
    {
        assert toBeDeleted != null : "Parameter 'toBeDeleted' of method 'delete' must not be null";
        assert isDeletableAnalyzerConfigurationFile(toBeDeleted) != null : "Not deletable: " + toBeDeleted;
        final OperationResult result = new OperationResult("Delete analyzer configuration file '" + toBeDeleted.getIdentifyingPath() + "'");

        if (toBeDeleted.existsOnDisk())
        {
            if (!toBeDeleted.getFile().exists())
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC,
                        "Analyzer configuration file no longer exists. Refresh of system needed.");
                return result;
            }

            // The element's stored timestamp must equal the file's last-modified time; a mismatch
            // stops the delete before anything is removed.
            if (toBeDeleted.getTimestamp() != toBeDeleted.getFile().lastModified())
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC,
                        "Analyzer configuration file has been changed on disk. Refresh of system needed.");
                return result;
            }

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

        cancelAndResetAllAnalyzers(ResetMode.ALL);
        final AnalyzerConfiguration configuration = getConfiguration(toBeDeleted.getAnalyzerId());
        assert configuration != null : "'configuration' of method 'delete' must not be null";
        configuration.reset();
        toBeDeleted.setExistsOnDisk(false);
        toBeDeleted.setNeedsSave(false);

        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        notifyConfigurationUpdate(workerContext, AnalyzerConfigurationChangeMode.MODIFICATION, configuration, modifications, result);
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modifications, result);

        runAutomatedAnalyzers(workerContext);
        return result;
    }

    @Override
    public Set<IAnalyzerId> getCurrentlyAvailableAnalyzerIds()
    {
        // A read-only view of the live key set, so it reflects later additions and removals of
        // plugin adapters.
        return Collections.unmodifiableSet(m_currentlyUsedAnalyzerIdToAdapter.keySet());
    }

    @Override
    public Set<IAnalyzerId> getLicensedAnalyzerIds()
    {
        // Read-only views of the sets filled at initialization. Plugin adapters never enter these
        // sets.
        return Collections.unmodifiableSet(m_licensedAnalyzerIds);
    }

    @Override
    public Set<IAnalyzerId> getUnlicensedAnalyzerIds()
    {
        return Collections.unmodifiableSet(m_notLicensedAnalyzerIds);
    }

    /**
     * Derives the analyzer's standard name from a configuration file path and returns the first
     * adapter in use whose id has that standard name, or null.
     */
    AnalyzerAdapter getAnalyzerAdapter(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAnalyzerId' must not be empty";
        final String standardName = AnalyzerConfigurationFile.getAnalyzerIdStandardName(identifyingPath);
        for (Map.Entry<IConfigurableAnalyzerId, AnalyzerAdapter> nextEntry : m_currentlyUsedAnalyzerIdToAdapter.entrySet())
        {
            if (nextEntry.getKey().getStandardName().equals(standardName))
            {
                return nextEntry.getValue();
            }
        }
        return null;
    }

    /**
     * Points the Analyzers directory element at the Analyzers folder below the given quality model
     * root and marks every configuration file element as not on disk.
     */
    @Override
    public void setQualityModelRoot(TFile qualityModel)
    {
        assert qualityModel != null : "Parameter 'qualityModel' of method 'setQualityModelRoot' must not be null";
        final Files files = super.getSoftwareSystem().getUniqueExistingChild(Files.class);

        final Analyzers analyzers = files.getAnalyzers();
        analyzers.setPath(new TFile(qualityModel, "./Analyzers"));

        for (AnalyzerConfigurationFile next : analyzers.getChildren(AnalyzerConfigurationFile.class))
        {
            next.setExistsOnDisk(false);
        }
    }

    /**
     * Reads the first participation info of the duplicate code result without checking the
     * result's state. An analyzer not in use, or a result without that child, gives an empty list.
     */
    @Override
    public List<DuplicateCodeBlockIssue> getParticipatingInDuplicateCodeBlockIssues(SourceFile sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'getParticipatingInDuplicateCodeBlockIssues' must not be null";
        final AnalyzerResult result = getResultFor(CoreAnalyzerId.DUPLICATE_CODE);
        if (result != null)
        {
            final SourceFileIssueParticipationInfo<DuplicateCodeBlockIssue> info = result
                    .getFirstChild(SourceFileIssueParticipationInfo.class);
            if (info != null)
            {
                return info.getIssues(sourceFile);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Collects the issues of every cycle analyzer adapter in use, of both adapter kinds, in
     * comparator order. Returns them as an unmodifiable list trimmed to size.
     */
    @Override
    public List<CycleGroupIssue> getParticipatingInCycleIssues(SourceFile sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'getParticipatingInCycleIssues' must not be null";
        final ArrayList<CycleGroupIssue> issues = new ArrayList<>();
        for (AnalyzerAdapter nextAnalyzerAdapter : m_currentlyUsedAnalyzerIdToAdapter.values())
        {
            if (nextAnalyzerAdapter instanceof CyclesAnalyzerAdapter || nextAnalyzerAdapter instanceof LogicalToplevelElementCyclesAnalyzerAdapter)
            {
                final AnalyzerResult nextResult = nextAnalyzerAdapter.getAnalyzer().getResult();
                final SourceFileIssueParticipationInfo<CycleGroupIssue> nextInfo = nextResult
                        .getFirstChild(SourceFileIssueParticipationInfo.class);
                if (nextInfo != null)
                {
                    issues.addAll(nextInfo.getIssues(sourceFile));
                }
            }
        }
        issues.trimToSize();
        return Collections.unmodifiableList(issues);
    }

    /**
     * Delegates to getAnalyzerResult, so with waitForResult true it can block until the SCM
     * metrics analyzer finishes. Returns null when that analyzer is not in use or its result is
     * not finished.
     */
    @Override
    public TemporalCouplingModel getTemporalCouplingModel(boolean waitForResult)
    {
        final AnalyzerResult result = getAnalyzerResult(CoreAnalyzerId.SCM_METRICS, waitForResult);
        if (result == null)
        {
            return null;
        }
        return result.getFirstChild(TemporalCouplingModel.class);
    }

}
