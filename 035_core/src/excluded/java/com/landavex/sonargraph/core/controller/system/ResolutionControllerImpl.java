/*
 * Records user decisions about analysis issues as Resolution children of the current
 * ModifiableModel: ignoring, fixing, to-dos, editing or deleting resolutions, and creating move,
 * rename and delete refactorings. Each operation follows the same order. First it cancels and
 * resets the analyzers it affects: only the analyzer groups of the touched issues, or every
 * analyzer once refactorings are involved. Then it changes the model and registers matching
 * criteria through the model's IResolutionMatcher. Last, it flags the model for saving, publishes
 * the change through the shared finish processor with a set of Modification flags, and reruns the
 * analyzers it reset. It also reacts to deleted metric thresholds by dropping the resolutions
 * built on them.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.controller.system.analysis.ResetMode;
import com.landavex.sonargraph.core.controllerinterface.system.ModifiableModelExtension;
import com.landavex.sonargraph.core.controllerinterface.system.RefactoringIssueExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.ThresholdIssueType;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyDeleteRefactoringIssue;
import com.landavex.sonargraph.core.model.element.DependencyToDoIssue;
import com.landavex.sonargraph.core.model.element.DependencyWildcardPattern;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IIssueAccessor;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementDeleteRefactoringIssue;
import com.landavex.sonargraph.core.model.element.NamedElementMoveRefactoringIssue;
import com.landavex.sonargraph.core.model.element.NamedElementMoveRenameRefactoringIssue;
import com.landavex.sonargraph.core.model.element.NamedElementRenameRefactoringIssue;
import com.landavex.sonargraph.core.model.element.NamedElementToDoIssue;
import com.landavex.sonargraph.core.model.element.NamedElementWildcardPattern;
import com.landavex.sonargraph.core.model.element.Priority;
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

/**
 * Turns issue and refactoring requests into resolutions on the current modifiable model. It also
 * listens for deleted thresholds so that resolutions keyed to them can be retired.
 */
final class ResolutionControllerImpl extends AbstractIssueProvider implements ThresholdExtension.DeletedThresholdsListener, RefactoringIssueExtension
{
    /**
     * Shared by every mutating operation: finishModification is called once per operation after
     * the model has changed, and the license provider it exposes gates threshold cleanup.
     */
    private final IFinishModelProcessor m_modelFinisher;

    /**
     * The controller, system and refactoring provider go to AbstractIssueProvider; only the finish
     * processor is kept here, and it must not be null.
     */
    ResolutionControllerImpl(final SystemAccessor controller, final SoftwareSystem softwareSystem, RefactoringProvider refactoringProvider,
            IFinishModelProcessor finishModelProcessor)
    {
        super(controller, softwareSystem, refactoringProvider);

        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'IssueExtension' must not be null";
        m_modelFinisher = finishModelProcessor;
    }

    /**
     * Gathers the non-null analyzer groups of every issue associated with the given resolutions
     * and, if any are found, cancels and resets those groups across all virtual models. Empty
     * input, or issues without a group, return an empty set and touch no analyzer. Callers later
     * hand the returned set to runAnalyzers, so reset and rerun cover the same groups.
     */
    private Set<AnalyzerGroup> resetAffectedAnalyzersForResolutions(List<Resolution> resolutions)
    {
        assert resolutions != null : "Parameter 'resolutions' of method 'cancelAndResetAffectedAnalyzersForResolutions' must not be null";

        final Set<AnalyzerGroup> affectedAnalyzerGroups = new HashSet<>();
        if (!resolutions.isEmpty())
        {
            for (final Resolution nextResolution : resolutions)
            {
                for (final IIssueAccessor nextIssue : nextResolution.getAssociatedIssues())
                {
                    final AnalyzerGroup id = nextIssue.getAffectedAnalyzerGroup();
                    // Issues that report no analyzer group do not cause any reset.
                    if (id != null)
                    {
                        affectedAnalyzerGroups.add(id);
                    }
                }
            }

            if (!affectedAnalyzerGroups.isEmpty())
            {
                // The set returned by cancelAndResetAnalyzers, not the locally collected one, is
                // what the caller reruns later.
                return getSoftwareSystem().getExtension(AnalyzerExtension.class).cancelAndResetAnalyzers(affectedAnalyzerGroups,
                        ResetMode.ALL_VIRTUAL_MODELS);
            }
        }
        return affectedAnalyzerGroups;
    }

    /**
     * Same reset as the resolution variant, but it reads the group straight from each issue; a
     * list whose issues all lack a group yields an empty set and no reset.
     */
    private Collection<AnalyzerGroup> resetAffectedAnalyzersForIssues(List<Issue> issues)
    {
        assert issues != null : "Parameter 'issues' of method 'cancelAndResetAffectedAnalyzers' must not be null";

        final Set<AnalyzerGroup> affectedAnalyerGroups = new HashSet<>();
        if (!issues.isEmpty())
        {
            for (final Issue issue : issues)
            {
                final AnalyzerGroup id = issue.getAffectedAnalyzerGroup();
                if (id != null)
                {
                    affectedAnalyerGroups.add(id);
                }
            }
        }

        if (!affectedAnalyerGroups.isEmpty())
        {
            return getSoftwareSystem().getExtension(AnalyzerExtension.class).cancelAndResetAnalyzers(affectedAnalyerGroups,
                    ResetMode.ALL_VIRTUAL_MODELS);
        }
        return affectedAnalyerGroups;
    }

    /**
     * Only duplicate-code-block and cycle-group issues get a Matching child. It holds the issue
     * description and the fully qualified names of the involved elements, taken from the affected
     * DuplicateCodeBlock or AnalyzerCycleGroup. Other issue types leave the resolution unchanged.
     * The resolution must not already carry a Matching.
     */
    private void addMatchingInformation(Issue issue, Resolution resolution)
    {
        assert issue != null : "Parameter 'issue' of method 'addMatchingInformation' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'addMatchingInformation' must not be null";

        if (issue instanceof DuplicateCodeBlockIssue || issue instanceof CycleGroupIssue)
        {
            assert resolution.getUniqueChild(Matching.class) == null : "'Matching' node already exists";

            final Matching matching = new Matching(resolution, issue.getDescription());
            final Element affected = issue.getAffectedElement();

            if (issue instanceof DuplicateCodeBlockIssue)
            {
                assert affected != null && affected instanceof DuplicateCodeBlock : "Unexpected class in method 'addMatchingInformation': "
                        + affected;
                final DuplicateCodeBlock block = (DuplicateCodeBlock) affected;
                matching.setElementFqNames(block.getFullyQualifiedNamesOfInvolvedElements());
            }
            else
            {
                assert affected != null && affected instanceof AnalyzerCycleGroup : "Unexpected class in method 'addMatchingInformation': "
                        + affected;
                final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) affected;
                matching.setElementFqNames(cycleGroup.getFullyQualifiedNamesOfInvolvedElements());
            }
            // The Matching is attached to the resolution before finishModification is called on
            // it.
            resolution.addChild(matching);
            matching.finishModification();
        }
    }

    /**
     * Buckets the issues by their (id, key) pair, so one shared resolution can be made per bucket.
     * For example, issues A(id X, key k1), B(X, k1) and C(X, k2) give two lists, [A, B] and [C].
     * The grouping relies on Pair's equals and hashCode, and issue order within a bucket follows
     * the input order.
     */
    private Map<Pair<IIssueId, String>, List<Issue>> groupIssues(List<Issue> issues)
    {
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'groupIssues' must not be empty";

        final Map<Pair<IIssueId, String>, List<Issue>> idAndKeyToIssue = new HashMap<>();
        for (final Issue nextIssue : issues)
        {
            final IIssueId nextId = nextIssue.getId();
            final String nextKey = nextIssue.getKey();
            final Pair<IIssueId, String> nextIdAndKey = new Pair<>(nextId, nextKey);
            List<Issue> nextIssues = idAndKeyToIssue.get(nextIdAndKey);
            if (nextIssues == null)
            {
                nextIssues = new ArrayList<>();
                idAndKeyToIssue.put(nextIdAndKey, nextIssues);
            }
            nextIssues.add(nextIssue);
        }
        return idAndKeyToIssue;
    }

    /**
     * Does the shared work for ignore and fix. It resets the analyzer groups of the given issues
     * and groups the issues by id and key. It creates resolutions through the supplied creator,
     * registers matching criteria for them, and then scans the whole model for unresolved,
     * non-generated issues those new resolutions match. Finally it flags the model for saving,
     * publishes VIRTUAL_MODEL_MODIFIED, reruns the reset groups, and returns the matched issues.
     */
    private List<Issue> createResolutionsAndMatchIssues(IWorkerContext workerContext, List<Issue> issues,
            Function<ModifiableModel, Resolution> creator, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createResolutionsAndMatchIssues' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'createResolutionsAndMatchIssues' must not be empty";
        assert creator != null : "Parameter 'creator' of method 'createResolutionsAndMatchIssues' must not be null";
        assert result != null : "Parameter 'result' of method 'createResolutionsAndMatchIssues' must not be null";

        // Analyzers are cancelled and reset before the model is changed; the returned groups are
        // rerun only at the end, after finishModification.
        final Collection<AnalyzerGroup> groups = resetAffectedAnalyzersForIssues(issues);
        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'modifiableModel' of method 'createResolutionsAndMatchIssues' must not be null";
        final IResolutionMatcher matcher = modifiableModel.getResolutionMatcher();

        final Set<ElementWithIssues> affected = new HashSet<>();
        final List<Resolution> resolutions = new ArrayList<>();
        // HashMap iteration order is unspecified, so resolutions for different groups are created
        // in no guaranteed order.
        final Map<Pair<IIssueId, String>, List<Issue>> groupedIssues = groupIssues(issues);

        for (final Map.Entry<Pair<IIssueId, String>, List<Issue>> nextEntry : groupedIssues.entrySet())
        {
            final Pair<IIssueId, String> nextKey = nextEntry.getKey();
            final List<Issue> nextIssues = nextEntry.getValue();

            // Issue ids that require individual resolution get one resolution per issue; all other
            // ids get a single resolution covering the whole (id, key) bucket.
            if (nextKey.getFirst().requiresIndividualResolution())
            {
                for (final Issue nextIssue : nextIssues)
                {
                    final Resolution resolution = creator.apply(modifiableModel);
                    final Element nextAffected = nextIssue.getAffectedElement();
                    // For issues whose pattern cannot be edited and whose affected element is a
                    // NamedElement, matching is by that element itself, passed as the only entry
                    // of the middle list. All other issues are matched through the issue itself.
                    if (nextIssue.getId().getPatternEditMode() == IIssueId.PatternEditMode.UNEDITABLE && nextAffected instanceof NamedElement)
                    {
                        matcher.addMatchingCriteriaForElements(nextKey, resolution, Collections.emptyList(),
                                Collections.singletonList((NamedElement) nextAffected), Collections.emptyList());
                    }
                    else
                    {
                        matcher.addMatchingCriteriaForIssues(nextKey, resolution, Arrays.asList(nextIssue));
                    }
                    // The resolution joins the model before addMatchingInformation adds its
                    // Matching child.
                    modifiableModel.addChild(resolution);
                    addMatchingInformation(nextIssue, resolution);
                    resolutions.add(resolution);
                }
            }
            else
            {
                final Resolution resolution = creator.apply(modifiableModel);
                modifiableModel.addChild(resolution);
                matcher.addMatchingCriteriaForIssues(nextKey, resolution, nextIssues);
                resolutions.add(resolution);
            }

            // Every affected element of a grouped issue must be an ElementWithIssues, which the
            // assertion checks for each issue in the bucket.
            for (final Issue nextIssue : nextIssues)
            {
                final Element nextAffected = nextIssue.getAffectedElement();
                assert nextAffected instanceof ElementWithIssues : "Unexpected class in method 'createResolutionsAndMatchIssues': "
                        + nextAffected;
                affected.add((ElementWithIssues) nextAffected);
            }
        }
        final List<Issue> matched = new ArrayList<>();
        // Fetched with the same getter as the matcher above.
        final IResolutionMatcher resolutionMatcher = modifiableModel.getResolutionMatcher();
        // The result is drawn from all issues of the model, not from the input list. Only issues
        // whose category is not generated and that have no resolution yet are tested against the
        // resolutions created in this call.
        for (final Issue nextIssue : modifiableModel.getAllIssues(false, false, false))
        {
            if (!nextIssue.getId().getCategory().isGenerated())
            {
                if (nextIssue.getResolution() == null)
                {
                    if (resolutionMatcher.matchNonGeneratedResolutions(resolutions, nextIssue))
                    {
                        matched.add(nextIssue);
                    }
                }
            }
        }
        // The save flag is set before the modification is published, and analyzers are rerun only
        // after publishing, so they see the finished model.
        modifiableModel.setNeedsSave(true);
        m_modelFinisher.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);

        if (!groups.isEmpty())
        {
            getSoftwareSystem().getExtension(AnalyzerExtension.class).runAnalyzers(groups);
        }
        return matched;
    }

    /**
     * Every issue must be resolvable. Each created resolution is an IgnoreDefinition stamped with
     * the time the creator lambda runs and with the given comment. The outcome holds the issues
     * that the new resolutions matched.
     */
    @Override
    public OperationResultWithOutcome<List<Issue>> ignore(IWorkerContext workerContext, List<Issue> issues, String comment)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'ignore' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'ignore' must not be empty";

        for (final Issue nextIssue : issues)
        {
            assert nextIssue.getId().isResolvable() : "Issue not resolvable: " + nextIssue.getId();
        }

        // The operation result is created before the work, so finishModification can report into
        // it.
        final OperationResultWithOutcome<List<Issue>> result = new OperationResultWithOutcome<>("Ingore");

        final List<Issue> matched = createResolutionsAndMatchIssues(workerContext, issues,
                p -> new IgnoreDefinition(p, Calendar.getInstance().getTime(), comment), result);
        result.setOutcome(matched);
        return result;
    }

    /**
     * Works like ignore, but each resolution is a FixDefinition carrying the creation time,
     * assignee, comment and priority.
     */
    @Override
    public OperationResultWithOutcome<List<Issue>> fix(IWorkerContext workerContext, List<Issue> issues, String comment, String assignee,
            Priority priority)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'fix' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'fix' must not be empty";

        for (final Issue nextIssue : issues)
        {
            assert nextIssue.getId().isResolvable() : "Issue not resolvable: " + nextIssue.getId();
        }

        final OperationResultWithOutcome<List<Issue>> result = new OperationResultWithOutcome<>("Fix");

        final List<Issue> matched = createResolutionsAndMatchIssues(workerContext, issues, p -> new FixDefinition(p, Calendar.getInstance().getTime(),
                assignee, comment, priority), result);
        result.setOutcome(matched);
        return result;
    }

    /**
     * Returns the pattern strings of the resolution's NamedElementWildcardPattern children in
     * child order. List.equals is used on the result, so order matters when comparing.
     */
    private List<String> getNamedElementPatterns(Resolution resolution)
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
     * Returns each DependencyWildcardPattern child as a (from, to) pair, in child order.
     */
    private List<Pair<String, String>> getDependencyPatterns(Resolution resolution)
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
     * A null list means that kind of pattern is not being edited and is skipped. It returns true
     * as soon as any resolution's current list differs from the requested one. For example, if
     * resolutions hold [a.*] and [b.*] and [a.*] is requested, the second one differs, giving
     * true. Lists with the same entries in another order also count as changed, and two null lists
     * always give false.
     */
    private boolean patternsChanged(List<Resolution> resolutions, List<String> namedElementPatterns, List<Pair<String, String>> dependencyPatterns)
    {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'patternsChanged' must not be empty";

        if (namedElementPatterns != null || dependencyPatterns != null)
        {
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
        }
        return false;
    }

    /**
     * True if at least one resolution is a RefactoringDefinition. Such resolutions force a reset
     * and rerun of all analyzers instead of only the affected groups.
     */
    private boolean containRefactorings(List<Resolution> resolutions)
    {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'containRefactorings' must not be empty";
        for (final Resolution nextResolution : resolutions)
        {
            if (nextResolution instanceof RefactoringDefinition)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a description to every resolution, and assignee and priority to task definitions,
     * keeping the current value where the argument is null. It replaces wildcard patterns only
     * where they differ. Analyzers are reset and rerun only when patterns change: just the
     * affected groups, or all analyzers if any refactoring is among the resolutions. Every parent
     * model of the edited resolutions is flagged for saving.
     */
    @Override
    public OperationResult edit(IWorkerContext workerContext, List<Resolution> resolutions, String description, String assignee, Priority priority,
            List<String> namedElementPatterns, List<Pair<String, String>> dependencyPatterns)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'edit' must not be null";
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'edit' must not be empty";

        final OperationResult result = new OperationResult("Edit Resolutions");

        // Both flags are computed before any resolution is touched, because the later edits would
        // change what patternsChanged compares.
        final boolean patternsChanged = patternsChanged(resolutions, namedElementPatterns, dependencyPatterns);
        final boolean refactoringsAffected = containRefactorings(resolutions);

        // Stays null unless patterns changed without refactorings; it is read only in that same
        // case further down.
        Set<AnalyzerGroup> groups = null;
        if (patternsChanged)
        {
            if (!refactoringsAffected)
            {
                groups = resetAffectedAnalyzersForResolutions(resolutions);
            }
            else
            {
                getSoftwareSystem().getExtension(AnalyzerExtension.class).cancelAndResetAllAnalyzers(ResetMode.ALL_VIRTUAL_MODELS);
            }
        }
        final ModifiableModel currentModifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert currentModifiableModel != null : "'currentModifiableModel' of method 'edit' must not be null";

        final Set<ModifiableModel> affectedModifiableModels = new HashSet<>();
        for (final Resolution nextResolution : resolutions)
        {
            // Each resolution must have a ModifiableModel parent, which need not be the current
            // model. Parents are collected so each one is flagged for saving exactly once.
            final ModifiableModel nextAffectedModifiableModel = nextResolution.getParent(ModifiableModel.class);
            assert nextAffectedModifiableModel != null : "'nextAffectedModifiableModel' of method 'edit' must not be null";
            affectedModifiableModels.add(nextAffectedModifiableModel);
            // The description is set unconditionally, unlike assignee and priority, which fall
            // back to the existing value when null.
            nextResolution.setDescription(description);
            if (nextResolution instanceof TaskDefinition)
            {
                final TaskDefinition td = (TaskDefinition) nextResolution;
                td.setAssignee(assignee != null ? assignee : td.getAssignee());
                td.setPriority(priority != null ? priority : td.getPriority());
            }
            // Patterns are rewritten per resolution only where that resolution's list differs. All
            // existing children of that kind are removed and the new ones are added in the given
            // order, so an empty list removes every pattern of that kind.
            if (patternsChanged)
            {
                if (namedElementPatterns != null)
                {
                    final List<String> current = getNamedElementPatterns(nextResolution);
                    if (!current.equals(namedElementPatterns))
                    {
                        nextResolution.removeChildren(NamedElementWildcardPattern.class);
                        for (final String nextNamedElementPattern : namedElementPatterns)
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
                            nextResolution.addChild(new DependencyWildcardPattern(nextResolution, nextDependencyPattern.getFirst(),
                                    nextDependencyPattern.getSecond()));
                        }
                    }
                }
            }
        }
        // All collected parent models are flagged, including ones other than the current model.
        affectedModifiableModels.forEach(nextModel -> nextModel.setNeedsSave(true));
        final EnumSet<Modification> modifications = EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED);
        // Consumers of the finish step learn that refactorings changed whenever any edited
        // resolution is a refactoring, even if its patterns did not change.
        if (refactoringsAffected)
        {
            modifications.add(Modification.REFACTORINGS_MODIFIED);
        }

        if (patternsChanged)
        {
            // Only the current model is marked as needing application, and only when patterns
            // changed.
            currentModifiableModel.setNeedsApplication();
            m_modelFinisher.finishModification(workerContext, getSoftwareSystem(), modifications, result);
            if (!refactoringsAffected)
            {
                // groups was set by resetAffectedAnalyzersForResolutions above, because this
                // branch matches the earlier non-refactoring pattern-change branch.
                assert groups != null : "'groups' of method 'edit' must not be null";
                if (!groups.isEmpty())
                {
                    getSoftwareSystem().getExtension(AnalyzerExtension.class).runAnalyzers(groups);
                }
            }
            else
            {
                getSoftwareSystem().getExtension(AnalyzerExtension.class).runAllAnalyzers(workerContext);
            }
        }
        else
        {
            // Without a pattern change no analyzer was reset, so none is rerun.
            m_modelFinisher.finishModification(workerContext, getSoftwareSystem(), modifications, result);
        }
        return result;
    }

    @Override
    public OperationResult createToDo(IWorkerContext workerContext, List<Element> elements, String comment, String assignee, Priority priority)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createToDo' must not be null";
        assert isTodoPossible(elements) : "Todo creation not possible";
        assert comment != null : "Parameter 'comment' of method 'createToDo' must not be null";
        assert assignee != null : "Parameter 'assignee' of method 'createToDo' must not be null";
        assert priority != null : "Parameter 'priority' of method 'createToDo' must not be null";

        final OperationResult result = new OperationResult("Create Todo");

        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'virtualModel' of method 'createToDo' must not be null";
        // The shared key is built from the to-do issue id name, the assignee and the priority
        // name, and it is given to every created issue and to the matching criteria.
        final String key = GeneratedIssueBasedTaskDefinition.createKey(ToDoDefinition.ASSOCIATED_ISSUE_ID.getStandardName(), assignee,
                priority.getStandardName());
        final ToDoDefinition toDoDefinition = new ToDoDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, comment, priority);

        // LinkedHashSets drop duplicate elements and keep insertion order, so issues are created
        // once per element in collection order.
        final Set<ElementWithIssues> wildcard = new LinkedHashSet<>();
        final Set<NamedElement> fqName = new LinkedHashSet<>();
        final Set<Pair<NamedElement, NamedElement>> endpoint = new LinkedHashSet<>();
        final Set<ParserDependency> parserDependencies = new LinkedHashSet<>();

        // Sorts the requested elements into wildcard-matched elements,
        // fully-qualified-name-matched elements, endpoint pairs and parser dependencies.
        collectElements(modifiableModel, elements, wildcard, fqName, endpoint, parserDependencies, false);

        // Criteria cover the wildcard, name and endpoint sets. Parser dependencies are not part of
        // the criteria, although they still receive issues below.
        modifiableModel.getResolutionMatcher().addMatchingCriteriaForElements(new Pair<>(CoreIssueId.TODO, key), toDoDefinition, wildcard, fqName,
                endpoint);
        modifiableModel.addChild(toDoDefinition);

        final List<Issue> issues = new ArrayList<>();
        // Wildcard entries are either named elements or dependencies; each gets the matching kind
        // of to-do issue under the shared key.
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
        // Endpoint pairs receive no issue; only named elements and parser dependencies do.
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

        // The definition is connected to the full issue list before the model is flagged and the
        // change is published.
        modifiableModel.connectToDoDefinition(toDoDefinition, issues);
        modifiableModel.setNeedsSave(true);

        m_modelFinisher.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);

        return result;
    }

    /**
     * Hands the resolutions to the current model for application rather than removing them
     * directly. Around that, it resets and reruns either the analyzer groups tied to the
     * resolutions' issues, or every analyzer when a refactoring is among them.
     */
    @Override
    public OperationResult delete(IWorkerContext workerContext, List<Resolution> resolutions)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'delete' must not be null";
        assert resolutions != null && resolutions.size() > 0 : "Parameter 'resolutions' of method 'delete' must not be empty";

        final OperationResult result = new OperationResult("Delete Resolutions");
        final boolean refactoringsAffected = containRefactorings(resolutions);
        final Set<AnalyzerGroup> groups;
        // Groups must be computed before the model changes, while the resolutions still list their
        // associated issues.
        if (!refactoringsAffected)
        {
            groups = resetAffectedAnalyzersForResolutions(resolutions);
        }
        else
        {
            groups = null;
            getSoftwareSystem().getExtension(AnalyzerExtension.class).cancelAndResetAllAnalyzers(ResetMode.ALL_VIRTUAL_MODELS);
        }
        final ModifiableModel model = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert model != null : "'virtualModel' of method 'deleteResolutions' must not be null";
        // The resolutions are passed to setNeedsApplication; nothing in this method detaches them
        // from their parents.
        model.setNeedsApplication(resolutions);
        model.setNeedsSave(true);
        if (!refactoringsAffected)
        {
            assert groups != null : "Parameter 'groups' of method 'delete' must not be null";
            // Without refactorings only VIRTUAL_MODEL_MODIFIED is published, and just the reset
            // groups are rerun, if there are any.
            m_modelFinisher.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);
            if (!groups.isEmpty())
            {
                getSoftwareSystem().getExtension(AnalyzerExtension.class).runAnalyzers(groups);
            }
        }
        else
        {
            // With refactorings, REFACTORINGS_MODIFIED is published too and all analyzers are
            // rerun with the worker context.
            m_modelFinisher.finishModification(workerContext, getSoftwareSystem(),
                    EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED, Modification.REFACTORINGS_MODIFIED), result);
            getSoftwareSystem().getExtension(AnalyzerExtension.class).runAllAnalyzers(workerContext);
        }
        return result;
    }

    /**
     * Does nothing unless the license has the virtual-models feature. Otherwise it finds every
     * ThresholdIssueType in every available modifiable model whose threshold key belongs to a
     * deleted threshold. In the current model the owning resolutions are queued for application;
     * in other models the issue type's parent is removed at once. Every model that held a match is
     * flagged for saving, and no finishModification is published here.
     */
    @Override
    public void onThresholdsDeleted(List<IMetricThreshold> deleted)
    {
        assert deleted != null && deleted.size() > 0 : "Parameter 'deleted' of method 'thresholdsDeleted' must not be empty";

        if (m_modelFinisher.getLicenseProvider().hasFeature(SonargraphFeature.VIRTUAL_MODELS))
        {
            final ModifiableModel current = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
            final List<Resolution> resolutionsToBeDeleted = new ArrayList<>();

            // Threshold keys are gathered into a set so each issue type is checked in constant
            // time.
            final Set<String> removedKeys = new HashSet<>(deleted.size());
            for (final IMetricThreshold nextRemoved : deleted)
            {
                removedKeys.add(nextRemoved.getKey());
            }

            for (final ModifiableModel model : getSoftwareSystem().getExtension(ModifiableModelExtension.class).getAvailableModifiableModels())
            {
                for (final ThresholdIssueType issueType : model.getChildrenRecursively(ThresholdIssueType.class))
                {
                    final String key = issueType.getKey();
                    // The threshold key follows the first ':' of the issue type key
                    final String thKey = key.substring(key.indexOf(':') + 1);
                    // With an issue type key of "abc:min:5", the substring after the first colon
                    // is "min:5". A key without any colon gives an index of -1, so the whole key
                    // is compared.
                    if (removedKeys.contains(thKey))
                    {
                        model.setNeedsSave(true);
                        // Reference comparison with the current model decides between deferred
                        // application and immediate removal.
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
            // setNeedsApplication runs only if the current model had matching resolutions.
            if (!resolutionsToBeDeleted.isEmpty())
            {
                current.setNeedsApplication(resolutionsToBeDeleted);
            }
        }
    }

    /**
     * Builds a move, rename or move-rename definition on the current model. It adds one
     * refactoring issue, with a target description, to each element of the data, and matches the
     * definition to those elements by name. It then publishes both virtual-model and refactoring
     * modifications. All analyzers are reset before the change and rerun after it, and the
     * effective type must be neither NONE nor DELETE.
     */
    @Override
    public OperationResult createMoveRenameRefactoring(IWorkerContext workerContext, RefactoringData data, String assignee, Priority priority,
            String description)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createMoveRenameRefactoring' must not be null";
        assert data != null : "Parameter 'data' of method 'createMoveRenameRefactoring' must not be null";

        final RefactoringType refactoringType = data.getEffectiveRefactoringType();
        assert refactoringType != RefactoringType.NONE && refactoringType != RefactoringType.DELETE : "No move/rename refactoring operation";
        final OperationResult result = new OperationResult("Create " + refactoringType.getPresentationName() + " Refactoring");

        // Unlike ignore and fix, refactorings always reset every analyzer across all virtual
        // models, not just affected groups.
        getSoftwareSystem().getExtension(AnalyzerExtension.class).cancelAndResetAllAnalyzers(ResetMode.ALL_VIRTUAL_MODELS);

        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'virtualModel' of method 'createRenameRefactoring' must not be null";

        final String language = data.getLanguage().getStandardName();
        String key = null;
        RefactoringDefinition resolution = null;
        IIssueId issueId = null;
        final List<Issue> issues = new ArrayList<>();
        // Each case picks its issue id, builds a key from that id, the assignee and the priority,
        // creates the definition with the current time, and adds an issue to each element under
        // that key.
        switch (refactoringType)
        {
        // NONE is excluded by the assertion above; DELETE falls through to the default branch,
        // also excluded above.
        case NONE:
            assert false : "No refactoring operation";
            break;
        case MOVE:
            issueId = MoveRefactoringDefinition.MOVE_REFACTORING_ISSUE_ID;
            key = GeneratedIssueBasedTaskDefinition.createKey(issueId.getStandardName(), assignee, priority.getStandardName());
            resolution = new MoveRefactoringDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, description, priority, language,
                    data.getRefactoringElementType(), data.getTargetRootDirectory().getFullyQualifiedName(), data.getTargetParentName());
            for (final NamedElement nextNamedElement : data.getElements())
            {
                final Issue nextIssue = new NamedElementMoveRefactoringIssue(nextNamedElement, key, MoveRefactoringDefinition.createDescription(data
                        .getTargetRootDirectory().getFullyQualifiedName(), data.getTargetParentName()));
                nextNamedElement.addIssue(nextIssue);
                issues.add(nextIssue);
            }
            break;
        case RENAME:
            issueId = RenameRefactoringDefinition.ASSOCIATED_ISSUE_ID;
            key = GeneratedIssueBasedTaskDefinition.createKey(issueId.getStandardName(), assignee, priority.getStandardName());
            resolution = new RenameRefactoringDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, description, priority, language,
                    data.getRefactoringElementType(), data.getTargetName());
            for (final NamedElement nextNamedElement : data.getElements())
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
            resolution = new MoveRenameRefactoringDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, description, priority, language,
                    data.getRefactoringElementType(), data.getTargetRootDirectory().getFullyQualifiedName(), data.getTargetParentName(), data
                            .getTargetName());
            for (final NamedElement nextNamedElement : data.getElements())
            {
                final Issue nextIssue = new NamedElementMoveRenameRefactoringIssue(nextNamedElement, key, MoveRenameRefactoringDefinition
                        .createDescription(data.getTargetRootDirectory().getFullyQualifiedName(), data.getTargetParentName(), data.getTargetName()));
                nextNamedElement.addIssue(nextIssue);
                issues.add(nextIssue);
            }
            break;
        default:
            break;
        }

        // Matching uses only the data's named elements, passed as the middle list; the wildcard
        // and endpoint lists are empty.
        modifiableModel.getResolutionMatcher().addMatchingCriteriaForElements(new Pair<IIssueId, String>(issueId, key), resolution,
                Collections.emptyList(), data.getElements(), Collections.emptyList());

        // The definition is added and connected to its issues before the save flag is set and the
        // change is published.
        modifiableModel.addChild(resolution);
        modifiableModel.connectRefactoringDefinition(resolution, issues);
        modifiableModel.setNeedsSave(true);

        m_modelFinisher.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED,
                Modification.REFACTORINGS_MODIFIED), result);
        // All analyzers are rerun only after finishModification has published the new refactoring.
        getSoftwareSystem().getExtension(AnalyzerExtension.class).runAllAnalyzers(workerContext);
        return result;
    }

    /**
     * Builds a DeleteRefactoringDefinition from the data, which records whether recursive element
     * children are included. It adds one delete-refactoring issue to every element and parser
     * dependency collected by the refactoring provider, registers matching criteria under
     * (DELETE_REFACTORING, key), and publishes virtual-model and refactoring modifications. All
     * analyzers are reset before the change and rerun after it, and the data must list at least
     * one element.
     */
    @Override
    public OperationResult createDeleteRefactoring(IWorkerContext workerContext, DeleteRefactoringData data, String assignee, Priority priority,
            String description)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDeleteRefactoring' must not be null";
        assert data != null : "Parameter 'data' of method 'createDeleteRefactoring' must not be null";
        final List<Element> elements = data.getElements();
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createDeleteRefactoring' must not be empty";

        getSoftwareSystem().getExtension(AnalyzerExtension.class).cancelAndResetAllAnalyzers(ResetMode.ALL_VIRTUAL_MODELS);
        final OperationResult result = new OperationResult("Create Delete Refactoring");
        final ModifiableModel modifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'virtualModel' of method 'createDeleteRefactoring' must not be null";

        final String key = GeneratedIssueBasedTaskDefinition.createKey(DeleteRefactoringDefinition.ASSOCIATED_ISSUE_ID.getStandardName(), assignee,
                priority.getStandardName());
        final DeleteRefactoringDefinition resolution = new DeleteRefactoringDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee,
                description, priority, data.includeRecursiveElementChildren());

        final Set<ElementWithIssues> wildcards = new LinkedHashSet<>();
        final Set<NamedElement> fqNames = new LinkedHashSet<>();
        final Set<Pair<NamedElement, NamedElement>> endpoints = new LinkedHashSet<>();
        final Set<ParserDependency> parserDependencies = new LinkedHashSet<>();
        // The refactoring provider fills the four ordered sets from the delete data; their
        // contents decide which issues and criteria are created.
        getRefactoringProvider().collectAffectedElements(data, wildcards, fqNames, endpoints, parserDependencies);
        final List<Issue> issues = new ArrayList<>();
        // Wildcard entries are either named elements or dependencies, each getting the matching
        // issue type with a description of that element.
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
        // At least one issue must result from the collected sets; the failure message includes the
        // data for diagnosis.
        assert !issues.isEmpty() : "'issues' of method 'createDeleteRefactoring' must not be empty" + "\n" + data;
        // The count of affected parser dependencies is stored on the definition, although those
        // dependencies are left out of the matching criteria below.
        resolution.setNumberOfAffectedParserDependencies(parserDependencies.size());
        modifiableModel.getResolutionMatcher().addMatchingCriteriaForElements(new Pair<IIssueId, String>(CoreIssueId.DELETE_REFACTORING, key), resolution,
                wildcards, fqNames, endpoints);

        // The definition is added and connected to its issues before flagging, publishing and
        // rerunning all analyzers, in that order.
        modifiableModel.addChild(resolution);
        modifiableModel.connectRefactoringDefinition(resolution, issues);
        modifiableModel.setNeedsSave(true);

        m_modelFinisher.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED,
                Modification.REFACTORINGS_MODIFIED), result);
        getSoftwareSystem().getExtension(AnalyzerExtension.class).runAllAnalyzers(workerContext);
        return result;
    }
}
