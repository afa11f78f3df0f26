/*
 * Turns issues and elements into matching criteria stored as children of a Resolution, and later
 * matches issues and patterns back against the model through those criteria. The
 * addMatchingCriteria methods add exactly one issue-type child plus wildcard, exact-name,
 * similarity or line-context patterns. The matchNonGeneratedResolutions overloads dispatch on the
 * issue class. Duplicate blocks, cycle groups and line-context issues go to three similarity
 * matchers; named-element and dependency issues are matched here, and a hit sets the issue's
 * resolution and adds it to a collector. The matchNamedElementPatterns and matchDependencyPatterns
 * methods resolve a definition's patterns through the shared resolver and root, attaching new
 * issues to each element they find.
 */
package com.landavex.sonargraph.core.controller.system.base;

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
import com.landavex.sonargraph.foundation.utilities.Pair;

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

/**
 * Holds no per-call state apart from the three similarity matchers, so one instance serves many
 * resolutions as long as its matchers allow repeated use.
 */
public final class ResolutionMatcher implements IResolutionMatcher
    {
    /**
     * Passed once to the DuplicateCodeBlockMatcher constructor below; changing it affects every
     * duplicate-block match this instance makes.
     */
    public static final double DUPLICATE_SIMILARITY_THRESHOLD = 0.60;
    /**
     * Passed once to the CycleGroupMatcher constructor below, in the same way as the duplicate
     * threshold.
     */
    public static final double CYCLE_GROUP_SIMILARITY_THRESHOLD = 0.60;

    /**
     * Passed to the SourceLineMatcher; unlike the two public thresholds it is not visible outside
     * this class.
     */
    private final static double LINE_SIMILARITY_THRESHOLD = 0.60;

    /**
     * Root handed to every resolver call, so all patterns are resolved against this one model.
     */
    private final Root m_root;
    /**
     * Turns pattern strings back into NamedElements; resolve is used for current names and
     * resolveOriginal for original names.
     */
    private final INamedElementResolver m_namedElementResolver;
    /**
     * Asked whether a move/rename is possible for a resolved element; refactoring definitions
     * whose check fails are recorded as non-matching.
     */
    private final IRefactoringProcessor m_refactoringProcessor;

    /**
     * Created with the instance and reused by both matchNonGeneratedResolutions overloads.
     */
    private final DuplicateCodeBlockMatcher m_duplicateCodeBlockMatcher = new DuplicateCodeBlockMatcher(DUPLICATE_SIMILARITY_THRESHOLD);
    private final CycleGroupMatcher m_cycleGroupMatcher = new CycleGroupMatcher(CYCLE_GROUP_SIMILARITY_THRESHOLD);
    private final SourceLineMatcher m_sourceLineMatcher = new SourceLineMatcher(LINE_SIMILARITY_THRESHOLD);

    /**
     * The null checks are Java assertions, so they only run when assertions are enabled; otherwise
     * a null argument surfaces later as a NullPointerException.
     */
    public ResolutionMatcher(Root root, INamedElementResolver resolver, IRefactoringProcessor refactoringProcessor)
        {
        assert root != null : "Parameter 'root' of method 'ResolutionMatcher' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'ResolutionMatcher' must not be null";
        assert refactoringProcessor != null : "Parameter 'refactoringProcessor' of method 'ResolutionMatcher' must not be null";

        m_root = root;
        m_namedElementResolver = resolver;
        m_refactoringProcessor = refactoringProcessor;
        }

    /**
     * Adds exactly one issue-type child, then one pattern per input: a wildcard pattern for each
     * element, an exact or similarity pattern for each name, and a from/to pattern for each
     * endpoint pair. At least one of the three collections must be non-empty. The key itself is
     * not asserted, and a null key fails at its first use.
     */
    @Override
    public void addMatchingCriteriaForElements(final Pair<IIssueId, String> key, final Resolution resolution,
            final Collection<ElementWithIssues> elements, final Collection<NamedElement> fqNames,
            final Collection<Pair<NamedElement, NamedElement>> endpoints)
        {
        assert resolution != null : "Parameter 'resolution' of method 'addPatterns' must not be null";
        assert elements != null : "Parameter 'elements' of method 'addMatchingCriteriaForElements' must not be null";
        assert fqNames != null : "Parameter 'fqNames' of method 'addMatchingCriteriaForElements' must not be null";
        assert endpoints != null : "Parameter 'endpoints' of method 'addMatchingCriteriaForElements' must not be null";
        assert !elements.isEmpty() || !fqNames.isEmpty() || !endpoints.isEmpty() : "No elements";

        // Threshold violations are tested first, so an issue id that is also dynamic still gets a
        // ThresholdIssueType; reordering the branches would change the issue-type class.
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

        // Removes duplicate dependency patterns by the joined "from->to" string. For example, two
        // dependencies whose endpoints map to "a.B" and "c.D" both give "a.B->c.D", so only one
        // DependencyWildcardPattern is added.
        final Set<String> fromToPatterns = new HashSet<>();
        for (final ElementWithIssues next : elements)
            {
            // Named elements get a wildcard pattern each, without the from/to set check used for
            // dependencies.
            if (next instanceof NamedElement)
                {
                resolution.addChild(new NamedElementWildcardPattern(resolution, resolution.getFullyQualifiedNameToBeMatched((NamedElement) next)));
                }
            else
                {
                // Anything that is not a NamedElement is treated as a Dependency. With assertions
                // off, any other class fails at the cast below with a ClassCastException.
                assert next instanceof Dependency : "Unexpected class: " + next;
                final Dependency dependency = (Dependency) next;
                // The patterns use the names that the resolution chooses to match for the
                // underlying endpoints, not the Dependency's own name.
                final String fromPattern = resolution.getFullyQualifiedNameToBeMatched(dependency.getUnderlyingFrom());
                final String toPattern = resolution.getFullyQualifiedNameToBeMatched(dependency.getUnderlyingTo());
                if (fromToPatterns.add(fromPattern + "->" + toPattern))
                    {
                    resolution.addChild(new DependencyWildcardPattern(resolution, fromPattern, toPattern));
                    }
                }
            }

        // Duplicate blocks and cycle groups get a SimilarityMatchPattern, matched later by the
        // similarity matchers in matchNonGeneratedResolutions. Every other name gets an exact
        // fully-qualified-name pattern.
        for (final NamedElement next : fqNames)
            {
                if (next instanceof DuplicateCodeBlock)
                {
                    final DuplicateCodeBlock duplicate = (DuplicateCodeBlock) next;
                    final String fqNameToBeMatched = resolution.getFullyQualifiedNameToBeMatched(duplicate);
                    final SimilarityMatchPattern pattern = new SimilarityMatchPattern(resolution, fqNameToBeMatched);
                    resolution.addChild(pattern);
                }
                else if (next instanceof CycleGroup)
                {
                    final CycleGroup cycleGroup = (CycleGroup) next;
                    final String fqNameToBeMatched = resolution.getFullyQualifiedNameToBeMatched(cycleGroup);
                    final SimilarityMatchPattern pattern = new SimilarityMatchPattern(resolution, fqNameToBeMatched);
                    resolution.addChild(pattern);
                }
                else
                {
                    resolution.addChild(new NamedElementFullyQualifiedNamePattern(resolution,
                            resolution.getFullyQualifiedNameToBeMatched(next)));
                }
            }
        
        // Clearing the set keeps endpoint de-duplication separate from dependency de-duplication.
        // Without it, an endpoint pair whose string equals a dependency pair already seen would
        // never get its ParserDependencyEndpointPattern.
        fromToPatterns.clear();
        for (final Pair<NamedElement, NamedElement> next : endpoints)
            {
            final String fromPattern = resolution.getFullyQualifiedNameToBeMatched(next.getFirst());
            final String toPattern = resolution.getFullyQualifiedNameToBeMatched(next.getSecond());
            if (fromToPatterns.add(fromPattern + "->" + toPattern))
                {
                resolution.addChild(new ParserDependencyEndpointPattern(resolution, fromPattern, toPattern));
                }
            }
        }

    /**
     * Converts each issue to its affected element and delegates with empty name and endpoint
     * collections. The non-empty issue list therefore satisfies the delegate's "No elements"
     * assertion. Each affected element must be an ElementWithIssues or the cast fails.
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
        addMatchingCriteriaForElements(idAndKey, resolution, elementWithIssues, Collections.emptyList(), Collections.emptyList());
        }

    @Override
    public void addMatchingCriteriaForLineBasedIssues(Pair<IIssueId, String> idAndKey, Resolution resolution, List<Issue> lineBasedIssuesWithContext)
        {
        assert idAndKey != null : "Parameter 'idAndKey' of method 'addMatchingCriteriaForLineBasedIssues' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'addMatchingCriteriaForLineBasedIssues' must not be null";
        assert lineBasedIssuesWithContext != null : "Parameter 'lineBasedIssuesWithContext' of method 'addMatchingCriteriaForLineBasedIssues' must not be null";

        // Sorts the caller's list in place by the original fully qualified name of each affected
        // element, so patterns are added in name order. The caller sees the reordered list
        // afterwards. Every affected element must be a NamedElement.
        lineBasedIssuesWithContext.sort(new Comparator<Issue>()
            {
                @Override
                public int compare(Issue issueA, Issue issueB)
                    {
                    // Elements with equal original names compare as 0; List.sort is stable, so
                    // those issues keep their incoming relative order.
                    return ((NamedElement) issueA.getAffectedElement()).getOriginalFullyQualifiedName()
                            .compareTo(((NamedElement) issueB.getAffectedElement()).getOriginalFullyQualifiedName());
                    }
            });

        // The issue type is added when the first issue is processed, so an empty list adds nothing
        // at all, not even an issue type. There is no threshold branch here, unlike
        // addMatchingCriteriaForElements.
        boolean first = true;
        for (final Issue next : lineBasedIssuesWithContext)
            {
            // Every entry must be an IIssueWithLineContext; with assertions off, another class
            // fails at the cast with a ClassCastException.
            assert next instanceof IIssueWithLineContext : "Unexpected class '" + next.getClass().getCanonicalName() + "'";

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
            final String fqNameOfSource = resolution.getFullyQualifiedNameToBeMatched(element);
            // The combined pattern string and the separate line values are both handed to the
            // pattern, which receives the same data in both forms.
            final String pattern = LineBasedContextSimilarityMatchPattern.createPattern(fqNameOfSource, issue.getLineNumber(), issue.getLineText(),
                    issue.getPrefixHashs(), issue.getPostfixHashs());

            final LineBasedContextSimilarityMatchPattern similarityPattern = new LineBasedContextSimilarityMatchPattern(resolution, pattern,
                    fqNameOfSource, issue.getLineText(), issue.getLineNumber(), issue.getPrefixHashs(), issue.getPostfixHashs());
            resolution.addChild(similarityPattern);
            }
        }

    /**
     * Used by matchNamedElementIssue and matchDependencyIssue as the first filter before any
     * pattern of a resolution is tried.
     */
    @Override
    public boolean matchIssueType(final Resolution resolution, final String issueKey)
        {
        assert resolution != null : "Parameter 'resolution' of method 'matchIssueType' must not be null";
        assert issueKey != null : "Parameter 'issueKey' of method 'matchIssueType' must not be null";

        return resolution.getIssueType().matches(issueKey);
        }

    /**
     * Dispatch order matters. An issue that is an instance of more than one tested type goes to
     * the first branch that applies, so duplicate-block and cycle-group issues never reach the
     * line-context or named-element branches. Only non-generated issues are accepted.
     */
    @Override
    public void matchNonGeneratedResolutions(final List<? extends Resolution> resolutions, final Issue issue, final Set<Issue> matchedCollector)
        {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'matchNonGeneratedResolutions' must not be empty";
        assert issue != null : "Parameter 'issue' of method 'matchNonGeneratedResolutions' must not be null";
        assert !issue.getId().getCategory().isGenerated() : "Is a generated issue: " + issue;
        assert matchedCollector != null : "Parameter 'matchedCollector' of method 'matchNonGeneratedResolutions' must not be null";

        if (issue instanceof DuplicateCodeBlockIssue)
            {
            m_duplicateCodeBlockMatcher.matchResolution(resolutions, (DuplicateCodeBlockIssue) issue, matchedCollector);
            }
        else if (issue instanceof CycleGroupIssue)
            {
            m_cycleGroupMatcher.matchResolution(resolutions, (CycleGroupIssue) issue, matchedCollector);
            }
        else if (issue instanceof IIssueWithLineContext)
            {
            m_sourceLineMatcher.matchResolution(resolutions, (IIssueWithLineContext) issue, matchedCollector);
            }
        else if (issue instanceof NamedElementIssue)
            {
            matchNamedElementIssue(resolutions, (NamedElementIssue) issue, matchedCollector);
            }
        else
            {
            // Every issue that reaches this branch is treated as a DependencyIssue; with
            // assertions off, another class fails at the cast.
            assert issue instanceof DependencyIssue : "Unexpected class: " + issue.getClass().getName();
            matchDependencyIssue(resolutions, (DependencyIssue) issue, matchedCollector);
            }
        }

    /**
     * Batch form: returns at once when no resolution's issue-type key equals issueKey exactly. The
     * filtered list is used only for that check; the matchers below receive the full resolutions
     * list and apply their own issue-type checks.
     */
    @Override
    public void matchNonGeneratedResolutions(final List<Resolution> resolutions, final String issueKey,
            final Map<ElementWithIssues, List<Issue>> elementToIssues, final Set<Issue> matchedCollector)
        {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'matchNonGeneratedResolutions' must not be empty";
        assert issueKey != null : "Parameter 'issueKey' of method 'matchNonGeneratedResolutions' must not be null";
        assert elementToIssues != null : "Parameter 'elementToIssues' of method 'matchNonGeneratedResolutions' must not be null";
        assert matchedCollector != null : "Parameter 'matchedCollector' of method 'matchNonGeneratedResolutions' must not be null";

        final List<Resolution> relevantResolutions = resolutions.stream().filter(r -> r.getIssueType().getKey().equals(issueKey))
                .collect(Collectors.toList());
        if (relevantResolutions.isEmpty())
            {
            return;
            }

        //Check only first issue if all are of same type
        final Issue issueProbe = elementToIssues.entrySet().iterator().next().getValue().get(0);
        if (issueProbe instanceof DuplicateCodeBlockIssue)
            {
            // Flattens every entry's issues in map iteration order, so the order of matching
            // follows the map's iteration order.
            final List<Issue> allIssues = elementToIssues.entrySet().stream().flatMap(entry -> entry.getValue().stream()).collect(Collectors.toList());
            for (Issue next : allIssues)
                {
                m_duplicateCodeBlockMatcher.matchResolution(resolutions, (DuplicateCodeBlockIssue) next, matchedCollector);
                }
            return;
            }
        else if (issueProbe instanceof CycleGroupIssue)
            {
            final List<Issue> allIssues = elementToIssues.entrySet().stream().flatMap(entry -> entry.getValue().stream()).collect(Collectors.toList());
            for (Issue next : allIssues)
                {
                m_cycleGroupMatcher.matchResolution(resolutions, (CycleGroupIssue) next, matchedCollector);
                }
            return;
            }
        else if (issueProbe instanceof IIssueWithLineContext)
            {
            // Line-context issues are the only case given the whole element-to-issues map in one
            // call rather than one issue at a time.
            m_sourceLineMatcher.matchResolutions(resolutions, elementToIssues, matchedCollector);
            return;
            }
        else if (issueProbe instanceof NamedElementIssue)
            {
            final List<Issue> allIssues = elementToIssues.entrySet().stream().flatMap(entry -> entry.getValue().stream()).collect(Collectors.toList());
            for (Issue next : allIssues)
                {
                matchNamedElementIssue(resolutions, (NamedElementIssue) next, matchedCollector);
                }
            return;
            }

        // Falls through only when none of the earlier branches returned, so every remaining map is
        // treated as holding dependency issues.
        assert issueProbe instanceof DependencyIssue : "Unexpected class: " + issueProbe.getClass().getName();
        final List<Issue> allIssues = elementToIssues.entrySet().stream().flatMap(entry -> entry.getValue().stream()).collect(Collectors.toList());
        for (Issue next : allIssues)
            {
            matchDependencyIssue(resolutions, (DependencyIssue) next, matchedCollector);
            }
        }

    /**
     * Tries resolutions in list order and, within each, its NamedElementIssuePatterns in child
     * order. The first pattern matching either the element's original or current fully qualified
     * name wins. That resolution is set on the issue, the issue is added to the collector, and no
     * later resolution is examined.
     */
    private void matchNamedElementIssue(final List<? extends Resolution> resolutions, final NamedElementIssue issue, final Set<Issue> matchedCollector)
        {
        assert resolutions != null && resolutions.size() > 0 : "Parameter 'resolutions' of method 'matchNamedElementIssue' must not be empty";
        assert issue != null : "Parameter 'issue' of method 'matchNamedElementIssue' must not be null";
        assert matchedCollector != null : "Parameter 'matchedCollector' of method 'matchNamedElementIssue' must not be null";

        final NamedElement affected = issue.getAffectedElement();
        assert affected != null : "'affected' of method 'matchNamedElementIssue' must not be null";

        // If the element is now "a.C" but was originally "a.B", a pattern "a.C" fails against the
        // original name and then succeeds against the current one.
        final String originalfqName = affected.getOriginalFullyQualifiedName();
        String fqName = affected.getFullyQualifiedName();
        // When both names are equal, fqName becomes null so the same string is not matched twice.
        if (originalfqName.equals(fqName))
            {
            fqName = null;
            }

        for (final Resolution nextResolution : resolutions)
            {
            assert !(nextResolution instanceof GeneratedIssueBasedTaskDefinition) : "'GeneratedIssueBasedTaskDefinition' not expected: "
                    + nextResolution.getClass().getName();

            // Resolutions whose issue type does not accept the issue's key are skipped without
            // looking at their patterns.
            if (matchIssueType(nextResolution, issue.getKey()))
                {
                NamedElementIssuePattern matching = null;
                for (final NamedElementIssuePattern pattern : nextResolution.getChildren(NamedElementIssuePattern.class))
                    {
                    if (pattern.matches(originalfqName))
                        {
                        matching = pattern;
                        break;
                        }
                    else if (fqName != null)
                        {
                        if (pattern.matches(fqName))
                            {
                            matching = pattern;
                            break;
                            }
                        }
                    }

                // If no resolution matches, the issue keeps its previous resolution and is not
                // added to the collector.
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
     * First collects every resolution whose issue type accepts the key, and computes endpoint
     * names only if at least one does. Each resolution's DependencyIssuePatterns are then tried
     * with up to four name combinations, and the first matching resolution is assigned to the
     * issue.
     */
    private void matchDependencyIssue(final List<? extends Resolution> resolutions, final DependencyIssue issue, final Set<Issue> matchedCollector)
        {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'matchDependencyIssue' must not be empty";
        assert issue != null : "Parameter 'issue' of method 'matchDependencyIssue' must not be null";
        assert matchedCollector != null : "Parameter 'matchedCollector' of method 'matchDependencyIssue' must not be null";

        final List<Resolution> matchedResolutions = new ArrayList<>();
        for (final Resolution nextResolution : resolutions)
            {
            assert !(nextResolution instanceof GeneratedIssueBasedTaskDefinition) : "'GeneratedIssueBasedTaskDefinition' not expected: "
                    + nextResolution.getClass().getName();

            if (matchIssueType(nextResolution, issue.getKey()))
                {
                matchedResolutions.add(nextResolution);
                }
            }

        if (!matchedResolutions.isEmpty())
            {
            final Dependency affected = issue.getAffectedElement();
            assert affected != null : "'affected' of method 'matchDependencyIssue' must not be null";

            final NamedElement underlyingFrom = affected.getUnderlyingFrom();
            final NamedElement underlyingTo = affected.getUnderlyingTo();

            final String fromOriginalFqName = underlyingFrom.getOriginalFullyQualifiedName();
            final String toOriginalFqName = underlyingTo.getOriginalFullyQualifiedName();

            // A current name equal to the original becomes null, and the combinations that use it
            // are skipped. For example, if only the from side was renamed, toFqName is null and
            // only the first two checks can run.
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

            for (final Resolution nextResolution : matchedResolutions)
                {
                DependencyIssuePattern matching = null;
                for (final DependencyIssuePattern pattern : nextResolution.getChildren(DependencyIssuePattern.class))
                    {
                    // Order of attempts: original/original, current from with original to,
                    // original from with current to, then current/current. The first success ends
                    // the pattern loop.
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

                // The first resolution in matchedResolutions order with any matching pattern wins;
                // later resolutions are not examined.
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
     * Resolves each NamedElementIssuePattern of the to-do by original name; patterns that do not
     * resolve are skipped silently. Each resolved element gets a new associated issue and is
     * appended to both output lists. Two patterns resolving to the same element add two entries to
     * each list.
     */
    @Override
    public void matchNamedElementPatterns(final ToDoDefinition todoDefinition, final String resolutionKey, final List<Element> matchedElements,
            final List<Issue> issuesToConnect)
        {
        assert todoDefinition != null : "Parameter 'todoDefinition' of method 'matchNamedElementPatterns' must not be null";
        assert resolutionKey != null && resolutionKey.length() > 0 : "Parameter 'resolutionKey' of method 'matchNamedElementPatterns' must not be empty";
        assert matchedElements != null : "Parameter 'matchedElements' of method 'matchNamedElementPatterns' must not be null";
        assert issuesToConnect != null : "Parameter 'issuesToConnect' of method 'matchNamedElementPatterns' must not be null";

        for (final NamedElementIssuePattern next : todoDefinition.getChildren(NamedElementIssuePattern.class))
            {
            final String nextPattern = next.getPattern();

            final NamedElement nextResolved = m_namedElementResolver.resolveOriginal(m_root, nextPattern);
            if (nextResolved == null)
                {
                continue;
                }

            final Issue nextIssue = todoDefinition.createAssociatedIssue(nextResolved, resolutionKey);
            nextResolved.addIssue(nextIssue);
            issuesToConnect.add(nextIssue);
            matchedElements.add(nextResolved);
            }
        }

    /**
     * Returns null for definitions that are not language specific. Callers pass that null on, or
     * use it to skip the language check entirely.
     */
    private String getDefinedForLanguage(final RefactoringDefinition refactoringDefinition)
        {
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'getDefinedForLanguage' must not be null";
        if (refactoringDefinition instanceof LanguageSpecificRefactoringDefinition)
            {
            return ((LanguageSpecificRefactoringDefinition) refactoringDefinition).getDefinedForLanguage();
            }
        return null;
        }

    /**
     * Resolves each pattern by current name, not original name. DELETE definitions also attach
     * issues to the parser dependencies found for the element and count them. For other
     * refactoring types, the element is kept only if the refactoring processor allows a
     * move/rename. Patterns that do not resolve or are dropped are appended to nonMatchingFqNames
     * when that list is given; it is optional and may be null.
     */
    @Override
    public void matchNamedElementPatterns(final RefactoringDefinition refactoringDefinition, final String resolutionKey,
            final List<Element> matchedElements, final List<Issue> issuesToConnect, final List<String> nonMatchingFqNames)
        {
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'matchNamedElementPatterns' must not be null";
        assert resolutionKey != null && resolutionKey.length() > 0 : "Parameter 'resolutionKey' of method 'matchNamedElementPatterns' must not be empty";
        assert matchedElements != null : "Parameter 'matchedElements' of method 'matchNamedElementPatterns' must not be null";
        assert issuesToConnect != null : "Parameter 'issuesToConnect' of method 'matchNamedElementPatterns' must not be null";

        final RefactoringType refactoringType = refactoringDefinition.getRefactoringType();
        for (final NamedElementIssuePattern next : refactoringDefinition.getChildren(NamedElementIssuePattern.class))
            {
            final String nextPattern = next.getPattern();

            NamedElement nextResolved = m_namedElementResolver.resolve(m_root, nextPattern);
            if (nextResolved != null)
                {
                if (refactoringType == RefactoringType.DELETE)
                    {
                    assert refactoringDefinition instanceof DeleteRefactoringDefinition : "Unexpected class in method 'matchNamedElementPatterns': "
                            + refactoringDefinition;

                    final DeleteRefactoringDefinition deleteRefactoringDefinition = (DeleteRefactoringDefinition) refactoringDefinition;
                    // Whether child elements of a recursive element are included is decided by the
                    // delete definition's own flag.
                    final Set<ParserDependency> parserDependencies = PhysicalImpactCalculator.getParserDependencies(nextResolved,
                            deleteRefactoringDefinition.isIncludingRecursiveElementChildren());
                    // With parser dependencies, the counter grows by their number and each
                    // dependency gets an issue. The element itself stays resolved and also gets an
                    // issue below.
                    if (!parserDependencies.isEmpty())
                        {
                        ((DeleteRefactoringDefinition) refactoringDefinition).incrementNumberOfAffectedParserDependencies(parserDependencies.size());

                        for (final ParserDependency nextParserDependency : parserDependencies)
                            {
                            final Issue nextParserDependencyIssue = refactoringDefinition.createAssociatedIssue(nextParserDependency, resolutionKey);
                            nextParserDependency.addIssue(nextParserDependencyIssue);
                            issuesToConnect.add(nextParserDependencyIssue);
                            matchedElements.add(nextParserDependency);
                            }
                        }
                    //A part without parser dependencies is not matched
                    else if (nextResolved instanceof PhysicalRecursiveElement && ((PhysicalRecursiveElement) nextResolved).isPart())
                        {
                        // Setting the element to null both skips issue creation below and reports
                        // the pattern as non-matching.
                        nextResolved = null;
                        }
                    }
                else if (!m_refactoringProcessor.isMoveRenameRefactoringPossible(getDefinedForLanguage(refactoringDefinition), nextResolved))
                    {
                    nextResolved = null;
                    }

                if (nextResolved != null)
                    {
                    final Issue nextIssue = refactoringDefinition.createAssociatedIssue(nextResolved, resolutionKey);
                    nextResolved.addIssue(nextIssue);
                    issuesToConnect.add(nextIssue);
                    matchedElements.add(nextResolved);
                    }
                }

            if (nextResolved == null && nonMatchingFqNames != null)
                {
                nonMatchingFqNames.add(nextPattern);
                }
            }
        }

    /**
     * Runs two passes over the to-do's patterns. Wildcard patterns are resolved by original names.
     * Endpoints that are both programming elements yield every parser dependency between them, and
     * endpoints that are both workspace elements yield their single workspace dependency if one
     * exists. Mixed endpoint kinds match nothing. Endpoint patterns are resolved by current names.
     */
    @Override
    public void matchDependencyPatterns(final ToDoDefinition toDoDefinition, final String resolutionKey, final List<Element> matchedElements,
            final List<Issue> issuesToConnect)
        {
        assert toDoDefinition != null : "Parameter 'toDoDefinition' of method 'matchDependencyPatterns' must not be null";
        assert resolutionKey != null && resolutionKey.length() > 0 : "Parameter 'resolutionKey' of method 'matchDependencyPatterns' must not be empty";
        assert matchedElements != null : "Parameter 'matchedElements' of method 'matchDependencyPatterns' must not be null";
        assert issuesToConnect != null : "Parameter 'issuesToConnect' of method 'matchDependencyPatterns' must not be null";

        for (final DependencyWildcardPattern next : toDoDefinition.getChildren(DependencyWildcardPattern.class))
            {
            final String nextFromPattern = next.getFromPattern();
            final String nextToPattern = next.getToPattern();

            // If either side fails to resolve, the pattern contributes nothing and nothing is
            // reported, because this variant has no non-matching list.
            final NamedElement nextFromResolved = m_namedElementResolver.resolveOriginal(m_root, nextFromPattern);
            if (nextFromResolved == null)
                {
                continue;
                }

            final NamedElement nextToResolved = m_namedElementResolver.resolveOriginal(m_root, nextToPattern);
            if (nextToResolved == null)
                {
                continue;
                }

            if (nextFromResolved instanceof ProgrammingElement && nextToResolved instanceof ProgrammingElement)
                {
                final ProgrammingElement nextFromProgrammingElement = (ProgrammingElement) nextFromResolved;
                final ProgrammingElement nextToProgrammingElement = (ProgrammingElement) nextToResolved;

                final Iterator<ParserDependency> iterator = nextFromProgrammingElement.getOutgoingDependencyIterator(nextToProgrammingElement);
                while (iterator.hasNext())
                    {
                    final ParserDependency nextParserDependency = iterator.next();

                    final Issue nextIssue = toDoDefinition.createAssociatedIssue(nextParserDependency, resolutionKey);
                    nextParserDependency.addIssue(nextIssue);
                    issuesToConnect.add(nextIssue);
                    matchedElements.add(nextParserDependency);
                    }
                }
            else if (nextFromResolved instanceof IWorkspaceDependencyElement && nextToResolved instanceof IWorkspaceDependencyElement)
                {
                final IWorkspaceDependencyElement nextFromWorkspaceDependencyElement = (IWorkspaceDependencyElement) nextFromResolved;
                final IWorkspaceDependencyElement nextToWorkspaceDependencyElement = (IWorkspaceDependencyElement) nextToResolved;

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

        // Endpoint patterns use resolve, not resolveOriginal, so they match the model's current
        // names. Their dependencies come from PhysicalImpactCalculator rather than the direct
        // outgoing iterator.
        for (final ParserDependencyEndpointPattern next : toDoDefinition.getChildren(ParserDependencyEndpointPattern.class))
            {
            final String nextFromPattern = next.getFromPattern();
            final String nextToPattern = next.getToPattern();

            final NamedElement nextFromResolved = m_namedElementResolver.resolve(m_root, nextFromPattern);
            if (nextFromResolved == null)
                {
                continue;
                }

            final NamedElement nextToResolved = m_namedElementResolver.resolve(m_root, nextToPattern);
            if (nextToResolved == null)
                {
                continue;
                }

            final Set<ParserDependency> parserDependencies = PhysicalImpactCalculator.getParserDependencies(nextFromResolved, nextToResolved, false,
                    false);
            for (final ParserDependency nextParserDependency : parserDependencies)
                {
                final Issue nextIssue = toDoDefinition.createAssociatedIssue(nextParserDependency, resolutionKey);
                nextParserDependency.addIssue(nextIssue);
                issuesToConnect.add(nextIssue);
                matchedElements.add(nextParserDependency);
                }
            }
        }

    /**
     * Both endpoints must resolve by current name and, when the definition names a language, pass
     * the move/rename check. Only programming-element pairs are examined in the wildcard pass. A
     * pattern counts as resolved only if at least one parser dependency was found. Resolved
     * endpoints without dependencies, and workspace elements, are therefore reported as
     * non-matching pairs when the list is given.
     */
    @Override
    public void matchDependencyPatterns(final RefactoringDefinition refactoringDefinition, final String resolutionKey, final List<Element> matchedElements,
            final List<Issue> issuesToConnect, final List<Pair<String, String>> nonMatchingFqNames)
        {
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'matchDependencyPatterns' must not be null";
        assert resolutionKey != null && resolutionKey.length() > 0 : "Parameter 'resolutionKey' of method 'matchDependencyPatterns' must not be empty";
        assert matchedElements != null : "Parameter 'matchedElements' of method 'matchDependencyPatterns' must not be null";
        assert issuesToConnect != null : "Parameter 'issuesToConnect' of method 'matchDependencyPatterns' must not be null";

        final RefactoringType refactoringType = refactoringDefinition.getRefactoringType();
        final String definedForLanguage = getDefinedForLanguage(refactoringDefinition);

        for (final DependencyWildcardPattern next : refactoringDefinition.getChildren(DependencyWildcardPattern.class))
            {
            final String nextFromPattern = next.getFromPattern();
            final String nextToPattern = next.getToPattern();

            boolean nextResolved = false;
            final NamedElement nextFromResolved = m_namedElementResolver.resolve(m_root, nextFromPattern);
            // Unlike the named-element variant, the processor is not consulted when no language is
            // defined.
            if (nextFromResolved != null
                    && (definedForLanguage == null || m_refactoringProcessor.isMoveRenameRefactoringPossible(definedForLanguage, nextFromResolved)))
                {
                final NamedElement nextToResolved = m_namedElementResolver.resolve(m_root, nextToPattern);
                if (nextToResolved != null
                        && (definedForLanguage == null || m_refactoringProcessor.isMoveRenameRefactoringPossible(definedForLanguage, nextToResolved)))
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

                            // Delete definitions are counted one per dependency here; the cast
                            // assumes every DELETE definition is a DeleteRefactoringDefinition.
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
                nonMatchingFqNames.add(new Pair<>(nextFromPattern, nextToPattern));
                }
            }

        for (final ParserDependencyEndpointPattern next : refactoringDefinition.getChildren(ParserDependencyEndpointPattern.class))
            {
            final String nextFromPattern = next.getFromPattern();
            final String nextToPattern = next.getToPattern();

            boolean nextResolved = false;
            final NamedElement nextFromResolved = m_namedElementResolver.resolve(m_root, nextFromPattern);
            if (nextFromResolved != null)
                {
                final NamedElement nextToResolved = m_namedElementResolver.resolve(m_root, nextToPattern);
                if (nextToResolved != null)
                    {
                    // This call passes true as the last flag, where the to-do variant passes
                    // false, so the dependency sets of the two variants can differ for the same
                    // endpoints.
                    final Set<ParserDependency> parserDependencies = PhysicalImpactCalculator.getParserDependencies(nextFromResolved, nextToResolved, false,
                            true);
                    for (final ParserDependency nextParserDependency : parserDependencies)
                        {
                        final Issue nextIssue = refactoringDefinition.createAssociatedIssue(nextParserDependency, resolutionKey);
                        nextParserDependency.addIssue(nextIssue);
                        issuesToConnect.add(nextIssue);
                        matchedElements.add(nextParserDependency);
                        nextResolved = true;
                        }

                    // Counted once per pattern by the set size, which may be zero. A pattern with
                    // no dependencies still counts as non-matching.
                    if (refactoringType == RefactoringType.DELETE)
                        {
                        ((DeleteRefactoringDefinition) refactoringDefinition).incrementNumberOfAffectedParserDependencies(parserDependencies.size());
                        }
                    }
                }

            if (!nextResolved && nonMatchingFqNames != null)
                {
                nonMatchingFqNames.add(new Pair<>(nextFromPattern, nextToPattern));
                }
            }
        }
    }
