/*
 * Serves as the abstract base for a per-language provider. It holds the Language it serves, gives
 * default or no-op answers for lifecycle hooks such as initialize, refresh, clear, load, save and
 * delete, and leaves model factories and ids to subclasses. Many defaults pick this language's
 * modules out of the shared Workspace through getModuleClass, so that one hook sets the scope of
 * refresh checks, clearing, source-file iteration and dependency lookups. It also resolves an
 * identifier at a caret offset to the element it references, using the file's parser dependencies.
 * A lock-guarded flag switches that resolution off from aboutToRefreshModules until finishRefresh,
 * and for the length of clear.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.complexity.WeightedAverageCalculator;
import com.landavex.sonargraph.core.controller.system.analysis.size.SourceCodeMetricAnalyzer;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.parser.SourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLinesScanner;
import com.landavex.sonargraph.core.foundation.common.parser.IdentifierInfo;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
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
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyElementIdFilter;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.IMcpModuleSelector;
import com.landavex.sonargraph.core.model.system.IRelevantSourceFileIterator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.McpModuleConfiguration;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PhysicalInfo;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.IModule;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;
import com.landavex.sonargraph.core.persistence.system.SystemPropertiesPersistenceProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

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
 * Base class for all language specific actions that require modifying the model instance.  
 */
public abstract class LanguageProvider implements IMetricAwareLanguageProvider, IAddedOrChangedSourceFileProcessor
{
    /**
     * Used only to report source files that fail to be read in processAddedOrChangedSourceFile.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LanguageProvider.class);

    /**
     * Name of the properties resource whose keys list directory names to ignore. It is used both
     * to locate the resource and as the name handed to FileUtility.loadProperties.
     */
    private static final String IGNORE_PROPERTY_NAME = "IgnoreDirectories";
    /**
     * Lazily filled cache shared by all providers. It stays null until the first
     * getIgnoreDirectories call. Only that static synchronized method reads or writes it, so the
     * class monitor guards it.
     */
    private static List<String> s_ignoreDirectories;

    /**
     * Language served by this provider. Together with the runtime class, it alone decides equals
     * and hashCode.
     */
    private final Language m_language;
    /**
     * Monitor for m_enableIdentifierResolving. The public getTargetInSource holds it for its whole
     * lookup, so a refresh or clear that wants to flip the flag waits until a lookup already in
     * progress has finished.
     */
    private final SimpleSynchronizationLock m_identifierResolvingSyncLock = new SimpleSynchronizationLock();

    /**
     * While false, getTargetInSource returns null without touching the model.
     * aboutToRefreshModules and the start of clear set it to false; finishRefresh and the finally
     * block of clear set it back to true. It is read and written only inside the lock.
     */
    private boolean m_enableIdentifierResolving = true;
    /**
     * Stays null until initialize(Installation, IFinishModelProcessor) stores it, so
     * getInstallation returns null before that call.
     */
    private Installation m_installation;

    /**
     * Subclasses are responsible to provide a non-null parameter.
     * @param language no null
     */
    public LanguageProvider(final Language language)
    {
        assert language != null : "Parameter 'language' of method 'LanguageProvider' must not be null";

        // The asserts only run with assertions enabled. Without them a null language is stored,
        // and hashCode and equals would later throw.
        m_language = language;
    }

    /**
     * Each processAddedOrChangedSourceFile call asks this hook for a fresh processor. Subclasses
     * may override it to supply a different ISourceLineProcessor for the metric analyzer.
     */
    protected ISourceLineProcessor createSourceLineProcessor()
    {
        return new SourceLineProcessor();
    }

    /**
     * Loads the list on the first call and returns the cached content afterwards. The method is
     * static synchronized, so concurrent first calls load the resource only once.
     */
    public static final synchronized List<String> getIgnoreDirectories()
    {
        // The cache is assigned before loading, so a failure inside loadProperties leaves an empty
        // or partial list that later calls return as it is.
        if (s_ignoreDirectories == null)
        {
            s_ignoreDirectories = new ArrayList<>();

            // Both the resource URL and the candidate resource paths are looked up under the same
            // name and passed together to loadProperties.
            final URL resourceUrl = CoreResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.PROPERTIES,
                    IGNORE_PROPERTY_NAME);
            final List<String> resourcePath = CoreResourceProviderAdapter.getInstance().getResourcePaths(ResourceProviderRegistry.ResourceType.PROPERTIES,
                    IGNORE_PROPERTY_NAME);

            final Properties loadedProperties = FileUtility.loadProperties(resourceUrl, IGNORE_PROPERTY_NAME, resourcePath);
            // Only the property keys matter here; any values in the resource are ignored.
            // Properties is a Hashtable, so the order of keys, and therefore of the list, is not
            // defined.
            final Enumeration<Object> enumKeys = loadedProperties.keys();
            while (enumKeys.hasMoreElements())
            {
                final String key = (String) enumKeys.nextElement();
                // Surrounding whitespace is trimmed from each key, so " build " and "build" yield
                // the same entry.
                s_ignoreDirectories.add(key.trim());
            }
        }

        // Wraps the shared cache read-only, so callers cannot change the list that every later
        // call returns.
        return Collections.unmodifiableList(s_ignoreDirectories);
    }

    @Override
    public final Language getLanguage()
    {
        return m_language;
    }

    /**
     * By default this provider offers no MCP configuration export, claims to discover all project
     * modules and supports no retrievers on the MCP server.
     */
    public boolean supportsMcpConfigurationExport()
    {
        return false;
    }

    public boolean discoversAllProjectModules()
    {
        return true;
    }

    public Set<String> getRetrieversSupportedByMcpServer()
    {
        return Collections.emptySet();
    }

    /**
     * Message cause reported when the MCP server is asked for a language it does not support. Both
     * of its names are derived from the constant name by StringUtility.
     */
    private enum McpMessageCause implements OperationResult.IMessageCause
    {
        LANGUAGE_NOT_SUPPORTED;

        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name(), false);
        }
    }

    /**
     * The default reports failure through the passed result rather than by throwing. Callers must
     * check the result or the null return; subclasses that support the MCP server override this.
     */
    public Map<String, Object> getProjectDescriptorForMcpServer(final SoftwareSystem system, final TFile projectRoot, final TFile configRoot,
            final Map<String, McpModuleConfiguration> previousConfigurations, final IWorkerContext workerContext,
            final IMcpModuleSelector selector, final OperationResult result)
    {
        // The error text includes the language's presentation name, so the user sees which
        // language was rejected.
        result.addError(McpMessageCause.LANGUAGE_NOT_SUPPORTED, String.format("Language '%s' is not (yet) supported by the MCP server",
                getLanguage().getPresentationName()));
        return null;
    }

    /**
     * Subclasses must return the issue ids this language can raise.
     */
    public abstract Set<? extends IIssueId> getIssueIds();

    /**
     * The default provides no configurable analyzers, and getAnalyzerAdapters correspondingly
     * returns none.
     */
    public Set<? extends IConfigurableAnalyzerId> getAnalyzerIds()
    {
        return Collections.emptySet();
    }

    /**
     * Both arguments must be non-null even though the default returns an empty list. Overrides are
     * expected to build only adapters for analyzers in licensedAnalyzerIds.
     */
    public List<? extends AnalyzerAdapter> getAnalyzerAdapters(final IAnalyzerController controller,
            final Set<IConfigurableAnalyzerId> licensedAnalyzerIds)
    {
        assert controller != null : "Parameter 'controller' of method 'getAnalyzerAdapters' must not be null";
        assert licensedAnalyzerIds != null : "Parameter 'licensedAnalyzerIds' of method 'getAnalyzerAdapters' must not be null";
        return Collections.emptyList();
    }

    /**
     * Final, so every language computes source metrics for an added or changed file the same way.
     * Only the line processor can vary, via createSourceLineProcessor.
     */
    @Override
    public final void processAddedOrChangedSourceFile(final SourceFile sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'processAddedOrChangedSourceFile' must not be null";

        // An unreadable file is skipped silently, with no log entry and no metrics, and the method
        // returns normally.
        if (!sourceFile.getFile().canRead())
        {
            return;
        }

        try
        {
            // The whole file is read into memory as lines without their terminators before any
            // analysis starts.
            final List<String> lines = FileUtility.getFileLinesWithoutLineBreaks(sourceFile.getFile());

            // A new analyzer and a new line processor are created for every file, so no state
            // carries over between calls.
            final SourceCodeMetricAnalyzer sourceCodeMetricAnalyzer = new SourceCodeMetricAnalyzer(
                    createSourceLineProcessor());
            sourceCodeMetricAnalyzer.processAddedOrChangedFile(sourceFile, lines);
        }
        catch (final IOException e)
        {
            // A read failure is logged with the file name and swallowed; the caller sees a normal
            // return.
            LOGGER.error("Problem with reading file " + sourceFile.getName(), e); //$NON-NLS-1$
        }
    }

    /**
     * Stores the installation for later use through getInstallation. finishModelProcessor is only
     * checked for null in the default.
     */
    public void initialize(final Installation installation, final IFinishModelProcessor finishModelProcessor)
    {
        assert installation != null : "Parameter 'installation' of method 'initialize' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'initialize' must not be null";

        m_installation = installation;
    }

    protected final Installation getInstallation()
    {
        return m_installation;
    }

    /**
     * The default only checks its arguments; subclasses override it for per-system setup.
     */
    public void initialize(final SoftwareSystem softwareSystem, final IFinishModelProcessor finishModelProcessor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initialize' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'initialize' must not be null";
    }

    /**
     * This method is called before the first module is created in the workspace. It can be used to compute expensive data etc. 
     * Default implementation calls {@link SoftwareSystemSettingsExtension#aboutToCreateFirstModule()} 
     * for the first settings extension with a matching language.
     * @param softwareSystem
     */
    public void aboutToCreateFirstModule(final SoftwareSystem softwareSystem)
    {
        // The assertion message names firstModuleCreated, but the check guards this method's own
        // parameter.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'firstModuleCreated' must not be null";

        // Goes through every settings extension of the system looking for one registered for this
        // provider's language.
        for (final SoftwareSystemSettingsExtension next : softwareSystem.getExtensions(SoftwareSystemSettingsExtension.class))
        {
            // Languages are compared by reference, not with equals.
            if (next.getLanguage() == getLanguage())
            {
                next.aboutToCreateFirstModule();
                // Only the first matching extension is notified, even if several share the
                // language.
                break;
            }
        }
    }

    /**
     * The default only checks its argument; nothing is released on close.
     */
    public void softwareSystemClosed(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'softwareSystemClosed' must not be null";
    }

    /**
     * Called after the last module has been deleted. Can be used to delete cached data etc.
     * Default implementation calls {@link SoftwareSystemSettingsExtension#lastModuleDeleted()}
     * for the first settings extension with a matching language.
     * 
     * @param softwareSystem
     */
    public void lastModuleDeleted(final SoftwareSystem softwareSystem)
    {
        // Mirrors aboutToCreateFirstModule: only the first settings extension whose language is
        // the same reference is told about the deletion.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'firstModuleCreated' must not be null";

        for (final SoftwareSystemSettingsExtension next : softwareSystem.getExtensions(SoftwareSystemSettingsExtension.class))
        {
            if (next.getLanguage() == getLanguage())
            {
                next.lastModuleDeleted();
                break;
            }
        }
    }

    /**
     * By default every root directory path counts as refreshable. As a result,
     * isRefreshable(Module) is true for any module that has at least one root directory path.
     */
    protected boolean isRefreshable(final RootDirectoryPath rootDirectoryPath)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'isRefreshable' must not be null";

        return true;
    }

    /**
     * The default always asks for a reparse; subclasses can return false for modifications that
     * leave parse results valid.
     */
    protected boolean setNeedsReparseOnWorkspaceModification(final WorkspaceModification modification)
    {
        assert modification != null : "Parameter 'modification' of method 'setNeedsReparseOnWorkspaceModification' must not be null";

        return true;
    }

    /**
     * A module is refreshable as soon as any one of its root directory paths is, checked in child
     * order with an early return.
     */
    protected boolean isRefreshable(final Module module)
    {
        assert module != null : "Parameter 'module' of method 'isRefreshable' must not be null";

        final List<RootDirectoryPath> rdps = module.getChildren(RootDirectoryPath.class);

        for (final RootDirectoryPath next : rdps)
        {
            if (isRefreshable(next))
            {
                return true;
            }
        }
        // A module with no root directory paths at all is not refreshable.
        return false;
    }

    /**
     * This method delegates to {@link #isRefreshable(Module)}.
     * No need to override it when implementing {@link #isRefreshable(Module)}
     * method.
     * 
     * @param softwareSystem the system 
     */
    public final boolean isRefreshPossible(final SoftwareSystem softwareSystem)
    {
        // The workspace child must exist, because getUniqueExistingChild is used. Only modules of
        // getModuleClass are considered, so other languages' modules never make refresh possible
        // here.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'isRefreshPossible' must not be null";

        final List<? extends Module> modules = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(getModuleClass());

        for (final Module next : modules)
        {
            if (isRefreshable(next))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Final, so the language check cannot be bypassed by subclasses.
     */
    public final boolean isRefreshPossible(final Module module)
    {
        assert module != null : "Parameter 'module' of method 'isRefreshPossible' must not be null";

        // isAssignableFrom also accepts subclasses of the module class. A module of another
        // language returns false without calling isRefreshable.
        if (getModuleClass().isAssignableFrom(module.getClass()))
        {
            return isRefreshable(module);
        }
        return false;
    }

    /**
     * Subclasses prepare a refresh of the whole system and report details in prepareRefreshResult.
     */
    public abstract boolean prepareRefresh(final IWorkerContext workerContext, final SoftwareSystem softwareSystem,
            final PrepareRefreshResult prepareRefreshResult);

    public abstract LanguageProviderRefactoringAdapter getRefactoringAdapter();

    public abstract LanguageProviderRefactoringDescriptorProvider getRefactoringDescriptorProvider();

    /**
     * Scanner settings handed to the RelevantSourceFileIterator built by
     * getRelevantSourceFileIterator.
     */
    protected abstract RelevantSourceLinesScanner.ScannerInfo getScannerInfo();

    /**
     * The Module subclass owned by this provider. The refresh checks,
     * getRelevantSourceFileIterator, finishRefresh, clearModules, moveSoftwareSystemElements and
     * both endpoint lookups use it to select this language's modules from the shared workspace.
     */
    protected abstract Class<? extends Module> getModuleClass();

    /**
     * clearExternal expects the workspace to hold exactly one child of this class.
     */
    protected abstract Class<? extends External> getExternalClass();

    /**
     * Collects the files up front into a list, so source files added to the model afterwards are
     * not seen by the returned iterator.
     */
    public final IRelevantSourceFileIterator getRelevantSourceFileIterator(final SoftwareSystem softwareSystem)
    {
        final Class<? extends Module> moduleClazz = getModuleClass();
        final List<SourceFile> sourceFiles = new ArrayList<>();
        // Modules are visited in workspace child order, and files within a module in the order
        // getChildrenRecursively returns them. That order is the iteration order.
        for (final Module nextModule : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(moduleClazz))
        {
            for (final SourceFile nextSourceFile : nextModule.getChildrenRecursively(SourceFile.class, ProgrammingElement.class))
            {
                // Files flagged to ignore issues are left out, so they take part in no source-line
                // scanning done through this iterator.
                if (!nextSourceFile.ignoreIssues())
                {
                    sourceFiles.add(nextSourceFile);
                }
            }
        }

        // The iterator receives the subclass scanner info, which is fetched once per call.
        return new RelevantSourceFileIterator(sourceFiles, getScannerInfo());
    }

    /**
     * Returning null tells callers that this language has no delta detector; subclasses that
     * support delta refresh override it.
     */
    public IDeltaDetector createDeltaDetector(final IWorkerContext workerContext, final IWorkspaceFilter filter, final Module module,
            final PrepareRefreshResult result)
    {
        /* Default does nothing */
        return null;
    }

    /**
     * The default applies no delta; subclasses update the module from the given ModuleDelta and
     * report problems in result.
     */
    public void refreshModule(final IWorkerContext workerContext, final ModuleDelta delta, final IFilePathListener filePathListener,
            final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshModule' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshModule' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshModule' must not be null";
    }

    /**
     * Subclasses return the provider that persists language-specific extra file information for
     * the given installation.
     */
    public abstract IAdditionalFileInfoProvider getPersistenceProvider(Installation installation);

    /**
     * Null means this language contributes no dynamic system info.
     */
    public IAdditionalDynamicInfoProvider getDynamicSystemInfoProvider()
    {
        return null;
    }

    @Override
    public abstract IProviderId getProviderId();

    /**
     * The default does nothing after a system file refresh; the modification set tells overrides
     * what the info refresh already changed.
     */
    public void finishSystemFilesRefresh(final IWorkerContext context, final SoftwareSystem system,
            final EnumSet<com.landavex.sonargraph.core.model.event.Modification> modificationsDoneByInfoRefresh)
    {
        assert context != null : "Parameter 'workerContext' of method 'finishSystemFilesRefresh' must not be null";
        assert system != null : "Parameter 'softwareSystem' of method 'finishSystemFilesRefresh' must not be null";
    }

    /**
     * The default only checks its arguments; filePathListener may be null here.
     */
    public void finishApplySnapshot(final IWorkerContext workerContext, final SoftwareSystem softwareSystem,
            final IFilePathListener filePathListener)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishApplySnapshot' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishApplySnapshot' must not be null";
    }

    /**
     * At least one module must be passed; the default visits nothing.
     */
    public void visitPresentFilePaths(final IFilePathListener filePathListener, final IModule... modules)
    {
        assert filePathListener != null : "Parameter 'listener' of method 'visitPresentFilePaths' must not be null";
        assert modules != null && modules.length > 0 : "Parameter 'modules' of method 'visitPresentFilePaths' must not be empty";
    }

    /**
     * Marks the start of a module refresh. From here until finishRefresh, identifier resolution is
     * off so that lookups do not read a model being rebuilt.
     */
    public void aboutToRefreshModules(final IWorkerContext ctx, final SoftwareSystem softwareSystem, final OperationResult result,
            final Set<ISoftwareSystemProvider.IRefreshOption> refreshOptions, final List<ModuleDelta> deltas,
            final IFilePathListener filePathListener)
    {
        assert ctx != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'prepareRefresh' must not be null";
        assert result != null;
        
        // Taking the lock makes this wait for any getTargetInSource call already running, so no
        // lookup continues after the flag is cleared.
        synchronized (m_identifierResolvingSyncLock)
        {
            m_enableIdentifierResolving = false;
        }
    }

    /**
     * The default only checks its arguments before a system-wide refresh.
     */
    public void aboutToRefreshSystem(final IWorkerContext context, final SoftwareSystem system, final OperationResult result)
    {
        assert context != null : "Parameter 'workerContext' of method 'aboutToRefreshSystem' must not be null";
        assert system != null : "Parameter 'softwareSystem' of method 'aboutToRefreshSystem' must not be null";
        assert result != null : "Parameter 'result' of method 'aboutToRefreshSystem' must not be null";
    }

    /**
     * Returns false by default, which reports that nothing was refreshed at system level.
     */
    public boolean refreshSystem(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final OperationResult result)
    {
        /* Default does nothing */
        return false;
    }

    /**
     * Closes a refresh started by aboutToRefreshModules. It drops cached closures, persists system
     * properties and turns identifier resolution back on.
     */
    public boolean finishRefresh(final IWorkerContext ctx, final SoftwareSystem softwareSystem,
            final OperationResult refreshResult, final boolean isFullRefresh)
    {
        assert ctx != null : "Parameter 'workerContext' of method 'finishRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishRefresh' must not be null";

        // Each module of this language drops its cached closure so that it is recomputed from the
        // refreshed model.
        for (final Module next : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(getModuleClass()))
        {
            next.clearClosure();
        }

        // Any problem while storing the properties is recorded in refreshResult, not thrown.
        SystemPropertiesPersistenceProvider.storeProperties(softwareSystem, refreshResult);

        // The flag is restored only if the steps above complete. An exception from them leaves
        // identifier resolution disabled until the next clear or finishRefresh.
        synchronized (m_identifierResolvingSyncLock)
        {
            m_enableIdentifierResolving = true;
            // Returns false for a full refresh and true for a partial one.
            return isFullRefresh ? false : true;
        }
    }

    /**
     * Removes contents of the modules but retains the structure. 
     * @param softwareSystem immutable
     */
    protected void clearModules(final SoftwareSystem softwareSystem, final boolean onRefresh)
    {
        // Visits every module of getModuleClass. It clears each module's closure and then hands
        // each of its root directory paths to clearRootDirectoryPath, so subclasses can override
        // per root path without re-implementing the loop. The modules and root paths themselves
        // stay in place.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clearModules' must not be null";

        final List<? extends Module> modules = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(getModuleClass());
        for (final Module nextModule : modules)
        {
            nextModule.clearClosure();

            final List<RootDirectoryPath> rootDirectories = nextModule.getChildren(RootDirectoryPath.class);
            for (final RootDirectoryPath nextRootDirectoryPath : rootDirectories)
            {
                // onRefresh is not passed on; overrides of clearRootDirectoryPath get only the
                // module and the root path.
                clearRootDirectoryPath(nextModule, nextRootDirectoryPath);
            }
        }
    }

    protected void clearRootDirectoryPath(final Module module, final RootDirectoryPath rootDir)
    {
        assert module != null : "Parameter 'module' of method 'clearRootDirectoryPath' must not be null";
        assert rootDir != null : "Parameter 'rootDir' of method 'clearRootDirectoryPath' must not be null";

        // Drops all children below the root path; the root path object itself stays attached to
        // its module.
        rootDir.forgetChildren(true);
    }

    protected void clearExternal(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clearExternal' must not be null";

        // Exactly one External of this provider's class must exist in the workspace; otherwise the
        // assertion fails, or with assertions off forgetChildren throws on null.
        final External external = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(getExternalClass());
        assert external != null : "Parameter 'external' of method 'clearExternal' must not be null";

        // The External element stays but loses all of its children.
        external.forgetChildren(true);
    }

    /**
     * Can be overridden to clear system wide elements while retaining the workspace structure.
     * Does nothing by default.
     *
     * @param softwareSystem must not be null
     */
    protected void clearSystem(final SoftwareSystem softwareSystem, final boolean onRefresh)
    {
        // Runs first in clear, before modules and external are emptied, so overrides still see the
        // full model.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clearSystem' must not be null";

    }

    /**
     * Final, so the order clearSystem, clearModules, clearExternal and the disabling of identifier
     * resolution always apply.
     */
    public final void clear(final SoftwareSystem softwareSystem, final boolean onRefresh)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clear' must not be null";

        // Identifier lookups return null while the model is emptied.
        synchronized (m_identifierResolvingSyncLock)
        {
            m_enableIdentifierResolving = false;
        }

        try
        {
            clearSystem(softwareSystem, onRefresh);
            clearModules(softwareSystem, onRefresh);
            clearExternal(softwareSystem);
        }
        finally
        {
            // Runs even when one of the clear steps throws, so a failed clear never leaves
            // identifier resolution disabled.
            synchronized (m_identifierResolvingSyncLock)
            {
                m_enableIdentifierResolving = true;
            }
        }
    }

    protected abstract IModuleType getModuleType(final String name);

    /**
     * Subclasses build a module of the given type; relativeModuleRootPath locates its root
     * relative to the system.
     */
    protected abstract Module createModule(final SoftwareSystem softwareSystem, IModuleType moduleType, final String moduleName,
            final String moduleDescription, final String relativeModuleRootPath);

    @Override
    public FilePath getSourceFile(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getSourceFile' must not be null";
        assert namedElement.isValid() : "Not a valid element: " + namedElement;
        // Works on the element behind the given one, as returned by getElement, not on the passed
        // instance.
        final NamedElement element = namedElement.getElement();

        NamedElement fp = element;
        // A logical element is replaced by its primary programming element, which is then mapped
        // like any programming element below.
        if (element instanceof LogicalProgrammingElement)
        {
            fp = ((LogicalProgrammingElement) element).getPrimaryProgrammingElement();
        }
        // A SourceFile is its own answer; any other programming element yields its enclosing
        // SourceFile parent. Every other element kind, such as a directory or module, yields null.
        if (fp instanceof SourceFile)
        {
            return (FilePath) fp;
        }
        else if (fp instanceof ProgrammingElement)
        {
            return ((ProgrammingElement) fp).getParent(SourceFile.class);
        }
        return null;
    }

    @Override
    public String hasTimestampChangedOnDisk(final FilePath sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'hasTimestampChangedOnDisk' must not be null";
        final TFile file = sourceFile.getFile();
        // A FilePath without a backing file is reported as unchanged.
        if (file != null)
        {
            // Any difference counts, including a disk file older than the recorded timestamp. The
            // absolute path doubles as the change flag, so null means unchanged.
            if (sourceFile.getTimestamp() != file.lastModified())
            {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    @Override
    public PhysicalInfo getPhysicalInfo(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'element' of method 'getPhysicalInfo' must not be null";
        // Directory fragments and elements backed by a source file take separate paths; anything
        // else ends in null.
        if (namedElement instanceof DirectoryFragment)
        {
            final DirectoryFragment directoryFragment = (DirectoryFragment) namedElement;
            final RootDirectoryPath rootDirectoryPath = directoryFragment.getOriginalParent(RootDirectoryPath.class);
            if (rootDirectoryPath != null)
            {
                // The relative path is built from the original name with a "./" prefix. For
                // example, a fragment whose original name is "a/b" yields "./a/b", together with
                // its original short name.
                return new PhysicalInfo(rootDirectoryPath, "./" + directoryFragment.getOriginalName(), directoryFragment.getOriginalShortName());
            }
        }
        else
        {
            // Reuses getSourceFile, so logical and programming elements resolve to their file
            // first.
            final FilePath source = getSourceFile(namedElement);
            if (source != null)
            {
                // Switches to the original file so that the root path and both presentation names
                // come from the original element rather than the passed one.
                final FilePath originalSource = (FilePath) source.getOriginal();
                final RootDirectoryPath originalRootDirectoryPath = originalSource.getOriginalParent(RootDirectoryPath.class);
                if (originalRootDirectoryPath != null)
                {
                    return new PhysicalInfo(originalRootDirectoryPath, originalSource.getPresentationName(false),
                            originalSource.getPresentationName(true));
                }
            }
        }
        // Reached when the fragment or file has no original RootDirectoryPath ancestor, or when no
        // source file exists for the element.
        return null;
    }

    /**
     * Scans the line left to right for Java-style identifiers and returns the one the offset falls
     * into. The offset is the position after a character, so it matches an identifier starting at
     * s of length n when s < offset <= s + n. For example, "foo(bar)" with offset 6 gives "bar"
     * starting at 4, while offset 4, just before 'b', matches nothing and yields null.
     */
    private IdentifierInfo getValidIdentifier(final String lineContent, final int lineNumber, final int offsetInLine)
    {
        assert lineContent != null && lineContent.length() > 0 : "Parameter 'lineContent' of method 'getValidIdentifier' must not be empty";
        assert (offsetInLine >= 0 && offsetInLine <= lineContent.length()) : "'offsetInLine' out of range";

        // currentOffsetInLine always points just past the last character consumed. The start stays
        // -1 while no identifier is open.
        int currentOffsetInLine = 0;
        int currentStartPosOfValidIdentifier = -1;
        int currentLengthOfValidIdentifier = 0;
        boolean specifiedOffsetInLineReached = false;
        do
        {
            // Reads the next character and advances past it, so the post-increment value is the
            // offset after that character.
            char currentChar = lineContent.charAt(currentOffsetInLine++);
            // Identifier boundaries follow Java's rules, so a digit cannot start an identifier but
            // can continue one, as in "x1".
            if (Character.isJavaIdentifierStart(currentChar))
            {
                //Stop if the specified offset has already been passed
                if (specifiedOffsetInLineReached)
                {
                    return null;
                }

                // The identifier starts at the character just consumed.
                currentStartPosOfValidIdentifier = currentOffsetInLine - 1;
                currentLengthOfValidIdentifier = 1;
                // Offset equal to the position right after the first character means the offset
                // lies inside this identifier.
                if (currentOffsetInLine == offsetInLine)
                {
                    specifiedOffsetInLineReached = true;
                }
            }
            else
            {
                // Any non-start character discards the candidate, so the inner scan below is
                // skipped for it.
                currentStartPosOfValidIdentifier = -1;
                currentLengthOfValidIdentifier = 0;
            }

            if (currentStartPosOfValidIdentifier != -1)
            {
                // Extends the identifier while Java identifier part characters follow, noting
                // whether the offset is passed on the way.
                while (currentOffsetInLine < lineContent.length() && Character.isJavaIdentifierPart(currentChar = lineContent.charAt(currentOffsetInLine)))
                {
                    currentOffsetInLine++;
                    currentLengthOfValidIdentifier++;
                    if (currentOffsetInLine == offsetInLine)
                    {
                        specifiedOffsetInLineReached = true;
                    }
                }

                // The identifier that contains the offset is returned as soon as its end is found.
                if (specifiedOffsetInLineReached)
                {
                    // The IdentifierInfo carries the text, its start column, the line number and
                    // the whole line.
                    return new IdentifierInfo(lineContent.substring(currentStartPosOfValidIdentifier, currentStartPosOfValidIdentifier
                            + currentLengthOfValidIdentifier), currentStartPosOfValidIdentifier, lineNumber, lineContent);
                }
            }
        }
        while (currentOffsetInLine < lineContent.length());
        // Reached when the offset falls on no identifier, for example offset 0 or a position right
        // after punctuation.
        return null;
    }

    /**
     * The default compares short names exactly and case-sensitively; subclasses can override it to
     * match names differently.
     */
    protected boolean elementMatchesName(final ProgrammingElement element, final String name)
    {
        assert element != null : "Parameter 'element' of method 'elementMatchesName' must not be null";

        return element.getShortName().equals(name);
    }

    /**
     * Retrieves the target of a parser dependency in the given file path whose line number and target name match the given identifier.
     * 
     * @param mapper Not null
     * @param filePath Not null
     * @param identifierInfo Not null
     * @return the target as {@link TargetInSource} or null if not found
     */
    private TargetInSource getTargetInSource(final IVirtualModel mapper, final FilePath filePath, final IdentifierInfo identifierInfo)
    {
        assert mapper != null : "Parameter 'mapper' of method 'getTargetInSource' must not be null";
        assert filePath != null : "Parameter 'filePath' of method 'getTargetInSource' must not be null";
        assert identifierInfo != null : "Parameter 'identifierInfo' of method 'getTargetInSource' must not be null";

        // Every programming element below the file is scanned, not only the one at the
        // identifier's position.
        final List<ProgrammingElement> programmingElements = filePath.getChildrenRecursively(ProgrammingElement.class);
        for (final ProgrammingElement nextProgrammingElement : programmingElements)
        {
            final List<ParserDependency> dependencies = nextProgrammingElement.getOutgoingDependencies();
            for (ParserDependency nextDependency : dependencies)
            {
                final ProgrammingElement toElement = nextDependency.getTo();
                // Only internal targets defined in an enclosing element, referenced on the same
                // line and carrying the identifier as their name are accepted.
                if (!toElement.isExternal() && toElement.isDefinedInEnclosingElement() && nextDependency.getLineNumber() == identifierInfo.getLineNumber()
                        && elementMatchesName(toElement, identifierInfo.getIdentifier()))
                {
                    final FilePath toFilePath = getSourceFile(toElement);
                    // A match without a source file does not end the search; later dependencies
                    // are still checked.
                    if (toFilePath != null)
                    {
                        return new TargetInSource(toFilePath, toElement.getElement(), identifierInfo);
                    }
                }
            }
        }
        // Null when no outgoing dependency in the file fits the identifier.
        return null;
    }

    @Override
    public final TargetInSource getTargetInSource(final IVirtualModel mapper, final FilePath referenceFilePath, final String lineContent,
            final int lineNumber, final int offsetInLine)
    {
        // The lock is held across the whole lookup, which holds off refresh and clear from
        // disabling resolution while the model is being read.
        synchronized (m_identifierResolvingSyncLock)
        {
            // During a refresh or clear, lookups return null right away.
            if (m_enableIdentifierResolving)
            {
                // Blank positions and positions after punctuation give no identifier, and the
                // method returns null without scanning dependencies.
                final IdentifierInfo identifierInfo = getValidIdentifier(lineContent, lineNumber, offsetInLine);
                if (identifierInfo != null)
                {
                    return getTargetInSource(mapper, referenceFilePath, identifierInfo);
                }
            }
            return null;
        }
    }

    /**
     * Called immediately before the elements are removed from the model.
     */
    public void aboutToDeleteWorkspaceElements(final IWorkerContext workerContext, final SoftwareSystem softwareSystem,
            final Module containingModule, final List<NamedElement> elements)
    {
        // elements must be non-empty, but the default does not look at them: it empties every
        // module and the external element of this language.
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToDeleteWorkspaceElements' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToDeleteWorkspaceElements' must not be null";
        assert containingModule != null : "Parameter 'module' of method 'aboutToDeleteWorkspaceElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'workspaceElements' of method 'aboutToDeleteWorkspaceElements' must not be empty";

        clearModules(softwareSystem, false);
        clearExternal(softwareSystem);
        // After clearing, the system is set back to OPENED.
        softwareSystem.setState(SoftwareSystemState.OPENED);
    }

    protected void checkSoftwareSystemSettings(final Workspace sourceWorkspace, final Workspace targetWorkspace, final OperationResult result)
    {
        // The default accepts any settings and adds nothing to result.
        assert sourceWorkspace != null : "Parameter 'sourceWorkspace' of method 'checkSoftwareSystemSettings' must not be null";
        assert targetWorkspace != null : "Parameter 'targetWorkspace' of method 'checkSoftwareSystemSettings' must not be null";
        assert result != null : "Parameter 'result' of method 'checkSoftwareSystemSettings' must not be null";
    }

    protected EnumSet<Modification> moveSoftwareSystemElements(final Workspace sourceWorkspace, final Workspace targetWorkspace)
    {
        assert sourceWorkspace != null : "Parameter 'sourceWorkspace' of method 'moveSoftwareSystemElements' must not be null";
        assert targetWorkspace != null : "Parameter 'targetWorkspace' of method 'moveSoftwareSystemElements' must not be null";
        // Moving a workspace onto itself is rejected by assertion.
        assert sourceWorkspace != targetWorkspace : "Same instances";

        // Collects what changed in the target; empty means the target already matched.
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        for (final Module nextSourceModule : sourceWorkspace.getChildren(getModuleClass()))
        {
            // Source and target modules are paired by id, so a module renamed in the source is
            // still found in the target.
            final Module targetModule = targetWorkspace.getUniqueChild(new WorkspaceDependencyElementIdFilter(nextSourceModule.getId(), false),
                    Module.class);
            // Source modules with no counterpart in the target are skipped.
            if (targetModule == null)
            {
                continue;
            }
            // Name and description are copied only when they differ, and only then is
            // WORKSPACE_MODIFIED recorded.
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
            // Every outgoing workspace dependency of the source module must already exist in the
            // target. The asserts check this, and only the additional dependency data is copied
            // across.
            for (WorkspaceDependency sourceDep : nextSourceModule.getOutgoingWorkspaceDependencies())
            {
                final IWorkspaceDependencyElement targetEndpoint = findEndpointOfExistingDependency(targetWorkspace, targetModule, sourceDep.getType(),
                        sourceDep.getToId(), sourceDep.getToName(), sourceDep.getAdditionalDependencyData());
                assert targetEndpoint != null : "Endpoint of dependency '" + sourceDep + "' not found in target workspace";

                final WorkspaceDependency targetDep = targetModule.getOutgoingWorkspaceDependency(targetEndpoint);
                assert targetDep != null : "Dependency '" + sourceDep + "' does not exist in target workspace";
                // Copying the additional data does not add a modification flag to the returned
                // set.
                targetDep.setAdditionalDependencyData(sourceDep.getAdditionalDependencyData());
            }
        }
        return modifications;
    }

    protected abstract List<StructureItem> getPhysicalStructureItems();

    /**
     * Decides whether a given named element of the model is allowed as a start element for an include dependencies graph.
     * @return false by default
     */
    public boolean isSuitableForIncludeDependenciesGraph(final NamedElement namedElement)
    {
        // The default rejects every element as a start for an include dependencies graph.
        assert namedElement != null : "Parameter 'namedElement' of method 'isSuitableForIncludeDependenciesGraph' must not be null";

        return false;
    }

    protected abstract CoreAccess getSystemAccess(Installation installation, SoftwareSystem softwareSystem, IMetricIdProvider metricProvider,
            ScriptApi scriptApi);

    public OperationResult.IMessageCause manualWorkspaceDependencyCreationSupported(final IWorkspaceDependencyElement from,
            final IWorkspaceDependencyElement to)
    {
        // Returning null means manual creation is allowed; any cause explains why it is not. The
        // default always returns MANUAL_WORKSPACE_DEPENDENCY_NOT_SUPPORTED.
        assert from != null : "Parameter 'from' of method 'manualWorkspaceDependencyCreationSupported' must not be null";
        assert to != null : "Parameter 'to' of method 'manualWorkspaceDependencyCreationSupported' must not be null";
        assert from != to : "Same instance";

        /* Manual creation of workspace dependencies not supported by default */
        return LanguageProviderMessageCause.MANUAL_WORKSPACE_DEPENDENCY_NOT_SUPPORTED;
    }

    /**
     * Method for manual creation of workspace dependencies. At this point all preconditions to support the creation of the workspace
     * dependency must have been verified.
     * @param softwareSystem
     * @param from
     * @param to
     * @return by default null, which means unsupported.
     */
    public WorkspaceDependency createManualWorkspaceDependency(final SoftwareSystem softwareSystem, final IWorkspaceDependencyElement from,
            final IWorkspaceDependencyElement to)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createManualWorkspaceDependency' must not be null";
        // Callers must have received null from manualWorkspaceDependencyCreationSupported for the
        // same pair before calling this method.
        assert manualWorkspaceDependencyCreationSupported(from, to) == null : "Dependency creation not supported: " + from + "->" + to;

        return null;
    }

    public abstract WorkspaceDependency createWorkspaceDependency(final SoftwareSystem softwareSystem, final IWorkspaceDependencyElement fromElement,
            String type, String toId, String toName, WorkspaceDependency.AdditionalDependencyData additionalDependencyData);

    public abstract LogicalNamespaceRoot createLogicalNamespaceRoot(NamedElement parent);

    public abstract ExternalLogicalNamespaceRoot createExternalLogicalNamespaceRoot(NamedElement parent, NamedElement container,
            LogicalNamespaceScope scope);

    /** @return naming for the auto-created component where the external packages reside under. If not overwritten, the name of
     * the container (Jar, Assembly, ...) is returned. 
     */
    public String getExternalElementContainerName(final NamedElement parent, final NamedElement container)
    {
        // The default name is the container's short name; parent is only checked for null.
        assert parent != null : "Parameter 'parent' of method 'createExternalElementContainer' must not be null";
        assert container != null : "Parameter 'container' of method 'createExternalElementContainer' must not be null";
        return container.getShortName();
    }

    public void finishSaveSoftwareSystemAs(final Installation installation, final SoftwareSystem softwareSystem)
    {
        // The default only checks its arguments after a save-as.
        assert installation != null : "Parameter 'installation' of method 'finishSaveSoftwareSystemAs' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSaveSoftwareSystemAs' must not be null";
    }

    public void finishLoadFromPersistence(final Installation installation, final SoftwareSystem softwareSystem, final OperationResult result,
            final boolean isRestoringSnapshot)
    {
        // The default does nothing after loading; isRestoringSnapshot lets overrides tell a
        // snapshot restore apart from a normal load.
        assert installation != null : "Parameter 'installation' of method 'finishLoadFromPersistence' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishLoadFromPersistence' must not be null";
    }

    public boolean hasInstallationConfigurationChanged(final SoftwareSystem systemFromSnapshot, final OperationResult result)
    {
        // The default reports no change, so a snapshot is never rejected for installation
        // differences unless a subclass overrides this.
        assert systemFromSnapshot != null : "Parameter 'systemFromSnapshot' of method 'hasInstallationConfigurationChanged' must not be null";
        assert result != null : "Parameter 'result' of method 'hasInstallationConfigurationChanged' must not be null";
        return false;
    }

    public final List<IWorkspaceDependencyElement> getWorkspaceDependencyElements(final SoftwareSystem softwareSystem)
    {
        // Collects elements from the workspace itself and from every External below it, whatever
        // the language. Duplicates are not filtered out.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getWorkspaceDependencyElements' must not be null";

        final Workspace ws = softwareSystem.getUniqueExistingChild(Workspace.class);
        final List<IWorkspaceDependencyElement> result = new ArrayList<>();
        // Direct children come first, then each External's children in child order.
        result.addAll(ws.getChildren(IWorkspaceDependencyElement.class));
        for (External anExternal : ws.getChildren(External.class))
        {
            result.addAll(anExternal.getChildren(IWorkspaceDependencyElement.class));
        }
        return result;
    }

    public abstract LogicalSystemNamespace createLogicalSystemNamespace(NamedElement parent, String name);

    public abstract LogicalModuleNamespace createLogicalModuleNamespace(NamedElement parent, String name);

    /** @return id of the bundle this language provider is contained in. */
    public abstract String getBundleId();

    /**
     * Names are derived from the language's standard name. For a standard name S and quality model
     * extension E, the file name is S+E and the second path is S/Default+E, both qualified by the
     * bundle id.
     */
    public final QualityModelFileDescriptor getQualityModelFileDescriptor()
    {
        return new QualityModelFileDescriptor(getBundleId(), getLanguage().getStandardName() + CoreFileType.QUALITY_MODEL.getDefaultExtension(),
                getLanguage().getStandardName() + "/Default" + CoreFileType.QUALITY_MODEL.getDefaultExtension(), getLanguage());
    }

    @Override
    public final int hashCode()
    {
        // Consistent with equals, which compares the same language field.
        return m_language.hashCode();
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // Providers of different runtime classes are never equal, even if they serve the same
        // language.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        final LanguageProvider other = (LanguageProvider) obj;
        return m_language.equals(other.m_language);
    }

    public IWorkspaceDependencyElement findEndpointOfExistingDependency(final Workspace workspace, final IWorkspaceDependencyElement fromElement,
            final WorkspaceDependency.IWorkspaceDependencyType type, final String toId, final String toName,
            final WorkspaceDependency.AdditionalDependencyData additionalDependencyData)
    {
        // Besides fromElement, only toId takes part in the search; the remaining arguments are
        // only checked.
        assert workspace != null : "Parameter 'workspace' of method 'findDependencyEndpoint' must not be null";
        assert fromElement != null : "Parameter 'fromElement' of method 'findDependencyEndpoint' must not be null";
        assert fromElement instanceof NamedElement : "Unexpected class: " + fromElement.getClass().getName();
        assert type != null : "Parameter 'type' of method 'findDependencyEndpoint' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'findDependencyEndpoint' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'findDependencyEndpoint' must not be empty";
        assert additionalDependencyData != null : "Parameter 'additionalDependencyData' of method 'findDependencyEndpoint' must not be null";

        // Candidates are workspace children with the given id that are either a module of this
        // language or an unresolved dependency element.
        for (IWorkspaceDependencyElement next : workspace.getChildren(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(final NamedElement namedElement)
            {
                assert namedElement != null && namedElement instanceof IWorkspaceDependencyElement : "Unexpected class in method 'accept': "
                        + namedElement;
                if (toId.equals(((IWorkspaceDependencyElement) namedElement).getId())
                        && (getModuleClass().isAssignableFrom(namedElement.getClass()) || namedElement instanceof UnresolvedWorkspaceDependencyElement))
                {
                    return true;
                }
                return false;
            }
        }, IWorkspaceDependencyElement.class))
        {
            // Among the candidates, the first one that fromElement already has an outgoing
            // workspace dependency to is returned.
            final WorkspaceDependency dependency = fromElement.getOutgoingWorkspaceDependency(next);
            if (dependency != null)
            {
                return next;
            }
        }
        // Null when no candidate is already connected to fromElement.
        return null;
    }

    /** Searches the module of this language provider with the given id.
     *
     * @param workspace immutable
     * @param fromElement immutable
     * @param type immutable
     * @param toId immutable
     * @param toName immutable
     * @param additionalDependencyData immutable
     * @param needsReparse not used by default
     * @return null if not found
     */
    public IWorkspaceDependencyElement findWorkspaceDependencyElement(final Workspace workspace, final IWorkspaceDependencyElement fromElement,
            final WorkspaceDependency.IWorkspaceDependencyType type, final String toId, final String toName,
            final WorkspaceDependency.AdditionalDependencyData additionalDependencyData, final boolean needsReparse)
    {
        // Looks only at modules of getModuleClass and matches them by id alone.
        assert workspace != null : "Parameter 'workspace' of method 'findDependencyEndpoint' must not be null";
        assert fromElement != null : "Parameter 'fromElement' of method 'findDependencyEndpoint' must not be null";
        assert fromElement instanceof NamedElement : "Unexpected class: " + fromElement.getClass().getName();
        assert type != null : "Parameter 'type' of method 'findDependencyEndpoint' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'findDependencyEndpoint' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'findDependencyEndpoint' must not be empty";
        assert additionalDependencyData != null : "Parameter 'additionalDependencyData' of method 'findDependencyEndpoint' must not be null";

        // getUniqueChild expects at most one module with that id.
        return workspace.getUniqueChild(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(final NamedElement namedElement)
            {
                assert namedElement != null && namedElement instanceof Module : "Unexpected class in method 'accept': " + namedElement;
                return toId.equals(((Module) namedElement).getId());
            }
        }, getModuleClass());
    }

    /**
     * Used to apply additional language-specific installation parameters. Does nothing by default.
     * 
     * @param instSpecificParameters a map - not null
     * @param result RO contains errors or warnings
     */
    public void applyInstallationParameters(final Map<String, String> instSpecificParameters, final OperationResult result)
    {
        // The map must be non-empty, even though the default ignores its content.
        assert instSpecificParameters != null && !instSpecificParameters.isEmpty() : "Parameter 'instSpecificParameters' of method 'applyInstallationParameters' must not be empty";
        assert result != null : "Parameter 'result' of method 'applyInstallationParameters' must not be null";
        /* Do nothing */
    }

    public RootPathType getRootPathTypeForModuleMatching()
    {
        // The default matches modules against standard root paths.
        return RootPathType.STANDARD;
    }

    /**
     * Get the list of root directory paths for the given module,
     * taking into account the option when trying to match the root
     * directory paths to physical modules.
     *
     * Uses all root directory paths by default - may be overwritten by language providers for
     * specific needs.
     *
     * @param module immutable, not null
     * @param matchingOption not null
     * @return list, not null
     */
    public List<? extends RootDirectoryPath> getRootDirectoryPaths(final Module module, final RootPathType matchingOption)
    {
        // The default ignores matchingOption and returns all root directory paths of the module in
        // child order.
        assert module != null : "Parameter 'module' of method 'getRootDirectoryPaths' must not be null";
        assert matchingOption != null : "Parameter 'type' of method 'getRootDirectoryPaths' must not be null";
        return module.getChildren(RootDirectoryPath.class);
    }

    public boolean createMissingRootDirectoryPathOnSync(final RootPathType matchingOption)
    {
        // The default never creates missing root directory paths during synchronization.
        assert matchingOption != null : "Parameter 'type' of method 'createMissingRootDirectoryPathOnSync' must not be null";
        return false;
    }

    protected void aboutToLoadSoftwareSystem(final Properties systemProps, final OperationResult result)
    {
        // Called with the loaded system properties before the system itself is loaded; the default
        // does nothing.
        assert systemProps != null : "Parameter 'systemProps' of method 'aboutToLoadSoftwareSystem' must not be null";
        assert result != null : "Parameter 'result' of method 'aboutToLoadSoftwareSystem' must not be null";
    }

    /**
     * @return a list of all assignable attribute retrievers for this language.
     */
    public abstract List<IAssignableAttributeRetriever> createAssignableAttributeRetrievers();

    /**
     * @return a non-null list of extensions a SourceFile of this language provider is named with
     */
    public abstract List<String> getSourceExtensions();

    @Override
    public IMetricAwareLanguageProvider.IWeightedAverageCalculator createWeightedAverageCalculator()
    {
        // Returns a new calculator on each call, so callers do not share averaging state.
        return new WeightedAverageCalculator();
    }

    /**
     * @return false by default
     */
    public boolean delayedParsing()
    {
        // By default, parsing is not delayed.
        return false;
    }

    /**
     * @return false by default
     */
    public boolean controlsParserModelRefresh()
    {
        // By default, this provider does not control refresh of the parser model.
        return false;
    }

    /**
     * Can be overridden by sub classes to avoid checking workspace dependencies from snapshot against running system.
     */
    public boolean checkWorkspaceDependenciesFromSnapshot()
    {
        // By default, workspace dependencies from a snapshot are checked against the running
        // system.
        return true;
    }

    /**
     * @return true if the order of modules defined during initialization is relevant for the language provider
     */
    public boolean moduleOrderIsRelevant()
    {
        // By default, the order of modules given at initialization is treated as relevant.
        return true;
    }

    /**
     * By default, delta refresh is supported, which pairs with createDeltaDetector and
     * refreshModule.
     */
    public boolean supportsDeltaRefresh()
    {
        return true;
    }

    /**
     * Has no members; its instances serve only as monitor objects, and a dedicated type keeps the
     * lock apart from other objects.
     */
    private static final class SimpleSynchronizationLock
    {
        //dummy
    }
}
