/*
 * Maps external project descriptions onto the modules of a system by comparing root directory path
 * strings, using the standard or non-standard root type that each module's language provider
 * picks. The target can be the modules of a live SoftwareSystem workspace or a DynamicSystemInfo
 * loaded from disk through loadSystemInfo. finishInstallationInitialization must run first so that
 * getInfoProviders has entries. A successful match keeps only the source roots both sides share
 * and adds the class roots that an ISourceToClassRootProvider derives from them. mapSystemInfo
 * pairs each external project with at most one still-unclaimed module by name and tags every root
 * path with EXTERNAL/INTERNAL and ACTIVE/INACTIVE status flags for the resulting
 * SystemMappingInfo.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.IDynamicSystemProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemCreator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleMappingInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathMappingInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathMappingInfo.MappingStatus;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Platform;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses reach the three collaborators only through the final protected getters, and every
 * public operation here is final, so the matching and mapping rules below hold for every subclass.
 */
public abstract class DynamicSystemProvider extends Extension implements IDynamicSystemProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DynamicSystemProvider.class);
    /**
     * Keyed by the language's standard name and filled only by finishInstallationInitialization;
     * it stays empty until that call, and a second provider for the same language name replaces
     * the first.
     */
    private final Map<String, IAdditionalDynamicInfoProvider> m_infoProviders = new HashMap<>();
    private final ISoftwareSystemCreator m_systemCreator;
    private final LanguageProviderAccessor m_languageProviderAccessor;
    private final PersistenceAccessor m_persistenceAccessor;

    /**
     * All three collaborators must be non-null; the check happens only when assertions are
     * enabled.
     */
    public DynamicSystemProvider(ISoftwareSystemCreator systemCreator, LanguageProviderAccessor languageProviderAccessor,
            PersistenceAccessor persistenceAccessor)
    {
        assert systemCreator != null : "Parameter 'm_systemCreator' of method 'DynamicSystemProvider' must not be null";
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'DynamicSystemProvider' must not be null";
        assert persistenceAccessor != null : "Parameter 'persistenceAccessor' of method 'DynamicSystemProvider' must not be null";
        m_systemCreator = systemCreator;
        m_languageProviderAccessor = languageProviderAccessor;
        m_persistenceAccessor = persistenceAccessor;
    }

    final protected ISoftwareSystemCreator getSoftwareSystemCreator()
    {
        return m_systemCreator;
    }

    final protected LanguageProviderAccessor getLanguageProviderAccessor()
    {
        return m_languageProviderAccessor;
    }

    final protected PersistenceAccessor getPersistenceAccessor()
    {
        return m_persistenceAccessor;
    }

    @Override
    final public void finishInstallationInitialization()
    {
        // Language providers that return no dynamic info provider are skipped, so the map can hold
        // fewer entries than there are languages; running this again simply re-puts the same keys.
        for (LanguageProvider nextLanguageProvider : m_languageProviderAccessor.getAvailableLanguageProviders())
        {
            final IAdditionalDynamicInfoProvider dynamicSystemInfoProvider = nextLanguageProvider.getDynamicSystemInfoProvider();
            if (dynamicSystemInfoProvider != null)
            {
                m_infoProviders.put(dynamicSystemInfoProvider.getLanguage().getStandardName(), dynamicSystemInfoProvider);
            }
        }
    }

    @Override
    final public Map<String, IAdditionalDynamicInfoProvider> getInfoProviders()
    {
        // Read-only view over the live map, so callers see entries added by later initialization
        // but cannot change it.
        return Collections.unmodifiableMap(m_infoProviders);
    }

    /**
     * Works in two stages: detect the system's language, file and name, then load the persisted
     * dynamic info. A failed detection returns the detection result itself, which carries the
     * errors and no outcome. On success, the persistence load's own result is returned in its
     * place.
     */
    @Override
    final public OperationResultWithOutcome<DynamicSystemInfo> loadSystemInfo(IWorkerContext workerContext, TFile systemDirectory)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'openSoftwareSystem' must not be null";
        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'loadSystemInfo' must not be null";

        workerContext.working("Loading system info", true);
        final OperationResultWithOutcome<DynamicSystemInfo> result = new OperationResultWithOutcome<>("Loading system info");
        // detectSystemInfo reports problems into result, which is why the failure check must
        // follow this call before systemInfo is used.
        final SoftwareSystemInfo systemInfo = m_systemCreator.detectSystemInfo(systemDirectory, result);

        if (result.isFailure())
        {
            return result;
        }
        workerContext.working("Load system file, system info: " + systemInfo, true);
        // The persistence is chosen for the single detected language only, and the language
        // providers' class loader is handed to the load call.
        final OperationResultWithOutcome<DynamicSystemInfo> loadXmlResult = m_persistenceAccessor.getDynamicInfoPersistence(Collections.singleton(systemInfo.getLanguage())).load(systemInfo.getSystemFile(), systemInfo.getSystemName(),
                m_languageProviderAccessor.getClassLoader());
        return loadXmlResult;
    }

    /**
     * Keeps the identity of sonargraphModule (id, name, description, language, module type) but
     * rebuilds its roots: the shared non-standard source roots followed by their class roots. When
     * the class root lookup fails, neither the source roots nor the class roots are added, so the
     * returned module has no root paths at all.
     */
    private ModuleInfo createMappedModuleInfo(ModuleInfo externalModule, ISourceToClassRootProvider srcToClassRootProvider, ModuleInfo sonargraphModule)
    {
        assert externalModule != null : "Parameter 'externalModule' of method 'createMappedModuleInfo' must not be null";
        assert srcToClassRootProvider != null : "Parameter 'srcToClassRootProvider' of method 'createMappedModuleInfo' must not be null";
        assert sonargraphModule != null : "Parameter 'sonargraphModule' of method 'createMappedModuleInfo' must not be null";

        final ModuleInfo mappedModule = new ModuleInfo(sonargraphModule.getId(), sonargraphModule.getName(), sonargraphModule.getDescription(),
                sonargraphModule.getLanguage(), sonargraphModule.getModuleType());
        // Only the roots shared by both modules are passed to the class root provider, so roots
        // that exist on one side only never yield class roots here.
        final List<RootPathInfo> srcRootsToUse = determineCommonSourceRoots(externalModule, sonargraphModule);
        final OperationResultWithOutcome<List<RootPathInfo>> result = srcToClassRootProvider.getClassRootsForSourceRoots(externalModule.getName(),
                srcRootsToUse);
        if (result.isSuccess())
        {
            final List<RootPathInfo> classRoots = result.getOutcome();
            // The LinkedHashSet drops class roots that are equal as RootPathInfo values (several
            // source roots can share one output folder) while keeping the provider's order.
            final Set<RootPathInfo> classRootsToUse = new LinkedHashSet<>(classRoots);
            // Source roots go in before class roots, so consumers see sources first.
            srcRootsToUse.forEach(src -> mappedModule.addRootPath(src));
            classRootsToUse.forEach(cls -> mappedModule.addRootPath(cls));
        }
        return mappedModule;
    }

    /**
     * Returns each non-standard root of externalModule whose path string equals exactly, case
     * included, the path of some non-standard root of sonargraphModule. The order follows
     * externalModule, and a path listed twice there is returned twice. Example: external roots
     * a/src and a/gen against module roots a/src and a/test give [a/src], rebuilt as a new
     * NON_STANDARD RootPathInfo.
     */
    protected final List<RootPathInfo> determineCommonSourceRoots(ModuleInfo externalModule, ModuleInfo sonargraphModule)
    {
        final List<RootPathInfo> srcRootsToUse = new ArrayList<>();
        for (RootPathInfo next : externalModule.getNonStandardRootPaths())
        {
            if (sonargraphModule.getNonStandardRootPaths().stream().anyMatch(src2 -> next.getPath().equals(src2.getPath())))
            {
                srcRootsToUse.add(new RootPathInfo(next.getPath(), RootPathType.NON_STANDARD));
            }
        }
        return srcRootsToUse;
    }

    /**
     * Searches the live workspace for a module that shares a root directory with moduleToFind. An
     * unknown language, meaning no language provider, yields empty. Paths are compared as
     * identifying-path strings, using only the root type the provider picks for matching. The
     * first workspace module, in child order, that has any equal path wins.
     */
    private Optional<ModuleInfo> findMatchingModule(ModuleInfo moduleToFind, SoftwareSystem system)
    {
        assert moduleToFind != null : "Parameter 'moduleToFind' of method 'findMatchingModule' must not be null";
        assert system != null : "Parameter 'system' of method 'findMatchingModule' must not be null";

        final LanguageProvider languageProvider = m_languageProviderAccessor.getLanguageProvider(moduleToFind.getLanguage());
        if (languageProvider != null)
        {
            com.landavex.sonargraph.core.model.workspace.Module match = null;
            switch (languageProvider.getRootPathTypeForModuleMatching())
            {
                case STANDARD:
                    // Only children of the provider's module class are candidates, so modules of
                    // other languages in the workspace are never considered.
                    for (com.landavex.sonargraph.core.model.workspace.Module module : system.getUniqueExistingChild(Workspace.class)
                            .getChildren(languageProvider.getModuleClass()))
                    {
                        for (RootDirectoryPath nextRootDirectoryPath : languageProvider.getRootDirectoryPaths(module, RootPathType.STANDARD))
                        {
                            // The identifying path of the workspace root is the form compared
                            // against the plain path strings in moduleToFind.
                            final String identifyingPath = FileUtility.getIdentifyingPath(nextRootDirectoryPath.getFile());
                            for (RootPathInfo rootPath : moduleToFind.getStandardRootPaths())
                            {
                                if (identifyingPath.equals(rootPath.getPath()))
                                {
                                    match = module;
                                    // This break leaves only the innermost loop; the match checks
                                    // after each loop level carry the exit out to the switch.
                                    break;
                                }
                            }
                            if (match != null)
                            {
                                break;
                            }
                        }

                        if (match != null)
                        {
                            break;
                        }
                    }
                    break;
                // Same search as the standard case, but over non-standard roots on both sides.
                case NON_STANDARD:
                    for (com.landavex.sonargraph.core.model.workspace.Module module : system.getUniqueExistingChild(Workspace.class)
                            .getChildren(languageProvider.getModuleClass()))
                    {
                        for (RootDirectoryPath nextRootDirectoryPath : languageProvider.getRootDirectoryPaths(module, RootPathType.NON_STANDARD))
                        {
                            final String identifyingPath = FileUtility.getIdentifyingPath(nextRootDirectoryPath.getFile());
                            for (RootPathInfo rootPath : moduleToFind.getNonStandardRootPaths())
                            {
                                if (identifyingPath.equals(rootPath.getPath()))
                                {
                                    match = module;
                                    break;
                                }
                            }
                            if (match != null)
                            {
                                break;
                            }
                        }
                        if (match != null)
                        {
                            break;
                        }
                    }
                    break;
                // With assertions disabled, an unknown type leaves match null and the method
                // returns empty.
                default:
                    assert false : "Unhandled root path type: " + languageProvider.getRootPathTypeForModuleMatching();
            }

            // The resulting ModuleInfo takes id, name, description and language from the workspace
            // module but the module type from moduleToFind. It is filled with all of the match's
            // standard and non-standard roots, whichever type was used for matching.
            if (match != null)
            {
                final ModuleInfo moduleInfo = new ModuleInfo(match.getId(), match.getName(), match.getDescription(), match.getLanguage().getStandardName(),
                        moduleToFind.getModuleType());
                for (RootDirectoryPath nextRootDirectoryPath : languageProvider.getRootDirectoryPaths(match, RootPathType.STANDARD))
                {
                    moduleInfo.addRootPath(new RootPathInfo(FileUtility.getIdentifyingPath(nextRootDirectoryPath.getFile()), RootPathType.STANDARD));
                }
                for (RootDirectoryPath nextRootDirectoryPath : languageProvider.getRootDirectoryPaths(match, RootPathType.NON_STANDARD))
                {
                    moduleInfo.addRootPath(new RootPathInfo(FileUtility.getIdentifyingPath(nextRootDirectoryPath.getFile()), RootPathType.NON_STANDARD));
                }
                return Optional.of(moduleInfo);
            }
        }
        return Optional.empty();
    }

    /**
     * Returns empty when no workspace module shares a root. Otherwise the match is narrowed to the
     * common source roots plus their class roots.
     */
    @Override
    final public Optional<ModuleInfo> mapModule(ModuleInfo externalModule, ISourceToClassRootProvider classRootProvider, SoftwareSystem system)
    {
        assert externalModule != null : "Parameter 'externalModule' of method 'mapModule' must not be null";
        assert classRootProvider != null : "Parameter 'classRootProvider' of method 'mapModule' must not be null";
        assert system != null : "Parameter 'system' of method 'mapModule' must not be null";

        final Optional<ModuleInfo> match = findMatchingModule(externalModule, system);
        if (!match.isPresent())
        {
            return match;
        }

        final ModuleInfo mappedModule = createMappedModuleInfo(externalModule, classRootProvider, match.get());
        return Optional.of(mappedModule);
    }

    /**
     * Same matching idea as the workspace variant but over the modules already loaded in
     * systemInfo. Modules whose language string differs from moduleToFind's are skipped before any
     * path comparison. The first module in getModules() order sharing an exact path of the
     * provider's root type wins. The language provider is looked up once, for moduleToFind's
     * language, and its matching type applies to every candidate.
     */
    private Optional<ModuleInfo> findMatchingModule(ModuleInfo moduleToFind, DynamicSystemInfo systemInfo)
    {
        assert moduleToFind != null : "Parameter 'moduleToFind' of method 'findMatchingModule' must not be null";
        assert systemInfo != null : "Parameter 'systemInfo' of method 'mapProjectToModule' must not be null";

        final LanguageProvider languageProvider = m_languageProviderAccessor.getLanguageProvider(moduleToFind.getLanguage());
        if (languageProvider != null)
        {
            ModuleInfo match = null;
            for (ModuleInfo next : systemInfo.getModules())
            {
                if (!moduleToFind.getLanguage().equals(next.getLanguage()))
                {
                    continue;
                }

                switch (languageProvider.getRootPathTypeForModuleMatching())
                {
                    case STANDARD:
                        for (RootPathInfo nextSgSrcPath : next.getStandardRootPaths())
                        {
                            for (RootPathInfo nextProjectSrcPath : moduleToFind.getStandardRootPaths())
                            {
                                // Exact string comparison, so paths that differ only in case do
                                // not match here, unlike in matchModule.
                                if (nextSgSrcPath.getPath().equals(nextProjectSrcPath.getPath()))
                                {
                                    match = next;
                                    break;
                                }
                            }
                            if (match != null)
                            {
                                break;
                            }
                        }
                        break;
                    case NON_STANDARD:
                        for (RootPathInfo nextSgSrcPath : next.getNonStandardRootPaths())
                        {
                            for (RootPathInfo nextProjectSrcPath : moduleToFind.getNonStandardRootPaths())
                            {
                                if (nextSgSrcPath.getPath().equals(nextProjectSrcPath.getPath()))
                                {
                                    match = next;
                                    break;
                                }
                            }
                            if (match != null)
                            {
                                break;
                            }
                        }
                        break;
                    default:
                        assert false : "Unhandled root path type: " + languageProvider.getRootPathTypeForModuleMatching();
                }

                if (match != null)
                {
                    break;
                }
            }

            if (match != null)
            {
                // Hands back the result of copy() on the match instead of the instance stored in
                // systemInfo.
                return Optional.of(match.copy());
            }
        }
        return Optional.empty();
    }

    /**
     * Same flow as the workspace overload: find a module in systemInfo sharing a root, then narrow
     * it with createMappedModuleInfo. The provider argument is only asserted non-null here.
     */
    @Override
    final public Optional<ModuleInfo> mapModule(ModuleInfo externalModule, ISourceToClassRootProvider srcToClassRootProvider,
            DynamicSystemInfo systemInfo, ISoftwareSystemProvider provider)
    {
        assert externalModule != null : "Parameter 'eclipseProject' of method 'mapModule' must not be null";
        assert srcToClassRootProvider != null : "Parameter 'srcToClassRootProvider' of method 'mapModule' must not be null";
        assert systemInfo != null : "Parameter 'systemInfo' of method 'mapModule' must not be null";
        assert provider != null : "Parameter 'provider' of method 'mapModule' must not be null";

        final Optional<ModuleInfo> match = findMatchingModule(externalModule, systemInfo);
        if (!match.isPresent())
        {
            return match;
        }

        return Optional.of(createMappedModuleInfo(externalModule, srcToClassRootProvider, match.get()));
    }

    /**
     * Works in the reverse direction: given a workspace module, it finds which entry of
     * modulesToMatch shares one of its root directories. The search order is the module's roots
     * first, then the list order, then each entry's roots, so the earliest module root that
     * matches anything decides. Returns null rather than an empty Optional when nothing matches.
     */
    protected final ModuleInfo matchModule(LanguageProvider languageProvider, com.landavex.sonargraph.core.model.workspace.Module module,
            List<ModuleInfo> modulesToMatch)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'matchModule' must not be null";
        assert module != null : "Parameter 'module' of method 'matchModule' must not be null";
        assert modulesToMatch != null : "Parameter 'modulesToMatch' of method 'matchModule' must not be null";

        // Read once per call; on a platform whose file system ignores case, paths such as
        // C:/Work/Src and c:/work/src count as equal.
        final boolean isCaseSensitive = Platform.isOperatingSystemCaseSensitive();
        switch (languageProvider.getRootPathTypeForModuleMatching())
        {
            case STANDARD:
                for (RootDirectoryPath nextRootDirectoryPath : languageProvider.getRootDirectoryPaths(module, RootPathType.STANDARD))
                {
                    final String nextSourcePath = FileUtility.getIdentifyingPath(nextRootDirectoryPath.getFile());
                    for (ModuleInfo nextToMatch : modulesToMatch)
                    {
                        for (RootPathInfo nextRoot : nextToMatch.getStandardRootPaths())
                        {
                            if (isCaseSensitive)
                            {
                                if (nextSourcePath.equals(nextRoot.getPath()))
                                {
                                    return nextToMatch;
                                }
                            }
                            else if (nextSourcePath.equalsIgnoreCase(nextRoot.getPath()))
                            {
                                return nextToMatch;
                            }
                        }
                    }
                }
                break;
            case NON_STANDARD:
                for (RootDirectoryPath nextRootDirectoryPath : languageProvider.getRootDirectoryPaths(module, RootPathType.NON_STANDARD))
                {
                    final String nextSourcePath = FileUtility.getIdentifyingPath(nextRootDirectoryPath.getFile());
                    for (ModuleInfo nextToMatch : modulesToMatch)
                    {
                        for (RootPathInfo nextRoot : nextToMatch.getNonStandardRootPaths())
                        {
                            if (isCaseSensitive)
                            {
                                if (nextSourcePath.equals(nextRoot.getPath()))
                                {
                                    return nextToMatch;
                                }
                            }
                            else if (nextSourcePath.equalsIgnoreCase(nextRoot.getPath()))
                            {
                                return nextToMatch;
                            }
                        }
                    }
                }
                break;
            default:
                assert false : "Unhandled path type: " + languageProvider.getRootPathTypeForModuleMatching();
        }

        // The candidate and available roots are recomputed and logged only when debug logging is
        // on, so a failed match costs nothing extra otherwise.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("No module/root directory matched");
            switch (languageProvider.getRootPathTypeForModuleMatching())
            {
                case STANDARD:
                    for (RootDirectoryPath nextRootDirectoryPath : languageProvider.getRootDirectoryPaths(module, RootPathType.STANDARD))
                    {
                        final String nextSourcePath = FileUtility.getIdentifyingPath(nextRootDirectoryPath.getFile());
                        LOGGER.debug("Candidate module::standard root directory: " + module.getName() + "::" + nextSourcePath);
                    }

                    for (ModuleInfo nextToMatch : modulesToMatch)
                    {
                        for (RootPathInfo nextRoot : nextToMatch.getStandardRootPaths())
                        {
                            LOGGER.debug("Available module::standard root directory: " + nextToMatch.getName() + "::" + nextRoot.getPath());
                        }
                    }
                    break;
                case NON_STANDARD:
                    for (RootDirectoryPath nextRootDirectoryPath : languageProvider.getRootDirectoryPaths(module, RootPathType.NON_STANDARD))
                    {
                        final String nextSourcePath = FileUtility.getIdentifyingPath(nextRootDirectoryPath.getFile());
                        LOGGER.debug("Candidate module::non-standard root directory: " + module.getName() + "::" + nextSourcePath);
                    }

                    for (ModuleInfo nextToMatch : modulesToMatch)
                    {
                        for (RootPathInfo nextRoot : nextToMatch.getNonStandardRootPaths())
                        {
                            LOGGER.debug("Available module::non-standard root directory: " + nextToMatch.getName() + "::" + nextRoot.getPath());
                        }
                    }
                    break;
                default:
                    assert false : "Unhandled path type: " + languageProvider.getRootPathTypeForModuleMatching();
            }
        }
        return null;
    }

    /**
     * Builds one ModuleMappingInfo for each external project paired with a module. With
     * INCLUDE_UNMATCHED it also adds entries for projects that found no module, projects whose
     * module was already claimed, and modules no project claimed. externalProjects must be
     * non-empty. The result is never marked failed here and always carries an outcome.
     */
    @Override
    final public OperationResultWithOutcome<SystemMappingInfo> mapSystemInfo(ISoftwareSystemProvider provider, DynamicSystemInfo sonargraphSystemInfo,
            List<ModuleInfo> externalProjects, ISourceToClassRootProvider classRootProvider, MappingType mappingType)
    {
        assert provider != null : "Parameter 'provider' of method 'mapSystemInfo' must not be null";
        assert sonargraphSystemInfo != null : "Parameter 'sonargraphSystemInfo' of method 'mapSystemInfo' must not be null";
        assert externalProjects != null && externalProjects.size() > 0 : "Parameter 'externalProjects' of method 'mapSystemInfo' must not be empty";
        assert classRootProvider != null : "Parameter 'classRootProvider' of method 'mapSystemInfo' must not be null";
        assert mappingType != null : "Parameter 'mappingType' of method 'mapSystemInfo' must not be null";

        final OperationResultWithOutcome<SystemMappingInfo> mappingResult = new OperationResultWithOutcome<>("Create mapping info");
        final List<ModuleMappingInfo> moduleMappings = new ArrayList<>();
        // Tracks modules not yet claimed by name, in the system's order; that order is kept for
        // the trailing unmatched entries. Two modules with the same name collapse into the later
        // one.
        final Map<String, ModuleInfo> unmappedSonargraphModules = new LinkedHashMap<>();
        sonargraphSystemInfo.getModules().forEach(m -> unmappedSonargraphModules.put(m.getName(), m));
        for (ModuleInfo externalProject : externalProjects)
        {
            // Each project is matched against the whole system, claimed modules included; whether
            // the module is still free is decided by the name removal below.
            final Optional<ModuleInfo> match = findMatchingModule(externalProject, sonargraphSystemInfo);
            if (!match.isPresent())
            {
                if (mappingType == MappingType.INCLUDE_UNMATCHED)
                {
                    moduleMappings.add(createModuleMappingForMissingSonargraphModule(externalProject));
                }
                continue;
            }

            final ModuleInfo sonargraphModule = match.get();
            // remove returns null when an earlier project already claimed this module name, so
            // each module pairs with at most one project, the first in externalProjects order.
            // Example: projects P1 and P2 both share x/src with module M; P1 takes M, and P2 gets
            // an external-only entry warning that P1 already holds M.
            if (unmappedSonargraphModules.remove(sonargraphModule.getName()) == null)
            {
                final ModuleMappingInfo moduleMapping = createModuleMappingForMissingSonargraphModule(externalProject);
                // Entries that have a module at this point were all built in the paired branch
                // below, together with their project, so get() on the external project finds one.
                final ModuleMappingInfo externalMapped = moduleMappings.stream()
                        .filter(m -> m.getSonargraphModule().isPresent() && m.getSonargraphModule().get().getName().equals(sonargraphModule.getName()))
                        .findFirst().orElse(null);
                if (externalMapped != null)
                {
                    final String message = "Project '" + externalMapped.getExternalProject().get().getName()
                            + "' has already been mapped to Sonargraph module '" + sonargraphModule.getName() + "'";
                    // The warning is logged whatever the mapping type, but it reaches the result
                    // only when the entry is included.
                    LOGGER.warn(message);
                    moduleMapping.addWarningMessage(message
                            + ".\nPlease check the workspace definition in Sonargraph for a consistent assignment\nof root directories to Sonargraph modules!\nThe script Core/ValidateRootDirectories.xml helps to identify misconfigured root directories.");
                }

                if (mappingType == MappingType.INCLUDE_UNMATCHED)
                {
                    moduleMappings.add(moduleMapping);
                }
                continue;
            }

            // Shared source roots are flagged EXTERNAL, INTERNAL and ACTIVE because both sides
            // contain them.
            final ModuleMappingInfo moduleMapping = new ModuleMappingInfo(sonargraphModule, externalProject);
            final List<RootPathInfo> commonSourceRoots = determineCommonSourceRoots(externalProject, sonargraphModule);
            commonSourceRoots.forEach(src -> {
                final RootPathMappingInfo mapped = new RootPathMappingInfo(moduleMapping, src,
                        EnumSet.of(MappingStatus.EXTERNAL, MappingStatus.INTERNAL, MappingStatus.ACTIVE));
                moduleMapping.addRootPathMapping(mapped);
            });

            // The module's other non-standard roots are kept as INTERNAL and INACTIVE; removeAll
            // drops those equal to a common root.
            final List<RootPathInfo> additionalSonargraphSourceRoots = new ArrayList<>(sonargraphModule.getNonStandardRootPaths());
            additionalSonargraphSourceRoots.removeAll(commonSourceRoots);
            additionalSonargraphSourceRoots.forEach(src -> {
                final RootPathMappingInfo mapped = new RootPathMappingInfo(moduleMapping, src,
                        EnumSet.of(MappingStatus.INTERNAL, MappingStatus.INACTIVE));
                moduleMapping.addRootPathMapping(mapped);
            });

            // The project's extra non-standard roots are EXTERNAL and INACTIVE. Their mappings are
            // also kept in a parallel list, so entry i there belongs to extra source root i.
            final List<RootPathInfo> additionalExternalSourceRoots = new ArrayList<>(externalProject.getNonStandardRootPaths());
            additionalExternalSourceRoots.removeAll(commonSourceRoots);
            final List<RootPathMappingInfo> additionalExternalSrcRootMappings = new ArrayList<>(additionalExternalSourceRoots.size());
            additionalExternalSourceRoots.forEach(src -> {
                final RootPathMappingInfo mapped = new RootPathMappingInfo(moduleMapping, src,
                        EnumSet.of(MappingStatus.EXTERNAL, MappingStatus.INACTIVE));
                additionalExternalSrcRootMappings.add(mapped);
                moduleMapping.addRootPathMapping(mapped);
            });

            // Only the shared roots are asked for their class roots. On failure no class root
            // mappings are added and the extra-root check is skipped, but the entry with its
            // source roots is still added below.
            final OperationResultWithOutcome<List<RootPathInfo>> outputPathResult = classRootProvider.getClassRootsForSourceRoots(externalProject.getName(),
                    commonSourceRoots);
            if (outputPathResult.isSuccess())
            {
                final List<RootPathInfo> classRoots = outputPathResult.getOutcome();
                if (!additionalExternalSourceRoots.isEmpty())
                {
                    final OperationResultWithOutcome<List<RootPathInfo>> classRootsOfAdditionalSrcRootsResult = classRootProvider
                            .getClassRootsForSourceRoots(externalProject.getName(), additionalExternalSourceRoots);
                    if (classRootsOfAdditionalSrcRootsResult.isSuccess())
                    {
                        final List<RootPathInfo> additionalClassRoots = classRootsOfAdditionalSrcRootsResult.getOutcome();
                        // Pairs class root i with the mapping of extra source root i, so it relies
                        // on the provider returning one class root per requested source root, in
                        // the same order.
                        for (int i = 0; i < additionalClassRoots.size(); i++)
                        {
                            final RootPathInfo additionalClsRoot = additionalClassRoots.get(i);
                            // Example: extra source a/gen compiles to a/bin, which is also the
                            // class root of the shared a/src. The a/gen mapping then gets a
                            // warning instead of a second a/bin entry; a class root not shared
                            // this way is added as EXTERNAL and INACTIVE.
                            if (classRoots.contains(additionalClsRoot))
                            {
                                final RootPathMappingInfo rootPath = additionalExternalSrcRootMappings.get(i);
                                rootPath.setWarningMessage(
                                        "Path is not included in Sonargraph workspace but output path is. Consider to fix workspace setup.");
                            }
                            else
                            {
                                moduleMapping.addRootPathMapping(new RootPathMappingInfo(moduleMapping, additionalClsRoot,
                                        EnumSet.of(MappingStatus.EXTERNAL, MappingStatus.INACTIVE)));
                            }
                        }
                    }
                }
                // Active class roots are deduplicated and appended after all source roots and
                // inactive class roots.
                final Set<RootPathInfo> distinctClassRoots = new LinkedHashSet<>(classRoots);
                distinctClassRoots.forEach(cls -> moduleMapping.addRootPathMapping(
                        new RootPathMappingInfo(moduleMapping, cls, EnumSet.of(MappingStatus.EXTERNAL, MappingStatus.ACTIVE))));
            }
            moduleMappings.add(moduleMapping);
        }

        // Modules no project claimed get a project-less entry whose non-standard and then standard
        // roots are all INTERNAL and INACTIVE.
        if (mappingType == MappingType.INCLUDE_UNMATCHED)
        {
            for (Entry<String, ModuleInfo> unmapped : unmappedSonargraphModules.entrySet())
            {
                final ModuleInfo sonargraphModule = unmapped.getValue();
                final ModuleMappingInfo mappingInfo = new ModuleMappingInfo(sonargraphModule, null);
                for (RootPathInfo root : sonargraphModule.getNonStandardRootPaths())
                {
                    mappingInfo.addRootPathMapping(
                            new RootPathMappingInfo(mappingInfo, root, EnumSet.of(MappingStatus.INTERNAL, MappingStatus.INACTIVE)));
                }
                for (RootPathInfo root : sonargraphModule.getStandardRootPaths())
                {
                    mappingInfo.addRootPathMapping(
                            new RootPathMappingInfo(mappingInfo, root, EnumSet.of(MappingStatus.INTERNAL, MappingStatus.INACTIVE)));
                }
                moduleMappings.add(mappingInfo);
            }
        }

        // The system identity is copied from the loaded info; only the module mappings come from
        // this run.
        final SystemMappingInfo mappingInfo = new SystemMappingInfo(sonargraphSystemInfo.getId(), sonargraphSystemInfo.getName(),
                sonargraphSystemInfo.getDescription(), moduleMappings);
        mappingResult.setOutcome(mappingInfo);
        return mappingResult;
    }

    /**
     * Builds a module-less entry for an external project: its non-standard roots, then its
     * standard roots, each flagged EXTERNAL and INACTIVE, since nothing in the system matches
     * them.
     */
    private ModuleMappingInfo createModuleMappingForMissingSonargraphModule(ModuleInfo externalProject)
    {
        assert externalProject != null : "Parameter 'externalProject' of method 'createModuleMappingForMissingSonargraphModule' must not be null";

        final ModuleMappingInfo moduleMapping = new ModuleMappingInfo(null, externalProject);
        for (RootPathInfo root : externalProject.getNonStandardRootPaths())
        {
            moduleMapping.addRootPathMapping(
                    new RootPathMappingInfo(moduleMapping, root, EnumSet.of(MappingStatus.EXTERNAL, MappingStatus.INACTIVE)));
        }
        for (RootPathInfo root : externalProject.getStandardRootPaths())
        {
            moduleMapping.addRootPathMapping(
                    new RootPathMappingInfo(moduleMapping, root, EnumSet.of(MappingStatus.EXTERNAL, MappingStatus.INACTIVE)));
        }
        return moduleMapping;
    }
}
