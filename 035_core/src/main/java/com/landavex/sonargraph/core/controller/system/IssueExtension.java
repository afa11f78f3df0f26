/*
 * Turns user decisions about analysis issues into resolution nodes of the system's current
 * modifiable model. These decisions are ignore, fix, to-do, move/rename/delete refactorings,
 * edits, deletions and pattern-based cycle filters. Most public operations follow one order:
 * cancel and reset the analyzer groups the change touches, mutate the model and register matching
 * criteria on its resolution matcher, then mark the model as needing save. After that they hand
 * the model to the finish-model processor with modification flags and rerun the groups that the
 * reset reported. Operations that touch refactorings instead reset every analyzer and afterwards
 * run the automated analyzers. When a metric threshold is deleted, the resolutions tied to that
 * threshold are dropped across all available modifiable models.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerExecutionController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.explorationview.ITransferHandler;
import com.landavex.sonargraph.core.controllerinterface.system.IAuthorsExtension;
import com.landavex.sonargraph.core.controllerinterface.system.IIssueExtension;
import com.landavex.sonargraph.core.controllerinterface.system.IVirtualModelExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.ThresholdIssueType;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssueId;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyDeleteRefactoringIssue;
import com.landavex.sonargraph.core.model.element.DependencyToDoIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.IIssueWithLineContext;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementDeleteRefactoringIssue;
import com.landavex.sonargraph.core.model.element.NamedElementMoveRefactoringIssue;
import com.landavex.sonargraph.core.model.element.NamedElementMoveRenameRefactoringIssue;
import com.landavex.sonargraph.core.model.element.NamedElementRenameRefactoringIssue;
import com.landavex.sonargraph.core.model.element.NamedElementToDoIssue;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.element.pattern.DependencyWildcardPattern;
import com.landavex.sonargraph.core.model.element.pattern.LineBasedContextSimilarityMatchPattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementWildcardPattern;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.FixDefinition;
import com.landavex.sonargraph.core.model.resolution.GeneratedIssueBasedTaskDefinition;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilter;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilterData;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;
import com.landavex.sonargraph.core.model.system.IResolutionMatcher;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Works only on the software system's current ModifiableModel, fetched fresh in each operation, so
 * a change of current model between calls is picked up without any cached state.
 */
final class IssueExtension extends IssueProvider implements IIssueExtension, ITransferHandler, ThresholdExtension.IThresholdExtensionListener
{
    /**
     * Shared by every public operation to publish model changes, and read in thresholdsDeleted to
     * reach the license provider. Package-private methods that take an OperationResult never call
     * it; their callers must.
     */
    private final IFinishModelProcessor m_finishModelProcessor;

    IssueExtension(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem softwareSystem,
            IRefactoringProvider refactoringProvider,
            IFinishModelProcessor finishModelProcessor)
    {
        super(languageProviderAccessor, softwareSystem, refactoringProvider);
        // Checked only when assertions are enabled; with them off a null processor surfaces later
        // as a NullPointerException at the first finishModification call.
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'IssueExtension' must not be null";

        this.m_finishModelProcessor = finishModelProcessor;
    }

    /**
     * Registers a non-empty assignee with the authors extension. A null or empty string such as ""
     * is skipped, so callers can pass an unset assignee without checking it first.
     */
    private void addAssigneeToAuthorsIfNeeded(String assignee)
    {
        if (assignee != null && !assignee.isEmpty())
        {
            getSoftwareSystem().getExtension(IAuthorsExtension.class).addAuthorIfNeeded(assignee);
        }
    }

    /**
     * Builds the union of the additionally affected analyzer groups of every issue associated with
     * any of the resolutions. The union goes to the analyzer controller to cancel and fully reset.
     * The set the controller returns is what the caller must later pass to runAnalyzerGroups once
     * the model has been finished.
     */
    private Set<AnalyzerGroup> cancelAndResetAffectedAnalyzersForResolutions(List<Resolution> resolutions)
    {
        assert resolutions != null : "Parameter 'resolutions' of method 'cancelAndResetAffectedAnalyzersForResolutions' must not be null";

        // An empty list returns an immutable empty set without contacting the analyzer controller,
        // so callers that test isEmpty() will skip the rerun.
        if (resolutions.isEmpty())
        {
            return Collections.emptySet();
        }

        final Set<AnalyzerGroup> affectedAnalyzerGroups = new HashSet<AnalyzerGroup>();
        Set<AnalyzerGroup> groupIds;
        List<IIssue> associatedIssues;
        for (Resolution nextResolution : resolutions)
        {
            associatedIssues = nextResolution.getAssociatedIssues();
            for (IIssue nextIssue : associatedIssues)
            {
                groupIds = nextIssue.getAdditionallyAffectedAnalyzerGroups();
                // A null set means the issue names no extra groups; it is skipped rather than
                // treated as an error.
                if (groupIds != null)
                {
                    // Collecting into a HashSet collapses duplicates, e.g. two issues both
                    // reporting CYCLES yield a single CYCLES entry for the reset.
                    affectedAnalyzerGroups.addAll(groupIds);
                }
            }
        }

        // The returned set comes from the controller and may differ from the requested groups;
        // callers rerun exactly this set, not affectedAnalyzerGroups.
        return getSoftwareSystem().getExtension(IAnalyzerExecutionController.class).cancelAndResetAnalyzerGroups(affectedAnalyzerGroups,
                ResetMode.ALL);
    }

    /**
     * Does for freshly resolved issues what the resolution variant does for existing resolutions:
     * it gathers each issue's additionally affected groups and resets them, returning the groups
     * to rerun after the model is finished.
     */
    private Collection<AnalyzerGroup> cancelAndResetAffectedAnalyzersForIssues(List<Issue> issues)
    {
        assert issues != null : "Parameter 'issues' of method 'cancelAndResetAffectedAnalyzers' must not be null";

        if (issues.isEmpty())
        {
            return Collections.emptySet();
        }

        final Set<AnalyzerGroup> affectedAnalyzerGroups = new HashSet<AnalyzerGroup>();
        for (Issue nextIssue : issues)
        {
            Set<AnalyzerGroup> groupIds = nextIssue.getAdditionallyAffectedAnalyzerGroups();
            if (groupIds != null)
            {
                affectedAnalyzerGroups.addAll(groupIds);
            }
        }

        return getSoftwareSystem().getExtension(IAnalyzerExecutionController.class).cancelAndResetAnalyzerGroups(affectedAnalyzerGroups,
                ResetMode.ALL);
    }

    /**
     * Only duplicate code block and cycle group issues get a Matching child; every other issue
     * type leaves the resolution unchanged. The Matching stores the issue description plus the
     * fully qualified names of the affected parts. updateMatchingInfo later refreshes these names
     * from the same kind of affected element.
     */
    private void addMatchingInformation(Issue issue, Resolution resolution)
    {
        assert issue != null : "Parameter 'issue' of method 'addMatchingInformation' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'addMatchingInformation' must not be null";

        if (issue instanceof DuplicateCodeBlockIssue || issue instanceof CycleGroupIssue)
        {
            // A resolution may carry at most one Matching child; a second call for the same
            // resolution trips this assertion.
            assert resolution.getUniqueChild(Matching.class) == null : "'Matching' node already exists";

            final Matching matching = new Matching(resolution, issue.getDescription());
            Element affected = issue.getAffectedElement();

            if (issue instanceof DuplicateCodeBlockIssue)
            {
                assert affected != null && affected instanceof DuplicateCodeBlock : "Unexpected class in method 'addMatchingInformation': " + affected;
                DuplicateCodeBlock block = (DuplicateCodeBlock) affected;
                for (DuplicateCodeBlockOccurrence occ : block.getChildren(DuplicateCodeBlockOccurrence.class))
                {
                    // Each occurrence contributes its source file's fully qualified name together
                    // with its hash representation, so two occurrences in one file are kept apart
                    // by hash.
                    matching.addElementFqName(occ.getSourceFile().getFullyQualifiedName(), occ.getHashRepresentation());
                }
            }
            else
            {
                assert affected != null && affected instanceof AnalyzerCycleGroup : "Unexpected class in method 'addMatchingInformation': " + affected;

                AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) affected;
                // A cycle group contributes the names of all its involved elements in one call
                // instead of one entry per element.
                matching.setElementFqNames(cycleGroup.getFullyQualifiedNamesOfInvolvedElements());
            }

            // The Matching is attached to the resolution before finishModification is called on
            // it.
            resolution.addChild(matching);
            matching.finishModification();
        }
    }

    /**
     * Buckets issues by the pair of issue id and key, keeping each bucket in input order. Example:
     * A(id X, key k1), B(X, k1), C(X, k2) give {(X,k1): [A, B], (X,k2): [C]}. The map is a
     * HashMap, so bucket iteration order is unspecified. Grouping relies on Pair equality over
     * both parts.
     */
    private Map<Pair<IIssueId, String>, List<Issue>> groupIssuesByIdAndKey(List<Issue> issues)
    {
        // An empty list is a precondition violation here; callers such as updateMatchingInfo must
        // make sure at least one issue reaches this method.
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'groupIssues' must not be empty";

        final Map<Pair<IIssueId, String>, List<Issue>> groupToIssue = new HashMap<>();
        for (Issue nextIssue : issues)
        {
            IIssueId nextId = nextIssue.getId();
            String nextKey = nextIssue.getKey();

            Pair<IIssueId, String> nextIdAndKey = new Pair<>(nextId, nextKey);

            List<Issue> nextIssues = groupToIssue.get(nextIdAndKey);

            if (nextIssues == null)
            {
                nextIssues = new ArrayList<>();
                groupToIssue.put(nextIdAndKey, nextIssues);
            }
            nextIssues.add(nextIssue);
        }
        return groupToIssue;
    }

    /**
     * Shared engine of ignore and fix: creator builds one resolution of the wanted kind per call.
     * First it resets the affected analyzers. Then it creates resolutions per id/key group and
     * registers their matching criteria. Next it matches those resolutions against the requested
     * issues and other unresolved issues of the same ids. Finally it finishes the model and reruns
     * the reset groups. It returns every issue that ended up matched, which may include issues not
     * in the input list.
     */
    private Set<Issue> createResolutionsAndMatchIssues(IWorkerContext workerContext, List<Issue> issues,
            Function<ModifiableModel, Resolution> creator,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createResolutionsAndMatchIssues' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'createResolutionsAndMatchIssues' must not be empty";
        assert creator != null : "Parameter 'creator' of method 'createResolutionsAndMatchIssues' must not be null";
        assert result != null : "Parameter 'result' of method 'createResolutionsAndMatchIssues' must not be null";

        // The reset happens before the model is touched; the groups it returns are held until
        // after finishModification at the end.
        final Collection<AnalyzerGroup> groups = cancelAndResetAffectedAnalyzersForIssues(issues);

        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'modifiableModel' of method 'createResolutionsAndMatchIssues' must not be null";
        final IResolutionMatcher resolutionMatcher = modifiableModel.getResolutionMatcher();

        //Collect resolutions for matching
        final List<Resolution> resolutions = new ArrayList<>();

        // Grouping decides how many resolutions are created: one per group, or one per issue when
        // the id demands it.
        Map<Pair<IIssueId, String>, List<Issue>> groupedIssues = groupIssuesByIdAndKey(issues);

        for (Map.Entry<Pair<IIssueId, String>, List<Issue>> nextEntry : groupedIssues.entrySet())
        {
            Pair<IIssueId, String> nextIdAndKey = nextEntry.getKey();
            List<Issue> nextIssues = nextEntry.getValue();

            // Example: three issues sharing an id and key yield three resolutions if the id
            // requires individual resolution, otherwise one resolution covering all three.
            if (nextIdAndKey.getFirst().requiresIndividualResolution())
            {
                for (Issue nextIssue : nextIssues)
                {
                    // A fresh resolution is built for each issue through creator, so each carries
                    // its own timestamp and settings.
                    final Resolution resolution = creator.apply(modifiableModel);
                    final Element nextAffected = nextIssue.getAffectedElement();

                    // For ids whose patterns cannot be edited, a named affected element is matched
                    // by its fully qualified name (the middle list of the call). Any other case is
                    // matched through issue-based criteria built from the single issue.
                    if (nextIssue.getId().getPatternEditMode() == IIssueId.PatternEditMode.UNEDITABLE && nextAffected instanceof NamedElement)
                    {
                        resolutionMatcher.addMatchingCriteriaForElements(nextIdAndKey, resolution, Collections.emptyList(),
                                Collections.singletonList((NamedElement) nextAffected), Collections.emptyList());
                    }
                    else
                    {
                        resolutionMatcher.addMatchingCriteriaForIssues(nextIdAndKey, resolution, Arrays.asList(nextIssue));
                    }

                    // The resolution is added to the model before addMatchingInformation attaches
                    // a Matching child to it.
                    modifiableModel.addChild(resolution);

                    // Gives duplicate-code and cycle-group resolutions their Matching child; a
                    // no-op for other issue types.
                    addMatchingInformation(nextIssue, resolution);

                    resolutions.add(resolution);
                }
            }
            else
            {
                // In the shared case one resolution serves the whole id/key group, and both
                // criteria calls below target that same resolution.
                final Resolution resolution = creator.apply(modifiableModel);
                modifiableModel.addChild(resolution);

                // Issues carrying line context get line-based similarity criteria, while the rest
                // get plain issue criteria; a mixed group registers both kinds on the one
                // resolution.
                List<Issue> lineBasedIssuesWithContext = nextIssues.stream().filter(i -> i instanceof IIssueWithLineContext).collect(Collectors.toList());
                if (!lineBasedIssuesWithContext.isEmpty())
                {
                    resolutionMatcher.addMatchingCriteriaForLineBasedIssues(nextIdAndKey, resolution, lineBasedIssuesWithContext);
                }

                List<Issue> notLineBasedIssuesWithContext = nextIssues.stream().filter(i -> !(i instanceof IIssueWithLineContext)).collect(Collectors.toList());
                // Skipping empty partitions avoids registering criteria for a kind of issue that
                // is absent from the group.
                if (!notLineBasedIssuesWithContext.isEmpty())
                {
                    resolutionMatcher.addMatchingCriteriaForIssues(nextIdAndKey, resolution, notLineBasedIssuesWithContext);
                }

                resolutions.add(resolution);
            }
        }

        // Builds, per issue key, the map from affected element to issues that the matcher should
        // try against the new resolutions.
        final Map<String, Map<ElementWithIssues, List<Issue>>> issuesByKeyAndElement = collectIssuesToBeMatched(groupedIssues, modifiableModel);

        //Match issues with resolutions

        final Set<Issue> matched = new LinkedHashSet<Issue>();

        for (Map.Entry<String, Map<ElementWithIssues, List<Issue>>> nextEntry : issuesByKeyAndElement.entrySet())
        {
            // Each key's element map is matched against all newly created resolutions; the matcher
            // adds hits to matched.
            resolutionMatcher.matchNonGeneratedResolutions(resolutions, nextEntry.getKey(), nextEntry.getValue(), matched);
        }

        // Save is flagged before finishModification so the processed model already counts as
        // unsaved.
        modifiableModel.setNeedsSave(true);

        // Only VIRTUAL_MODEL_MODIFIED is reported; ignore and fix never set REFACTORINGS_MODIFIED.
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);

        // When no analyzer group was affected, nothing is rerun.
        if (!groups.isEmpty())
        {
            getSoftwareSystem().getExtension(IAnalyzerExecutionController.class).runAnalyzerGroups(groups);
        }
        return matched;
    }

    /**
     * Returns key to affected element to issues. It first takes the requested issues as grouped.
     * It then scans all model issues and adds every issue that has no resolution, was not
     * requested, and shares an id with any requested issue, even one under a different key.
     * Example: ignoring issue A (id X, key k1) also pulls in an unresolved B (id X, key k2) under
     * k2, so the new resolution can match B as well.
     */
    private static Map<String, Map<ElementWithIssues, List<Issue>>> collectIssuesToBeMatched(Map<Pair<IIssueId, String>, List<Issue>> groupedIssues,
            ModifiableModel modifiableModel)
    {
        // Both the grouped map and the model are required; an empty grouping is a precondition
        // violation.
        assert groupedIssues != null && groupedIssues.size() > 0 : "Parameter 'groupedIssues' of method 'collectIssuesToBeMatched' must not be empty";
        assert modifiableModel != null : "Parameter 'modifiableModel' of method 'collectIssuesToBeMatched' must not be null";

        final Set<Issue> processedIssues = new HashSet<>();
        final Set<IIssueId> relevantIssueIds = new HashSet<>();
        final Map<String, Map<ElementWithIssues, List<Issue>>> result = new HashMap<>();
        for (Map.Entry<Pair<IIssueId, String>, List<Issue>> nextEntry : groupedIssues.entrySet())
        {
            final String issueKey = nextEntry.getKey().getSecond();
            final Map<ElementWithIssues, List<Issue>> elementToIssues = new HashMap<ElementWithIssues, List<Issue>>();
            for (Issue nextIssue : nextEntry.getValue())
            {
                // Every affected element is cast to ElementWithIssues; an issue whose affected
                // element is of another type fails with ClassCastException here.
                final ElementWithIssues affectedElement = (ElementWithIssues) nextIssue.getAffectedElement();
                final List<Issue> issues = elementToIssues.computeIfAbsent(affectedElement, e -> new ArrayList<>());

                issues.add(nextIssue);
                // relevantIssueIds is collected across all groups, so the model scan below
                // considers every id seen in any group.
                relevantIssueIds.add(nextIssue.getId());
                // processedIssues keeps a requested issue from being added a second time during
                // the model scan.
                processedIssues.add(nextIssue);
            }
            result.put(issueKey, elementToIssues);
        }

        for (Issue nextIssue : modifiableModel.getAllIssues(false, false, false))
        {
            // Issues that already belong to a resolution are left out, so existing decisions are
            // not re-matched.
            if (nextIssue.getResolution() == null)
            {
                if (!processedIssues.contains(nextIssue) && relevantIssueIds.contains(nextIssue.getId()))
                {
                    // Model issues whose key is not yet in the result open a new entry under their
                    // own key.
                    final Map<ElementWithIssues, List<Issue>> elementToIssues = result.computeIfAbsent(nextIssue.getKey(), key -> new HashMap<>());

                    final ElementWithIssues affectedElement = (ElementWithIssues) nextIssue.getAffectedElement();
                    final List<Issue> issues = elementToIssues.computeIfAbsent(affectedElement, e -> new ArrayList<>());

                    issues.add(nextIssue);
                }
            }
        }
        return result;
    }

    /**
     * Creates ignore resolutions for the issues, each timestamped with the current time and
     * carrying comment. The outcome lists all issues the new resolutions matched, which can be
     * more than the ones passed in.
     */
    @Override
    public OperationResultWithOutcome<List<Issue>> ignore(IWorkerContext workerContext, List<Issue> issues, String comment)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'ignore' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'ignore' must not be empty";

        for (Issue nextIssue : issues)
        {
            // Checked per issue only under assertions; non-resolvable issues are not filtered out
            // at runtime.
            assert nextIssue.getId().isResolvable() : "Issue not resolvable: " + nextIssue.getId();
        }

        final OperationResultWithOutcome<List<Issue>> result = new OperationResultWithOutcome<>("Ignore");

        final List<Issue> matched = new ArrayList<>(createResolutionsAndMatchIssues(workerContext, issues,
                model -> new IgnoreDefinition(model, Calendar.getInstance().getTime(), comment), result));

        result.setOutcome(matched);

        return result;
    }

    /**
     * Creates fix resolutions carrying assignee, comment and priority through the shared engine,
     * then registers the assignee as an author. The outcome is the list of matched issues.
     */
    @Override
    public OperationResultWithOutcome<List<Issue>> fix(IWorkerContext workerContext, List<Issue> issues, String comment, String assignee, Priority priority)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'fix' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'fix' must not be empty";

        for (Issue nextIssue : issues)
        {
            assert nextIssue.getId().isResolvable() : "Issue not resolvable: " + nextIssue.getId();
        }

        final OperationResultWithOutcome<List<Issue>> result = new OperationResultWithOutcome<>("Fix");

        final List<Issue> matched = new ArrayList<>(createResolutionsAndMatchIssues(workerContext, issues,
                model -> new FixDefinition(model, Calendar.getInstance().getTime(), assignee, comment, priority), result));

        // Runs after the model has been finished, so authors are only updated once the fix
        // resolutions exist.
        addAssigneeToAuthorsIfNeeded(assignee);

        result.setOutcome(matched);

        return result;
    }

    /**
     * Reads the pattern strings of the resolution's named-element wildcard children in child
     * order; the result is compared with list equality, so order matters to callers.
     */
    private List<String> getNamedElementPatternsAsStringRepresentation(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getNamedElementPatterns' must not be null";

        final List<NamedElementWildcardPattern> namedElementPatterns = resolution.getChildren(NamedElementWildcardPattern.class);

        final List<String> patterns = new ArrayList<>(namedElementPatterns.size());
        for (NamedElementWildcardPattern next : resolution.getChildren(NamedElementWildcardPattern.class))
        {
            patterns.add(next.getPattern());
        }
        return patterns;
    }

    /**
     * Reads each dependency wildcard child as a (from, to) pair in child order, for
     * order-sensitive comparison with the requested patterns.
     */
    private List<Pair<String, String>> getDependencyPatternsAsStringRepresentation(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getNamedElementPatterns' must not be null";

        final List<DependencyWildcardPattern> dependencyPatterns = resolution.getChildren(DependencyWildcardPattern.class);

        final List<Pair<String, String>> patterns = new ArrayList<>(dependencyPatterns.size());
        for (DependencyWildcardPattern next : resolution.getChildren(DependencyWildcardPattern.class))
        {
            patterns.add(new Pair<String, String>(next.getFromPattern(), next.getToPattern()));
        }

        return patterns;
    }

    /**
     * A null list means that kind of pattern is left as is, and both null short-circuits to false.
     * Otherwise it returns true at the first resolution whose current patterns differ from the
     * requested ones. Comparison is order-sensitive: current ["a","b"] against requested ["b","a"]
     * counts as changed.
     */
    private boolean patternsChanged(List<Resolution> resolutions, List<String> namedElementPatterns, List<Pair<String, String>> dependencyPatterns)
    {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'patternsChanged' must not be empty";

        if (namedElementPatterns == null && dependencyPatterns == null)
        {
            return false;
        }

        List<String> currentNamedElementPatterns;
        List<Pair<String, String>> currentDependencyPatterns;
        for (Resolution nextResolution : resolutions)
        {
            if (namedElementPatterns != null)
            {
                currentNamedElementPatterns = getNamedElementPatternsAsStringRepresentation(nextResolution);
                if (!currentNamedElementPatterns.equals(namedElementPatterns))
                {
                    return true;
                }
            }
            if (dependencyPatterns != null)
            {
                currentDependencyPatterns = getDependencyPatternsAsStringRepresentation(nextResolution);
                if (!currentDependencyPatterns.equals(dependencyPatterns))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any resolution is a RefactoringDefinition; edit and delete then switch from
     * targeted analyzer resets to a full reset and rerun of the automated analyzers.
     */
    private boolean containsRefactorings(List<Resolution> resolutions)
    {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'containRefactorings' must not be empty";

        for (Resolution nextResolution : resolutions)
        {
            if (nextResolution instanceof RefactoringDefinition)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Updates description, assignee, priority and optionally patterns of existing resolutions.
     * Analyzers are reset and rerun only when patterns actually differ. With refactorings
     * involved, all analyzers are reset and the automated analyzers run; otherwise only the groups
     * affected by the resolutions' issues.
     */
    @Override
    public OperationResult edit(IWorkerContext workerContext, List<Resolution> resolutions, String description, String assignee, Priority priority,
            List<String> namedElementPatterns,
            List<Pair<String, String>> dependencyPatterns)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'edit' must not be null";
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'edit' must not be empty";

        final OperationResult result = new OperationResult("Edit Resolutions");

        // Stays null unless patterns changed without refactorings; only that branch reads it
        // later.
        Set<AnalyzerGroup> groups = null;

        // Computed before any resolution is edited, since the edit loop below rewrites the very
        // patterns being compared.
        final boolean patternsChanged = patternsChanged(resolutions, namedElementPatterns, dependencyPatterns);

        final boolean refactoringsAffected = containsRefactorings(resolutions);

        if (patternsChanged)
        {
            if (!refactoringsAffected)
            {
                // Targeted reset: only the groups named by the associated issues are cancelled and
                // later rerun.
                groups = cancelAndResetAffectedAnalyzersForResolutions(resolutions);
            }
            else
            {
                // A refactoring among the resolutions forces a reset of every analyzer.
                getSoftwareSystem().getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
            }
        }

        final ModifiableModel currentModifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert currentModifiableModel != null : "'currentModifiableModel' of method 'edit' must not be null";
        final Set<ModifiableModel> affectedModifiableModels = new HashSet<>();

        ModifiableModel nextAffectedModifiableModel;
        List<String> current;
        List<Pair<String, String>> currentDependencies;
        for (Resolution nextResolution : resolutions)
        {
            // Resolutions may belong to modifiable models other than the current one; each owning
            // model is collected so all of them get flagged for saving.
            nextAffectedModifiableModel = nextResolution.getParent(ModifiableModel.class);
            assert nextAffectedModifiableModel != null : "'nextAffectedModifiableModel' of method 'edit' must not be null";
            affectedModifiableModels.add(nextAffectedModifiableModel);

            // The description is overwritten unconditionally, even with null, whereas a null
            // assignee or priority keeps the task's existing value.
            nextResolution.setDescription(description);
            if (nextResolution instanceof TaskDefinition)
            {
                TaskDefinition td = (TaskDefinition) nextResolution;
                td.setAssignee(assignee != null ? assignee : td.getAssignee());
                td.setPriority(priority != null ? priority : td.getPriority());
            }

            // Even when patternsChanged is true, each resolution is rewritten only if its own
            // patterns differ, so unchanged resolutions keep their existing pattern children.
            if (patternsChanged)
            {
                if (namedElementPatterns != null)
                {
                    current = getNamedElementPatternsAsStringRepresentation(nextResolution);
                    if (!current.equals(namedElementPatterns))
                    {
                        // Old named-element patterns are removed before the requested ones are
                        // added in list order, so the child order afterwards equals
                        // namedElementPatterns.
                        nextResolution.removeChildren(NamedElementWildcardPattern.class);
                        for (String nextNamedElementPattern : namedElementPatterns)
                        {
                            nextResolution.addChild(new NamedElementWildcardPattern(nextResolution, nextNamedElementPattern));
                        }
                    }
                }

                if (dependencyPatterns != null)
                {
                    currentDependencies = getDependencyPatternsAsStringRepresentation(nextResolution);
                    if (!currentDependencies.equals(dependencyPatterns))
                    {
                        // Dependency patterns are replaced as a whole in the same way, one
                        // DependencyWildcardPattern per requested (from, to) pair.
                        nextResolution.removeChildren(DependencyWildcardPattern.class);
                        for (Pair<String, String> nextDependencyPattern : dependencyPatterns)
                        {
                            nextResolution
                                    .addChild(new DependencyWildcardPattern(nextResolution, nextDependencyPattern.getFirst(), nextDependencyPattern.getSecond()));
                        }
                    }
                }
            }
        }

        affectedModifiableModels.forEach(affectedModel -> affectedModel.setNeedsSave(true)); // might be the same as currentModifiableModel; when patterns change,
                                                                                             // the current model is applied explicitly below.

        final EnumSet<Modification> modifications = EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED);
        // REFACTORINGS_MODIFIED is reported whenever a refactoring is among the edited
        // resolutions, whether or not its patterns changed.
        if (refactoringsAffected)
        {
            modifications.add(Modification.REFACTORINGS_MODIFIED);
        }

        addAssigneeToAuthorsIfNeeded(assignee);

        // Pattern changes mark the current model as needing application before finishModification
        // and are followed by an analyzer rerun. Metadata-only edits skip both.
        if (patternsChanged)
        {
            currentModifiableModel.setNeedsApplication();

            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modifications, result);

            if (!refactoringsAffected)
            {
                // Safe to rely on: patterns changed without refactorings is the branch in which
                // groups was assigned above.
                assert groups != null : "'groups' of method 'edit' must not be null";
                if (!groups.isEmpty())
                {
                    getSoftwareSystem().getExtension(IAnalyzerExecutionController.class).runAnalyzerGroups(groups);
                }
            }
            else
            {
                // After a refactoring edit the automated analyzers run, matching the full reset
                // done earlier.
                getSoftwareSystem().getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext);
            }
        }
        else
        {
            // Only metadata changed, so no analyzer was cancelled and none is rerun.
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modifications, result);
        }
        return result;
    }

    /**
     * Creates one to-do definition covering the given elements: issues are attached to the
     * collected elements right away and matching criteria are registered for them. isTodoPossible
     * reduces the input to the elements that can take a to-do. The assertions after it require
     * that at least one remains and that comment, assignee and priority are set.
     */
    @Override
    public OperationResult createToDo(IWorkerContext workerContext, List<Element> elements, String comment, String assignee, Priority priority)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createToDo' must not be null";

        List<Element> collectedElements = isTodoPossible(elements);

        assert collectedElements != null && !collectedElements.isEmpty() : "Parameter 'collectedElements' of method 'createToDo' must not be empty";
        assert comment != null : "Parameter 'comment' of method 'createToDo' must not be null";
        assert assignee != null : "Parameter 'assignee' of method 'createToDo' must not be null";
        assert priority != null : "Parameter 'priority' of method 'createToDo' must not be null";

        final IAnalyzerExecutionController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerExecutionController.class);
        // A to-do resets only the system-diff and quality-gate groups; the reported set is rerun
        // at the end.
        final Set<AnalyzerGroup> allToRestart = analyzerExtension.cancelAndResetAnalyzerGroups(EnumSet.of(AnalyzerGroup.SYSTEM_DIFF, AnalyzerGroup.QUALITY_GATE),
                ResetMode.ALL);

        final OperationResult result = new OperationResult("Create Todo");

        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'virtualModel' of method 'createToDo' must not be null";

        // The key combines the to-do issue id, assignee and priority, so two to-dos with the same
        // assignee and priority share a key.
        final String key = GeneratedIssueBasedTaskDefinition.createKey(ToDoDefinition.ASSOCIATED_ISSUE_ID.getStandardName(), assignee,
                priority.getStandardName());

        final ToDoDefinition toDoDefinition = new ToDoDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, comment, priority);

        final Set<ElementWithIssues> wildcard = new LinkedHashSet<>();
        final Set<NamedElement> fqName = new LinkedHashSet<>();
        final Set<Pair<NamedElement, NamedElement>> endpoint = new LinkedHashSet<>();
        final Set<ParserDependency> parserDependencies = new LinkedHashSet<>();

        // Fills four sets: elements matched by wildcard, elements matched by fully qualified name,
        // dependency endpoint pairs, and parser dependencies.
        collectElementsForTodo(modifiableModel, collectedElements, wildcard, fqName, endpoint, parserDependencies, false);

        // The parser dependencies are not part of the criteria here; they only receive issues
        // below.
        modifiableModel.getResolutionMatcher().addMatchingCriteriaForElements(new Pair<IIssueId, String>(CoreIssueId.TODO, key), toDoDefinition, wildcard, fqName,
                endpoint);

        modifiableModel.addChild(toDoDefinition);

        final List<Issue> issues = new ArrayList<>();

        // Wildcard entries become named-element or dependency to-do issues depending on their
        // class.
        for (ElementWithIssues next : wildcard)
        {
            if (next instanceof NamedElement)
            {
                Issue nextIssue = new NamedElementToDoIssue((NamedElement) next, key);
                next.addIssue(nextIssue);
                issues.add(nextIssue);
            }
            else
            {
                // Wildcard entries are expected to be named elements or dependencies only.
                assert next instanceof Dependency : "Unexpected class: " + next.getClass().getName();
                final Issue nextIssue = new DependencyToDoIssue((Dependency) next, key);
                next.addIssue(nextIssue);
                issues.add(nextIssue);
            }
        }

        for (NamedElement next : fqName)
        {
            final Issue nextIssue = new NamedElementToDoIssue(next, key);
            next.addIssue(nextIssue);
            issues.add(nextIssue);
        }

        // Each parser dependency gets its own dependency to-do issue with the shared key.
        for (ParserDependency next : parserDependencies)
        {
            final Issue nextIssue = new DependencyToDoIssue(next, key);
            next.addIssue(nextIssue);
            issues.add(nextIssue);
        }

        addAssigneeToAuthorsIfNeeded(assignee);
        // Connects the definition to every issue just created, so they count as resolved by it
        // without waiting for a new match.
        modifiableModel.connectToDoDefinition(toDoDefinition, issues);
        modifiableModel.setNeedsSave(true);

        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);

        // Runs unconditionally, even when the reset reported no groups.
        analyzerExtension.runAnalyzerGroups(allToRestart);

        return result;
    }

    /**
     * Deletes resolutions by handing them to the current model to apply, not by removing them
     * here. Without refactorings only the affected groups are reset and rerun; with any
     * refactoring every analyzer is reset and the automated analyzers run afterwards.
     */
    @Override
    public OperationResult delete(IWorkerContext workerContext, List<Resolution> resolutions)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'delete' must not be null";
        assert resolutions != null && resolutions.size() > 0 : "Parameter 'resolutions' of method 'delete' must not be empty";

        final OperationResult result = new OperationResult("Delete Resolutions");

        Set<AnalyzerGroup> groups;
        final boolean refactoringsAffected = containsRefactorings(resolutions);
        if (!refactoringsAffected)
        {
            groups = cancelAndResetAffectedAnalyzersForResolutions(resolutions);
        }
        else
        {
            groups = null;
            getSoftwareSystem().getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
        }

        final ModifiableModel model = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert model != null : "'virtualModel' of method 'deleteResolutions' must not be null";

        // The resolutions are marked for application on the current model.
        model.setNeedsApplication(resolutions);
        model.setNeedsSave(true);

        if (!refactoringsAffected)
        {
            // Assigned above in the non-refactoring branch, so it cannot be null here.
            assert groups != null : "Parameter 'groups' of method 'delete' must not be null";

            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);

            if (!groups.isEmpty())
            {
                getSoftwareSystem().getExtension(IAnalyzerExecutionController.class).runAnalyzerGroups(groups);
            }
        }
        else
        {
            // The refactoring path additionally reports REFACTORINGS_MODIFIED before running the
            // automated analyzers.
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(),
                    EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED, Modification.REFACTORINGS_MODIFIED), result);
            getSoftwareSystem().getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext);
        }
        return result;
    }

    /**
     * Drops resolutions tied to deleted metric thresholds; nothing happens when the virtual-models
     * feature is not licensed. In the current model the owning resolutions are queued for
     * application. In every other available modifiable model the issue type's parent is removed
     * directly. The models are only flagged, with no finishModification call.
     */
    @Override
    public void thresholdsDeleted(List<IMetricThreshold> deleted)
    {
        assert deleted != null && deleted.size() > 0 : "Parameter 'deleted' of method 'thresholdsDeleted' must not be empty";

        if (!m_finishModelProcessor.getLicenseProvider().isFeatureAvailable(SonargraphFeature.VIRTUAL_MODELS))
        {
            return;
        }

        final ModifiableModel current = getSoftwareSystem().getCurrentModel(ModifiableModel.class);

        final List<Resolution> resolutionsToBeDeleted = new ArrayList<>();
        final Set<String> removedKeys = new HashSet<>(deleted.size());

        for (IMetricThreshold nextRemoved : deleted)
        {
            // Collected into a set so each threshold issue type is checked with one lookup.
            removedKeys.add(nextRemoved.getKey());
        }

        for (ModifiableModel model : getSoftwareSystem().getExtension(IVirtualModelExtension.class).getAvailableModifiableModels())
        {
            for (ThresholdIssueType issueType : model.getChildrenRecursively(ThresholdIssueType.class))
            {
                final String key = issueType.getKey();
                // The threshold key is everything after the first ':' of the issue type key, e.g.
                // "x:abc" gives "abc". A key without ':' gives indexOf -1 plus 1 = 0, so the whole
                // key is compared.
                final String thKey = key.substring(key.indexOf(':') + 1);
                if (removedKeys.contains(thKey))
                {
                    model.setNeedsSave(true);

                    // Compared by identity: only the same model object as the current one takes
                    // the deferred path.
                    if (model == current)
                    {
                        resolutionsToBeDeleted.add(issueType.getParent(Resolution.class));
                    }
                    else
                    {
                        // Non-current models drop the issue type's parent directly.
                        issueType.getParent().remove();
                    }
                }
            }
        }

        if (!resolutionsToBeDeleted.isEmpty())
        {
            // Current-model resolutions are passed together for application.
            current.setNeedsApplication(resolutionsToBeDeleted);
        }
    }

    /**
     * Builds a move, rename or move-rename definition and one issue per element, without
     * resetting, finishing or rerunning analyzers. Callers must reset all analyzers before this
     * call and afterwards call finishModification and run the automated analyzers, as the public
     * overload does. DELETE and NONE are excluded by the assertion below.
     */
    @Override
    public void createMoveRenameRefactoring(IWorkerContext workerContext, RefactoringData data, String assignee, Priority priority, String description,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createMoveRenameRefactoring' must not be null";
        assert data != null : "Parameter 'data' of method 'createMoveRenameRefactoring' must not be null";
        assert result != null : "Parameter 'result' of method 'createMoveRenameRefactoring' must not be null";

        RefactoringType refactoringType = data.getEffectiveRefactoringType();
        assert !(refactoringType == RefactoringType.NONE || refactoringType == RefactoringType.DELETE) : "No move/rename refactoring operation";

        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);

        assert modifiableModel != null : "'virtualModel' of method 'createRenameRefactoring' must not be null";

        // The language's standard name is stored on the definition.
        final String language = data.getLanguage().getStandardName();
        String key = null;
        RefactoringDefinition resolution = null;
        IIssueId issueId = null;
        final List<Issue> issues = new ArrayList<>();

        switch (refactoringType)
        {
            case NONE:
                assert false : "No refactoring operation";
                break;
            case MOVE:
                // Each branch sets the issue id and builds its key from that id's standard name,
                // the assignee and the priority standard name.
                issueId = MoveRefactoringDefinition.MOVE_REFACTORING_ISSUE_ID;
                key = GeneratedIssueBasedTaskDefinition.createKey(issueId.getStandardName(), assignee, priority.getStandardName());
                // A move targets the fully qualified name of the target root directory and a
                // target parent name.
                resolution = new MoveRefactoringDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, description, priority, language,
                        data.getRefactoringElementType(), data.getTargetRootDirectory().getFullyQualifiedName(), data.getTargetParentName());

                for (NamedElement nextNamedElement : data.getElements())
                {
                    // Each element gets a move issue whose description is built from the same
                    // target directory and parent name as the definition.
                    final Issue nextIssue = new NamedElementMoveRefactoringIssue(nextNamedElement, key,
                            MoveRefactoringDefinition.createDescription(data.getTargetRootDirectory().getFullyQualifiedName(), data.getTargetParentName()));
                    nextNamedElement.addIssue(nextIssue);
                    issues.add(nextIssue);
                }
                break;

            case RENAME:
                issueId = RenameRefactoringDefinition.ASSOCIATED_ISSUE_ID;
                key = GeneratedIssueBasedTaskDefinition.createKey(issueId.getStandardName(), assignee, priority.getStandardName());
                // A rename stores only the target name; each element's issue describes that name.
                resolution = new RenameRefactoringDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, description, priority, language,
                        data.getRefactoringElementType(), data.getTargetName());
                for (NamedElement nextNamedElement : data.getElements())
                {
                    final Issue nextIssue = new NamedElementRenameRefactoringIssue(nextNamedElement, key,
                            RenameRefactoringDefinition.getDescription(data.getTargetName()));
                    nextNamedElement.addIssue(nextIssue);
                    issues.add(nextIssue);
                }
                break;
            case MOVE_RENAME:
                issueId = MoveRenameRefactoringDefinition.MOVE_RENAME_REFACTORING_ISSUE_ID;
                key = GeneratedIssueBasedTaskDefinition.createKey(issueId.getStandardName(), assignee, priority.getStandardName());
                // Move-rename combines target directory, parent name and new name.
                resolution = new MoveRenameRefactoringDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, description, priority, language,
                        data.getRefactoringElementType(), data.getTargetRootDirectory().getFullyQualifiedName(), data.getTargetParentName(), data.getTargetName());

                for (NamedElement nextNamedElement : data.getElements())
                {
                    final Issue nextIssue = new NamedElementMoveRenameRefactoringIssue(nextNamedElement, key,
                            MoveRenameRefactoringDefinition.createDescription(data.getTargetRootDirectory().getFullyQualifiedName(), data.getTargetParentName(),
                                    data.getTargetName()));
                    nextNamedElement.addIssue(nextIssue);
                    issues.add(nextIssue);
                }
                break;
            default:
                break;
        }

        addAssigneeToAuthorsIfNeeded(assignee);

        // Elements are matched by fully qualified name only (middle list); the wildcard and
        // endpoint lists are empty.
        modifiableModel.getResolutionMatcher().addMatchingCriteriaForElements(new Pair<IIssueId, String>(issueId, key), resolution, Collections.emptyList(),
                data.getElements(), Collections.emptyList());

        modifiableModel.addChild(resolution);
        // Connects the new issues to the definition directly.
        modifiableModel.connectRefactoringDefinition(resolution, issues);
        modifiableModel.setNeedsSave(true);
    }

    /**
     * Public entry point that wraps the inner method in the full cycle: reset every analyzer,
     * build the refactoring, finish the model with both virtual-model and refactoring flags, then
     * run the automated analyzers.
     */
    @Override
    public OperationResult createMoveRenameRefactoring(IWorkerContext workerContext, RefactoringData data, String assignee, Priority priority,
            String description)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createMoveRenameRefactoring' must not be null";
        assert data != null : "Parameter 'data' of method 'createMoveRenameRefactoring' must not be null";

        RefactoringType refactoringType = data.getEffectiveRefactoringType();
        assert !(refactoringType == RefactoringType.NONE || refactoringType == RefactoringType.DELETE) : "No move/rename refactoring operation";

        // The result title uses the effective type's presentation name.
        OperationResult result = new OperationResult("Create " + refactoringType.getPresentationName() + " Refactoring");

        // The reset runs before the model is edited, so no analyzer works against a partly built
        // refactoring.
        getSoftwareSystem().getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);

        createMoveRenameRefactoring(workerContext, data, assignee, priority, description, result);

        addAssigneeToAuthorsIfNeeded(assignee);
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(),
                EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED, Modification.REFACTORINGS_MODIFIED), result);

        getSoftwareSystem().getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext);

        return result;
    }

    /**
     * Builds a delete refactoring definition without analyzer handling or finishModification. The
     * refactoring provider collects the element sets for the deletion, and an issue with a
     * per-element description is attached to every collected element and parser dependency.
     */
    @Override
    public void createDeleteRefactoring(IWorkerContext workerContext, DeleteRefactoringData data, String assignee, Priority priority, String description,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDeleteRefactoring' must not be null";
        assert data != null : "Parameter 'data' of method 'createDeleteRefactoring' must not be null";
        final List<Element> elements = data.getElements();
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createDeleteRefactoring' must not be empty";
        assert result != null : "Parameter 'result' of method 'createDeleteRefactoring' must not be null";

        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'modifiableModel' of method 'createDeleteRefactoring' must not be null";

        // Same key scheme as other generated tasks: delete-refactoring issue id, assignee and
        // priority.
        final String key = GeneratedIssueBasedTaskDefinition.createKey(DeleteRefactoringDefinition.ASSOCIATED_ISSUE_ID.getStandardName(), assignee,
                priority.getStandardName());

        // The definition records whether element children are included recursively.
        final DeleteRefactoringDefinition resolution = new DeleteRefactoringDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, description,
                priority, data.includeRecursiveElementChildren());

        final Set<ElementWithIssues> wildcards = new LinkedHashSet<ElementWithIssues>();
        final Set<NamedElement> fqNames = new LinkedHashSet<NamedElement>();
        final Set<Pair<NamedElement, NamedElement>> endpoints = new LinkedHashSet<>();
        final Set<ParserDependency> parserDependencies = new LinkedHashSet<>();

        // The provider fills wildcard elements, fully qualified name elements, endpoints and
        // parser dependencies from data.
        getRefactoringProvider().collectElementsForDeleteRefactoring(data, wildcards, fqNames, endpoints, parserDependencies);

        final List<Issue> issues = new ArrayList<>();

        for (ElementWithIssues next : wildcards)
        {
            if (next instanceof NamedElement)
            {
                Issue nextIssue = new NamedElementDeleteRefactoringIssue((NamedElement) next, key, DeleteRefactoringDefinition.getDescription(next));
                next.addIssue(nextIssue);
                issues.add(nextIssue);
            }
            else
            {
                assert next instanceof Dependency : "Unexpected class: " + next.getClass().getName();
                final Issue nextIssue = new DependencyDeleteRefactoringIssue((Dependency) next, key, DeleteRefactoringDefinition.getDescription(next));
                next.addIssue(nextIssue);
                issues.add(nextIssue);
            }
        }

        for (NamedElement next : fqNames)
        {
            final Issue nextIssue = new NamedElementDeleteRefactoringIssue(next, key, DeleteRefactoringDefinition.getDescription(next));
            next.addIssue(nextIssue);
            issues.add(nextIssue);
        }

        for (ParserDependency next : parserDependencies)
        {
            final Issue nextIssue = new DependencyDeleteRefactoringIssue(next, key, DeleteRefactoringDefinition.getDescription(next));
            next.addIssue(nextIssue);
            issues.add(nextIssue);
        }

        // The collected sets must yield at least one issue; the message includes data for
        // diagnosis.
        assert !issues.isEmpty() : "'issues' of method 'createDeleteRefactoring' must not be empty\n" + data;

        // Stores how many parser dependencies the deletion affects.
        resolution.setNumberOfAffectedParserDependencies(parserDependencies.size());

        // Wildcards, names and endpoints become matching criteria under the delete-refactoring
        // issue id; parser dependencies are only counted and given issues.
        modifiableModel.getResolutionMatcher().addMatchingCriteriaForElements(new Pair<IIssueId, String>(CoreIssueId.DELETE_REFACTORING, key), resolution, wildcards,
                fqNames, endpoints);

        modifiableModel.addChild(resolution);
        modifiableModel.connectRefactoringDefinition(resolution, issues);
        addAssigneeToAuthorsIfNeeded(assignee);
        modifiableModel.setNeedsSave(true);
    }

    /**
     * Public wrapper: full analyzer reset, build the delete refactoring, finish with both flags,
     * run the automated analyzers, and then register the assignee as an author.
     */
    @Override
    public OperationResult createDeleteRefactoring(IWorkerContext workerContext, DeleteRefactoringData data, String assignee, Priority priority,
            String description)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDeleteRefactoring' must not be null";
        assert data != null : "Parameter 'data' of method 'createDeleteRefactoring' must not be null";
        final List<Element> elements = data.getElements();
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createDeleteRefactoring' must not be empty";

        getSoftwareSystem().getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);

        OperationResult result = new OperationResult("Create Delete Refactoring");

        createDeleteRefactoring(workerContext, data, assignee, priority, description, result);

        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(),
                EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED, Modification.REFACTORINGS_MODIFIED), result);

        getSoftwareSystem().getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext);

        addAssigneeToAuthorsIfNeeded(assignee);

        return result;
    }

    /**
     * Rebuilds the matching data of existing resolutions from their current associated issues,
     * resets only the analyzer groups involved, finishes the model and reruns those groups.
     * Resolutions with a Matching child refresh names and hashes; all others are treated as
     * line-based.
     */
    @Override
    public OperationResult updateMatchingInfo(IWorkerContext workerContext, List<Resolution> resolutions)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'clearResolutionMatchingResults' must not be null";
        assert resolutions != null : "Parameter 'resolutions' of method 'clearResolutionMatchingResults' must not be null";

        final OperationResult result = new OperationResult("Update matching info of resolutions");

        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        final IResolutionMatcher resolutionMatcher = modifiableModel.getResolutionMatcher();
        final Set<AnalyzerGroup> affectedAnalyzerGroups = new HashSet<>();

        Matching matchingInfo;

        for (Resolution next : resolutions)
        {
            matchingInfo = next.getUniqueChild(Matching.class);
            if (matchingInfo != null)
            {
                final List<IIssue> issues = next.getAssociatedIssues();
                // Matching data is refreshed only when exactly one issue is associated; with zero
                // or several the Matching is left unchanged.
                if (issues.size() == 1)
                {
                    if (issues.get(0) instanceof DuplicateCodeBlockIssue)
                    {
                        final DuplicateCodeBlockIssue duplicateIssue = (DuplicateCodeBlockIssue) issues.get(0);
                        final DuplicateCodeBlock duplicate = (DuplicateCodeBlock) duplicateIssue.getAffectedElement();
                        // Refreshes occurrence names with their hashes and affects the
                        // duplicate-code and duplicate-code metric groups.
                        matchingInfo.setElementFqNamesAndHashes(duplicate.getOccurrenceNamesAndHashs());
                        affectedAnalyzerGroups.add(AnalyzerGroup.DUPLICATE_CODE);
                        affectedAnalyzerGroups.add(AnalyzerGroup.DUPLICATE_CODE_METRICS);
                    }
                    else if (issues.get(0) instanceof CycleGroupIssue)
                    {
                        final CycleGroupIssue cycleIssue = (CycleGroupIssue) issues.get(0);
                        final CycleGroup cycleGroup = cycleIssue.getAffectedElement();
                        // Cycle groups refresh their involved element names; the cycle,
                        // cycle-metric and entanglement groups are affected.
                        matchingInfo.setElementFqNames(cycleGroup.getFullyQualifiedNamesOfInvolvedElements());
                        affectedAnalyzerGroups.add(AnalyzerGroup.CYCLES);
                        affectedAnalyzerGroups.add(AnalyzerGroup.CYCLE_METRICS);
                        affectedAnalyzerGroups.add(AnalyzerGroup.ENTANGLEMENT);
                    }
                }
            }
            else
            {
                //Line-based issues
                next.removeChildren(LineBasedContextSimilarityMatchPattern.class);
                // Old line-based patterns and issue types are removed before the criteria are
                // rebuilt from the current issues below.
                next.removeChildren(IssueType.class);

                IAnalyzerId analyzerId;
                final List<Issue> lineBasedIssues = new ArrayList<>();
                // Only issues with line context are kept; each one's analyzer group joins the
                // reset set.
                for (IIssue nextIssue : next.getAssociatedIssues())
                {
                    if (nextIssue instanceof IIssueWithLineContext)
                    {
                        analyzerId = nextIssue.getAnalyzerId();
                        assert analyzerId != null : "Missing analyzer id for issue " + nextIssue;
                        affectedAnalyzerGroups.add(analyzerId.getGroup());
                        lineBasedIssues.add((Issue) nextIssue);
                    }
                }

                // All line-based issues of one resolution are expected to share one id and key.
                // With assertions enabled, a resolution lacking any line-context issue trips the
                // non-empty check in groupIssuesByIdAndKey.
                final Map<Pair<IIssueId, String>, List<Issue>> groupedIssues = groupIssuesByIdAndKey(lineBasedIssues);
                assert groupedIssues.size() == 1 : "Only a single pair expected, but got " + groupedIssues.size();

                for (Map.Entry<Pair<IIssueId, String>, List<Issue>> nextPair : groupedIssues.entrySet())
                {
                    resolutionMatcher.addMatchingCriteriaForLineBasedIssues(nextPair.getKey(), next, nextPair.getValue());
                }
            }
        }

        final IAnalyzerExecutionController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerExecutionController.class);
        // The reset covers the groups collected across all resolutions; the reported set is rerun
        // after the model is finished.
        final Set<AnalyzerGroup> toRestart = analyzerExtension.cancelAndResetAnalyzerGroups(affectedAnalyzerGroups, ResetMode.ALL);

        modifiableModel.setNeedsSave(true);

        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);

        analyzerExtension.runAnalyzerGroups(toRestart);

        return result;
    }

    /**
     * Creates an ignore resolution for architecture violations caused by the given file, matched
     * through the from/to endpoints of the given dependencies. The model is only flagged for
     * saving; callers must call finishModification themselves.
     */
    @Override
    public void createIgnoreViolationResolution(ArchitectureFile causedBy, String description, List<ParserDependency> dependencies, OperationResult result)
    {

        assert causedBy != null : "Parameter 'causedBy' of method 'createIgnoreViolationResolution' must not be null";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'createIgnoreViolationResolution' must not be empty";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'createIgnoreViolationResolution' must not be empty";
        assert result != null : "Parameter 'result' of method 'createIgnoreViolationResolution' must not be null";

        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'modifiableModel' of method 'createIgnoreViolationResolution' must not be null";

        final IgnoreDefinition ignoreDefinition = new IgnoreDefinition(modifiableModel, Calendar.getInstance().getTime(), description);

        modifiableModel.addChild(ignoreDefinition);

        final List<Pair<NamedElement, NamedElement>> endpoints = new ArrayList<>(dependencies.size());

        for (ParserDependency next : dependencies)
        {
            // Each parser dependency becomes a (from, to) pair of named elements used as an
            // endpoint criterion.
            endpoints.add(new Pair<NamedElement, NamedElement>(next.getFrom(), next.getTo()));
        }

        // The key joins the violation id's standard name and the file's identifying path with ':',
        // so the ignore matches only violations caused by that file.
        modifiableModel.getResolutionMatcher()
                .addMatchingCriteriaForElements(
                        new Pair<IIssueId, String>(ArchitectureViolationIssueId.INSTANCE,
                                ArchitectureViolationIssueId.INSTANCE.getStandardName() + ":" + causedBy.getIdentifyingPath()),
                        ignoreDefinition, Collections.emptyList(), Collections.emptyList(), endpoints);

        modifiableModel.setNeedsSave(true);
    }

    /**
     * Creates a new ignore definition, or edits the given one, and attaches a single pattern-based
     * cycle filter plus the issue type for the filter's cycle kind. All resolutions of that issue
     * type are then reset and re-matched against every issue of that id before the model is
     * finished. No analyzer is reset or rerun here.
     */
    @Override
    public OperationResult createOrEditPatternBasedCycleIgnoreFilter(IWorkerContext workerContext, IgnoreDefinition ignoreDefinition,
            PatternBasedCycleIgnoreFilterData data)
    {
        final OperationResult result = new OperationResult("Creating pattern based cycle filter");
        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);

        if (ignoreDefinition == null)
        {
            // A null definition creates a new IgnoreDefinition with the current time and the
            // data's description.
            ignoreDefinition = new IgnoreDefinition(modifiableModel, Calendar.getInstance().getTime(), data.getDescription());
            modifiableModel.addChild(ignoreDefinition);
        }
        else
        {
            // Editing removes the previous filter and issue type children so exactly one of each
            // exists after the additions below.
            ignoreDefinition.removeChildren(PatternBasedCycleIgnoreFilter.class, IssueType.class);
            ignoreDefinition.setDescription(data.getDescription());
        }

        final PatternBasedCycleIgnoreFilter filter = new PatternBasedCycleIgnoreFilter(ignoreDefinition, data);
        ignoreDefinition.addChild(filter);

        // Each cycle kind maps to the matching cycle group issue id; any other kind throws an
        // IncompatibleClassChangeError.
        final IIssueId issueId = switch (data.getKind())
        {
            case COMPONENT_CYCLES -> CoreIssueId.COMPONENT_CYCLE_GROUP;
            case DIRECTORY_CYCLES -> CoreIssueId.DIRECTORY_CYCLE_GROUP;
            case LOGICAL_TOPLEVEL_ELEMENT_CYCLES -> CoreIssueId.LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUP;
            case MODULE_CYCLES -> CoreIssueId.MODULE_CYCLE_GROUP;
            case PACKAGE_OR_NAMESPACE_CYCLES -> CoreIssueId.NAMESPACE_CYCLE_GROUP;
            default -> throw new IncompatibleClassChangeError();
        };
        assert issueId != null;
        ignoreDefinition.addChild(new IssueType(ignoreDefinition, issueId, issueId.getStandardName()));

        modifiableModel.setNeedsSave(true);

        // Resolution issue ids are compared by reference, and the edited definition itself is
        // included.
        final List<Resolution> relevantResolutions = modifiableModel.getChildren(Resolution.class).stream()
                .filter(resolution -> resolution.getIssueType().getIssueId() == issueId).toList();

        // Reset and rematch relevant resolutions
        final List<Issue> issues = modifiableModel.getIssueList(issue -> issue.getId() == issueId).getIssues();
        // Every relevant resolution is reset before re-matching, so earlier matches do not linger.
        relevantResolutions.forEach(relevantResolution -> relevantResolution.reset());

        final IResolutionMatcher matcher = modifiableModel.getResolutionMatcher();
        // Each issue is matched against all relevant resolutions; a new set is passed per call, so
        // the matched set is not collected.
        issues.forEach(issue -> matcher.matchNonGeneratedResolutions(relevantResolutions, issue, new THashSet<Issue>()));

        // Only VIRTUAL_MODEL_MODIFIED is reported.
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);

        return result;
    }

}
