package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DynamicIssueType;
import com.landavex.sonargraph.core.model.analysis.ThresholdIssueType;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IIssueWithLineContext;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.element.pattern.DependencyIssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.DependencyWildcardPattern;
import com.landavex.sonargraph.core.model.element.pattern.LineBasedContextSimilarityMatchPattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementFullyQualifiedNamePattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementIssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementWildcardPattern;
import com.landavex.sonargraph.core.model.element.pattern.ParserDependencyEndpointPattern;
import com.landavex.sonargraph.core.model.element.pattern.SimilarityMatchPattern;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.IRefactoringProcessor;
import com.landavex.sonargraph.core.model.refactoring.LanguageSpecificRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.resolution.GeneratedIssueBasedTaskDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.IResolutionMatcher;
import com.landavex.sonargraph.core.model.system.PhysicalImpactCalculator;
import com.landavex.sonargraph.core.model.system.Root;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class ResolutionMatcher2 implements IResolutionMatcher
{
    public static final double SIMILARITY_THRESHOLD = 0.6;
    public static final double MATCH_THRESHOLD = 0.6;
    /**
     * Shared by the three similarity matchers below, so duplicate blocks, cycle groups and source
     * lines are all built with the same 0.6 value.
     */
    private static final double DEFAULT_THRESHOLD = 0.6;
    /**
     * Model root that the resolver searches when the match*Patterns methods turn pattern strings
     * back into elements.
     */
    private final Root root;
    private final INamedElementResolver resolver;
    /**
     * Asked whether a move/rename is possible for a resolved element. Only the refactoring
     * overloads use it.
     */
    private final IRefactoringProcessor refactoringProcessor;

    /**
     * Receives DuplicateCodeBlockIssue instances from both matchNonGeneratedResolutions overloads,
     * one issue per call.
     */
    private final DuplicateCodeBlockSimilarityMatcher duplicateCodeBlockMatcher = new DuplicateCodeBlockSimilarityMatcher(DEFAULT_THRESHOLD);
    /**
     * Receives CycleGroupIssue instances from both matchNonGeneratedResolutions overloads, one
     * issue per call.
     */
    private final CycleGroupSimilarityMatcher cycleGroupMatcher = new CycleGroupSimilarityMatcher(DEFAULT_THRESHOLD);
    /**
     * Handles IIssueWithLineContext issues. In the batch overload it is given the whole
     * element-to-issues map rather than single issues.
     */
    private final SourceLineMatcher sourceLineMatcher = new SourceLineMatcher(DEFAULT_THRESHOLD);

    /**
     * The checks are asserts, so they only run when assertions are enabled. Without them a null
     * argument is stored and fails later, at first use.
     */
    public ResolutionMatcher2(Root root, INamedElementResolver resolver, IRefactoringProcessor refactoringProcessor)
    {
        assert root != null : "Parameter 'root' of method 'ResolutionMatcher' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'ResolutionMatcher' must not be null";
        assert refactoringProcessor != null : "Parameter 'refactoringProcessor' of method 'ResolutionMatcher' must not be null";

        this.root = root;
        this.resolver = resolver;
        this.refactoringProcessor = refactoringProcessor;
    }

    /**
     * Adds exactly one issue-type child, then one pattern child per distinct input. The assertion
     * on the last line of checks requires at least one of the three collections to be non-empty.
     * key is not checked and is read at once, so a null key throws a NullPointerException. The
     * first element of key is the issue id and the second is the key string stored in the issue
     * type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void addMatchingCriteriaForElements(Pair<IIssueId, String> key, Resolution resolution, Collection<ElementWithIssues> elements,
            Collection<NamedElement> fqNames, Collection<Pair<NamedElement, NamedElement>> endpoints)
    {
        assert resolution != null : "Parameter 'resolution' of method 'addPatterns' must not be null";
        assert elements != null : "Parameter 'elements' of method 'addMatchingCriteriaForElements' must not be null";
        assert fqNames != null : "Parameter 'fqNames' of method 'addMatchingCriteriaForElements' must not be null";
        assert endpoints != null : "Parameter 'endpoints' of method 'addMatchingCriteriaForElements' must not be null";
        assert !elements.isEmpty() || !fqNames.isEmpty() || !endpoints.isEmpty() : "No elements";

        // The threshold test comes before the dynamic test, so an id in the threshold category
        // gets a ThresholdIssueType even if isDynamic() is also true.
        if (key.getFirst().getCategory() == IssueCategory.THRESHOLD_VIOLATION)
        {
            resolution.addChild(new ThresholdIssueType(resolution, key.getFirst(), key.getSecond()));
        }
        else if (key.getFirst().isDynamic())
        {
            resolution.addChild(new DynamicIssueType(resolution, key.getFirst(), key.getSecond()));
        }
        else
        {
            resolution.addChild(new IssueType(resolution, key.getFirst(), key.getSecond()));
        }
        // Holds "from->to" strings so that dependencies whose endpoints give the same names add
        // only one pattern. For example, two dependencies both named a.B -> c.D produce a single
        // DependencyWildcardPattern.
        final Set<String> fromToPatterns = new HashSet<>();

        for (ElementWithIssues next : elements)
        {
            // Named elements are not deduplicated: the same element listed twice adds two wildcard
            // patterns.
            if (next instanceof NamedElement)
            {
                resolution.addChild(new NamedElementWildcardPattern(resolution, resolution.getFullyQualifiedNameToBeMatched((NamedElement) next)));
            }
            else
            {
                // Every non-NamedElement is treated as a Dependency. With assertions off, any
                // other type fails with a ClassCastException on the cast that follows.
                assert next instanceof Dependency : "Unexpected class: " + next;
                final Dependency dependency = (Dependency) next;
                // Patterns are built from the underlying endpoints, not from the dependency object
                // itself. Both names go through the resolution's own
                // getFullyQualifiedNameToBeMatched.
                String fromPattern = resolution.getFullyQualifiedNameToBeMatched(dependency.getUnderlyingFrom());
                String toPattern = resolution.getFullyQualifiedNameToBeMatched(dependency.getUnderlyingTo());

                if (fromToPatterns.add(fromPattern + "->" + toPattern))
                {
                    resolution.addChild(new DependencyWildcardPattern(resolution, fromPattern, toPattern));
                }
            }
        }

        // Duplicate code blocks and cycle groups get a SimilarityMatchPattern. Every other named
        // element gets a NamedElementFullyQualifiedNamePattern. The two similarity branches differ
        // only in the cast.
        for (NamedElement next : fqNames)
        {
            if (next instanceof DuplicateCodeBlock)
            {
                DuplicateCodeBlock duplicate = (DuplicateCodeBlock) next;
                final String fqNameToBeMatched = resolution.getFullyQualifiedNameToBeMatched(duplicate);
                final SimilarityMatchPattern pattern = new SimilarityMatchPattern(resolution, fqNameToBeMatched);
                resolution.addChild(pattern);
            }
            else if (next instanceof CycleGroup)
            {
                CycleGroup cycleGroup = (CycleGroup) next;
                final String fqNameToBeMatched = resolution.getFullyQualifiedNameToBeMatched(cycleGroup);
                final SimilarityMatchPattern pattern = new SimilarityMatchPattern(resolution, fqNameToBeMatched);
                resolution.addChild(pattern);
            }
            else
            {
                resolution.addChild(new NamedElementFullyQualifiedNamePattern(resolution, resolution.getFullyQualifiedNameToBeMatched(next)));
            }
        }

        // Cleared so that endpoint patterns are deduplicated separately. A from/to pair already
        // used for a DependencyWildcardPattern above still gets its own
        // ParserDependencyEndpointPattern.
        fromToPatterns.clear();
        for (Pair<NamedElement, NamedElement> next : endpoints)
        {
            String fromPattern = resolution.getFullyQualifiedNameToBeMatched(next.getFirst());
            String toPattern = resolution.getFullyQualifiedNameToBeMatched(next.getSecond());

            if (fromToPatterns.add(fromPattern + "->" + toPattern))
            {
                resolution.addChild(new ParserDependencyEndpointPattern(resolution, fromPattern, toPattern));
            }
        }
    }

    /**
     * Collects each issue's affected element and passes them on with empty fqNames and endpoints.
     * The non-empty assertion here is what satisfies the "No elements" assertion in
     * addMatchingCriteriaForElements. Each affected element must be an ElementWithIssues, or the
     * cast throws. Several issues on one named element add one wildcard pattern each.
     */
    @Override
    public void addMatchingCriteriaForIssues(Pair<IIssueId, String> idAndKey, Resolution resolution, List<Issue> issues)
    {
        assert idAndKey != null : "Parameter 'idAndKey' of method 'addMatchingCriteriaForIssues' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'addPatterns' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'addMatchingCriteria' must not be empty";

        final List<ElementWithIssues> elementWithIssues = new ArrayList<>(issues.size());
        for (Issue nextIssue : issues)
        {
            elementWithIssues.add((ElementWithIssues) nextIssue.getAffectedElement());
        }
        addMatchingCriteriaForElements(idAndKey, resolution, elementWithIssues, Collections.<NamedElement> emptyList(),
                Collections.<Pair<NamedElement, NamedElement>> emptyList());
    }

    /**
     * Sorts the caller's list in place, so the caller sees it reordered afterwards. The issue-type
     * child is added only once, just before the first pattern, so an empty list adds nothing at
     * all, not even the issue type. Unlike addMatchingCriteriaForElements, there is no
     * ThresholdIssueType branch here.
     */
    @Override
    public void addMatchingCriteriaForLineBasedIssues(Pair<IIssueId, String> idAndKey, Resolution resolution, List<Issue> lineBasedIssuesWithContext)
    {
        assert idAndKey != null : "Parameter 'idAndKey' of method 'addMatchingCriteriaForLineBasedIssues' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'addMatchingCriteriaForLineBasedIssues' must not be null";
        assert lineBasedIssuesWithContext != null : "Parameter 'lineBasedIssuesWithContext' of method 'addMatchingCriteriaForLineBasedIssues' must not be null";

        // List.sort is stable, so issues on the same element keep their input order. Patterns are
        // therefore added grouped by original name. Every affected element must be a NamedElement,
        // or the comparator's cast throws.
        lineBasedIssuesWithContext.sort(new Comparator<Issue>()
        {
            /**
             * Compare by original fully qualified name.
             */
            private int compareByOriginalFullyQualifiedName(Issue i1, Issue i2)
            {
                return ((NamedElement) i1.getAffectedElement()).getOriginalFullyQualifiedName()
                        .compareTo(((NamedElement) i2.getAffectedElement()).getOriginalFullyQualifiedName());
            }

            @Override
            public int compare(Issue o1, Issue o2)
            {
                return compareByOriginalFullyQualifiedName(o1, o2);
            }
        });

        // Tracks whether the issue type still has to be added. This keeps it inside the loop,
        // where an empty list never reaches it.
        boolean first = true;
        for (Issue next : lineBasedIssuesWithContext)
        {
            assert next instanceof IIssueWithLineContext : "Unexpected class '" + next.getClass().getCanonicalName() + "'";
            // Each issue must implement IIssueWithLineContext. With assertions off, any other type
            // throws a ClassCastException on this cast.
            final IIssueWithLineContext issue = (IIssueWithLineContext) next;

            if (first)
            {
                if (idAndKey.getFirst().isDynamic())
                {
                    resolution.addChild(new DynamicIssueType(resolution, idAndKey.getFirst(), idAndKey.getSecond()));
                }
                else
                {
                    resolution.addChild(new IssueType(resolution, idAndKey.getFirst(), idAndKey.getSecond()));
                }

                first = false;
            }
            final NamedElement element = (NamedElement) next.getAffectedElement();
            // The pattern string combines the element name, line number, line text and the prefix
            // and postfix hashes. The same values are also passed to the pattern constructor
            // individually.
            String fqNameOfSource = resolution.getFullyQualifiedNameToBeMatched(element);
            String pattern = LineBasedContextSimilarityMatchPattern.createPattern(fqNameOfSource, issue.getLineNumber(), issue.getLineText(),
                    issue.getPrefixHashs(), issue.getPostfixHashs());

            LineBasedContextSimilarityMatchPattern similarityPattern = new LineBasedContextSimilarityMatchPattern(resolution, pattern,
                    fqNameOfSource, issue.getLineText(), issue.getLineNumber(), issue.getPrefixHashs(), issue.getPostfixHashs());
            resolution.addChild(similarityPattern);
        }
    }

    /**
     * Delegates to the issue type stored in the resolution, which addMatchingCriteria* adds as a
     * child.
     */
    @Override
    public boolean matchIssueType(Resolution resolution, String issueKey)
    {
        assert resolution != null : "Parameter 'resolution' of method 'matchIssueType' must not be null";
        assert issueKey != null : "Parameter 'issueKey' of method 'matchIssueType' must not be null";
        return resolution.getIssueType().matches(issueKey);
    }

    /**
     * Single-issue dispatch. The instanceof order decides which matcher wins when a class fits
     * more than one branch: duplicate block, then cycle group, then line context, then named
     * element. Anything left over must be a DependencyIssue. Generated-category issues are
     * excluded by assertion.
     */
    @Override
    public void matchNonGeneratedResolutions(List<Resolution> resolutions, Issue issue, Set<Issue> matchedCollector)
    {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'matchNonGeneratedResolutions' must not be empty";
        assert issue != null : "Parameter 'issue' of method 'matchNonGeneratedResolutions' must not be null";
        assert !issue.getId().getCategory().isGenerated() : "Is a generated issue: " + issue;
        assert matchedCollector != null : "Parameter 'matchedCollector' of method 'matchNonGeneratedResolutions' must not be null";

        if (issue instanceof DuplicateCodeBlockIssue)
        {
            duplicateCodeBlockMatcher.matchIssueToResolutions(resolutions, (DuplicateCodeBlockIssue) issue, matchedCollector);
        }
        else if (issue instanceof CycleGroupIssue)
        {
            cycleGroupMatcher.matchIssueToResolutions(resolutions, (CycleGroupIssue) issue, matchedCollector);
        }
        else if (issue instanceof IIssueWithLineContext)
        {
            sourceLineMatcher.matchIssueToResolutions(resolutions, (IIssueWithLineContext) issue, matchedCollector);
        }
        else if (issue instanceof NamedElementIssue)
        {
            matchNamedElementIssue(resolutions, (NamedElementIssue) issue, matchedCollector);
        }
        else
        {
            assert issue instanceof DependencyIssue : "Unexpected class: " + issue.getClass().getName();
            matchDependencyIssue(resolutions, (DependencyIssue) issue, matchedCollector);
        }
    }

    /**
     * Batch variant for issues sharing one issue key. The filtered list is only used to skip the
     * whole batch when no resolution's issue-type key equals issueKey. The matchers below receive
     * the full resolutions list.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void matchNonGeneratedResolutions(List<Resolution> resolutions, String issueKey, Map<ElementWithIssues, List<Issue>> elementToIssues,
            Set<Issue> matchedCollector)
    {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'matchNonGeneratedResolutions' must not be empty";
        assert issueKey != null : "Parameter 'issueKey' of method 'matchNonGeneratedResolutions' must not be null";
        assert elementToIssues != null : "Parameter 'elementToIssues' of method 'matchNonGeneratedResolutions' must not be null";
        assert matchedCollector != null : "Parameter 'matchedCollector' of method 'matchNonGeneratedResolutions' must not be null";

        final List<Resolution> relevantResolutions = resolutions.stream().filter(r -> r.getIssueType().getKey().equals(issueKey)).collect(Collectors.toList());
        if (relevantResolutions.isEmpty())
        {
            return;
        }

        // The class of the first issue in the first map entry picks the branch for the whole
        // batch, so every issue in the map must share that kind. An empty map throws
        // NoSuchElementException, and an empty first list throws IndexOutOfBoundsException.
        final Issue issueProbe = elementToIssues.entrySet().iterator().next().getValue().get(0);

        if (issueProbe instanceof DuplicateCodeBlockIssue)
        {
            // Flattens all per-element lists so each issue is matched on its own, exactly as in
            // the single-issue overload.
            final List<Issue> allIssues = elementToIssues.entrySet().stream().flatMap(entry -> entry.getValue().stream()).collect(Collectors.toList());
            for (Issue next : allIssues)
            {
                duplicateCodeBlockMatcher.matchIssueToResolutions(resolutions, (DuplicateCodeBlockIssue) next, matchedCollector);
            }
        }
        else if (issueProbe instanceof CycleGroupIssue)
        {
            final List<Issue> allIssues = elementToIssues.entrySet().stream().flatMap(entry -> entry.getValue().stream()).collect(Collectors.toList());
            for (Issue next : allIssues)
            {
                cycleGroupMatcher.matchIssueToResolutions(resolutions, (CycleGroupIssue) next, matchedCollector);
            }
        }
        else if (issueProbe instanceof IIssueWithLineContext)
        {
            // Line-context issues keep their per-element grouping because the whole map is passed
            // on.
            sourceLineMatcher.matchResolutions(resolutions, elementToIssues, matchedCollector);
        }
        else if (issueProbe instanceof NamedElementIssue)
        {
            // Flattens the map and matches each named-element issue on its own against the full
            // resolutions list.
            final List<Issue> allIssues = elementToIssues.entrySet().stream().flatMap(entry -> entry.getValue().stream()).collect(Collectors.toList());
            for (Issue next : allIssues)
            {
                matchNamedElementIssue(resolutions, (NamedElementIssue) next, matchedCollector);
            }
        }
        else
        {
            assert issueProbe instanceof DependencyIssue : "Unexpected class: " + issueProbe.getClass().getName();
            // Flattens the map and matches each dependency issue on its own against the full
            // resolutions list.
            final List<Issue> allIssues = elementToIssues.entrySet().stream().flatMap(entry -> entry.getValue().stream()).collect(Collectors.toList());
            for (Issue next : allIssues)
            {
                matchDependencyIssue(resolutions, (DependencyIssue) next, matchedCollector);
            }
        }
    }

    /**
     * Resolutions are tried in list order, and the first one whose issue type matches and which
     * has a matching NamedElementIssuePattern is set on the issue. The break after adding to the
     * collector means later resolutions never override an earlier match. Issues without any match
     * are left untouched.
     */
    private void matchNamedElementIssue(List<Resolution> resolutions, NamedElementIssue issue, Set<Issue> matchedCollector)
    {
        assert resolutions != null && resolutions.size() > 0 : "Parameter 'resolutions' of method 'matchNamedElementIssue' must not be empty";
        assert issue != null : "Parameter 'issue' of method 'matchNamedElementIssue' must not be null";
        assert matchedCollector != null : "Parameter 'matchedCollector' of method 'matchNamedElementIssue' must not be null";

        final NamedElement affected = issue.getAffectedElement();
        assert affected != null : "'affected' of method 'matchNamedElementIssue' must not be null";

        String originalfqName = affected.getOriginalFullyQualifiedName();
        String fqName = affected.getFullyQualifiedName();
        // fqName becomes null when the name has not changed, so each pattern is tested against the
        // same string only once. For example, with original a.B now named a.C, patterns are tried
        // on "a.B" and then on "a.C"; with both a.B, only "a.B" is tried.
        if (originalfqName.equals(fqName))
        {
            fqName = null;
        }

        for (Resolution nextResolution : resolutions)
        {
            assert !(nextResolution instanceof GeneratedIssueBasedTaskDefinition) : "'GeneratedIssueBasedTaskDefinition' not expected: "
                    + nextResolution.getClass().getName();
            if (matchIssueType(nextResolution, issue.getKey()))
            {
                // Only records whether some pattern matched. The loop stops at the first hit.
                NamedElementIssuePattern matching = null;
                for (NamedElementIssuePattern pattern : nextResolution.getChildren(NamedElementIssuePattern.class))
                {
                    if (pattern.matches(originalfqName))
                    {
                        matching = pattern;
                        break;
                    }
                    else if (fqName != null && pattern.matches(fqName))
                    {
                        matching = pattern;
                        break;
                    }
                }
                if (matching != null)
                {
                    issue.setResolution(nextResolution);
                    matchedCollector.add(issue);
                    break;
                }
            }
        }
    }

    /**
     * Works like matchNamedElementIssue, but with two endpoints. It first keeps the resolutions
     * whose issue type matches, returning early if there are none, then tries patterns against up
     * to four name combinations. The first resolution in list order with a matching
     * DependencyIssuePattern is set on the issue.
     */
    private void matchDependencyIssue(List<Resolution> resolutions, DependencyIssue issue, Set<Issue> matchedCollector)
    {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'matchDependencyIssue' must not be empty";
        assert issue != null : "Parameter 'issue' of method 'matchDependencyIssue' must not be null";
        assert matchedCollector != null : "Parameter 'matchedCollector' of method 'matchDependencyIssue' must not be null";

        final List<Resolution> matchedResolutions = new ArrayList<>();
        for (Resolution nextResolution : resolutions)
        {
            assert !(nextResolution instanceof GeneratedIssueBasedTaskDefinition) : "'GeneratedIssueBasedTaskDefinition' not expected: "
                    + nextResolution.getClass().getName();
            if (matchIssueType(nextResolution, issue.getKey()))
            {
                matchedResolutions.add(nextResolution);
            }
        }

        if (matchedResolutions.isEmpty())
        {
            return;
        }

        final Dependency affected = issue.getAffectedElement();
        assert affected != null : "'affected' of method 'matchDependencyIssue' must not be null";

        // Names come from the underlying endpoints, matching how addMatchingCriteriaForElements
        // built the DependencyWildcardPattern.
        final NamedElement underlyingFrom = affected.getUnderlyingFrom();
        final NamedElement underlyingTo = affected.getUnderlyingTo();
        final String fromOriginalFqName = underlyingFrom.getOriginalFullyQualifiedName();
        final String toOriginalFqName = underlyingTo.getOriginalFullyQualifiedName();

        // As in matchNamedElementIssue, a current name equal to its original becomes null so the
        // extra combinations are skipped.
        String fromFqName = underlyingFrom.getFullyQualifiedName();
        if (fromOriginalFqName.equals(fromFqName))
        {
            fromFqName = null;
        }
        String toFqName = underlyingTo.getFullyQualifiedName();
        if (toOriginalFqName.equals(toFqName))
        {
            toFqName = null;
        }

        for (Resolution nextResolution : matchedResolutions)
        {
            DependencyIssuePattern matching = null;
            // Combinations are tried in a fixed order: original/original,
            // current-from/original-to, original-from/current-to, current/current. For example, if
            // only the source moved from x.A to x.A2, fromFqName is "x.A2" and toFqName is null,
            // so only the first two combinations are tried.
            for (DependencyIssuePattern pattern : nextResolution.getChildren(DependencyIssuePattern.class))
            {
                if (pattern.matches(fromOriginalFqName, toOriginalFqName))
                {
                    matching = pattern;
                    break;
                }
                else if (fromFqName != null && pattern.matches(fromFqName, toOriginalFqName))
                {
                    matching = pattern;
                    break;
                }
                else if (toFqName != null && pattern.matches(fromOriginalFqName, toFqName))
                {
                    matching = pattern;
                    break;
                }
                else if (fromFqName != null && toFqName != null && pattern.matches(fromFqName, toFqName))
                {
                    matching = pattern;
                    break;
                }
            }
            if (matching != null)
            {
                issue.setResolution(nextResolution);
                matchedCollector.add(issue);
                break;
            }
        }
    }

    /**
     * Each NamedElementIssuePattern is looked up with resolveOriginal. Every element found gets a
     * new associated issue, which is attached to it and appended to issuesToConnect, and the
     * element is appended to matchedElements. Patterns that resolve to nothing are skipped
     * silently; this overload has no non-matching list.
     */
    @Override
    public void matchNamedElementPatterns(ToDoDefinition todoDefinition, String resolutionKey, List<Element> matchedElements, List<Issue> issuesToConnect)
    {
        assert todoDefinition != null : "Parameter 'todoDefinition' of method 'matchNamedElementPatterns' must not be null";
        assert resolutionKey != null && resolutionKey.length() > 0 : "Parameter 'resolutionKey' of method 'matchNamedElementPatterns' must not be empty";
        assert matchedElements != null : "Parameter 'matchedElements' of method 'matchNamedElementPatterns' must not be null";
        assert issuesToConnect != null : "Parameter 'issuesToConnect' of method 'matchNamedElementPatterns' must not be null";

        for (NamedElementIssuePattern next : todoDefinition.getChildren(NamedElementIssuePattern.class))
        {
            String nextPattern = next.getPattern();
            NamedElement nextResolved = resolver.resolveOriginal(root, nextPattern);

            if (nextResolved != null)
            {
                final Issue nextIssue = todoDefinition.createAssociatedIssue(nextResolved, resolutionKey);
                nextResolved.addIssue(nextIssue);
                issuesToConnect.add(nextIssue);
                matchedElements.add(nextResolved);
            }
        }
    }

    /**
     * Returns the language only for LanguageSpecificRefactoringDefinition and null for all other
     * definitions. Callers pass that null on, or treat it as no language restriction.
     */
    private String getDefinedForLanguage2(RefactoringDefinition refactoringDefinition)
    {
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'getDefinedForLanguage' must not be null";

        if (refactoringDefinition instanceof LanguageSpecificRefactoringDefinition)
        {
            return ((LanguageSpecificRefactoringDefinition) refactoringDefinition).getDefinedForLanguage();
        }
        return null;
    }

    @Override
    public void matchNamedElementPatterns(RefactoringDefinition refactoringDefinition, String resolutionKey, List<Element> matchedElements,
            List<Issue> issuesToConnect, List<String> nonMatchingFqNames)
    {
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'matchNamedElementPatterns' must not be null";
        assert resolutionKey != null && resolutionKey.length() > 0 : "Parameter 'resolutionKey' of method 'matchNamedElementPatterns' must not be empty";
        assert matchedElements != null : "Parameter 'matchedElements' of method 'matchNamedElementPatterns' must not be null";
        assert issuesToConnect != null : "Parameter 'issuesToConnect' of method 'matchNamedElementPatterns' must not be null";

        RefactoringType refactoringType = refactoringDefinition.getRefactoringType();

        for (NamedElementIssuePattern next : refactoringDefinition.getChildren(NamedElementIssuePattern.class))
        {
            String nextPattern = next.getPattern();
            NamedElement nextResolved = resolver.resolve(root, nextPattern);

            if (nextResolved != null)
            {
                // For DELETE, every parser dependency affected by the element gets its own issue,
                // and their number is added to the definition's counter. The element itself still
                // gets an issue below. For example, an element with 3 parser dependencies adds 3
                // to the counter and produces 4 issues in total.
                if (refactoringType == RefactoringType.DELETE)
                {
                    // DELETE type requires a DeleteRefactoringDefinition. With assertions off, any
                    // other class fails on the cast that follows.
                    assert refactoringDefinition != null
                            && refactoringDefinition instanceof DeleteRefactoringDefinition : "Unexpected class in method 'matchNamedElementPatterns': "
                                    + refactoringDefinition;
                    final DeleteRefactoringDefinition deleteRefactoringDefinition = (DeleteRefactoringDefinition) refactoringDefinition;
                    Set<ParserDependency> parserDependencies = PhysicalImpactCalculator.getParserDependencies(nextResolved,
                            deleteRefactoringDefinition.isIncludingRecursiveElementChildren());

                    if (!parserDependencies.isEmpty())
                    {
                        ((DeleteRefactoringDefinition) refactoringDefinition).incrementNumberOfAffectedParserDependencies(parserDependencies.size());
                        for (ParserDependency nextParserDependency : parserDependencies)
                        {
                            final Issue nextParserDependencyIssue = refactoringDefinition.createAssociatedIssue(nextParserDependency, resolutionKey);
                            nextParserDependency.addIssue(nextParserDependencyIssue);
                            issuesToConnect.add(nextParserDependencyIssue);
                            matchedElements.add(nextParserDependency);
                        }
                    }
                    else if (nextResolved instanceof PhysicalRecursiveElement && ((PhysicalRecursiveElement) nextResolved).isPart())
                    {
                        //A part without parser dependencies is not matched
                        nextResolved = null;
                    }
                }
                else
                {
                    // check if refactoring is really possible
                    if (!refactoringProcessor.isMoveRenameRefactoringPossible(getDefinedForLanguage2(refactoringDefinition), nextResolved))
                    {
                        nextResolved = null;
                    }
                }
                // nextResolved may have been cleared above, so the element issue is created only
                // for elements that survived the type-specific checks.
                if (nextResolved != null)
                {
                    final Issue nextIssue = refactoringDefinition.createAssociatedIssue(nextResolved, resolutionKey);
                    nextResolved.addIssue(nextIssue);
                    issuesToConnect.add(nextIssue);
                    matchedElements.add(nextResolved);
                }
            }
            // Covers three cases: a pattern that did not resolve, a part with no parser
            // dependencies, and an element rejected for move/rename. In the DELETE case the
            // dependency issues remain even though the element is reported.
            if (nextResolved == null && nonMatchingFqNames != null)
            {
                nonMatchingFqNames.add(nextPattern);
            }
        }
    }

    /**
     * Runs two passes. Wildcard patterns are looked up by original name with resolveOriginal;
     * endpoint patterns by current name with resolve. In both passes the target is only looked up
     * once the source resolved. Each dependency found gets a new issue, which is attached to it
     * and appended to both lists.
     */
    @Override
    public void matchDependencyPatterns(ToDoDefinition toDoDefinition, String resolutionKey, List<Element> matchedElements, List<Issue> issuesToConnect)
    {
        assert toDoDefinition != null : "Parameter 'toDoDefinition' of method 'matchDependencyPatterns' must not be null";
        assert resolutionKey != null && resolutionKey.length() > 0 : "Parameter 'resolutionKey' of method 'matchDependencyPatterns' must not be empty";
        assert matchedElements != null : "Parameter 'matchedElements' of method 'matchDependencyPatterns' must not be null";
        assert issuesToConnect != null : "Parameter 'issuesToConnect' of method 'matchDependencyPatterns' must not be null";

        for (DependencyWildcardPattern next : toDoDefinition.getChildren(DependencyWildcardPattern.class))
        {
            String nextFromPattern = next.getFromPattern();
            String nextToPattern = next.getToPattern();
            NamedElement nextFromResolved = resolver.resolveOriginal(root, nextFromPattern);

            if (nextFromResolved != null)
            {
                NamedElement nextToResolved = resolver.resolveOriginal(root, nextToPattern);

                if (nextToResolved != null)
                {
                    // The programming-element test comes first, so an element that is also an
                    // IWorkspaceDependencyElement takes the parser-dependency path. Mixed pairs
                    // match nothing.
                    if (nextFromResolved instanceof ProgrammingElement && nextToResolved instanceof ProgrammingElement)
                    {
                        ProgrammingElement nextFromProgrammingElement = (ProgrammingElement) nextFromResolved;
                        ProgrammingElement nextToProgrammingElement = (ProgrammingElement) nextToResolved;

                        // Every outgoing parser dependency from the source to the target gets its
                        // own issue, whereas the workspace branch below yields at most one
                        // dependency.
                        Iterator<ParserDependency> iterator = nextFromProgrammingElement.getOutgoingDependencyIterator(nextToProgrammingElement);
                        while (iterator.hasNext())
                        {
                            ParserDependency nextParserDependency = iterator.next();
                            final Issue nextIssue = toDoDefinition.createAssociatedIssue(nextParserDependency, resolutionKey);
                            nextParserDependency.addIssue(nextIssue);
                            issuesToConnect.add(nextIssue);
                            matchedElements.add(nextParserDependency);
                        }
                    }
                    else if (nextFromResolved instanceof IWorkspaceDependencyElement && nextToResolved instanceof IWorkspaceDependencyElement)
                    {
                        IWorkspaceDependencyElement nextFromWorkspaceDependencyElement = (IWorkspaceDependencyElement) nextFromResolved;
                        IWorkspaceDependencyElement nextToWorkspaceDependencyElement = (IWorkspaceDependencyElement) nextToResolved;

                        final WorkspaceDependency nextWorkspaceDependency = nextFromWorkspaceDependencyElement
                                .getOutgoingWorkspaceDependency(nextToWorkspaceDependencyElement);
                        if (nextWorkspaceDependency != null)
                        {
                            final Issue nextIssue = toDoDefinition.createAssociatedIssue(nextWorkspaceDependency, resolutionKey);
                            nextWorkspaceDependency.addIssue(nextIssue);
                            issuesToConnect.add(nextIssue);
                            matchedElements.add(nextWorkspaceDependency);
                        }
                    }
                }
            }
        }

        // Endpoint patterns use the current names, and getParserDependencies is called with both
        // flags false. The refactoring overload passes false, true instead.
        for (ParserDependencyEndpointPattern next : toDoDefinition.getChildren(ParserDependencyEndpointPattern.class))
        {
            final String nextFromPattern = next.getFromPattern();
            final String nextToPattern = next.getToPattern();
            final NamedElement nextFromResolved = resolver.resolve(root, nextFromPattern);

            if (nextFromResolved != null)
            {
                final NamedElement nextToResolved = resolver.resolve(root, nextToPattern);
                if (nextToResolved != null)
                {
                    Set<ParserDependency> parserDependencies = PhysicalImpactCalculator.getParserDependencies(nextFromResolved, nextToResolved, false,
                            false);
                    for (ParserDependency nextParserDependency : parserDependencies)
                    {
                        final Issue nextIssue = toDoDefinition.createAssociatedIssue(nextParserDependency, resolutionKey);
                        nextParserDependency.addIssue(nextIssue);
                        issuesToConnect.add(nextIssue);
                        matchedElements.add(nextParserDependency);
                    }
                }
            }
        }
    }

    @Override
    public void matchDependencyPatterns(RefactoringDefinition refactoringDefinition, String resolutionKey, List<Element> matchedElements,
            List<Issue> issuesToConnect, List<Pair<String, String>> nonMatchingFqNames)
    {
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'matchDependencyPatterns' must not be null";
        assert resolutionKey != null && resolutionKey.length() > 0 : "Parameter 'resolutionKey' of method 'matchDependencyPatterns' must not be empty";
        assert matchedElements != null : "Parameter 'matchedElements' of method 'matchDependencyPatterns' must not be null";
        assert issuesToConnect != null : "Parameter 'issuesToConnect' of method 'matchDependencyPatterns' must not be null";

        RefactoringType refactoringType = refactoringDefinition.getRefactoringType();

        // Computed once for all patterns. A null value skips the processor check for both
        // endpoints.
        final String definedForLanguage = getDefinedForLanguage2(refactoringDefinition);

        for (DependencyWildcardPattern next : refactoringDefinition.getChildren(DependencyWildcardPattern.class))
        {
            final String nextFromPattern = next.getFromPattern();
            final String nextToPattern = next.getToPattern();
            // Set only once an issue is created, so a resolved pair with no parser dependency
            // between them is still reported as non-matching.
            boolean nextResolved = false;
            final NamedElement nextFromResolved = resolver.resolve(root, nextFromPattern);

            if (nextFromResolved != null && (definedForLanguage == null
                    || refactoringProcessor.isMoveRenameRefactoringPossible(definedForLanguage, nextFromResolved)))
            {
                final NamedElement nextToResolved = resolver.resolve(root, nextToPattern);

                if (nextToResolved != null && (definedForLanguage == null
                        || refactoringProcessor.isMoveRenameRefactoringPossible(definedForLanguage, nextToResolved)))
                {
                    if (nextFromResolved instanceof ProgrammingElement && nextToResolved instanceof ProgrammingElement)
                    {

                        final ProgrammingElement nextFromProgrammingElement = (ProgrammingElement) nextFromResolved;
                        final ProgrammingElement nextToProgrammingElement = (ProgrammingElement) nextToResolved;

                        final Iterator<ParserDependency> iterator = nextFromProgrammingElement.getOutgoingDependencyIterator(nextToProgrammingElement);
                        while (iterator.hasNext())
                        {
                            final ParserDependency nextParserDependency = iterator.next();
                            final Issue nextIssue = refactoringDefinition.createAssociatedIssue(nextParserDependency, resolutionKey);
                            nextParserDependency.addIssue(nextIssue);
                            issuesToConnect.add(nextIssue);
                            matchedElements.add(nextParserDependency);
                            // For DELETE, the counter goes up by one per dependency. Over the loop
                            // this adds up to the same total as adding the count at once.
                            if (refactoringType == RefactoringType.DELETE)
                            {
                                ((DeleteRefactoringDefinition) refactoringDefinition).incrementNumberOfAffectedParserDependencies(1);
                            }
                            nextResolved = true;
                        }
                    }
                }
            }

            if (!nextResolved && nonMatchingFqNames != null)
            {
                // The pair is recorded under its pattern strings, not resolved names, because
                // resolution may have failed.
                nonMatchingFqNames.add(new Pair<>(nextFromPattern, nextToPattern));
            }
        }

        // Endpoint pass with getParserDependencies flags false, true. The pair counts as resolved
        // as soon as the set is non-empty.
        for (ParserDependencyEndpointPattern next : refactoringDefinition.getChildren(ParserDependencyEndpointPattern.class))
        {
            final String nextFromPattern = next.getFromPattern();
            final String nextToPattern = next.getToPattern();
            boolean nextResolved = false;
            final NamedElement nextFromResolved = resolver.resolve(root, nextFromPattern);

            if (nextFromResolved != null)
            {
                final NamedElement nextToResolved = resolver.resolve(root, nextToPattern);
                if (nextToResolved != null)
                {
                    final Set<ParserDependency> parserDependencies = PhysicalImpactCalculator.getParserDependencies(nextFromResolved, nextToResolved, false,
                            true);
                    for (ParserDependency nextParserDependency : parserDependencies)
                    {
                        final Issue nextIssue = refactoringDefinition.createAssociatedIssue(nextParserDependency, resolutionKey);
                        nextParserDependency.addIssue(nextIssue);
                        issuesToConnect.add(nextIssue);
                        matchedElements.add(nextParserDependency);
                        nextResolved = true;
                    }
                    // Added after the loop, so an empty set adds 0. DELETE type requires a
                    // DeleteRefactoringDefinition or the cast throws.
                    if (refactoringType == RefactoringType.DELETE)
                    {
                        ((DeleteRefactoringDefinition) refactoringDefinition).incrementNumberOfAffectedParserDependencies(parserDependencies.size());
                    }
                }
            }

            // Covers an endpoint that did not resolve and a resolved pair with no parser
            // dependencies between them.
            if (!nextResolved && nonMatchingFqNames != null)
            {
                nonMatchingFqNames.add(new Pair<>(nextFromPattern, nextToPattern));
            }
        }
    }
}
