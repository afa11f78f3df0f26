/*
 * Moves workspace content between two software system models: one taken from a snapshot or a
 * restore, and one loaded from file or currently open. Before anything is moved, a chain of static
 * checks compares the two systems. The chain covers the workspace filter, the physical
 * (non-automatic) modules matched by id, their root directories, the externals matched by class,
 * the outgoing workspace dependencies, the module order and the module settings signatures. With a
 * null OperationResult these checks return false at the first mismatch; with a result they record
 * errors or warnings, and some go on scanning. performTransfer then merges the filters and the
 * language-specific elements into one workspace and re-parents it. Snapshot apply stops at the
 * first failing check, while restore either swaps the whole workspace or merges it and returns the
 * collected Modification flags.
 */
package com.landavex.sonargraph.core.controller.system;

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
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An extension that holds a language provider accessor for the instance restore path; the snapshot
 * paths are static and take their accessor as a parameter.
 */
final class SoftwareSystemDataTransferExtension extends Extension
{
    /**
     * Logs the module signature changes that checkIfModuleSettingsMatch finds.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SoftwareSystemDataTransferExtension.class);
    /**
     * Supplies the provider whose moveSoftwareSystemElements merges the language-specific elements
     * during a restore.
     */
    private final LanguageProviderAccessor m_lpAccessor;

    /**
     * Stores the accessor; the null check is an assertion, so it only runs when assertions are
     * enabled.
     */
    public SoftwareSystemDataTransferExtension(LanguageProviderAccessor languageProviderAccessor)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'WorkspaceDataTransfer' must not be null";

        m_lpAccessor = languageProviderAccessor;
    }

    /**
     * Replaces the children of fromTarget with the children of fromSource by moving them, not
     * copying them. The flags come from the comparison made before the move, so an equal filter
     * still has its children replaced but adds no flags. Example: target and source differ, so
     * WORKSPACE_MODIFIED and WORKSPACE_FILTER_MODIFIED are added, and then the target holds
     * exactly the former source children.
     */
    private void transferFilters(Filter fromSource, Filter fromTarget, EnumSet<Modification> modifications)
    {
        assert fromSource != null : "Parameter 'fromSource' of method 'transferFilters' must not be null";
        assert fromTarget != null : "Parameter 'fromTarget' of method 'transferFilters' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'transferFilters' must not be null";

        if (!Filter.areEqual(fromTarget, fromSource))
        {
            modifications.add(Modification.WORKSPACE_MODIFIED);
            modifications.add(Modification.WORKSPACE_FILTER_MODIFIED);
        }
        // Clearing first keeps the target from ending up with both the old children and the moved
        // ones.
        fromTarget.removeChildren();
        // Iterates over a copy so the loop does not depend on fromSource's child list, which
        // changes as each child is re-parented.
        final Iterator<NamedElement> iter = new ArrayList<>(fromSource.getChildren()).iterator();
        while (iter.hasNext())
        {
            final NamedElement nextFilterChild = iter.next();
            nextFilterChild.changeParent(fromTarget, true);
        }
    }

    /**
     * Brings the target's physical modules into the source order. Requires both lists to have the
     * same size, as ensured by checkIfModulesMatch. targetModules is read again after each move.
     * Example: source [A,B,C], target [B,A,C]. At i=0 A is moved to index 0, giving [A,B,C]. At
     * i=1 the current entry B matches, so nothing is moved.
     */
    private void reorderModules(SoftwareSystem source, SoftwareSystem target)
    {
        final Workspace sourceWorkspace = source.getUniqueExistingChild(Workspace.class);
        final Workspace targetWorkspace = target.getUniqueExistingChild(Workspace.class);

        final List<Module> sourceModules = getPhysicalModules(source);
        List<Module> targetModules = getPhysicalModules(target);

        for (int i = 0; i < sourceModules.size(); i++)
        {
            final Module sourceModule = sourceModules.get(i);
            Module targetModule = targetModules.get(i);
            // Modules are compared by name here but located by id below, so this relies on a
            // target module with the source module's id existing.
            if (!sourceModule.getName().equals(targetModule.getName()))
            {
                // The index is the source module's position among all Module children of the
                // source workspace, automatic modules included, and the target gets that same
                // position.
                final int index = sourceWorkspace.getIndexOf(Module.class, sourceModule);
                targetModule = targetWorkspace.getUniqueChild(new WorkspaceDependencyElementIdFilter(sourceModule.getId()), Module.class);
                targetWorkspace.moveChild(Module.class, targetModule, index);
                // The list is read again because the move shifts later entries; a stale list would
                // compare against the old positions.
                targetModules = getPhysicalModules(target);
            }
        }

    }

    /**
     * Uses Filter.areEqual on the two workspace filters; a difference becomes
     * WORKSPACE_FILTER_CHANGED when a result is given.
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
     * Runs the structural checks in a fixed order and stops at the first that returns false:
     * workspace filter (only when checkWorkspaceFilter is set), modules, roots, externals, then
     * dependencies. Modules come first because checkIfRootsMatch and
     * checkIfWorkspaceDependenciesMatch assert equal module counts and that every target module
     * has a source counterpart.
     */
    private static boolean checkIfEssentialWorkspaceInfoMatches(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem source,
            SoftwareSystem target, boolean checkWorkspaceFilter, OperationResult result)
    {
        if (checkWorkspaceFilter && !checkIfWorkspaceFilterMatch(source, target, result))
        {
            return false;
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
     * Check if both systems have the same number of modules and every target module exists in the source.
     */
    private static boolean checkIfModulesMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfModulesMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfModulesMatch' must not be null";

        // Only non-automatic modules are compared, so automatic modules may differ between the
        // systems without failing this check.
        final List<Module> sourceModules = getPhysicalModules(source);
        final List<Module> targetModules = getPhysicalModules(target);
        if (sourceModules.size() != targetModules.size())
        {
            if (result != null)
            {
                result.addError(SoftwareSystemMessageCause.NUMBER_OF_MODULES_CHANGED);
            }
            return false;
        }
        // Example: source ids [a,b] and target ids [a,c] have the same size, but c is not found in
        // the source, so MODULE_NOT_FOUND names the target module and false is returned.
        for (final Module targetModule : targetModules)
        {
            final Module sourceModule = source.getUniqueExistingChild(Workspace.class).getUniqueChild(new WorkspaceDependencyElementIdFilter(targetModule.getId()),
                    Module.class);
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
     * Compares physical modules position by position by id, but only where the language provider
     * says order matters. It expects both lists to have the same size, as checkIfModulesMatch
     * ensures. Example: source [A,B] and target [B,A] in an order-relevant language differ at i=0,
     * so the error names source module A.
     */
    static boolean checkIfModuleOrderMatch(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem source, SoftwareSystem target,
            OperationResult result)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'checkIfModuleOrderMatch' must not be null";
        assert source != null : "Parameter 'source' of method 'checkIfModulesMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfModulesMatch' must not be null";

        final List<Module> sourceModules = getPhysicalModules(source);
        final List<Module> targetModules = getPhysicalModules(target);

        for (int i = 0; i < targetModules.size(); i++)
        {
            final Module targetModule = targetModules.get(i);
            final Module sourceModule = sourceModules.get(i);

            // The provider is chosen per target module language, so in a mixed system order can be
            // enforced for some modules and ignored for others.
            final LanguageProvider lp = languageProviderAccessor.getLanguageProvider(targetModule.getLanguage());
            if (lp.moduleOrderIsRelevant() && !targetModule.getId().equals(sourceModule.getId()))
            {
                if (result != null)
                {
                    result.addError(SoftwareSystemMessageCause.MODULE_ORDER_CHANGED, "Position of module '" + sourceModule.getName() + "' changed.");
                }
                return false;
            }
        }
        return true;

    }

    /**
     * Check if any settings have changed and a reparse is necessary.
     */
    static boolean checkIfModuleSettingsMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfModuleSettingsMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfModuleSettingsMatch' must not be null";
        assert source != target : "Same systems";

        // The method returns true only when this count stays zero after all target modules are
        // scanned.
        int differences = 0;

        final List<Module> targetModules = getPhysicalModules(target);
        for (final Module nextTargetModule : targetModules)
        {
            final Module sourceModule = source.getUniqueExistingChild(Workspace.class).getUniqueChild(
                    new WorkspaceDependencyElementIdFilter(nextTargetModule.getId()), Module.class);
            // A module missing from the source, or of a different class, counts as changed
            // settings. With a result it is warned about and skipped. Without a result the method
            // returns false at once.
            if (sourceModule == null || !nextTargetModule.getClass().equals(sourceModule.getClass()))
            {
                if (result != null)
                {
                    result.addWarning(SoftwareSystemMessageCause.MODULE_SETTINGS_CHANGED, "Settings of module '" + nextTargetModule.getName() + "' changed.");
                    differences++;
                    continue;
                }
                return false;
            }
            // Modules that lack settings, or a signature on either side, are skipped and so count
            // as matching.
            final ModuleSettings nextTargetSettings = nextTargetModule.getUniqueChild(ModuleSettings.class);
            final ModuleSettings nextSourceSettings = sourceModule.getUniqueChild(ModuleSettings.class);
            if (nextTargetSettings == null || nextSourceSettings == null)
            {
                continue;
            }
            final ModuleSettingsSignature targetSignature = nextTargetSettings.getUniqueChild(ModuleSettingsSignature.class);
            final ModuleSettingsSignature sourceSignature = nextSourceSettings.getUniqueChild(ModuleSettingsSignature.class);
            if (targetSignature == null || sourceSignature == null)
            {
                continue;
            }
            // Signatures are compared by name; a different name means the settings changed.
            if (!targetSignature.getName().equals(sourceSignature.getName()))
            {
                // Only the timestamped form offers a plain string, so the log shows both values
                // for it; for other signatures only the module name is logged.
                if (sourceSignature instanceof ModuleSettingsSignatureWithTimestamp
                        && targetSignature instanceof ModuleSettingsSignatureWithTimestamp)
                {
                    final String sourcePlainSignature = ((ModuleSettingsSignatureWithTimestamp) sourceSignature).getPlainString();
                    final String targetPlainSignature = ((ModuleSettingsSignatureWithTimestamp) targetSignature).getPlainString();
                    LOGGER.info("Module signature changed for module '{}' from '{}' (source) to '{}' (target)", nextTargetModule.getName(), sourcePlainSignature,
                            targetPlainSignature);
                }
                else
                {
                    LOGGER.info("Module signature changed for module '{}'", nextTargetModule.getName());
                }

                differences++;

                // With a result the change is recorded as a warning and scanning continues, so
                // every changed module gets its own message.
                if (result != null)
                {
                    result.addWarning(SoftwareSystemMessageCause.MODULE_SETTINGS_CHANGED, "Settings of module '" + nextTargetModule.getName() + "' changed.");
                }
                else
                {
                    return false;
                }
            }
        }
        // Example: two target modules, one with a changed signature name, give differences = 1, so
        // false is returned even though only warnings were recorded.
        if (differences == 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Matches each target external to a source external of the same runtime class. Names and other
     * content are not compared, and source externals that have no target counterpart are not
     * reported.
     */
    static boolean checkIfExternalsMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfExternalsMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfExternalsMatch' must not be null";
        assert source != target : "Same systems";

        final List<External> sourceExternals = source.getUniqueExistingChild(Workspace.class).getChildren(External.class);
        final List<External> targetExternals = target.getUniqueExistingChild(Workspace.class).getChildren(External.class);
        for (final External nextTargetExternal : targetExternals)
        {
            External matchingExternal = null;
            // The first source external of the same class is taken, so several target externals of
            // one class can all match the same source external.
            for (final External nextSourceExternal : sourceExternals)
            {
                if (nextSourceExternal.getClass().equals(nextTargetExternal.getClass()))
                {
                    matchingExternal = nextSourceExternal;
                    break;
                }
            }
            if (matchingExternal == null)
            {
                // With a result, each missing external gets its own error and the scan moves on to
                // the next target external.
                if (result != null)
                {
                    result.addError(SoftwareSystemMessageCause.EXTERNAL_NOT_FOUND, "External '" + nextTargetExternal + "' not found.");
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the non-automatic modules of the system's workspace in workspace child order; the
     * module checks in this class compare these lists.
     */
    private static List<Module> getPhysicalModules(SoftwareSystem system)
    {
        return system.getUniqueExistingChild(Workspace.class).getChildren(Module.class).stream().filter(m -> !m.isAutomatic()).collect(Collectors.toList());
    }

    /**
     * For each target module whose language provider asks for it, compares the number of
     * non-internal outgoing workspace dependencies with those of the source module of the same id.
     * It then asks the provider to find each dependency's endpoint in the source workspace. Any
     * difference returns false at once, even when a result is given.
     */
    static boolean checkIfWorkspaceDependenciesMatch(LanguageProviderAccessor lpAccessor, SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert lpAccessor != null : "Parameter 'lpAccessor' of method 'checkIfWorkspaceDependenciesMatch' must not be null";
        assert source != null : "Parameter 'source' of method 'checkIfWorkspaceDependenciesMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfWorkspaceDependenciesMatch' must not be null";
        assert source != target : "Same systems";

        final List<Module> sourceModules = getPhysicalModules(source);
        final List<Module> targetModules = getPhysicalModules(target);

        assert sourceModules.size() == targetModules.size() : "checkIfModulesMatch() must have been called previously.";

        for (final Module nextTargetModule : targetModules)
        {
            final LanguageProvider lp = lpAccessor.getLanguageProvider(nextTargetModule.getLanguage());
            if (!lp.checkWorkspaceDependenciesFromSnapshot())
            {
                continue;
            }
            final String moduleId = nextTargetModule.getId();
            final Module sourceModule = source.getUniqueExistingChild(Workspace.class).getUniqueChild(new WorkspaceDependencyElementIdFilter(moduleId),
                    Module.class);
            assert sourceModule != null : "checkIfModulesMatch() must have been called previously.";

            // Copies are made so that removing the internal entries changes only these lists.
            final List<WorkspaceDependency> targetDependencies = new ArrayList<>(nextTargetModule.getOutgoingWorkspaceDependencies());
            removeInternalWorkspaceDependenciesFromList(targetDependencies);
            final List<WorkspaceDependency> sourceDependencies = new ArrayList<>(sourceModule.getOutgoingWorkspaceDependencies());
            removeInternalWorkspaceDependenciesFromList(sourceDependencies);
            // Example: the target has three dependencies, one of them internal, and the source has
            // two non-internal ones; both lists then hold two, so the endpoint search follows.
            if (sourceDependencies.size() != targetDependencies.size())
            {
                if (result != null)
                {
                    result.addError(SoftwareSystemMessageCause.WORKSPACE_DEPENDENCIES_DO_NOT_MATCH, "Number of workspace dependencies changed.");
                }
                return false;
            }

            for (final WorkspaceDependency dep : targetDependencies)
            {
                // This provider comes from the language of the dependency's from element, not from
                // the module language checked above.
                final LanguageProvider languageProvider = lpAccessor.getLanguageProvider(dep.getFrom().getLanguage());
                final IWorkspaceDependencyElement endpoint = languageProvider.findEndpointOfExistingDependency(
                        source.getUniqueExistingChild(Workspace.class), sourceModule, dep.getType(), dep.getToId(), dep.getToName(), dep
                                .getAdditionalDependencyData());
                if (endpoint == null)
                {
                    if (result != null)
                    {
                        result.addError(SoftwareSystemMessageCause.WORKSPACE_DEPENDENCIES_DO_NOT_MATCH,
                                "Workspace dependency '" + dep.toString() + "' not found.");
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Removes the entries flagged for internal use in place, through the iterator, so the list can
     * be changed while it is scanned.
     */
    private static void removeInternalWorkspaceDependenciesFromList(List<WorkspaceDependency> dependencies)
    {
        final Iterator<WorkspaceDependency> iter = dependencies.iterator();
        while (iter.hasNext())
        {
            final WorkspaceDependency next = iter.next();
            if (next.isForInternalUse())
            {
                iter.remove();
            }
        }
    }

    /**
     * Compares each target module's relevant root directories with those of the source module of
     * the same id, by position: count, runtime class, name and enabled state. The order matters,
     * so the same roots listed in another order count as changed.
     */
    static boolean checkIfRootsMatch(SoftwareSystem source, SoftwareSystem target, OperationResult result)
    {
        assert source != null : "Parameter 'source' of method 'checkIfRootsMatch' must not be null";
        assert target != null : "Parameter 'target' of method 'checkIfRootsMatch' must not be null";
        assert source != target : "Same systems";

        final List<Module> targetModules = getPhysicalModules(target);
        for (final Module nextTargetModule : targetModules)
        {
            final Module nextSourceModule = source.getUniqueExistingChild(Workspace.class).getUniqueChild(
                    new WorkspaceDependencyElementIdFilter(nextTargetModule.getId()), Module.class);
            // Relies on checkIfModulesMatch having found every target module in the source.
            assert nextSourceModule != null : "module '" + nextTargetModule.getName() + "' must exist";

            final List<RootDirectoryPath> sourceRoots = nextSourceModule.getRelevantRootDirectoryPaths();
            final List<RootDirectoryPath> targetRoots = nextTargetModule.getRelevantRootDirectoryPaths();
            if (sourceRoots.size() != targetRoots.size())
            {
                if (result != null)
                {
                    result.addError(SoftwareSystemMessageCause.ROOT_DIRECTORIES_DONT_MATCH,
                            "Number of root directories for module '" + nextTargetModule.getName() + "' does not match");
                    // With a result, a count mismatch skips the positional comparison for this
                    // module, which would otherwise index past the end of the shorter list.
                    continue;
                }
                return false;
            }
            for (int i = 0; i < targetRoots.size(); i++)
            {
                final RootDirectoryPath nextTargetRoot = targetRoots.get(i);
                final RootDirectoryPath nextSourceRoot = sourceRoots.get(i);

                // With a result, an identity difference and an enabled-state difference can both
                // be recorded for the same root.
                if (!nextTargetRoot.getClass().equals(nextSourceRoot.getClass()) || !nextTargetRoot.getName().equals(nextSourceRoot.getName()))
                {
                    if (result != null)
                    {
                        result.addError(SoftwareSystemMessageCause.ROOT_DIRECTORIES_DONT_MATCH, "Root directory '" + nextTargetRoot.getName() + "' changed.");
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
                        result.addError(SoftwareSystemMessageCause.ROOT_DIRECTORIES_DONT_MATCH, "Enabled state of root directory '" + nextTargetRoot.getName()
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
     * Places the workspace filter, the production code filter and the issue filter at positions 0,
     * 1 and 2 among the workspace's NamedElement children. The positions are filled from 0 upward,
     * so each later move goes behind the filters already placed. A filter that is already in its
     * slot is left untouched.
     */
    private static void assureFilterOrder(Workspace workspace)
    {
        assert workspace != null : "Parameter 'workspace' of method 'assureFilterOrder' must not be null";

        WorkspaceFilter fileFilter = workspace.getWorkspaceFilter();
        int index = workspace.getIndexOf(NamedElement.class, fileFilter);
        if (index != 0)
        {
            workspace.moveChild(NamedElement.class, fileFilter, 0);
        }

        ProductionCodeFilter productionCodeFilter = workspace.getProductionCodeFilter();
        index = workspace.getIndexOf(NamedElement.class, productionCodeFilter);
        if (index != 1)
        {
            workspace.moveChild(NamedElement.class, productionCodeFilter, 1);
        }

        IssueFilter issueFilter = workspace.getIssueFilter();
        index = workspace.getIndexOf(NamedElement.class, issueFilter);
        if (index != 2)
        {
            workspace.moveChild(NamedElement.class, issueFilter, 2);
        }
    }

    /**
     * Builds the combined workspace inside systemFromFile. The snapshot workspace keeps its own
     * workspace filter and receives the production code filter, the issue filter and the
     * language-specific elements from the file workspace. It then takes the file workspace's
     * place.
     */
    private static void performTransfer(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem systemFromSnapshot, SoftwareSystem systemFromFile,
            Workspace workspaceFromSnapshot, Workspace workspaceFromFile, boolean attachOnly, boolean enableWorkspaceFilter)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'performTransfer' must not be null";
        assert systemFromSnapshot != null : "Parameter 'systemFromSnapshot' of method 'performTransfer' must not be null";
        assert systemFromFile != null : "Parameter 'systemFromFile' of method 'performTransfer' must not be null";
        assert workspaceFromSnapshot != null : "Parameter 'workspaceFromSnapshot' of method 'performTransfer' must not be null";
        assert workspaceFromFile != null : "Parameter 'workspaceFromFile' of method 'performTransfer' must not be null";

        // The snapshot's own production code and issue filters are removed first, so that
        // re-parenting the file's filters leaves exactly one of each.
        workspaceFromSnapshot.removeChildren(ProductionCodeFilter.class, IssueFilter.class);

        workspaceFromFile.getProductionCodeFilter().changeParent(workspaceFromSnapshot, true);
        workspaceFromFile.getIssueFilter().changeParent(workspaceFromSnapshot, true);

        // attachOnly selects the snapshot system's language; snapshot apply uses the file system's
        // language instead.
        final Language usedLanguage = (attachOnly ? systemFromSnapshot.getLanguage() : systemFromFile.getLanguage());
        languageProviderAccessor.getLanguageProvider(usedLanguage).moveSoftwareSystemElements(workspaceFromFile, workspaceFromSnapshot);

        // The file workspace is removed only after its elements have been moved out, and before
        // the snapshot workspace joins systemFromFile, so the system is left with a single
        // workspace.
        workspaceFromFile.remove();

        workspaceFromSnapshot.changeParent(systemFromFile, true);
        // The enabled flag is passed in by the caller, which reads it from the file workspace's
        // filter before that workspace is removed.
        workspaceFromSnapshot.getWorkspaceFilter().setEnabled(enableWorkspaceFilter);

        // Restores the filter order after the removals and re-parenting above.
        assureFilterOrder(workspaceFromSnapshot);

        // The clearable flag and the parser model are taken from the snapshot system.
        systemFromFile.setIsClearable(systemFromSnapshot.isClearable());

        systemFromFile.getParserModel().initializeFrom(systemFromSnapshot.getParserModel());
    }

    /**
     * Applies a snapshot to the system loaded from file. Each check writes to result, and the
     * method returns without changing either system as soon as result reports a failure. After the
     * transfer, the file system needs a reparse if the snapshot did, if the installation
     * configuration changed, or if module settings differ.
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

        // Read before the transfer, because the workspace filter is compared only when it is
        // enabled and its state is carried over later.
        final boolean enableWorkspaceFilter = systemFromFile.getUniqueExistingChild(Workspace.class).getWorkspaceFilter().isEnabled();

        // The return value is ignored; failure is read from result after each step.
        checkIfEssentialWorkspaceInfoMatches(languageProviderAccessor, systemFromSnapshot, systemFromFile, enableWorkspaceFilter, result);
        if (result.isFailure())
        {
            return;
        }

        checkIfModuleOrderMatch(languageProviderAccessor, systemFromSnapshot, systemFromFile, result);
        if (result.isFailure())
        {
            return;
        }

        // Runs the language-specific system settings check through the provider of the file
        // system's language.
        languageProviderAccessor.getLanguageProvider(systemFromFile.getLanguage()).checkSoftwareSystemSettings(workspaceFromSnapshot, workspaceFromFile, result);
        if (result.isFailure())
        {
            return;
        }

        // The returned flag feeds the reparse decision below.
        final boolean moduleSettingsMatch = checkIfModuleSettingsMatch(systemFromSnapshot, systemFromFile, result);

        if (result.isFailure())
        {
            return;
        }

        final boolean installationConfigurationChanged = languageProviderAccessor.getLanguageProvider(systemFromFile.getLanguage())
                .hasInstallationConfigurationChanged(systemFromSnapshot, result);

        if (result.isFailure())
        {
            return;
        }

        // attachOnly is false, so the provider of the file system's language moves the elements.
        performTransfer(languageProviderAccessor, systemFromSnapshot, systemFromFile, workspaceFromSnapshot, workspaceFromFile, false, enableWorkspaceFilter);

        systemFromFile.setNeedsReparse(systemFromSnapshot.needsReparse() || installationConfigurationChanged || !moduleSettingsMatch
                || result.isFailure());
    }

    /**
     * Attaches a snapshot without any compatibility checks. The transfer uses the snapshot
     * system's language provider, and the file system is then marked as not needing a reparse.
     */
    public static void transferDataInAttachSnapshot(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem systemFromSnapshot,
            SoftwareSystem systemFromFile)
    {
        Workspace workspaceFromSnapshot = systemFromSnapshot.getUniqueExistingChild(Workspace.class);
        assert workspaceFromSnapshot != null : "'workspaceFromSnapshot' of method 'transferDataInSnapshotApply' must not be null";

        Workspace workspaceFromFile = systemFromFile.getUniqueExistingChild(Workspace.class);
        assert workspaceFromFile != null : "'workspaceFromFile' of method 'transferDataInSnapshotApply' must not be null";

        final boolean enableWorkspaceFilter = systemFromFile.getUniqueExistingChild(Workspace.class).getWorkspaceFilter().isEnabled();

        performTransfer(languageProviderAccessor, systemFromSnapshot, systemFromFile, workspaceFromSnapshot, workspaceFromFile, true, enableWorkspaceFilter);

        systemFromFile.setNeedsReparse(false);
    }

    /**
     * Merges a restored system into the previous system and returns the kinds of change made. The
     * checks run with a null result, so each returns false at the first mismatch. The returned set
     * is empty when nothing differed.
     */
    EnumSet<Modification> transferDataInSoftwareSystemRestore(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem restoredSystem,
            SoftwareSystem previousSystem)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'transferDataInSoftwareSystemRestore' must not be null";
        assert restoredSystem != null : "Parameter 'restoredSystem' of method 'transferDataInSoftwareSystemRestore' must not be null";
        assert previousSystem != null : "Parameter 'previousSystem' of method 'transferDataInSoftwareSystemRestore' must not be null";
        assert restoredSystem != previousSystem : "Same software systems";

        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);

        // Example: if the descriptions differ, the previous system takes the restored description
        // and SYSTEM_MODIFIED is added.
        if (!previousSystem.getDescription().equals(restoredSystem.getDescription()))
        {
            previousSystem.setDescription(restoredSystem.getDescription());
            modifications.add(Modification.SYSTEM_MODIFIED);
        }

        final Workspace workspaceFromRestoredSystem = restoredSystem.getUniqueExistingChild(Workspace.class);
        final Workspace workspaceFromPreviousSystem = previousSystem.getUniqueExistingChild(Workspace.class);
        final boolean enableWorkspaceFilter = previousSystem.getUniqueExistingChild(Workspace.class).getWorkspaceFilter().isEnabled();

        // On any structural mismatch the restored workspace replaces the previous one as a whole
        // instead of being merged.
        if (!checkIfEssentialWorkspaceInfoMatches(languageProviderAccessor, restoredSystem, previousSystem, enableWorkspaceFilter, null))
        {
            workspaceFromPreviousSystem.remove();
            workspaceFromRestoredSystem.changeParent(previousSystem, true);
            // Keeps the enabled state that the previous system's workspace filter had.
            workspaceFromRestoredSystem.getWorkspaceFilter().setEnabled(enableWorkspaceFilter);
            for (final Module nextModule : workspaceFromRestoredSystem.getChildren(Module.class))
            {
                // Root directory paths of all modules, automatic ones included, get the previous
                // system as model service provider, since their workspace now lives there.
                nextModule.getChildren(RootDirectoryPath.class).forEach(r -> r.setModelServiceProvider(previousSystem));
            }
            modifications.add(Modification.WORKSPACE_MODIFIED);
            return modifications;
        }

        // The structures match, so the filters are moved child by child into the previous system's
        // existing filters; each call adds flags only if that filter's content differed.
        transferFilters(workspaceFromRestoredSystem.getWorkspaceFilter(), workspaceFromPreviousSystem.getWorkspaceFilter(), modifications);
        transferFilters(workspaceFromRestoredSystem.getProductionCodeFilter(), workspaceFromPreviousSystem.getProductionCodeFilter(), modifications);
        transferFilters(workspaceFromRestoredSystem.getIssueFilter(), workspaceFromPreviousSystem.getIssueFilter(), modifications);
        // Uses the field accessor and the previous system's language; the flags it returns are
        // merged into the result set.
        modifications.addAll(m_lpAccessor.getLanguageProvider(previousSystem.getLanguage()).moveSoftwareSystemElements(workspaceFromRestoredSystem,
                workspaceFromPreviousSystem));

        // The order is fixed after the merge; reorderModules moves the previous system's modules
        // into the restored system's order.
        if (!checkIfModuleOrderMatch(languageProviderAccessor, restoredSystem, previousSystem, null))
        {
            reorderModules(restoredSystem, previousSystem);
            modifications.add(Modification.WORKSPACE_MODIFIED);
        }

        // Changed settings force a reparse; otherwise the previous system's parser model is
        // initialized from the restored one.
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
