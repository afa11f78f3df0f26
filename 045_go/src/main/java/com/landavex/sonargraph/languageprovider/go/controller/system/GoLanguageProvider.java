/*
 * Adapts the generic language provider to Go. Setting up the installation registers a workspace
 * extension and a settings extension. The settings extension is rooted in a "go" directory under
 * the user home, which is created when missing. Before a refresh, prepareRefresh asks that
 * settings object for the go executable and, when one is found, builds a GoRefreshJob for it.
 * refreshSystem then runs that job and drops it, so every refresh needs a fresh prepareRefresh
 * first. The remaining overrides supply fixed Go pieces: keywords, physical category ranks, metric
 * ids, module and external node creation, and flags that switch off delta refresh, module ordering
 * and snapshot dependency checks.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system;

import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.core.controller.generic.GenericLanguageProvider;
import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringDescriptorProvider;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLinesScanner;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.generic.programming.GenericRootDirectory;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.go.controller.settings.GoSettingsExtension;
import com.landavex.sonargraph.languageprovider.go.controller.system.parser.GoRefreshJob;
import com.landavex.sonargraph.languageprovider.go.controller.system.parser.GoSourceLineProcessor;
import com.landavex.sonargraph.languageprovider.go.controller.system.plugin.PluginGoAccess;
import com.landavex.sonargraph.languageprovider.go.controller.system.script.GoAccess;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoMessageCause;
import com.landavex.sonargraph.languageprovider.go.model.element.GoProviderId;
import com.landavex.sonargraph.languageprovider.go.model.path.GoFileType;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoConstant;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoFunction;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoFunctionWithBody;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoInterface;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoMethod;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoStruct;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoTypeAlias;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoVariable;
import com.landavex.sonargraph.languageprovider.go.model.system.GoIssueId;
import com.landavex.sonargraph.languageprovider.go.model.system.GoMetricId;
import com.landavex.sonargraph.languageprovider.go.model.system.GoMetricLevel;
import com.landavex.sonargraph.languageprovider.go.model.system.IGoSettingsProvider;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoExternal;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoModule;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoModuleType;
import com.landavex.sonargraph.languageprovider.go.persistence.system.GoPersistenceProvider;
import com.landavex.sonargraph.plugin.go.IPluginGoAccess;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GoLanguageProvider extends GenericLanguageProvider
{
    /**
     * Holds the 25 Go reserved words, filled once by the static block. The same set instance is
     * handed to the refactoring adapter in the constructor and returned by getKeywords.
     */
    private static final Set<String> KEYWORDS;

    static
    {
        var keywords = new String[] { "break", "default", "func", "interface", "select", "case", "defer", "go", "map", "struct", "chan", "else",
                "goto", "package", "switch", "const", "fallthrough", "if", "range", "type", "continue", "for", "import", "return", "var" };
        // Sized to the array length so that the set matches the word count.
        KEYWORDS = new HashSet<>(keywords.length);
        for (var nextKeyword : keywords)
        {
            KEYWORDS.add(nextKeyword);
        }
    }

    /**
     * Filled from the user home directory only while still null, so a value present before
     * initialize is kept.
     */
    private TFile m_userHome;
    private TFile m_goHome;
    private IGoSettingsProvider m_settingsProvider;
    private GoRefreshJob m_refreshJob;

    public GoLanguageProvider()
    {
        // The static block has already filled KEYWORDS at this point, so the refactoring adapter
        // receives the complete set.
        super(GoLanguage.INSTANCE, GoModule.class, new GoRefactoringAdapter(KEYWORDS));
    }

    @Override
    public void initialize(Installation installation, IFinishModelProcessor finishModelProcessor)
    {
        super.initialize(installation, finishModelProcessor);
        // The workspace extension receives the same finishModelProcessor that was passed to the
        // superclass.
        installation.addExtension(new GoWorkspaceExtension(finishModelProcessor));

        if (m_userHome == null)
        {
            m_userHome = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir();
        }

        // Rebuilt on each initialize call under m_userHome. It is created when absent, before the
        // settings extension receives it as its root.
        m_goHome = new TFile(m_userHome, "go");
        if (!m_goHome.isDirectory())
        {
            m_goHome.mkdirs();
        }

        final var settings = new GoSettingsExtension(m_goHome);
        installation.addExtension(settings);
        // The extension itself is kept as the settings provider. prepareRefresh dereferences it,
        // so this initialize must run before any refresh.
        m_settingsProvider = settings;
    }

    @Override
    public void initialize(SoftwareSystem system, IFinishModelProcessor finishModelProcessor)
    {
        super.initialize(system, finishModelProcessor);
    }

    @Override
    public IMetricLevel getNamespaceMetricLevel()
    {
        return GoMetricLevel.GO_PACKAGE;
    }

    @Override
    public IMetricId getNamespacesMetricId()
    {
        return GoMetricId.GO_PACKAGES;
    }

    @Override
    public IMetricId getFullyAnalyzedNamespacesMetricId()
    {
        return GoMetricId.GO_PACKAGES_FULLY_ANALYZED;
    }

    @Override
    protected ISourceLineProcessor createSourceLineProcessor()
    {
        return new GoSourceLineProcessor();
    }

    @Override
    public void aboutToCreateFirstModule(SoftwareSystem softwareSystem)
    {
        super.aboutToCreateFirstModule(softwareSystem);

        final var workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // Expects that no external node exists yet. The next line adds one GoExternal under the
        // workspace.
        assert !workspace.hasChildren(false, getExternalClass()) : "Already created external node";
        workspace.addChild(new GoExternal(workspace));
    }

    @Override
    public void addPluginAccess(Installation installation, SoftwareSystem softwareSystem,
            Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> access)
    {
        assert installation != null : "Parameter 'installation' of method 'addPluginAccess' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addPluginAccess' must not be null";
        assert access != null : "Parameter 'access' of method 'addPluginAccess' must not be null";

        // Map.put replaces any access object already stored under the IPluginGoAccess key.
        access.put(IPluginGoAccess.class, new PluginGoAccess(installation, softwareSystem));
    }

    @Override
    public Set<String> getKeywords()
    {
        return KEYWORDS;
    }

    @Override
    public CategoryProvider getPhysicalCategoryProvider()
    {
        // Ranks are relative numbers. Modules get 1, root directories 10 and interfaces 20, and
        // the programming elements follow. Both function classes share 50, and the external node
        // gets 1000, well apart from all the others.
        final var cp = new CategoryProvider();

        cp.setCategory(GoModule.class, 1);

        cp.setCategory(GoInterface.class, 20);
        cp.setCategory(GoStruct.class, 40);
        cp.setCategory(GoMethod.class, 45);
        cp.setCategory(GoFunction.class, 50);
        cp.setCategory(GoFunctionWithBody.class, 50);
        cp.setCategory(GoTypeAlias.class, 60);
        cp.setCategory(GoConstant.class, 70);
        cp.setCategory(GoVariable.class, 80);

        cp.setCategory(GenericRootDirectory.class, 10);
        cp.setCategory(GoExternal.class, 1000);

        return cp;
    }

    @Override
    public CategoryProvider getLogicalCategoryProvider()
    {
        return super.getLogicalCategoryProvider();
    }

    @Override
    public boolean controlsParserModelRefresh()
    {
        // Returning true pairs with prepareRefresh and refreshSystem below, which run the
        // Go-specific refresh job.
        return true;
    }

    @Override
    public Set<? extends IIssueId> getIssueIds()
    {
        return EnumSet.allOf(GoIssueId.class);
    }

    @Override
    public boolean prepareRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem, PrepareRefreshResult result)
    {
        // A null file means the executable could not be located. That case is reported as an error
        // and marks parser refresh as not possible.
        final var goExeFile = m_settingsProvider.getGoFile();
        if (goExeFile == null)
        {
            result.addError(GoMessageCause.CANNOT_FIND_GO, "Cannot locate the 'go' executable. Make sure it can be found via PATH");
            result.setParserRefreshPossible(false);
        }
        else
        {
            // The job gets the directory that contains the executable, not the executable path
            // itself. For example, .../bin/go becomes the absolute path of .../bin.
            m_refreshJob = new GoRefreshJob(goExeFile.getParentFile().getAbsolutePath(), this, softwareSystem);
            result.setParserRefreshPossible(true);
        }
        // Both branches return false. Whether a parser refresh can go ahead is carried by result
        // instead.
        return false;
    }

    @Override
    public boolean refreshSystem(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        // Requires an earlier prepareRefresh that found the executable and created the job.
        assert m_refreshJob != null;
        boolean success = m_refreshJob.refreshSystem(workerContext, result);
        // The job is discarded after one run, so the next refresh must call prepareRefresh again
        // to build a new one.
        m_refreshJob = null;
        return success;
    }

    @Override
    protected void clearModules(SoftwareSystem softwareSystem, boolean onRefresh)
    {
        // Outgoing workspace dependencies of each Go module are removed before the superclass
        // clears the modules themselves.
        for (var module : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(GoModule.class))
        {
            module.removeOutgoingWorkspaceDependencies();
        }

        super.clearModules(softwareSystem, onRefresh);
    }

    @Override
    public LanguageProviderRefactoringDescriptorProvider getRefactoringDescriptorProvider()
    {
        return new GoRefactoringDescriptorProvider();
    }

    @Override
    protected RelevantSourceLinesScanner.ScannerInfo getScannerInfo()
    {
        // Builds the scanner info with the Go keyword "import".
        return new RelevantSourceLinesScanner.ScannerInfo("import");
    }

    @Override
    protected Class<? extends External> getExternalClass()
    {
        return GoExternal.class;
    }

    @Override
    public IAdditionalFileInfoProvider getPersistenceProvider(Installation installation)
    {
        return new GoPersistenceProvider(installation);
    }

    @Override
    public IProviderId getProviderId()
    {
        return GoProviderId.INSTANCE;
    }

    @Override
    protected IModuleType getModuleType(String moduleTypeStandardName)
    {
        // The standard name is ignored, so every requested module type resolves to GO_MODULE.
        return GoModuleType.GO_MODULE;
    }

    @Override
    protected Module createModule(SoftwareSystem system, IModuleType type, String id, String name, String description)
    {
        final var workspace = system.getUniqueExistingChild(Workspace.class);
        // The constructor takes name before id, while this method receives id before name. The new
        // module is attached to the workspace before its description is set.
        final var result = new GoModule(workspace, name, id);
        workspace.addChild(result);
        result.setDescription(description);
        return result;
    }

    @Override
    protected List<StructureItem> getPhysicalStructureItems()
    {
        // A fixed list of physical structure levels, ordered from module down to programming
        // element.
        return Arrays.asList(StructureItem.MODULE, StructureItem.ROOT_DIRECTORY, StructureItem.DIRECTORY_FRAGMENT, StructureItem.COMPONENT,
                StructureItem.PROGRAMMING_ELEMENT);
    }

    @Override
    protected CoreAccess getSystemAccess(Installation installation, SoftwareSystem system, IMetricIdProvider metricIdProvider, ScriptApi api)
    {
        return new GoAccess(installation, system, metricIdProvider, api);
    }

    @Override
    public String getBundleId()
    {
        return "com.landavex.sonargraph.language.provider.go";
    }

    @Override
    public List<String> getSourceExtensions()
    {
        // A new list is built on each call by copying the source file extensions of
        // GoFileType.SOURCE_FILE.
        List<String> extensions = new ArrayList<>();
        for (String ext : GoFileType.SOURCE_FILE.getExtensions())
        {
            extensions.add(ext);
        }
        return extensions;
    }

    @Override
    public final List<IAssignableAttributeRetriever> createAssignableAttributeRetrievers()
    {
        // Declared final and returns an immutable empty list, so no assignable attribute
        // retrievers are provided.
        return List.of();
    }

    @Override
    public boolean checkWorkspaceDependenciesFromSnapshot()
    {
        // Returning false means workspace dependencies are not checked from a snapshot.
        return false;
    }

    @Override
    public boolean moduleOrderIsRelevant()
    {
        // Returning false marks the order of modules as irrelevant for this provider.
        return false;
    }

    @Override
    public boolean supportsDeltaRefresh()
    {
        // Returning false declares that delta refresh is not supported.
        return false;
    }
}
