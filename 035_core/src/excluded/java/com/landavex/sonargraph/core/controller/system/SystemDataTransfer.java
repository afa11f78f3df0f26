/*
 * Copies one software system model into another when both describe the same system. transferData
 * keeps the target's identity and pulls in the source's description, filter, language-specific
 * elements and module order; copyFromSnapshot makes a file-loaded system adopt a snapshot's
 * workspace. Both first compare the two systems through static check methods that match modules by
 * id, root directories, externals, workspace dependencies, module order and module settings
 * signatures. Every check takes an OperationResult: a null result makes it report nothing and stop
 * at its first mismatch, while a non-null result gathers messages that the caller reads with
 * isFailure(). checkModulesMatch has to run before the checks that look up each target module's
 * source counterpart by id or index.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyElementIdFilter;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.External;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignature;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Extension holding the language provider registry that transferData uses to move
 * language-specific elements between workspaces.
 */
final class SystemDataTransfer extends Extension
{
    /**
     * Used only by transferData's element-moving loop; the registry passed as a parameter to
     * transferData serves only for checkSystemsMatch.
     */
    private final LanguageProviderRegistry languageProviderAccessor;

    public SystemDataTransfer(LanguageProviderRegistry languageProviderAccessor)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'WorkspaceDataTransfer' must not be null";
        this.languageProviderAccessor = languageProviderAccessor;
    }

    /**
     * Merges source into target and returns the Modification flags describing what changed, an
     * empty set if nothing did. A structural mismatch replaces the target workspace wholesale;
     * otherwise the target workspace is kept and updated piece by piece.
     */
    EnumSet<Modification> transferData(LanguageProviderRegistry languageProviderAccessor, SoftwareSystem source, SoftwareSystem target)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'transferDataFromFileBasedSystem' must not be null";
        assert source != null : "Parameter 'source' of method 'transfer' must not be null";
        assert target != null : "Parameter 'target' of method 'transfer' must not be null";
        assert source != target : "same software systems";

        EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);

        // Calls equals on the target's description, so it relies on that description being
        // non-null.
        if (!target.getDescription().equals(source.getDescription()))
        {
            target.setDescription(source.getDescription());
            modifications.add(Modification.SYSTEM_MODIFIED);
        }

        // Fetched before the check because the mismatch branch removes exactly this workspace.
        Workspace workspaceFromTargetSoftwareSystem = target.getUniqueExistingChild(Workspace.class);
        // A null result makes each check stop at its first mismatch without recording messages, so
        // only the boolean decides here.
        if (!checkSystemsMatch(languageProviderAccessor, source, target, null))
        {
            // Removing the old workspace before re-parenting leaves the target with only the
            // source's workspace, which is then flagged for reparse.
            workspaceFromTargetSoftwareSystem.remove();
            source.getUniqueExistingChild(Workspace.class).changeParent(target, true);
            target.setNeedsReparse(true);
            modifications.add(Modification.WORKSPACE_MODIFIED);
            return modifications;
        }

        Workspace workspaceFromSourceSoftwareSystem = source.getUniqueExistingChild(Workspace.class);

        // The filters are compared before their children move, because the loop below empties the
        // source filter.
        Filter filterFromTarget = workspaceFromTargetSoftwareSystem.getFilter();
        Filter filterFromSource = workspaceFromSourceSoftwareSystem.getFilter();
        if (!Filter.areEqual(filterFromTarget, filterFromSource))
        {
            modifications.add(Modification.WORKSPACE_MODIFIED);
            modifications.add(Modification.WORKSPACE_FILTER_MODIFIED);
        }
        // The target filter is emptied and refilled from the source even when the filters compared
        // equal, so the target always ends up with the source's filter children.
        filterFromTarget.removeChildren();
        // Iterating a copy keeps the loop independent of any changes changeParent makes to the
        // source filter's child list.
        final Iterator<NamedElement> iter = new ArrayList<>(filterFromSource.getChildren()).iterator();
        while (iter.hasNext())
        {
            final NamedElement nextFilterChild = iter.next();
            nextFilterChild.changeParent(filterFromTarget, true);
        }

        // Only providers for the target's used languages are asked, and their returned
        // modifications are merged into the result.
        for (final LanguageProvider nextUsedLanguageProvider : this.languageProviderAccessor.getLanguageProvidersFor(target.getUsedLanguages()))
        {
            modifications.addAll(nextUsedLanguageProvider.moveElementsToWorkspace(workspaceFromSourceSoftwareSystem, workspaceFromTargetSoftwareSystem));
        }

        // Module order is checked after elements have moved; the earlier checkModulesMatch success
        // guarantees equal module counts for the positional comparison.
        if (!checkModuleOrderMatch(source, target, null))
        {
            reorderModules(source, target);
            modifications.add(Modification.WORKSPACE_MODIFIED);
        }

        // Matching settings signatures let the target reuse the source's facts; otherwise it is
        // marked for reparse and the facts are left as they are.
        if (!checkModuleSettingsMatch(source, target, null))
        {
            target.setNeedsReparse(true);
            modifications.add(Modification.WORKSPACE_MODIFIED);
        }
        else
        {
            target.getFactsModel().initializeFrom(source.getFactsModel());
        }

        return modifications;
    }

    /**
     * Walks the source modules by position. Where the names differ, it finds the target module
     * with the source module's id and moves it to that module's index in the source workspace. For
     * example, with source A,B,C and target B,A,C, position 0 pairs A with B, so target A is moved
     * to index 0.
     */
    private void reorderModules(SoftwareSystem source, SoftwareSystem target)
    {
        final Workspace sourceWorkspace = source.getUniqueExistingChild(Workspace.class);
        final Workspace targetWorkspace = target.getUniqueExistingChild(Workspace.class);

        List<Module> sourceModules = sourceWorkspace.getChildren(Module.class);
        List<Module> targetModules = targetWorkspace.getChildren(Module.class);
        for (int i = 0; i < sourceModules.size(); i++)
        {
            Module sourceModule = sourceModules.get(i);
            Module targetModule = targetModules.get(i);
            if (!sourceModule.getName().equals(targetModule.getName()))
            {
                int index = sourceWorkspace.getIndexOf(Module.class, sourceModule);
                targetModule = targetWorkspace.getUniqueChild(new WorkspaceDependencyElementIdFilter(sourceModule.getId()), Module.class);
                targetWorkspace.moveChild(Module.class, targetModule, index);
            }
        }
    }

    /**
     * Makes systemFromFile take over the snapshot's workspace, keeping the file's filter and its
     * language-specific elements. Any check failure returns before either system is modified. The
     * first registry serves the checks, and accessor serves the provider loops.
     */
    public static void copyFromSnapshot(LanguageProviderRegistry languageProviderAccessor, SoftwareSystem systemFromSnapshot,
            SoftwareSystem systemFromFile, LanguageProviderRegistry accessor, OperationResult result)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'transferDataFromSnapshotBasedSystem' must not be null";
        assert systemFromSnapshot != null : "Parameter 'systemFromSnapshot' of method 'copyFrom' must not be null";
        assert systemFromSnapshot.getUniqueExistingChild(Workspace.class) != null : "'systemFromSnapshot.getUniqueExistingChild(Workspace.class)' must not return null";
        assert systemFromFile != null : "Parameter 'systemFromFile' of method 'copy' must not be null";
        assert systemFromFile.getUniqueExistingChild(Workspace.class) != null : "'systemFromFile.getUniqueExistingChild(Workspace.class)' must not be null";
        assert systemFromSnapshot != systemFromFile : "systemFromSnapshot and systemFromFile are the same instance";
        assert result != null : "Parameter 'result' of method 'copyFrom' must not be null";

        // The returned boolean is ignored; failure is read from result, which collects errors from
        // all checks run.
        checkSystemsMatch(languageProviderAccessor, systemFromSnapshot, systemFromFile, result);
        if (result.isFailure())
        {
            return;
        }

        checkModuleOrderMatch(systemFromSnapshot, systemFromFile, result);
        if (result.isFailure())
        {
            return;
        }

        // A settings difference is recorded only as a warning, so it does not abort here; it is
        // kept to force a reparse at the end.
        final boolean moduleSettingsMatch = checkModuleSettingsMatch(systemFromSnapshot, systemFromFile, result);
        if (result.isFailure())
        {
            return;
        }

        boolean installationConfigurationChanged = false;
        for (final LanguageProvider nextUsedLanguageProvider : accessor.getLanguageProvidersFor(systemFromFile.getUsedLanguages()))
        {
            // Because of the short-circuit ||, once a provider returns true, restoreFromSnapshot
            // is not called on the providers after it.
            installationConfigurationChanged = installationConfigurationChanged
                    || nextUsedLanguageProvider.restoreFromSnapshot(systemFromSnapshot, result);
        }
        // Failure is tested only after the loop, so a failing provider does not stop the loop from
        // calling the next ones.
        if (result.isFailure())
        {
            return;
        }

        Workspace workspaceFromSystemFromFile = systemFromFile.getUniqueExistingChild(Workspace.class);
        Filter filterFromSystemFromFile = workspaceFromSystemFromFile.getFilter();
        final Workspace workspaceFromSystemFromSnapshot = systemFromSnapshot.getUniqueExistingChild(Workspace.class);

        // The file's filter is re-parented, replaces every Filter child of the snapshot workspace,
        // and is then moved to the first NamedElement position.
        filterFromSystemFromFile.setParent(workspaceFromSystemFromSnapshot);

        workspaceFromSystemFromSnapshot.removeChildren(Filter.class);
        workspaceFromSystemFromSnapshot.addChild(filterFromSystemFromFile);
        workspaceFromSystemFromSnapshot.moveChild(NamedElement.class, filterFromSystemFromFile, 0);

        // Moves language-specific elements from the file workspace into the snapshot workspace;
        // the returned modifications are not used here.
        for (final LanguageProvider nextUsedLanguageProvider : accessor.getLanguageProvidersFor(systemFromFile.getUsedLanguages()))
        {
            nextUsedLanguageProvider.moveElementsToWorkspace(workspaceFromSystemFromFile, workspaceFromSystemFromSnapshot);
        }

        // The file workspace is dropped, and the snapshot workspace, now holding the file's filter
        // and elements, becomes the file system's child.
        workspaceFromSystemFromFile.remove();
        workspaceFromSystemFromSnapshot.changeParent(systemFromFile, true);

        systemFromFile.setIsClearable(systemFromSnapshot.isClearable());
        // A reparse is needed if the snapshot already needed one, if any provider reported an
        // installation configuration change, or if module settings differed.
        systemFromFile.setNeedsReparse(systemFromSnapshot.needsReparse() || installationConfigurationChanged || !moduleSettingsMatch
                || result.isFailure());
        systemFromFile.getFactsModel().initializeFrom(systemFromSnapshot.getFactsModel());
    }

    /**
     * Runs the checks in order and returns false at the first one that returns false. Modules come
     * first because the later checks assume each target module has a source module with the same
     * id. With a non-null result, checkRootsMatch and checkExternalsMatch record errors yet still
     * return true, so the later checks still run and the caller must consult the result.
     */
    private static boolean checkSystemsMatch(LanguageProviderRegistry languageProviderAccessor, SoftwareSystem source,
            SoftwareSystem target, OperationResult result)
    {
        if (!checkModulesMatch(source, target, result))
        {
            return false;
        }
        if (!checkRootsMatch(source, target, result))
        {
            return false;
        }
        if (!checkExternalsMatch(source, target, result))
        {
            return false;
        }
        if (!checkWorkspaceDependenciesMatch(languageProviderAccessor, source, target, result))
        {
            return false;
        }
        return true;
    }

    /**
     * Requires equal module counts and a source module with each target module's id. For example,
     * two systems with 3 modules each fail with MODULE_NOT_FOUND if one target id is absent from
     * the source.
     */
    static boolean checkModulesMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfModulesMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfModulesMatch' must not be null";

        final List<Module> sourceModules = source.getUniqueExistingChild(Workspace.class).getChildren(Module.class);
        final List<Module> targetModules = target.getUniqueExistingChild(Workspace.class).getChildren(Module.class);

        if (sourceModules.size() != targetModules.size())
        {
            if (result != null)
            {
                result.addError(SoftwareSystemMessageCause.NUMBER_OF_MODULES_CHANGED);
            }

            return false;
        }

        // The lookup is by id, not by name, so a renamed module with an unchanged id still
        // matches.
        for (final Module targetModule : targetModules)
        {
            Module sourceModule = source.getUniqueExistingChild(Workspace.class).getUniqueChild(
                    new WorkspaceDependencyElementIdFilter(targetModule.getId()), Module.class);
            if (sourceModule == null)
            {
                if (result != null)
                {
                    result.addError(SoftwareSystemMessageCause.MODULE_NOT_FOUND, "Module '" + targetModule.getName() + "' not found.");
                }

                return false;
            }
        }
        return true;
    }

    /**
     * Compares module ids position by position over the target list; a shorter source list would
     * make sourceModules.get(i) throw, so equal counts are a precondition. The message names the
     * source module found at the first differing position.
     */
    static boolean checkModuleOrderMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfModulesMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfModulesMatch' must not be null";

        final List<Module> sourceModules = source.getUniqueExistingChild(Workspace.class).getChildren(Module.class);
        final List<Module> targetModules = target.getUniqueExistingChild(Workspace.class).getChildren(Module.class);

        for (int i = 0; i < targetModules.size(); i++)
        {
            Module targetModule = targetModules.get(i);
            Module sourceModule = sourceModules.get(i);
            if (!targetModule.getId().equals(sourceModule.getId()))
            {
                if (result != null)
                {
                    result.addError(SoftwareSystemMessageCause.MODULE_ORDER_CHANGED, "Position of module '" + sourceModule.getName()
                            + "' changed.");
                }

                return false;
            }
        }
        return true;
    }

    /**
     * Counts target modules whose settings signature differs from that of the source module with
     * the same id. Modules missing from the source, modules whose concrete class differs, and
     * modules without settings on either side are skipped. With a null result it returns false at
     * the first difference; otherwise it records one warning per module and returns whether the
     * count stayed zero.
     */
    static boolean checkModuleSettingsMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfModuleSettingsMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfModuleSettingsMatch' must not be null";
        assert source != target : "Same systems";

        int differences = 0;

        for (final Module nextTargetModule : target.getUniqueExistingChild(Workspace.class).getChildren(Module.class))
        {
            final Module sourceModule = source.getUniqueExistingChild(Workspace.class).getUniqueChild(
                    new WorkspaceDependencyElementIdFilter(nextTargetModule.getId()), Module.class);

            if (sourceModule != null && nextTargetModule.getClass().equals(sourceModule.getClass()))
            {
                final ModuleSettings nextTargetSettings = nextTargetModule.getUniqueChild(ModuleSettings.class);
                final ModuleSettings nextSourceSettings = sourceModule.getUniqueChild(ModuleSettings.class);

                if (nextTargetSettings == null || nextSourceSettings == null)
                {
                    continue;
                }

                final ModuleSettingsSignature targetSignature = nextTargetSettings.getUniqueChild(ModuleSettingsSignature.class);
                final ModuleSettingsSignature sourceSignature = nextSourceSettings.getUniqueChild(ModuleSettingsSignature.class);
                // Two missing signatures, or two with equal names, count as a match; exactly one
                // missing counts as a difference.
                if ((targetSignature == null && sourceSignature == null)
                        || (targetSignature != null && sourceSignature != null && targetSignature.getName().equals(sourceSignature.getName())))
                {
                    continue;
                }

                ++differences;

                if (result == null)
                {
                    return false;
                }

                result.addWarning(SoftwareSystemMessageCause.MODULE_SETTINGS_CHANGED, "Settings of module '" + nextTargetModule.getName()
                        + "' changed.");
            }
        }

        return differences == 0;
    }

    /**
     * Matches each target external with any source external of the same concrete class, so two
     * externals of one class on the target can match the same source external. An empty target
     * list always matches.
     */
    static boolean checkExternalsMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfExternalsMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfExternalsMatch' must not be null";
        assert source != target : "Same systems";

        final List<External> sourceExternals = source.getUniqueExistingChild(Workspace.class).getChildren(External.class);
        final List<External> targetExternals = target.getUniqueExistingChild(Workspace.class).getChildren(External.class);

        for (External nextTagetExternal : targetExternals)
        {
            External matchingExternal = null;
            for (External nextSourceExternal : sourceExternals)
            {
                if (nextSourceExternal.getClass().equals(nextTagetExternal.getClass()))
                {
                    matchingExternal = nextSourceExternal;
                    break;
                }
            }

            if (matchingExternal == null)
            {
                if (result != null)
                {
                    result.addError(SoftwareSystemMessageCause.EXTERNAL_NOT_FOUND, "External '" + nextTagetExternal + "' not found.");
                }
                else
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * For each target module, it compares the non-internal outgoing workspace dependencies with
     * those of the same-id source module. It returns false on the first count difference or
     * unresolved dependency, whether or not a result is given. The asserts rely on
     * checkModulesMatch having passed.
     */
    static boolean checkWorkspaceDependenciesMatch(LanguageProviderRegistry lpAccessor, SoftwareSystem source, SoftwareSystem target,
            OperationResult result)
    {
        assert lpAccessor != null : "Parameter 'lpAccessor' of method 'checkIfWorkspaceDependenciesMatch' must not be null";
        assert source != null : "Parameter 'source' of method 'checkIfWorkspaceDependenciesMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfWorkspaceDependenciesMatch' must not be null";
        assert source != target : "Same systems";

        final List<Module> sourceModules = source.getUniqueExistingChild(Workspace.class).getChildren(Module.class);
        final List<Module> targetModules = target.getUniqueExistingChild(Workspace.class).getChildren(Module.class);

        assert sourceModules.size() == targetModules.size() : "checkIfModulesMatch() must have been called previously.";

        for (Module nextTargetModule : targetModules)
        {
            final String moduleId = nextTargetModule.getId();
            final Module sourceModule = source.getUniqueExistingChild(Workspace.class).getUniqueChild(
                    new WorkspaceDependencyElementIdFilter(moduleId), Module.class);
            assert sourceModule != null : "checkIfModulesMatch() must have been called previously.";

            // Copies are filtered so that removing internal dependencies leaves the modules' own
            // dependency lists untouched.
            List<WorkspaceDependency> target_dependencies = new ArrayList<>(nextTargetModule.getOutgoingWorkspaceDependencies());
            removeInternalDependencies(target_dependencies);
            List<WorkspaceDependency> workspaceDependencies = new ArrayList<>(sourceModule.getOutgoingWorkspaceDependencies());
            removeInternalDependencies(workspaceDependencies);

            if (target_dependencies.size() != workspaceDependencies.size())
            {
                if (result != null)
                {
                    result.addError(SoftwareSystemMessageCause.WORKSPACE_DEPENDENCIES_DO_NOT_MATCH,
                            "Number of workspace dependencies changed.");
                }
                return false;
            }

            // Each target dependency must resolve in the source workspace, using the provider for
            // the language of its from element, its type, its to id and name, and its additional
            // data. With equal counts this is checked in the target-to-source direction only.
            for (WorkspaceDependency dep : target_dependencies)
            {
                LanguageProvider languageProvider = lpAccessor.getLanguageProvider(dep.getFrom().getLanguage());

                if (languageProvider.findDependencyEndpoint(source.getUniqueExistingChild(Workspace.class), sourceModule, dep.getType(),
                        dep.getToId(), dep.getToName(), dep.getAdditionalDependencyData()) == null)
                {
                    if (result != null)
                    {
                        result.addError(SoftwareSystemMessageCause.WORKSPACE_DEPENDENCIES_DO_NOT_MATCH, "Workspace dependency '"
                                + dep.toString() + "' not found.");
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Removes dependencies marked for internal use in place; Iterator.remove avoids a
     * ConcurrentModificationException from removing while iterating.
     */
    private static void removeInternalDependencies(List<WorkspaceDependency> dependencies)
    {
        Iterator<WorkspaceDependency> iter = dependencies.iterator();
        while (iter.hasNext())
        {
            WorkspaceDependency next = iter.next();
            if (next.isForInternalUse())
            {
                iter.remove();
            }
        }
    }

    /**
     * For each target module, it compares the modifiable root directories of the same-id source
     * module: first their count, then class and name position by position. For example, target
     * roots src,test against source roots src,gen fail at index 1 with "Root directory 'test'
     * changed."
     */
    static boolean checkRootsMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfRootsMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfRootsMatch' must not be null";
        assert source != target : "Same systems";

        for (final Module nextTargetModule : target.getUniqueExistingChild(Workspace.class).getChildren(Module.class))
        {
            final Module nextSourceModule = source.getUniqueExistingChild(Workspace.class).getUniqueChild(
                    new WorkspaceDependencyElementIdFilter(nextTargetModule.getId()), Module.class);
            assert nextSourceModule != null : "module '" + nextTargetModule.getName() + "' must exist";

            // Root directories implementing IUnmodifiableElement are excluded from both sides
            // before counting and comparing.
            final NamedElement.IFilter filter = new NamedElement.IFilter()
            {
                @Override
                public boolean accept(NamedElement namedElement)
                {
                    return !(namedElement instanceof IUnmodifiableElement);
                }
            };

            final List<RootDirectoryPath> sourceRoots = nextSourceModule.getChildren(filter, RootDirectoryPath.class);
            final List<RootDirectoryPath> targetRoots = nextTargetModule.getChildren(filter, RootDirectoryPath.class);
            if (sourceRoots.size() != targetRoots.size())
            {
                if (result != null)
                {
                    result.addError(SoftwareSystemMessageCause.ROOT_DIRECTORIES_DONT_MATCH, "Number of root directories for module '"
                            + nextTargetModule.getName() + "' does not match");
                    // With a result, a count mismatch skips the positional comparison for this
                    // module, which would otherwise index past the shorter list, and moves on to
                    // the next module.
                    continue;
                }
                return false;
            }
            for (int i = 0; i < targetRoots.size(); i++)
            {
                final RootDirectoryPath nextTargetRoot = targetRoots.get(i);
                final RootDirectoryPath nextSourceRoot = sourceRoots.get(i);

                if (!nextTargetRoot.getClass().equals(nextSourceRoot.getClass()) || !nextTargetRoot.getName().equals(nextSourceRoot.getName()))
                {
                    // With a result, a differing root is recorded and comparison continues, so
                    // every changed root of every module is reported.
                    if (result != null)
                    {
                        result.addError(SoftwareSystemMessageCause.ROOT_DIRECTORIES_DONT_MATCH, "Root directory '" + nextTargetRoot.getName()
                                + "' changed.");
                    }
                    else
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
