/*
 * Builds a tree of diff elements under a given parent that compares a baseline software system's
 * workspace with the current system's workspace. It diffs the workspace, production code and issue
 * filters first, each with its include and exclude wildcard patterns, then the modules, and under
 * each module its root directories. Each comparison keys both sides by a string in an
 * insertion-ordered map and walks the current entries. Removing the matching baseline entry labels
 * a current entry unmodified, modified or added, and whatever baseline entries remain afterwards
 * are reported as removed. Module and root positions are 1-based iteration indexes, so a pure
 * reordering shows up as a modification.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.IssueFilter;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.filter.WildcardPatternExclude;
import com.landavex.sonargraph.core.model.filter.WildcardPatternInclude;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.workspace.AbstractFilterDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.ExcludePatternDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.IncludePatternDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.IssueFilterDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.ModuleDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.ProductionCodeFilterDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.RootDirectoryDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.WorkspaceFilterDiff;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IComponentFilter;
import com.landavex.sonargraph.integration.access.model.IFilter;
import com.landavex.sonargraph.integration.access.model.IModule;
import com.landavex.sonargraph.integration.access.model.IRootDirectory;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.IWildcardPattern;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.StringJoiner;

/**
 * Reads the baseline through getBaselineSystem and the current model through getSoftwareSystem,
 * both inherited from AbstractDiffProcessor, and writes its results only as children of the
 * element passed to process.
 */
public final class WorkspaceDiffProcessor extends AbstractDiffProcessor
{
    public WorkspaceDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor, SoftwareSystem currentSystem)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem);
    }

    @Override
    public void process(NamedElement parent)
    {
        // Filters are processed before modules, so the three filter diffs come first among the
        // parent's new children, followed by one module diff per module.
        final Workspace currentWorkspace = getSoftwareSystem().getUniqueExistingChild(Workspace.class);
        processFilters(parent, currentWorkspace);
        processModules(parent, currentWorkspace);
    }

    private void processFilters(NamedElement parent, Workspace currentWorkspace)
    {
        // Assertions are checked only when enabled; without them an empty Optional makes the
        // following get() throw NoSuchElementException.
        final Optional<IFilter> workspaceFilterOpt = getBaselineSystem().getWorkspaceFilter();
        assert workspaceFilterOpt.isPresent() : "Missing workspace filter!";
        final IFilter baselineWorkspaceFilter = workspaceFilterOpt.get();
        final WorkspaceFilter currentWorkspaceFilter = currentWorkspace.getUniqueExistingChild(WorkspaceFilter.class);
        // The filter diff is created before its pattern children and attached to the parent only
        // after includes and excludes have been filled in.
        final WorkspaceFilterDiff workspaceFilterDiff = new WorkspaceFilterDiff(parent, baselineWorkspaceFilter, currentWorkspaceFilter);
        // Includes are processed before excludes, so within each filter diff all include pattern
        // diffs precede all exclude pattern diffs.
        processIncludes(baselineWorkspaceFilter, currentWorkspaceFilter, workspaceFilterDiff);
        processExcludes(baselineWorkspaceFilter, currentWorkspaceFilter, workspaceFilterDiff);
        parent.addChild(workspaceFilterDiff);

        // Production code and issue filters follow the same sequence as the workspace filter, only
        // with component filter types on the baseline side.
        final Optional<IComponentFilter> productionCodeFilterOpt = getBaselineSystem().getProductionCodeFilter();
        assert productionCodeFilterOpt.isPresent() : "Missing production code filter!";
        final IComponentFilter baselineProductionCodeFilter = productionCodeFilterOpt.get();
        final ProductionCodeFilter currentProductionCodeFilter = currentWorkspace.getUniqueExistingChild(ProductionCodeFilter.class);
        final ProductionCodeFilterDiff productionCodeFilterDiff = new ProductionCodeFilterDiff(parent, baselineProductionCodeFilter,
                currentProductionCodeFilter);
        processIncludes(baselineProductionCodeFilter, currentProductionCodeFilter, productionCodeFilterDiff);
        processExcludes(baselineProductionCodeFilter, currentProductionCodeFilter, productionCodeFilterDiff);
        parent.addChild(productionCodeFilterDiff);

        final Optional<IComponentFilter> baselineIssueFilterOpt = getBaselineSystem().getIssueFilter();
        assert baselineIssueFilterOpt.isPresent() : "Missing issue filter!";
        final IComponentFilter baselineIssueFilter = baselineIssueFilterOpt.get();
        final IssueFilter currentIssueFilter = currentWorkspace.getUniqueExistingChild(IssueFilter.class);
        final IssueFilterDiff issueFilterDiff = new IssueFilterDiff(parent, baselineIssueFilter, currentIssueFilter);
        processIncludes(baselineIssueFilter, currentIssueFilter, issueFilterDiff);
        processExcludes(baselineIssueFilter, currentIssueFilter, issueFilterDiff);
        parent.addChild(issueFilterDiff);
    }

    /**
     * Matches patterns purely by key string, so a pattern is never reported as MODIFIED, only
     * UNMODIFIED, ADDED or REMOVED. For example, current includes [a, b] and baseline includes [b,
     * c] yield a ADDED, b UNMODIFIED, then c REMOVED, in current order first and leftover baseline
     * order last.
     */
    private void processIncludes(IFilter baselineFilter, Filter currentFilter, AbstractFilterDiff<?> filterDiff)
    {
        assert baselineFilter != null : "Parameter 'baselineFilter' of method 'processIncludes' must not be null";
        assert currentFilter != null : "Parameter 'currentFilter' of method 'processIncludes' must not be null";
        assert filterDiff != null : "Parameter 'filterDiff' of method 'processIncludes' must not be null";

        final Map<String, WildcardPatternInclude> currentIncludePatterns = collectCurrentPatterns(currentFilter, WildcardPatternInclude.class);
        final Map<String, IWildcardPattern> baselineIncludePatterns = collectBaselinePatterns(baselineFilter, true);

        for (Entry<String, WildcardPatternInclude> currentInclude : currentIncludePatterns.entrySet())
        {
            // Removing rather than reading the baseline entry is what leaves only the unmatched
            // baseline patterns in the map for the REMOVED loop below.
            final IWildcardPattern baselineIncludePattern = baselineIncludePatterns.remove(currentInclude.getKey());
            final IncludePatternDiff includeDiff;
            if (baselineIncludePattern != null)
            {
                includeDiff = new IncludePatternDiff(filterDiff, baselineIncludePattern, currentInclude.getValue(),
                        IDiffElement.Change.UNMODIFIED);
            }
            else
            {
                // An added pattern has no baseline counterpart, so the baseline side of the diff
                // is null.
                includeDiff = new IncludePatternDiff(filterDiff, null, currentInclude.getValue(), IDiffElement.Change.ADDED);
            }
            filterDiff.addChild(includeDiff);
        }

        // Anything still in the baseline map had no current pattern with the same key.
        for (IWildcardPattern nextBaseline : baselineIncludePatterns.values())
        {
            final IncludePatternDiff includeDiff = new IncludePatternDiff(filterDiff, nextBaseline, null, IDiffElement.Change.REMOVED);
            filterDiff.addChild(includeDiff);
        }
    }

    /**
     * Mirrors processIncludes for exclude patterns, with the same matching by key and the same
     * order of current entries first and removed baseline entries last.
     */
    private void processExcludes(IFilter baselineFilter, Filter currentFilter, AbstractFilterDiff<?> filterDiff)
    {
        assert baselineFilter != null : "Parameter 'baselineFilter' of method 'processExcludes' must not be null";
        assert currentFilter != null : "Parameter 'currentFilter' of method 'processExcludes' must not be null";
        assert filterDiff != null : "Parameter 'filterDiff' of method 'processExcludes' must not be null";

        final Map<String, WildcardPatternExclude> currentExcludePatterns = collectCurrentPatterns(currentFilter, WildcardPatternExclude.class);
        final Map<String, IWildcardPattern> baselineExcludePatterns = collectBaselinePatterns(baselineFilter, false);

        for (Entry<String, WildcardPatternExclude> currentExclude : currentExcludePatterns.entrySet())
        {
            final IWildcardPattern baselineExcludePattern = baselineExcludePatterns.remove(currentExclude.getKey());
            final ExcludePatternDiff excludeDiff;
            if (baselineExcludePattern != null)
            {
                excludeDiff = new ExcludePatternDiff(filterDiff, baselineExcludePattern, currentExclude.getValue(), IDiffElement.Change.UNMODIFIED);
            }
            else
            {
                excludeDiff = new ExcludePatternDiff(filterDiff, null, currentExclude.getValue(), IDiffElement.Change.ADDED);
            }
            filterDiff.addChild(excludeDiff);
        }

        for (IWildcardPattern nextBaseline : baselineExcludePatterns.values())
        {
            final ExcludePatternDiff excludeDiff = new ExcludePatternDiff(filterDiff, nextBaseline, null, IDiffElement.Change.REMOVED);
            filterDiff.addChild(excludeDiff);
        }
    }

    /**
     * Keys current patterns by getName(), while the baseline side uses getPattern(), so two
     * patterns match only when these two strings are equal. A duplicate name overwrites the
     * earlier value but keeps the first insertion position, because LinkedHashMap keeps the order
     * of the first put for a key.
     */
    private <T extends WildcardPattern> Map<String, T> collectCurrentPatterns(Filter currentFilter, Class<T> clazz)
    {
        assert currentFilter != null : "Parameter 'currentFilter' of method 'collectCurrentPatterns' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'collectCurrentPatterns' must not be null";

        final Map<String, T> currentPatterns = new LinkedHashMap<>();
        currentFilter.getChildren(clazz).forEach(pattern -> {
            currentPatterns.put(pattern.getName(), pattern);
        });
        return currentPatterns;
    }

    /**
     * The flag selects the include or the exclude list of the baseline filter, and the map is
     * keyed by the pattern text in list order.
     */
    private Map<String, IWildcardPattern> collectBaselinePatterns(IFilter baselineFilter, boolean isInclude)
    {
        assert baselineFilter != null : "Parameter 'baselineFilter' of method 'collectBaselinePatterns' must not be null";

        final Map<String, IWildcardPattern> baselinePatterns = new LinkedHashMap<>();
        List<IWildcardPattern> patterns = isInclude ? baselineFilter.getIncludePatterns() : baselineFilter.getExcludePatterns();
        patterns.forEach(pattern -> {
            baselinePatterns.put(pattern.getPattern(), pattern);
        });
        return baselinePatterns;
    }

    /**
     * Modules are matched by name. A matched module is MODIFIED when its description or its
     * 1-based position differs. For example, baseline [A, B] and current [B, A, C] give B
     * "Position: 2 -> 1.", A "Position: 1 -> 2." and C ADDED. Because positions are counted over
     * all modules, removing an earlier module also shifts and modifies the later ones.
     */
    private void processModules(NamedElement parent, Workspace currentWorkspace)
    {
        assert parent != null : "Parameter 'parent' of method 'processModules' must not be null";
        assert currentWorkspace != null : "Parameter 'currentWorkspace' of method 'processModules' must not be null";

        final Map<String, StrictPair<IModule, Integer>> baselineModules = collectBaselineModules(getBaselineSystem());
        final Map<String, StrictPair<Module, Integer>> currentModules = collectCurrentModules(currentWorkspace);

        for (Entry<String, StrictPair<Module, Integer>> nextCurrent : currentModules.entrySet())
        {

            // The position stored by collectCurrentModules is unboxed here for the comparison with
            // the baseline position.
            final Module currentModule = nextCurrent.getValue().getFirst();
            final int currentPosition = nextCurrent.getValue().getSecond().intValue();

            final ModuleDiff moduleDiff;
            final StrictPair<IModule, Integer> baselineModuleAndPosition = baselineModules.remove(nextCurrent.getKey());
            if (baselineModuleAndPosition != null)
            {
                // With separator ". " and suffix ".", two changes join as "Description: x -> y.
                // Position: 2 -> 1." and no change leaves just ".".
                final StringJoiner changeDescription = new StringJoiner(". ", "", ".");
                final IModule baselineModule = baselineModuleAndPosition.getFirst();
                final int baselinePosition = baselineModuleAndPosition.getSecond().intValue();

                if (!baselineModule.getDescription().equals(currentModule.getDescription()))
                {
                    changeDescription
                            .add("Description: " + baselineModule.getDescription() + " -> " + currentModule.getDescription());
                }
                if (currentPosition != baselinePosition)
                {
                    changeDescription.add("Position: " + baselinePosition + " -> " + currentPosition);
                }
                // An empty joiner still contains the "." suffix
                if (changeDescription.length() == 1)
                {
                    moduleDiff = new ModuleDiff(parent, baselineModule, currentModule, IDiffElement.Change.UNMODIFIED);
                }
                else
                {
                    // The joined text is handed to the diff as its change description, so it lists
                    // exactly the differences detected above.
                    moduleDiff = new ModuleDiff(parent, baselineModule, currentModule, IDiffElement.Change.MODIFIED, changeDescription.toString());
                }
            }
            else
            {
                // For an added module getBaseline() is null, so processRootDirectories finds no
                // baseline roots and reports every current root as ADDED.
                moduleDiff = new ModuleDiff(parent, null, currentModule, IDiffElement.Change.ADDED);
            }
            // Root directory diffs are built as children of the module diff, using both sides that
            // the module diff holds.
            processRootDirectories(moduleDiff);
            parent.addChild(moduleDiff);
        }
        for (StrictPair<IModule, Integer> nextBaseline : baselineModules.values())
        {
            // For a removed module getCurrent() is null, so every baseline root of that module is
            // reported as REMOVED.
            final ModuleDiff moduleDiff = new ModuleDiff(parent, nextBaseline.getFirst(), null, IDiffElement.Change.REMOVED);
            parent.addChild(moduleDiff);
            processRootDirectories(moduleDiff);
        }
    }

    private Map<String, StrictPair<Module, Integer>> collectCurrentModules(Workspace currentWorkspace)
    {
        assert currentWorkspace != null : "Parameter 'currentWorkspace' of method 'collectCurrentModules' must not be null";

        final Map<String, StrictPair<Module, Integer>> currentModules = new LinkedHashMap<>();
        // Positions start at 1 and follow the order of the workspace's Module children, and are
        // boxed into the pair.
        int i = 1;
        for (Module nextCurrent : currentWorkspace.getChildren(Module.class))
        {
            currentModules.put(nextCurrent.getName(), new StrictPair<Module, Integer>(nextCurrent, i));
            ++i;
        }
        return currentModules;
    }

    private Map<String, StrictPair<IModule, Integer>> collectBaselineModules(ISoftwareSystem baselineSoftwareSystem)
    {
        assert baselineSoftwareSystem != null : "Parameter 'baselineSoftwareSystem' of method 'collectBaselineModules' must not be null";

        final Map<String, StrictPair<IModule, Integer>> baselineModules = new LinkedHashMap<>();
        int i = 1;
        // Baseline positions follow the iteration order of the map returned by getModules(), so
        // matching positions depend on that order lining up with the current child order.
        for (Entry<String, IModule> nextBaselineEntry : baselineSoftwareSystem.getModules().entrySet())
        {
            baselineModules.put(nextBaselineEntry.getKey(), new StrictPair<IModule, Integer>(nextBaselineEntry.getValue(), i));
            ++i;
        }
        return baselineModules;
    }

    /**
     * Roots are matched by name within one module. A matched root is MODIFIED when its
     * presentation kind or its 1-based position differs, for example "Type: x -> y. Position: 1 ->
     * 2.". Unmatched current roots are ADDED with their position, and leftover baseline roots are
     * REMOVED.
     */
    private void processRootDirectories(ModuleDiff moduleDiff)
    {
        assert moduleDiff != null : "Parameter 'moduleDiff' of method 'processRootDirectories' must not be null";

        final Map<String, StrictPair<RootDirectoryPath, RootDirectoryDto>> currentRootsMap = collectCurrentRoots(moduleDiff.getCurrent());
        final Map<String, StrictPair<IRootDirectory, RootDirectoryDto>> baselineRootsMap = collectBaselineRoots(moduleDiff.getBaseline());

        for (Entry<String, StrictPair<RootDirectoryPath, RootDirectoryDto>> nextCurrentRoot : currentRootsMap.entrySet())
        {
            final String path = nextCurrentRoot.getKey();
            final RootDirectoryPath currentRoot = nextCurrentRoot.getValue().getFirst();
            final RootDirectoryDto currentDto = nextCurrentRoot.getValue().getSecond();

            // Removing the baseline entry is what limits the REMOVED loop below to roots with no
            // current counterpart.
            final StrictPair<IRootDirectory, RootDirectoryDto> baseline = baselineRootsMap.remove(path);
            if (baseline != null)
            {
                final StringJoiner changeDescription = new StringJoiner(". ", "", ".");

                final IRootDirectory baselineRoot = baseline.getFirst();
                final RootDirectoryDto baselineDto = baseline.getSecond();
                // Kinds are compared with equals, which relies on RootDirectoryDto rejecting a
                // null kind.
                if (!currentDto.getKind().equals(baselineDto.getKind()))
                {
                    changeDescription.add("Type: " + baselineDto.getKind() + " -> " + currentDto.getKind());
                }
                if (currentDto.getPosition() != baselineDto.getPosition())
                {
                    changeDescription.add("Position: " + baselineDto.getPosition() + " -> " + currentDto.getPosition());
                }
                final RootDirectoryDiff rootDiff;
                // An empty joiner still contains the "." suffix
                if (changeDescription.length() == 1)
                {
                    rootDiff = new RootDirectoryDiff(moduleDiff, baselineRoot, currentRoot, IDiffElement.Change.UNMODIFIED);
                }
                else
                {
                    rootDiff = new RootDirectoryDiff(moduleDiff, baselineRoot, currentRoot, IDiffElement.Change.MODIFIED, changeDescription.toString());
                }
                moduleDiff.addChild(rootDiff);
            }
            else
            {
                // For example, the third root of the current module gets the message "Added at
                // position 3".
                final String changeMessage = "Added at position " + currentDto.getPosition();
                final RootDirectoryDiff rootDiff = new RootDirectoryDiff(moduleDiff, null, currentRoot, IDiffElement.Change.ADDED, changeMessage);
                moduleDiff.addChild(rootDiff);
            }
        }
        // Removed roots carry no change message, unlike added ones.
        for (StrictPair<IRootDirectory, RootDirectoryDto> nextBaseline : baselineRootsMap.values())
        {
            final RootDirectoryDiff rootDiff = new RootDirectoryDiff(moduleDiff, nextBaseline.getFirst(), null, IDiffElement.Change.REMOVED);
            moduleDiff.addChild(rootDiff);
        }
    }

    private Map<String, StrictPair<IRootDirectory, RootDirectoryDto>> collectBaselineRoots(IModule baselineModule)
    {
        // A null baseline module, which is the case for added modules, yields an empty immutable
        // map, which is only read and never modified here.
        if (baselineModule == null)
        {
            return Collections.emptyMap();
        }
        final Map<String, StrictPair<IRootDirectory, RootDirectoryDto>> baselineRoots = new LinkedHashMap<>();
        int index = 1;
        for (IRootDirectory nextRoot : baselineModule.getRootDirectories())
        {
            // Postfix increment gives the first root position 1, matching the numbering in
            // collectCurrentRoots so that positions on both sides are comparable.
            final RootDirectoryDto dto = new RootDirectoryDto(nextRoot.getPresentationKind(), index++);
            baselineRoots.put(nextRoot.getName(), new StrictPair<IRootDirectory, RootDirectoryDto>(nextRoot, dto));
        }
        return baselineRoots;
    }

    private Map<String, StrictPair<RootDirectoryPath, RootDirectoryDto>> collectCurrentRoots(Module currentModule)
    {
        // A null current module, which is the case for removed modules, yields an empty map, so
        // the loop over current roots does nothing.
        if (currentModule == null)
        {
            return Collections.emptyMap();
        }
        final Map<String, StrictPair<RootDirectoryPath, RootDirectoryDto>> currentRoots = new LinkedHashMap<>();
        int index = 1;
        for (RootDirectoryPath nextRoot : currentModule.getChildren(RootDirectoryPath.class))
        {
            // Roots are numbered from 1 in the order of the module's RootDirectoryPath children,
            // and the map is keyed by root name.
            final RootDirectoryDto dto = new RootDirectoryDto(nextRoot.getPresentationKind(), index++);
            currentRoots.put(nextRoot.getName(), new StrictPair<RootDirectoryPath, RootDirectoryDto>(nextRoot, dto));
        }
        return currentRoots;
    }

    /**
     * Immutable pair of presentation kind and 1-based position, built per root on both sides so
     * that the two can be compared without regard to their model types.
     */
    private static class RootDirectoryDto
    {
        private final int m_position;
        private final String m_kind;

        public RootDirectoryDto(String kind, int position)
        {
            // A non-null kind is required because processRootDirectories calls equals on it.
            assert kind != null : "Parameter 'kind' of method 'RootDirectoryDto' must not be null";
            m_position = position;
            m_kind = kind;
        }

        public String getKind()
        {
            return m_kind;
        }

        public int getPosition()
        {
            return m_position;
        }
    }
}
