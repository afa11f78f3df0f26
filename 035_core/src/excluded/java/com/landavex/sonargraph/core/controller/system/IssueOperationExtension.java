/*
 * Turns user actions into resolution nodes of the current ModifiableModel: ignore and fix
 * definitions for existing issues, to-do definitions for chosen elements, move, rename and delete
 * refactoring definitions, and ignore definitions for architecture violations. Most operations
 * that return an OperationResult follow one order: reset the analyzer groups the change touches,
 * build the resolution and register its matching criteria with the model's IResolutionMatcher, add
 * it to the model, mark the model for saving, call processModifications on finishModelProcessor,
 * and then hand the reset groups back to the AnalyzerExtension through getGroupsToExecute or
 * prepareAnalyzers. Editing, deleting and re-matching existing resolutions follow the same
 * reset-then-process pattern. Removed metric thresholds are handled by dropping, or scheduling for
 * re-application, the nodes whose threshold issue types refer to them.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerExtension;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemController;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewExtension;
import com.landavex.sonargraph.core.controllerinterface.system.AuthorsOperationProvider;
import com.landavex.sonargraph.core.controllerinterface.system.IssueOperationProvider;
import com.landavex.sonargraph.core.controllerinterface.system.VirtualModelController;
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
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;
import com.landavex.sonargraph.core.model.system.IResolutionMatcher;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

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
 * Relies on inherited helpers such as getSoftwareSystem, getRefactoringProvider, collectElements
 * and isTodoPossible. As a ThresholdListener it is also told when metric thresholds are removed.
 */
final class IssueOperationExtension extends SoftwareIssueExtension implements ThresholdExtension.ThresholdListener, ExplorationViewExtension, IssueOperationProvider
{
    /**
     * Every model change made here is completed through this object's processModifications.
     * onThresholdsRemoved also asks its feature provider whether virtual models are available.
     */
    private final SoftwareSystemController finishModelProcessor;

    /**
     * The first three arguments go to the superclass. Only an enabled assertion checks that
     * finishModelProcessor is non-null.
     */
    IssueOperationExtension(final LanguageProviderAccessor languageProviderAccessor, final SoftwareSystem softwareSystem, final DeleteMoveRenameRefactoringProcessor refactoringProvider,
            final SoftwareSystemController finishModelProcessor)
    {
        super(languageProviderAccessor, softwareSystem, refactoringProvider);
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'IssueExtension' must not be null";
        this.finishModelProcessor = finishModelProcessor;
    }

    /**
     * Creates ignore resolutions for the given issues through createResolutionsAndMatchIssues and
     * returns the issues those resolutions matched as the outcome. Each IgnoreDefinition gets the
     * current time and the comment. The list must be non-empty and every issue id must be
     * resolvable; only assertions check either rule.
     */
    @Override
    public OperationResultWithOutcome<List<Issue>> suppressIssues(final IWorkerContext workerContext, final List<Issue> issues, final String comment)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'ignore' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'ignore' must not be empty";

        // Every issue is checked before anything is built, so when assertions are on, a batch
        // containing an unresolvable issue fails before any resolution is added.
        for (final Issue nextIssue : issues)
        {
            assert nextIssue.getId().isResolvable() : "Issue not resolvable: " + nextIssue.getId();
        }
        final OperationResultWithOutcome<List<Issue>> result = new OperationResultWithOutcome<>("Ignore");

        // The creator lambda runs once per resolution made. Issues that fall into several groups
        // therefore get separate IgnoreDefinition instances, each with its own timestamp. The
        // LinkedHashSet is copied into a list that keeps match order.
        final List<Issue> matched = new ArrayList<>(createResolutionsAndMatchIssues(workerContext, issues, p -> new IgnoreDefinition(p, Calendar.getInstance().getTime(), comment), result));
        result.setOutcome(matched);

        return result;
    }

    /**
     * Uses the same flow as suppressIssues, but builds FixDefinition resolutions that carry
     * assignee, comment and priority. Afterwards a non-empty assignTo is passed to removeAssignee.
     */
    @Override
    public OperationResultWithOutcome<List<Issue>> assignIssuePriority(final IWorkerContext workerContext, final List<Issue> issues, final String comment, final String assignTo,
            final Priority priority)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'fix' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'fix' must not be empty";

        for (final Issue nextIssue : issues)
        {
            assert nextIssue.getId().isResolvable() : "Issue not resolvable: " + nextIssue.getId();
        }
        final OperationResultWithOutcome<List<Issue>> result = new OperationResultWithOutcome<>("Fix");

        final List<Issue> matched = new ArrayList<>(createResolutionsAndMatchIssues(workerContext, issues,
                p -> new FixDefinition(p, Calendar.getInstance().getTime(), assignTo, comment, priority), result));
        // This runs after the resolutions exist and have been processed. A null or empty assignTo
        // passes nothing on.
        removeAssignee(assignTo);
        result.setOutcome(matched);

        return result;
    }

    /**
     * Passes a non-empty assignee name to removeAuthor on the AuthorsOperationProvider extension.
     * Null and empty strings are ignored. Every operation here that takes an assignee calls it
     * after building its resolution.
     */
    private void removeAssignee(final String assignTo)
    {
        if (assignTo != null && !assignTo.isEmpty())
        {
            final AuthorsOperationProvider provider = getSoftwareSystem().getExtension(AuthorsOperationProvider.class);
            provider.removeAuthor(assignTo);
        }
    }

    /**
     * Collects the additionally affected analyzer groups of every issue associated with the given
     * resolutions, skipping null sets, and resets them with ResetMode.ALL. It returns the set that
     * resetGroups reports; callers pass that set to getGroupsToExecute after processing the
     * change. An empty list returns an empty set without touching the AnalyzerExtension, while a
     * non-empty list whose issues add no groups still calls resetGroups with an empty set.
     */
    private Set<AnalyzerGroup> resetAffectedAnalyzersForResolutions(final List<Resolution> resolutions)
    {
        assert resolutions != null : "Parameter 'resolutions' of method 'cancelAndResetAffectedAnalyzersForResolutions' must not be null";

        if (resolutions.isEmpty())
        {
            return Collections.emptySet();
        }

        final Set<AnalyzerGroup> affectedAnalyzerGroups = new HashSet<>();
        for (final Resolution nextResolution : resolutions)
        {
            for (final IIssue nextIssue : nextResolution.getAssociatedIssues())
            {
                final Set<AnalyzerGroup> groupIds = nextIssue.getAdditionallyAffectedAnalyzerGroups();
                // A null set means the issue affects no extra groups, so it adds nothing.
                if (groupIds != null)
                {
                    affectedAnalyzerGroups.addAll(groupIds);
                }
            }
        }

        return getSoftwareSystem().getExtension(AnalyzerExtension.class).resetGroups(affectedAnalyzerGroups, ResetMode.ALL);
    }

    /**
     * Works like resetAffectedAnalyzersForResolutions, but reads the groups straight from the
     * issues, before any resolution exists for them. Example: issues reporting {CYCLES} and
     * {CYCLES, ENTANGLEMENT} lead to one resetGroups call with {CYCLES, ENTANGLEMENT}.
     */
    private Collection<AnalyzerGroup> resetAffectedAnalyzers(final List<Issue> issues)
    {
        assert issues != null : "Parameter 'issues' of method 'cancelAndResetAffectedAnalyzers' must not be null";

        if (issues.isEmpty())
        {
            return Collections.emptySet();
        }

        final Set<AnalyzerGroup> affectedAnalyzerGroups = new HashSet<>();
        for (final Issue issue : issues)
        {
            final Set<AnalyzerGroup> groupIds = issue.getAdditionallyAffectedAnalyzerGroups();
            if (groupIds != null)
            {
                affectedAnalyzerGroups.addAll(groupIds);
            }
        }

        return getSoftwareSystem().getExtension(AnalyzerExtension.class).resetGroups(affectedAnalyzerGroups, ResetMode.ALL);
    }

    /**
     * Adds a Matching child to a resolution, but only for duplicate-code-block and cycle-group
     * issues. The child records the issue description and the names of the involved elements, so
     * the resolution can be tied to those elements and not only to the issue. Duplicate blocks
     * record each occurrence's source file name together with its hash; cycle groups record the
     * fully qualified names of all involved elements. Any other issue type returns without
     * changes.
     */
    private void addMatchingInformation(final Issue issue, final Resolution resolution)
    {
        assert issue != null : "Parameter 'issue' of method 'addMatchingInformation' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'addMatchingInformation' must not be null";

        if (! (issue instanceof DuplicateCodeBlockIssue || issue instanceof CycleGroupIssue))
        {
            return;
        }

        // A second Matching child trips this assertion, so the method must run at most once per
        // resolution. createResolutionsAndMatchIssues calls it only for the fresh per-issue
        // resolutions it has just created.
        assert resolution.getUniqueChild(Matching.class) == null : "'Matching' node already exists";

        final Matching matching = new Matching(resolution, issue.getDescription());
        final Element affected = issue.getAffectedElement();

        if (issue instanceof DuplicateCodeBlockIssue)
        {
            assert affected != null && affected instanceof DuplicateCodeBlock : "Unexpected class in method 'addMatchingInformation': " + affected;

            final DuplicateCodeBlock block = (DuplicateCodeBlock) affected;
            // Each occurrence adds one entry, so a block found in two files gives two
            // name-and-hash entries.
            for (final DuplicateCodeBlockOccurrence occ : block.getChildren(DuplicateCodeBlockOccurrence.class))
            {
                matching.addElementFqName(occ.getSourceFile().getFullyQualifiedName(), occ.getHashRepresentation());
            }
        }
        else
        {
            assert affected != null && affected instanceof AnalyzerCycleGroup : "Unexpected class in method 'addMatchingInformation': " + affected;

            final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) affected;
            matching.setElementFqNames(cycleGroup.getFullyQualifiedNamesOfInvolvedElements());

        }

        resolution.addChild(matching);
        matching.finishModification();
    }

    /**
     * Splits issues into lists keyed by the pair of issue id and issue key; each list keeps input
     * order. Example: issues (A,"k1"), (A,"k2"), (A,"k1") give two lists: (A,"k1") holds the first
     * and third issue, and (A,"k2") holds the second. The map is a HashMap, so the order of the
     * lists is not defined. The input must be non-empty, which only an assertion checks.
     */
    private Map<Pair<IIssueId, String>, List<Issue>> groupIssues(final List<Issue> issues)
    {
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'groupIssues' must not be empty";

        final Map<Pair<IIssueId, String>, List<Issue>> groupToIssue = new HashMap<>();
        for (final Issue nextIssue : issues)
        {
            final IIssueId nextId = nextIssue.getId();
            final String nextKey = nextIssue.getKey();

            final Pair<IIssueId, String> nextIdAndKey = new Pair<>(nextId, nextKey);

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
     * Does the shared work of suppressIssues and assignIssuePriority. Analyzer groups are reset
     * first. The creator then builds resolutions in the current ModifiableModel and their matching
     * criteria are registered with the model's IResolutionMatcher. Finally the given issues, and
     * other unresolved model issues with the same ids, are matched against the new resolutions. It
     * returns the matched issues in match order. The model is marked for saving and
     * processModifications runs before the reset groups are scheduled, so scheduling always
     * follows the processed model change.
     */
    private Set<Issue> createResolutionsAndMatchIssues(final IWorkerContext workerContext, final List<Issue> issues, final Function<ModifiableModel, Resolution> creator,
            final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createResolutionsAndMatchIssues' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'createResolutionsAndMatchIssues' must not be empty";
        assert creator != null : "Parameter 'creator' of method 'createResolutionsAndMatchIssues' must not be null";
        assert result != null : "Parameter 'result' of method 'createResolutionsAndMatchIssues' must not be null";

        // This happens before any resolution is added. The returned groups are held until the end
        // of the method.
        final Collection<AnalyzerGroup> groups = resetAffectedAnalyzers(issues);

        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'modifiableModel' of method 'createResolutionsAndMatchIssues' must not be null";

        // One matcher serves both steps below: registering criteria on the new resolutions and
        // matching issues against them.
        final IResolutionMatcher resolutionMatcher = modifiableModel.getResolutionMatcher();

        final List<Resolution> resolutions = new ArrayList<>();

        final Map<Pair<IIssueId, String>, List<Issue>> groupedIssues = groupIssues(issues);

        for (final Map.Entry<Pair<IIssueId, String>, List<Issue>> nextEntry : groupedIssues.entrySet())
        {
            final Pair<IIssueId, String> nextIdAndKey = nextEntry.getKey();
            final List<Issue> nextIssues = nextEntry.getValue();

            // Ids that require individual resolution get one resolution per issue; every other id
            // shares one resolution per (id, key) group. Example: a group of three issues yields
            // three resolutions in the first case and one in the second.
            if (nextIdAndKey.getFirst().requiresIndividualResolution())
            {
                for (final Issue nextIssue : nextIssues)
                {
                    final Resolution resolution = creator.apply(modifiableModel);

                    final Element nextAffected = nextIssue.getAffectedElement();
                    // When the id's patterns cannot be edited and the issue sits on a
                    // NamedElement, the resolution matches that element by fully qualified name,
                    // with no wildcards and no endpoints. Otherwise it matches the issue itself.
                    if (nextIssue.getId().getPatternEditMode() == IIssueId.PatternEditMode.UNEDITABLE && nextAffected instanceof NamedElement)
                    {
                        resolutionMatcher.addMatchingCriteriaForElements(nextIdAndKey, resolution, Collections.emptyList(),
                                Collections.singletonList((NamedElement) nextAffected),
                                Collections.emptyList());
                    }
                    else
                    {
                        resolutionMatcher.addMatchingCriteriaForIssues(nextIdAndKey, resolution, Arrays.asList(nextIssue));
                    }
                    modifiableModel.addChild(resolution);

                    // Only this per-issue branch adds Matching information. A shared group
                    // resolution gets none, even for duplicate-code or cycle-group issues.
                    addMatchingInformation(nextIssue, resolution);

                    resolutions.add(resolution);
                }
            }
            else
            {
                // One resolution covers the whole group. Issues with line context get line-based
                // criteria and the rest get plain issue criteria, so a mixed group registers both
                // kinds on the same resolution. An empty subset is skipped, so the matcher never
                // receives an empty list.
                final Resolution resolution = creator.apply(modifiableModel);
                modifiableModel.addChild(resolution);

                final List<Issue> lineBasedIssuesWithContext = nextIssues.stream().filter(i -> i instanceof IIssueWithLineContext).collect(Collectors.toList());
                if (!lineBasedIssuesWithContext.isEmpty())
                {
                    resolutionMatcher.addMatchingCriteriaForLineBasedIssues(nextIdAndKey, resolution, lineBasedIssuesWithContext);
                }

                final List<Issue> notLineBasedIssuesWithContext = nextIssues.stream().filter(i -> !(i instanceof IIssueWithLineContext)).collect(Collectors.toList());
                if (!notLineBasedIssuesWithContext.isEmpty())
                {
                    resolutionMatcher.addMatchingCriteriaForIssues(nextIdAndKey, resolution, notLineBasedIssuesWithContext);
                }

                resolutions.add(resolution);
            }
        }

        // Matching runs per issue key over a map from affected element to issues. That map also
        // holds other unresolved model issues of the same ids, so those issues are offered to the
        // matcher as well.
        final Map<String, Map<ElementWithIssues, List<Issue>>> issuesByKeyAndElement = collectIssuesToBeMatched(groupedIssues, modifiableModel);

        final Set<Issue> matched = new LinkedHashSet<>();
        for (final Map.Entry<String, Map<ElementWithIssues, List<Issue>>> nextEntry : issuesByKeyAndElement.entrySet())
        {
            // matchNonGeneratedResolutions adds to matched in place. Because matched is a
            // LinkedHashSet, an issue matched under several keys appears once, at its first
            // position.
            resolutionMatcher.matchNonGeneratedResolutions(resolutions, nextEntry.getKey(), nextEntry.getValue(), matched);
        }

        modifiableModel.setNeedsSave(true);

        finishModelProcessor.processModifications(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);

        // Groups are scheduled only after processModifications. An empty set from the reset step
        // skips the call.
        if (!groups.isEmpty())
        {
            getSoftwareSystem().getExtension(AnalyzerExtension.class).getGroupsToExecute(groups);
        }

        return matched;
    }

    /**
     * Builds a map from each issue key to a map of affected element to issues. It is filled first
     * from the given groups, then from every model issue that has no resolution, is not one of the
     * given issues, and has an id seen among them. Example: given issue X with key k on element E,
     * another unresolved issue Y with X's id but key k2 on element F adds a second entry k2 → {F →
     * [Y]}. Every affected element must be an ElementWithIssues, because it is cast without a
     * check.
     */
    private static Map<String, Map<ElementWithIssues, List<Issue>>> collectIssuesToBeMatched(final Map<Pair<IIssueId, String>, List<Issue>> groupedIssues, final ModifiableModel modifiableModel)
    {
        assert groupedIssues != null && groupedIssues.size() > 0 : "Parameter 'groupedIssues' of method 'collectIssuesToBeMatched' must not be empty";
        assert modifiableModel != null : "Parameter 'modifiableModel' of method 'collectIssuesToBeMatched' must not be null";

        // Remembers the given issues, so the model scan below does not add them a second time.
        final Set<Issue> processedIssues = new HashSet<>();
        final Set<IIssueId> relevantIssueIds = new HashSet<>();

        final Map<String, Map<ElementWithIssues, List<Issue>>> result = new HashMap<>();
        for (final Map.Entry<Pair<IIssueId, String>, List<Issue>> nextEntry : groupedIssues.entrySet())
        {
            final String issueKey = nextEntry.getKey().getSecond();
            final Map<ElementWithIssues, List<Issue>> elementToIssues = new HashMap<>();

            for (final Issue nextIssue : nextEntry.getValue())
            {
                final ElementWithIssues affectedElement = (ElementWithIssues) nextIssue.getAffectedElement();
                // Issues of one group that share an affected element end up in one list under that
                // element.
                final List<Issue> issues = elementToIssues.computeIfAbsent(affectedElement, e -> new ArrayList<>());
                issues.add(nextIssue);

                relevantIssueIds.add(nextIssue.getId());
                processedIssues.add(nextIssue);
            }

            result.put(issueKey, elementToIssues);
        }

        for (final Issue nextIssue : modifiableModel.getAllIssues(false, false, false))
        {
            if (nextIssue.getResolution() == null && !processedIssues.contains(nextIssue) && relevantIssueIds.contains(nextIssue.getId()))
            {
                // An issue whose key was not among the given groups starts a new entry for that
                // key.
                final Map<ElementWithIssues, List<Issue>> elementToIssues = result.computeIfAbsent(nextIssue.getKey(), key -> new HashMap<>());

                final ElementWithIssues affectedElement = (ElementWithIssues) nextIssue.getAffectedElement();
                final List<Issue> issues = elementToIssues.computeIfAbsent(affectedElement, e -> new ArrayList<>());
                issues.add(nextIssue);
            }
        }
        return result;
    }

    /**
     * Returns the pattern strings of the resolution's NamedElementWildcardPattern children in
     * child order. A resolution without such children yields an empty list.
     */
    private List<String> getNamedElementPatterns(final Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getNamedElementPatterns' must not be null";

        final List<NamedElementWildcardPattern> namedElementPatterns = resolution.getChildren(NamedElementWildcardPattern.class);

        final List<String> patterns = new ArrayList<>(namedElementPatterns.size());
        for (final NamedElementWildcardPattern next : resolution.getChildren(NamedElementWildcardPattern.class))
        {
            patterns.add(next.getPattern());
        }

        return patterns;
    }

    /**
     * Works like getNamedElementPatterns, but for DependencyWildcardPattern children; each one
     * becomes a (from, to) pair of pattern strings.
     */
    private List<Pair<String, String>> getDependencyPatterns(final Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getNamedElementPatterns' must not be null";

        final List<DependencyWildcardPattern> dependencyPatterns = resolution.getChildren(DependencyWildcardPattern.class);

        final List<Pair<String, String>> patterns = new ArrayList<>(dependencyPatterns.size());
        for (final DependencyWildcardPattern next : resolution.getChildren(DependencyWildcardPattern.class))
        {
            patterns.add(new Pair<>(next.getFromPattern(), next.getToPattern()));
        }

        return patterns;
    }

    /**
     * Reports whether any resolution's current patterns differ from the requested ones. A null
     * list means that kind of pattern is not being edited, so it is not compared. Lists are
     * compared with List.equals, so order counts: current ["a.*", "b.*"] against requested ["b.*",
     * "a.*"] is a change. The check stops at the first difference it finds.
     */
    private boolean patternsChanged(final List<Resolution> resolutions, final List<String> namedElementPatterns, final List<Pair<String, String>> dependencyPatterns)
    {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'patternsChanged' must not be empty";

        // With both lists null there is nothing to edit, so applyResolutions neither resets
        // analyzers nor flags re-application.
        if (namedElementPatterns == null && dependencyPatterns == null)
        {
            return false;
        }

        for (final Resolution nextResolution : resolutions)
        {
            if (namedElementPatterns != null)
            {
                final List<String> current = getNamedElementPatterns(nextResolution);
                if (!current.equals(namedElementPatterns))
                {
                    return true;
                }
            }

            if (dependencyPatterns != null)
            {
                final List<Pair<String, String>> current = getDependencyPatterns(nextResolution);
                if (!current.equals(dependencyPatterns))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true as soon as one resolution is a RefactoringDefinition. Callers use the result to
     * choose between resetting only the affected groups and the path that adds
     * REFACTORINGS_MODIFIED and runs prepareAnalyzers.
     */
    private boolean containRefactorings(final List<Resolution> resolutions)
    {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'containRefactorings' must not be empty";

        boolean refactoringsAffected = false;
        for (final Resolution nextResolution : resolutions)
        {
            if (nextResolution instanceof RefactoringDefinition)
            {
                refactoringsAffected = true;
                break;
            }
        }
        return refactoringsAffected;
    }

    /**
     * Edits existing resolutions in place. The description is always overwritten. Assignee and
     * priority change only on TaskDefinitions and only when they are non-null. Wildcard patterns
     * change only when a non-null list differs from a resolution's current one. Pattern edits
     * change what resolutions match, so analyzers are reset before the edit and re-run after it;
     * other edits only process the modification. The resolutions may belong to several
     * ModifiableModels, and each of them is marked for saving.
     */
    @Override
    public OperationResult applyResolutions(final IWorkerContext workerContext, final List<Resolution> resolutions, final String description, final String assignee,
            final Priority priority, final List<String> namedElementWildcards, final List<Pair<String, String>> dependencyPatterns)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'edit' must not be null";
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'edit' must not be empty";
        final OperationResult result = new OperationResult("Edit Resolutions");

        // Both flags are computed once before the loop. Inside the loop each resolution is
        // compared again, so resolutions whose patterns already equal the request keep their
        // children untouched.
        final boolean patternsChanged = patternsChanged(resolutions, namedElementWildcards, dependencyPatterns);
        final boolean refactoringsAffected = containRefactorings(resolutions);
        Set<AnalyzerGroup> groups = null;
        // Without refactorings, only the groups of the associated issues are reset and kept for
        // scheduling. With refactorings, the AnalyzerExtension is asked through
        // getAnalyzerIdsToReset with ResetMode.ALL, and groups stays null.
        if (patternsChanged)
        {
            if (!refactoringsAffected)
            {
                groups = resetAffectedAnalyzersForResolutions(resolutions);
            }
            else
            {
                getSoftwareSystem().getExtension(AnalyzerExtension.class).getAnalyzerIdsToReset(ResetMode.ALL);
            }
        }

        final ModifiableModel currentModifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert currentModifiableModel != null : "'currentModifiableModel' of method 'edit' must not be null";
        final Set<ModifiableModel> affectedModifiableModels = new HashSet<>();

        for (final Resolution nextResolution : resolutions)
        {
            // A resolution need not belong to the current model, so each owning model is collected
            // here and marked for saving later.
            final ModifiableModel nextAffectedModifiableModel = nextResolution.getParent(ModifiableModel.class);
            assert nextAffectedModifiableModel != null : "'nextAffectedModifiableModel' of method 'edit' must not be null";
            affectedModifiableModels.add(nextAffectedModifiableModel);

            nextResolution.setDescription(description);
            if (nextResolution instanceof TaskDefinition)
            {
                final TaskDefinition td = (TaskDefinition) nextResolution;
                // A null assignee or priority keeps the existing value, so a caller can edit only
                // the description.
                td.setAssignee(assignee != null ? assignee : td.getAssignee());
                td.setPriority(priority != null ? priority : td.getPriority());
            }

            if (patternsChanged)
            {
                if (namedElementWildcards != null)
                {
                    final List<String> current = getNamedElementPatterns(nextResolution);
                    if (!current.equals(namedElementWildcards))
                    {
                        // Patterns are replaced as a whole: every old wildcard child is removed
                        // and the requested list is added in its order. An empty, non-null list
                        // therefore removes all patterns of that kind.
                        nextResolution.removeChildren(NamedElementWildcardPattern.class);

                        for (final String nextNamedElementPattern : namedElementWildcards)
                        {
                            nextResolution.addChild(new NamedElementWildcardPattern(nextResolution, nextNamedElementPattern));
                        }
                    }
                }

                if (dependencyPatterns != null)
                {
                    final List<Pair<String, String>> current = getDependencyPatterns(nextResolution);
                    if (!current.equals(dependencyPatterns))
                    {
                        nextResolution.removeChildren(DependencyWildcardPattern.class);

                        for (final Pair<String, String> nextDependencyPattern : dependencyPatterns)
                        {
                            nextResolution.addChild(new DependencyWildcardPattern(nextResolution, nextDependencyPattern.getFirst(), nextDependencyPattern.getSecond()));
                        }
                    }
                }
            }
        }

        affectedModifiableModels.forEach(a -> a.setNeedsSave(true));

        final EnumSet<Modification> modifications = EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED);
        // REFACTORINGS_MODIFIED is added only when a refactoring is among the edited resolutions.
        if (refactoringsAffected)
        {
            modifications.add(Modification.REFACTORINGS_MODIFIED);
        }
        removeAssignee(assignee);
        if (patternsChanged)
        {
            // After a pattern edit, the current model is flagged for re-application before
            // processing. Afterwards either the stored groups are scheduled or, when refactorings
            // are involved, prepareAnalyzers runs.
            currentModifiableModel.setNeedsApplication();
            finishModelProcessor.processModifications(workerContext, getSoftwareSystem(), modifications, result);

            if (!refactoringsAffected)
            {
                // This holds because groups was assigned in the same branch above: patterns
                // changed and no refactorings.
                assert groups != null : "'groups' of method 'edit' must not be null";

                if (!groups.isEmpty())
                {
                    getSoftwareSystem().getExtension(AnalyzerExtension.class).getGroupsToExecute(groups);
                }
            }
            else
            {
                getSoftwareSystem().getExtension(AnalyzerExtension.class).prepareAnalyzers(workerContext);
            }
        }
        else
        {
            finishModelProcessor.processModifications(workerContext, getSoftwareSystem(), modifications, result);
        }
        return result;
    }

    @Override
    public OperationResult assignElementPriority(final IWorkerContext workerContext, final List<Element> elements, final String description, final String assignee,
            final Priority priority)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createToDo' must not be null";

        final List<Element> collectedElements = isTodoPossible(elements);
        assert collectedElements != null && !collectedElements.isEmpty() : "Parameter 'collectedElements' of method 'createToDo' must not be empty";
        assert description != null : "Parameter 'comment' of method 'createToDo' must not be null";
        assert assignee != null : "Parameter 'assignee' of method 'createToDo' must not be null";
        assert priority != null : "Parameter 'priority' of method 'createToDo' must not be null";

        final AnalyzerExtension analyzerExtension = getSoftwareSystem().getExtension(AnalyzerExtension.class);
        final Set<AnalyzerGroup> allToRestart = analyzerExtension.resetGroups(EnumSet.of(AnalyzerGroup.SYSTEM_DIFF, AnalyzerGroup.QUALITY_GATE), ResetMode.ALL);

        final OperationResult result = new OperationResult("Create Todo");
        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);

        assert modifiableModel != null : "'virtualModel' of method 'createToDo' must not be null";

        // The key is built from the to-do issue id's standard name, the assignee and the
        // priority's standard name. The same key goes into the matching pair and into every issue
        // created below.
        final String key = GeneratedIssueBasedTaskDefinition.createKey(ToDoDefinition.ASSOCIATED_ISSUE_ID.getStandardName(), assignee, priority.getStandardName());
        final ToDoDefinition toDoDefinition = new ToDoDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, description, priority);

        // LinkedHashSets keep collection order and drop duplicates, so an element collected twice
        // gets only one issue. collectElements fills all four sets from the accepted elements.
        final Set<ElementWithIssues> wildcard = new LinkedHashSet<>();
        final Set<NamedElement> fqName = new LinkedHashSet<>();
        final Set<Pair<NamedElement, NamedElement>> endpoint = new LinkedHashSet<>();
        final Set<ParserDependency> parserDependencies = new LinkedHashSet<>();

        collectElements(modifiableModel, collectedElements, wildcard, fqName, endpoint, parserDependencies, false);

        // The matcher receives wildcard, fqName and endpoint. Parser dependencies are not passed
        // to it, but they still get issues below.
        modifiableModel.getResolutionMatcher().addMatchingCriteriaForElements(new Pair<>(CoreIssueId.TODO, key), toDoDefinition, wildcard, fqName, endpoint);
        modifiableModel.addChild(toDoDefinition);

        final List<Issue> issues = new ArrayList<>();

        // Wildcard entries can be named elements or dependencies, and each gets the matching to-do
        // issue type. Endpoint pairs get no issue of their own.
        for (final ElementWithIssues next : wildcard)
        {
            if (next instanceof NamedElement)
            {
                final Issue nextIssue = new NamedElementToDoIssue((NamedElement) next, key);
                next.addIssue(nextIssue);
                issues.add(nextIssue);
            }
            else
            {
                assert next instanceof Dependency : "Unexpected class: " + next.getClass().getName();
                final Issue nextIssue = new DependencyToDoIssue((Dependency) next, key);
                next.addIssue(nextIssue);
                issues.add(nextIssue);
            }
        }

        for (final NamedElement next : fqName)
        {
            final Issue nextIssue = new NamedElementToDoIssue(next, key);
            next.addIssue(nextIssue);
            issues.add(nextIssue);
        }

        for (final ParserDependency next : parserDependencies)
        {
            final Issue nextIssue = new DependencyToDoIssue(next, key);
            next.addIssue(nextIssue);
            issues.add(nextIssue);
        }

        removeAssignee(assignee);
        // Links the definition to exactly the issues created in this method.
        modifiableModel.connectToDoDefinition(toDoDefinition, issues);
        modifiableModel.setNeedsSave(true);
        finishModelProcessor.processModifications(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);

        // This runs after processModifications, so the reset groups are queued only once the model
        // change has been processed.
        analyzerExtension.getGroupsToExecute(allToRestart);

        return result;
    }

    /**
     * Flags the given resolutions in the current model through setNeedsApplication, marks the
     * model for saving, and processes the change. Without refactorings, only the analyzer groups
     * of the resolutions' associated issues are reset, and they are scheduled afterwards. When any
     * refactoring is among them, REFACTORINGS_MODIFIED is added and prepareAnalyzers runs instead.
     */
    @Override
    public OperationResult deleteResolutions(final IWorkerContext workerContext, final List<Resolution> resolutions)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'delete' must not be null";
        assert resolutions != null && resolutions.size() > 0 : "Parameter 'resolutions' of method 'delete' must not be empty";

        final OperationResult result = new OperationResult("Delete Resolutions");
        final boolean refactoringsAffected = containRefactorings(resolutions);
        // groups is assigned in both branches so it can stay final. It is null exactly when
        // refactorings are affected.
        final Set<AnalyzerGroup> groups;
        if (!refactoringsAffected)
        {
            groups = resetAffectedAnalyzersForResolutions(resolutions);
        }
        else
        {
            groups = null;
            getSoftwareSystem().getExtension(AnalyzerExtension.class).getAnalyzerIdsToReset(ResetMode.ALL);
        }

        final ModifiableModel model = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert model != null : "'virtualModel' of method 'deleteResolutions' must not be null";
        model.setNeedsApplication(resolutions);
        model.setNeedsSave(true);

        if (!refactoringsAffected)
        {
            assert groups != null : "Parameter 'groups' of method 'delete' must not be null";
            finishModelProcessor.processModifications(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);

            if (!groups.isEmpty())
            {
                getSoftwareSystem().getExtension(AnalyzerExtension.class).getGroupsToExecute(groups);
            }
        }
        else
        {
            finishModelProcessor.processModifications(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED, Modification.REFACTORINGS_MODIFIED), result);
            getSoftwareSystem().getExtension(AnalyzerExtension.class).prepareAnalyzers(workerContext);
        }
        return result;
    }

    /**
     * Does nothing unless the VIRTUAL_MODELS feature is present. Otherwise it scans every
     * available ModifiableModel for ThresholdIssueType nodes whose key names a removed threshold.
     * In the current model, the enclosing Resolution is collected and flagged through
     * setNeedsApplication; in any other model, the issue type's parent is removed at once. Every
     * touched model is marked for saving. The list must be non-empty, which only an assertion
     * checks.
     */
    @Override
    public void onThresholdsRemoved(final List<IMetricThreshold> deleted)
    {
        assert deleted != null && deleted.size() > 0 : "Parameter 'deleted' of method 'thresholdsDeleted' must not be empty";

        if (!finishModelProcessor.getFeatureProvider().hasFeature(SonargraphFeature.VIRTUAL_MODELS))
        {
            return;
        }

        final ModifiableModel current = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        final List<Resolution> resolutionsToBeDeleted = new ArrayList<>();

        // Holding the removed keys in a set keeps the lookup for each issue type independent of
        // how many thresholds were removed.
        final Set<String> removedKeys = new HashSet<>(deleted.size());
        for (final IMetricThreshold nextRemoved : deleted)
        {
            removedKeys.add(nextRemoved.getKey());
        }

        final VirtualModelController vmProvider = getSoftwareSystem().getExtension(VirtualModelController.class);
        for (final ModifiableModel model : vmProvider.getAvailableModifiableModels())
        {
            final List<ThresholdIssueType> thresholdIssueTypes = model.getChildrenRecursively(ThresholdIssueType.class);
            for (final ThresholdIssueType issueType : thresholdIssueTypes)
            {
                final String key = issueType.getKey();
                //The threshold key follows the first ':' of the issue type key
                final String thKey = key.substring(key.indexOf(':') + 1);
                // indexOf returns -1 when there is no ':', so such a key is compared whole. For
                // the key "x:y:z" the compared value is "y:z".
                if (removedKeys.contains(thKey))
                {
                    model.setNeedsSave(true);
                    // This is a reference comparison: only the very object returned as the current
                    // model takes the deferred path.
                    if (model == current)
                    {
                        resolutionsToBeDeleted.add(issueType.getParent(Resolution.class));
                    }
                    else
                    {
                        issueType.getParent().remove();
                    }
                }
            }
        }

        // Skipped when nothing in the current model was affected.
        if (!resolutionsToBeDeleted.isEmpty())
        {
            current.setNeedsApplication(resolutionsToBeDeleted);
        }
    }

    /**
     * Builds a move, rename or move-rename RefactoringDefinition from data in the current model,
     * creates the matching refactoring issue on every element of data, and connects them. The key
     * is built from the type's issue id, the assignee and priority.getStandardName(), so priority
     * must be non-null. Criteria match the elements by fully qualified name, and the model is
     * marked for saving. This method neither resets analyzers nor processes modifications;
     * executeRefactoring does both around it.
     */
    @Override
    public void createMoveRenameRefactoring(final IWorkerContext workerContext, final RefactoringData data, final String assignee, final Priority priority, final String description,
            final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createMoveRenameRefactoring' must not be null";
        assert data != null : "Parameter 'data' of method 'createMoveRenameRefactoring' must not be null";
        assert result != null : "Parameter 'result' of method 'createMoveRenameRefactoring' must not be null";

        final RefactoringType refactoringType = data.getEffectiveRefactoringType();
        assert refactoringType != RefactoringType.NONE && refactoringType != RefactoringType.DELETE : "No move/rename refactoring operation";

        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'virtualModel' of method 'createRenameRefactoring' must not be null";

        final String language = data.getLanguage().getStandardName();

        String key = null;
        RefactoringDefinition resolution = null;
        IIssueId issueId = null;

        final List<Issue> issues = new ArrayList<>();
        // Only MOVE, RENAME and MOVE_RENAME set issueId, key and resolution. NONE trips the
        // assertion.
        switch (refactoringType)
        {
        case NONE:
            assert false : "No refactoring operation";
            break;
        case MOVE:
            issueId = MoveRefactoringDefinition.MOVE_REFACTORING_ISSUE_ID;
            key = GeneratedIssueBasedTaskDefinition.createKey(issueId.getStandardName(), assignee, priority.getStandardName());

            // The target root directory and the parent name come from data; the same two values
            // build each element's issue description.
            resolution = new MoveRefactoringDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, description, priority, language, data.getRefactoringElementType(),
                    data.getTargetRootDirectory().getFullyQualifiedName(), data.getTargetParentName());

            for (final NamedElement nextNamedElement : data.getElements())
            {
                final Issue nextIssue = new NamedElementMoveRefactoringIssue(nextNamedElement, key,
                        MoveRefactoringDefinition.createDescription(data.getTargetRootDirectory().getFullyQualifiedName(), data.getTargetParentName()));
                nextNamedElement.addIssue(nextIssue);
                issues.add(nextIssue);
            }
            break;
        case RENAME:
            issueId = RenameRefactoringDefinition.ASSOCIATED_ISSUE_ID;
            key = GeneratedIssueBasedTaskDefinition.createKey(issueId.getStandardName(), assignee, priority.getStandardName());
            // A rename needs only the target name, which is used for both the definition and each
            // issue description.
            resolution = new RenameRefactoringDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, description, priority, language, data.getRefactoringElementType(),
                    data.getTargetName());

            for (final NamedElement nextNamedElement : data.getElements())
            {
                final Issue nextIssue = new NamedElementRenameRefactoringIssue(nextNamedElement, key, RenameRefactoringDefinition.getDescription(data.getTargetName()));
                nextNamedElement.addIssue(nextIssue);
                issues.add(nextIssue);
            }
            break;
        case MOVE_RENAME:
            issueId = MoveRenameRefactoringDefinition.MOVE_RENAME_REFACTORING_ISSUE_ID;
            key = GeneratedIssueBasedTaskDefinition.createKey(issueId.getStandardName(), assignee, priority.getStandardName());

            // A move-rename combines all three values: target root directory, parent name and new
            // name.
            resolution = new MoveRenameRefactoringDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, description, priority, language, data.getRefactoringElementType(),
                    data.getTargetRootDirectory().getFullyQualifiedName(), data.getTargetParentName(), data.getTargetName());

            for (final NamedElement nextNamedElement : data.getElements())
            {
                final Issue nextIssue = new NamedElementMoveRenameRefactoringIssue(nextNamedElement, key,
                        MoveRenameRefactoringDefinition.createDescription(data.getTargetRootDirectory().getFullyQualifiedName(), data.getTargetParentName(), data.getTargetName()));
                nextNamedElement.addIssue(nextIssue);
                issues.add(nextIssue);
            }
            break;
        default:
            break;
        }
        removeAssignee(assignee);
        // Every element of data is matched by fully qualified name, with no wildcards and no
        // endpoints, under the (issueId, key) pair chosen above.
        modifiableModel.getResolutionMatcher().addMatchingCriteriaForElements(new Pair<>(issueId, key), resolution, Collections.emptyList(), data.getElements(),
                Collections.emptyList());
        modifiableModel.addChild(resolution);
        modifiableModel.connectRefactoringDefinition(resolution, issues);

        modifiableModel.setNeedsSave(true);
    }

    /**
     * Wraps createMoveRenameRefactoring. It first asks the AnalyzerExtension with ResetMode.ALL,
     * then creates the refactoring, processes it with both VIRTUAL_MODEL_MODIFIED and
     * REFACTORINGS_MODIFIED, and runs prepareAnalyzers last. The result is named after the
     * refactoring type's presentation name.
     */
    @Override
    public OperationResult executeRefactoring(final IWorkerContext workerContext, final RefactoringData data, final String assignee, final Priority priority, final String description)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createMoveRenameRefactoring' must not be null";
        assert data != null : "Parameter 'data' of method 'createMoveRenameRefactoring' must not be null";

        final RefactoringType refactoringType = data.getEffectiveRefactoringType();
        assert refactoringType != RefactoringType.NONE && refactoringType != RefactoringType.DELETE : "No move/rename refactoring operation";

        final OperationResult result = new OperationResult("Create " + refactoringType.getPresentationName() + " Refactoring");
        getSoftwareSystem().getExtension(AnalyzerExtension.class).getAnalyzerIdsToReset(ResetMode.ALL);
        createMoveRenameRefactoring(workerContext, data, assignee, priority, description, result);
        removeAssignee(assignee);
        finishModelProcessor.processModifications(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED, Modification.REFACTORINGS_MODIFIED), result);
        getSoftwareSystem().getExtension(AnalyzerExtension.class).prepareAnalyzers(workerContext);

        return result;
    }

    /**
     * Builds a DeleteRefactoringDefinition in the current model. The refactoring provider expands
     * data into wildcard elements, fully qualified names, endpoint pairs and parser dependencies.
     * Each wildcard entry, named element and parser dependency then gets a delete-refactoring
     * issue whose description comes from that element. The number of parser dependencies is stored
     * on the definition. Like createMoveRenameRefactoring, this method only marks the model for
     * saving; executeDeleteRefactoring processes the change.
     */
    @Override
    public void createDeleteRefactoring(final IWorkerContext workerContext, final DeleteRefactoringData data, final String assignee, final Priority priority, final String description,
            final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDeleteRefactoring' must not be null";
        assert data != null : "Parameter 'data' of method 'createDeleteRefactoring' must not be null";

        final List<Element> elements = data.getElements();
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createDeleteRefactoring' must not be empty";
        assert result != null : "Parameter 'result' of method 'createDeleteRefactoring' must not be null";

        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'modifiableModel' of method 'createDeleteRefactoring' must not be null";

        // priority must be non-null, because its standard name is part of the key.
        final String key = GeneratedIssueBasedTaskDefinition.createKey(DeleteRefactoringDefinition.ASSOCIATED_ISSUE_ID.getStandardName(), assignee, priority.getStandardName());

        final DeleteRefactoringDefinition resolution = new DeleteRefactoringDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, description, priority,
                data.includeRecursiveElementChildren());

        final Set<ElementWithIssues> wildcards = new LinkedHashSet<>();
        final Set<NamedElement> fqNames = new LinkedHashSet<>();
        final Set<Pair<NamedElement, NamedElement>> endpoints = new LinkedHashSet<>();
        final Set<ParserDependency> parserDependencies = new LinkedHashSet<>();

        // Fills the four LinkedHashSets in place. Duplicates collapse, so an element reached twice
        // gets one issue.
        getRefactoringProvider().collectDeleteDependencies(data, wildcards, fqNames, endpoints, parserDependencies);

        final List<Issue> issues = new ArrayList<>();

        for (final ElementWithIssues next : wildcards)
        {
            if (next instanceof NamedElement)
            {
                final Issue nextIssue = new NamedElementDeleteRefactoringIssue((NamedElement) next, key, DeleteRefactoringDefinition.getDescription(next));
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

        for (final NamedElement next : fqNames)
        {
            final Issue nextIssue = new NamedElementDeleteRefactoringIssue(next, key, DeleteRefactoringDefinition.getDescription(next));
            next.addIssue(nextIssue);
            issues.add(nextIssue);
        }

        for (final ParserDependency next : parserDependencies)
        {
            final Issue nextIssue = new DependencyDeleteRefactoringIssue(next, key, DeleteRefactoringDefinition.getDescription(next));
            next.addIssue(nextIssue);
            issues.add(nextIssue);
        }

        // data must expand to at least one issue. Only an assertion checks this, and it prints
        // data in its message.
        assert !issues.isEmpty() : "'issues' of method 'createDeleteRefactoring' must not be empty\n" + data;
        // Only parser dependencies are counted here; wildcard dependencies are not part of this
        // number.
        resolution.setNumberOfAffectedParserDependencies(parserDependencies.size());

        // Unlike the parser dependencies, the endpoint pairs are handed to the matcher, though
        // they receive no issues.
        modifiableModel.getResolutionMatcher().addMatchingCriteriaForElements(new Pair<>(CoreIssueId.DELETE_REFACTORING, key), resolution, wildcards, fqNames, endpoints);
        modifiableModel.addChild(resolution);
        modifiableModel.connectRefactoringDefinition(resolution, issues);

        removeAssignee(assignee);
        modifiableModel.setNeedsSave(true);
    }

    /**
     * Follows the same order as executeRefactoring around createDeleteRefactoring: request the
     * analyzer reset, create, process with REFACTORINGS_MODIFIED, then run prepareAnalyzers. data
     * must hold at least one element.
     */
    @Override
    public OperationResult executeDeleteRefactoring(final IWorkerContext workerContext, final DeleteRefactoringData data, final String assignee, final Priority priority,
            final String description)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDeleteRefactoring' must not be null";
        assert data != null : "Parameter 'data' of method 'createDeleteRefactoring' must not be null";

        final List<Element> elements = data.getElements();
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createDeleteRefactoring' must not be empty";

        getSoftwareSystem().getExtension(AnalyzerExtension.class).getAnalyzerIdsToReset(ResetMode.ALL);

        final OperationResult result = new OperationResult("Create Delete Refactoring");
        createDeleteRefactoring(workerContext, data, assignee, priority, description, result);
        finishModelProcessor.processModifications(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED, Modification.REFACTORINGS_MODIFIED), result);
        getSoftwareSystem().getExtension(AnalyzerExtension.class).prepareAnalyzers(workerContext);
        removeAssignee(assignee);

        return result;
    }

    /**
     * Rebuilds the matching data of the given resolutions from their current associated issues. A
     * resolution with a Matching child and exactly one duplicate-code or cycle-group issue gets
     * fresh element names (plus hashes for duplicates), and the related analyzer groups are
     * recorded. Any other resolution loses its line-based similarity patterns and IssueType
     * children and gets line-based criteria rebuilt from its line-context issues. The collected
     * groups are reset, the change is processed, and the groups are scheduled.
     */
    @Override
    public OperationResult undoResolutions(final IWorkerContext workerContext, final List<Resolution> resolutions)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'clearResolutionMatchingResults' must not be null";
        assert resolutions != null : "Parameter 'resolutions' of method 'clearResolutionMatchingResults' must not be null";

        final OperationResult result = new OperationResult("Update matching info of resolutions");

        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        final IResolutionMatcher resolutionMatcher = modifiableModel.getResolutionMatcher();
        final Set<AnalyzerGroup> affectedAnalyzerGroups = new HashSet<>();

        for (final Resolution next : resolutions)
        {
            final Matching matchingInfo = next.getUniqueChild(Matching.class);
            if (matchingInfo != null)
            {
                final List<IIssue> issues = next.getAssociatedIssues();
                // With zero or several associated issues, or a single issue of another type, the
                // Matching child stays as it is and no group is added.
                if (issues.size() == 1)
                {
                    if (issues.get(0) instanceof DuplicateCodeBlockIssue)
                    {
                        final DuplicateCodeBlockIssue duplicateIssue = (DuplicateCodeBlockIssue) issues.get(0);
                        // Duplicate blocks refresh names with hashes and reset DUPLICATE_CODE and
                        // DUPLICATE_CODE_METRICS. Cycle groups refresh only names and reset
                        // CYCLES, CYCLE_METRICS and ENTANGLEMENT.
                        final DuplicateCodeBlock duplicate = (DuplicateCodeBlock) duplicateIssue.getAffectedElement();
                        matchingInfo.setElementFqNamesAndHashes(duplicate.getOccurrenceNamesAndHashs());
                        affectedAnalyzerGroups.add(AnalyzerGroup.DUPLICATE_CODE);
                        affectedAnalyzerGroups.add(AnalyzerGroup.DUPLICATE_CODE_METRICS);
                    }
                    else if (issues.get(0) instanceof CycleGroupIssue)
                    {
                        final CycleGroupIssue cycleIssue = (CycleGroupIssue) issues.get(0);
                        final CycleGroup cycleGroup = (CycleGroup) cycleIssue.getAffectedElement();
                        matchingInfo.setElementFqNames(cycleGroup.getFullyQualifiedNamesOfInvolvedElements());
                        affectedAnalyzerGroups.add(AnalyzerGroup.CYCLES);
                        affectedAnalyzerGroups.add(AnalyzerGroup.CYCLE_METRICS);
                        affectedAnalyzerGroups.add(AnalyzerGroup.ENTANGLEMENT);
                    }
                }
            }
            else
            {
                // The old criteria are removed before new ones are added, so the resolution never
                // holds both sets.
                next.removeChildren(LineBasedContextSimilarityMatchPattern.class);
                next.removeChildren(IssueType.class);

                final List<Issue> lineBasedIssues = new ArrayList<>();
                for (final IIssue nextIssue : next.getAssociatedIssues())
                {
                    // Only line-context issues are kept. The analyzer group of each one is
                    // recorded for the reset.
                    if (nextIssue instanceof IIssueWithLineContext)
                    {
                        final IAnalyzerId analyzerId = nextIssue.getAnalyzerId();
                        assert analyzerId != null : "Missing analyzer id for issue " + nextIssue;
                        affectedAnalyzerGroups.add(analyzerId.getGroup());
                        lineBasedIssues.add((Issue) nextIssue);
                    }
                }
                // groupIssues asserts a non-empty list, so every such resolution needs at least
                // one line-context issue, and all of them must share one id and key.
                final Map<Pair<IIssueId, String>, List<Issue>> groupedIssues = groupIssues(lineBasedIssues);
                assert groupedIssues.size() == 1 : "Only a single pair expected, but got " + groupedIssues.size();

                for (final Map.Entry<Pair<IIssueId, String>, List<Issue>> nextPair : groupedIssues.entrySet())
                {
                    resolutionMatcher.addMatchingCriteriaForLineBasedIssues(nextPair.getKey(), next, nextPair.getValue());
                }
            }
        }

        final AnalyzerExtension analyzerExtension = getSoftwareSystem().getExtension(AnalyzerExtension.class);
        // The reset happens after all matching data has been rebuilt and before
        // processModifications. The returned set is scheduled at the end.
        final Set<AnalyzerGroup> toRestart = analyzerExtension.resetGroups(affectedAnalyzerGroups, ResetMode.ALL);

        modifiableModel.setNeedsSave(true);
        finishModelProcessor.processModifications(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);

        analyzerExtension.getGroupsToExecute(toRestart);

        return result;
    }

    /**
     * Adds an IgnoreDefinition to the current model that matches the given parser dependencies by
     * their (from, to) endpoints. It uses the architecture violation id, with a key of that id's
     * standard name, ':' and the identifying path of causedBy; for example, standard name N and
     * path P give the key "N:P". The method only marks the model for saving; it neither resets
     * analyzers nor calls processModifications.
     */
    @Override
    public void createIgnoreViolationResolution(final ArchitectureFile causedBy, final String description, final List<ParserDependency> dependencies, final OperationResult result)
    {
        assert causedBy != null : "Parameter 'causedBy' of method 'createIgnoreViolationResolution' must not be null";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'createIgnoreViolationResolution' must not be empty";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'createIgnoreViolationResolution' must not be empty";
        assert result != null : "Parameter 'result' of method 'createIgnoreViolationResolution' must not be null";

        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'modifiableModel' of method 'createIgnoreViolationResolution' must not be null";

        final IgnoreDefinition ignoreDefinition = new IgnoreDefinition(modifiableModel, Calendar.getInstance().getTime(), description);
        modifiableModel.addChild(ignoreDefinition);

        // One pair per dependency, in input order. Two dependencies between the same elements give
        // two equal pairs.
        final List<Pair<NamedElement, NamedElement>> endpoints = new ArrayList<>(dependencies.size());
        for (final ParserDependency next : dependencies)
        {
            endpoints.add(new Pair<>(next.getFrom(), next.getTo()));
        }

        // The criteria use endpoints only: no wildcard elements and no fully qualified names.
        modifiableModel.getResolutionMatcher().addMatchingCriteriaForElements(
                new Pair<>(ArchitectureViolationIssueId.INSTANCE, ArchitectureViolationIssueId.INSTANCE.getStandardName() + ":" + causedBy.getIdentifyingPath()), ignoreDefinition,
                Collections.emptyList(), Collections.<NamedElement> emptyList(), endpoints);

        modifiableModel.setNeedsSave(true);
    }
}
