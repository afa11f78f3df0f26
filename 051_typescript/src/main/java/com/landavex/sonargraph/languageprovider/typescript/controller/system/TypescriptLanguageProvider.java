/*
 * Adds TypeScript support to the generic language provider by supplying keywords, metric ids and
 * levels, analyzer adapters, issue ids, persistence, script and plugin access, module creation and
 * a physical category table. Setting up an installation resolves a user home directory, makes sure
 * a "typescript" folder exists under it and registers a settings extension for that folder.
 * Setting up a software system adds a workspace extension, and an external node is added just
 * before the first module is created. Refresh runs in two steps that share the m_nodePath field:
 * prepareRefresh looks up the NodeJS executable through the settings extension and stores its
 * path, and refreshSystem later passes that path to a new ModelBuilder. The maintainability level
 * is derived from relative directory cyclicity, damped for modules with few directories.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system;

import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.core.controller.generic.GenericLanguageProvider;
import com.landavex.sonargraph.core.controller.system.IKeywordProvider;
import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringDescriptorProvider;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.RelativeCyclicityMetricIds;
import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLinesScanner;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.generic.programming.GenericField;
import com.landavex.sonargraph.core.model.generic.programming.GenericFunctionWithBody;
import com.landavex.sonargraph.core.model.generic.programming.GenericMethod;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.generic.programming.GenericRootDirectory;
import com.landavex.sonargraph.core.model.generic.programming.GenericScript;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.typescript.controller.settings.TypescriptSettingsExtension;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.analysis.TypeScriptDirectoryCyclesInSystemAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.analysis.TypeScriptDirectoryCyclesInSystemMetricsAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.analysis.TypescriptDirectoryCyclesInModulesAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.analysis.TypescriptDirectoryCyclesInModulesMetricAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.architecture.TypescriptExtendsClassRetriever;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.architecture.TypescriptImplementsInterfaceRetriever;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.architecture.TypescriptTypeofRetriever;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.parser.ModelBuilder;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.parser.TypescriptSourceLineProcessor;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.plugin.PluginTypescriptAccess;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.script.TypescriptAccess;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.languageprovider.typescript.model.element.TypescriptProviderId;
import com.landavex.sonargraph.languageprovider.typescript.model.path.TypescriptFileType;
import com.landavex.sonargraph.languageprovider.typescript.model.path.TypescriptSourceFile;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptClass;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptEnum;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptFunctionOrMethod;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptFunctionOrMethodWithBody;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptInterface;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptNamespace;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptProperty;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptTypeAlias;
import com.landavex.sonargraph.languageprovider.typescript.model.programming.TypescriptVariable;
import com.landavex.sonargraph.languageprovider.typescript.model.settings.TypescriptSystemSettings;
import com.landavex.sonargraph.languageprovider.typescript.model.system.TypescriptAnalyzerId;
import com.landavex.sonargraph.languageprovider.typescript.model.system.TypescriptIssueId;
import com.landavex.sonargraph.languageprovider.typescript.model.system.TypescriptMetricId;
import com.landavex.sonargraph.languageprovider.typescript.model.system.TypescriptMetricLevel;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptExternal;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptModule;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptModuleType;
import com.landavex.sonargraph.languageprovider.typescript.persistence.system.TypescriptPersistenceProvider;
import com.landavex.sonargraph.plugin.typescript.IPluginTypescriptAccess;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TypescriptLanguageProvider extends GenericLanguageProvider implements IKeywordProvider
{
    /**
     * Handed to RelevantSourceLinesScanner.ScannerInfo in getScannerInfo as the tokens that start
     * an import line.
     */
    private static final String[] IMPORT_START_TOKENS = new String[] { "import"};

    /**
     * One shared keyword set, built once in the static block and used in three places: the
     * refactoring adapter created in the constructor, getKeywords(IFileType), which wraps it in an
     * unmodifiable view, and getKeywords(), which returns the set itself.
     */
    private static final Set<String> KEYWORDS;
    static
    {
        final String keywords[] =
        { "abstract", "as", "async", "await", "any", "boolean", "break", "case", "catch", "class",
         "const", "continue", "constructor", "debugger", "declare", "default", "do", "else", "enum", "export", "extends", "false",
         "finally", "for", "function", "get", "if", "import", "implements", "in", "interface", "is", "let", "module", "namespace", "new", "null",
         "number", "of", "private", "protected", "public", "readonly", "require", "return", "string", "set",
         "this",
         "throw", "true", "try", "typeof", "using", "undefined", "void", "while", "var", "yield"};
        // The set is sized to the array, so adding keywords needs no other change. A keyword
        // listed twice ends up in the set only once.
        KEYWORDS = new HashSet<>(keywords.length);
        for (final String nextKeyword : keywords)
        {
            KEYWORDS.add(nextKeyword);
        }
    }

    /**
     * Base folder for the "typescript" home. It stays null until setUserHome or the installation
     * initialize fills it.
     */
    private TFile m_userHome;
    /**
     * Always rebuilt from m_userHome in initialize and passed to the TypescriptSettingsExtension.
     */
    private TFile m_typescriptHome;
    /**
     * Set only by prepareRefresh, which first resets it to null and then stores the normalized
     * node path if one was found. refreshSystem reads it, so its value is whatever the most recent
     * prepareRefresh left.
     */
    private String m_nodePath;

    public TypescriptLanguageProvider()
    {
        // The refactoring adapter gets the same keyword set that getKeywords exposes, so both see
        // the same words.
        super(TypescriptLanguage.INSTANCE, TypescriptModule.class, new TypeScriptRefactoringAdapter(KEYWORDS));
    }

    @Override
    public void initialize(Installation installation, IFinishModelProcessor finishModelProcessor)
    {
        super.initialize(installation, finishModelProcessor);
        // Because of this null check, a directory given through setUserHome before this call wins
        // over the default from the core resource provider. A call made afterwards does not affect
        // the already derived typescript home.
        if (m_userHome == null)
        {
            m_userHome = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir();
        }
        m_typescriptHome = new TFile(m_userHome, "typescript");
        // The folder is created only when it is missing. The result of mkdirs is not checked, so
        // the settings extension is registered with this path even if creating the folder failed.
        if (!m_typescriptHome.isDirectory())
        {
            m_typescriptHome.mkdirs();
        }
        installation.addExtension(new TypescriptSettingsExtension(m_typescriptHome));
    }

    /**
     * Overrides the user home used by the next installation initialize. It has to run before that
     * call, because initialize derives m_typescriptHome only once per call.
     */
    public void setUserHome(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'setUserHome' must not be null";
        m_userHome = dir;
    }

    @Override
    public IAdditionalDynamicInfoProvider getDynamicSystemInfoProvider()
    {
        return new TypescriptDynamicSystemInfoProvider();
    }

    @Override
    protected ISourceLineProcessor createSourceLineProcessor()
    {
        return new TypescriptSourceLineProcessor();
    }

    @Override
    public final List<IAssignableAttributeRetriever> createAssignableAttributeRetrievers()
    {
        // Creates three new retriever instances on every call and returns them in an immutable
        // list.
        return List.of(new TypescriptExtendsClassRetriever(), new TypescriptImplementsInterfaceRetriever(),
                new TypescriptTypeofRetriever());
    }

    @Override
    public Set<String> getKeywords(IFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'getKeywords' must not be null";
        // The unmodifiable view keeps callers of this overload from changing the shared set. The
        // file type is checked for null but does not affect the result.
        return Collections.unmodifiableSet(KEYWORDS);
    }

    @Override
    public void initialize(SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor)
    {
        super.initialize(softwareSystem, finishModelProcessor);
        // The base class initializes first, then the TypeScript workspace extension is attached to
        // the system.
        softwareSystem.addExtension(new TypescriptWorkspaceExtension(softwareSystem));
    }

    @Override
    public void aboutToCreateFirstModule(SoftwareSystem softwareSystem)
    {
        super.aboutToCreateFirstModule(softwareSystem);
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // The external node must not exist yet. This hook is expected to run once per system,
        // before the first module is created.
        assert !workspace.hasChildren(false, getExternalClass()) : "Already created external node";
        // Every TypeScript system gets exactly one TypescriptExternal under its workspace,
        // matching getExternalClass.
        workspace.addChild(new TypescriptExternal(workspace));
    }

    @Override
    public IMetricLevel getNamespaceMetricLevel()
    {
        return TypescriptMetricLevel.TYPESCRIPT_NAMESPACE;
    }

    @Override
    public IMetricId getNamespacesMetricId()
    {
        return TypescriptMetricId.TYPESCRIPT_NAMESPACES;
    }

    @Override
    public Set<RelativeCyclicityMetricIds> getRelativeCyclicityMetricIds()
    {
        // A single triple that ties the fully analyzed directory count to the directory cyclicity
        // metrics.
        return Set.of(new RelativeCyclicityMetricIds(TypescriptMetricId.TYPESCRIPT_DIRECTORIES_FULLY_ANALYZED,
                TypescriptMetricId.TYPESCRIPT_RELATIVE_CYCLICITY_DIRECTORIES,
                TypescriptMetricId.TYPESCRIPT_AVERAGE_RELATIVE_CYCLICITY_DIRECTORIES));
    }

    @Override
    public IMetricId getDirectoriesMetricId()
    {
        return TypescriptMetricId.TYPESCRIPT_DIRECTORIES;
    }

    @Override
    public IMetricId getFullyAnalyzedDirectoriesMetricId()
    {
        return TypescriptMetricId.TYPESCRIPT_DIRECTORIES_FULLY_ANALYZED;
    }

    @Override
    public IMetricLevel getDirectoryMetricLevel()
    {
        return TypescriptMetricLevel.TYPESCRIPT_DIRECTORY;
    }

    @Override
    public IMetricId getFullyAnalyzedNamespacesMetricId()
    {
        return TypescriptMetricId.TYPESCRIPT_NAMESPACES_FULLY_ANALYZED;
    }

    /**
     * Returns null when either module-level metric is missing. Otherwise the result is 100 minus
     * the relative directory cyclicity, blended toward 100 for modules with fewer than 20 fully
     * analyzed directories.
     */
    @Override
    public Double computeLanguageSpecificMaintainabilityLevel(SoftwareSystem system, com.landavex.sonargraph.core.model.workspace.Module module)
    {
        assert system != null : "Parameter 'system' of method 'computeLanguageSpecificMaintainabilityLevel' must not be null";
        assert module != null : "Parameter 'module' of method 'computeLanguageSpecificMaintainabilityLevel' must not be null";

        final ISoftwareSystemProvider coreAccessProvider = system.getExtension(ISoftwareSystemProvider.class);
        final Installation installation = coreAccessProvider.getInstallation();
        final IMetricAccessor metricAccessor = installation.getExtension(IMetricAccessor.class);

        final Number relativeDirectoryCyclicity = metricAccessor.getMetricValue(system, module, CoreMetricLevel.MODULE,
                TypescriptMetricId.TYPESCRIPT_RELATIVE_CYCLICITY_DIRECTORIES, false);
        if (relativeDirectoryCyclicity == null)
        {
            return null;
        }

        final Number numberOfDirectories = metricAccessor.getMetricValue(system, module, CoreMetricLevel.MODULE,
                TypescriptMetricId.TYPESCRIPT_DIRECTORIES_FULLY_ANALYZED, false);
        if (numberOfDirectories == null)
        {
            return null;
        }
        // For example, a relative directory cyclicity of 30 gives a raw level of 70.
        double maintainabilityLevel = 100.0 - relativeDirectoryCyclicity.doubleValue();
        final double directoryCount = numberOfDirectories.doubleValue();
        final int numberOfDirectoriesForFullWeight = 20;
        // Blends linearly between 100 and the raw level, weighted by directoryCount/20. With 5
        // directories and a raw level of 70: 100*15/20 = 75, plus 5/20*70 = 17.5, giving 92.5.
        // With 0 directories the result is 100, and from 20 directories on the raw level is used
        // unchanged.
        if (directoryCount < numberOfDirectoriesForFullWeight)
        {
            maintainabilityLevel = (100.0 * (numberOfDirectoriesForFullWeight - directoryCount)) / numberOfDirectoriesForFullWeight
                    + (directoryCount / numberOfDirectoriesForFullWeight) * maintainabilityLevel;
        }
        return maintainabilityLevel;
    }

    @Override
    public void addPluginAccess(Installation installation, SoftwareSystem softwareSystem,
            Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> access)
    {
        assert installation != null : "Parameter 'installation' of method 'addPluginAccess' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addPluginAccess' must not be null";
        assert access != null : "Parameter 'access' of method 'addPluginAccess' must not be null";
        // Registers the TypeScript plugin access under its interface key. An entry already stored
        // under that key is replaced.
        access.put(IPluginTypescriptAccess.class, new PluginTypescriptAccess(installation, softwareSystem));
    }

    @Override
    public Set<String> getKeywords()
    {
        // Returns the shared set itself, not a copy, so any change a caller makes is seen by every
        // other user of KEYWORDS.
        return KEYWORDS;
    }

    @Override
    public CategoryProvider getPhysicalCategoryProvider()
    {
        // A new provider is built on every call, so changes to the returned object affect only
        // that caller. The classes are mapped to the fixed numbers listed here.
        final CategoryProvider categoryProvider = new CategoryProvider();
        categoryProvider.setCategory(TypescriptModule.class, 1);
        categoryProvider.setCategory(GenericPackage.class, 10);
        categoryProvider.setCategory(TypescriptTypeAlias.class, 75);
        categoryProvider.setCategory(TypescriptNamespace.class, 10);
        categoryProvider.setCategory(TypescriptSourceFile.class, 100);
        categoryProvider.setCategory(GenericField.class, 80);
        categoryProvider.setCategory(TypescriptProperty.class, 85);
        categoryProvider.setCategory(TypescriptVariable.class, 60);
        categoryProvider.setCategory(GenericMethod.class, 90);
        categoryProvider.setCategory(TypescriptFunctionOrMethod.class, 90);
        categoryProvider.setCategory(TypescriptFunctionOrMethodWithBody.class, 90);
        categoryProvider.setCategory(GenericScript.class, 90);
        categoryProvider.setCategory(GenericFunctionWithBody.class, 65);
        categoryProvider.setCategory(TypescriptInterface.class, 65);
        categoryProvider.setCategory(TypescriptClass.class, 70);
        categoryProvider.setCategory(TypescriptEnum.class, 0);
        categoryProvider.setCategory(GenericRootDirectory.class, 10);
        categoryProvider.setCategory(TypescriptExternal.class, 1000);
        return categoryProvider;
    }

    @Override
    public Set<? extends IConfigurableAnalyzerId> getAnalyzerIds()
    {
        // Exposes every constant of TypescriptAnalyzerId, with no license filtering at this point.
        return EnumSet.allOf(TypescriptAnalyzerId.class);
    }

    @Override
    public List<? extends AnalyzerAdapter> getAnalyzerAdapters(IAnalyzerController controller, Set<IConfigurableAnalyzerId> licensedAnalyzerIds)
    {
        assert controller != null : "Parameter 'controller' of method 'getAnalyzerAdapters' must not be null";
        assert licensedAnalyzerIds != null : "Parameter 'licensedAnalyzerIds' of method 'getAnalyzerAdapters' must not be null";

        // Filters by license. An adapter is created only if its ID is in licensedAnalyzerIds, so
        // an empty set gives an empty list. Adapters appear in the order of these checks.
        final List<AnalyzerAdapter> result = new ArrayList<>();
        if (licensedAnalyzerIds.contains(TypescriptDirectoryCyclesInModulesAnalyzerAdapter.ID))
        {
            result.add(new TypescriptDirectoryCyclesInModulesAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(TypescriptDirectoryCyclesInModulesMetricAnalyzerAdapter.ID))
        {
            result.add(new TypescriptDirectoryCyclesInModulesMetricAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(TypeScriptDirectoryCyclesInSystemAnalyzerAdapter.ID))
        {
            result.add(new TypeScriptDirectoryCyclesInSystemAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(TypeScriptDirectoryCyclesInSystemMetricsAnalyzerAdapter.ID))
        {
            result.add(new TypeScriptDirectoryCyclesInSystemMetricsAnalyzerAdapter(controller));
        }
        return result;
    }

    @Override
    protected CoreAccess getSystemAccess(Installation installation, SoftwareSystem system, IMetricIdProvider metricIdProvider, ScriptApi api)
    {
        // Script access for TypeScript is the TypescriptAccess subclass of CoreAccess, built from
        // the given installation, system, metric id provider and API.
        return new TypescriptAccess(installation, system, metricIdProvider, api);
    }

    @Override
    public Set<TypescriptIssueId> getIssueIds()
    {
        // Exposes every constant of TypescriptIssueId.
        return EnumSet.allOf(TypescriptIssueId.class);
    }

    @Override
    public boolean prepareRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem, PrepareRefreshResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'isRefreshPossible' must not be null";
        assert result != null : "Parameter 'result' of method 'isRefreshPossible' must not be null";

        // Cleared first, so a failed lookup leaves null instead of the path from an earlier
        // refresh.
        m_nodePath = null;
        final ISoftwareSystemProvider coreAccessProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        final Installation installation = coreAccessProvider.getInstallation();
        final TypescriptSettingsExtension settingsExt = installation.getExtension(TypescriptSettingsExtension.class);
        final TFile nodeExecutable = settingsExt.getNodeFile();
        // Without a node executable, an error with a setup hint goes into the result and parser
        // refresh is turned off.
        if (nodeExecutable == null)
        {
            result.addError(TypescriptMessageCause.CANNOT_FIND_NODEJS,
                    "Cannot locate the NodeJS executable (searched the PATH, nvm installations and the standard installation directories). "
                            + "In Sonargraph you can set its location in the preferences under 'TypeScript'.");
            result.setParserRefreshPossible(false);

        }
        else
        {
            // Stores the normalized absolute path for refreshSystem to use.
            m_nodePath = nodeExecutable.getNormalizedAbsolutePath();
            final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
            final List<TypescriptModule> typescriptModules = workspace.getChildren(TypescriptModule.class);
            // A parser refresh is possible only when the workspace holds at least one
            // TypescriptModule.
            final boolean canRefresh = typescriptModules.size() > 0;
            result.setParserRefreshPossible(canRefresh);
        }
        // Returns false in both branches. The outcome is reported only through the result object.
        return false;
    }

    @Override
    public void aboutToRefreshModules(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result,
            Set<com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider.IRefreshOption> refreshOptions,
            List<ModuleDelta> moduleDeltas, IFilePathListener listener)
    {
        // This path is not expected for this provider. With assertions disabled the call does
        // nothing.
        assert false : "Unexpected call";
    }

    @Override
    public boolean refreshSystem(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshSystem' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'refreshSystem' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshSystem' must not be null";

        // A new builder is made for each refresh. It gets the node path stored by the last
        // prepareRefresh, which is null if that call found no executable or never ran.
        final ModelBuilder modelBuilder = new ModelBuilder(this, softwareSystem);

        final OperationResult parserResult = modelBuilder.buildModel(workerContext, m_nodePath);
        // Parser messages are merged into the caller's result, so success also depends on any
        // errors the result already held.
        result.addMessagesFrom(parserResult);

        // Returns the combined success flag of the merged result.
        return result.isSuccess();
    }

    @Override
    public LanguageProviderRefactoringDescriptorProvider getRefactoringDescriptorProvider()
    {
        return new TypescriptRefactoringDescriptorProvider();
    }

    @Override
    protected RelevantSourceLinesScanner.ScannerInfo getScannerInfo()
    {
        // Builds the scanner info from the import start tokens only.
        return new RelevantSourceLinesScanner.ScannerInfo(IMPORT_START_TOKENS);
    }

    @Override
    protected Class<? extends External> getExternalClass()
    {
        // Must match the external type created in aboutToCreateFirstModule, which asserts on this
        // class.
        return TypescriptExternal.class;
    }

    @Override
    public IAdditionalFileInfoProvider getPersistenceProvider(Installation installation)
    {
        return new TypescriptPersistenceProvider(installation);
    }

    @Override
    public IProviderId getProviderId()
    {
        return TypescriptProviderId.INSTANCE;
    }

    @Override
    protected com.landavex.sonargraph.core.model.workspace.Module.IModuleType getModuleType(String moduleTypeStandardName)
    {
        // Only the standard name of TYPESCRIPT_MODULE is recognized. Any other non-empty name
        // gives null.
        assert moduleTypeStandardName != null && moduleTypeStandardName.length() > 0 : "Parameter 'moduleTypeStandardName' of method 'getModuleType' must not be empty";
        if (TypescriptModuleType.TYPESCRIPT_MODULE.getStandardName().equals(moduleTypeStandardName))
        {
            return TypescriptModuleType.TYPESCRIPT_MODULE;
        }
        return null;
    }

    @Override
    protected com.landavex.sonargraph.core.model.workspace.Module createModule(SoftwareSystem system,
            com.landavex.sonargraph.core.model.workspace.Module.IModuleType type, String id, String name, String description)
    {
        final Workspace workspace = system.getUniqueExistingChild(Workspace.class);
        // The module is built with the workspace as its parent and added as a child before its
        // description is set. The type argument is not used, so every module created here is a
        // TypescriptModule.
        final com.landavex.sonargraph.core.model.workspace.Module result = new TypescriptModule(workspace, name, id);
        workspace.addChild(result);
        result.setDescription(description);
        return result;
    }

    @Override
    protected List<StructureItem> getPhysicalStructureItems()
    {
        // Arrays.asList gives a fixed-size list: elements can be replaced but not added or
        // removed.
        final List<StructureItem> result = Arrays.asList(StructureItem.MODULE, StructureItem.ROOT_DIRECTORY, StructureItem.DIRECTORY_FRAGMENT,
                StructureItem.COMPONENT, StructureItem.NAMESPACE, StructureItem.PROGRAMMING_ELEMENT);
        return result;
    }

    @Override
    public String getBundleId()
    {
        // Fixed bundle identifier for this language provider.
        return "com.landavex.sonargraph.language.provider.typescript";
    }

    @Override
    public List<String> getSourceExtensions()
    {
        // Copies the source file extensions into a new mutable list on every call, so callers can
        // change it freely.
        final List<String> extensions = new ArrayList<>();
        for (final String ext : TypescriptFileType.SOURCE_FILE.getExtensions())
        {
            extensions.add(ext);
        }
        return extensions;
    }

    @Override
    protected EnumSet<Modification> moveSoftwareSystemElements(Workspace sourceWorkspace, Workspace targetWorkspace)
    {
        // The base class moves the generic elements first. The TypeScript system settings are then
        // moved on their own, and the modifications reported are only those returned by the base
        // call.
        final EnumSet<Modification> modifications = super.moveSoftwareSystemElements(sourceWorkspace, targetWorkspace);
        final SystemSettings sourceSystemSettings = sourceWorkspace.getUniqueChild(TypescriptSystemSettings.class);

        /*
         * Find a system settings object and move it to the target workspace
         */
        if (sourceSystemSettings != null)
        {
            assert sourceSystemSettings != null : "'sourceSystemSettings' must not be null";
            // Any settings object already in the target is removed before the source one is moved,
            // so the target holds one TypescriptSystemSettings, as getUniqueChild expects.
            final SystemSettings targetSystemSettings = targetWorkspace.getUniqueChild(TypescriptSystemSettings.class);
            if (targetSystemSettings != null)
            {
                targetSystemSettings.remove();
            }
            sourceSystemSettings.changeParent(targetWorkspace, true);
        }
        return modifications;
    }

    @Override
    public boolean controlsParserModelRefresh()
    {
        // Reports that this provider drives the parser model refresh itself, which it does in
        // refreshSystem through ModelBuilder.
        return true;
    }

    @Override
    public boolean checkWorkspaceDependenciesFromSnapshot()
    {
        // Returns false: workspace dependencies are not checked from a snapshot for this provider.
        return false;
    }

    @Override
    public boolean moduleOrderIsRelevant()
    {
        // Returns false: the order of TypeScript modules has no effect for this provider.
        return false;
    }

    @Override
    public boolean supportsDeltaRefresh()
    {
        // Returns false: no delta refresh. refreshSystem always runs a new ModelBuilder over the
        // system.
        return false;
    }
}
