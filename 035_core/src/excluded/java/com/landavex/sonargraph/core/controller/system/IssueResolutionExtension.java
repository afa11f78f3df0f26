/*
 * Creates, edits and applies issue resolutions on the software system's current modifiable model.
 * Handles ignoring issues, assigning them, adding to-do and delete-refactoring issues, and editing
 * wildcard patterns. Most changing operations run in the same order. They collect the affected
 * analyzer groups and cancel and reset them. They then change the model by adding definitions with
 * matching criteria and connecting issues, and mark it as needing save. Next they call
 * finishModelProcessor.finishModification, and finally rerun analyzers. When a refactoring
 * definition is involved, all analyzers are reset and the automated analyzers rerun instead of
 * only the affected groups. Issues are grouped by id and key, so one definition covers a whole
 * group unless the id asks for individual resolution.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.controller.system.analysis.ResetMode;
import com.landavex.sonargraph.core.controllerinterface.system.IssueController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.ThresholdIssueType;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyDeleteRefactoringIssue;
import com.landavex.sonargraph.core.model.element.DependencyToDoIssue;
import com.landavex.sonargraph.core.model.element.DependencyWildcardPattern;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;
import com.landavex.sonargraph.core.model.element.IIssueAccessor;
import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.IIssueId.PatternEditMode;
import com.landavex.sonargraph.core.model.element.ISingleIssueProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueList;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementDeleteRefactoringIssue;
import com.landavex.sonargraph.core.model.element.NamedElementToDoIssue;
import com.landavex.sonargraph.core.model.element.NamedElementWildcardPattern;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.element.Resolution;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.programming.IssueFilter;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ResolutionMode;
import com.landavex.sonargraph.core.model.resolution.DeleteRefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.DynamicTaskDefinition;
import com.landavex.sonargraph.core.model.resolution.FixDefinition;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.RefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.PhysicalImpactCalculator;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Holds no mutable state of its own: every operation fetches the current ModifiableModel and the
 * AnalyzerController from softwareSystem at call time, so results always reflect whatever model is
 * current when the method runs.
 */
final class IssueResolutionExtension extends Extension implements IssueController
{
    /**
     * Source of the current modifiable model, of all available modifiable models and of the
     * AnalyzerController extension used to cancel and rerun analyzers.
     */
    private final SoftwareSystem softwareSystem;
    /**
     * Called after each model change with the modification kinds and the OperationResult, so the
     * change is processed and reported through that result.
     */
    private final IFinishModelProcessor finishModelProcessor;

    /**
     * Both arguments must be non-null; this is only checked by assertions, so with assertions
     * disabled a null is stored and fails later on first use.
     */
    IssueResolutionExtension(final SoftwareSystem softwareSystem, final IFinishModelProcessor finishModelProcessor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SoftwareIssueExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'IssueExtension' must not be null";
        this.softwareSystem = softwareSystem;
        this.finishModelProcessor = finishModelProcessor;
    }

    /**
     * Builds the union of the analyzer groups of every issue associated with each resolution,
     * skipping issues that report no group. For example, two resolutions whose issues point to the
     * same cycle group give a set of one. Empty input returns the immutable empty set, so callers
     * must not add to the result.
     */
    private Set<IAnalyzerGroup> getAffectedAnalyzerGroupsForResolutions(final List<Resolution> resolutions)
    {
        assert resolutions != null : "Parameter 'resolutions' of method 'getAffectedAnalyzerGroups' must not be null";

        if (resolutions.isEmpty())
        {
            return Collections.emptySet();
        }

        final Set<IAnalyzerGroup> affectedAnalyzerGroups = new HashSet<>();

        for (final Resolution nextResolution : resolutions)
        {
            for (final IIssueAccessor nextIssue : nextResolution.getAssociatedIssues())
            {
                final IAnalyzerGroup id = nextIssue.getAffectedAnalyzerGroup();
                if (id != null)
                {
                    affectedAnalyzerGroups.add(id);
                }
            }
        }
        return affectedAnalyzerGroups;
    }

    /**
     * Same union as for resolutions, but read directly from each issue. A list whose issues all
     * return a null group yields an empty mutable set, which cancelAffectedAnalyzers and
     * runAffectedAnalyzers then treat as nothing to do.
     */
    private Set<IAnalyzerGroup> getAffectedAnalyzerGroupsForIssues(final List<Issue> issues)
    {
        assert issues != null : "Parameter 'issues' of method 'getAffectedAnalyzerGroups' must not be null";

        if (issues.isEmpty())
        {
            return Collections.emptySet();
        }

        final Set<IAnalyzerGroup> affectedAnalyzerGroups = new HashSet<>();

        for (final Issue issue : issues)
        {
            final IAnalyzerGroup id = issue.getAffectedAnalyzerGroup();
            if (id != null)
            {
                affectedAnalyzerGroups.add(id);
            }
        }
        return affectedAnalyzerGroups;
    }

    /**
     * Cancels and resets only the given groups against the current virtual model. An empty set
     * makes no call to the AnalyzerController at all.
     */
    private void cancelAffectedAnalyzers(final Set<IAnalyzerGroup> affectedAnalyzerGroups)
    {
        assert affectedAnalyzerGroups != null : "Parameter 'affectedAnalyzerGroups' of method 'cancelAffectedAnalyzers' must not be null";
        if (!affectedAnalyzerGroups.isEmpty())
        {
            softwareSystem.getExtension(AnalyzerController.class).cancelAndResetAnalyzerGroups(affectedAnalyzerGroups,
                    ResetMode.CURRENT_VIRTUAL_MODEL);
        }
    }

    /**
     * Counterpart of cancelAffectedAnalyzers. Callers invoke it after finishModification, so the
     * groups run against the already changed model. An empty set again makes no call.
     */
    private void runAffectedAnalyzers(final Set<IAnalyzerGroup> affectedAnalyzerGroups)
    {
        assert affectedAnalyzerGroups != null : "Parameter 'affectedAnalyzerGroups' of method 'runAffectedAnalyzers' must not be null";

        if (!affectedAnalyzerGroups.isEmpty())
        {
            softwareSystem.getExtension(AnalyzerController.class).runAnalyzerGroups(affectedAnalyzerGroups);
        }
    }

    /**
     * Adds a Matching child to the resolution, holding the issue description and the fully
     * qualified names of the involved elements. This happens only for duplicate code block and
     * cycle group issues; any other issue type leaves the resolution untouched.
     */
    private void addMatchingInformation(final Issue issue, final Resolution resolution)
    {
        assert issue != null : "Parameter 'issue' of method 'addMatchingInformation' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'addMatchingInformation' must not be null";

        // Only add information about matching state for duplications and cycles, not e.g. for threshold violations
        if (issue instanceof DuplicateCodeBlockIssue || issue instanceof CycleGroupIssue)
        {
            // The resolution must not carry a Matching yet. Callers pass freshly created
            // definitions, which have none, and a second Matching would break lookups through
            // getUniqueChild.
            assert resolution.getUniqueChild(Matching.class) == null : "'Matching' node already exists";
            final Matching matching = new Matching(resolution, issue.getDescription());
            final Element affected = issue.getAffectedElement();
            // A duplicate code block issue must affect a DuplicateCodeBlock and a cycle group
            // issue an AnalyzerCycleGroup. The casts below rely on this and throw
            // ClassCastException otherwise.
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

            // The matching is attached to the resolution first and only then finished, so its
            // modification is completed while it already belongs to the resolution.
            resolution.addChild(matching);
            matching.finishModification();
        }
    }

    /**
     * Records an IgnoreDefinition carrying the comment and the current time for the given issues.
     * The analyzer groups are cancelled before the model changes and rerun after
     * finishModification.
     */
    @Override
    public OperationResult suppressIssues(final IWorkerContext workerContext, final List<Issue> issues, final String comment)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'ignore' must not be null";
        assert issues != null : "Parameter 'issue' of method 'ignore' must not be null";

        final OperationResult result = new OperationResult("Ingore");
        // The groups are computed once before any change and reused for the rerun at the end, so
        // the same groups are cancelled and restarted.
        final Set<IAnalyzerGroup> groups = getAffectedAnalyzerGroupsForIssues(issues);
        cancelAffectedAnalyzers(groups);

        final ModifiableModel virtualModel = softwareSystem.getCurrentModel(ModifiableModel.class);
        assert virtualModel != null : "'virtualModel' of method 'ignore' must not be null";

        // groupIssues asserts a non-empty list, so callers must pass at least one issue. Each
        // entry is one id and key pair with its issues.
        for (final Entry<Pair<IIssueId, String>, List<Issue>> nextEntry : groupIssues(issues).entrySet())
        {
            final IIssueId nextKey = nextEntry.getKey().getFirst();
            final List<Issue> nextIssues = nextEntry.getValue();

            // When the id requires individual resolution, each issue gets its own timestamped
            // IgnoreDefinition instead of one shared per group.
            if (nextKey.requiresIndividualResolution())
            {
                for (final Issue nextIssue : nextIssues)
                {
                    final IgnoreDefinition resolution = new IgnoreDefinition(virtualModel, Calendar.getInstance().getTime(), comment);
                    final Element nextAffected = nextIssue.getAffectedElement();

                    // For ids whose patterns cannot be edited and whose affected element is named,
                    // the criteria match that element directly. Otherwise they are derived from
                    // the single issue.
                    if (nextIssue.getId().getPatternEditMode() == PatternEditMode.UNEDITABLE && nextAffected instanceof NamedElement)
                    {
                        virtualModel.addMatchingCriteriaForElements(nextEntry.getKey(), resolution, Collections.emptyList(),
                                Collections.singletonList((NamedElement) nextAffected), Collections.emptyList());
                    }
                    else
                    {
                        virtualModel.addMatchingCriteriaForIssues(nextEntry.getKey(), resolution, Arrays.asList(nextIssue));
                    }

                    // The order is: criteria on the new definition, then adding it to the model,
                    // then connecting the issue, then matching information. Only individually
                    // resolved issues get matching information.
                    virtualModel.addChild(resolution);
                    virtualModel.connectMatchingResolution(resolution, Collections.singletonList(nextIssue));
                    addMatchingInformation(nextIssue, resolution);

                }
            }
            else
            {
                // One shared definition for the whole group. For example, three issues with the
                // same id and key yield one IgnoreDefinition connected to all three.
                final IgnoreDefinition resolution = new IgnoreDefinition(virtualModel, Calendar.getInstance().getTime(), comment);
                virtualModel.addMatchingCriteriaForIssues(nextEntry.getKey(), resolution, nextIssues);
                virtualModel.addChild(resolution);
                virtualModel.connectMatchingResolution(resolution, nextIssues);
            }
        }

        // Marks the model dirty before finishing, then reruns the groups cancelled at the start.
        virtualModel.setNeedsSave(true);
        finishModelProcessor.finishModification(workerContext, softwareSystem, EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);
        runAffectedAnalyzers(groups);
        return result;
    }

    /**
     * Same flow as suppressIssues, but each definition is a FixDefinition carrying assignee,
     * comment and priority. Unlike suppressIssues, it asserts a non-empty list here.
     */
    @Override
    public OperationResult assignIssues(final IWorkerContext workerContext, final List<Issue> issues, final String comment,
            final String assignee, final Priority priority)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'fix' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'fix' must not be empty";

        final OperationResult result = new OperationResult("Fix");
        final Set<IAnalyzerGroup> groups = getAffectedAnalyzerGroupsForIssues(issues);
        cancelAffectedAnalyzers(groups);

        final ModifiableModel virtualModel = softwareSystem.getCurrentModel(ModifiableModel.class);
        assert virtualModel != null : "'virtualModel' of method 'fix' must not be null";

        final Map<Pair<IIssueId, String>, List<Issue>> groupedIssues = groupIssues(issues);

        for (final Entry<Pair<IIssueId, String>, List<Issue>> nextEntry : groupedIssues.entrySet())
        {
            final Pair<IIssueId, String> nextKey = nextEntry.getKey();
            final List<Issue> nextIssues = nextEntry.getValue();

            // Issues whose id requires individual resolution get one FixDefinition each. Unless
            // they take element-based criteria, their matching criteria come from that one issue.
            if (nextKey.getFirst().requiresIndividualResolution())
            {
                for (final Issue nextIssue : nextIssues)
                {
                    final FixDefinition resolution = new FixDefinition(virtualModel, Calendar.getInstance().getTime(), assignee, comment,
                            priority);

                    final Element nextAffected = nextIssue.getAffectedElement();
                    // The element-based branch applies only when pattern editing is UNEDITABLE and
                    // the affected element is a NamedElement. Any other element falls back to
                    // issue-based criteria.
                    if (nextIssue.getId().getPatternEditMode() == PatternEditMode.UNEDITABLE && nextAffected instanceof NamedElement)
                    {
                        virtualModel.addMatchingCriteriaForElements(nextKey, resolution, Collections.emptyList(),
                                Collections.singletonList((NamedElement) nextAffected), Collections.emptyList());
                    }
                    else
                    {
                        virtualModel.addMatchingCriteriaForIssues(nextKey, resolution, Arrays.asList(nextIssue));
                    }

                    virtualModel.addChild(resolution);
                    virtualModel.connectMatchingResolution(resolution, Collections.singletonList(nextIssue));
                    addMatchingInformation(nextIssue, resolution);
                }
            }
            else
            {
                // Grouped issues share a single FixDefinition, so one assignee, comment and
                // priority apply to all of them.
                final FixDefinition resolution = new FixDefinition(virtualModel, Calendar.getInstance().getTime(), assignee, comment,
                        priority);

                virtualModel.addMatchingCriteriaForIssues(nextKey, resolution, nextIssues);
                virtualModel.addChild(resolution);
                virtualModel.connectMatchingResolution(resolution, nextIssues);
            }
        }

        // Save flag, finish notification and rerun follow the same order as in suppressIssues.
        virtualModel.setNeedsSave(true);
        finishModelProcessor.finishModification(workerContext, softwareSystem, EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);
        runAffectedAnalyzers(groups);
        return result;
    }

    /**
     * Groups issues by a Pair of id and key, relying on Pair equality and hashing. For example,
     * A(X,k1), B(X,k1) and C(X,k2) give the groups {A,B} and {C}. The HashMap does not keep the
     * input order, so callers create definitions in an unspecified group order.
     */
    private Map<Pair<IIssueId, String>, List<Issue>> groupIssues(final List<Issue> issues)
    {
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'groupIssues' must not be empty";

        final Map<Pair<IIssueId, String>, List<Issue>> groupToIssue = new HashMap<>();

        for (final Issue nextIssue : issues)
        {
            final IIssueId nextId = nextIssue.getId();
            final String nextKey = nextIssue.getKey();
            final Pair<IIssueId, String> nextIdAndKey = new Pair<IIssueId, String>(nextId, nextKey);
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
     * Returns the pattern strings of the resolution's named element wildcard pattern children, in
     * child order, or an empty list when there are none. The order matters because callers compare
     * with List.equals.
     */
    private List<String> getNamedElementPatternStrings(final Resolution resolution)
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
     * Returns one from/to Pair per dependency wildcard pattern child, in child order. Callers
     * compare the result element by element, so equality depends on Pair.equals.
     */
    private List<Pair<String, String>> getDependencyPatternPairs(final Resolution resolution)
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
     * A null pattern list means that kind of pattern is not being edited and is skipped. The
     * method returns true as soon as any resolution's current list differs in content or order.
     * For example, current ["a","b"] against requested ["b","a"] counts as changed.
     */
    private boolean patternsChanged(final List<Resolution> resolutions, final List<String> namedElementPatterns,
            final List<Pair<String, String>> dependencyPatterns)
    {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'patternsChanged' must not be empty";

        if (namedElementPatterns != null || dependencyPatterns != null)
        {
            for (final Resolution nextResolution : resolutions)
            {
                if (namedElementPatterns != null)
                {
                    final List<String> current = getNamedElementPatternStrings(nextResolution);
                    if (!current.equals(namedElementPatterns))
                    {
                        return true;
                    }
                }
                if (dependencyPatterns != null)
                {
                    final List<Pair<String, String>> current = getDependencyPatternPairs(nextResolution);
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
     * Returns true if at least one resolution is a RefactoringDefinition, stopping at the first
     * hit.
     */
    private boolean containsRefactorings(final List<Resolution> resolutions)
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
     * Edits existing resolutions in place: description, assignee and priority for task
     * definitions, and replacement of the wildcard patterns. Analysis is only reset and rerun when
     * the patterns actually change.
     */
    @Override
    public OperationResult createResolution(final IWorkerContext workerContext, final List<Resolution> resolutions,
            final String description, final String assignee, final Priority priority, final List<String> namedElementPatterns,
            final List<Pair<String, String>> dependencyPatterns)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'edit' must not be null";
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'edit' must not be empty";

        final OperationResult result = new OperationResult("Edit Resolutions");

        // Both flags must be computed before the loop below. After the edits, the current patterns
        // equal the requested ones and patternsChanged would report false.
        final boolean patternsChanged = patternsChanged(resolutions, namedElementPatterns, dependencyPatterns);
        final boolean refactoringsAffected = containsRefactorings(resolutions);
        // Stays null unless patterns change and no refactoring is involved. This is exactly the
        // branch where the later assertion and runAffectedAnalyzers need it.
        Set<IAnalyzerGroup> groups = null;

        if (patternsChanged)
        {
            if (!refactoringsAffected)
            {
                groups = getAffectedAnalyzerGroupsForResolutions(resolutions);
                cancelAffectedAnalyzers(groups);
            }
            else
            {
                // With a refactoring among the resolutions, every analyzer is cancelled and reset,
                // not just the affected groups.
                softwareSystem.getExtension(AnalyzerController.class).cancelAndResetAnalyzers(ResetMode.CURRENT_VIRTUAL_MODEL);
            }
        }

        final ModifiableModel virtualModel = softwareSystem.getCurrentModel(ModifiableModel.class);
        assert virtualModel != null : "'virtualModel' of method 'edit' must not be null";

        for (final Resolution nextResolution : resolutions)
        {
            // The description is overwritten on every resolution. Assignee and priority below keep
            // their old value when the argument is null.
            nextResolution.setDescription(description);

            if (nextResolution instanceof TaskDefinition)
            {
                final TaskDefinition td = (TaskDefinition) nextResolution;
                td.setAssignee(assignee != null ? assignee : td.getAssignee());
                td.setPriority(priority != null ? priority : td.getPriority());
            }

            // The whole pattern list is replaced only when it differs. Old patterns are removed
            // first, then the requested ones are added in the given order, so a later
            // getNamedElementPatternStrings returns exactly that list.
            if (namedElementPatterns != null)
            {
                final List<String> current = getNamedElementPatternStrings(nextResolution);
                if (!current.equals(namedElementPatterns))
                {
                    nextResolution.removeChildren(NamedElementWildcardPattern.class);
                    for (final String nextNamedElementPattern : namedElementPatterns)
                    {
                        nextResolution.addChild(new NamedElementWildcardPattern(nextResolution, nextNamedElementPattern));
                    }
                }
            }
            // Dependency patterns follow the same replace-if-different rule, with each Pair giving
            // the from and to pattern.
            if (dependencyPatterns != null)
            {
                final List<Pair<String, String>> current = getDependencyPatternPairs(nextResolution);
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
        // The model is re-applied only after a pattern change. Description, assignee or priority
        // edits alone do not trigger it.
        if (patternsChanged)
        {
            virtualModel.apply();
        }

        virtualModel.setNeedsSave(true);
        // Without refactorings, the finish notification comes first and the affected groups rerun
        // only if patterns changed. With refactorings, the automated analyzers rerun only after a
        // pattern change. In both paths only VIRTUAL_MODEL_MODIFIED is signalled.
        if (!refactoringsAffected)
        {
            finishModelProcessor.finishModification(workerContext, softwareSystem, EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);
            if (patternsChanged)
            {
                assert groups != null : "'groups' of method 'edit' must not be null";
                runAffectedAnalyzers(groups);
            }
        }
        else
        {
            if (patternsChanged)
            {
                finishModelProcessor.finishModification(workerContext, softwareSystem, EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED),
                        result);
                softwareSystem.getExtension(AnalyzerController.class).runAutomatedAnalyzers2();
            }
            else
            {
                finishModelProcessor.finishModification(workerContext, softwareSystem, EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED),
                        result);
            }
        }
        return result;
    }

    /**
     * Runs the same element collection as createIssues, minus parser dependencies. Answers whether
     * anything was collected into any of the three sets. Returns false when there is no current
     * modifiable model.
     */
    @Override
    public boolean isTodoPossible(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isTodoPossible' must not be empty";
        final ModifiableModel modifiableModel = softwareSystem.getCurrentModel(ModifiableModel.class);
        if (modifiableModel != null)
        {
            final Set<ElementWithIssues> wildcard = new LinkedHashSet<>();
            final Set<NamedElement> fqName = new LinkedHashSet<>();
            final Set<Pair<NamedElement, NamedElement>> endpoint = new LinkedHashSet<>();
            PhysicalImpactElementCollector.collectElements(modifiableModel, elements, wildcard, fqName, endpoint, null);

            if (wildcard.isEmpty() && fqName.isEmpty() && endpoint.isEmpty())
            {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public OperationResult createIssues(final IWorkerContext workerContext, final List<Element> elements, final String comment,
            final String assignee, final Priority priority)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createToDo' must not be null";
        // This precondition repeats the whole element collection, but only when assertions are
        // enabled.
        assert isTodoPossible(elements) : "Todo creation not possible";
        assert comment != null : "Parameter 'comment' of method 'createToDo' must not be null";
        assert assignee != null : "Parameter 'assignee' of method 'createToDo' must not be null";
        assert priority != null : "Parameter 'priority' of method 'createToDo' must not be null";

        final OperationResult result = new OperationResult("Create Todo");
        final ModifiableModel modifiableModel = softwareSystem.getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'virtualModel' of method 'createToDo' must not be null";

        // The key depends only on the to-do id name, the assignee and the priority name. Two
        // to-dos with the same assignee and priority therefore share a key.
        final String key = DynamicTaskDefinition.createKey(ToDoDefinition.ASSOCIATED_ISSUE_ID.getStandardName(), assignee,
                priority.getStandardName());

        final ToDoDefinition resolution = new ToDoDefinition(modifiableModel, Calendar.getInstance().getTime(), assignee, comment, priority);
        final Set<ElementWithIssues> wildcard = new LinkedHashSet<>();
        final Set<NamedElement> fqName = new LinkedHashSet<>();
        final Set<Pair<NamedElement, NamedElement>> endpoint = new LinkedHashSet<>();
        final Set<ParserDependency> parserDependencies = new LinkedHashSet<>();
        // The collector fills the four insertion-ordered sets. LinkedHashSet drops duplicates, so
        // an element reached twice still gets only one issue per loop below.
        PhysicalImpactElementCollector.collectElements(modifiableModel, elements, wildcard, fqName, endpoint, parserDependencies);

        // The matching criteria are built from the wildcard, fqName and endpoint sets before the
        // definition is added to the model.
        modifiableModel.addMatchingCriteriaForElements(new Pair<IIssueId, String>(CoreIssueId.TODO, key), resolution, wildcard, fqName,
                endpoint);
        modifiableModel.addChild(resolution);

        final List<Issue> issues = new ArrayList<>();
        // A wildcard NamedElement expands to its physical named elements, each getting its own
        // issue. Any other wildcard element must be a Dependency and gets one issue.
        for (final ElementWithIssues next : wildcard)
        {
            if (next instanceof NamedElement)
            {
                for (final NamedElement nextForIssue : PhysicalImpactCalculator.getPhysicalNamedElements((NamedElement) next))
                {
                    final Issue nextIssue = new NamedElementToDoIssue(nextForIssue, key);
                    nextForIssue.addIssue(nextIssue);
                    issues.add(nextIssue);
                }
            }
            else
            {
                assert next instanceof Dependency : "Unexpected class: " + next.getClass().getName();
                final Issue nextIssue = new DependencyToDoIssue((Dependency) next, key);
                next.addIssue(nextIssue);
                issues.add(nextIssue);
            }
        }

        // Elements matched by fully qualified name get exactly one issue each, without the
        // physical expansion used for wildcard elements.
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
        // Connects the definition to all issues created above in one call, then marks the model
        // dirty and finishes it.
        modifiableModel.connectMatchingResolution(resolution, issues);
        modifiableModel.setNeedsSave(true);
        finishModelProcessor.finishModification(workerContext, softwareSystem, EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);
        return result;
    }

    /**
     * Maps each element to its resolution. An element may be a Resolution itself, or a
     * single-issue provider whose issue is resolved. The result is all-or-nothing: any invalid
     * element, unresolved issue or other element type makes the whole call return null. Otherwise
     * the list keeps the input order.
     */
    @Override
    public List<Resolution> getResolutions(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'areDeleteableResolutions' must not be empty";
        final List<Resolution> resolutions = new ArrayList<>(elements.size());
        for (final Element nextElement : elements)
        {
            if (nextElement.isValid() == false)
            {
                return null;
            }
            if (nextElement instanceof ISingleIssueProvider)
            {
                // Assumes that the resolution of a provider's issue is a Resolution instance; the
                // cast fails otherwise.
                final Resolution resolution = (Resolution) ((ISingleIssueProvider) nextElement).getAssociatedIssue().getResolution();
                if (resolution == null)
                {
                    return null;
                }
                resolutions.add(resolution);
            }
            else if (nextElement instanceof Resolution)
            {
                resolutions.add((Resolution) nextElement);
            }
            else
            {
                return null;
            }
        }
        return resolutions;
    }

    /**
     * Passes the given resolutions to the model's apply method. As in createResolution, a
     * refactoring among them causes a full analyzer reset and a rerun of the automated analyzers.
     * It also adds REFACTORINGS_MODIFIED to the finish notification.
     */
    @Override
    public OperationResult applyResolutions(final IWorkerContext workerContext, final List<Resolution> resolutions)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'delete' must not be null";
        assert resolutions != null && resolutions.size() > 0 : "Parameter 'resolutions' of method 'delete' must not be empty";

        final OperationResult result = new OperationResult("Delete Resolutions");
        // Same scan as containsRefactorings, stopping at the first RefactoringDefinition.
        boolean refactoringsAffected = false;
        for (final Resolution nextResolution : resolutions)
        {
            if (nextResolution instanceof RefactoringDefinition)
            {
                refactoringsAffected = true;
                break;
            }
        }

        Set<IAnalyzerGroup> groups = null;
        if (!refactoringsAffected)
        {
            groups = getAffectedAnalyzerGroupsForResolutions(resolutions);
            cancelAffectedAnalyzers(groups);
        }
        else
        {
            softwareSystem.getExtension(AnalyzerController.class).cancelAndResetAnalyzers(ResetMode.CURRENT_VIRTUAL_MODEL);
        }

        final ModifiableModel model = softwareSystem.getCurrentModel(ModifiableModel.class);
        assert model != null : "'virtualModel' of method 'deleteResolutions' must not be null";
        // Applies all given resolutions in one call, in list order.
        model.apply(resolutions.toArray(new Resolution[resolutions.size()]));

        model.setNeedsSave(true);

        // groups is non-null here because it was assigned in the matching non-refactoring branch
        // above.
        if (!refactoringsAffected)
        {
            assert groups != null : "Parameter 'groups' of method 'delete' must not be null";
            finishModelProcessor.finishModification(workerContext, softwareSystem, EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);
            runAffectedAnalyzers(groups);
        }
        else
        {
            finishModelProcessor.finishModification(workerContext, softwareSystem,
                    EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED, Modification.REFACTORINGS_MODIFIED), result);
            softwareSystem.getExtension(AnalyzerController.class).runAutomatedAnalyzers2();
        }
        return result;
    }

    /**
     * Removes resolutions tied to deleted thresholds from every available modifiable model. In the
     * current model they are collected and applied together; in other models their issue-type
     * parents are removed directly. Analyzers are not cancelled or rerun here.
     */
    public void handleThresholdDeleted(final IWorkerContext workerContext, final List<IMetricThreshold> deleted, final boolean notify,
            final OperationResult result)
    {
        assert deleted != null && deleted.size() > 0 : "Parameter 'deleted' of method 'handleThresholdDeleted' must not be empty";
        assert result != null : "Parameter 'result' of method 'handleThresholdDeleted' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'handleThresholdDeleted' must not be null";

        final ModifiableModel current = softwareSystem.getCurrentModel(ModifiableModel.class);
        final List<Resolution> resolutionsToBeDeleted = new ArrayList<>();
        // Only threshold keys are compared, so several thresholds with the same key collapse into
        // one entry.
        final Set<String> removedKeys = new HashSet<>(deleted.size());
        for (final IMetricThreshold nextRemoved : deleted)
        {
            removedKeys.add(nextRemoved.getKey());
        }

        for (final ModifiableModel model : softwareSystem.getAvailableModifiableModels())
        {
            for (final ThresholdIssueType issueType : model.getChildrenRecursively(ThresholdIssueType.class))
            {
                final String key = issueType.getKey();
                // Compares the part of the issue type key after the first colon. For example,
                // "a:b" gives "b". A key without a colon gives indexOf -1, so the whole key is
                // used.
                final String thKey = key.substring(key.indexOf(':') + 1);
                if (removedKeys.contains(thKey))
                {
                    // Every model with a match is marked dirty, whether its resolution is applied
                    // here or removed directly.
                    model.setNeedsSave(true);
                    // Identity comparison: only the very object returned as current model takes
                    // the collect-and-apply path.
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

        // Notification happens only when something was applied in the current model and notify is
        // set. Removals in other models never trigger finishModification here.
        if (!resolutionsToBeDeleted.isEmpty())
        {
            current.apply(resolutionsToBeDeleted.toArray(new Resolution[resolutionsToBeDeleted.size()]));
            if (notify)
            {
                finishModelProcessor.finishModification(workerContext, softwareSystem, EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED),
                        result);
            }
        }
    }

    /**
     * Reads the issue id from the resolution's single IssueType child. A resolution without one
     * fails the assertion, or throws NullPointerException on the return when assertions are off.
     */
    private static IIssueId getIssueId(final Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getIssueId' must not be null";

        final IssueType issueType = resolution.getUniqueChild(IssueType.class);
        assert issueType != null : "'issueType' of method 'getIssueId' must not be null";

        return issueType.getIssueId();
    }

    /**
     * Returns null for unresolvable ids and for edit modes without element patterns. Otherwise it
     * returns the names of the named element wildcard pattern children, possibly an empty list.
     */
    @Override
    public List<String> getNamedElementPatterns(final Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getNamedElementPatterns' must not be null";

        final IIssueId issueId = getIssueId(resolution);

        if (!issueId.isResolvable())
        {
            return null;
        }

        switch (issueId.getPatternEditMode())
        {
            case ELEMENT:
            case ELEMENT_AND_DEPENDENCY:
                final ArrayList<String> patterns = new ArrayList<>();

                for (final NamedElementWildcardPattern nextPattern : resolution.getChildren(NamedElementWildcardPattern.class))
                {
                    patterns.add(nextPattern.getName());
                }
                return patterns;
            case UNEDITABLE:
            case DEPENDENCY:
                return null;
            default:
                // An edit mode not listed above falls through to return null once assertions are
                // disabled.
                assert false : "Edit mode not handled: " + issueId.getPatternEditMode();
        }
        return null;
    }

    /**
     * Only resolvable ids in one of the ELEMENT, DEPENDENCY or ELEMENT_AND_DEPENDENCY modes are
     * editable. UNEDITABLE and unresolvable ids give false.
     */
    @Override
    public boolean isPatternEditable(final Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'isGenerated' must not be null";
        final IIssueId issueId = getIssueId(resolution);

        if (!issueId.isResolvable())
        {
            return false;
        }

        switch (issueId.getPatternEditMode())
        {
            case ELEMENT:
            case DEPENDENCY:
            case ELEMENT_AND_DEPENDENCY:
                return true;
            case UNEDITABLE:
                return false;
            default:
                assert false : "Edit mode not handled: " + issueId.getPatternEditMode();
        }
        return false;
    }

    /**
     * Mirrors getNamedElementPatterns for dependency patterns: a list of from/to pairs for the
     * DEPENDENCY and ELEMENT_AND_DEPENDENCY modes, null otherwise.
     */
    @Override
    public List<Pair<String, String>> getDependencyPatterns(final Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getDependencyPatterns' must not be null";
        final IIssueId issueId = getIssueId(resolution);
        if (!issueId.isResolvable())
        {
            return null;
        }

        switch (issueId.getPatternEditMode())
        {
            case ELEMENT:
            case UNEDITABLE:
                return null;
            case DEPENDENCY:
            case ELEMENT_AND_DEPENDENCY:
                final ArrayList<Pair<String, String>> patterns = new ArrayList<>();
                for (final DependencyWildcardPattern nextPattern : resolution.getChildren(DependencyWildcardPattern.class))
                {
                    patterns.add(new Pair<>(nextPattern.getFromPattern(), nextPattern.getToPattern()));
                }
                return patterns;
            default:
                assert false : "Edit mode not handled: " + issueId.getPatternEditMode();
        }
        return null;
    }

    /**
     * Finds the issue behind an element and returns it only if it can still be resolved. Otherwise
     * it returns null, which also covers invalid elements.
     */
    @Override
    public Issue getAssociatedResolvableIssue(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getAssociatedIssue' must not be null";

        Issue issue = null;
        if (element.isValid())
        {
            if (element instanceof Issue)
            {
                issue = (Issue) element;
            }
            else if (element instanceof ISingleIssueProvider)
            {
                issue = ((ISingleIssueProvider) element).getAssociatedIssue();
            }
            else if (element instanceof IMetricValue)
            {
                // For a metric value, the current model's issue list is filtered to threshold
                // violations in resolution modes NONE, TASK or IGNORE. The first violation with
                // the same metric descriptor and affected element, compared by identity, is used.
                final IMetricValue metricValue = (IMetricValue) element;
                final IMetricDescriptor metricDescriptor = metricValue.getMetricDescriptor();
                final IssueFilter issueFilter = new IssueFilter();

                issueFilter.add(ResolutionMode.NONE);
                issueFilter.add(ResolutionMode.TASK);
                issueFilter.add(ResolutionMode.IGNORE);
                issueFilter.add(CoreIssueId.THRESHOLD_VIOLATION);

                final IssueList issueList = softwareSystem.getCurrentModel().getIssueList(issueFilter);
                if (!issueList.isEmpty())
                {
                    for (final Issue nextIssue : issueList.getIssues())
                    {
                        // The filter is expected to yield only ThresholdViolationIssue instances;
                        // the cast below depends on it.
                        assert nextIssue != null && nextIssue instanceof ThresholdViolationIssue : "Unexpected class in method 'getIssueFromIssueProvider': "
                                + nextIssue;

                        final ThresholdViolationIssue nextThresholdViolationIssue = (ThresholdViolationIssue) nextIssue;

                        if (nextThresholdViolationIssue.getThreshold().getMetricDescriptor() == metricDescriptor
                                && metricValue.getAssociatedElement() == nextThresholdViolationIssue.getAffectedElement())
                        {
                            issue = nextThresholdViolationIssue;
                            break;
                        }
                    }
                }
            }

            // The found issue is discarded when it is invalid, was created by a resolution, has an
            // unresolvable id, already has a resolution or is preview-only.
            if (issue != null && (!issue.isValid() || issue.getId().createdByResolution() || !issue.getId().isResolvable()
                    || issue.getResolution() != null || issue.previewOnly()))
            {
                issue = null;
            }
        }
        return issue;
    }

    /**
     * Same check as isTodoPossible, but using the delete-refactoring collection of elements.
     */
    @Override
    public boolean isDeleteRefactoringPossible(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'isDeleteRefactoringPossible' must not be empty";
        final ModifiableModel modifiableModel = softwareSystem.getCurrentModel(ModifiableModel.class);
        if (modifiableModel != null)
        {
            final Set<ElementWithIssues> wildcard = new LinkedHashSet<>();
            final Set<NamedElement> fqName = new LinkedHashSet<>();
            final Set<Pair<NamedElement, NamedElement>> endpoint = new LinkedHashSet<>();
            PhysicalImpactElementCollector.collectElementsForDeleteRefactoring(modifiableModel, elements, wildcard, fqName, endpoint, null);

            if (wildcard.isEmpty() && fqName.isEmpty() && endpoint.isEmpty())
            {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Builds one DeleteRefactoringDefinition with issues on the collected elements. It records how
     * many parser dependencies are affected, then signals refactoring changes and reruns the
     * automated analyzers. All analyzers are reset up front.
     */
    @Override
    public OperationResult createIssuesWithResolution(final IWorkerContext workerContext, final List<Element> elements,
            final String assignee, final Priority priority, final String description)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createDeleteRefactoring' must not be empty";
        final OperationResult result = new OperationResult("Create Delete Refactoring");

        softwareSystem.getExtension(AnalyzerController.class).cancelAndResetAnalyzers(ResetMode.CURRENT_VIRTUAL_MODEL);

        final ModifiableModel modifiableModel = softwareSystem.getCurrentModel(ModifiableModel.class);
        assert modifiableModel != null : "'virtualModel' of method 'createDeleteRefactoring' must not be null";

        // The key combines the delete-refactoring id name, the assignee and the priority name.
        // Priority must be non-null, since its name is read here.
        final String key = DynamicTaskDefinition.createKey(DeleteRefactoringDefinition.ASSOCIATED_ISSUE_ID.getStandardName(), assignee,
                priority.getStandardName());

        final DeleteRefactoringDefinition resolution = new DeleteRefactoringDefinition(modifiableModel,
                Calendar.getInstance().getTime(), assignee, description, priority);

        final Set<ElementWithIssues> wildcard = new LinkedHashSet<>();
        final Set<NamedElement> fqName = new LinkedHashSet<>();
        final Set<Pair<NamedElement, NamedElement>> endpoint = new LinkedHashSet<>();
        final Set<ParserDependency> parserDependencies = new LinkedHashSet<>();

        PhysicalImpactElementCollector.collectElementsForDeleteRefactoring(modifiableModel, elements, wildcard, fqName, endpoint,
                parserDependencies);

        final List<Issue> issues = new ArrayList<>();
        for (final ElementWithIssues next : wildcard)
        {
            if (next instanceof NamedElement)
            {
                for (final NamedElement nextPhysical : PhysicalImpactCalculator.getPhysicalNamedElements((NamedElement) next))
                {
                    final Issue nextIssue = new NamedElementDeleteRefactoringIssue(nextPhysical, key);
                    nextPhysical.addIssue(nextIssue);
                    issues.add(nextIssue);
                }
            }
            else
            {
                assert next instanceof Dependency : "Unexpected class: " + next.getClass().getName();
                final Issue nextIssue = new DependencyDeleteRefactoringIssue((Dependency) next, key);
                next.addIssue(nextIssue);
                issues.add(nextIssue);
            }
        }
        // Unlike createIssues, elements matched by fully qualified name also expand to their
        // physical named elements, one issue each.
        for (final NamedElement next : fqName)
        {
            for (final NamedElement nextPhysical : PhysicalImpactCalculator.getPhysicalNamedElements(next))
            {
                final Issue nextIssue = new NamedElementDeleteRefactoringIssue(nextPhysical, key);
                nextPhysical.addIssue(nextIssue);
                issues.add(nextIssue);
            }
        }
        for (final ParserDependency next : parserDependencies)
        {
            final Issue nextIssue = new DependencyDeleteRefactoringIssue(next, key);
            next.addIssue(nextIssue);
            issues.add(nextIssue);
        }
        // At least one issue must have been created, otherwise the definition would match nothing.
        // The message lists the input elements.
        assert issues != null && !issues.isEmpty() : "'issues' of method 'createDeleteRefactoring' must not be empty: "
                + Arrays.toString(elements.toArray());
        // Stores the number of distinct collected parser dependencies on the definition, before it
        // is added to the model.
        resolution.setNumberOfAffectedParserDependencies(parserDependencies.size());
        // Here the matching criteria are added after the issues exist, then the definition is
        // added and connected to all of them.
        modifiableModel.addMatchingCriteriaForElements(new Pair<IIssueId, String>(CoreIssueId.DELETE_REFACTORING, key), resolution, wildcard,
                fqName, endpoint);
        modifiableModel.addChild(resolution);
        modifiableModel.connectMatchingResolution(resolution, issues);
        modifiableModel.setNeedsSave(true);
        // Signals both virtual model and refactoring changes, then reruns the automated analyzers
        // that were reset at the start.
        finishModelProcessor.finishModification(workerContext, softwareSystem,
                EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED, Modification.REFACTORINGS_MODIFIED), result);
        softwareSystem.getExtension(AnalyzerController.class).runAutomatedAnalyzers2();
        return result;
    }

    /**
     * Walks the element with an ActiveIssueCollector visitor and returns the issues it gathered.
     */
    @Override
    public List<Issue> getNotIgnoredIssuesForElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getNotIgnoredIssuesForElement' must not be null";
        final ActiveIssueCollector visitor = new ActiveIssueCollector();
        element.accept(visitor);
        return visitor.getIssues();
    }
}
