/*
 * Builds a software system on disk from a DynamicSystemInfo description, and brings the modules of
 * an already loaded system in line with a list of ModuleInfo entries. The public
 * createSoftwareSystem delegates to a private overload that prepares the directory, reuses ids
 * from any system already stored there, and creates the system, its modules, their workspace
 * dependencies and their root paths; the public method then saves the system and can copy a
 * quality model next to it. synchronizeModules pairs each existing module with a ModuleInfo
 * through matchModule, lets sync align the root paths of each matched module, and disables the
 * root paths of modules left unmatched. Problems are collected in an OperationResult rather than
 * thrown, and most per-module problems skip only that module or dependency.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.system.IDynamicSystemExtension;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemCreator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.system.dynamic.SystemInfoMessageCause;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.system.PersistenceCause;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on the accessors it gets from DynamicSystemProvider (system creator, info providers keyed
 * by language name, language provider accessor, persistence accessor) for every step of creating,
 * saving and syncing.
 */
public final class DynamicSystemExtension extends DynamicSystemProvider implements IDynamicSystemExtension
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DynamicSystemExtension.class);

    DynamicSystemExtension(ISoftwareSystemCreator systemCreator, LanguageProviderAccessor languageProviderAccessor, PersistenceAccessor persistenceAccessor)
    {
        super(systemCreator, languageProviderAccessor, persistenceAccessor);
    }

    /**
     * Returns null only on the early failures up to system creation; after that it returns the
     * system even if errors were added for single modules, so callers must test result.isFailure()
     * and not the return value. It also writes ids into systemInfo and its ModuleInfo entries.
     */
    private SoftwareSystem createSoftwareSystem(DynamicSystemInfo systemInfo, TFile targetDirectory, OperationResult result)
    {
        assert systemInfo != null : "Parameter 'systemInfo' of method 'createSoftwareSystem' must not be null";
        assert targetDirectory != null : "Parameter 'systemDirectory' of method 'createSoftwareSystem' must not be null";

        // The target directory is created first; any failure is reported into result, which is
        // checked right after.
        FileUtility.getOrCreateDirectory(targetDirectory, result);
        if (result.isFailure())
        {
            return null;
        }

        final String systemName = systemInfo.getName();
        if (systemName == null || systemName.length() == 0)
        {
            result.addError(PersistenceCause.NAME_NOT_VALID, "Name not valid for system %s", systemName);
            return null;
        }

        // The system lives in a subdirectory named after the system; for a system named "Shop"
        // that is "Shop.sonargraph" inside targetDirectory.
        TFile systemDirectory = new TFile(targetDirectory, systemName + ".sonargraph");
        Map<String, String> metaData = Collections.emptyMap();
        // Reuse the ids and meta data of an already existing system
        if (new TFile(systemDirectory, "system.sonargraph").canRead())
        {
            OperationResultWithOutcome<SoftwareSystem> readExistingSystemResult = new OperationResultWithOutcome<>("Read existing system");
            SoftwareSystem existingSystem = getSoftwareSystemCreator().loadSoftwareSystem(systemDirectory, false, readExistingSystemResult,
                    EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class));
            if (!readExistingSystemResult.isFailure())
            {
                systemInfo.setId(existingSystem.getId());
                metaData = existingSystem.getMetaData();
                // Stored modules with no ModuleInfo of the same name get a null from getModuleInfo
                // and are skipped.
                for (Module mod : existingSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class))
                {
                    ModuleInfo modInfo = systemInfo.getModuleInfo(mod.getName());
                    if (modInfo != null)
                    {
                        modInfo.setId(mod.getId());
                    }
                }
            }
        }
        // This check comes after the reuse step, so an info without an id still passes when a
        // stored system supplied one.
        String systemId = systemInfo.getId();
        if (systemId == null || systemId.length() == 0)
        {
            result.addError(PersistenceCause.ID_NOT_VALID, "Id not valid for system %s", systemId);
            return null;
        }

        if (!FileUtility.isWriteableDirectory(targetDirectory))
        {
            result.addError(IOMessageCause.FAILED_TO_WRITE_DIRECTORY, "Cannot create system in %s", targetDirectory.getNormalizedPath());
            return null;
        }

        // The value returned by getOrCreateDirectory replaces the local directory, and any problem
        // it reports stops creation.
        systemDirectory = FileUtility.getOrCreateDirectory(systemDirectory, result);
        if (!result.isSuccess())
        {
            return null;
        }

        // A set, so three Java modules add a single entry. A module without a language only gets a
        // warning in this pass; the module loop below turns the same case into an error.
        final Set<String> languages = new THashSet<>();
        for (ModuleInfo moduleInfo : systemInfo.getModules())
        {
            final String nextLanguageStandardName = moduleInfo.getLanguage();
            if (nextLanguageStandardName == null || nextLanguageStandardName.isEmpty())
            {
                result.addWarning(PersistenceCause.LANGUAGE_NOT_DEFINED, "No language defined for module '" + moduleInfo.getName() + "'");
            }
            else
            {
                languages.add(nextLanguageStandardName);
            }
        }

        // The system file uses the same name that was probed for an existing system, so a later
        // run finds and reuses it.
        final SoftwareSystem softwareSystem = getSoftwareSystemCreator().createSoftwareSystem(languages, systemName, systemInfo.getDescription(), systemId,
                new TFile(systemDirectory, "system.sonargraph"), new Properties(), false,
                result);

        if (result.isFailure())
        {
            return null;
        }

        // metaData is still the empty map unless a stored system was read successfully.
        metaData.forEach((s, s2) -> softwareSystem.setMetaData(s, s2));

        // Each module is handled on its own: any problem adds a message and continues with the
        // next module, so one bad module does not stop the others.
        for (ModuleInfo moduleInfo : systemInfo.getModules())
        {
            final String language = moduleInfo.getLanguage();
            if (language == null || language.isEmpty())
            {
                result.addError(PersistenceCause.LANGUAGE_NOT_DEFINED, "No language defined for module '" + moduleInfo.getName() + "'");
                continue;
            }

            // The info providers are looked up by the language's standard name; a language with no
            // provider cannot be built and its module is skipped.
            if (!getInfoProviders().containsKey(language))
            {
                result.addError(PersistenceCause.LANGUAGE_NOT_SUPPORTED, "Language '" + language + "' of module '" + moduleInfo.getName() + "' is not supported");
                continue;
            }

            final OperationResultWithOutcome<Module> createModuleResult = getSoftwareSystemCreator().createModule(softwareSystem, language,
                    moduleInfo.getModuleType(), moduleInfo.getId(), moduleInfo.getName(), moduleInfo.getDescription());

            if (createModuleResult.isFailure())
            {
                result.addMessagesFrom(createModuleResult);
                continue;
            }

            final Module module = createModuleResult.getOutcome();
            assert module != null : "Module must not be null!";
            // Issues on a created module only produce a warning; the module is still completed
            // below.
            if (module.hasIssues())
            {
                result.addWarning(PersistenceCause.ISSUES_CREATING_MODULE, "Creation of module '" + module.getName() + "' has led to issues.");
            }

            // The dependency type is looked up through the provider of the depending module's
            // language, using the module type of the module depended upon.
            for (ModuleInfo nextDependency : moduleInfo.getDependsUpon())
            {
                final WorkspaceDependency.IWorkspaceDependencyType workspaceDependencyType = getInfoProviders().get(language).getWorkspaceDependencyType(
                        nextDependency.getModuleType());
                if (workspaceDependencyType == null)
                {
                    result.addError(PersistenceCause.DEPENDENCY_TYPE_NOT_SUPPORTED, "No dependency type registered for " + nextDependency.getModuleType());
                    continue;
                }

                final String id = nextDependency.getId();
                String name = nextDependency.getName();
                // A missing or empty name falls back to the id of the module depended upon.
                if (name == null || name.length() == 0)
                {
                    name = id;
                }

                final WorkspaceDependency.AdditionalDependencyData dependencyData = getInfoProviders().get(language).getAdditionalDependencyData(nextDependency,
                        workspaceDependencyType);
                // The dependency is created from this module's id to the target's id, and only a
                // successful one is attached to the module.
                final OperationResultWithOutcome<WorkspaceDependency> dependencyResult = getSoftwareSystemCreator().createWorkspaceDependency(softwareSystem, language,
                        module.getId(), id, name, workspaceDependencyType.getStandardName(), dependencyData);

                if (dependencyResult.isFailure())
                {
                    result.addMessagesFrom(dependencyResult);
                    continue;
                }

                final WorkspaceDependency dependency = dependencyResult.getOutcome();
                assert dependency != null : "created workspace dependency must not be null";
                module.addOutgoingWorkspaceDependency(dependency);

            }

            // Only standard root paths are created here. The path object is built before the
            // duplicate check so its class can be used in the lookup.
            for (RootPathInfo nextRootPath : moduleInfo.getStandardRootPaths())
            {
                final TFile path = new TFile(nextRootPath.getPath());
                final RootDirectoryPath nextRootDirectoryPath = module.createRootDirectoryPath(softwareSystem, module, path);

                // The lookup matches on the raw path string from the info; on a duplicate the new
                // path is dropped without being added and a warning is recorded.
                if (module.getUniqueChild(new NameFilter(nextRootPath.getPath()), nextRootDirectoryPath.getClass()) != null)
                {
                    result.addWarning(PersistenceCause.DUPLICATE_ROOT_DIRECTORY,
                            "Ignored duplicate root directory '" + nextRootDirectoryPath.getName() + "' for module '" + moduleInfo.getName() + "'");
                }
                else
                {
                    module.addChild(nextRootDirectoryPath);
                }
            }

            // The language provider can add extra data last, once dependencies and root paths of
            // the module exist.
            getInfoProviders().get(language).addAdditionalModuleInfo(getSoftwareSystemCreator().getInstallation(), softwareSystem, systemInfo, module, moduleInfo,
                    result);
        }

        return softwareSystem;
    }

    /**
     * Wraps the private builder: it creates the system, saves it, then copies the optional quality
     * model. The outcome is the system directory when nothing failed before the save.
     */
    @Override
    public OperationResultWithOutcome<TFile> createSoftwareSystem(DynamicSystemInfo system, TFile targetDir, TFile qualityModelFile)
    {
        assert system != null : "Parameter 'system' of method 'createSoftwareSystem' must not be null";
        assert targetDir != null : "Parameter 'targetDir' of method 'createSoftwareSystem' must not be null";

        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>("Create dynamic system");

        final SoftwareSystem softwareSystem = createSoftwareSystem(system, targetDir, result);
        // Failure is judged from the result, not from the returned system, because the builder
        // reports errors for single modules this way.
        if (result.isFailure())
        {
            return result;
        }

        assert softwareSystem != null : "'softwareSystem' of method 'createSoftwareSystem' must not be null";

        // The persistence is chosen for the system's language, and the save's messages are merged
        // so a failed save stops before the outcome is set.
        final OperationResult save = getPersistenceAccessor().getPersistence(Collections.singleton(softwareSystem.getLanguage())).save(softwareSystem,
                getLanguageProviderAccessor().getClassLoader());
        result.addMessagesFrom(save);
        if (result.isFailure())
        {
            return result;
        }
        // The directory is taken from the saved system's Files child instead of being rebuilt from
        // targetDir and the name.
        final TFile systemDir = softwareSystem.getUniqueExistingChild(Files.class).getSystemDirectory().getDirectoryFile();
        if (qualityModelFile != null)
        {
            // Copy problems are added to result, but the outcome is still set on the next line.
            FileUtility.copyDirectory(qualityModelFile, systemDir, false, result);
        }
        result.setOutcome(systemDir);
        return result;
    }

    /**
     * Aligns one matched module's root paths with its ModuleInfo, first for standard paths and
     * then for non-standard ones. For each type, an existing path equal to an info path is kept,
     * an existing path with no match is disabled, and info paths without a match are created if
     * the provider allows it. Example: the module has A and B, the info lists B and C, and
     * creation is allowed: A is disabled, B stays and C is added.
     */
    private void sync(LanguageProvider languageProvider, SoftwareSystem softwareSystem, Module module, ModuleInfo matchedModuleInfo)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'sync' must not be null";
        assert module != null : "Parameter 'module' of method 'sync' must not be null";
        assert matchedModuleInfo != null : "Parameter 'matchedModuleInfo' of method 'sync' must not be null";

        // When the provider does not allow creation for this type, the list starts empty and
        // nothing is created, but paths with no match are still disabled. The list is a copy, so
        // the removals below leave the info unchanged.
        List<RootPathInfo> toBeCreatedStandardRootPaths = languageProvider.createMissingRootDirectoryPathOnSync(RootPathType.STANDARD) ? new ArrayList<>(
                matchedModuleInfo.getStandardRootPaths()) : new ArrayList<>();

        for (RootDirectoryPath nextStandardRootDirectoryPath : languageProvider.getRootDirectoryPaths(module, RootPathType.STANDARD))
        {
            // Paths are compared through their identifying path with FileUtility.areEqual, not by
            // plain string equality.
            final String standardPath = FileUtility.getIdentifyingPath(nextStandardRootDirectoryPath.getFile());
            boolean found = false;
            for (RootPathInfo nextRootPathInfo : matchedModuleInfo.getStandardRootPaths())
            {
                if (FileUtility.areEqual(standardPath, nextRootPathInfo.getPath()))
                {
                    toBeCreatedStandardRootPaths.remove(nextRootPathInfo);
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                // The unmatched path is disabled and stays a child of the module.
                nextStandardRootDirectoryPath.setEnabled(false);
            }
        }
        for (RootPathInfo nextRoot : toBeCreatedStandardRootPaths)
        {
            final RootDirectoryPath nextCreated = module.createRootDirectoryPath(softwareSystem, module, new TFile(nextRoot.getPath()));
            module.addChild(nextCreated);
        }

        // Same steps for non-standard paths; new ones are built with
        // createNonStandardRootDirectoryPath instead.
        List<RootPathInfo> toBeCreatedNonStandardRootPaths = languageProvider.createMissingRootDirectoryPathOnSync(RootPathType.NON_STANDARD) ? new ArrayList<>(
                matchedModuleInfo.getNonStandardRootPaths()) : new ArrayList<>();
        for (RootDirectoryPath nextNonStandardRootDirectoryPath : languageProvider.getRootDirectoryPaths(module, RootPathType.NON_STANDARD))
        {
            final String nonStandardPath = FileUtility.getIdentifyingPath(nextNonStandardRootDirectoryPath.getFile());
            boolean found = false;
            for (RootPathInfo nextRootPathInfo : matchedModuleInfo.getNonStandardRootPaths())
            {
                if (FileUtility.areEqual(nonStandardPath, nextRootPathInfo.getPath()))
                {
                    toBeCreatedNonStandardRootPaths.remove(nextRootPathInfo);
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                nextNonStandardRootDirectoryPath.setEnabled(false);
            }
        }
        for (RootPathInfo nextRoot : toBeCreatedNonStandardRootPaths)
        {
            final RootDirectoryPath nextCreated = module.createNonStandardRootDirectoryPath(softwareSystem, module, new TFile(nextRoot.getPath()));
            module.addChild(nextCreated);
        }
    }

    /**
     * Reports only warnings and disables things; it does not delete modules. Each ModuleInfo is
     * removed from the pool once matched, so it can pair with at most one module.
     */
    public OperationResult synchronizeModules(IWorkerContext workerContext, List<ModuleInfo> moduleInfo, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'synchronizeModules' must not be null";
        assert moduleInfo != null : "Parameter 'moduleInfo' of method 'synchronizeModules' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'synchronizeModules' must not be null";

        LOGGER.debug("Synchronize modules");

        final OperationResult result = new OperationResult("Synchronize modules");
        final LanguageProviderAccessor languageProviderAccessor = getLanguageProviderAccessor();
        // Working copy, so removing matched entries does not change the caller's list.
        final List<ModuleInfo> modulesToMatch = new ArrayList<>(moduleInfo);
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // Starts with every module; matched modules are removed, and whatever remains has its root
        // paths disabled below.
        final List<Module> existingModulesToBeDisabled = workspace.getChildren(Module.class);
        for (Module nextExistingModule : workspace.getChildren(Module.class))
        {
            final Language nextLanguage = nextExistingModule.getLanguage();
            final LanguageProvider languageProvider = languageProviderAccessor.getLanguageProvider(nextLanguage);
            if (languageProvider != null)
            {
                final ModuleInfo matchedModuleInfo = matchModule(languageProvider, nextExistingModule, modulesToMatch);
                if (matchedModuleInfo != null)
                {
                    sync(languageProvider, softwareSystem, nextExistingModule, matchedModuleInfo);
                    modulesToMatch.remove(matchedModuleInfo);
                    existingModulesToBeDisabled.remove(nextExistingModule);
                }
                else
                {
                    result.addWarning(SystemInfoMessageCause.NO_MATCHING_MODULE_FOUND, "Cannot find matching module info for module '%s'", nextExistingModule.getName());
                }
            }
            else
            {
                result.addWarning(SystemInfoMessageCause.LANGUAGE_PROVIDER_NOT_FOUND, "Cannot find language provider for '%s'", nextLanguage.getStandardName());
            }

            // Stops once every ModuleInfo is used. Modules not yet visited remain in the disable
            // list: with three modules and one info that matches the first, the second and third
            // are disabled.
            if (modulesToMatch.isEmpty())
            {
                break;
            }
        }

        // Modules with no language provider are left as they are, because their root paths cannot
        // be listed.
        for (Module nextExistingModuleToBeDisabled : existingModulesToBeDisabled)
        {
            final LanguageProvider languageProvider = languageProviderAccessor.getLanguageProvider(nextExistingModuleToBeDisabled.getLanguage());
            if (languageProvider != null)
            {
                for (RootDirectoryPath next : languageProvider.getRootDirectoryPaths(nextExistingModuleToBeDisabled, RootPathType.STANDARD))
                {
                    // Both the path and the one returned by getOriginal are disabled; the second
                    // call is skipped when they are the same object.
                    final RootDirectoryPath nextOriginal = next.getOriginal();
                    nextOriginal.setEnabled(false);
                    if (next != nextOriginal)
                    {
                        next.setEnabled(false);
                    }
                }

                for (RootDirectoryPath next : languageProvider.getRootDirectoryPaths(nextExistingModuleToBeDisabled, RootPathType.NON_STANDARD))
                {
                    final RootDirectoryPath nextOriginal = next.getOriginal();
                    nextOriginal.setEnabled(false);
                    if (next != nextOriginal)
                    {
                        next.setEnabled(false);
                    }
                }
            }
        }

        LOGGER.debug("Synchronize modules - done");
        return result;
    }
}
