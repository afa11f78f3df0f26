/*
 * Plugs Python support into the generic language provider: it supplies Python-specific parsers,
 * model classes, analyzers, script and plugin access, and manages the Python interpreter that each
 * software system depends on. A refresh runs in order: prepareRefresh places a PythonInterpreter
 * child into the system's workspace, refreshSoftwareSystem builds a PythonSystemRefresher from
 * that interpreter and keeps it in a field, and refreshModule reuses that stored refresher for
 * single module deltas. clearSoftwareSystem drops the refresher again. Source highlighting in
 * accept also reads the workspace interpreter, so it needs a prepared system as well.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.core.controller.generic.GenericLanguageProvider;
import com.landavex.sonargraph.core.controller.system.ModuleRefreshJob;
import com.landavex.sonargraph.core.controller.system.RefactoringDescriptorFactory;
import com.landavex.sonargraph.core.controller.system.RefreshConfiguration;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalysisController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.base.FinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.parser.SourceLineParser;
import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLinesScanner;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.GenericStructureItem;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;
import com.landavex.sonargraph.core.persistence.generic.GenericAdditionalInfoProvider;
import com.landavex.sonargraph.languageprovider.python.controller.settings.PythonInstallationExtension;
import com.landavex.sonargraph.languageprovider.python.controller.settings.PythonSettingsAccess;
import com.landavex.sonargraph.languageprovider.python.controller.system.analyzer.PythonCycleAnalyzer;
import com.landavex.sonargraph.languageprovider.python.controller.system.analyzer.PythonDependencyAnalyzer;
import com.landavex.sonargraph.languageprovider.python.controller.system.analyzer.PythonFileAnalyzer;
import com.landavex.sonargraph.languageprovider.python.controller.system.analyzer.PythonSyntaxAnalyzer;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonSourceLineParser;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonSystemRefresher;
import com.landavex.sonargraph.languageprovider.python.controller.system.plugin.PythonPluginAccess;
import com.landavex.sonargraph.languageprovider.python.controller.system.script.PythonAccess;
import com.landavex.sonargraph.languageprovider.python.extension.PythonSettingsExtension;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonCause;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguageDefinition;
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
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInstallationSettings;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonAnalyzerId;
import com.landavex.sonargraph.languageprovider.python.model.system.PythonMetricId;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonExternal;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonModule;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonModuleType;
import com.landavex.sonargraph.plugin.python.IPluginPythonAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PythonSystemLanguageProvider extends GenericLanguageProvider implements PythonSettingsAccess
{
    private static final Logger logger = LoggerFactory.getLogger(PythonSystemLanguageProvider.class);

    /**
     * Keywords that RelevantSourceLinesScanner treats as import statements; createScannerInfo
     * passes this array on. It is package-private, so other classes in this package can read it.
     */
    static final String[] importKeywords = new String[]
    { "import" };

    /**
     * Refresher created by the last refreshSoftwareSystem call. It is null before the first
     * refresh and after clearSoftwareSystem, and refreshModule asserts it is set.
     */
    private PythonSystemRefresher refreshJob;

    public PythonSystemLanguageProvider()
    {
        // Binds the generic provider to the Python language definition and makes PythonModule the
        // module class this provider handles.
        super(PythonLanguageDefinition.INSTANCE, PythonModule.class);
    }

    @Override
    protected SourceLineParser createParser()
    {
        return new PythonSourceLineParser();
    }

    @Override
    public IProviderId getProviderId()
    {
        return PythonProviderId.INSTANCE;
    }

    @Override
    public IMetricLevel getMetricLevel()
    {
        return PythonMetricLevel.PYTHON_PACKAGE;
    }

    @Override
    public IMetricId getPackagesMetricId()
    {
        return PythonMetricId.PYTHON_PACKAGES;
    }

    @Override
    public IMetricId getFullyAnalyzedPackagesMetricId()
    {
        return PythonMetricId.PYTHON_PACKAGES_FULLY_ANALYZED;
    }

    @Override
    public Set<IIssueId> getIssueIds()
    {
        // Builds a new mutable set on each call from every PythonIssueId constant, so callers can
        // change the returned set without affecting later calls.
        return new HashSet<>(Arrays.asList(PythonIssueId.values()));
    }

    @Override
    public IAdditionalDynamicInfoProvider createDynamicInfoProvider()
    {
        return new PythonDynamicInfoProvider();
    }

    @Override
    public String getLanguageName()
    {
        return "com.landavex.sonargraph.language.provider.python";
    }

    @Override
    protected Class<? extends External> getExternalClass()
    {
        return PythonExternal.class;
    }

    @Override
    protected List<IStructureItem> getStructureItems()
    {
        // Modules, root directories, namespaces, source files and programming elements are the
        // structure levels a Python system is organised into, in this order.
        return Arrays.asList(GenericStructureItem.MODULE, GenericStructureItem.ROOT_DIRECTORY, GenericStructureItem.NAMESPACE,
                GenericStructureItem.SOURCE_FILE, GenericStructureItem.PROGRAMMING_ELEMENT);
    }

    @Override
    public CategoryProvider getPhysicalCategoryProvider()
    {
        // A new CategoryProvider is built on each call, with a fixed category value for each
        // Python element class, the generic package class and the external node class.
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
    public void accept(final ISourceFileRegionVisitor visitor, final String content, IFileType fileType)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        assert content != null : "Parameter 'content' of method 'accept' must not be null";

        // The interpreter is looked up through the installation's current software system, so this
        // only works while a system is loaded and its workspace holds the PythonInterpreter that
        // initPythonInterpreter added.
        final ISoftwareSystemProvider softwareSystemProvider = (ISoftwareSystemProvider) (getInstallation().getExtension(ISoftwareSystemProvider.class));
        final SoftwareSystem softwareSystem = softwareSystemProvider.getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' must not be null";
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        final PythonInterpreter interpreter = workspace.getUniqueExistingChild(PythonInterpreter.class);

        // A separate parser instance is used here instead of the provider's shared one, and its
        // callbacks are translated into the visitor's region calls.
        final SourceLineParser sourceLineProcessor = new PythonSourceLineParser();
        sourceLineProcessor.parse(content, new SourceLineParser.Visitor()
        {
            @Override
            public void visitCharLiteral(int offset, String c)
            {
                assert c != null : "Parameter 'c' of method 'visitCharLiteral' must not be null";
                // Char and string literals are reported the same way, as a literal region of the
                // matched text's length starting at its offset.
                visitor.visitLiteral(offset, c.length());
            }

            @Override
            public void visitStringLiteral(int offset, String s)
            {
                assert s != null : "Parameter 's' of method 'visitStringLiteral' must not be null";
                visitor.visitLiteral(offset, s.length());
            }

            @Override
            public void visitSingleLineComment(int offset, String comment)
            {
                assert comment != null : "Parameter 'comment' of method 'visitSingleLineComment' must not be null";
                // Single-line and multi-line comments are both reported as comment regions; only
                // offset and length are passed on, not the text.
                visitor.visitComment(offset, comment.length());
            }

            @Override
            public void visitMultiLineComment(int offset, String comment)
            {
                assert comment != null : "Parameter 'comment' of method 'visitMultiLineComment' must not be null";
                visitor.visitComment(offset, comment.length());
            }

            @Override
            public void word(int offset, String word)
            {
                assert word != null : "Parameter 'comment' of method 'word' must not be null";
                // Only words found in the interpreter's keyword set are highlighted, so the
                // keyword list follows the configured interpreter. For example, the word "def" at
                // offset 10 becomes visitKeyword(10, 3) if the interpreter lists "def";
                // identifiers produce no call.
                if (interpreter.getKeywords().contains(word))
                {
                    visitor.visitKeyword(offset, word.length());
                }
            }
        });
    }

    @Override
    public void addInstallationExtensions(Installation installation, FinishModelProcessor finishModelProcessor)
    {
        // The base extensions are added first; the Python installation extension receives this
        // provider so it can report events such as onInterpreterPathChanged back to it.
        super.addInstallationExtensions(installation, finishModelProcessor);
        installation.addExtension(new PythonInstallationExtension(installation, this));
    }

    @Override
    public void addSoftwareSystemExtensions(SoftwareSystem softwareSystem, FinishModelProcessor finishModelProcessor)
    {
        super.addSoftwareSystemExtensions(softwareSystem, finishModelProcessor);
        // Every software system gets a PythonWorkspaceExtension in addition to the generic
        // extensions.
        softwareSystem.addExtension(new PythonWorkspaceExtension(softwareSystem));
    }

    @Override
    protected com.landavex.sonargraph.core.model.workspace.Module createModule(SoftwareSystem system,
            com.landavex.sonargraph.core.model.workspace.Module.IModuleType type, String id, String name, String description)
    {
        final Workspace workspace = system.getUniqueExistingChild(Workspace.class);
        // The type argument is not used: every module created here is a PythonModule. It is added
        // to the workspace before the description is set.
        final com.landavex.sonargraph.core.model.workspace.Module result = new PythonModule(workspace, name, id);
        workspace.addChild(result);
        result.setDescription(description);
        return result;
    }

    @Override
    public void addExternal(SoftwareSystem softwareSystem)
    {
        super.addExternal(softwareSystem);

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // Each workspace may hold only one external node, so calling this twice for the same
        // system trips this assertion when assertions are enabled.
        assert workspace.hasChildren(false, getExternalClass()) == false : "Already created external node";
        workspace.addChild(new PythonExternal(workspace));
    }

    @Override
    public void removeInterpreter(SoftwareSystem softwareSystem)
    {
        super.removeInterpreter(softwareSystem);

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // getUniqueChild is used instead of getUniqueExistingChild because a system whose
        // preparation failed may have no interpreter to remove; null is simply skipped.
        final PythonInterpreter interpreter = (PythonInterpreter) workspace.getUniqueChild(PythonInterpreter.class);
        if (interpreter != null)
        {
            workspace.removeChild(interpreter);
        }
    }

    @Override
    protected RelevantSourceLinesScanner.ScannerInfo createScannerInfo()
    {
        // Python uses "#" for line comments and triple double quotes around block strings, and
        // these markers are handed to the scanner along with the import keywords.
        return new RelevantSourceLinesScanner.ScannerInfo(importKeywords, false, "#", "\"\"\"", "\"\"\"");
    }

    @Override
    public void onInterpreterPathChanged(String newInterpreterPath)
    {
        // Nothing happens when no system is loaded. A loaded system is only flagged for reparsing
        // if it has no "PythonInterpreter" system property, because a system-specific interpreter
        // is unaffected by the installation path.
        assert newInterpreterPath != null && newInterpreterPath.length() > 0 : "Parameter 'newInterpreterPath' of method 'pythonInstallationInterpreterPathChanged' must not be empty";
        final ISoftwareSystemProvider systemProvider = getInstallation().getExtension(ISoftwareSystemProvider.class);
        if (systemProvider.hasSoftwareSystem())
        {
            //Only systems without their own interpreter depend on the installation interpreter
            final String systemInterpreterPath = systemProvider.getSoftwareSystem().getSystemProperty("PythonInterpreter");
            if (systemInterpreterPath == null)
            {
                systemProvider.getSoftwareSystem().setNeedsReparse(true);
            }
        }
    }

    @Override
    public IAdditionalFileInfoProvider createAdditionalFileInfoProvider(Installation installation)
    {
        // File info defaults to the manual Python module type, the only module type getModuleType
        // resolves.
        return new GenericAdditionalInfoProvider(installation, getLanguage(), PythonModuleType.PYTHON_MANUAL_MODULE);
    }

    @Override
    protected com.landavex.sonargraph.core.model.workspace.Module.IModuleType getModuleType(String moduleTypeStandardName)
    {
        assert moduleTypeStandardName != null && moduleTypeStandardName.length() > 0 : "Parameter 'moduleTypeStandardName' of method 'getModuleType' must not be empty";

        // Only the manual module's standard name is recognised; any other name yields null,
        // leaving the caller to handle unknown types.
        if (PythonModuleType.PYTHON_MANUAL_MODULE.getStandardName().equals(moduleTypeStandardName))
        {
            return PythonModuleType.PYTHON_MANUAL_MODULE;
        }

        return null;
    }

    @Override
    public ModuleRefreshJob createRefreshJob(IWorkerContext workerContext, IWorkspaceFilter filter,
            com.landavex.sonargraph.core.model.workspace.Module module, PrepareRefreshResult result)
    {
        // The PrepareRefreshResult is not consulted; each module refresher uses the default
        // refresh configuration.
        return new PythonModuleRefresher(workerContext, this, filter, module, RefreshConfiguration.getDefault());
    }

    @Override
    public boolean prepareRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem, PrepareRefreshResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'prepareRefresh' must not be null";
        assert result != null : "Parameter 'result' of method 'prepareRefresh' must not be null";

        // Interpreter setup decides whether parsing may happen: its messages are copied into the
        // result, and parser refresh for Python is allowed only if setup succeeded. The method
        // always returns false.
        final OperationResult initInterpreter = initPythonInterpreter(workerContext, softwareSystem);
        result.addMessagesFrom(initInterpreter);
        result.setParserRefreshPossible(getLanguage(), initInterpreter.isSuccess());
        return false;
    }

    private OperationResult initPythonInterpreter(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'initPythonInterpreter' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initPythonInterpreter' must not be null";

        // Collects the messages of the interpreter setup; a returned result without errors means
        // the workspace now holds an interpreter.
        final OperationResult result = new OperationResult("Init Python interpreter");
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // Any interpreter from an earlier refresh is removed first, so the workspace never keeps a
        // stale one, and it stays empty if this setup fails.
        final PythonInterpreter previous = workspace.getUniqueChild(PythonInterpreter.class);
        if (previous != null)
        {
            workspace.removeChild(previous);
        }

        final PythonSettingsExtension settingsExtension = getInstallation().getExtension(PythonSettingsExtension.class);
        //A system specific interpreter takes precedence over the installation interpreter
        final String systemInterpreterPath = softwareSystem.getSystemProperty("PythonInterpreter");
        if (systemInterpreterPath != null)
        {
            // The system-specific path is resolved with false as the last argument. On failure its
            // messages are forwarded and the method returns with no interpreter in the workspace;
            // the installation interpreter is not tried as a fallback.
            final OperationResultWithOutcome<PythonInterpreter> interpreterResult = settingsExtension.findInterpreter(workerContext, softwareSystem,
                    systemInterpreterPath, false);
            if (interpreterResult.isFailure())
            {
                result.addMessagesFrom(interpreterResult);
                return result;
            }
            final PythonInterpreter systemInterpreter = interpreterResult.getOutcome();
            // The found interpreter is added to the workspace as is, whereas the installation
            // interpreter below is copied.
            workspace.addChild(systemInterpreter);
            return result;
        }
        final PythonInstallationSettings installationSettings = getInstallation().getUniqueExistingChild(PythonInstallationSettings.class);
        PythonInterpreter installationInterpreter = installationSettings.getUniqueChild(PythonInterpreter.class);
        // With no interpreter in the installation settings, one is created on demand; a creation
        // failure is reported as a missing interpreter configuration.
        if (installationInterpreter == null)
        {
            logger.info("Initializing python interpreter");
            final OperationResultWithOutcome<PythonInterpreter> createResult = settingsExtension.createInterpreter(workerContext);
            if (createResult.isFailure())
            {
                result.addError(PythonCause.NO_PYTHON_INTERPRETER_CONFIGURED, "Please configure a valid Python 3 interpreter in the preferences dialog");
                return result;
            }
            installationInterpreter = createResult.getOutcome();
        }

        // Counts only ERROR-severity issues on the installation settings; warnings do not block
        // the refresh.
        final long errors = installationSettings.getIssues().stream().filter(i -> i.getSeverity() == Severity.ERROR).count();

        // Refuses to proceed if the settings report any error, or if creation returned no outcome,
        // so later steps never see a missing interpreter.
        if (errors > 0 || installationInterpreter == null)
        {
            result.addError(PythonCause.NO_PYTHON_INTERPRETER_CONFIGURED, "Please configure a valid Python 3 interpreter in the preferences dialog");
            return result;
        }
        // The workspace receives its own copy owned by the workspace, so removing it on the next
        // refresh leaves the installation settings unchanged.
        final PythonInterpreter systemInterpreter = installationInterpreter.copy(workspace);
        workspace.addChild(systemInterpreter);
        return result;
    }

    @Override
    public void refreshSoftwareSystem(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result,
            Set<ISoftwareSystemProvider.IRefreshOption> refreshOptions, List<ModuleDelta> moduleDeltas, IFilePathListener listener)
    {
        // Runs the generic refresh first, then requires the interpreter prepared by
        // prepareRefresh; without a successful prepareRefresh the lookup below finds no
        // interpreter.
        super.refreshSoftwareSystem(workerContext, softwareSystem, result, refreshOptions, moduleDeltas, listener);

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        final PythonInterpreter interpreter = workspace.getUniqueExistingChild(PythonInterpreter.class);
        // A new refresher replaces any earlier one on every full refresh, so later refreshModule
        // calls use the interpreter and listener of the latest system refresh.
        refreshJob = new PythonSystemRefresher(softwareSystem, this, interpreter, listener);
        refreshJob.refresh(workerContext, moduleDeltas);
    }

    @Override
    public void refreshModule(IWorkerContext workerContext, ModuleDelta delta, IFilePathListener listener, OperationResult result)
    {
        assert refreshJob != null : "'m_refreshJob' of method 'refreshModule' must not be null";
        // Reuses the refresher from refreshSoftwareSystem with the new listener; the result
        // parameter is not passed on.
        refreshJob.refresh(workerContext, delta, listener);
    }

    @Override
    public boolean clearSoftwareSystem(IWorkerContext workerContext, SoftwareSystem softwareSystem, final OperationResult result,
            boolean systemWillBeCleared)
    {
        // The refresher is dropped before the base class clears the system, so refreshModule
        // cannot reach a refresher built for the cleared system.
        refreshJob = null;
        return super.clearSoftwareSystem(workerContext, softwareSystem, result, systemWillBeCleared);
    }

    @Override
    public Set<PythonAnalyzerId> getAnalyzerIds()
    {
        // Returns a new set containing every PythonAnalyzerId constant.
        return EnumSet.allOf(PythonAnalyzerId.class);
    }

    @Override
    public RefactoringDescriptorFactory createPostProcessor()
    {
        return new PythonRefactoringDescriptorFactory();
    }

    @Override
    public List<? extends AnalyzerAdapter> getAnalyzerAdapters(final AnalysisController controller,
            final Set<IConfigurableAnalyzerId> licensedAnalyzerIds)
    {
        assert controller != null : "Parameter 'controller' of method 'getAnalyzerAdapters' must not be null";
        assert licensedAnalyzerIds != null : "Parameter 'licensedAnalyzerIds' of method 'getAnalyzerAdapters' must not be null";

        // Adapters are added in a fixed order: file, cycle, dependency, then syntax. Only
        // analyzers whose ID is licensed are added, so an empty license set gives an empty list.
        final List<AnalyzerAdapter> result = new ArrayList<>();

        if ((licensedAnalyzerIds.contains(PythonFileAnalyzer.ID)))
        {
            result.add(new PythonFileAnalyzer(controller));
        }

        if ((licensedAnalyzerIds.contains(PythonCycleAnalyzer.ID)))
        {
            result.add(new PythonCycleAnalyzer(controller));
        }

        if ((licensedAnalyzerIds.contains(PythonDependencyAnalyzer.ID)))
        {
            result.add(new PythonDependencyAnalyzer(controller));
        }

        if ((licensedAnalyzerIds.contains(PythonSyntaxAnalyzer.ID)))
        {
            result.add(new PythonSyntaxAnalyzer(controller));
        }

        return result;
    }

    @Override
    protected CoreAccess createScriptAccess(Installation installation, SoftwareSystem system, IMetricIdProvider metricIdProvider, ScriptApi api)
    {
        // Scripts get Python-specific access built from the installation, system, metric IDs and
        // API.
        return new PythonAccess(installation, system, metricIdProvider, api);
    }

    @Override
    public void applyInstallationParameters(Map<String, String> instSpecificParameters, OperationResult result)
    {
        assert instSpecificParameters != null : "Parameter 'instSpecificParameters' of method 'applyInstallationParameters' must not be null";
        assert result != null : "Parameter 'result' of method 'applyInstallationParameters' must not be null";

        final PythonSettingsExtension settingsExtension = getInstallation().getExtension(PythonSettingsExtension.class);
        // Applying installation parameters is left entirely to the Python settings extension,
        // which reports problems into the given result.
        settingsExtension.applyParameters(instSpecificParameters, result);
    }

    @Override
    public Collection<String> getFileExtensions()
    {
        // The source-file extensions are copied into a new list, so a caller changing the result
        // does not touch the file type's own extensions.
        final List<String> extensions = new ArrayList<>();
        for (final String ext : PythonFileType.SOURCE_FILE.getExtensions())
        {
            extensions.add(ext);
        }
        return extensions;
    }

    @Override
    public Number getRelativeCyclicity(SoftwareSystem softwareSystem)
    {
        // The metric accessor comes from the installation that owns the system, not from the
        // provider's own getInstallation.
        final IMetricAccessor metricAccessor = softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation()
                .getExtension(IMetricAccessor.class);
        // Reads the system-level relative cyclicity of Python packages for the whole system,
        // passing the system as both the scope and the element.
        return metricAccessor.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM,
                PythonMetricId.PYTHON_RELATIVE_CYCLICITY_PACKAGES, false);
    }

    @Override
    public void addPluginAccess(Installation installation, SoftwareSystem softwareSystem,
            Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> access)
    {
        assert installation != null : "Parameter 'installation' of method 'addPluginAccess' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addPluginAccess' must not be null";
        assert access != null : "Parameter 'access' of method 'addPluginAccess' must not be null";

        // Map.put replaces any earlier entry under IPluginPythonAccess, so each call installs a
        // new access object for this installation and system.
        access.put(IPluginPythonAccess.class, new PythonPluginAccess(installation, softwareSystem));
    }
}
