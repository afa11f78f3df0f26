/*
 * Connects C and C++ analysis to the host's language-provider framework. It creates the per-user
 * folders, registers installation and system extensions, and answers model questions: keywords,
 * element categories, metric and analyzer ids, module and namespace construction, and workspace
 * dependencies. The installation-level initialize must run before the system-level one. A refresh
 * runs prepareRefresh, then createDeltaDetector for each module, then aboutToRefreshModules,
 * refreshModule for each delta and finishRefresh. The RefreshJob made in aboutToRefreshModules is
 * shared by the last two steps and dropped at the end, or earlier on clearSystem or system close.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.core.controller.system.IDeltaDetector;
import com.landavex.sonargraph.core.controller.system.IKeywordProvider;
import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.controller.system.LanguageProviderMessageCause;
import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringAdapter;
import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringDescriptorProvider;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.controller.system.base.RelativeCyclicityMetricIds;
import com.landavex.sonargraph.core.controller.system.parser.JavaFamilySourceLineVisitor;
import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLinesScanner;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;
import com.landavex.sonargraph.core.persistence.system.SystemPropertiesPersistenceProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.components.ComponentAssignmentExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusParserConfigurationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusSoftwareSystemSettingsExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CaptureExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CppImportExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.VisualStudioInstallationsExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis.CPLusPlusNamespaceCyclesInModuleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis.CPlusPlusDirectoryCyclesInModulesAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis.CPlusPlusDirectoryCyclesInModulesMetricAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis.CPlusPlusDirectoryCyclesInSystemAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis.CPlusPlusDirectoryCyclesInSystemMetricsAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis.CPlusPlusNamespaceCyclesInModuleAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis.CPlusPlusNamespaceCyclesInSystemAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.analysis.CPlusPlusNamespaceCyclesInSystemMetricsAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.architecture.CppExtendsClassRetriever;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.architecture.CppHeaderPathRetriever;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.plugin.PluginCppAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script.CppAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.ICPlusPlusWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppDependencyModel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.analysis.CPlusPlusAnalyzerId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusProviderId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusLogicalModuleNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusLogicalSystemNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusMetricLevel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClass;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumeration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppField;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacro;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStruct;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppTypedef;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CCSpyDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CommandFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SettingsBuilder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusCMakeJsonModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusCaptureModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusExternal;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusInternalHeaders;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusManualModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMetricId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModuleType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusParserLogSourceRoot;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusRefreshOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusUnboundComponents;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusVsProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusParserConfigurationProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusSoftwareSystemSettingsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.persistence.system.CPlusPlusPersistenceProvider;
import com.landavex.sonargraph.plugin.cplusplus.IPluginCppAccess;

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
 * Language provider for C and C++. Parsing runs in separate parser daemon processes: refreshModule
 * only queues the files of a module, and finishRefresh collects the parser results and builds the
 * model (delayed parsing).
 */
public final class CPlusPlusLanguageProvider extends LanguageProvider implements IKeywordProvider
{
    /**
     * Used only to warn when a refresh ends with no successfully parsed file.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusLanguageProvider.class);

    /**
     * System property holding the CppDependencyModel of a system.
     */
    static final String DEPENDENCY_MODEL_PROPERTY = "CreateComponents";

    /**
     * Keyword set for files of type C_SOURCE only; getKeywords hands out this instance, not a
     * copy, so any change to it reaches every later caller.
     */
    private static final Set<String> C_KEYWORDS = new HashSet<>(Arrays.asList("auto", "break", "case", "char", "const", "continue", "default", "do",
            "double", "else", "enum", "extern", "float", "for", "goto", "if", "inline", "int", "long", "register", "restrict", "return", "short",
            "signed", "sizeof", "static", "struct", "switch", "typedef", "union", "unsigned", "void", "volatile", "while", "_Alignas", "_Alignof",
            "_Atomic", "_Bool", "_Complex", "_Generic", "_Imaginary", "_Noreturn", "_Static_assert", "_Thread_local"));

    /**
     * Keyword set for every file type other than C_SOURCE, C++ sources and headers alike; it is
     * also handed out directly.
     */
    private static final Set<String> CPP_KEYWORDS = new HashSet<>(Arrays.asList("alignas", "alignof", "and", "and_eq", "asm", "auto", "bitand",
            "bitor", "bool", "break", "case", "catch", "char", "char8_t", "char16_t", "char32_t", "class", "compl", "concept", "const", "consteval",
            "constexpr", "constinit", "const_cast", "continue", "co_await", "co_return", "co_yield", "decltype", "default", "delete", "do", "double",
            "dynamic_cast", "else", "enum", "explicit", "export", "extern", "false", "float", "for", "friend", "goto", "if", "inline", "int", "long",
            "mutable", "namespace", "new", "noexcept", "not", "not_eq", "nullptr", "operator", "or", "or_eq", "private", "protected", "public",
            "register", "reinterpret_cast", "requires", "return", "short", "signed", "sizeof", "static", "static_assert", "static_cast", "struct",
            "switch", "template", "this", "thread_local", "throw", "true", "try", "typedef", "typeid", "typename", "union", "unsigned", "using",
            "virtual", "void", "volatile", "wchar_t", "while", "xor", "xor_eq"));

    /**
     * The single start token passed to the source-line scanner in getScannerInfo.
     */
    private static final String[] INCLUDE_START_TOKENS = { "#include" };

    /**
     * Must stay declared before m_refactoringAdapter. Field initializers run in textual order, and
     * the method reference on the next field evaluates its receiver at once, so a still-null
     * provider there would throw NullPointerException.
     */
    private final CPlusPlusRefactoringDescriptorProvider m_refactoringDescriptorProvider = new CPlusPlusRefactoringDescriptorProvider();
    /**
     * Gets this provider and a function that yields the physical assignable-to-artifact
     * refactoring descriptor. It is created once per provider and returned by
     * getRefactoringAdapter for the provider's whole life.
     */
    private final CPlusPlusRefactoringAdapter m_refactoringAdapter = new CPlusPlusRefactoringAdapter(this,
            m_refactoringDescriptorProvider::getPhysicalAssignableToArtifactRefactoringDescriptor);

    /**
     * Set by initialize(Installation) to a cplusplus folder under the user home directory; it is
     * the parent of the diagnostics folder and is handed to three installation extensions.
     */
    private TFile m_cppHomeDir;
    /**
     * The diagnostics folder under m_cppHomeDir, given to every RefreshJob.
     */
    private TFile m_diagnosticsDir;
    /**
     * Per-system setting: read from the system property in initialize(SoftwareSystem), changed by
     * setDependencyModel, copied into each RefreshJob and reset to this default when a system
     * closes.
     */
    private CppDependencyModel m_dependencyModel = CppDependencyModel.DEPENDENCIES_POINT_TO_DECLARATIONS;
    /**
     * Non-null only from aboutToRefreshModules until finishRefresh ends, unless clearSystem or
     * softwareSystemClosed drop it first.
     */
    private RefreshJob m_refreshJob;

    public CPlusPlusLanguageProvider()
    {
        // Binds this provider to the single C,C++ language instance; both folders stay null until
        // initialize(Installation) runs.
        super(CPlusPlusLanguage.INSTANCE);
    }

    /**
     * Null until initialize(Installation, ...) has run.
     */
    public TFile getDiagnosticsDir()
    {
        return m_diagnosticsDir;
    }

    public boolean isCreateComponents()
    {
        // Derived from the current dependency model rather than stored; the property key that
        // persists the model has the same name, CreateComponents.
        return m_dependencyModel.isCreateComponents();
    }

    public CppDependencyModel getDependencyModel()
    {
        return m_dependencyModel;
    }

    /**
     * Returns true if the setting changed. The new value is stored as a system property and the
     * system then needs a reparse.
     */
    public boolean setDependencyModel(final SoftwareSystem softwareSystem, final CppDependencyModel dependencyModel, final OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'setDependencyModel' must not be null";
        assert dependencyModel != null : "Parameter 'dependencyModel' of method 'setDependencyModel' must not be null";
        assert result != null : "Parameter 'result' of method 'setDependencyModel' must not be null";

        // Reference comparison: choosing the model that is already active stores nothing and
        // requests no reparse.
        if (dependencyModel == m_dependencyModel)
        {
            return false;
        }

        m_dependencyModel = dependencyModel;
        // Stored as the constant's name(); initialize(SoftwareSystem) turns it back with
        // fromPropertyValue, so the two conversions must stay in step.
        softwareSystem.setSystemProperty(DEPENDENCY_MODEL_PROPERTY, m_dependencyModel.name());
        // Storage problems go only into result; the method still switches the model, marks the
        // reparse and returns true.
        SystemPropertiesPersistenceProvider.storeProperties(softwareSystem, result);
        softwareSystem.setNeedsReparse(true);
        return true;
    }

    @Override
    public void initialize(final Installation installation, final IFinishModelProcessor finishModelProcessor)
    {
        // The base class runs first, before the C,C++ folders and extensions are set up.
        super.initialize(installation, finishModelProcessor);

        m_cppHomeDir = new TFile(CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir(), "cplusplus");
        // Each folder is created only when missing; an existing directory is reused as is.
        if (!m_cppHomeDir.isDirectory())
        {
            m_cppHomeDir.mkdirs();
        }
        // Resolves to the diagnostics folder inside the cplusplus folder under the user home
        // directory.
        m_diagnosticsDir = new TFile(m_cppHomeDir, "diagnostics");
        if (!m_diagnosticsDir.isDirectory())
        {
            m_diagnosticsDir.mkdirs();
        }

        // Later code fetches installation extensions by interface: the system-level initialize and
        // prepareRefresh read ICPlusPlusInstallationExtension, createDeltaDetector reads
        // ICppImportExtension, and aboutToRefreshModules reads
        // ICPlusPlusParserConfigurationProvider. The registrations here must therefore be in place
        // before any system is initialized or refreshed.
        installation.addExtension(new CPlusPlusInstallationExtension(installation, m_cppHomeDir, null));
        installation.addExtension(new CPlusPlusParserConfigurationExtension(m_cppHomeDir));
        installation.addExtension(new VisualStudioInstallationsExtension(installation, m_cppHomeDir));
        // The import extension also receives the finish-model processor given to this method.
        installation.addExtension(new CppImportExtension(installation, finishModelProcessor));
        installation.addExtension(new CaptureExtension());
        installation.addExtension(new CPlusPlusVisualStudioSolutionFileImportExtension());
    }

    @Override
    public void initialize(final SoftwareSystem softwareSystem, final IFinishModelProcessor finishModelProcessor)
    {
        super.initialize(softwareSystem, finishModelProcessor);
        // The installation-level initialize must have run; it registered the installation
        // extension the settings extension needs.
        final Installation installation = getInstallation();
        assert installation != null : "'installation' of method 'initialize' must not be null";

        // A system that never stored the property gets null here and falls back to
        // DEPENDENCIES_POINT_TO_DECLARATIONS, the same default the field starts with.
        final String dependencyModel = softwareSystem.getSystemProperty(DEPENDENCY_MODEL_PROPERTY);
        m_dependencyModel = dependencyModel != null ? CppDependencyModel.fromPropertyValue(dependencyModel)
                : CppDependencyModel.DEPENDENCIES_POINT_TO_DECLARATIONS;

        // The settings extension receives the installation extension registered in
        // initialize(Installation) and a callback that marks this system for reparse each time the
        // extension invokes it.
        softwareSystem.addExtension(new CPlusPlusSoftwareSystemSettingsExtension(installation, softwareSystem,
                installation.getExtension(ICPlusPlusInstallationExtension.class), finishModelProcessor, () -> softwareSystem.setNeedsReparse(true)));
        // Per-system extensions; prepareRefresh and createManualWorkspaceDependency later fetch
        // ICPlusPlusWorkspaceExtension, and createDeltaDetector fetches the settings provider, by
        // interface from the system.
        softwareSystem.addExtension(new CPlusPlusWorkspaceExtension(softwareSystem));
        softwareSystem.addExtension(new CPlusPlusVisualStudioExtension(softwareSystem, finishModelProcessor));
        softwareSystem.addExtension(new ComponentAssignmentExtension(softwareSystem, finishModelProcessor));
        softwareSystem.addExtension(new CPlusPlusExportExtension());
    }

    @Override
    public void softwareSystemClosed(final SoftwareSystem softwareSystem)
    {
        super.softwareSystemClosed(softwareSystem);
        // A system closed in mid-refresh loses its job here. The dependency model returns to the
        // default, so the next opened system does not inherit this one's choice before its own
        // initialize reads its property.
        m_refreshJob = null;
        m_dependencyModel = CppDependencyModel.DEPENDENCIES_POINT_TO_DECLARATIONS;
    }

    @Override
    public void finishLoadFromPersistence(final Installation installation, final SoftwareSystem softwareSystem, final OperationResult result,
            final boolean isRestoringSnapshot)
    {
        super.finishLoadFromPersistence(installation, softwareSystem, result, isRestoringSnapshot);

        // The persistence restores only the project file of Visual Studio based modules and the
        // options of manual modules; the rest of their settings is derived here.
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // Manual modules and Visual Studio project modules are finished by different static
        // helpers; the Visual Studio helper also needs the system.
        for (final CPlusPlusManualModule nextModule : workspace.getChildren(CPlusPlusManualModule.class))
        {
            CPlusPlusWorkspaceExtension.finishModuleCreation(installation, nextModule);
        }
        for (final CPlusPlusVsProjectFileBasedModule nextModule : workspace.getChildren(CPlusPlusVsProjectFileBasedModule.class))
        {
            CPlusPlusVisualStudioExtension.finishModuleCreation(installation, softwareSystem, nextModule);
        }
    }

    @Override
    public Set<IIssueId> getIssueIds()
    {
        // A new mutable set holding every CPlusPlusIssueId on each call, so a caller may change it
        // without affecting later calls.
        return new HashSet<>(EnumSet.allOf(CPlusPlusIssueId.class));
    }

    @Override
    public Set<IConfigurableAnalyzerId> getAnalyzerIds()
    {
        // Same pattern for every CPlusPlusAnalyzerId.
        return new HashSet<>(EnumSet.allOf(CPlusPlusAnalyzerId.class));
    }

    @Override
    public List<? extends AnalyzerAdapter> getAnalyzerAdapters(final IAnalyzerController controller, final Set<IConfigurableAnalyzerId> licensedAnalyzerIds)
    {
        assert controller != null : "Parameter 'controller' of method 'getAnalyzerAdapters' must not be null";
        assert licensedAnalyzerIds != null : "Parameter 'licensedAnalyzerIds' of method 'getAnalyzerAdapters' must not be null";

        // Each of the eight adapters is created only when its ID is licensed, in a fixed order:
        // namespace cycles in module and in system, their two metric adapters, then the same four
        // for directories. An empty licence set gives an empty list, and a set holding only the
        // two directory-cycle IDs gives exactly those two adapters.
        final List<AnalyzerAdapter> result = new ArrayList<>();
        if (licensedAnalyzerIds.contains(CPlusPlusNamespaceCyclesInModuleAnalyzerAdapter.ID))
        {
            result.add(new CPlusPlusNamespaceCyclesInModuleAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CPlusPlusNamespaceCyclesInSystemAnalyzerAdapter.ID))
        {
            result.add(new CPlusPlusNamespaceCyclesInSystemAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CPLusPlusNamespaceCyclesInModuleMetricsAnalyzerAdapter.ID))
        {
            result.add(new CPLusPlusNamespaceCyclesInModuleMetricsAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CPlusPlusNamespaceCyclesInSystemMetricsAnalyzerAdapter.ID))
        {
            result.add(new CPlusPlusNamespaceCyclesInSystemMetricsAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CPlusPlusDirectoryCyclesInModulesAnalyzerAdapter.ID))
        {
            result.add(new CPlusPlusDirectoryCyclesInModulesAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CPlusPlusDirectoryCyclesInSystemAnalyzerAdapter.ID))
        {
            result.add(new CPlusPlusDirectoryCyclesInSystemAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CPlusPlusDirectoryCyclesInModulesMetricAnalyzerAdapter.ID))
        {
            result.add(new CPlusPlusDirectoryCyclesInModulesMetricAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CPlusPlusDirectoryCyclesInSystemMetricsAnalyzerAdapter.ID))
        {
            result.add(new CPlusPlusDirectoryCyclesInSystemMetricsAnalyzerAdapter(controller));
        }
        return result;
    }

    @Override
    public IMetricLevel getNamespaceMetricLevel()
    {
        // Namespaces and directories each get a metric level, a count metric and a fully-analyzed
        // count; getRelativeCyclicityMetricIds reuses the same fully-analyzed ids.
        return CPlusPlusMetricLevel.CPP_NAMESPACE;
    }

    @Override
    public IMetricId getNamespacesMetricId()
    {
        return CPlusPlusMetricId.CPP_NAMESPACES;
    }

    @Override
    public IMetricId getFullyAnalyzedNamespacesMetricId()
    {
        return CPlusPlusMetricId.CPP_NAMESPACES_FULLY_ANALYZED;
    }

    @Override
    public IMetricLevel getDirectoryMetricLevel()
    {
        return CPlusPlusMetricLevel.CPP_DIRECTORY;
    }

    @Override
    public IMetricId getDirectoriesMetricId()
    {
        return CPlusPlusMetricId.CPP_DIRECTORIES;
    }

    @Override
    public IMetricId getFullyAnalyzedDirectoriesMetricId()
    {
        return CPlusPlusMetricId.CPP_DIRECTORIES_FULLY_ANALYZED;
    }

    @Override
    public Set<RelativeCyclicityMetricIds> getRelativeCyclicityMetricIds()
    {
        // Two groups, one for namespaces and one for directories; each ties the fully-analyzed
        // count to its relative cyclicity and average relative cyclicity metrics. Set.of returns
        // an immutable set.
        return Set.of(
                new RelativeCyclicityMetricIds(CPlusPlusMetricId.CPP_NAMESPACES_FULLY_ANALYZED, CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_NAMESPACES,
                        CPlusPlusMetricId.CPP_AVERAGE_RELATIVE_CYCLICITY_NAMESPACES),
                new RelativeCyclicityMetricIds(CPlusPlusMetricId.CPP_DIRECTORIES_FULLY_ANALYZED, CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_DIRECTORIES,
                        CPlusPlusMetricId.CPP_AVERAGE_RELATIVE_CYCLICITY_DIRECTORIES));
    }

    @Override
    public IMetricAwareLanguageProvider.IWeightedAverageCalculator createWeightedAverageCalculator()
    {
        // A new calculator on each call, so no calculator state is shared between callers.
        return new CPlusPlusAverageComplexityCalculator();
    }

    @Override
    public void addPluginAccess(final Installation installation, final SoftwareSystem softwareSystem,
            final Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> access)
    {
        assert installation != null : "Parameter 'installation' of method 'addPluginAccess' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addPluginAccess' must not be null";
        assert access != null : "Parameter 'access' of method 'addPluginAccess' must not be null";

        // Map.put replaces any earlier entry under IPluginCppAccess, so repeated calls keep only
        // the last access object.
        access.put(IPluginCppAccess.class, new PluginCppAccess(installation, softwareSystem));
    }

    @Override
    public Set<String> getKeywords(final IFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'getKeywords' must not be null";
        // Only C_SOURCE selects the C set; C++ sources, headers and any other file type get the
        // C++ set, so a header file gets CPP_KEYWORDS. Both are the shared static instances.
        return fileType == CPlusPlusFileType.C_SOURCE ? C_KEYWORDS : CPP_KEYWORDS;
    }

    @Override
    public void accept(final ISourceFileRegionVisitor visitor, final String content, final IFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'accept' must not be null";
        // The keyword choice follows getKeywords, so C files are processed with C keywords and
        // every other type with C++ keywords.
        JavaFamilySourceLineVisitor.process(visitor, content, getKeywords(fileType));
    }

    @Override
    public CategoryProvider getPhysicalCategoryProvider()
    {
        // Physical view: all four module kinds, root directories and directory fragments get 1,
        // unbound components and components get 2, header files go through an adapter with base 3,
        // and source files get 5. Programming elements get 10 to 23 from the shared helper, and
        // the external node gets 1000, far above every other value.
        final CategoryProvider categoryProvider = new CategoryProvider();
        categoryProvider.setCategory(CPlusPlusManualModule.class, 1);
        categoryProvider.setCategory(CPlusPlusVsProjectFileBasedModule.class, 1);
        categoryProvider.setCategory(CPlusPlusCMakeJsonModule.class, 1);
        categoryProvider.setCategory(CPlusPlusCaptureModule.class, 1);
        categoryProvider.setCategory(CPlusPlusUnboundComponents.class, 2);
        categoryProvider.setCategory(CppRootDirectoryPath.class, 1);
        categoryProvider.setCategory(CppDirectoryFragment.class, 1);
        categoryProvider.setCategory(CppComponent.class, 2);
        categoryProvider.addCategoryAdapter(CppHeaderFile.class, new CppHeaderFileCategoryAdapter(3));
        categoryProvider.setCategory(CppSourceFile.class, 5);
        addProgrammingElementCategories(categoryProvider);
        categoryProvider.setCategory(CPlusPlusExternal.class, 1000);
        return categoryProvider;
    }

    @Override
    public CategoryProvider getLogicalCategoryProvider()
    {
        // Logical view: module and system namespaces get 0, below every programming element, and
        // both external kinds get 1000.
        final CategoryProvider categoryProvider = new CategoryProvider();
        categoryProvider.setCategory(CPlusPlusLogicalModuleNamespace.class, 0);
        categoryProvider.setCategory(CPlusPlusLogicalSystemNamespace.class, 0);
        addProgrammingElementCategories(categoryProvider);
        categoryProvider.setCategory(CppExternalLogicalNamespaceRoot.class, 1000);
        categoryProvider.setCategory(CPlusPlusExternal.class, 1000);
        return categoryProvider;
    }

    private static void addProgrammingElementCategories(final CategoryProvider categoryProvider)
    {
        assert categoryProvider != null : "Parameter 'categoryProvider' of method 'addProgrammingElementCategories' must not be null";

        // Shared by both views, so a programming element gets the same number in each. Classes,
        // structs and unions share 13, while fields, member function declarations and member
        // functions go through adapters with base values 15, 20 and 23.
        categoryProvider.setCategory(CppMacro.class, 10);
        categoryProvider.setCategory(CppTypedef.class, 11);
        categoryProvider.setCategory(CppEnumeration.class, 12);
        categoryProvider.setCategory(CppClass.class, 13);
        categoryProvider.setCategory(CppStruct.class, 13);
        categoryProvider.setCategory(CppUnion.class, 13);
        categoryProvider.setCategory(CppVariable.class, 14);
        categoryProvider.addCategoryAdapter(CppField.class, new CppFieldCategoryAdapter(15));
        categoryProvider.setCategory(CppFunctionDeclaration.class, 18);
        categoryProvider.setCategory(CppFunction.class, 19);
        categoryProvider.addCategoryAdapter(CppMemberFunctionDeclaration.class, new CppMemberFunctionDeclarationCategoryAdapter(20));
        categoryProvider.addCategoryAdapter(CppMemberFunction.class, new CppMemberFunctionCategoryAdapter(23));
    }

    @Override
    public boolean isSuitableForIncludeDependenciesGraph(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'isSuitableForIncludeDependenciesGraph' must not be null";
        // Only CppSourceFile qualifies; header files and all other elements return false.
        return namedElement instanceof CppSourceFile;
    }

    @Override
    public boolean prepareRefresh(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final PrepareRefreshResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'prepareRefresh' must not be null";
        assert result != null : "Parameter 'result' of method 'prepareRefresh' must not be null";

        final InstCompilerDefinition activeDefinition = getInstallation().getExtension(ICPlusPlusInstallationExtension.class)
                .getActiveCompilerDefinition();
        // The two compiler errors exclude each other: a missing active definition and an invalid
        // one are reported under different causes, and at most one is added.
        if (activeDefinition == null)
        {
            result.addError(RefreshMessageCause.NO_ACTIVE_COMPILER_DEFINITION_FOUND, "No active C,C++ compiler definition found.");
        }
        else if (activeDefinition.validate(false).isFailure())
        {
            result.addError(RefreshMessageCause.ACTIVE_COMPILER_DEFINITION_HAS_ERRORS,
                    "Active C,C++ compiler definition '" + activeDefinition.getName() + "' has errors.");
        }

        // Module configuration is checked even after a compiler error, so every problem lands in
        // one result.
        softwareSystem.getExtension(ICPlusPlusWorkspaceExtension.class).validateModulesConfiguration(result);
        // isFailure covers every error in result, including any the caller added before this call,
        // so a single error from any source disables the parser refresh.
        result.setParserRefreshPossible(!result.isFailure());
        // Always false; the outcome reaches the caller only through result.
        return false;
    }

    @Override
    public IDeltaDetector createDeltaDetector(final IWorkerContext workerContext, final IWorkspaceFilter filter, final Module module,
            final PrepareRefreshResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDeltaDetector' must not be null";
        assert filter != null : "Parameter 'filter' of method 'createDeltaDetector' must not be null";
        assert module instanceof CPlusPlusModule : "Unexpected class in method 'createDeltaDetector': " + module;
        assert result != null : "Parameter 'result' of method 'createDeltaDetector' must not be null";

        // The system, import extension and settings provider are fetched for every module type but
        // used only by the CMake and manual cases.
        final SoftwareSystem softwareSystem = module.getParent(SoftwareSystem.class);
        final ICppImportExtension importExtension = getInstallation().getExtension(ICppImportExtension.class);
        final ICPlusPlusSoftwareSystemSettingsProvider settingsProvider = softwareSystem.getExtension(ICPlusPlusSoftwareSystemSettingsProvider.class);

        switch (((CPlusPlusModule) module).getType())
        {
        // Visual Studio and capture modules need nothing beyond the common arguments.
        case VISUAL_STUDIO_PROJECT_FILE_IMPORT:
            return new CPlusPlusVsProjectFileBasedModuleDeltaDetector(workerContext, this, filter, module, false);
        case CAPTURE:
            return new CPlusPlusSourceNodeDeltaDetector(workerContext, this, filter, module, false);
        case CMAKE_JSON:
        {
            // The command file is looked up for the whole system, not per module. A missing
            // command file, or one that yields null or no roots, ends the same way: an error
            // naming the module and no detector.
            final CommandFile commandFile = importExtension.getCommandFileOrDirectory(softwareSystem, CommandFile.class);
            final List<DirectoryBean> roots = commandFile != null ? importExtension.importCommandFile(commandFile.getFile()) : null;
            if (roots == null || roots.isEmpty())
            {
                result.addError(RefreshMessageCause.CANNOT_READ_COMMANDFILE, "Cannot read the command file of module '" + module.getName() + "'.");
                return null;
            }
            return new CPlusPlusCMakeDeltaDetector(workerContext, this, filter, module, false, roots, settingsProvider);
        }
        case MANUAL:
        {
            // A manual module without a CCSpy directory falls back to CPlusPlusDeltaDetector with
            // the shared ignore-directory list, and no error is reported.
            final CCSpyDirectory ccspyDirectory = importExtension.getCommandFileOrDirectory(softwareSystem, CCSpyDirectory.class);
            if (ccspyDirectory == null)
            {
                return new CPlusPlusDeltaDetector(workerContext, this, filter, module, LanguageProvider.getIgnoreDirectories(), false);
            }
            // If the CCSpy directory yields no roots, an error quotes its absolute path and no
            // detector is made; otherwise only the first root is used, and any further roots are
            // ignored.
            final List<DirectoryBean> roots = importExtension.readCCSpyDirectory(ccspyDirectory.getFile(), false);
            if (roots.isEmpty())
            {
                result.addError(RefreshMessageCause.CANNOT_READ_COMMANDFILE,
                        "No capturing files found in '" + ccspyDirectory.getFile().getAbsolutePath() + "'.");
                return null;
            }
            return new CPlusPlusCCSpyDeltaDetector(workerContext, this, filter, module, roots.get(0), settingsProvider, false);
        }
        // Unbound components get no detector and no error.
        case UNBOUND:
            return null;
        default:
            // With assertions disabled, an unknown type returns null silently.
            assert false : "Unhandled module type: " + ((CPlusPlusModule) module).getType();
            return null;
        }
    }

    @Override
    public boolean delayedParsing()
    {
        return true;
    }

    @Override
    public void aboutToRefreshModules(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final OperationResult result,
            final Set<ISoftwareSystemProvider.IRefreshOption> refreshOptions, final List<ModuleDelta> moduleDeltas, final IFilePathListener listener)
    {
        // The base class runs first; an empty delta list, or a job left over from an unfinished
        // refresh, then fails the assertions.
        super.aboutToRefreshModules(workerContext, softwareSystem, result, refreshOptions, moduleDeltas, listener);
        assert moduleDeltas != null && !moduleDeltas.isEmpty() : "Parameter 'moduleDeltas' of method 'aboutToRefreshModules' must not be empty";
        // The job lives for one refresh: it is created here, fed by refreshModule and dropped by
        // finishRefresh or clearSystem.
        assert m_refreshJob == null : "'m_refreshJob' of method 'aboutToRefreshModules' must be null";

        // A null option set counts as a normal refresh, not as preprocessing only.
        final boolean isPreprocessingOnly = refreshOptions != null && refreshOptions.contains(CPlusPlusRefreshOption.EXECUTE_PREPROCESSOR_ONLY);
        // The job captures the dependency model and the result as they are now, so
        // setDependencyModel during a refresh only affects the next one; refreshModule and
        // finishRefresh then use this same job.
        m_refreshJob = new RefreshJob(softwareSystem, this, getInstallation().getExtension(ICPlusPlusParserConfigurationProvider.class), result,
                moduleDeltas, m_diagnosticsDir, isPreprocessingOnly, m_dependencyModel);
    }

    @Override
    public void refreshModule(final IWorkerContext workerContext, final ModuleDelta delta, final IFilePathListener listener, final OperationResult result)
    {
        super.refreshModule(workerContext, delta, listener, result);
        assert m_refreshJob != null : "'m_refreshJob' of method 'refreshModule' must not be null";

        // Empty deltas still reach the base class but are never queued in the job.
        if (!delta.isEmpty())
        {
            m_refreshJob.refreshModule(delta, result);
        }
    }

    @Override
    public boolean finishRefresh(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final OperationResult result,
            final boolean systemWillBeCleared)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishRefresh' must not be null";
        assert result != null : "Parameter 'result' of method 'finishRefresh' must not be null";

        // Starts from the caller's flag; a cancel below may raise it to true, but nothing lowers
        // it.
        boolean clear = systemWillBeCleared;
        // Without a job no C,C++ refresh is pending, for example because clearSystem already
        // dropped it, and only the base class runs.
        if (m_refreshJob != null)
        {
            try
            {
                // When the system will be cleared anyway, parsing is skipped and the job only
                // finishes.
                if (!clear)
                {
                    workerContext.working("Parse C,C++ files", true);
                    // A false result, meaning no file parsed successfully, is only logged; the
                    // refresh still goes on to finish the job.
                    if (!m_refreshJob.retrieveParsingResultsAndCreateModel(workerContext, result))
                    {
                        LOGGER.warn("No C,C++ file parsed successfully");
                    }
                    // A cancel during parsing becomes a clear: with systemWillBeCleared false and
                    // a cancel, both the job and the base class receive clear as true.
                    clear = workerContext.hasBeenCanceled();
                }
                m_refreshJob.finishRefresh(workerContext, softwareSystem, clear);
            }
            finally
            {
                // Released even when parsing or finishing throws, so the assertion in the next
                // aboutToRefreshModules holds.
                m_refreshJob = null;
            }
        }
        return super.finishRefresh(workerContext, softwareSystem, result, clear);
    }

    @Override
    protected void clearSystem(final SoftwareSystem softwareSystem, final boolean onRefresh)
    {
        super.clearSystem(softwareSystem, onRefresh);
        // Drops any pending job, so a later finishRefresh does nothing C,C++-specific.
        m_refreshJob = null;

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // The parser log root and the internal headers are optional workspace children; each is
        // removed only if present.
        final CPlusPlusParserLogSourceRoot parserLogRoot = workspace.getUniqueChild(CPlusPlusParserLogSourceRoot.class);
        if (parserLogRoot != null)
        {
            parserLogRoot.remove();
        }
        final CPlusPlusInternalHeaders internalHeaders = workspace.getUniqueChild(CPlusPlusInternalHeaders.class);
        if (internalHeaders != null)
        {
            internalHeaders.remove();
        }
    }

    @Override
    public void aboutToCreateFirstModule(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToCreateFirstModule' must not be null";
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);

        // Exactly one C,C++ external per workspace; it is created with the first module and
        // removed with the last one.
        assert workspace.getUniqueChild(CPlusPlusExternal.class) == null : "Already created external node";
        workspace.addChild(new CPlusPlusExternal(workspace));
        // Unlike the external, the settings node is added only when missing, so an existing one is
        // kept as is.
        if (workspace.getUniqueChild(CPlusPlusSystemSettings.class) == null)
        {
            workspace.addChild(new CPlusPlusSystemSettings(workspace));
        }
        // The static settings hook runs once both nodes exist, and the base class runs last.
        CPlusPlusSoftwareSystemSettingsExtension.aboutToCreateFirstModule(workspace);

        super.aboutToCreateFirstModule(softwareSystem);
    }

    @Override
    public void lastModuleDeleted(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'lastModuleDeleted' must not be null";
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // getUniqueExistingChild expects the external that aboutToCreateFirstModule created; this
        // method does not itself remove the settings node.
        workspace.getUniqueExistingChild(CPlusPlusExternal.class).remove();
        CPlusPlusSoftwareSystemSettingsExtension.lastModuleDeleted(workspace);

        super.lastModuleDeleted(softwareSystem);
    }

    @Override
    protected void checkSoftwareSystemSettings(final Workspace sourceWorkspace, final Workspace targetWorkspace, final OperationResult result)
    {
        // The base checks run first; a C,C++ settings mismatch adds one more error to the same
        // result instead of stopping.
        super.checkSoftwareSystemSettings(sourceWorkspace, targetWorkspace, result);
        if (!CPlusPlusSoftwareSystemSettingsExtension.doSoftwareSystemSettingsMatch(sourceWorkspace, targetWorkspace, result))
        {
            result.addError(RefreshMessageCause.SYSTEM_SETTINGS_HAVE_ERRRORS, "C,C++ unbound external filter does not match.");
        }
    }

    @Override
    public LanguageProviderRefactoringAdapter getRefactoringAdapter()
    {
        return m_refactoringAdapter;
    }

    @Override
    public LanguageProviderRefactoringDescriptorProvider getRefactoringDescriptorProvider()
    {
        return m_refactoringDescriptorProvider;
    }

    @Override
    protected RelevantSourceLinesScanner.ScannerInfo getScannerInfo()
    {
        // Include lines do not end with ';'.
        return new RelevantSourceLinesScanner.ScannerInfo(INCLUDE_START_TOKENS, false, "//", "/*", "*/");
    }

    @Override
    protected Class<? extends Module> getModuleClass()
    {
        return CPlusPlusModule.class;
    }

    @Override
    protected Class<? extends External> getExternalClass()
    {
        return CPlusPlusExternal.class;
    }

    @Override
    public IAdditionalFileInfoProvider getPersistenceProvider(final Installation installation)
    {
        // A new persistence provider on each call, bound to the given installation.
        return new CPlusPlusPersistenceProvider(installation);
    }

    @Override
    public IProviderId getProviderId()
    {
        return CPlusPlusProviderId.INSTANCE;
    }

    @Override
    protected Module.IModuleType getModuleType(final String moduleTypeStandardName)
    {
        assert moduleTypeStandardName != null : "Parameter 'moduleTypeStandardName' of method 'getModuleType' must not be null";
        // An unknown standard name becomes null instead of an exception, so callers must treat
        // null as an unsupported type.
        try
        {
            return CPlusPlusModuleType.fromStandardName(moduleTypeStandardName);
        }
        catch (final IllegalArgumentException e)
        {
            //no logging needed => return null
        }
        return null;
    }

    @Override
    protected Module createModule(final SoftwareSystem softwareSystem, final Module.IModuleType type, final String id, final String name,
            final String description)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createModule' must not be null";
        assert type instanceof CPlusPlusModuleType : "Not a C,C++ module type: " + type;
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createModule' must not be empty";

        // Only four types can be created; any other type reaches the default case, which asserts
        // and returns null without adding anything to the workspace.
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        final CPlusPlusModule module;
        switch ((CPlusPlusModuleType) type)
        {
        case MANUAL:
            module = new CPlusPlusManualModule(workspace, name, id);
            break;
        case VISUAL_STUDIO_PROJECT_FILE_IMPORT:
            module = new CPlusPlusVsProjectFileBasedModule(workspace, name, id);
            break;
        case CMAKE_JSON:
            module = new CPlusPlusCMakeJsonModule(workspace, name, id);
            break;
        case CAPTURE:
            module = new CPlusPlusCaptureModule(workspace, name, id);
            break;
        default:
            assert false : "Unsupported module type: " + type;
            return null;
        }
        // Manual modules get settings built by SettingsBuilder, and the other kinds get plain
        // ModuleSettings; the settings child is attached before the module joins the workspace.
        module.addChild(type == CPlusPlusModuleType.MANUAL ? new SettingsBuilder(module).create() : new ModuleSettings(module));
        // A null description leaves the module's own default untouched.
        if (description != null)
        {
            module.setDescription(description);
        }
        // Added to the workspace last, once settings and description are set.
        workspace.addChild(module);
        return module;
    }

    @Override
    public OperationResult.IMessageCause manualWorkspaceDependencyCreationSupported(final IWorkspaceDependencyElement from,
            final IWorkspaceDependencyElement to)
    {
        assert from != null : "Parameter 'from' of method 'manualWorkspaceDependencyCreationSupported' must not be null";
        assert to != null : "Parameter 'to' of method 'manualWorkspaceDependencyCreationSupported' must not be null";
        assert from != to : "Same instance";

        // A null return means supported. Both ends must be C,C++ modules and neither may be
        // unbound components. Only the from-to direction is checked: with an existing A-to-B
        // dependency, A to B gives WORKSPACE_DEPENDENCY_ALREADY_DEFINED, while B to A gives null.
        if (from instanceof CPlusPlusModule && to instanceof CPlusPlusModule && !(from instanceof CPlusPlusUnboundComponents)
                && !(to instanceof CPlusPlusUnboundComponents))
        {
            return from.getOutgoingWorkspaceDependency(to) != null ? LanguageProviderMessageCause.WORKSPACE_DEPENDENCY_ALREADY_DEFINED : null;
        }
        return LanguageProviderMessageCause.MANUAL_WORKSPACE_DEPENDENCY_NOT_SUPPORTED;
    }

    @Override
    public WorkspaceDependency createManualWorkspaceDependency(final SoftwareSystem softwareSystem, final IWorkspaceDependencyElement from,
            final IWorkspaceDependencyElement to)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createManualWorkspaceDependency' must not be null";
        // The support check is only an assertion; with assertions off, non-module arguments fail
        // at the casts below with ClassCastException.
        assert manualWorkspaceDependencyCreationSupported(from, to) == null : "Dependency creation not supported: " + from + "->" + to;

        return softwareSystem.getExtension(ICPlusPlusWorkspaceExtension.class).createWorkspaceDependency((CPlusPlusModule) from,
                (CPlusPlusModule) to, CPlusPlusWorkspaceDependency.DependencyType.MANUAL_DEPENDENCY);
    }

    @Override
    public WorkspaceDependency createWorkspaceDependency(final SoftwareSystem softwareSystem, final IWorkspaceDependencyElement from, final String toId,
            final String toName, final String type, final WorkspaceDependency.AdditionalDependencyData dependencyData)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createWorkspaceDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'createWorkspaceDependency' must not be empty";
        assert dependencyData != null : "Parameter 'dependencyData' of method 'createWorkspaceDependency' must not be null";

        try
        {
            // Any IllegalArgumentException in these three steps, not only one from an unknown type
            // name, turns into a null result.
            final CPlusPlusWorkspaceDependency.DependencyType dependencyType = CPlusPlusWorkspaceDependency.DependencyType.fromStandardName(type);
            final IWorkspaceDependencyElement endpoint = findWorkspaceDependencyElement(softwareSystem.getUniqueExistingChild(Workspace.class), from,
                    dependencyType, toId, toName, dependencyData, false);
            return CPlusPlusWorkspaceExtension.createWorkspaceDependency(from, endpoint, toId, toName, dependencyType, dependencyData);
        }
        catch (final IllegalArgumentException e)
        {
            //no logging needed => return null
        }
        return null;
    }

    @Override
    public LogicalNamespaceRoot createLogicalNamespaceRoot(final NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createLogicalNamespaceRoot' must not be null";
        return new CppLogicalNamespaceRoot(parent);
    }

    @Override
    public ExternalLogicalNamespaceRoot createExternalLogicalNamespaceRoot(final NamedElement parent, final NamedElement container,
            final LogicalNamespaceScope scope)
    {
        assert parent != null : "Parameter 'parent' of method 'createExternalLogicalNamespaceRoot' must not be null";
        assert container != null : "Parameter 'container' of method 'createExternalLogicalNamespaceRoot' must not be null";
        // Each namespace factory returns the C,C++ subtype of the requested class; scope and the
        // namespace names are passed on without checks.
        return new CppExternalLogicalNamespaceRoot(parent, container, scope);
    }

    @Override
    public LogicalSystemNamespace createLogicalSystemNamespace(final NamedElement parent, final String name)
    {
        return new CPlusPlusLogicalSystemNamespace(parent, name);
    }

    @Override
    public LogicalModuleNamespace createLogicalModuleNamespace(final NamedElement parent, final String name)
    {
        return new CPlusPlusLogicalModuleNamespace(parent, name);
    }

    @Override
    protected List<StructureItem> getPhysicalStructureItems()
    {
        // Five levels, from module down to programming element; Arrays.asList gives a fixed-size
        // list.
        return Arrays.asList(StructureItem.MODULE, StructureItem.ROOT_DIRECTORY, StructureItem.DIRECTORY_FRAGMENT, StructureItem.COMPONENT,
                StructureItem.PROGRAMMING_ELEMENT);
    }

    @Override
    protected CoreAccess getSystemAccess(final Installation installation, final SoftwareSystem system, final IMetricIdProvider metricIdProvider,
            final ScriptApi api)
    {
        assert installation != null : "Parameter 'installation' of method 'getSystemAccess' must not be null";
        assert system != null : "Parameter 'system' of method 'getSystemAccess' must not be null";
        // metricIdProvider and api are passed on without null checks.
        return new CppAccess(installation, system, metricIdProvider, api);
    }

    @Override
    public String getBundleId()
    {
        return CPlusPlusResourceProviderAdapter.BUNDLE_ID;
    }

    @Override
    public List<IAssignableAttributeRetriever> createAssignableAttributeRetrievers()
    {
        // A new CppExtendsClassRetriever and a new CppHeaderPathRetriever on each call.
        return Arrays.asList(new CppExtendsClassRetriever(), new CppHeaderPathRetriever());
    }

    @Override
    public List<String> getSourceExtensions()
    {
        // Built in the order C++ sources, C sources, headers; an extension that appears in more
        // than one type is kept once per type.
        final List<String> extensions = new ArrayList<>();
        extensions.addAll(Arrays.asList(CPlusPlusFileType.CPP_SOURCE.getExtensions()));
        extensions.addAll(Arrays.asList(CPlusPlusFileType.C_SOURCE.getExtensions()));
        extensions.addAll(Arrays.asList(CPlusPlusFileType.HEADER_FILE.getExtensions()));
        return extensions;
    }
}
