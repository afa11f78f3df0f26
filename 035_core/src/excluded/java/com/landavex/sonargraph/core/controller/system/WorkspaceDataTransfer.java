/*
 * Compares the workspace of two software systems and then moves workspace data between them, for
 * applying or attaching a snapshot and for restoring a system. The checks cover the workspace
 * filter, the module set, root directories, externals, workspace dependencies, module order,
 * per-language configuration and module settings. Without an OperationResult every module and
 * workspace check returns false at its first mismatch. With a result, some checks record errors
 * and keep going, so callers test the result. performTransfer hands the snapshot workspace to the
 * file system, while restore either swaps whole workspaces or merges filters and language data
 * into the previous system.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.IssueFilter;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyElementIdFilter;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignature;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignatureWithTimestamp;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The only instance state is the accessor used on the restore path; the snapshot apply and attach
 * entry points and every check are static and take an accessor as a parameter.
 */
final class WorkspaceDataTransfer extends Extension
{
    private static final Logger logger = LoggerFactory.getLogger(WorkspaceDataTransfer.class);

    /**
     * Used by transferDataInSoftwareSystemRestore to iterate the language providers that carry out
     * the data transfer.
     */
    private final SystemAccessor languageProviderAccessor;

    public WorkspaceDataTransfer(SystemAccessor languageProviderAccessor)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'WorkspaceDataTransfer' must not be null";
        this.languageProviderAccessor = languageProviderAccessor;
    }

    /**
     * Moves every child of fromSource under fromTarget after discarding the children fromTarget
     * had. Both modification flags are added only when the two filters differed before the move,
     * and modifications is changed in place for the caller to return.
     */
    private void transferFilters(Filter fromSource, Filter fromTarget, EnumSet<Modification> modifications)
    {
        assert fromSource != null : "Parameter 'fromSource' of method 'transferFilters' must not be null";
        assert fromTarget != null : "Parameter 'fromTarget' of method 'transferFilters' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'transferFilters' must not be null";

        // Equality must be tested before any child moves, because afterwards the filters no longer
        // reflect their original state.
        if (!Filter.areEqual(fromTarget, fromSource))
        {
            modifications.add(Modification.WORKSPACE_MODIFIED);
            modifications.add(Modification.WORKSPACE_FILTER_MODIFIED);
        }

        // Clearing first makes fromTarget end up holding only the children taken from fromSource,
        // with none of its old ones mixed in.
        fromTarget.removeChildren();

        // The loop walks a copy of the child list, so reparenting each child, which changes the
        // children of fromSource, cannot disturb the iteration.
        for (final Iterator<NamedElement> iter = new ArrayList<>(fromSource.getChildren()).iterator(); iter.hasNext();)
        {
            final NamedElement nextFilterChild = iter.next();
            nextFilterChild.changeParent(fromTarget, true);
        }
    }

    /**
     * Brings the target workspace's modules into the source order by walking source modules by
     * position and comparing names with the target module at the same position. On a difference,
     * the target module with the source module's id is moved to the source module's index. For
     * source A, B, C and target B, A, C, position 0 compares A with B, finds A by id in the target
     * and moves it to index 0. The target list is indexed with get(i) for every source position,
     * so it must be at least as long.
     */
    private void reorderModules(SoftwareSystem source, SoftwareSystem target)
    {
        final Workspace sourceWorkspace = source.getUniqueExistingChild(Workspace.class);
        final Workspace targetWorkspace = target.getUniqueExistingChild(Workspace.class);

        final List<Module> sourceModules = sourceWorkspace.getChildren(Module.class);
        final List<Module> targetModules = targetWorkspace.getChildren(Module.class);

        for (int i = 0; i < sourceModules.size(); i++)
        {
            final Module sourceModule = sourceModules.get(i);

            Module targetModule = targetModules.get(i);

            if (!sourceModule.getName().equals(targetModule.getName()))
            {
                final int index = sourceWorkspace.getIndexOf(Module.class, sourceModule);
                // The module is found by id, not by the name compared above, so the target must
                // contain a module carrying the source module's id.
                targetModule = targetWorkspace.getUniqueChild(new WorkspaceDependencyElementIdFilter(sourceModule.getId()), Module.class);
                targetWorkspace.moveChild(Module.class, targetModule, index);
            }
        }
    }

    /**
     * Asks the provider of each given language whether the two workspaces' configurations agree,
     * passing result through. It returns false at the first provider that says no, and the later
     * providers are not consulted. An empty language set yields true.
     */
    static boolean checkIfSoftwareSystemConfigurationMatches(final Set<Language> usedLanguages, final SystemAccessor accessor,
            final Workspace sourceWorkspace, final Workspace targetWorkspace, final OperationResult result)
    {
        assert usedLanguages != null : "Parameter 'usedLanguages' of method 'checkIfSoftwareSystemConfigurationMatches' must not be null";
        assert accessor != null : "Parameter 'accessor' of method 'checkIfSoftwareSystemConfigurationMatches' must not be null";
        assert sourceWorkspace != null : "Parameter 'sourceWorkspace' of method 'checkIfSoftwareSystemConfigurationMatches' must not be null";
        assert targetWorkspace != null : "Parameter 'target' of method 'checkIfSoftwareSystemConfigurationMatches' must not be null";
        assert sourceWorkspace != targetWorkspace : "Same systems";

        for (final AbstractLanguageProvider nextLanguageProvider : accessor.getLanguageProviders(usedLanguages))
        {
            if (!nextLanguageProvider.checkIfConfigurationMatches(sourceWorkspace, targetWorkspace, result))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the filters with Filter.areEqual. On a difference it records
     * WORKSPACE_FILTER_CHANGED when a result is present and returns false in either case.
     */
    private static boolean checkIfWorkspaceFilterMatch(final SoftwareSystem source, final SoftwareSystem target, final OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfWorkspaceFilterMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfWorkspaceFilterMatch' must not be null";

        final WorkspaceFilter sourceWorkspaceFilter = source.getUniqueExistingChild(Workspace.class).getWorkspaceFilter();
        final WorkspaceFilter targetWorkspaceFilter = target.getUniqueExistingChild(Workspace.class).getWorkspaceFilter();
        if (Filter.areEqual(sourceWorkspaceFilter, targetWorkspaceFilter))
        {
            return true;
        }
        if (result != null)
        {
            result.addError(SoftwareSystemMessageCause.WORKSPACE_FILTER_CHANGED);
        }
        return false;
    }

    /**
     * Runs the structural checks in a fixed order and stops at the first one returning false. The
     * module set comes before roots and dependencies because those two only assert that every
     * target module has a source module with the same id and that the counts line up. The
     * workspace filter is compared only when checkWorkspaceFilter is set; callers pass whether the
     * file or previous system's filter is enabled. Checks that record errors into a non-null
     * result but still return true let the later checks run.
     */
    private static boolean checkIfSystemsMatch(final SystemAccessor languageProviderAccessor, final SoftwareSystem source,
            final SoftwareSystem target, final boolean checkWorkspaceFilter, final OperationResult result)
    {
        if (checkWorkspaceFilter)
        {
            if (!checkIfWorkspaceFilterMatch(source, target, result))
            {
                return false;
            }
        }

        if (!checkIfModuleSetMatches(source, target, result))
        {
            return false;
        }
        if (!checkIfRootsMatch(source, target, result))
        {
            return false;
        }
        if (!checkIfExternalsMatch(source, target, result))
        {
            return false;
        }
        if (!checkIfWorkspaceDependenciesMatch(languageProviderAccessor, source, target, result))
        {
            return false;
        }
        return true;
    }

    /**
     * The source side counts only non-automatic modules while the target side counts all. Source
     * A, B plus automatic C against target A, B gives 2 and 2, which passes. A count difference or
     * an unresolved target module returns false even when a result is given.
     */
    private static boolean checkIfModuleSetMatches(final SoftwareSystem source, final SoftwareSystem target, final OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfModulesMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfModulesMatch' must not be null";

        final List<Module> sourceModules = getNonAutomaticModules(source);
        final List<Module> targetModules = target.getUniqueExistingChild(Workspace.class).getChildren(Module.class);

        if (sourceModules.size() != targetModules.size())
        {
            if (result != null)
            {
                result.addError(SoftwareSystemMessageCause.NUMBER_OF_MODULES_CHANGED);
            }
            return false;
        }

        // Equal counts do not prove equal sets, so each target module id is resolved in the
        // source. The lookup spans all source modules, automatic ones included. The first miss
        // records MODULE_NOT_FOUND.
        for (final Module targetModule : targetModules)
        {
            final Module sourceModule = source.getUniqueExistingChild(Workspace.class)
                    .getUniqueChild(new WorkspaceDependencyElementIdFilter(targetModule.getId()), Module.class);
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
     * Compares module ids position by position over the length of the target list. The first
     * mismatch records MODULE_ORDER_CHANGED, naming the source module at that position, and
     * returns false. sourceModules.get(i) needs a source list at least as long as the target's.
     * The module-set check guarantees this, since it matched the non-automatic source modules
     * alone against all target modules.
     */
    static boolean checkIfModuleOrderMatches(final SoftwareSystem source, final SoftwareSystem target, final OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfModulesMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfModulesMatch' must not be null";

        final List<Module> sourceModules = source.getUniqueExistingChild(Workspace.class).getChildren(Module.class);
        final List<Module> targetModules = target.getUniqueExistingChild(Workspace.class).getChildren(Module.class);

        for (int i = 0; i < targetModules.size(); i++)
        {
            final Module targetModule = targetModules.get(i);
            final Module sourceModule = sourceModules.get(i);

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
     * Pairs modules by id and class and compares the names of their ModuleSettingsSignature
     * children. Pairs missing a ModuleSettings child on either side are skipped. Code after the
     * outer if is reached when no same-class source module exists or the signatures differ. With a
     * result, that adds a MODULE_SETTINGS_CHANGED warning and moves on; without one, the method
     * returns false at once.
     */
    static boolean checkIfModuleSettingsMatch(final SoftwareSystem source, final SoftwareSystem target, final OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfModuleSettingsMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfModuleSettingsMatch' must not be null";
        assert source != target : "Same systems";

        // Counts only signature mismatches, and its value decides the return when a result is
        // given.
        int differences = 0;
        final List<Module> targetModules = target.getUniqueExistingChild(Workspace.class).getChildren(Module.class);
        for (final Module nextTargetModule : targetModules)
        {
            final Module sourceModule = source.getUniqueExistingChild(Workspace.class)
                    .getUniqueChild(new WorkspaceDependencyElementIdFilter(nextTargetModule.getId()), Module.class);
            if ((sourceModule != null) && (nextTargetModule.getClass().equals(sourceModule.getClass())))
            {
                final ModuleSettings nextTargetSettings = nextTargetModule.getUniqueChild(ModuleSettings.class);
                final ModuleSettings nextSourceSettings = sourceModule.getUniqueChild(ModuleSettings.class);
                if ((nextTargetSettings != null) && (nextSourceSettings != null))
                {
                    final ModuleSettingsSignature targetSignature = nextTargetSettings.getUniqueChild(ModuleSettingsSignature.class);
                    final ModuleSettingsSignature sourceSignature = nextSourceSettings.getUniqueChild(ModuleSettingsSignature.class);

                    // Two signatures count as equal when both are absent or both are present with
                    // equal names; in both cases the module is skipped.
                    if ((targetSignature == null && sourceSignature == null)
                            || (targetSignature != null && sourceSignature != null && targetSignature.getName().equals(sourceSignature.getName())))
                    {
                        continue;
                    }
                    else
                    {
                        // These branches only choose the log text; every path through this else
                        // counts one difference. A target with a signature and a source without
                        // one logs the source-side message and raises differences from 0 to 1.
                        if ((targetSignature == null && sourceSignature != null))
                        {
                            logger.info("No signature contained in target module '{}'", nextTargetModule.getName());
                        }
                        else if (targetSignature != null && sourceSignature == null)
                        {
                            logger.info("No signature contained in source module '{}'", sourceModule.getName());
                        }
                        else if (sourceSignature != null && targetSignature != null)
                        {
                            // The plain strings are logged only when both signatures are of the
                            // timestamped kind; otherwise just the module name is logged.
                            if (sourceSignature instanceof ModuleSettingsSignatureWithTimestamp
                                    && targetSignature instanceof ModuleSettingsSignatureWithTimestamp)
                            {
                                final String sourcePlainSignature = ((ModuleSettingsSignatureWithTimestamp) sourceSignature).getPlainString();
                                final String targetPlainSignature = ((ModuleSettingsSignatureWithTimestamp) targetSignature).getPlainString();
                                logger.info("Module signature changed for module '{}' from '{}' (source) to '{}' (target)",
                                        new Object[] { nextTargetModule.getName(), sourcePlainSignature, targetPlainSignature });

                            }
                            else
                            {
                                logger.info("Module signature changed for module '{}'", nextTargetModule.getName());
                            }
                        }
                        differences++;
                    }
                }
                else
                {
                    continue;
                }
            }

            // Reached both for a signature difference and for a target module with no source
            // module of the same class.
            if (result != null)
            {
                result.addWarning(SoftwareSystemMessageCause.MODULE_SETTINGS_CHANGED, "Settings of module '" + nextTargetModule.getName()
                        + "' changed.");
            }
            else
            {
                return false;
            }
        }
        if (differences == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * For each target external, looks for a source external of exactly the same class; the first
     * such source external counts as the match. Two target externals of one class can therefore
     * both match a single source external. With a result, a miss records EXTERNAL_NOT_FOUND and
     * the loop continues, ending in true, so callers must check the result. Without one, the
     * method returns false.
     */
    static boolean checkIfExternalsMatch(final SoftwareSystem source, final SoftwareSystem target, final OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfExternalsMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfExternalsMatch' must not be null";
        assert source != target : "Same systems";

        final List<External> sourceExternals = source.getUniqueExistingChild(Workspace.class).getChildren(External.class);
        final List<External> targetExternals = target.getUniqueExistingChild(Workspace.class).getChildren(External.class);
        for (final External nextTagetExternal : targetExternals)
        {
            External matchingExternal = null;
            for (final External nextSourceExternal : sourceExternals)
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
     * Returns a new list of the workspace's modules whose isAutomatic is false, kept in workspace
     * order.
     */
    private static List<Module> getNonAutomaticModules(final SoftwareSystem system)
    {
        return system.getUniqueExistingChild(Workspace.class).getChildren(Module.class).stream().filter(m -> !m.isAutomatic())
                .collect(Collectors.toList());
    }

    /**
     * For each target module, paired by id, compares the counts of outgoing workspace dependencies
     * after dropping those for internal use. It then asks a language provider to find each
     * dependency's endpoint in the source workspace from its type, target id, target name and
     * additional data. Either mismatch records WORKSPACE_DEPENDENCIES_DO_NOT_MATCH when a result
     * is given and returns false regardless. The assertions rely on checkIfModuleSetMatches having
     * succeeded first.
     */
    static boolean checkIfWorkspaceDependenciesMatch(final SystemAccessor languageProviderAccessor, final SoftwareSystem source,
            final SoftwareSystem target, final OperationResult result)
    {
        assert languageProviderAccessor != null : "Parameter 'lpAccessor' of method 'checkIfWorkspaceDependenciesMatch' must not be null";
        assert source != null : "Parameter 'source' of method 'checkIfWorkspaceDependenciesMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfWorkspaceDependenciesMatch' must not be null";
        assert source != target : "Same systems";

        final List<Module> sourceModules = getNonAutomaticModules(source);
        final List<Module> targetModules = target.getUniqueExistingChild(Workspace.class).getChildren(Module.class);

        assert sourceModules.size() == targetModules.size() : "checkIfModulesMatch() must have been called previously.";

        for (final Module nextTargetModule : targetModules)
        {
            final String moduleId = nextTargetModule.getId();
            final Module sourceModule = source.getUniqueExistingChild(Workspace.class)
                    .getUniqueChild(new WorkspaceDependencyElementIdFilter(moduleId), Module.class);
            assert sourceModule != null : "checkIfModulesMatch() must have been called previously.";

            // Copies are taken because removeInternalDependencies removes entries in place; the
            // copies keep the modules' own dependency collections unchanged.
            final List<WorkspaceDependency> targetDependencies = new ArrayList<>(nextTargetModule.getOutgoingWorkspaceDependencies());
            removeInternalDependencies(targetDependencies);
            final List<WorkspaceDependency> sourceDependencies = new ArrayList<>(sourceModule.getOutgoingWorkspaceDependencies());
            removeInternalDependencies(sourceDependencies);

            if (sourceDependencies.size() != targetDependencies.size())
            {
                if (result != null)
                {
                    result.addError(SoftwareSystemMessageCause.WORKSPACE_DEPENDENCIES_DO_NOT_MATCH, "Number of workspace dependencies changed.");
                }
                return false;
            }

            for (final WorkspaceDependency dep : nextTargetModule.getOutgoingWorkspaceDependencies())
            {
                // The provider is chosen per dependency, from the language of that dependency's
                // from-element.
                final AbstractLanguageProvider languageProvider = languageProviderAccessor.getLanguageProvider(dep.getFrom().getLanguage());
                final IWorkspaceDependencyElement endpoint = languageProvider.findWorkspaceDependencyEndpoint(
                        source.getUniqueExistingChild(Workspace.class), sourceModule, dep.getType(), dep.getToId(), dep.getToName(),
                        dep.getAdditionalDependencyData());
                if (endpoint == null)
                {
                    if (result != null)
                    {
                        result.addError(SoftwareSystemMessageCause.WORKSPACE_DEPENDENCIES_DO_NOT_MATCH, "Workspace dependency '" + dep.toString()
                                + "' not found.");
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Removes every dependency whose isForInternalUse is true, in place through the iterator.
     * Removing through the iterator avoids the ConcurrentModificationException that list.remove
     * inside a for-each loop would throw.
     */
    private static void removeInternalDependencies(final List<WorkspaceDependency> dependencies)
    {
        for (final Iterator<WorkspaceDependency> iter = dependencies.iterator(); iter.hasNext();)
        {
            final WorkspaceDependency next = iter.next();
            if (next.isForInternalUse())
            {
                iter.remove();
            }
        }
    }

    /**
     * Pairs modules by id and compares their relevant root directory paths position by position
     * for class, name and enabled state. With a result, every mismatch is recorded and the method
     * still returns true, so one root can yield both a name error and an enabled-state error.
     * Without a result, it returns false at the first mismatch.
     */
    static boolean checkIfRootsMatch(final SoftwareSystem source, final SoftwareSystem target, final OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfRootsMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfRootsMatch' must not be null";
        assert source != target : "Same systems";

        for (final Module nextTargetModule : target.getUniqueExistingChild(Workspace.class).getChildren(Module.class))
        {
            final Module nextSourceModule = source.getUniqueExistingChild(Workspace.class)
                    .getUniqueChild(new WorkspaceDependencyElementIdFilter(nextTargetModule.getId()), Module.class);

            // Only asserted; this relies on the module-set check having run first, as
            // checkIfSystemsMatch ensures.
            assert nextSourceModule != null : "module '" + nextTargetModule.getName() + "' must exist";

            final List<RootDirectoryPath> sourceRoots = nextSourceModule.getRelevantRootDirectoryPaths();
            final List<RootDirectoryPath> targetRoots = nextTargetModule.getRelevantRootDirectoryPaths();
            if (sourceRoots.size() != targetRoots.size())
            {
                if (result != null)
                {
                    result.addError(SoftwareSystemMessageCause.ROOT_DIRECTORIES_DONT_MATCH, "Number of root directories for module '"
                            + nextTargetModule.getName() + "' does not match");
                    // The continue skips the positional loop for this module, which would
                    // otherwise index the shorter list past its end.
                    continue;
                }
                else
                {
                    return false;
                }
            }
            for (int i = 0; i < targetRoots.size(); i++)
            {
                final RootDirectoryPath nextTargetRoot = targetRoots.get(i);
                final RootDirectoryPath nextSourceRoot = sourceRoots.get(i);
                if (!nextTargetRoot.getClass().equals(nextSourceRoot.getClass()) || !nextTargetRoot.getName().equals(nextSourceRoot.getName()))
                {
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
                if (nextTargetRoot.isEnabled() != nextSourceRoot.isEnabled())
                {
                    if (result != null)
                    {
                        result.addError(SoftwareSystemMessageCause.ROOT_DIRECTORIES_DONT_MATCH, "Enabled state of root directory '"
                                + nextTargetRoot.getName()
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

    /**
     * Leaves systemFromFile holding the snapshot's workspace, enriched with data from the file's
     * workspace. The language providers read workspaceFromFile before it is removed and the
     * snapshot workspace moved under systemFromFile. The filter's enabled flag is then set to
     * enableWorkspaceFilter, and the clearable flag and parser model are copied from the snapshot
     * system to the file system.
     */
    private static void performTransfer(final SystemAccessor languageProviderAccessor, final SoftwareSystem systemFromSnapshot,
            final SoftwareSystem systemFromFile, final Workspace workspaceFromSnapshot, final Workspace workspaceFromFile, boolean attachOnly,
            final boolean enableWorkspaceFilter)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'performTransfer' must not be null";
        assert systemFromSnapshot != null : "Parameter 'systemFromSnapshot' of method 'performTransfer' must not be null";
        assert systemFromFile != null : "Parameter 'systemFromFile' of method 'performTransfer' must not be null";
        assert workspaceFromSnapshot != null : "Parameter 'workspaceFromSnapshot' of method 'performTransfer' must not be null";
        assert workspaceFromFile != null : "Parameter 'workspaceFromFile' of method 'performTransfer' must not be null";

        if (!attachOnly)
        {
            // The snapshot's own production code and issue filters are dropped before the file's
            // ones move in, so only the file's filters of those two kinds remain.
            workspaceFromSnapshot.removeChildren(ProductionCodeFilter.class, IssueFilter.class);

            final ProductionCodeFilter productionCodeFilterFromFile = workspaceFromFile.getProductionCodeFilter();
            final IssueFilter issueFilterFromFromFile = workspaceFromFile.getIssueFilter();

            issueFilterFromFromFile.changeParent(workspaceFromSnapshot, true);
            productionCodeFilterFromFile.changeParent(workspaceFromSnapshot, true);

            // Each move places an element at index 0, so the last one moved comes first: the
            // workspace ends up starting with workspace filter, production code filter, issue
            // filter.
            workspaceFromSnapshot.moveChild(NamedElement.class, issueFilterFromFromFile, 0);
            workspaceFromSnapshot.moveChild(NamedElement.class, productionCodeFilterFromFile, 0);
            workspaceFromSnapshot.moveChild(NamedElement.class, workspaceFromSnapshot.getWorkspaceFilter(), 0);
        }

        // Attach runs the providers of the snapshot system's languages, apply those of the file
        // system's.
        final Set<Language> usedLanguages = attachOnly ? systemFromSnapshot.getUsedLanguages() : systemFromFile.getUsedLanguages();

        for (final AbstractLanguageProvider nextLanguageProvider : languageProviderAccessor.getLanguageProviders(usedLanguages))
        {
            nextLanguageProvider.transferWorkspaceData(workspaceFromFile, workspaceFromSnapshot);
            nextLanguageProvider.transferAdditionalWorkspaceData(workspaceFromFile, workspaceFromSnapshot);
        }

        // Removal must follow the provider loop because the providers read from workspaceFromFile.
        workspaceFromFile.remove();

        workspaceFromSnapshot.changeParent(systemFromFile, true);
        // The enabled state is the one the caller read from the file's workspace filter before the
        // transfer, not the snapshot's.
        workspaceFromSnapshot.getWorkspaceFilter().setEnabled(enableWorkspaceFilter);

        systemFromFile.setIsClearable(systemFromSnapshot.isClearable());
        systemFromFile.getParserModel().initializeFrom(systemFromSnapshot.getParserModel());
    }

    /**
     * Applies a snapshot system onto a system loaded from file. The structural checks run first,
     * then module order, per-language configuration, module settings and installation
     * configuration. The method returns after any step that leaves result failed, so nothing is
     * transferred unless every step passes; then it transfers and sets the reparse flag.
     */
    public static void transferDataInSnapshotApply(final SystemAccessor languageProviderAccessor, final SoftwareSystem systemFromSnapshot,
            final SoftwareSystem systemFromFile, final OperationResult result)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'transferDataInSnapshotApply' must not be null";
        assert systemFromSnapshot != null : "Parameter 'systemFromSnapshot' of method 'transferDataInSnapshotApply' must not be null";
        assert systemFromFile != null : "Parameter 'systemFromFile' of method 'transferDataInSnapshotApply' must not be null";
        assert systemFromSnapshot != systemFromFile : "systemFromSnapshot and systemFromFile are the same instance";
        assert result != null : "Parameter 'result' of method 'transferDataInSnapshotApply' must not be null";

        final Workspace workspaceFromSnapshot = systemFromSnapshot.getUniqueExistingChild(Workspace.class);
        assert workspaceFromSnapshot != null : "'workspaceFromSnapshot' of method 'transferDataInSnapshotApply' must not be null";
        final Workspace workspaceFromFile = systemFromFile.getUniqueExistingChild(Workspace.class);
        assert workspaceFromFile != null : "'workspaceFromFile' of method 'transferDataInSnapshotApply' must not be null";
        // The file's filter enabled state serves twice: it decides whether filters are compared in
        // checkIfSystemsMatch, and it is restored onto the transferred workspace.
        final boolean enableWorkspaceFilter = systemFromFile.getUniqueExistingChild(Workspace.class).getWorkspaceFilter().isEnabled();

        // The boolean is ignored because some checks record errors and still return true;
        // result.isFailure() is the signal tested after each step.
        checkIfSystemsMatch(languageProviderAccessor, systemFromSnapshot, systemFromFile, enableWorkspaceFilter, result);
        if (result.isFailure())
        {
            return;
        }
        checkIfModuleOrderMatches(systemFromSnapshot, systemFromFile, result);
        if (result.isFailure())
        {
            return;
        }
        checkIfSoftwareSystemConfigurationMatches(systemFromFile.getUsedLanguages(), languageProviderAccessor, workspaceFromSnapshot,
                workspaceFromFile, result);
        if (result.isFailure())
        {
            return;
        }

        // Settings differences are reported as warnings, and the boolean only feeds the reparse
        // flag set at the end.
        final boolean moduleSettingsMatch = checkIfModuleSettingsMatch(systemFromSnapshot, systemFromFile, result);
        if (result.isFailure())
        {
            return;
        }

        boolean installationConfigurationChanged = false;
        for (final AbstractLanguageProvider nextUsedLanguageProvider : languageProviderAccessor.getLanguageProviders(systemFromFile.getUsedLanguages()))
        {
            // The || short-circuits, so once one provider reports a change the remaining providers
            // are not asked. With providers P1 and P2, and P1 reporting a change, P2's check never
            // runs.
            installationConfigurationChanged = installationConfigurationChanged
                    || nextUsedLanguageProvider.checkIfInstallationConfigurationChanged(systemFromSnapshot, result);
        }
        if (result.isFailure())
        {
            return;
        }

        performTransfer(languageProviderAccessor, systemFromSnapshot, systemFromFile, workspaceFromSnapshot, workspaceFromFile, false,
                enableWorkspaceFilter);
        // A reparse is requested when the snapshot already needed one, an installation
        // configuration changed, or module settings differed.
        systemFromFile.setNeedsReparse(systemFromSnapshot.needsReparse() || installationConfigurationChanged || !moduleSettingsMatch
                || result.isFailure());
    }

    /**
     * Attaches a snapshot without any checks. The snapshot's own filters are kept because
     * attachOnly is true, the providers of the snapshot's languages run, and the reparse flag is
     * cleared unconditionally.
     */
    public static void transferDataInSnapshotAttach(final SystemAccessor languageProviderAccessor, final SoftwareSystem systemFromSnapshot,
            final SoftwareSystem systemFromFile)
    {
        final Workspace workspaceFromSnapshot = systemFromSnapshot.getUniqueExistingChild(Workspace.class);
        assert workspaceFromSnapshot != null : "'workspaceFromSnapshot' of method 'transferDataInSnapshotApply' must not be null";
        final Workspace workspaceFromFile = systemFromFile.getUniqueExistingChild(Workspace.class);
        assert workspaceFromFile != null : "'workspaceFromFile' of method 'transferDataInSnapshotApply' must not be null";
        final boolean enableWorkspaceFilter = systemFromFile.getUniqueExistingChild(Workspace.class).getWorkspaceFilter().isEnabled();
        performTransfer(languageProviderAccessor, systemFromSnapshot, systemFromFile, workspaceFromSnapshot, workspaceFromFile, true,
                enableWorkspaceFilter);
        systemFromFile.setNeedsReparse(false);
    }

    /**
     * Merges a restored system into previousSystem and returns the kinds of change made, starting
     * from an empty set; a differing description is copied over and adds SYSTEM_MODIFIED. The
     * structural checks run without a result, comparing filters only when the previous system's
     * filter is enabled. When they pass, filters and language data move from restored to previous,
     * module order follows the restored system, and differing settings request a reparse.
     */
    EnumSet<Modification> transferDataInSoftwareSystemRestore(final SystemAccessor languageProviderAccessor,
            final SoftwareSystem restoredSystem, final SoftwareSystem previousSystem)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'transferDataInSoftwareSystemRestore' must not be null";
        assert restoredSystem != null : "Parameter 'restoredSystem' of method 'transferDataInSoftwareSystemRestore' must not be null";
        assert previousSystem != null : "Parameter 'previousSystem' of method 'transferDataInSoftwareSystemRestore' must not be null";
        assert restoredSystem != previousSystem : "Same software systems";

        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);

        if (!previousSystem.getDescription().equals(restoredSystem.getDescription()))
        {
            previousSystem.setDescription(restoredSystem.getDescription());
            modifications.add(Modification.SYSTEM_MODIFIED);
        }

        final Workspace workspaceFromRestoredSystem = restoredSystem.getUniqueExistingChild(Workspace.class);
        final Workspace workspaceFromPreviousSystem = previousSystem.getUniqueExistingChild(Workspace.class);

        final boolean enableWorkspaceFilter = previousSystem.getUniqueExistingChild(Workspace.class).getWorkspaceFilter().isEnabled();

        // If the workspaces do not match, the restored workspace replaces the previous one
        if (!checkIfSystemsMatch(languageProviderAccessor, restoredSystem, previousSystem, enableWorkspaceFilter, null))
        {
            // Here the providers transfer additional data in the opposite direction, from the
            // previous workspace into the restored one, before the previous workspace is removed.
            this.languageProviderAccessor.getLanguageProviders(previousSystem.getUsedLanguages())
                    .forEach(lp -> lp.transferAdditionalWorkspaceData(workspaceFromPreviousSystem, workspaceFromRestoredSystem));

            workspaceFromPreviousSystem.remove();
            workspaceFromRestoredSystem.changeParent(previousSystem, true);
            workspaceFromRestoredSystem.getWorkspaceFilter().setEnabled(enableWorkspaceFilter);

            // Root directory paths of the moved workspace get previousSystem as their model
            // service provider, since their workspace now lives under it.
            for (final Module nextModule : workspaceFromRestoredSystem.getChildren(Module.class))
            {
                nextModule.getChildren(RootDirectoryPath.class).forEach(r -> r.setModelServiceProvider(previousSystem));
            }

            // Only WORKSPACE_MODIFIED is added on this path, besides SYSTEM_MODIFIED from the
            // description; filter and language modifications are not collected here.
            modifications.add(Modification.WORKSPACE_MODIFIED);
            return modifications;
        }

        // Each filter's children move from the restored workspace to the previous one, and
        // modifications gain the filter flags only for filters that differed.
        transferFilters(workspaceFromRestoredSystem.getWorkspaceFilter(), workspaceFromPreviousSystem.getWorkspaceFilter(), modifications);
        transferFilters(workspaceFromRestoredSystem.getProductionCodeFilter(), workspaceFromPreviousSystem.getProductionCodeFilter(), modifications);
        transferFilters(workspaceFromRestoredSystem.getIssueFilter(), workspaceFromPreviousSystem.getIssueFilter(), modifications);

        for (final AbstractLanguageProvider nextUsedLanguageProvider : this.languageProviderAccessor
                .getLanguageProviders(previousSystem.getUsedLanguages()))
        {
            modifications.addAll(nextUsedLanguageProvider.transferWorkspaceData(workspaceFromRestoredSystem, workspaceFromPreviousSystem));
            modifications.addAll(nextUsedLanguageProvider.transferAdditionalWorkspaceData(workspaceFromRestoredSystem, workspaceFromPreviousSystem));
        }

        // The order check runs without a result after the merge; reorderModules then arranges the
        // previous system's modules in the restored order.
        if (!checkIfModuleOrderMatches(restoredSystem, previousSystem, null))
        {
            reorderModules(restoredSystem, previousSystem);
            modifications.add(Modification.WORKSPACE_MODIFIED);
        }

        // Differing settings keep the current parser model and request a reparse; only matching
        // settings let the restored parser model be taken over.
        if (!checkIfModuleSettingsMatch(restoredSystem, previousSystem, null))
        {
            previousSystem.setNeedsReparse(true);
            modifications.add(Modification.WORKSPACE_MODIFIED);
        }
        else
        {
            previousSystem.getParserModel().initializeFrom(restoredSystem.getParserModel());
        }
        return modifications;
    }
}
