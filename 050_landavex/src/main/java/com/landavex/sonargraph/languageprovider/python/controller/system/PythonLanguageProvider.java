/*
 * Adds Python support to the generic language provider by supplying Python-specific parsers,
 * metric and issue ids, category numbers, analyzer adapters and script and plugin access objects.
 * A refresh runs in a fixed order. prepareRefresh puts exactly one PythonInterpreter child into
 * the workspace, taken from the system's "PythonInterpreter" property or copied from the
 * installation settings. aboutToRefreshModules reads that interpreter and builds the
 * PythonRefreshJob held in m_refreshJob, refreshModule hands each module delta to that job, and
 * finishRefresh drops it. getKeywords also reads the workspace interpreter, and the module
 * lifecycle hooks add the PythonExternal node before the first module and remove the interpreter
 * after the last one.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system;

import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.core.controller.generic.GenericLanguageProvider;
import com.landavex.sonargraph.core.controller.system.IDeltaDetector;
import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringDescriptorProvider;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.RelativeCyclicityMetricIds;
import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLinesScanner;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.IMcpModuleSelector;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.McpModuleConfiguration;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;
import com.landavex.sonargraph.core.persistence.generic.GenericAdditionalInfoProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.python.controller.settings.IPythonInterpreterConsumer;
import com.landavex.sonargraph.languageprovider.python.controller.settings.PythonSettingsExtension;
import com.landavex.sonargraph.languageprovider.python.controller.system.analysis.PythonPackageCyclesInModuleAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.python.controller.system.analysis.PythonPackageCyclesInModuleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.python.controller.system.analysis.PythonPackageCyclesInSystemMetricsAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.python.controller.system.analysis.PythonSystemPackageCyclesAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.python.controller.system.architecture.ConfigGenerator;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonRefreshJob;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonSourceLineProcessor;
import com.landavex.sonargraph.languageprovider.python.controller.system.plugin.PluginPythonAccess;
import com.landavex.sonargraph.languageprovider.python.controller.system.script.PythonAccess;
import com.landavex.sonargraph.languageprovider.python.controllerinterface.IPythonSettingsExtension;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonCause;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonIssueId;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonProviderId;
import com.landavex.sonargraph.languageprovider.python.model.path.PythonFileType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonClass;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonField;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonFunction;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMethod;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMetricLevel;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonVariable;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonSettingsProvider;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInstallationSettings;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonAnalyzerId;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonMetricId;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonExternal;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonModule;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonModuleType;
import com.landavex.sonargraph.plugin.python.IPluginPythonAccess;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IPythonInterpreterConsumer, and initialize(Installation, ...) passes this instance to
 * PythonSettingsExtension, so installation-level interpreter path changes can reach
 * pythonInstallationInterpreterPathChanged.
 */
public final class PythonLanguageProvider extends GenericLanguageProvider implements IPythonInterpreterConsumer
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PythonLanguageProvider.class);

    /**
     * Set only between aboutToRefreshModules and finishRefresh. A refreshModule call outside that
     * window fails its assertion, or throws a NullPointerException when assertions are disabled.
     */
    private PythonRefreshJob m_refreshJob;
    /**
     * Filled lazily by the first getKeywords call and never reset in this class. A later refresh
     * that swaps the workspace interpreter does not change the cached set.
     */
    private Set<String> m_keywords;

    /**
     * Package-private. getScannerInfo passes it to RelevantSourceLinesScanner.ScannerInfo as the
     * list of tokens that start an import line.
     */
    static final String[] IMPORT_START_TOKENS = new String[]
    {
        "import"
    };

    public PythonLanguageProvider()
    {
        // The module class passed here must match the PythonModule instances that createModule
        // builds.
        super(PythonLanguage.INSTANCE, PythonModule.class);
    }

    @Override
    protected ISourceLineProcessor createSourceLineProcessor()
    {
        // Returns a fresh processor on every call, so no processor state is shared between
        // callers.
        return new PythonSourceLineProcessor();
    }

    @Override
    public IProviderId getProviderId()
    {
        return PythonProviderId.INSTANCE;
    }

    @Override
    public boolean supportsMcpConfigurationExport()
    {
        return true;
    }

    @Override
    public boolean discoversAllProjectModules()
    {
        return false;
    }

    @Override
    public Map<String, Object> getProjectDescriptorForMcpServer(SoftwareSystem system, TFile projectRoot, TFile configRoot,
            Map<String, McpModuleConfiguration> previousConfigurations, IWorkerContext workerContext, IMcpModuleSelector selector, OperationResult result)
    {
        // The settings provider may be missing. In that case a null interpreter path goes to
        // ConfigGenerator instead of throwing here.
        IPythonSettingsProvider settings = getInstallation().getExtension(IPythonSettingsProvider.class);
        String interpreterPath = settings != null ? settings.getSystemInterpreterPath(system) : null;
        return ConfigGenerator.generateProjectInfo(system, configRoot, interpreterPath, workerContext, selector, result);
    }

    @Override
    public IMetricLevel getNamespaceMetricLevel()
    {
        return PythonMetricLevel.PYTHON_PACKAGE;
    }

    @Override
    public IMetricId getNamespacesMetricId()
    {
        return PythonMetricId.PYTHON_PACKAGES;
    }

    @Override
    public Set<RelativeCyclicityMetricIds> getRelativeCyclicityMetricIds()
    {
        // A single triple that ties the fully-analyzed package count to the package
        // relative-cyclicity and average relative-cyclicity metrics. The returned set is
        // immutable.
        return Set.of(new RelativeCyclicityMetricIds(PythonMetricId.PYTHON_PACKAGES_FULLY_ANALYZED,
                PythonMetricId.PYTHON_RELATIVE_CYCLICITY_PACKAGES, PythonMetricId.PYTHON_AVERAGE_RELATIVE_CYCLICITY_PACKAGES));
    }

    @Override
    public IMetricId getFullyAnalyzedNamespacesMetricId()
    {
        return PythonMetricId.PYTHON_PACKAGES_FULLY_ANALYZED;
    }

    @Override
    public Set<IIssueId> getIssueIds()
    {
        // Builds a new mutable set holding every PythonIssueId constant, so callers can change it
        // without touching the enum.
        return new HashSet<>(Arrays.asList(PythonIssueId.values()));
    }

    @Override
    public IAdditionalDynamicInfoProvider getDynamicSystemInfoProvider()
    {
        return new PythonDynamicSystemInfoProvider();
    }

    @Override
    public String getBundleId()
    {
        return "com.landavex.sonargraph.language.provider.python";
    }

    @Override
    protected Class<? extends External> getExternalClass()
    {
        return PythonExternal.class;
    }

    @Override
    protected List<StructureItem> getPhysicalStructureItems()
    {
        // Arrays.asList gives a fixed-size list. Callers can replace elements but cannot add or
        // remove structure items.
        return Arrays.asList(StructureItem.MODULE, StructureItem.ROOT_DIRECTORY, StructureItem.NAMESPACE, StructureItem.COMPONENT,
                StructureItem.PROGRAMMING_ELEMENT);
    }

    @Override
    public CategoryProvider getPhysicalCategoryProvider()
    {
        // Gives each model class a number. The module gets the lowest value (1) and the external
        // node the highest (1000). The source file (100) sits above every programming-element
        // class, whose values lie between 60 and 90.
        final CategoryProvider cp = new CategoryProvider();

        cp.setCategory(PythonModule.class, 1);
        cp.setCategory(GenericPackage.class, 10);
        cp.setCategory(PythonSourceFile.class, 100);

        cp.setCategory(PythonField.class, 80);
        cp.setCategory(PythonVariable.class, 60);
        cp.setCategory(PythonMethod.class, 90);
        cp.setCategory(PythonFunction.class, 65);

        cp.setCategory(PythonClass.class, 70);

        cp.setCategory(PythonExternal.class, 1000);

        return cp;
    }

    @Override
    public Set<String> getKeywords()
    {
        // Lazy initialisation with no synchronisation. Two threads arriving together may both
        // compute the set, and the last write wins.
        if (m_keywords == null)
        {
            // Needs a loaded software system. The getExtension result is dereferenced with no null
            // check, and the workspace must already hold an interpreter, which only prepareRefresh
            // installs.
            final SoftwareSystem softwareSystem = getInstallation().getExtension(ISoftwareSystemProvider.class).getSoftwareSystem();
            assert softwareSystem != null : "'softwareSystem' must not be null";
            final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
            final PythonInterpreter interpreter = workspace.getUniqueExistingChild(PythonInterpreter.class);
            m_keywords = interpreter.getKeywords();
        }
        return m_keywords;
    }

    @Override
    public void initialize(Installation installation, IFinishModelProcessor finishModelProcessor)
    {
        super.initialize(installation, finishModelProcessor);
        // The super call runs first so the installation is set up before the settings extension is
        // registered.
        installation.addExtension(new PythonSettingsExtension(installation, this));
    }

    @Override
    public void initialize(SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor)
    {
        super.initialize(softwareSystem, finishModelProcessor);
        // Registers the workspace extension after the base class has initialised the system.
        softwareSystem.addExtension(new PythonWorkspaceExtension(softwareSystem));
    }

    @Override
    protected Module createModule(SoftwareSystem system, Module.IModuleType type, String id, String name, String description)
    {
        // Always builds a PythonModule from the name and id. The module type argument is not read
        // here.
        final Workspace workspace = system.getUniqueExistingChild(Workspace.class);
        final Module result = new PythonModule(workspace, name, id);
        // The module is attached to the workspace before its description is set.
        workspace.addChild(result);
        result.setDescription(description);
        return result;
    }

    @Override
    public void aboutToCreateFirstModule(SoftwareSystem softwareSystem)
    {
        super.aboutToCreateFirstModule(softwareSystem);

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // The assertion enforces a single external node per workspace. lastModuleDeleted does not
        // remove this node.
        assert !workspace.hasChildren(false, getExternalClass()) : "Already created external node";
        workspace.addChild(new PythonExternal(workspace));
    }

    @Override
    public void lastModuleDeleted(SoftwareSystem softwareSystem)
    {
        super.lastModuleDeleted(softwareSystem);

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // getUniqueChild can return null here because an interpreter exists only after
        // prepareRefresh has succeeded. The null check avoids a failure when no refresh has run.
        final PythonInterpreter interpreter = workspace.getUniqueChild(PythonInterpreter.class);
        if (interpreter != null)
        {
            workspace.removeChild(interpreter);
        }
    }

    @Override
    protected RelevantSourceLinesScanner.ScannerInfo getScannerInfo()
    {
        // Import lines start with the tokens above, "#" marks a line comment, and triple double
        // quotes open and close a block comment.
        return new RelevantSourceLinesScanner.ScannerInfo(IMPORT_START_TOKENS, false, "#", "\"\"\"", "\"\"\"");
    }

    @Override
    public void pythonInstallationInterpreterPathChanged(String newInterpreterPath)
    {
        // An empty path breaks the assertion. Callers must pass a real path.
        assert newInterpreterPath != null && newInterpreterPath.length() > 0 : "Parameter 'newInterpreterPath' of method 'pythonInstallationInterpreterPathChanged' must not be empty";

        final ISoftwareSystemProvider systemProvider = getInstallation().getExtension(ISoftwareSystemProvider.class);
        if (systemProvider.hasSoftwareSystem())
        {
            // Only systems without their own "PythonInterpreter" property take the installation
            // interpreter in initPythonInterpreter. Only those systems are marked for a reparse; a
            // system with its own path is left unchanged.
            final String systemInterpreterPath = systemProvider.getSoftwareSystem().getSystemProperty("PythonInterpreter");
            if (systemInterpreterPath == null)
            {
                systemProvider.getSoftwareSystem().setNeedsReparse(true);
            }
        }
    }

    @Override
    public IAdditionalFileInfoProvider getPersistenceProvider(Installation installation)
    {
        // Persistence uses the manual module type as its default.
        return new GenericAdditionalInfoProvider(installation, getLanguage(), PythonModuleType.PYTHON_MANUAL_MODULE);
    }

    @Override
    protected Module.IModuleType getModuleType(String moduleTypeStandardName)
    {
        assert moduleTypeStandardName != null && moduleTypeStandardName.length() > 0 : "Parameter 'moduleTypeStandardName' of method 'getModuleType' must not be empty";
        // Only the manual module type is recognised. Any other standard name returns null, and
        // callers must handle that.
        if (PythonModuleType.PYTHON_MANUAL_MODULE.getStandardName().equals(moduleTypeStandardName))
        {
            return PythonModuleType.PYTHON_MANUAL_MODULE;
        }
        return null;
    }

    @Override
    public IDeltaDetector createDeltaDetector(IWorkerContext workerContext, IWorkspaceFilter filter, Module module, PrepareRefreshResult result)
    {
        // The delta detector receives this provider and the shared ignore-directory list from
        // LanguageProvider.
        return new PythonDeltaDetector(workerContext, this, filter, module, LanguageProvider.getIgnoreDirectories());
    }

    @Override
    public boolean prepareRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem, PrepareRefreshResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'prepareRefresh' must not be null";
        assert result != null : "Parameter 'result' of method 'prepareRefresh' must not be null";

        // Every prepareRefresh rebuilds the workspace interpreter. Its messages are copied into
        // the refresh result, and a parser refresh is allowed only if the interpreter was set up.
        final OperationResult initInterpreter = initPythonInterpreter(workerContext, softwareSystem);
        result.addMessagesFrom(initInterpreter);
        result.setParserRefreshPossible(initInterpreter.isSuccess());

        // Returns false on every path, whether or not the interpreter setup succeeded.
        return false;
    }

    /**
     * Resolves the interpreter for one system and adds it to the workspace. On success the
     * workspace holds exactly one PythonInterpreter child. On any failure it holds none, and the
     * returned result carries the reason.
     */
    private OperationResult initPythonInterpreter(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'initPythonInterpreter' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initPythonInterpreter' must not be null";

        final OperationResult result = new OperationResult("Init Python interpreter");
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);

        // The old interpreter is removed first so a failed lookup below cannot leave a stale one
        // that aboutToRefreshModules or getKeywords would then use.
        final PythonInterpreter previous = workspace.getUniqueChild(PythonInterpreter.class);
        if (previous != null)
        {
            workspace.removeChild(previous);
        }

        final IPythonSettingsExtension settingsExtension = getInstallation().getExtension(IPythonSettingsExtension.class);

        final String systemInterpreterPath = softwareSystem.getSystemProperty("PythonInterpreter");
        // A per-system interpreter path takes priority over the installation settings, and the
        // installation interpreter is not consulted at all on this branch.
        if (systemInterpreterPath != null)
        {
            final OperationResultWithOutcome<PythonInterpreter> interpreterResult = settingsExtension.createSystemInterpreter(workerContext,
                    softwareSystem, systemInterpreterPath, false);
            // On failure the extension's messages are copied and the method returns with no
            // interpreter in the workspace. aboutToRefreshModules therefore must not run after
            // this outcome.
            if (interpreterResult.isFailure())
            {
                result.addMessagesFrom(interpreterResult);
                return result;
            }
            final PythonInterpreter systemInterpreter = interpreterResult.getOutcome();
            workspace.addChild(systemInterpreter);
            return result;
        }

        final PythonInstallationSettings installationSettings = getInstallation().getUniqueExistingChild(PythonInstallationSettings.class);
        PythonInterpreter installationInterpreter = installationSettings.getUniqueChild(PythonInterpreter.class);
        // With no installation interpreter yet, the settings extension is asked to create one. If
        // that fails, a single NO_PYTHON_INTERPRETER_CONFIGURED error is recorded instead of the
        // extension's own messages.
        if (installationInterpreter == null)
        {
            LOGGER.info("Initializing python interpreter");
            final OperationResultWithOutcome<PythonInterpreter> createResult = settingsExtension.initializePythonInterpreter(workerContext);
            if (createResult.isFailure())
            {
                result.addError(PythonCause.NO_PYTHON_INTERPRETER_CONFIGURED,
                        "Please configure a valid Python 3 interpreter in the preferences dialog");
                return result;
            }

            installationInterpreter = createResult.getOutcome();
        }

        // Even with an interpreter present, a single ERROR-severity issue on the installation
        // settings blocks the refresh. For example, two warnings and one error give a count of 1
        // and add the same configuration error. The null check also covers an initializer that
        // succeeded but returned no outcome.
        if (installationSettings.getIssues().stream().filter(i -> i.getSeverity() == Severity.ERROR).count() > 0
                || installationInterpreter == null)
        {
            result.addError(PythonCause.NO_PYTHON_INTERPRETER_CONFIGURED,
                    "Please configure a valid Python 3 interpreter in the preferences dialog");
            return result;
        }
        // The workspace gets a copy made for it, so the installation settings keep their own
        // instance and removing the workspace child later does not touch them.
        final PythonInterpreter systemInterpreter = installationInterpreter.copy(workspace);
        workspace.addChild(systemInterpreter);
        return result;
    }

    @Override
    public void aboutToRefreshModules(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result,
            Set<ISoftwareSystemProvider.IRefreshOption> refreshOptions, List<ModuleDelta> moduleDeltas, IFilePathListener listener)
    {
        super.aboutToRefreshModules(workerContext, softwareSystem, result, refreshOptions, moduleDeltas, listener);

        // Relies on prepareRefresh having put an interpreter into the workspace during this
        // refresh. The job is built from that interpreter plus the listener and is initialised
        // with all deltas before any refreshModule call.
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        final PythonInterpreter interpreter = workspace.getUniqueExistingChild(PythonInterpreter.class);
        m_refreshJob = new PythonRefreshJob(softwareSystem, this, interpreter, listener);
        m_refreshJob.init(workerContext, moduleDeltas);
    }

    @Override
    public void refreshModule(IWorkerContext workerContext, ModuleDelta delta, IFilePathListener listener, OperationResult result)
    {
        assert m_refreshJob != null : "'m_refreshJob' of method 'refreshModule' must not be null";

        // Each module delta goes to the shared job. The OperationResult argument is not forwarded,
        // so problems are reported only through the job's own channels.
        m_refreshJob.refreshModule(workerContext, delta, listener);
    }

    @Override
    public boolean finishRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result, boolean systemWillBeCleared)
    {
        // Cleared before the base class finishes, so a later refreshModule cannot reuse a job from
        // a finished refresh and the job and interpreter can be garbage collected.
        m_refreshJob = null;
        return super.finishRefresh(workerContext, softwareSystem, result, systemWillBeCleared);
    }

    @Override
    public Set<PythonAnalyzerId> getAnalyzerIds()
    {
        // Returns every PythonAnalyzerId constant, whatever the licence. Licence filtering happens
        // only in getAnalyzerAdapters.
        return EnumSet.allOf(PythonAnalyzerId.class);
    }

    @Override
    public LanguageProviderRefactoringDescriptorProvider getRefactoringDescriptorProvider()
    {
        return new PythonRefactoringDescriptorProvider();
    }

    @Override
    public List<? extends AnalyzerAdapter> getAnalyzerAdapters(IAnalyzerController controller, Set<IConfigurableAnalyzerId> licensedAnalyzerIds)
    {
        assert controller != null : "Parameter 'controller' of method 'getAnalyzerAdapters' must not be null";
        assert licensedAnalyzerIds != null : "Parameter 'licensedAnalyzerIds' of method 'getAnalyzerAdapters' must not be null";

        // Each adapter is added only if its id is in the licensed set. The order is in-module
        // cycles, system cycles, in-module metrics, then in-system metrics. An empty licensed set
        // gives an empty list.
        final List<AnalyzerAdapter> result = new ArrayList<>();

        if (licensedAnalyzerIds.contains(PythonPackageCyclesInModuleAnalyzerAdapter.ID))
        {
            result.add(new PythonPackageCyclesInModuleAnalyzerAdapter(controller));
        }

        if (licensedAnalyzerIds.contains(PythonSystemPackageCyclesAnalyzerAdapter.ID))
        {
            result.add(new PythonSystemPackageCyclesAnalyzerAdapter(controller));
        }

        if (licensedAnalyzerIds.contains(PythonPackageCyclesInModuleMetricsAnalyzerAdapter.ID))
        {
            result.add(new PythonPackageCyclesInModuleMetricsAnalyzerAdapter(controller));
        }

        if (licensedAnalyzerIds.contains(PythonPackageCyclesInSystemMetricsAnalyzerAdapter.ID))
        {
            result.add(new PythonPackageCyclesInSystemMetricsAnalyzerAdapter(controller));
        }

        return result;
    }

    @Override
    protected CoreAccess getSystemAccess(final Installation installation, final SoftwareSystem system,
            final IMetricIdProvider metricIdProvider, final ScriptApi api)
    {
        // Script access for a system is Python-specific, built from the same installation, system,
        // metric id provider and API that the base class supplies.
        return new PythonAccess(installation, system, metricIdProvider, api);
    }

    @Override
    public void applyInstallationParameters(Map<String, String> instSpecificParameters, OperationResult result)
    {
        assert instSpecificParameters != null : "Parameter 'instSpecificParameters' of method 'applyInstallationParameters' must not be null";
        assert result != null : "Parameter 'result' of method 'applyInstallationParameters' must not be null";
        // Delegates to the settings extension, which must have been registered by
        // initialize(Installation, ...) before this call.
        final IPythonSettingsExtension settings = getInstallation().getExtension(IPythonSettingsExtension.class);
        settings.applyInstallationParameters(instSpecificParameters, result);

    }

    @Override
    public List<String> getSourceExtensions()
    {
        // Copies the source file extensions into a new mutable list, so callers can change it
        // without affecting PythonFileType.
        final List<String> extensions = new ArrayList<>();
        for (final String ext : PythonFileType.SOURCE_FILE.getExtensions())
        {
            extensions.add(ext);
        }
        return extensions;
    }

    @Override
    public void addPluginAccess(Installation installation, SoftwareSystem softwareSystem, Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> access)
    {
        assert installation != null : "Parameter 'installation' of method 'addPluginAccess' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addPluginAccess' must not be null";
        assert access != null : "Parameter 'access' of method 'addPluginAccess' must not be null";

        // Map.put replaces any Python plugin access already stored under this key with an object
        // built for the given installation and system.
        access.put(IPluginPythonAccess.class, new PluginPythonAccess(installation, softwareSystem));
    }
}
