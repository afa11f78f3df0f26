/*
 * Compares two software systems, a "source" (from a snapshot or a restore) and a "target" (the
 * loaded or current system), and moves workspace data from one to the other. The static checkIf
 * methods each inspect one aspect (workspace filter, non-automatic modules, root directories,
 * externals, workspace dependencies, module order, module settings); they report mismatches into
 * an OperationResult when one is given, and with a null result only the boolean answer counts.
 * transferDataInSnapshotApply runs these checks in sequence and stops at the first failure before
 * calling performTransfer, which moves the snapshot's workspace under the file's system.
 * transferDataOnAttach skips all checks. transferDataInSoftwareSystemRestore either swaps the
 * whole workspace or merges filters, language data and module order into the existing one.
 * Language-specific work goes to LanguageProvider instances looked up through a
 * LanguageProviderAccessor.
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
 * Only the restore path runs on an instance, because it reads the stored accessor; the
 * snapshot-apply and attach entry points are static and take the accessor as a parameter.
 */
final class ProductionSystemTransfer extends Extension
{
    private static final Logger logger = LoggerFactory.getLogger(ProductionSystemTransfer.class);

    /**
     * Read only by transferDataInSoftwareSystemRestore, when it asks the providers of the previous
     * system's languages to transfer workspace data.
     */
    private final LanguageProviderAccessor languageProviderAccessor;

    public ProductionSystemTransfer(LanguageProviderAccessor languageProviderAccessor)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'WorkspaceDataTransfer' must not be null";
        this.languageProviderAccessor = languageProviderAccessor;
    }

    /**
     * Makes the target filter hold exactly the source filter's children. WORKSPACE_MODIFIED and
     * WORKSPACE_FILTER_MODIFIED are recorded in modifications only when the two filters differ
     * before the move, and the children are re-parented to the target rather than duplicated.
     */
    private void transferFilters(Filter fromSource, Filter fromTarget, EnumSet<Modification> modifications)
    {
        assert fromSource != null : "Parameter 'fromSource' of method 'transferFilters' must not be null";
        assert fromTarget != null : "Parameter 'fromTarget' of method 'transferFilters' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'transferFilters' must not be null";

        // Equality is tested before anything moves; after the move the target would match the
        // source and the change would go unrecorded.
        if (!Filter.areEqual(fromTarget, fromSource))
        {
            modifications.add(Modification.WORKSPACE_MODIFIED);
            modifications.add(Modification.WORKSPACE_FILTER_MODIFIED);
        }

        // Clearing first keeps the old target children from mixing with the incoming ones.
        fromTarget.removeChildren();

        // Iterates a copy because each changeParent call takes the child out of fromSource, which
        // would disturb iteration over its live child list.
        Iterator<NamedElement> iter = new ArrayList<>(fromSource.getChildren()).iterator();
        while (iter.hasNext())
        {
            final NamedElement nextFilterChild = iter.next();
            nextFilterChild.changeParent(fromTarget, true);
        }
    }

    /**
     * Brings the target's non-automatic modules into the source's order, assuming both lists have
     * the same size and module ids, which checkIfSystemsMatch establishes before this is called.
     * At each position whose names differ, the target module with the source module's id moves to
     * the index that module has in the source workspace. Example: source [A, B], target [B, A]: at
     * position 0, A is looked up in the target by id and moved to A's source index, then position
     * 1 is handled the same way for B.
     */
    private void reorderModules(SoftwareSystem source, SoftwareSystem target)
    {
        final Workspace sourceWorkspace = source.getUniqueExistingChild(Workspace.class);
        final Workspace targetWorkspace = target.getUniqueExistingChild(Workspace.class);
        final List<Module> sourceModules = getNonAutomaticModules(source);
        final List<Module> targetModules = getNonAutomaticModules(target);

        for (int i = 0; i < sourceModules.size(); i++)
        {
            Module sourceModule = sourceModules.get(i);
            Module targetModule = targetModules.get(i);
            if (!sourceModule.getName().equals(targetModule.getName()))
            {
                // The index comes from the source workspace's Module children, so it is the
                // position to copy, not the loop counter i, which only counts non-automatic
                // modules.
                final int index = sourceWorkspace.getIndexOf(Module.class, sourceModule);

                // The module found at position i is not the one moved; the target module is
                // re-fetched by the source module's id so the right module moves.
                targetModule = targetWorkspace.getUniqueChild(new WorkspaceDependencyElementIdFilter(sourceModule.getId()),
                        Module.class);
                targetWorkspace.moveChild(Module.class, targetModule, index);
            }
        }
    }

    /**
     * Compares only the workspace filters of the two systems; on a mismatch it records
     * WORKSPACE_FILTER_CHANGED when a result is given and returns false either way.
     */
    private static boolean checkIfWorkspaceFilterMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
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
     * Runs the structural checks in a fixed order and stops at the first one that returns false.
     * Modules are checked before roots and workspace dependencies because those later checks
     * assert that every target module has a source counterpart with the same id and that the
     * module counts agree. The workspace-filter comparison runs only when checkWorkspaceFilter is
     * true, which both callers pass as the enabled state of the target's workspace filter.
     */
    private static boolean checkIfSystemsMatch(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem source, SoftwareSystem target,
            boolean checkWorkspaceFilter, OperationResult result)
    {
        if (checkWorkspaceFilter)
        {
            if (!checkIfWorkspaceFilterMatch(source, target, result))
            {
                return false;
            }
        }

        if (!checkIfModulesMatch(source, target, result))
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
     * Requires the same number of non-automatic modules and, for each target module, a source
     * module with the same id; names are only reported, not compared. Example: target modules with
     * ids x and y, source with x and z: the sizes match and x is found, but y is not, so
     * MODULE_NOT_FOUND is reported and false returned.
     */
    private static boolean checkIfModulesMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfModulesMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfModulesMatch' must not be null";

        List<Module> sourceModules = getNonAutomaticModules(source);
        List<Module> targetModules = getNonAutomaticModules(target);
        if (sourceModules.size() != targetModules.size())
        {
            if (result != null)
            {
                result.addError(SoftwareSystemMessageCause.NUMBER_OF_MODULES_CHANGED);
            }
            return false;
        }

        for (Module targetModule : targetModules)
        {
            Module sourceModule = source.getUniqueExistingChild(Workspace.class).getUniqueChild(
                    new WorkspaceDependencyElementIdFilter(targetModule.getId()), Module.class);
            if (sourceModule == null)
            {
                if (result != null)
                {
                    result.addError(SoftwareSystemMessageCause.MODULE_NOT_FOUND, //
                            "Module '" + targetModule.getName() + "' not found.", new Object[0]);
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Compares modules position by position, but only where the target module's language provider
     * says order matters, so a reordering among modules of other languages passes. The source list
     * is indexed with the target's positions, so both lists must already have the same length, as
     * a passing checkIfSystemsMatch ensures. Example: target [A (order-relevant), B], source [B,
     * A]: position 0 compares A's id with B's and reports MODULE_ORDER_CHANGED naming B.
     */
    static boolean checkIfModuleOrderMatch(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem source, SoftwareSystem target,
            OperationResult result)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'checkIfModuleOrderMatch' must not be null";
        assert source != null : "Parameter 'source' of method 'checkIfModulesMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfModulesMatch' must not be null";

        List<Module> sourceModules = getNonAutomaticModules(source);
        List<Module> targetModules = getNonAutomaticModules(target);
        for (int i = 0; i < targetModules.size(); i++)
        {
            Module targetModule = targetModules.get(i);
            Module sourceModule = sourceModules.get(i);
            LanguageProvider lp = languageProviderAccessor.getLanguageProvider(targetModule.getLanguage());
            if (lp.isModuleOrderRelevant())
            {
                if (!targetModule.getId().equals(sourceModule.getId()))
                {
                    if (result != null)
                    {
                        result.addError(SoftwareSystemMessageCause.MODULE_ORDER_CHANGED, //
                                "Position of module '" + sourceModule.getName() + "' changed.", new Object[0]);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts modules whose settings signatures differ by name and returns true only when there are
     * none. A target module is skipped when no source module has its id, when the two modules are
     * of different classes, or when either lacks settings or a signature, so missing data counts
     * as a match. Differences are warnings, not errors: with a result every changed module is
     * logged and reported, while with a null result the first difference returns false.
     */
    static boolean checkIfModuleSettingsMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfModuleSettingsMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfModuleSettingsMatch' must not be null";
        assert source != target : "Same systems";

        int differences = 0;
        for (Module nextTargetModule : getNonAutomaticModules(target))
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

                // Signatures are compared by name only; equal names mean the settings are taken as
                // unchanged.
                if (targetSignature == null || sourceSignature == null || targetSignature.getName().equals(sourceSignature.getName()))
                {
                    continue;
                }

                // Both signatures carry a plain string only when both are the timestamped kind, so
                // the detailed log line is limited to that case.
                if (sourceSignature instanceof ModuleSettingsSignatureWithTimestamp
                        && targetSignature instanceof ModuleSettingsSignatureWithTimestamp)
                {
                    final String sourcePlainSignature = ((ModuleSettingsSignatureWithTimestamp)sourceSignature).getPlainString();
                    final String targetPlainSignature = ((ModuleSettingsSignatureWithTimestamp)targetSignature).getPlainString();
                    logger.info("Module signature changed for module '{}' from '{}' (source) to '{}' (target)",
                            new Object[] { nextTargetModule.getName(), sourcePlainSignature, targetPlainSignature });

                }
                else
                {
                    logger.info("Module signature changed for module '{}'", nextTargetModule.getName());
                }
                ++differences;
                // Without a result there is nowhere to report, so one difference is enough to
                // answer.
                if (result == null)
                {
                    return false;
                }
                result.addWarning(SoftwareSystemMessageCause.MODULE_SETTINGS_CHANGED, //
                        "Settings of module '" + nextTargetModule.getName() + "' changed.", new Object[0]);
            }
        }

        if (differences == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Matches externals by runtime class only: each target external needs some source external of
     * the same class, and the first such source external is taken without comparing anything else.
     * With a null result the first unmatched external returns false; with a result each unmatched
     * external is recorded as EXTERNAL_NOT_FOUND and the loop continues.
     */
    static boolean checkIfExternalsMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfExternalsMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfExternalsMatch' must not be null";
        assert source != target : "Same systems";

        List<External> sourceExternals = source.getUniqueExistingChild(Workspace.class).getChildren(External.class);
        List<External> targetExternals = target.getUniqueExistingChild(Workspace.class).getChildren(External.class);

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
                    result.addError(SoftwareSystemMessageCause.EXTERNAL_NOT_FOUND, "External '"
                            + nextTagetExternal + "' not found.", new Object[0]);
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
     * Lists the workspace's modules in their child order with automatic modules filtered out; the
     * order checks and reorderModules depend on that order being kept.
     */
    private static List<Module> getNonAutomaticModules(SoftwareSystem system)
    {
        return system.getUniqueExistingChild(Workspace.class).getChildren(Module.class).stream()
                .filter(m -> !m.isAutomatic()).collect(Collectors.toList());
    }

    /**
     * For each target module whose language supports workspace dependencies, compares its outgoing
     * dependencies with those of the source module of the same id, ignoring dependencies marked
     * for internal use. Per module the counts must agree, and every target dependency must resolve
     * to an endpoint in the source workspace. Example: a target module with three dependencies,
     * one internal, leaves two; a source module with two non-internal ones passes the count, and
     * then each of the target's two must be found.
     */
    static boolean checkIfWorkspaceDependenciesMatch(LanguageProviderAccessor lpAccessor, SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert lpAccessor != null : "Parameter 'lpAccessor' of method 'checkIfWorkspaceDependenciesMatch' must not be null";
        assert source != null : "Parameter 'source' of method 'checkIfWorkspaceDependenciesMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfWorkspaceDependenciesMatch' must not be null";
        assert source != target : "Same systems";

        List<Module> sourceModules = getNonAutomaticModules(source);
        List<Module> targetModules = getNonAutomaticModules(target);

        assert sourceModules.size() == targetModules.size() : "checkIfModulesMatch() must have been called previously.";

        for (Module nextTargetModule : targetModules)
        {
            LanguageProvider lp = lpAccessor.getLanguageProvider(nextTargetModule.getLanguage());
            if (lp.supportsWorkspaceDependencies())
            {
                final String moduleId = nextTargetModule.getId();
                final Module sourceModule = source.getUniqueExistingChild(Workspace.class).getUniqueChild(
                        new WorkspaceDependencyElementIdFilter(moduleId), Module.class);
                assert sourceModule != null : "checkIfModulesMatch() must have been called previously.";

                // Copies are filtered so that removing internal dependencies does not touch the
                // module's own dependency collection.
                final List<WorkspaceDependency> targetDependencies = new ArrayList<>(nextTargetModule.getOutgoingWorkspaceDependencies());
                removeInternalDependencies(targetDependencies);

                final List<WorkspaceDependency> sourceDependencies = new ArrayList<>(sourceModule.getOutgoingWorkspaceDependencies());
                removeInternalDependencies(sourceDependencies);

                if (sourceDependencies.size() != targetDependencies.size())
                {
                    if (result != null)
                    {
                        result.addError(SoftwareSystemMessageCause.WORKSPACE_DEPENDENCIES_DO_NOT_MATCH, //
                                "Number of workspace dependencies changed.", new Object[0]);
                    }
                    return false;
                }

                for (WorkspaceDependency dep : targetDependencies)
                {
                    // The provider is chosen by the language of the dependency's from element, and
                    // the lookup runs against the source workspace and source module so the target
                    // dependency is resolved in the source system.
                    final LanguageProvider languageProvider = lpAccessor.getLanguageProvider(dep.getFrom().getLanguage());
                    IWorkspaceDependencyElement endpoint = languageProvider.findWorkspaceDependencyEndpoint(
                            source.getUniqueExistingChild(Workspace.class), sourceModule, dep.getType(), dep.getToId(), dep.getToName(),
                            dep.getAdditionalDependencyData());
                    if (endpoint == null)
                    {
                        if (result != null)
                        {
                            result.addError(SoftwareSystemMessageCause.WORKSPACE_DEPENDENCIES_DO_NOT_MATCH, //
                                    "Workspace dependency '" + dep.toString() + "' not found.", new Object[0]);
                        }
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Removes dependencies marked for internal use in place through the iterator, which avoids the
     * ConcurrentModificationException a direct list removal during a for-each would raise.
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
     * For each target module, compares the relevant root directories of the source module with the
     * same id position by position, by class, name and enabled state. With a null result the first
     * mismatch returns false. With a result each mismatch becomes a ROOT_DIRECTORIES_DONT_MATCH
     * error. Example: source roots [src, test] and target [src, gen] report that 'gen' changed.
     */
    static boolean checkIfRootsMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfRootsMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfRootsMatch' must not be null";
        assert source != target : "Same systems";

        for (Module nextTargetModule : getNonAutomaticModules(target))
        {
            Module nextSourceModule = source.getUniqueExistingChild(Workspace.class).getUniqueChild(
                    new WorkspaceDependencyElementIdFilter(nextTargetModule.getId()), Module.class);
            assert nextSourceModule != null : "module '" + nextTargetModule.getName() + "' must exist";

            List<RootDirectoryPath> sourceRoots = nextSourceModule.getRelevantRootDirectoryPaths();
            List<RootDirectoryPath> targetRoots = nextTargetModule.getRelevantRootDirectoryPaths();

            if (sourceRoots.size() != targetRoots.size())
            {
                if (result != null)
                {
                    result.addError(SoftwareSystemMessageCause.ROOT_DIRECTORIES_DONT_MATCH, //
                            "Number of root directories for module '" + nextTargetModule.getName() + "' does not match", new Object[0]);
                    // The per-root loop below pairs roots by index and would run past the shorter
                    // list, so a module with a different count is only reported and skipped.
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
                    if (result == null)
                    {
                        return false;
                    }
                    result.addError(SoftwareSystemMessageCause.ROOT_DIRECTORIES_DONT_MATCH, //
                            "Root directory '" + nextTargetRoot.getName() + "' changed.", new Object[0]);
                }

                // Enabled state is checked even when class or name already differed, so one root
                // can add two errors.
                if (nextTargetRoot.isEnabled() != nextSourceRoot.isEnabled())
                {
                    if (result == null)
                    {
                        return false;
                    }
                    result.addError(SoftwareSystemMessageCause.ROOT_DIRECTORIES_DONT_MATCH, //
                            "Enabled state of root directory '" + nextTargetRoot.getName() + "' changed.", new Object[0]);
                }
            }
        }
        return true;
    }

    /**
     * Puts the workspace filter at index 0, the production code filter at 1 and the issue filter
     * at 2 among the workspace's NamedElement children, moving each only when it isn't already
     * there. The moves run in that order so that each later filter is placed behind those already
     * fixed.
     */
    private static void assureFilterOrder(Workspace workspace)
    {
        assert workspace != null : "Parameter 'workspace' of method 'assureFilterOrder' must not be null";

        int index;
        final WorkspaceFilter fileFilter = workspace.getWorkspaceFilter();
        index = workspace.getIndexOf(NamedElement.class, fileFilter);
        if (index != 0)
        {
            workspace.moveChild(NamedElement.class, fileFilter, 0);
        }

        final ProductionCodeFilter productionCodeFilter = workspace.getProductionCodeFilter();
        index = workspace.getIndexOf(NamedElement.class, productionCodeFilter);
        if (index != 1)
        {
            workspace.moveChild(NamedElement.class, productionCodeFilter, 1);
        }

        final IssueFilter issueFilter = workspace.getIssueFilter();
        index = workspace.getIndexOf(NamedElement.class, issueFilter);
        if (index != 2)
        {
            workspace.moveChild(NamedElement.class, issueFilter, 2);
        }
    }

    /**
     * Moves the snapshot's workspace under the file's system while keeping selected state from the
     * file side. The snapshot workspace drops its own production code and issue filters and takes
     * the file workspace's ones, and each language provider copies its workspace data from the
     * file workspace into it. Only then is the file workspace removed, after everything taken from
     * it has moved. Afterwards the workspace filter's enabled state is reapplied, the filters are
     * reordered, and the clearable flag and parser model are taken from the snapshot system.
     */
    private static void performTransfer(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem systemFromSnapshot,
            SoftwareSystem systemFromFile, Workspace workspaceFromSnapshot, Workspace workspaceFromFile, boolean attachOnly, boolean enableWorkspaceFilter)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'performTransfer' must not be null";
        assert systemFromSnapshot != null : "Parameter 'systemFromSnapshot' of method 'performTransfer' must not be null";
        assert systemFromFile != null : "Parameter 'systemFromFile' of method 'performTransfer' must not be null";
        assert workspaceFromSnapshot != null : "Parameter 'workspaceFromSnapshot' of method 'performTransfer' must not be null";
        assert workspaceFromFile != null : "Parameter 'workspaceFromFile' of method 'performTransfer' must not be null";

        // Removing the snapshot's own filters first leaves the workspace with a single production
        // code filter and a single issue filter once the file's ones arrive.
        workspaceFromSnapshot.removeChildren(ProductionCodeFilter.class, IssueFilter.class);
        workspaceFromFile.getProductionCodeFilter().changeParent(workspaceFromSnapshot, true);
        workspaceFromFile.getIssueFilter().changeParent(workspaceFromSnapshot, true);

        // On attach the snapshot's languages choose the providers; on snapshot apply the file
        // system's languages do.
        final Set<Language> usedLanguages = attachOnly ? systemFromSnapshot.getUsedLanguages() : systemFromFile.getUsedLanguages();

        for (LanguageProvider nextLanguageProvider : languageProviderAccessor.getLanguageProviders(usedLanguages))
        {
            nextLanguageProvider.transferWorkspaceData(workspaceFromFile, workspaceFromSnapshot);
        }

        workspaceFromFile.remove();
        workspaceFromSnapshot.changeParent(systemFromFile, true);
        // The file system's enabled state is reapplied because the workspace now under
        // systemFromFile, with its workspace filter, came from the snapshot.
        workspaceFromSnapshot.getWorkspaceFilter().setEnabled(enableWorkspaceFilter);
        // The filters taken from the file workspace were attached by changeParent, so their
        // positions are normalised here to the fixed order.
        assureFilterOrder(workspaceFromSnapshot);

        systemFromFile.setIsClearable(systemFromSnapshot.isClearable());

        systemFromFile.getParserModel().initializeFrom(systemFromSnapshot.getParserModel());
    }

    /**
     * Applies a snapshot system onto the system loaded from file, but only after a series of
     * checks, each followed by a return as soon as the result holds a failure: structure, module
     * order, each used language provider's own workspace-data check, module settings and
     * installation configuration. Module settings differences are only warnings, so they don't
     * stop the transfer but do force a reparse. The file system ends up with the snapshot's
     * workspace and needs a reparse if the snapshot did, if an installation configuration changed,
     * or if module settings differ.
     */
    public static void transferDataInSnapshotApply(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem systemFromSnapshot,
            SoftwareSystem systemFromFile, OperationResult result)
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

        // The workspace filters are only compared when the file system's workspace filter is
        // enabled, and the same enabled state is carried over in performTransfer.
        boolean enableWorkspaceFilter = systemFromFile.getUniqueExistingChild(Workspace.class).getWorkspaceFilter().isEnabled();
        checkIfSystemsMatch(languageProviderAccessor, systemFromSnapshot, systemFromFile, enableWorkspaceFilter, result);
        if (result.isFailure())
        {
            return;
        }
        checkIfModuleOrderMatch(languageProviderAccessor, systemFromSnapshot, systemFromFile, result);
        if (result.isFailure())
        {
            return;
        }
        languageProviderAccessor.getLanguageProviders(systemFromFile.getUsedLanguages())
                .forEach(lp -> lp.checkWorkspaceDataMatch(workspaceFromSnapshot, workspaceFromFile, result));
        if (result.isFailure())
        {
            return;
        }

        boolean moduleSettingsMatch = checkIfModuleSettingsMatch(systemFromSnapshot, systemFromFile, result);
        if (result.isFailure())
        {
            return;
        }

        boolean installationConfigurationChanged = false;
        // The || short-circuits, so once one provider reports a change the remaining providers are
        // not asked and add nothing to the result.
        for (LanguageProvider nextUsedLanguageProvider : languageProviderAccessor.getLanguageProviders(systemFromFile.getUsedLanguages()))
        {
            installationConfigurationChanged = installationConfigurationChanged
                    || nextUsedLanguageProvider.hasInstallationConfigurationChanged(systemFromSnapshot, result);
        }
        if (result.isFailure())
        {
            return;
        }

        performTransfer(languageProviderAccessor, systemFromSnapshot, systemFromFile, workspaceFromSnapshot, workspaceFromFile, false, enableWorkspaceFilter);

        systemFromFile.setNeedsReparse(
                systemFromSnapshot.needsReparse() || installationConfigurationChanged || !moduleSettingsMatch || result.isFailure());
    }

    /**
     * Attaches without any matching checks: the transfer uses the snapshot's languages, and the
     * loaded system is marked as not needing a reparse.
     */
    public static void transferDataOnAttach(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem systemFromSnapshot,
            SoftwareSystem systemFromFile)
    {
        final Workspace workspaceFromSnapshot = systemFromSnapshot.getUniqueExistingChild(Workspace.class);
        assert workspaceFromSnapshot != null : "'workspaceFromSnapshot' of method 'transferDataInSnapshotApply' must not be null";
        final Workspace workspaceFromFile = systemFromFile.getUniqueExistingChild(Workspace.class);
        assert workspaceFromFile != null : "'workspaceFromFile' of method 'transferDataInSnapshotApply' must not be null";

        boolean enableWorkspaceFilter = systemFromFile.getUniqueExistingChild(Workspace.class).getWorkspaceFilter().isEnabled();
        performTransfer(languageProviderAccessor, systemFromSnapshot, systemFromFile, workspaceFromSnapshot, workspaceFromFile, true, enableWorkspaceFilter);
        systemFromFile.setNeedsReparse(false);
    }

    /**
     * Brings a restored system's state into the previous system and returns the kinds of
     * modification made, starting from an empty set. The description is copied when it differs. If
     * the structural checks fail, the restored workspace replaces the previous one as a whole.
     * Otherwise filters and language data are merged into the existing workspace and module order
     * is fixed; then either a reparse is requested or the parser model is copied.
     */
    EnumSet<Modification> transferDataInSoftwareSystemRestore(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem restoredSystem,
            SoftwareSystem previousSystem)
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

        Workspace workspaceFromRestoredSystem = restoredSystem.getUniqueExistingChild(Workspace.class);
        Workspace workspaceFromPreviousSystem = previousSystem.getUniqueExistingChild(Workspace.class);

        boolean enableWorkspaceFilter = previousSystem.getUniqueExistingChild(Workspace.class).getWorkspaceFilter().isEnabled();
        // Passing a null result makes each check return false at its first mismatch, so a single
        // mismatch selects the whole-workspace replacement.
        if (!checkIfSystemsMatch(languageProviderAccessor, restoredSystem, previousSystem, enableWorkspaceFilter, null))
        {
            // Systems do not match: replace the whole workspace
            workspaceFromPreviousSystem.remove();
            workspaceFromRestoredSystem.changeParent(previousSystem, true);
            // The enabled state comes from the previous system's workspace filter, read before
            // that workspace was removed.
            workspaceFromRestoredSystem.getWorkspaceFilter().setEnabled(enableWorkspaceFilter);
            for (Module nextModule : workspaceFromRestoredSystem.getChildren(Module.class))
            {
                // Root directory paths of the moved workspace are pointed at previousSystem as
                // their model service provider, since their workspace now belongs to it.
                nextModule.getChildren(RootDirectoryPath.class).forEach(r -> r.setModelServiceProvider(previousSystem));
            }
            modifications.add(Modification.WORKSPACE_MODIFIED);
        }
        else
        {
            // The three filters are transferred separately so that each difference can mark
            // WORKSPACE_FILTER_MODIFIED.
            transferFilters(workspaceFromRestoredSystem.getWorkspaceFilter(), workspaceFromPreviousSystem.getWorkspaceFilter(), modifications);
            transferFilters(workspaceFromRestoredSystem.getProductionCodeFilter(), workspaceFromPreviousSystem.getProductionCodeFilter(), modifications);
            transferFilters(workspaceFromRestoredSystem.getIssueFilter(), workspaceFromPreviousSystem.getIssueFilter(), modifications);

            for (LanguageProvider nextUsedLanguageProvider : this.languageProviderAccessor.getLanguageProviders(previousSystem.getUsedLanguages()))
            {
                modifications.addAll(nextUsedLanguageProvider.transferWorkspaceData(workspaceFromRestoredSystem, workspaceFromPreviousSystem));
            }

            // Order is fixed after the language data transfer; with the null result the check only
            // answers whether any order-relevant position differs.
            if (!checkIfModuleOrderMatch(languageProviderAccessor, restoredSystem, previousSystem, null))
            {
                reorderModules(restoredSystem, previousSystem);
                modifications.add(Modification.WORKSPACE_MODIFIED);
            }

            // When settings differ the parser model is left alone and a reparse is requested; only
            // matching settings allow the restored parser model to be reused.
            if (!checkIfModuleSettingsMatch(restoredSystem, previousSystem, null))
            {
                previousSystem.setNeedsReparse(true);
                modifications.add(Modification.WORKSPACE_MODIFIED);
            }
            else
            {
                previousSystem.getParserModel().initializeFrom(restoredSystem.getParserModel());
            }
        }
        return modifications;
    }
}
