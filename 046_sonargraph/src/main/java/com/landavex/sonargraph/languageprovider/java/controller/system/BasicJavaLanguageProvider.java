/*
 * Supplies the Java-specific part of a language-provider framework: issue, metric and analyzer
 * ids, licensed analyzer adapters, category rankings, keywords, and factories for modules,
 * namespace roots, workspace dependencies and script or plugin access. A refresh runs in a fixed
 * order around the shared field m_globalModel: prepareRefresh checks for class roots,
 * aboutToRefreshModules builds the type registry and global model and adds files to reparse to the
 * module deltas, refreshModule starts a DeltaRefreshJob per delta, and finishRefresh finishes the
 * model and drops it. clearSystem also drops it. initialize(Installation) must run before
 * initialize(SoftwareSystem). Elements are mapped to source files and physical locations through
 * getSourceFile and getPhysicalInfo.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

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
import com.landavex.sonargraph.core.controller.system.base.RelativeCyclicityMetricIds;
import com.landavex.sonargraph.core.controller.system.parser.JavaFamilySourceLineVisitor;
import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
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
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedExternalLogicalRoot;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.IMcpModuleSelector;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.McpModuleCandidate;
import com.landavex.sonargraph.core.model.system.McpModuleConfiguration;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PhysicalInfo;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.IModule;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.analysis.JavaPackageCyclesInModuleAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.java.controller.system.analysis.JavaPackageCyclesInModuleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.java.controller.system.analysis.JavaPackageCyclesInSystemMetricsAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.java.controller.system.analysis.JavaSystemPackageCyclesAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.java.controller.system.analysis.JavaVisibilityMetricsAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.ConfigGenerator;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.JavaAnnotationRetriever;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.JavaAnnotationValueRetriever;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.JavaBelongsToAggregateRootRetriever;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.JavaExtendsClassRetriever;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.JavaExtendsImplementsInterfaceRetriever;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.JavaImplementsInterfaceRetriever;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.JavaIsClassRetriever;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.JavaIsInterfaceRetriever;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.JavaTypeOfRetriever;
import com.landavex.sonargraph.languageprovider.java.controller.system.plugin.PluginJavaAccess;
import com.landavex.sonargraph.languageprovider.java.controller.system.script.JavaAccess;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.CancelledException;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.IModuleSelector;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaIssueId;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaProviderId;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.UnknownJar;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaExternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaKeywords;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaLogicalModuleNamespace;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaLogicalSystemNamespace;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMetricLevel;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaNonInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaPackageFragment;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaStaticBlock;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaAnalyzerId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaExternal;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaMetricId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.languageprovider.java.persistence.system.JavaPersistenceProvider;
import com.landavex.sonargraph.plugin.java.IPluginJavaAccess;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasicJavaLanguageProvider extends LanguageProvider implements IJavaLanguageProvider, IKeywordProvider
{
    /**
     * Leading tokens handed to the relevant-source-lines scanner by getScannerInfo; a Java file's
     * header is made of its package and import statements.
     */
    private final static String[] IMPORT_START_TOKENS = { "import", "package" };

    /**
     * Created once with a reference back to this provider; getRefactoringAdapter hands out this
     * same instance on every call.
     */
    private final JavaRefactoringAdapter m_refactoringAdapter = new JavaRefactoringAdapter(this);
    /**
     * Filled by initialize(Installation) and read by initialize(SoftwareSystem), which asserts it
     * is set, so the installation-level initialize must come first.
     */
    private Installation m_installation;
    /**
     * Lives for one refresh cycle only: aboutToRefreshModules asserts it is null and creates it,
     * refreshModule asserts it is set and passes it to each DeltaRefreshJob, and finishRefresh and
     * clearSystem set it back to null.
     */
    private JavaGlobalModel m_globalModel;

    public BasicJavaLanguageProvider()
    {
        // Binds the base provider to the Java language singleton, the same instance
        // calculateAdditionalSizeMetrics uses to ask for the used size.
        super(JavaLanguage.INSTANCE);
    }

    public final Set<IIssueId> getIssueIds()
    {
        // Builds a new set on each call from every JavaIssueId constant, so a caller that changes
        // the returned set does not affect later calls.
        return new THashSet<IIssueId>(Arrays.asList(JavaIssueId.values()));
    }

    public IMetricId getNamespacesMetricId()
    {
        return JavaMetricId.JAVA_PACKAGES;
    }

    public IMetricId getFullyAnalyzedNamespacesMetricId()
    {
        return JavaMetricId.JAVA_PACKAGES_FULLY_ANALYZED;
    }

    public final IMetricLevel getNamespaceMetricLevel()
    {
        return JavaMetricLevel.JAVA_PACKAGE;
    }

    public final Set<IMetricId> getAdditionalSystemSizeMetricIds()
    {
        // Java adds exactly one size metric beyond the common ones; its value comes from
        // calculateAdditionalSizeMetrics under the same id.
        return Collections.<IMetricId> singleton(JavaMetricId.JAVA_BYTE_CODE_INSTRUCTIONS);
    }

    public Set<RelativeCyclicityMetricIds> getRelativeCyclicityMetricIds()
    {
        // One triple ties the fully analyzed package count to the relative and the average
        // relative package cyclicity; computeLanguageSpecificMaintainabilityLevel later reads the
        // first two of these ids at module level.
        return Set.of(new RelativeCyclicityMetricIds(JavaMetricId.JAVA_PACKAGES_FULLY_ANALYZED, JavaMetricId.JAVA_RELATIVE_CYCLICITY_PACKAGES,
                JavaMetricId.JAVA_AVERAGE_RELATIVE_CYCLICITY_PACKAGES));
    }

    public Map<IMetricId, Number> calculateAdditionalSizeMetrics(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'calculateAdditionalSizeMetrics' must not be null";

        final ISoftwareSystemProvider systemProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        // The byte code instruction count is whatever used size the system provider reports for
        // the Java language; the returned map is immutable and has this single entry.
        return Collections.singletonMap(JavaMetricId.JAVA_BYTE_CODE_INSTRUCTIONS, systemProvider.getUsedSize(JavaLanguage.INSTANCE));
    }

    public List<String> getSourceExtensions()
    {
        return JavaFileType.getSourceFileExtensions();
    }

    public final Set<IConfigurableAnalyzerId> getAnalyzerIds()
    {
        // As with the issue ids, a new set holding every JavaAnalyzerId constant is built on each
        // call.
        return new THashSet<IConfigurableAnalyzerId>(Arrays.asList(JavaAnalyzerId.values()));
    }

    public final List<? extends AnalyzerAdapter> getAnalyzerAdapters(IAnalyzerController controller, Set<IConfigurableAnalyzerId> licensedAnalyzerIds)
    {
        assert controller != null : "Parameter 'controller' of method 'getAnalyzerAdapters' must not be null";
        assert licensedAnalyzerIds != null : "Parameter 'licensedAnalyzerIds' of method 'getAnalyzerAdapters' must not be null";

        // Each adapter is added only when its ID is among the licensed ids, in a fixed order:
        // module package cycles, system package cycles, module cycle metrics, system cycle
        // metrics, visibility metrics. An empty licensed set yields an empty list, and each call
        // builds new adapters bound to the given controller.
        final List<AnalyzerAdapter> result = new ArrayList<>();

        if (licensedAnalyzerIds.contains(JavaPackageCyclesInModuleAnalyzerAdapter.ID))
        {
            result.add(new JavaPackageCyclesInModuleAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(JavaSystemPackageCyclesAnalyzerAdapter.ID))
        {
            result.add(new JavaSystemPackageCyclesAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(JavaPackageCyclesInModuleMetricsAnalyzerAdapter.ID))
        {
            result.add(new JavaPackageCyclesInModuleMetricsAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(JavaPackageCyclesInSystemMetricsAnalyzerAdapter.ID))
        {
            result.add(new JavaPackageCyclesInSystemMetricsAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(JavaVisibilityMetricsAnalyzerAdapter.ID))
        {
            result.add(new JavaVisibilityMetricsAnalyzerAdapter(controller));
        }
        return result;
    }

    public final CategoryProvider getPhysicalCategoryProvider()
    {
        // Category numbers rank element kinds in the physical view: modules, source roots, both
        // kinds of compilation unit and types share 1, then fields 2, static blocks 3,
        // constructors 4 and non-initializers 5.
        final CategoryProvider categoryProvider = new CategoryProvider();

        categoryProvider.setCategory(JavaModule.class, 1);
        categoryProvider.setCategory(JavaSourceRootDirectoryPath.class, 1);
        categoryProvider.setCategory(JavaInternalCompilationUnit.class, 1);
        categoryProvider.setCategory(JavaExternalCompilationUnit.class, 1);
        categoryProvider.setCategory(JavaType.class, 1);
        categoryProvider.setCategory(JavaField.class, 2);
        categoryProvider.setCategory(JavaStaticBlock.class, 3);
        categoryProvider.setCategory(JavaConstructor.class, 4);
        categoryProvider.setCategory(JavaNonInitializer.class, 5);

        // The external container gets 1000, far from every internal kind, so its content ranks
        // apart from module content.
        categoryProvider.setCategory(JavaExternal.class, 1000);
        return categoryProvider;
    }

    public final CategoryProvider getLogicalCategoryProvider()
    {
        // The logical view ranks module and system namespaces at 0 and external roots at 1000,
        // while types and members keep the same numbers 1 to 5 as in the physical view.
        final CategoryProvider categoryProvider = new CategoryProvider();

        categoryProvider.setCategory(JavaExternalLogicalNamespaceRoot.class, 1000);
        categoryProvider.setCategory(JavaLogicalModuleNamespace.class, 0);
        categoryProvider.setCategory(JavaLogicalSystemNamespace.class, 0);

        categoryProvider.setCategory(JavaType.class, 1);
        categoryProvider.setCategory(JavaField.class, 2);
        categoryProvider.setCategory(JavaStaticBlock.class, 3);
        categoryProvider.setCategory(JavaConstructor.class, 4);
        categoryProvider.setCategory(JavaNonInitializer.class, 5);

        categoryProvider.setCategory(JavaExternal.class, 1000);
        // External logical roots built from physical elements rank with the other external kinds
        // at 1000.
        categoryProvider.setCategory(PhysicalElementBasedExternalLogicalRoot.class, 1000);

        return categoryProvider;
    }

    /**
     * Builds the registry that aboutToRefreshModules hands to the global model; one visitor walks
     * every Java module and then the single Java external, so the registry covers internal and
     * external types alike.
     */
    private JavaTypeRegistry createTypeRegistry(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createTypeRegistry' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createTypeRegistry' must not be null";

        // Reports progress to the worker context before the walk, which can take a while on large
        // workspaces.
        workerContext.working("Create Java type registry", true);

        final JavaTypeRegistry typeRegistry = new JavaTypeRegistry();
        final JavaTypeVisitor typeVisitor = new JavaTypeVisitor(typeRegistry);

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);

        workspace.getChildren(JavaModule.class).forEach((m) -> m.accept(typeVisitor));
        workspace.getUniqueExistingChild(JavaExternal.class).accept(typeVisitor);

        return typeRegistry;
    }

    public boolean supportsMcpConfigurationExport()
    {
        return true;
    }

    public Set<String> getRetrieversSupportedByMcpServer()
    {
        // Fixed set of seven retriever names offered to the MCP server; Set.of gives an immutable
        // set and throws at creation if a name is repeated.
        return Set.of("JavaExtendsClass", "JavaExtendsImplementsInterface", "JavaHasAnnotation", "JavaImplementsInterface", "JavaIsClass", "JavaIsInterface",
                "JavaTypeOf");
    }

    public Map<String, Object> getProjectDescriptorForMcpServer(SoftwareSystem system, TFile projectRoot, TFile configRoot,
            Map<String, McpModuleConfiguration> previousConfigurations, IWorkerContext workerContext, IMcpModuleSelector selector, OperationResult result)
    {
        // Adapts the MCP selector to the generator's IModuleSelector: each discovered module
        // becomes a McpModuleCandidate with its name, alias and fromBuild flag, and the selector
        // returns the accepted names.
        final IModuleSelector adapter = discovered -> {
            final Set<String> accepted = selector.select(discovered.stream().map(
                    next -> new McpModuleCandidate(next.name(), next.alias(), next.fromBuild())).toList());
            // A null answer from the selector counts as cancellation and ends generation with a
            // CancelledException instead of returning a set.
            if (accepted == null)
            {
                throw new CancelledException("The configuration was not generated: the module selection was cancelled.");
            }

            return accepted;
        };

        // All descriptor building happens in ConfigGenerator; this method only adds the selector
        // adapter and passes the previous configurations through unchanged.
        return ConfigGenerator.generateProjectInfo(system, projectRoot, configRoot, previousConfigurations, workerContext, adapter, result);
    }

    protected final boolean isRefreshable(RootDirectoryPath rootDirectoryPath)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'isRefreshable' must not be null";
        // Only class root directories count as refreshable; source root directories do not.
        return rootDirectoryPath instanceof JavaClassRootDirectoryPath;
    }

    public final boolean prepareRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem, PrepareRefreshResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'isRefreshPossible' must not be null";
        assert result != null : "Parameter 'result' of method 'isRefreshPossible' must not be null";

        // A parser refresh needs at least one class root directory or archive in some Java module;
        // the search stops at the first module that has one.
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // The workspace Module is written fully qualified because the plain name Module would
        // resolve to java.lang.Module, which every file imports implicitly.
        for (final com.landavex.sonargraph.core.model.workspace.Module nextModule : workspace.getChildren(JavaModule.class))
        {
            if (nextModule.hasChildren(true, JavaClassRootDirectoryPath.class))
            {
                result.setParserRefreshPossible(true);
                return false;
            }
        }

        // Reached when no Java module has a class root, for example when all modules list only
        // source roots; the finding and the warning are reported through result.
        result.setParserRefreshPossible(false);
        result.addWarning(RefreshMessageCause.AT_LEAST_ONE_JAVA_CLASS_ROOT_DIRECTORY_NEEDED, "No class root directory/archive defined in Java module(s). Java refresh not possible.");
        return false;
    }

    public final IDeltaDetector createDeltaDetector(IWorkerContext workerContext, IWorkspaceFilter filter, com.landavex.sonargraph.core.model.workspace.Module module,
            PrepareRefreshResult result)
    {
        assert filter != null : "Parameter 'filter' of method 'createDeltaDetector' must not be null";
        // Every call builds a new JavaDeltaDetector bound to this provider, the filter and the
        // module; only Java modules may be passed.
        assert module != null && module instanceof JavaModule : "Unexpected class in method 'createDeltaDetector': " + module;

        return new JavaDeltaDetector(this, filter, module);
    }

    @Override
    public void aboutToRefreshModules(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result,
            Set<ISoftwareSystemProvider.IRefreshOption> refreshOptions, List<ModuleDelta> moduleDeltas, IFilePathListener listener)
    {
        // The base class prepares first; the Java work below then relies on the settings extension
        // added in initialize(SoftwareSystem).
        super.aboutToRefreshModules(workerContext, softwareSystem, result, refreshOptions, moduleDeltas, listener);

        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToRefreshModules' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'prepareRefresh' must not be null";
        assert moduleDeltas != null : "Parameter 'moduleDeltas' of method 'aboutToRefreshModules' must not be null";
        // A non-null model here would mean the previous cycle was neither finished by
        // finishRefresh nor cleared by clearSystem.
        assert m_globalModel == null : "'m_globalModel' of method 'prepareRefresh' must be null";

        final JavaSoftwareSystemSettingsExtension settingsExtension = softwareSystem.getExtension(JavaSoftwareSystemSettingsExtension.class);
        // aboutToParse yields the ignore access for this parse; finishRefresh gives it back
        // through parsingFinished in its finally block, taking it from the global model.
        final JavaIgnoreAccess ignoreAccess = settingsExtension.aboutToParse();
        final JavaTypeRegistry typeRegistry = createTypeRegistry(workerContext, softwareSystem);
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        final JavaExternal external = workspace.getUniqueExistingChild(JavaExternal.class);
        // The jar was created next to the external in aboutToCreateFirstModule and is handed to
        // the global model for this cycle.
        final UnknownJar classesJar = external.getUniqueExistingChild(UnknownJar.class);
        m_globalModel = new JavaGlobalModel(workerContext, softwareSystem, ignoreAccess, typeRegistry, classesJar);

        // Adds the files the registry wants reparsed to the delta of their module. A module is
        // matched to its delta by identity; files the delta already records as deleted are skipped
        // and the rest are marked modified. Example: module A has X and Y to reparse and A's delta
        // deletes Y, so only X is marked modified. A module without a delta gets nothing added.
        outer: for (final Map.Entry<JavaModule, Set<JavaFile>> nextEntry : typeRegistry.getFilesToReparse().entrySet())
        {
            final JavaModule nextModule = nextEntry.getKey();
            for (final ModuleDelta nextModuleDelta : moduleDeltas)
            {
                if (nextModule == nextModuleDelta.getModule())
                {
                    for (final JavaFile nextFile : nextEntry.getValue())
                    {
                        if (!nextModuleDelta.isDeleted(nextFile))
                        {
                            nextModuleDelta.modified(nextFile);
                        }
                    }
                    // After the first delta that matches the module, the remaining deltas are
                    // skipped and the loop moves on to the next module.
                    continue outer;
                }
            }
        }
        // Clearing after the transfer means files from this cycle are not carried into the next
        // one.
        typeRegistry.clearFilesToReparse();
    }

    @Override
    public void finishApplySnapshot(IWorkerContext workerContext, SoftwareSystem softwareSystem, IFilePathListener listener)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishApplySnapshot' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishApplySnapshot' must not be null";

        // Java files are reported to the listener only when one is given; each Java module is
        // walked with one shared creation visitor.
        if (listener != null)
        {
            final JavaFileCreationVisitor visitor = new JavaFileCreationVisitor(listener);
            softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(JavaModule.class).forEach((m) -> m.accept(visitor));
        }

        // The base class runs after the Java-specific file reporting.
        super.finishApplySnapshot(workerContext, softwareSystem, listener);
    }

    @Override
    public void visitPresentFilePaths(IFilePathListener listener, IModule... modules)
    {
        assert listener != null : "Parameter 'listener' of method 'visitPresentFilePaths' must not be null";
        assert modules != null && modules.length > 0 : "Parameter 'modules' of method 'visitPresentFilePaths' must not be empty";

        // Each Java module gets a new JavaFilePresentVisitor; non-Java modules are skipped here
        // but still reach the base class with the full array.
        for (final IModule nextModule : modules)
        {
            if (nextModule instanceof JavaModule)
            {
                ((JavaModule) nextModule).accept(new JavaFilePresentVisitor(listener));
            }
        }
        super.visitPresentFilePaths(listener, modules);
    }

    public final void refreshModule(IWorkerContext workerContext, ModuleDelta delta, IFilePathListener listener, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refresh' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refresh' must not be null";
        // Empty deltas must be filtered out by the caller, and the global model must come from
        // aboutToRefreshModules in the same cycle.
        assert !delta.isEmpty() : "'delta' must not be empty";
        assert m_globalModel != null : "'m_globalModel' of method 'refreshModule' must not be null";

        // The system is found as an ancestor of the delta's module; the parser model must be the
        // current model while refreshing.
        final SoftwareSystem softwareSystem = delta.getModule().getParent(SoftwareSystem.class);
        assert softwareSystem != null : "'softwareSystem' of method 'refreshModule' must not be null";
        assert softwareSystem.getCurrentModel() == softwareSystem.getParserModel() : "Parser model expected - but was: " + softwareSystem.getCurrentModel();

        // Every job started in one cycle shares the same global model, which finishRefresh
        // completes once after all modules are done.
        final DeltaRefreshJob deltaRefreshJob = new DeltaRefreshJob(workerContext, this, m_globalModel, delta, listener);
        deltaRefreshJob.start();
    }

    @Override
    public final boolean finishRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result, boolean systemWillBeCleared)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishRefresh' must not be null";
        assert result != null : "Parameter 'result' of method 'finishRefresh' must not be null";

        // Without a global model, for example when no refresh started or clearSystem already
        // dropped it, only the base class finishes.
        if (m_globalModel != null)
        {
            try
            {
                // When the system is about to be cleared, finishing the model across the Java
                // modules is skipped, but the cleanup below still runs.
                if (!systemWillBeCleared)
                {
                    m_globalModel.finishModification(softwareSystem.getUniqueChild(Workspace.class).getChildren(JavaModule.class), result);
                }
            }
            catch (Throwable t)
            {
                // Any Throwable, errors included, is turned into a warning on the result, so the
                // cleanup in the finally block and the base finishRefresh both still run.
                result.addWarning(RefreshMessageCause.EXCEPTION_CAUGHT_DURING_JAVA_REFRESH, t);
            }
            finally
            {
                // Runs whether or not finishing failed: the ignore access goes back to the
                // settings extension and the model is dropped, so the next aboutToRefreshModules
                // finds it null.
                final JavaSoftwareSystemSettingsExtension settingsExtension = softwareSystem.getExtension(JavaSoftwareSystemSettingsExtension.class);
                settingsExtension.parsingFinished(m_globalModel.getIgnoreAccess());

                m_globalModel = null;
            }
        }

        return super.finishRefresh(workerContext, softwareSystem, result, systemWillBeCleared);
    }

    public final FilePath getSourceFile(NamedElement element)
    {
        assert element != null : "Parameter 'namedElement' of method 'getSourceFile' must not be null";

        // Invalid elements have no source file; this check comes before unwrapping.
        if (!element.isValid())
        {
            return null;
        }

        // The element is unwrapped with getElement and, for logical elements, replaced by its
        // primary programming element before the type checks below.
        element = element.getElement();
        if (element instanceof LogicalProgrammingElement)
        {
            element = ((LogicalProgrammingElement) element).getPrimaryProgrammingElement();
        }

        if (element instanceof JavaInternalCompilationUnit)
        {
            return (JavaInternalCompilationUnit) element;
        }

        // Types, members and other Java elements map to the compilation unit they originally
        // belonged to.
        if (element instanceof JavaElement)
        {
            return element.getOriginalParent(JavaInternalCompilationUnit.class);
        }

        if (element instanceof JavaSourceFile)
        {
            final JavaInternalCompilationUnit internalCompilationUnit = element.getParent(JavaInternalCompilationUnit.class);
            // A source file stands for its compilation unit only when it is that unit's primary
            // source. Example: a unit whose primary source is A.java returns the unit for A.java,
            // while any other source file under it is returned as itself.
            if (internalCompilationUnit != null && internalCompilationUnit.getPrimarySourceFile() == element)
            {
                return internalCompilationUnit;
            }
            return (FilePath) element;
        }

        if (element instanceof JavaClassFile)
        {
            // Class files map to their parent compilation unit, which may be null if they have
            // none; any other element kind yields null below.
            return element.getParent(JavaInternalCompilationUnit.class);
        }
        return null;
    }

    @Override
    public String hasTimestampChangedOnDisk(FilePath sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'hasTimestampChangedOnDisk' must not be null";

        // A compilation unit is checked through its primary source file, so the base class
        // compares timestamps of a real source.
        if (sourceFile instanceof JavaInternalCompilationUnit)
        {
            final JavaSourceFile src = ((JavaInternalCompilationUnit) sourceFile).getPrimarySourceFile();
            if (src == null)
            {
                // A unit known only from class files has no source file to check, so null is
                // returned without asking the base class.
                return null;
            }

            sourceFile = src;
        }
        return super.hasTimestampChangedOnDisk(sourceFile);
    }

    public PhysicalInfo getPhysicalInfo(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getPhysicalInfo' must not be null";

        // Three cases: a class file uses its own location, a package fragment uses its root
        // directory, and everything else goes through getSourceFile. Each case yields null when no
        // root directory can be found.
        if (element instanceof JavaClassFile)
        {
            final JavaClassFile classFile = (JavaClassFile) element;
            final IBaseDirectory baseDirectory = classFile.getBaseDirectory();
            if (baseDirectory instanceof RootDirectoryPath)
            {
                return new PhysicalInfo((RootDirectoryPath) baseDirectory, classFile.getPath(), classFile.getFile().getName());
            }
        }
        else if (element instanceof JavaPackageFragment)
        {
            final JavaPackageFragment packageFragment = (JavaPackageFragment) element;
            final RootDirectoryPath rootDirectoryPath = packageFragment.getOriginalParent(RootDirectoryPath.class);
            // The dotted package name becomes a path relative to the root directory; for example
            // package a.b.c yields ./a/b/c together with the fragment's short name.
            if (rootDirectoryPath != null)
            {
                // Package path relative to the root directory, prefixed with "./"
                return new PhysicalInfo(rootDirectoryPath, "./" + packageFragment.getOriginalName().replace('.', '/'), packageFragment.getOriginalShortName());
            }
        }
        else
        {
            JavaFile physicalFile = null;
            // getSourceFile may return a source file or a compilation unit; a compilation unit is
            // preferred through its primary source file.
            final FilePath filePath = getSourceFile(element);
            if (filePath instanceof JavaSourceFile)
            {
                physicalFile = (JavaSourceFile) filePath;
            }
            else if (filePath instanceof JavaInternalCompilationUnit)
            {
                physicalFile = ((JavaInternalCompilationUnit) filePath).getPrimarySourceFile();
                if (physicalFile == null)
                {
                    final List<JavaClassFile> classFiles = ((JavaInternalCompilationUnit) filePath).getPrimaryClassFiles();
                    if (!classFiles.isEmpty())
                    {
                        // A unit without a source file falls back to its first primary class file,
                        // so list order decides which file is reported; with no class files
                        // either, null is returned.
                        physicalFile = classFiles.get(0);
                    }
                }
            }

            if (physicalFile != null)
            {
                final IBaseDirectory baseDirectory = physicalFile.getBaseDirectory();
                // Only files whose base directory is a root directory can be described; other base
                // directories end in null.
                if (baseDirectory instanceof RootDirectoryPath)
                {
                    return new PhysicalInfo((RootDirectoryPath) baseDirectory, physicalFile.getPath(), physicalFile.getFile().getName());
                }
            }
        }
        return null;
    }

    @Override
    public final Set<String> getKeywords(IFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'getKeywords' must not be null";

        // Five file types have keyword sets; any other type trips the assertion when assertions
        // are enabled and otherwise yields an empty set.
        if (fileType.equals(JavaFileType.JAVA_FILE))
        {
            return JavaKeywords.getJavaKeywords();
        }
        else if (fileType.equals(JavaFileType.GROOVY_FILE))
        {
            return JavaKeywords.getGroovyKeywords();
        }
        else if (fileType.equals(JavaFileType.KOTLIN_FILE))
        {
            return JavaKeywords.getKotlinKeywords();
        }
        else if (fileType.equals(JavaFileType.ASPECTJ_FILE))
        {
            return JavaKeywords.getAspectJKeywords();
        }
        else if (fileType.equals(JavaFileType.SCALA_FILE))
        {
            return JavaKeywords.getScalaKeywords();
        }
        assert false : "Unhandled file type: " + fileType;
        return Collections.emptySet();
    }

    public final void accept(ISourceFileRegionVisitor visitor, String content, IFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'accept' must not be null";
        // The content is split into regions by the shared Java-family line visitor, using the
        // keyword set that getKeywords picks for the file type.
        JavaFamilySourceLineVisitor.process(visitor, content, getKeywords(fileType));
    }

    @Override
    public final void clearSystem(SoftwareSystem softwareSystem, boolean onRefresh)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clear' must not be null";
        // Dropping the cycle model before the base class clears keeps the null check in
        // aboutToRefreshModules valid for the next refresh.
        m_globalModel = null;
        super.clearSystem(softwareSystem, onRefresh);
    }

    public final IAdditionalFileInfoProvider getPersistenceProvider(Installation installation)
    {
        // A new persistence provider is built on each call for the given installation.
        return new JavaPersistenceProvider(installation);
    }

    public final IAdditionalDynamicInfoProvider getDynamicSystemInfoProvider()
    {
        return new JavaDynamicSystemInfoProvider();
    }

    public final IProviderId getProviderId()
    {
        return JavaProviderId.INSTANCE;
    }

    @Override
    public void initialize(Installation installation, IFinishModelProcessor finishModelProcessor)
    {
        super.initialize(installation, finishModelProcessor);
        // The installation is kept only after the base class has initialized with it.
        m_installation = installation;
    }

    @Override
    public void initialize(SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor)
    {
        super.initialize(softwareSystem, finishModelProcessor);
        assert m_installation != null : "'m_installation' of method 'initialize' must not be null";
        // The settings extension attached here is what aboutToRefreshModules and finishRefresh
        // later fetch with getExtension, so it must be added before any refresh.
        softwareSystem.addExtension(new JavaSoftwareSystemSettingsExtension(m_installation, softwareSystem));
    }

    public final LogicalNamespaceRoot createLogicalNamespaceRoot(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createLogicalNamespaceRoot' must not be null";
        return new JavaLogicalNamespaceRoot(parent);
    }

    public final ExternalLogicalNamespaceRoot createExternalLogicalNamespaceRoot(NamedElement parent, NamedElement external, LogicalNamespaceScope scope)
    {
        assert parent != null : "Parameter 'parent' of method 'createExternalLogicalNamespaceRoot' must not be null";
        assert external != null : "Parameter 'external' of method 'createExternalLogicalNamespaceRoot' must not be null";
        return new JavaExternalLogicalNamespaceRoot(parent, external, scope);
    }

    protected void checkSoftwareSystemSettings(Workspace sourceWorkspace, Workspace targetWorkspace, OperationResult result)
    {
        JavaSoftwareSystemSettingsExtension.checkSoftwareSystemSettings(sourceWorkspace, targetWorkspace, result);
    }

    @Override
    public final void aboutToCreateFirstModule(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToCreateFirstModule' must not be null";
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);

        // The first module must find no external yet; the external is created here together with
        // its UnknownJar child, which the refresh and clearExternal later use.
        JavaExternal external = workspace.getUniqueChild(JavaExternal.class);
        assert external == null : "'external' of method 'aboutToCreateFirstModule' must be null";
        external = new JavaExternal(workspace);
        workspace.addChild(external);

        external.addChild(new UnknownJar(external));
        JavaSoftwareSystemSettingsExtension.aboutToCreateFirstModule(workspace);

        // The base class is told only after the external and the settings hook are in place.
        super.aboutToCreateFirstModule(softwareSystem);
    }

    @Override
    public final void lastModuleDeleted(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'lastModuleDeleted' must not be null";
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        final JavaExternal external = workspace.getUniqueExistingChild(JavaExternal.class);
        // Mirrors aboutToCreateFirstModule: the external created for the first module is removed
        // with the last one, before the settings hook and the base class run.
        external.remove();

        JavaSoftwareSystemSettingsExtension.lastModuleDeleted(workspace);

        super.lastModuleDeleted(softwareSystem);
    }

    protected final com.landavex.sonargraph.core.model.workspace.Module.IModuleType getModuleType(String moduleTypeStandardName)
    {
        assert moduleTypeStandardName != null : "Parameter 'moduleTypeStandardName' of method 'getModuleType' must not be null";
        try
        {
            // An unknown standard name makes fromStandardName throw IllegalArgumentException,
            // which is turned into a null result below.
            return JavaModule.JavaModuleType.fromStandardName(moduleTypeStandardName);
        }
        catch (final IllegalArgumentException e)
        {
            //no logging needed => return null
        }
        return null;
    }

    protected final com.landavex.sonargraph.core.model.workspace.Module createModule(SoftwareSystem softwareSystem,
            com.landavex.sonargraph.core.model.workspace.Module.IModuleType type, String id, String name, String description)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createSpecificModule' must not be null";
        assert type instanceof JavaModule.JavaModuleType : "Not a Java module type: " + type.getClass().getSimpleName();
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createModule' must not be empty";

        // The type only guards the assertion; every module built here is a JavaModule under the
        // workspace with the given name and id, and the description is set only when one is given.
        final com.landavex.sonargraph.core.model.workspace.Module module = new JavaModule(softwareSystem.getUniqueExistingChild(Workspace.class), name, id);
        if (description != null)
        {
            module.setDescription(description);
        }
        softwareSystem.getUniqueExistingChild(Workspace.class).addChild(module);

        return module;
    }

    public final LogicalSystemNamespace createLogicalSystemNamespace(NamedElement parent, String name)
    {
        return new JavaLogicalSystemNamespace(parent, name);
    }

    public final LogicalModuleNamespace createLogicalModuleNamespace(NamedElement parent, String name)
    {
        return new JavaLogicalModuleNamespace(parent, name);
    }

    protected final Class<? extends External> getExternalClass()
    {
        return JavaExternal.class;
    }

    protected final Class<? extends com.landavex.sonargraph.core.model.workspace.Module> getModuleClass()
    {
        return JavaModule.class;
    }

    protected final RelevantSourceLinesScanner.ScannerInfo getScannerInfo()
    {
        // A new scanner info is built on each call from the shared token array.
        return new RelevantSourceLinesScanner.ScannerInfo(IMPORT_START_TOKENS);
    }

    public final OperationResult.IMessageCause manualWorkspaceDependencyCreationSupported(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        assert from != null : "Parameter 'from' of method 'manualWorkspaceDependencyCreationSupported' must not be null";
        assert to != null : "Parameter 'to' of method 'manualWorkspaceDependencyCreationSupported' must not be null";
        assert from != to : "Same instance";

        // Returns null when creation is allowed. Both ends must be Java modules of type MANUAL; if
        // a dependency between them already exists, the answer is
        // WORKSPACE_DEPENDENCY_ALREADY_DEFINED. Example: a manual module to a module of another
        // type gives MANUAL_WORKSPACE_DEPENDENCY_NOT_SUPPORTED.
        if (from instanceof JavaModule && to instanceof JavaModule && ((JavaModule) from).getType().equals(JavaModule.JavaModuleType.MANUAL)
                && ((JavaModule) to).getType().equals(JavaModule.JavaModuleType.MANUAL))
        {
            return from.getOutgoingWorkspaceDependency(to) != null ? LanguageProviderMessageCause.WORKSPACE_DEPENDENCY_ALREADY_DEFINED : null;
        }
        return LanguageProviderMessageCause.MANUAL_WORKSPACE_DEPENDENCY_NOT_SUPPORTED;
    }

    public final WorkspaceDependency createManualWorkspaceDependency(SoftwareSystem softwareSystem, IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createManualWorkspaceDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'createManualWorkspaceDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'createManualWorkspaceDependency' must not be null";

        // Callers must check manualWorkspaceDependencyCreationSupported first; the dependency is
        // then built through the system's Java workspace extension as a MANUAL_DEPENDENCY.
        assert manualWorkspaceDependencyCreationSupported(from, to) == null : "Dependency creation not supported: " + from + "->" + to;

        final JavaWorkspaceExtension workspaceExtension = softwareSystem.getExtension(JavaWorkspaceExtension.class);
        return workspaceExtension.createWorkspaceDependency(from, to, JavaWorkspaceDependency.DependencyType.MANUAL_DEPENDENCY);
    }

    public final WorkspaceDependency createWorkspaceDependency(SoftwareSystem softwareSystem, IWorkspaceDependencyElement from, String toId, String toName, String type,
            WorkspaceDependency.AdditionalDependencyData dependencyData)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createWorkspaceDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'to' of method 'createWorkspaceDependency' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'createWorkspaceDependency' must not be empty";
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'createWorkspaceDependency' must not be empty";
        assert dependencyData != null : "Parameter 'dependencyData' of method 'createWorkspaceDependency' must not be null";

        try
        {
            // An unknown type name makes fromStandardName throw IllegalArgumentException, and the
            // catch below then returns null; the same catch covers that exception from the two
            // calls after it.
            final JavaWorkspaceDependency.DependencyType javaDependencyType = JavaWorkspaceDependency.DependencyType.fromStandardName(type);
            final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
            // The target endpoint is looked up in the workspace from the id, name, type and extra
            // data before the dependency is built with the same values.
            final IWorkspaceDependencyElement endpoint = findWorkspaceDependencyElement(workspace, from, javaDependencyType, toId, toName, dependencyData, false);
            return JavaWorkspaceExtension.createWorkspaceDependency(from, endpoint, toId, toName, javaDependencyType, dependencyData);
        }
        catch (IllegalArgumentException e)
        {
            //no logging needed => return null
        }
        return null;
    }

    public final void clearExternal(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clear' must not be null";
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // The external may be absent, for instance before the first module exists, and then there
        // is nothing to clear.
        final JavaExternal external = workspace.getUniqueChild(JavaExternal.class);
        if (external != null)
        {
            final UnknownJar classes = external.getUniqueExistingChild(UnknownJar.class);
            // Only the children of the classes jar are forgotten; the jar itself stays so later
            // refreshes can use it again.
            classes.forgetChildren(true);
        }
    }

    @Override
    public final void aboutToMoveWorkspaceElements(IWorkerContext workerContext, SoftwareSystem softwareSystem, com.landavex.sonargraph.core.model.workspace.Module module,
            List<NamedElement> workspaceElements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToMoveWorkspaceElements' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToMoveWorkspaceElements' must not be null";
        assert module != null && module instanceof JavaModule : "Unexpected class in method 'aboutToMoveWorkspaceElements': " + module;
        assert workspaceElements != null && !workspaceElements.isEmpty() :
                "Parameter 'workspaceElements' of method 'aboutToMoveWorkspaceElements' must not be empty";

        // Only class and source root directories are collected; moving the module itself collects
        // nothing and leads to no call below.
        final List<NamedElement> rootDirectories = new ArrayList<>();
        for (final NamedElement nextWorkspaceElement : workspaceElements)
        {
            if (nextWorkspaceElement instanceof JavaClassRootDirectoryPath || nextWorkspaceElement instanceof JavaSourceRootDirectoryPath)
            {
                rootDirectories.add(nextWorkspaceElement);
                assert module == nextWorkspaceElement.getParent(com.landavex.sonargraph.core.model.workspace.Module.class) : "Modules not matching";
            }
            else if (nextWorkspaceElement instanceof JavaModule)
            {
                assert module == nextWorkspaceElement : "Modules not matching";
            }
            else
            {
                assert false : "Unhandled class: " + nextWorkspaceElement;
            }
        }

        if (!rootDirectories.isEmpty())
        {
            // From this provider's side, moving root directories is handled as deleting them from
            // the given module.
            aboutToDeleteWorkspaceElements(workerContext, softwareSystem, module, rootDirectories);
        }
    }

    protected final List<StructureItem> getPhysicalStructureItems()
    {
        // The physical structure goes from module through root directory, namespace and component
        // down to programming element.
        return Arrays.asList(StructureItem.MODULE, StructureItem.ROOT_DIRECTORY, StructureItem.NAMESPACE, StructureItem.COMPONENT, StructureItem.PROGRAMMING_ELEMENT);
    }

    protected final CoreAccess getSystemAccess(Installation installation, SoftwareSystem system, IMetricIdProvider metricIdProvider, ScriptApi api)
    {
        assert installation != null : "Parameter 'installation' of method 'getSystemAccess' must not be null";
        assert system != null : "Parameter 'system' of method 'getSystemAccess' must not be null";

        // Scripts get a Java-specific access object built for this installation and system.
        return new JavaAccess(installation, system, metricIdProvider, api);
    }

    public final String getBundleId()
    {
        return "com.landavex.sonargraph.language.provider.java";
    }

    public final LanguageProviderRefactoringAdapter getRefactoringAdapter()
    {
        return m_refactoringAdapter;
    }

    public LanguageProviderRefactoringDescriptorProvider getRefactoringDescriptorProvider()
    {
        // A new descriptor provider is built on each call, unlike the single shared refactoring
        // adapter.
        return new JavaRefactoringDescriptorProvider();
    }

    public final RootPathType getRootPathTypeForModuleMatching()
    {
        // Module matching uses the non-standard root type, which getRootDirectoryPaths maps to
        // source root directories.
        return RootPathType.NON_STANDARD;
    }

    public final List<? extends RootDirectoryPath> getRootDirectoryPaths(com.landavex.sonargraph.core.model.workspace.Module module, RootPathType type)
    {
        assert module != null : "Parameter 'module' of method 'getRootDirectoryPaths' must not be null";
        assert type != null : "Parameter 'type' of method 'getRootDirectoryPaths' must not be null";
        // STANDARD selects a module's class root directories and NON_STANDARD its source root
        // directories; any other value trips the assertion and yields an empty list.
        switch (type)
        {
        case STANDARD:
            return module.getChildren(JavaClassRootDirectoryPath.class);
        case NON_STANDARD:
            return module.getChildren(JavaSourceRootDirectoryPath.class);
        default:
            assert false : "Unhandled type: " + type;
            return Collections.emptyList();
        }
    }

    public final boolean createMissingRootDirectoryPathOnSync(RootPathType type)
    {
        assert type != null : "Parameter 'type' of method 'createMissingRootDirectoryPathOnSync' must not be null";
        // Only missing class root directories, the STANDARD type, are created on sync; missing
        // source roots are not.
        switch (type)
        {
        case STANDARD:
            return true;
        case NON_STANDARD:
            return false;
        default:
            assert false : "Unhandled type: " + type;
            return false;
        }
    }

    public final List<IAssignableAttributeRetriever> createAssignableAttributeRetrievers()
    {
        // Nine new retriever instances are built on each call.
        return Arrays.asList(new JavaAnnotationRetriever(), new JavaExtendsClassRetriever(), new JavaExtendsImplementsInterfaceRetriever(),
                new JavaImplementsInterfaceRetriever(), new JavaAnnotationValueRetriever(), new JavaTypeOfRetriever(), new JavaIsClassRetriever(),
                new JavaIsInterfaceRetriever(), new JavaBelongsToAggregateRootRetriever());
    }

    public final Double computeLanguageSpecificMaintainabilityLevel(SoftwareSystem system, com.landavex.sonargraph.core.model.workspace.Module module)
    {
        assert system != null : "Parameter 'system' of method 'computeLanguageSpecificMaintainabilityLevel' must not be null";
        assert module != null : "Parameter 'module' of method 'computeLanguageSpecificMaintainabilityLevel' must not be null";

        // The metric accessor comes from the installation that owns the system provider.
        final IMetricAccessor ma = system.getExtension(ISoftwareSystemProvider.class).getInstallation().getExtension(IMetricAccessor.class);

        // For Java compute it from package cyclicity.
        // The influence of package cyclicity vanishes for a small system (threshold c = 20 packages).
        // ml approaches zero when relative cyclicity approaches 100%.

        final Number relativePackageCyclicity = ma.getMetricValue(system, module, CoreMetricLevel.MODULE, JavaMetricId.JAVA_RELATIVE_CYCLICITY_PACKAGES, false);
        // Without either module metric, no Java-specific level is computed and null is returned.
        if (relativePackageCyclicity == null)
        {
            return null;
        }

        final Number numberOfPackages = ma.getMetricValue(system, module, CoreMetricLevel.MODULE, JavaMetricId.JAVA_PACKAGES_FULLY_ANALYZED, false);
        if (numberOfPackages == null)
        {
            return null;
        }

        // The starting level is the share of packages not in cycles: a relative cyclicity of 40
        // gives 60.
        double ml = 100. - relativePackageCyclicity.doubleValue();
        final double np = numberOfPackages.doubleValue();

        final double c = 20.;
        if (np < c) // threshold for small systems
        {
            // Blends toward 100 for fewer than 20 packages. Example: cyclicity 40 and 5 packages
            // give 100*15/20 + 0.25*60 = 75 + 15 = 90; 0 packages give 100; 20 or more packages
            // keep 60.
            ml = 100. * (c - np) / c + (np / c) * ml;
        }

        return ml;
    }

    public void addPluginAccess(Installation installation, SoftwareSystem softwareSystem, Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> access)
    {
        assert installation != null : "Parameter 'installation' of method 'addPluginAccess' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addPluginAccess' must not be null";
        assert access != null : "Parameter 'access' of method 'addPluginAccess' must not be null";

        // Registers the Java plugin access under the IPluginJavaAccess key, replacing any access
        // already stored under that key.
        access.put(IPluginJavaAccess.class, new PluginJavaAccess(installation, softwareSystem));
    }
}
