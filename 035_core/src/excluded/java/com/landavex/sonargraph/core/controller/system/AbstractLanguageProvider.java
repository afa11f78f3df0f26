/*
 * Base class for one language's provider: it holds the per-language state and the default
 * behaviour, and subclasses supply the module and External classes, the file extensions and the
 * factories. Each added or changed source file is read once and its lines go to the registered
 * line-count listeners. A flag guarded by a private lock gates caret navigation: prepareRefresh
 * turns it off, finishRefresh turns it on, and clear turns it off only while clearing. Navigation
 * runs from getTargetInSource through getValidIdentifier and findTargetInSource to getSourceFile.
 * Workspace dependency endpoints are resolved by name first, then by id, in the workspace's direct
 * children and then under each External node.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.core.controller.system.analysis.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.LineCountListener;
import com.landavex.sonargraph.core.controller.system.analysis.LineCountingFileProcessor;
import com.landavex.sonargraph.core.controller.system.base.BaselineDiffListener;
import com.landavex.sonargraph.core.controller.system.base.LanguageProvider;
import com.landavex.sonargraph.core.controller.system.parser.FileLineProcessor;
import com.landavex.sonargraph.core.controller.system.parser.SourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptAccessInternal;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.parser.IdentifierInfo;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.IElementMapper;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.QualityModelFileDescriptor;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.path.TargetInSource;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyElementIdFilter;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyElementNameFilter;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.IRelevantSourceFileIterator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PhysicalInfo;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.IModule;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encapsulates all language specific processing. 
 */
public abstract class AbstractLanguageProvider implements ISourceFileResolver, LanguageProvider
{
    /**
     * Shared by all instances; it records unreadable source files and ambiguous endpoint matches
     * in findEndpoint.
     */
    private static final Logger logger = LoggerFactory.getLogger(AbstractLanguageProvider.class);

    /**
     * Serves as the resource key for both the URL and the path list lookups, and as the name
     * passed to FileUtility.loadProperties, so the three have to stay in step.
     */
    private static final String IGNORE_DIRECTORIES_KEY = "IgnoreDirectories";

    /**
     * One cache shared by all providers and languages, filled on the first call of
     * getIgnoreDirectories and never reloaded afterwards; only the static synchronized getter
     * touches it.
     */
    private static List<String> ignoreDirectoryCache = null;

    /**
     * Notified in insertion order by processAddedOrChangedSourceFile; each constructor puts a
     * LineCountingFileProcessor first, so that processor always runs before any listener added
     * later. The list itself is not synchronized.
     */
    private final List<LineCountListener> sourceChangeListeners = new ArrayList<>();
    /**
     * The only state that equals and hashCode use, so two providers of the same subclass and
     * language count as equal.
     */
    private final Language language;
    /**
     * Private monitor for modelChangesAllowed; code outside this class cannot synchronize on it.
     */
    private final RefreshLock refreshLock = new RefreshLock();
    /**
     * Read by getTargetInSource while it holds refreshLock and written only inside refreshLock
     * blocks. It starts true, so lookups work before the first refresh.
     */
    private boolean modelChangesAllowed = true;

    /**
     * Uses a SourceLineProcessor to count lines; the other constructor lets a subclass supply its
     * own line processor.
     */
    public AbstractLanguageProvider(Language language)
    {
        assert language != null : "Parameter 'language' of method 'LanguageProvider' must not be null";
        this.language = language;

        sourceChangeListeners.add(new LineCountingFileProcessor(new SourceLineProcessor()));
    }

    /**
     * Same as the one-argument constructor, except that line counting uses the given processor, so
     * a language can count its own comment and code lines.
     */
    public AbstractLanguageProvider(Language language, FileLineProcessor sourceLineProcessor)
    {
        assert language != null : "Parameter 'language' of method 'LanguageProvider' must not be null";
        assert sourceLineProcessor != null : "Parameter 'sourceLineProcessor' of method 'LanguageProvider' must not be null";
        this.language = language;

        sourceChangeListeners.add(new LineCountingFileProcessor(sourceLineProcessor));
    }

    /**
     * Static synchronized, so concurrent first callers load the properties only once. Only the
     * property keys become directory entries, trimmed, and the values are ignored. The list comes
     * from Properties key enumeration, whose order is hash-table order, not file order. Callers
     * get an unmodifiable view of the shared cache.
     */
    public static final synchronized List<String> getIgnoreDirectories()
    {
        if (ignoreDirectoryCache == null)
        {
            // The cache is assigned before loading, so if loading throws, later calls return the
            // partly filled or empty list instead of retrying.
            ignoreDirectoryCache = new ArrayList<>();

            final URL url = CoreResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.PROPERTIES,
                    IGNORE_DIRECTORIES_KEY);
            final List<String> paths = CoreResourceProviderAdapter.getInstance().getResourcePaths(ResourceProviderRegistry.ResourceType.PROPERTIES,
                    IGNORE_DIRECTORIES_KEY);

            // The URL and the path list come from the same resource provider under the same key
            // and are handed over together; how they are combined is left to FileUtility.
            final Properties loadedProperties = FileUtility.loadProperties(url, IGNORE_DIRECTORIES_KEY, paths);

            for (Enumeration<Object> enumKeys = loadedProperties.keys(); enumKeys.hasMoreElements();)
            {
                final String key = (String) enumKeys.nextElement();
                // Properties keys are unique, so each key yields one entry; trim only removes
                // whitespace that survived parsing.
                ignoreDirectoryCache.add(key.trim());
            }
        }

        return Collections.unmodifiableList(ignoreDirectoryCache);
    }

    @Override
    public final Language getLanguage()
    {
        return language;
    }

    /**
     * Issue ids this language can raise; every subclass must supply them.
     */
    public abstract Set<IIssueId> getIssueIds();

    /**
     * No configurable analyzers by default; a subclass that offers some returns their ids here.
     */
    public Set<IConfigurableAnalyzerId> getConfigurableAnalyzerIds()
    {
        return Collections.emptySet();
    }

    /**
     * Default: no adapters whatever the license set holds. Subclasses are expected to return only
     * adapters whose ids are in licensedAnalyzerIds.
     */
    public List<? extends AnalyzerAdapter> getAnalyzerAdapters(IAnalyzerController controller, Set<IConfigurableAnalyzerId> licensedAnalyzerIds)
    {
        assert controller != null : "Parameter 'controller' of method 'getAnalyzerAdapters' must not be null";
        assert licensedAnalyzerIds != null : "Parameter 'licensedAnalyzerIds' of method 'getAnalyzerAdapters' must not be null";
        return Collections.emptyList();
    }

    /**
     * Duplicates are caught only by the assert; with assertions off, a listener added twice is
     * notified twice for each file.
     */
    public final void addSourceAddedOrChangedListener(LineCountListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'addSourceAddedOrChangedListener' must not be null";
        assert !sourceChangeListeners.contains(listener) : "'listener' already added: " + listener;

        sourceChangeListeners.add(listener);
    }

    /**
     * Removes the first equal entry; the constructor-created line counter cannot be passed in here
     * because its reference is never exposed.
     */
    public final void removeSourceAddedOrChangedListener(LineCountListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'removeSourceAddedOrChangedListener' must not be null";
        assert sourceChangeListeners.contains(listener) : "'listener' not found: " + listener;

        sourceChangeListeners.remove(listener);
    }

    /**
     * Reads the file once and passes the same line list to every listener in registration order,
     * so listeners must not modify it. If reading throws IOException, the error is logged and no
     * listener is called. A runtime exception from a listener propagates and skips the listeners
     * after it.
     */
    @Override
    public final void processAddedOrChangedSourceFile(SourceFile sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'processAddedOrChangedSourceFile' must not be null";
        // Skips the disk read when nothing would consume the lines.
        if (!sourceChangeListeners.isEmpty())
        {
            try
            {
                // Line breaks are stripped, so each element is the text of one line without its
                // terminator.
                final List<String> lines = FileUtility.getFileLinesWithoutLineBreaks(sourceFile.getFile());

                for (LineCountListener listener : sourceChangeListeners)
                {
                    listener.sourceFileAddedOrChanged(sourceFile, lines);
                }
            }
            catch (IOException ex)
            {
                logger.error("Problem with reading file " + sourceFile.getName(), ex);
            }
        }
    }

    /**
     * Hook for installation-level setup; the base only checks its arguments.
     */
    public void initialize(Installation installation, IFinishModelProcessor finishModelProcessor, List<BaselineDiffListener> listeners)
    {
        assert installation != null : "Parameter 'installation' of method 'initialize' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'initialize' must not be null";
        assert listeners != null : "Parameter 'listeners' of method 'initialize' must not be null";
    }

    /**
     * Hook for system-level setup when a system is opened or created; the base only checks its
     * arguments.
     */
    public void initialize(SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor, List<BaselineDiffListener> listeners)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initialize' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'initialize' must not be null";
        assert listeners != null : "Parameter 'listeners' of method 'initialize' must not be null";
    }

    /**
     * Empty hook with the same argument check as firstModuleCreated.
     */
    public void firstModuleCreated2(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'firstModuleCreated' must not be null";
    }

    /**
     * Hook called with the owning system; the base only checks it is not null.
     */
    public void firstModuleCreated(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'firstModuleCreated' must not be null";
    }

    /**
     * By default every root directory can be refreshed; subclasses narrow this, and
     * isRefreshable(Module) depends on it.
     */
    protected boolean isRefreshable(RootDirectoryPath rootDirectoryPath)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'isRefreshable' must not be null";
        return true;
    }

    /**
     * Returns true by default, meaning every workspace modification needs a reparse; subclasses
     * can return false for changes they can absorb.
     */
    protected boolean setNeedsReparseOnWorkspaceModification(WorkspaceModification modification)
    {
        assert modification != null : "Parameter 'modification' of method 'setNeedsReparseOnWorkspaceModification' must not be null";
        return true;
    }

    /**
     * A module can be refreshed if at least one of its root directories can; the loop stops at the
     * first such directory. A module with no root directories returns false.
     */
    protected boolean isRefreshable(Module module)
    {
        assert module != null : "Parameter 'module' of method 'isRefreshable' must not be null";
        boolean refreshable = false;
        for (RootDirectoryPath rdp : module.getChildren(RootDirectoryPath.class))
        {
            if (isRefreshable(rdp))
            {
                refreshable = true;
                break;
            }
        }
        return refreshable;
    }

    /**
     * Considers only workspace modules of this language's module class and stops at the first
     * refreshable one. With no such module the result is false. getUniqueExistingChild expects the
     * system to have a workspace.
     */
    public final boolean isRefreshPossible(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'isRefreshPossible' must not be null";
        boolean possible = false;

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        for (Module module : workspace.getChildren(getModuleClass()))
        {
            if (isRefreshable(module))
            {
                possible = true;
                break;
            }
        }
        return possible;
    }

    /**
     * A module of another language's class returns false without asking isRefreshable, so subclass
     * overrides only ever see their own modules.
     */
    public final boolean isRefreshPossible(final Module module)
    {
        assert module != null : "Parameter 'module' of method 'isRefreshPossible' must not be null";
        boolean rc = false;

        if (getModuleClass().isAssignableFrom(module.getClass()))
        {
            rc = isRefreshable(module);
        }

        return rc;
    }

    /**
     * Performs refresh for the given language.
     * @param softwareSystem is the currently open system to refresh.
     * @param resultOfPreparedRefresh is the result of the prepared refresh.
     */
    public abstract void performRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem, PrepareRefreshResult resultOfPreparedRefresh);

    /**
     * Supplies the move and rename refactoring adapter for this language.
     */
    public abstract MoveRenameRefactoringAdapter getAnalyzerProvider();

    /**
     * Creates a fresh refactoring adapter for this language on each call.
     */
    public abstract LanguageRefactoringAdapter createStructureBuilder();

    /**
     * Extensions handed to SourceFileScanningIterator by getRelevantSourceFileIterator.
     */
    protected abstract String[] getSourceFileExtensions();

    /**
     * Filters workspace children in refresh checks, clearing, element moves and source iteration;
     * it must match the class that createModule builds.
     */
    protected abstract Class<? extends Module> getModuleClass();

    /**
     * The single External node of this class in the workspace is cleared by clearExternal.
     */
    protected abstract Class<? extends External> getExternalClass();

    /**
     * Builds an eager snapshot: every SourceFile under each module of this language, minus files
     * flagged ignoreIssues. Files added after this call are not seen by the returned iterator.
     * Extension filtering is left to the iterator through getSourceFileExtensions.
     */
    public final IRelevantSourceFileIterator getRelevantSourceFileIterator(SoftwareSystem softwareSystem)
    {
        final Class<? extends Module> moduleClazz = getModuleClass();
        final List<SourceFile> sourceFiles = new ArrayList<>();
        for (Module nextModule : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(moduleClazz))
        {
            for (SourceFile nextSourceFile : nextModule.getChildrenRecursively(SourceFile.class, ProgrammingElement.class))
            {
                if (!nextSourceFile.ignoreIssues())
                {
                    sourceFiles.add(nextSourceFile);
                }
            }
        }
        return new SourceFileScanningIterator(sourceFiles, getSourceFileExtensions());
    }

    /**
     * Builds a module's content under the given workspace filter and returns the detector the
     * caller uses to find changes.
     */
    public abstract DeltaDetector createModuleContent(IWorkerContext workerContext, WorkspaceFilter filter, Module module);

    /**
     * Applies one module's delta and reports problems through operationResult instead of throwing.
     */
    public abstract void refreshModuleDelta(IWorkerContext workerContext, ModuleDelta moduleDelta, IFilePathListener listener,
            OperationResult operationResult);

    /**
     * Subclasses supply the extra file information used when persisting for this installation.
     */
    public abstract IAdditionalFileInfoProvider createAdditionalFileInfoProvider(Installation installation);

    /**
     * Null means this language has no dynamic info provider, so callers must check for null.
     */
    public IAdditionalDynamicInfoProvider getAdditionalDynamicInfoProvider()
    {
        return null;
    }

    @Override
    public abstract IProviderId getProviderId();

    /**
     * Hook after a workspace filter was applied; the base only checks its arguments.
     */
    public void workspaceFilterApplied(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'workspaceFilterApplied' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'workspaceFilterApplied' must not be null";
    }

    /**
     * Hook at the end of opening a system; the listener is not checked and may be null here.
     */
    public void finishOpen(IWorkerContext workerContext, SoftwareSystem softwareSystem, IFilePathListener listener)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishOpen' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishOpenSoftwareSystem' must not be null";
    }

    /**
     * Requires at least one module; the base visits nothing and leaves reporting to subclasses.
     */
    public void visitPresentFilePaths(IFilePathListener listener, IModule... modules)
    {
        assert listener != null : "Parameter 'listener' of method 'visitPresentFilePaths' must not be null";
        assert modules != null && modules.length > 0 : "Parameter 'modules' of method 'visitPresentFilePaths' must not be empty";
    }

    /**
     * Besides its argument checks, it disables caret lookups until finishRefresh re-enables them.
     * An override that skips super leaves lookups running against a model that is being rebuilt.
     */
    public void prepareRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem, Set<ISoftwareSystemProvider.IRefreshOption> refreshOptions,
            List<ModuleDelta> moduleDeltas, IFilePathListener listener)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'prepareRefresh' must not be null";
        assert refreshOptions != null : "Parameter 'refreshOptions' of method 'aboutToRefreshModules' must not be null";
        assert moduleDeltas != null : "Parameter 'moduleDeltas' of method 'aboutToRefreshModules' must not be null";

        // Taking the lock makes this wait for a running getTargetInSource to finish, and makes the
        // new value visible to later lookups.
        synchronized (refreshLock)
        {
            modelChangesAllowed = false;
        }
    }

    /**
     * Drops the cached closure of each module of this language, then re-enables lookups. It sets
     * the flag to true outright rather than restoring an earlier value, so it pairs with
     * prepareRefresh.
     */
    public void finishRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result, boolean systemWillBeCleared)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishRefresh' must not be null";

        final List<? extends Module> modules = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(getModuleClass());
        for (Module nextModule : modules)
        {
            // Closures were computed on the model before the refresh and would be stale now.
            nextModule.clearClosure();
        }

        synchronized (refreshLock)
        {
            // The same lock as prepareRefresh and getTargetInSource, so a lookup starts only once
            // the closures are cleared.
            modelChangesAllowed = true;
        }
    }

    /**
     * Hook after workspace elements are deleted; the base only checks its arguments.
     */
    public void finishWorkspaceElementDeletion(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishWorkspaceElementDeletion' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishWorkspaceElementDeletion' must not be null";
    }

    /**
     * Clears all modules including source files.
     */
    protected void clearModules(SoftwareSystem softwareSystem, boolean onRefresh)
    {
        // onRefresh is not used here; it is passed on so overrides can tell a refresh apart from a
        // full clear.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clearModules' must not be null";

        // Only modules of this language's class are touched; other languages' modules in the same
        // workspace stay intact.
        final List<? extends Module> modules = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(getModuleClass());
        for (Module nextModule : modules)
        {
            // The closure is dropped before the module's root contents are forgotten, so it never
            // refers to children that are already gone.
            nextModule.clearClosure();

            final List<RootDirectoryPath> rootDirectories = nextModule.getChildren(RootDirectoryPath.class);
            for (RootDirectoryPath nextRootDirectoryPath : rootDirectories)
            {
                // A per-root hook, so subclasses can keep some roots or add cleanup without
                // copying this loop.
                clearRootDirectoryPath(nextModule, nextRootDirectoryPath);
            }
        }
    }

    /**
     * Clears all artifacts for the given root dir (SourceFile's, Folders, ...).
     * @param module is the parent module.
     * @param rootDir is the root directory path
     */
    protected void clearRootDirectoryPath(Module module, RootDirectoryPath rootDir)
    {
        assert module != null : "Parameter 'module' of method 'clearRootDirectoryPath' must not be null";
        assert rootDir != null : "Parameter 'rootDir' of method 'clearRootDirectoryPath' must not be null";
        // Drops everything below the root (source files, folders and so on), but the
        // RootDirectoryPath itself stays attached to the module.
        rootDir.forgetChildren(true);
    }

    protected void clearExternal(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clearExternal' must not be null";
        // The assert records that a workspace must hold one External of this language's class;
        // with assertions off, a missing one would fail at forgetChildren with a
        // NullPointerException.
        final External external = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(getExternalClass());
        assert external != null : "Parameter 'external' of method 'clearExternal' must not be null";
        external.forgetChildren(true);
    }

    /**
     * Runs first in clear, before any module or External content is removed, so language-level
     * state can still see the elements it refers to.
     */
    protected void clearLanguageState(SoftwareSystem softwareSystem, boolean onRefresh)
    {
        //Does nothing by default, sub classes may override
    }

    /**
     * Clears all artifacts.
     */
    public final void clear(SoftwareSystem softwareSystem, boolean onRefresh)
    {
        // The order is language state, then modules, then External, the same way round as when
        // they are built.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clear' must not be null";

        // Lookups are disabled while artifacts are removed. The finally block restores the
        // previous state even if a clearing step throws.
        final boolean previouslyAllowed;
        synchronized (refreshLock)
        {
            // Saving the old value matters when clear runs during a refresh: prepareRefresh
            // already set false, so restoring false keeps lookups off until finishRefresh rather
            // than turning them on midway.
            previouslyAllowed = modelChangesAllowed;
            modelChangesAllowed = false;
        }

        try
        {
            // If any step throws, the later steps are skipped, but the flag is still restored by
            // the finally block.
            clearLanguageState(softwareSystem, onRefresh);

            clearModules(softwareSystem, onRefresh);

            clearExternal(softwareSystem);
        }
        finally
        {
            synchronized (refreshLock)
            {
                modelChangesAllowed = previouslyAllowed;
            }
        }
    }

    /**
     * Turns a persisted type name back into this language's module type.
     */
    protected abstract Module.IModuleType createModuleType(String name);

    /**
     * The factory behind getModuleClass; the module it returns is expected to be of that class so
     * the workspace filters in this class find it.
     */
    protected abstract Module createModule(SoftwareSystem softwareSystem, Module.IModuleType moduleType, String moduleName, String moduleDescription,
            String providerId);

    /**
     * getElement yields the element to resolve; a logical element is replaced by its primary
     * programming element. A SourceFile resolves to itself, a programming element to its enclosing
     * SourceFile, and anything else, including a null primary element, gives null. The result is a
     * SourceFile returned as a FilePath.
     */
    @Override
    public FilePath getSourceFile(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getSourceFile' must not be null";
        assert namedElement.isValid() : "Not a valid element: " + namedElement;

        SourceFile result;

        NamedElement element = namedElement.getElement();
        if (element instanceof LogicalProgrammingElement)
        {
            element = ((LogicalProgrammingElement) element).getPrimaryProgrammingElement();
        }

        if (element instanceof SourceFile)
        {
            result = (SourceFile) element;
        }
        else if (element instanceof ProgrammingElement)
        {
            result = element.getParent(SourceFile.class);
        }
        else
        {
            result = null;
        }

        return result;
    }

    /**
     * Returns the absolute path when the stored timestamp differs from the file's lastModified in
     * either direction, and null when they match or there is no file. A missing file reports
     * lastModified as 0 through java.io.File, so a deleted file with a non-zero stored timestamp
     * counts as changed.
     */
    @Override
    public String hasTimestampChangedOnDisk(FilePath sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'hasTimestampChangedOnDisk' must not be null";

        String absolutePath = null;

        final TFile file = sourceFile.getFile();
        if (file != null)
        {
            if (sourceFile.getTimestamp() != file.lastModified())
            {
                absolutePath = file.getAbsolutePath();
            }
        }

        return absolutePath;
    }

    /**
     * Directory fragments are placed against their original root directory with a "./" relative
     * name; for example an original name of "src" gives "./src". Other elements go through
     * getSourceFile and then the original of that file. The result is null when no original root
     * directory is found.
     */
    @Override
    public PhysicalInfo getPhysicalInfo(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getPhysicalInfo' must not be null";

        PhysicalInfo physicalInfo = null;

        if (element instanceof DirectoryFragment)
        {
            final DirectoryFragment directoryFragment = (DirectoryFragment) element;
            final RootDirectoryPath rootDirectoryPath = directoryFragment.getOriginalParent(RootDirectoryPath.class);
            if (rootDirectoryPath != null)
            {
                physicalInfo = new PhysicalInfo(rootDirectoryPath, "./" + directoryFragment.getOriginalName(), directoryFragment.getOriginalShortName());
            }
        }
        else
        {
            final FilePath source = getSourceFile(element);
            if (source != null)
            {
                // Uses the original file rather than the element's own, so the physical location
                // is reported relative to the original model's root.
                final FilePath originalSource = (FilePath) source.getOriginal();
                final RootDirectoryPath originalRootDirectoryPath = originalSource.getOriginalParent(RootDirectoryPath.class);
                if (originalRootDirectoryPath != null)
                {
                    physicalInfo = new PhysicalInfo(originalRootDirectoryPath, originalSource.getPresentationName(false),
                            originalSource.getPresentationName(true));
                }
            }
        }

        return physicalInfo;
    }

    /**
     * Finds the identifier just before a caret position. offsetInLine counts characters consumed,
     * so the check fires once the character at index offsetInLine-1 lies inside an identifier. In
     * "foo(bar)" an offset of 6, 7 or 5 returns "bar" starting at 4, while 4 (caret between '('
     * and 'b') and 0 return null. Identifier rules are Java's whatever the language: in "1x" the
     * identifier is "x". The line must not be empty, because the loop reads before it tests the
     * length.
     */
    private IdentifierInfo getValidIdentifier(String lineContent, int lineNumber, int offsetInLine)
    {
        assert lineContent != null && lineContent.length() > 0 : "Parameter 'lineContent' of method 'getValidIdentifier' must not be empty";
        assert offsetInLine >= 0 && offsetInLine <= lineContent.length() : "'offsetInLine' out of range";

        int currentOffsetInLine = 0;
        int currentStartPosOfValidIdentifier = -1;
        int currentLengthOfValidIdentifier = 0;
        boolean specifiedOffsetInLineReached = false;
        do
        {
            // Reads the character at the current position and then advances, so after this
            // currentOffsetInLine is one past the character just read.
            char currentChar = lineContent.charAt(currentOffsetInLine);
            ++currentOffsetInLine;

            if (Character.isJavaIdentifierStart(currentChar))
            {
                // An identifier start found after the flag was already set means the caret lies
                // outside any identifier seen so far, so no match is possible.
                if (specifiedOffsetInLineReached)
                {
                    return null;
                }
                currentStartPosOfValidIdentifier = currentOffsetInLine - 1;
                currentLengthOfValidIdentifier = 1;
                // Covers a one-character identifier, or a caret right after the identifier's first
                // character.
                if (currentOffsetInLine == offsetInLine)
                {
                    specifiedOffsetInLineReached = true;
                }
            }
            else
            {
                // Any non-start character, including a digit or one that is only an identifier
                // part, ends the candidate, so the inner scan below is skipped.
                currentStartPosOfValidIdentifier = -1;
                currentLengthOfValidIdentifier = 0;
            }

            if (currentStartPosOfValidIdentifier != -1)
            {
                // When the scan stops, currentChar holds the terminating character but the
                // position is not advanced, so the outer loop reads it again as a possible start.
                while (currentOffsetInLine < lineContent.length()
                        && Character.isJavaIdentifierPart(currentChar = lineContent.charAt(currentOffsetInLine)))
                {
                    ++currentOffsetInLine;
                    ++currentLengthOfValidIdentifier;

                    if (currentOffsetInLine == offsetInLine)
                    {
                        specifiedOffsetInLineReached = true;
                    }
                }
                // Returns as soon as the identifier that contains the caret is complete; the
                // IdentifierInfo keeps the start index, the caller's line number and the whole
                // line.
                if (specifiedOffsetInLineReached)
                {
                    return new IdentifierInfo(lineContent.substring(currentStartPosOfValidIdentifier, currentStartPosOfValidIdentifier
                            + currentLengthOfValidIdentifier), currentStartPosOfValidIdentifier, lineNumber, lineContent);
                }
            }
        }
        while (currentOffsetInLine < lineContent.length());

        return null;
    }

    /**
     * Exact, case-sensitive comparison of the short name; subclasses can override it to match
     * names the way their language writes them.
     */
    protected boolean elementMatchesName(ProgrammingElement element, String name)
    {
        assert element != null : "Parameter 'element' of method 'elementMatchesName' must not be null";
        return element.getShortName().equals(name);
    }

    /**
     * Looks through every programming element in the file and each element's outgoing parser
     * dependencies in list order, and returns the first match. The target's source file can differ
     * from filePath, which lets navigation jump to another file. The mapper is only checked for
     * null.
     */
    private TargetInSource findTargetInSource(IVirtualModel mapper, FilePath filePath, IdentifierInfo identifierInfo)
    {
        assert mapper != null : "Parameter 'mapper' of method 'getTargetInSource' must not be null";
        assert filePath != null : "Parameter 'filePath' of method 'getTargetInSource' must not be null";
        assert identifierInfo != null : "Parameter 'identifierInfo' of method 'getTargetInSource' must not be null";

        final List<ProgrammingElement> programmingElements = filePath.getChildrenRecursively(ProgrammingElement.class);
        for (ProgrammingElement nextProgrammingElement : programmingElements)
        {
            final List<ParserDependency> dependencies = nextProgrammingElement.getOutgoingDependencies();
            for (ParserDependency nextDependency : dependencies)
            {
                //Only internal targets defined in an enclosing element on the identifier's line are considered
                final ProgrammingElement toElement = nextDependency.getTo();
                if (!toElement.isExternal()
                        && toElement.isDefinedInEnclosingElement()
                        && nextDependency.getLineNumber() == identifierInfo.getLineNumber()
                        && elementMatchesName(toElement, identifierInfo.getIdentifier()))
                {
                    // A target that does not resolve to a source file is skipped and the search
                    // goes on, rather than returning a target without a file.
                    final FilePath toFilePath = getSourceFile(toElement);
                    if (toFilePath != null)
                    {
                        return new TargetInSource(toFilePath, toElement.getElement(), identifierInfo);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The whole lookup runs under refreshLock, so prepareRefresh, finishRefresh and clear wait for
     * a running lookup and a lookup waits for them. It returns null while lookups are disabled,
     * for an empty line, when no identifier covers the offset, or when no dependency matches.
     */
    @Override
    public final TargetInSource getTargetInSource(IVirtualModel model, FilePath filePath, String lineContent, int lineNumber, int offsetInLine)
    {
        synchronized (refreshLock)
        {
            TargetInSource result = null;
            if (modelChangesAllowed && !lineContent.isEmpty())
            {
                final IdentifierInfo identifierInfo = getValidIdentifier(lineContent, lineNumber, offsetInLine);
                if (identifierInfo != null)
                {
                    result = findTargetInSource(model, filePath, identifierInfo);
                }
            }
            return result;
        }
    }

    /**
     * By default it clears all module content and the External of this language whatever is being
     * deleted, which leaves a later refresh to rebuild it. Unlike clear, it neither calls
     * clearLanguageState nor disables lookups.
     */
    protected void aboutToDeleteWorkspaceElements(IWorkerContext workerContext, SoftwareSystem softwareSystem, Module module,
            List<NamedElement> workspaceElements, IElementMapper elementMapper)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToDeleteWorkspaceElements' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToDeleteWorkspaceElements' must not be null";
        assert module != null : "Parameter 'module' of method 'aboutToDeleteWorkspaceElements' must not be null";
        assert workspaceElements != null && !workspaceElements.isEmpty() : "Parameter 'workspaceElements' of method 'aboutToDeleteWorkspaceElements' must not be empty";
        assert elementMapper != null : "Parameter 'elementMapper' of method 'aboutToDeleteWorkspaceElements' must not be null";

        clearModules(softwareSystem, false);
        clearExternal(softwareSystem);
    }

    /**
     * By default any two workspaces match; subclasses return false and add to result when language
     * settings differ.
     */
    public boolean doSystemSettingsMatch(Workspace sourceWorkspace, Workspace targetWorkspace, OperationResult result)
    {
        assert sourceWorkspace != null : "Parameter 'sourceWorkspace' of method 'doSystemSettingsMatch' must not be null";
        assert targetWorkspace != null : "Parameter 'targetWorkspace' of method 'doSystemSettingsMatch' must not be null";
        assert !(sourceWorkspace == targetWorkspace) : "Same instances";
        return true;
    }

    /**
     * For each source module of this language with a target module of the same id, it copies the
     * name and description and records WORKSPACE_MODIFIED when either differed. It then copies the
     * additional data of every outgoing workspace dependency onto the matching target dependency,
     * which does not add a modification. Source modules without a counterpart are skipped.
     */
    protected EnumSet<Modification> moveSoftwareSystemElements(Workspace sourceWorkspace, Workspace targetWorkspace)
    {
        assert sourceWorkspace != null : "Parameter 'sourceWorkspace' of method 'moveSoftwareSystemElements' must not be null";
        assert targetWorkspace != null : "Parameter 'targetWorkspace' of method 'moveSoftwareSystemElements' must not be null";
        assert !(sourceWorkspace == targetWorkspace) : "Same instances";

        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);

        final List<? extends Module> sourceModules = sourceWorkspace.getChildren(getModuleClass());
        for (Module nextSourceModule : sourceModules)
        {
            // Matching is by id with unresolved elements excluded, so a renamed module still pairs
            // with its counterpart.
            final Module targetModule = targetWorkspace.getUniqueChild(new WorkspaceDependencyElementIdFilter(nextSourceModule.getId(), false),
                    Module.class);
            if (targetModule == null)
            {
                continue;
            }

            if (!nextSourceModule.getName().equals(targetModule.getName()))
            {
                targetModule.setName(nextSourceModule.getName());
                modifications.add(Modification.WORKSPACE_MODIFIED);
            }

            if (!nextSourceModule.getDescription().equals(targetModule.getDescription()))
            {
                targetModule.setDescription(nextSourceModule.getDescription());
                modifications.add(Modification.WORKSPACE_MODIFIED);
            }

            for (WorkspaceDependency sourceDep : nextSourceModule.getOutgoingWorkspaceDependencies())
            {
                // The short overload requires that targetModule already has a dependency to the
                // endpoint, so only existing dependencies are updated and none are created.
                final IWorkspaceDependencyElement targetEndpoint = findDependencyEndpoint(targetWorkspace, targetModule, sourceDep.getType(),
                        sourceDep.getToId(), sourceDep.getToName(), sourceDep.getAdditionalDependencyData());

                assert targetEndpoint != null : "Endpoint of dependency '" + sourceDep + "' not found in target workspace";

                final WorkspaceDependency targetDep = targetModule.getOutgoingWorkspaceDependency(targetEndpoint);
                // Relies on the endpoint search having checked for an existing dependency, so it
                // is expected to be found here.
                assert targetDep != null : "Dependency '" + sourceDep + "' does not exist in target workspace";
                targetDep.setAdditionalDependencyData(sourceDep.getAdditionalDependencyData());
            }
        }

        return modifications;
    }

    /**
     * No language settings to move by default; subclasses return the modifications they apply.
     */
    protected EnumSet<Modification> moveSoftwareSystemSettings(Workspace sourceWorkspace, Workspace targetWorkspace)
    {
        assert sourceWorkspace != null : "Parameter 'sourceWorkspace' of method 'moveSoftwareSystemSettings' must not be null";
        assert targetWorkspace != null : "Parameter 'targetWorkspace' of method 'moveSoftwareSystemSettings' must not be null";
        assert !(sourceWorkspace == targetWorkspace) : "Same instances";
        return EnumSet.noneOf(Modification.class);
    }

    /**
     * Structure items this language contributes; every subclass must supply them.
     */
    protected abstract List<IStructureItem> getStructureItems();

    /**
     * No element qualifies by default; languages with include relations override it.
     */
    public boolean isSuitableForIncludeDependenciesGraph(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'isSuitableForIncludeDependenciesGraph' must not be null";
        return false;
    }

    /**
     * Builds the scripting access object for this language, system and metric ids.
     */
    protected abstract CoreAccess createCoreAccess(Installation installation, SoftwareSystem softwareSystem, IMetricIdProvider metricIdProvider,
            ScriptAccessInternal scriptAccess);

    /**
     * Returns the reason manual creation is refused; null means creation is supported, which is
     * what createManualWorkspaceDependency asserts.
     */
    public OperationResult.IMessageCause manualWorkspaceDependencyCreationSupported(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        assert from != null : "Parameter 'from' of method 'manualWorkspaceDependencyCreationSupported' must not be null";
        assert to != null : "Parameter 'to' of method 'manualWorkspaceDependencyCreationSupported' must not be null";
        assert !(from == to) : "Same instance";
        return LanguageProviderMessageCause.MANUAL_WORKSPACE_DEPENDENCY_NOT_SUPPORTED;
    }

    /**
     * Callers must check manualWorkspaceDependencyCreationSupported first; the assert requires it
     * to return null, which the base version never does, so subclasses that allow creation
     * override both methods. The base returns null.
     */
    public WorkspaceDependency createManualWorkspaceDependency(SoftwareSystem softwareSystem, IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createManualWorkspaceDependency' must not be null";
        assert manualWorkspaceDependencyCreationSupported(from, to) == null : "Dependency creation not supported: " + from + "->" + to;
        return null;
    }

    public abstract WorkspaceDependency createWorkspaceDependency(SoftwareSystem softwareSystem, IWorkspaceDependencyElement toElement, String toId,
            String toName, String typeName, WorkspaceDependency.AdditionalDependencyData additionalDependencyData);

    protected abstract WorkspaceDependency.IWorkspaceDependencyType createDependencyType(String typeName);

    public abstract LogicalNamespaceRoot createLogicalNamespaceRoot(NamedElement parent);

    public abstract ExternalLogicalNamespaceRoot createExternalLogicalNamespaceRoot(NamedElement parent, boolean readOnly);

    /**
     * Enabled by default; subclasses return false to stop external element containers being
     * created.
     */
    public boolean isExternalElementContainerEnabled()
    {
        return true;
    }

    /**
     * The returned string is the container's name, taken as the file's short name; parent is only
     * checked.
     */
    public String createExternalElementContainer(NamedElement parent, FilePath container)
    {
        assert parent != null : "Parameter 'parent' of method 'createExternalElementContainer' must not be null";
        assert container != null : "Parameter 'container' of method 'createExternalElementContainer' must not be null";
        return container.getShortName();
    }

    /**
     * Hook after Save As; the base only checks its arguments.
     */
    public void finishSaveSoftwareSystemAs(Installation installation, SoftwareSystem softwareSystem)
    {
        assert installation != null : "Parameter 'installation' of method 'finishSaveSoftwareSystemAs' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSaveSoftwareSystemAs' must not be null";
    }

    /**
     * Hook after a system is loaded from persistence; the base only checks its arguments.
     */
    public void finishLoadFromPersistence(Installation installation, SoftwareSystem softwareSystem)
    {
        assert installation != null : "Parameter 'installation' of method 'finishLoadFromPersistence' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishLoadFromPersistence' must not be null";
    }

    /**
     * By default a snapshot never reports a changed installation configuration.
     */
    public boolean hasInstallationConfigurationChanged(SoftwareSystem systemFromSnapshot, OperationResult result)
    {
        assert systemFromSnapshot != null : "Parameter 'systemFromSnapshot' of method 'hasInstallationConfigurationChanged' must not be null";
        assert result != null : "Parameter 'result' of method 'hasInstallationConfigurationChanged' must not be null";
        return false;
    }

    /**
     * Collects the workspace dependency elements of the system's workspace.
     */
    public final List<IWorkspaceDependencyElement> getWorkspaceDependencyElements(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getWorkspaceDependencyElements' must not be null";
        // Returns direct workspace children of the interface type, not filtered by
        // getModuleClass(), so the list can include External nodes and elements of other
        // languages.
        final List<IWorkspaceDependencyElement> workspaceDependencyElements = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(
                IWorkspaceDependencyElement.class);
        return workspaceDependencyElements;
    }

    public abstract LogicalSystemNamespace createSystemNamespace(NamedElement parent, String name);

    public abstract LogicalModuleNamespace createModuleNamespace(NamedElement parent, String name);

    public abstract String getQualityModelName();

    /**
     * With standard name S and quality model extension E, the default file name is S + E and the
     * default path is S + "/Default" + E, so each language gets its own default quality model
     * file.
     */
    public final QualityModelFileDescriptor createQualityModelFileDescriptor()
    {
        return new QualityModelFileDescriptor(getQualityModelName(), getLanguage().getStandardName() + CoreFileType.QUALITY_MODEL.getDefaultExtension(),
                getLanguage().getStandardName() + "/Default" + CoreFileType.QUALITY_MODEL.getDefaultExtension(), getLanguage());
    }

    @Override
    public final int hashCode()
    {
        // Consistent with equals: equal providers share a language and so share a hash code.
        return language.hashCode();
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Comparing runtime classes rather than using instanceof keeps equality symmetric between
        // subclasses; the method is final, so subclasses cannot break this.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        final AbstractLanguageProvider other = (AbstractLanguageProvider) obj;
        return language.equals(other.language);
    }

    @Override
    public String toString()
    {
        // Produces "presentation name (description)".
        final StringBuilder buffer = new StringBuilder(getLanguage().getPresentationName());
        buffer.append(" (");
        buffer.append(getLanguage().getDescription());
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * Searches by name first and by id only if the name finds nothing. It looks only for endpoints
     * that fromElement already has a dependency to, with unresolved elements included, and with
     * needsReparse false for the filter. moveSoftwareSystemElements uses this overload to pair
     * existing dependencies.
     */
    public final IWorkspaceDependencyElement findDependencyEndpoint(Workspace workspace, IWorkspaceDependencyElement fromElement,
            WorkspaceDependency.IWorkspaceDependencyType type, String toId, String toName,
            WorkspaceDependency.AdditionalDependencyData additionalDependencyData)
    {
        assert workspace != null : "Parameter 'workspace' of method 'findDependencyEndpoint' must not be null";
        assert fromElement != null : "Parameter 'fromElement' of method 'findDependencyEndpoint' must not be null";
        assert fromElement instanceof NamedElement : "Unexpected class: " + fromElement.getClass().getName();
        assert type != null : "Parameter 'type' of method 'findDependencyEndpoint' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'findDependencyEndpoint' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'findDependencyEndpoint' must not be empty";
        assert additionalDependencyData != null : "Parameter 'additionalDependencyData' of method 'findDependencyEndpoint' must not be null";

        final DependencyFilter dependencyFilter = createWorkspaceDependencyFilter(type, additionalDependencyData, false);

        final IWorkspaceDependencyElement referenced = findEndpoint(workspace, fromElement, toName, false, dependencyFilter, true, true);
        if (referenced != null)
        {
            return referenced;
        }
        return findEndpoint(workspace, fromElement, toId, true, dependencyFilter, true, true);
    }

    /**
     * The caller decides whether unresolved elements count and passes needsReparse to the filter.
     * Because this overload does not require an existing dependency, the workspace lookup takes
     * the first match when unresolved elements are included and a unique match otherwise.
     */
    public final IWorkspaceDependencyElement findDependencyEndpoint(Workspace workspace, IWorkspaceDependencyElement fromElement,
            WorkspaceDependency.IWorkspaceDependencyType type, String toId, String toName,
            WorkspaceDependency.AdditionalDependencyData additionalDependencyData, boolean includeUnresolved, boolean needsReparse)
    {
        assert workspace != null : "Parameter 'workspace' of method 'findDependencyEndpoint' must not be null";
        assert fromElement != null : "Parameter 'fromElement' of method 'findDependencyEndpoint' must not be null";
        assert fromElement instanceof NamedElement : "Unexpected class: " + fromElement.getClass().getName();
        assert type != null : "Parameter 'type' of method 'findDependencyEndpoint' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'findDependencyEndpoint' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'findDependencyEndpoint' must not be empty";
        assert additionalDependencyData != null : "Parameter 'additionalDependencyData' of method 'findDependencyEndpoint' must not be null";

        final DependencyFilter dependencyFilter = createWorkspaceDependencyFilter(type, additionalDependencyData, needsReparse);

        final IWorkspaceDependencyElement referenced = findEndpoint(workspace, fromElement, toName, false, dependencyFilter, includeUnresolved, false);
        if (referenced != null)
        {
            return referenced;
        }
        return findEndpoint(workspace, fromElement, toId, true, dependencyFilter, includeUnresolved, false);
    }

    /**
     * The base filter ignores the type, the data and needsReparse; subclasses narrow the External
     * candidates by dependency type here. Only findEndpoint's External search applies it.
     */
    protected DependencyFilter createWorkspaceDependencyFilter(WorkspaceDependency.IWorkspaceDependencyType type,
            WorkspaceDependency.AdditionalDependencyData data, boolean needsReparse)
    {
        assert type != null : "Parameter 'type' of method 'createWorkspaceDependencyFilter' must not be null";
        assert data != null : "Parameter 'data' of method 'createWorkspaceDependencyFilter' must not be null";
        return new DependencyFilter();
    }

    /**
     * A hook for how ids are matched; name matching at the other branch has no such hook.
     */
    protected WorkspaceDependencyElementIdFilter createIdFilter(String identifier, boolean includeUnresolved)
    {
        return new WorkspaceDependencyElementIdFilter(identifier, includeUnresolved);
    }

    /**
     * Runs in two phases. If from is not under an External, the workspace's direct children that
     * match the filter are tried first, without the additional filter. Otherwise, or if that finds
     * nothing, the children of each External are checked against the additional filter and, in
     * existing-endpoint mode, against an existing dependency from from. With several External
     * matches, for example two Externals each holding a "lib" that passes, an error is logged and
     * the first in workspace order wins.
     */
    private IWorkspaceDependencyElement findEndpoint(Workspace workspace, IWorkspaceDependencyElement from, String identifier, boolean isId,
            DependencyFilter additionalFilter, boolean includeUnresolved, boolean checkForExistingEndpoint)
    {
        //default is dependency in same workspace
        NamedElement.IFilter filter = null;
        if (isId)
        {
            filter = createIdFilter(identifier, includeUnresolved);
        }
        else
        {
            filter = new WorkspaceDependencyElementNameFilter(identifier, includeUnresolved);
        }
        // An element inside an External can only point to other External content, so the workspace
        // phase is skipped for it.
        if (((NamedElement) from).getParent(External.class) == null)
        {
            final IWorkspaceDependencyElement module;
            if (checkForExistingEndpoint)
            {
                IWorkspaceDependencyElement found = null;
                // Takes the first matching child that from already depends on; the iteration order
                // of the workspace children decides between several.
                for (IWorkspaceDependencyElement nextChild : workspace.getChildren(filter, IWorkspaceDependencyElement.class))
                {
                    if (from.getOutgoingWorkspaceDependency(nextChild) != null)
                    {
                        found = nextChild;
                        break;
                    }
                }
                module = found;
            }
            else
            {
                if (includeUnresolved)
                {
                    module = workspace.getFirstChild(filter, IWorkspaceDependencyElement.class);
                }
                else
                {
                    module = workspace.getUniqueChild(filter, IWorkspaceDependencyElement.class);
                }
            }

            // A null result here falls through to the External search instead of returning.
            if (module != null)
            {
                return module;
            }
        }

        final List<IWorkspaceDependencyElement> matches = new ArrayList<>();
        for (External nextExternal : workspace.getChildren(External.class))
        {
            final List<IWorkspaceDependencyElement> candidates = nextExternal.getChildren(filter, IWorkspaceDependencyElement.class);
            for (IWorkspaceDependencyElement nextCandidate : candidates)
            {
                // A null additional filter admits every filter match, and skips the
                // existing-dependency check even in existing-endpoint mode.
                if (additionalFilter != null)
                {
                    if (additionalFilter.accept(nextCandidate))
                    {
                        if (checkForExistingEndpoint)
                        {
                            if (from.getOutgoingWorkspaceDependency(nextCandidate) != null)
                            {
                                matches.add(nextCandidate);
                            }
                        }
                        else
                        {
                            matches.add(nextCandidate);
                        }
                    }
                }
                else
                {
                    matches.add(nextCandidate);
                }
            }
        }

        // More than one match is logged as an error, but lookup still succeeds with the first
        // match; callers cannot tell the result was ambiguous.
        if (matches.size() > 1)
        {
            logger.error("More than one child found in external node with " + (isId ? "id" : "name") + "=" + identifier + ", from=" + from
                    + ", additionalFilter=" + additionalFilter + ", checkForExistingEndpoint=" + checkForExistingEndpoint + ", matches=" + matches);
            logger.error("Using the first child: {}", matches.get(0));
            return matches.get(0);
        }
        if (matches.size() == 1)
        {
            return matches.get(0);
        }
        return null;
    }

    /**
     * Requires a non-empty parameter map; the base applies nothing.
     */
    public void applyInstallationParameters(Map<String, String> instSpecificParameters, OperationResult result)
    {
        assert instSpecificParameters != null && !instSpecificParameters.isEmpty() : "Parameter 'instSpecificParameters' of method 'applyInstallationParameters' must not be empty";
        assert result != null : "Parameter 'result' of method 'applyInstallationParameters' must not be null";
    }

    /**
     * The kind of root paths this language uses; STANDARD by default.
     */
    public RootPathType getRootPathType()
    {
        return RootPathType.STANDARD;
    }

    /**
     * The base ignores the requested type and returns every root directory of the module.
     */
    public List<? extends RootDirectoryPath> getRootDirectoryPaths(Module module, RootPathType type)
    {
        assert module != null : "Parameter 'module' of method 'getRootDirectoryPaths' must not be null";
        assert type != null : "Parameter 'type' of method 'getRootDirectoryPaths' must not be null";
        return module.getChildren(RootDirectoryPath.class);
    }

    /**
     * By default synchronization never creates a missing root directory path of any type.
     */
    public boolean createMissingRootDirectoryPathOnSync(RootPathType type)
    {
        assert type != null : "Parameter 'type' of method 'createMissingRootDirectoryPathOnSync' must not be null";
        return false;
    }

    /**
     * Hook before a system is loaded, to inspect its properties and report problems in result; the
     * base only checks its arguments.
     */
    protected void aboutToLoadSoftwareSystem(Properties systemProps, EnumSet<ISoftwareSystemProvider.OpenOption> openOptions, OperationResult result)
    {
        assert systemProps != null : "Parameter 'systemProps' of method 'aboutToLoadSoftwareSystem' must not be null";
        assert openOptions != null : "Parameter 'openOptions' of method 'aboutToLoadSoftwareSystem' must not be null";
        assert result != null : "Parameter 'result' of method 'aboutToLoadSoftwareSystem' must not be null";
    }

    public abstract List<IAssignableAttributeRetriever> getAssignableAttributeRetrievers();

    /**
     * An empty class whose only role is to be the monitor that guards modelChangesAllowed.
     */
    private final static class RefreshLock
    {

        public RefreshLock()
        {
            super();
        }
    }
}
