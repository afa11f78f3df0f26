/*
 * Matches the pattern children of a to-do or refactoring definition against the model under a
 * Root. For each element or dependency it finds, it creates an issue from the definition, attaches
 * the issue to that target, and appends both the issue and the target to caller-supplied lists.
 * Named-element patterns resolve to one element each. Dependency patterns resolve a from and a to
 * endpoint and then collect the dependencies between them. To-do variants drop unmatched patterns
 * silently; refactoring variants filter through the refactoring processor, can report unmatched
 * patterns, and for delete refactorings add to the definition's count of affected parser
 * dependencies.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.element.DependencyWildcardPattern;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssuePattern;
import com.landavex.sonargraph.core.model.element.ParserDependencyEndpointPattern;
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
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds only the two collaborators given at construction and never reassigns them, so one instance
 * can process any number of definitions in turn.
 */
final class GeneratedIssueBasedTaskDefinitionMatcher
{
    /**
     * Turns pattern strings into named elements; to-do paths call resolveOriginal for wildcard and
     * named patterns, while refactoring paths and endpoint patterns call resolve.
     */
    private final INamedElementResolver m_namedElementResolver;
    /**
     * Used only to ask whether a move or rename is possible for a language and an element's
     * runtime class.
     */
    private final IRefactoringProcessor m_refactoringProcessor;

    /**
     * Non-null arguments are enforced by assertions only; with assertions disabled, a null is
     * stored and fails on first use instead.
     */
    GeneratedIssueBasedTaskDefinitionMatcher(final INamedElementResolver resolver, final IRefactoringProcessor refactoringProcessor)
    {
        assert resolver != null : "Parameter 'resolver' of method 'GeneratedIssueBasedTaskDefinitionMatcher' must not be null";
        assert refactoringProcessor != null : "Parameter 'refactoringProcessor' of method 'GeneratedIssueBasedTaskDefinitionMatcher' must not be null";

        m_namedElementResolver = resolver;
        m_refactoringProcessor = refactoringProcessor;
    }

    /**
     * To-do variant: for each NamedElementIssuePattern child it resolves the pattern, and on a hit
     * adds an issue keyed by resolutionKey to the element. Patterns that do not resolve leave no
     * trace. Both lists are appended to, never cleared, and grow by one entry each per match, so
     * callers can accumulate over several definitions.
     */
    void matchNamedElementPatterns(final Root root, final ToDoDefinition todoDefinition, final String resolutionKey, final List<Element> matchedElements,
            final List<Issue> issuesToConnect)
    {
        assert root != null : "Parameter 'root' of method 'matchNamedElementPatterns' must not be null";
        assert todoDefinition != null : "Parameter 'todoDefinition' of method 'matchNamedElementPatterns' must not be null";
        assert resolutionKey != null && resolutionKey.length() > 0 : "Parameter 'resolutionKey' of method 'matchNamedElementPatterns' must not be empty";
        assert matchedElements != null : "Parameter 'matchedElements' of method 'matchNamedElementPatterns' must not be null";
        assert issuesToConnect != null : "Parameter 'issuesToConnect' of method 'matchNamedElementPatterns' must not be null";

        for (final NamedElementIssuePattern next : todoDefinition.getChildren(NamedElementIssuePattern.class))
        {
            final String nextPattern = next.getPattern();
            // A null result means the pattern names nothing under root, and the pattern is
            // skipped.
            final NamedElement nextResolved = m_namedElementResolver.resolveOriginal(root, nextPattern);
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
     * Yields the language only for language-specific definitions and null for every other kind;
     * callers decide how a null language is treated by the processor check.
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
     * Refactoring variant: like the to-do version, but an element keeps its issue only if the
     * refactoring can act on it. nonMatchingFqNames may be null; when given, it receives the raw
     * pattern of every pattern whose resolved element gets no issue, including patterns that
     * resolve to nothing.
     */
    void matchNamedElementPatterns(final Root root, final RefactoringDefinition refactoringDefinition, final String resolutionKey,
            final List<Element> matchedElements, final List<Issue> issuesToConnect, final List<String> nonMatchingFqNames)
    {
        assert root != null : "Parameter 'root' of method 'matchNamedElementPatterns' must not be null";
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'matchNamedElementPatterns' must not be null";
        assert resolutionKey != null && resolutionKey.length() > 0 : "Parameter 'resolutionKey' of method 'matchNamedElementPatterns' must not be empty";
        assert matchedElements != null : "Parameter 'matchedElements' of method 'matchNamedElementPatterns' must not be null";
        assert issuesToConnect != null : "Parameter 'issuesToConnect' of method 'matchNamedElementPatterns' must not be null";

        // Read once and reused for every pattern in the loop.
        final RefactoringType refactoringType = refactoringDefinition.getRefactoringType();

        for (final NamedElementIssuePattern next : refactoringDefinition.getChildren(NamedElementIssuePattern.class))
        {
            final String nextPattern = next.getPattern();
            // Not final because the filters below set it to null to mark the element as rejected,
            // which also routes the pattern into nonMatchingFqNames.
            NamedElement nextResolved = m_namedElementResolver.resolve(root, nextPattern);
            if (nextResolved != null)
            {
                if (refactoringType == RefactoringType.DELETE)
                {
                    // DELETE is expected to imply a DeleteRefactoringDefinition; with assertions
                    // off, any other class fails at the cast below with a ClassCastException.
                    assert refactoringDefinition != null && refactoringDefinition instanceof DeleteRefactoringDefinition : "Unexpected class in method 'matchNamedElementPatterns': "
                            + refactoringDefinition;

                    final DeleteRefactoringDefinition deleteRefactoringDefinition = (DeleteRefactoringDefinition) refactoringDefinition;
                    // The definition's flag decides whether parser dependencies of
                    // recursive-element children are collected as well.
                    final Set<ParserDependency> parserDependencies = PhysicalImpactCalculator.getParserDependencies(nextResolved,
                            deleteRefactoringDefinition.isIncludingRecursiveElementChildren());

                    // Each found dependency gets its own issue, and the element itself still gets
                    // one below, because nextResolved stays set. Example: deleting an element with
                    // 3 parser dependencies adds 4 issues and 4 matched elements and raises the
                    // affected count by 3.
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
                    else if (nextResolved instanceof PhysicalRecursiveElement && ((PhysicalRecursiveElement) nextResolved).isPart())
                    {
                        // A recursive element that is a part and has no parser dependencies is
                        // rejected for deletion, so it gets no issue and is reported as
                        // non-matching.
                        nextResolved = null;
                    }
                }
                else if (!m_refactoringProcessor.isMoveRenameRefactoringPossible(getDefinedForLanguage(refactoringDefinition), nextResolved.getClass()))
                {
                    // For every type other than DELETE, the element is rejected when the processor
                    // refuses a move or rename for the definition's language (which may be null
                    // here) and the element's class.
                    nextResolved = null;
                }

                // Still null only if one of the filters above rejected the element.
                if (nextResolved != null)
                {
                    final Issue nextIssue = refactoringDefinition.createAssociatedIssue(nextResolved, resolutionKey);
                    nextResolved.addIssue(nextIssue);
                    issuesToConnect.add(nextIssue);
                    matchedElements.add(nextResolved);
                }
            }

            // Records the pattern text as written, not the name of any resolved element.
            if (nextResolved == null && nonMatchingFqNames != null)
            {
                nonMatchingFqNames.add(nextPattern);
            }
        }
    }

    /**
     * To-do variant in two passes. DependencyWildcardPattern children resolve both ends with
     * resolveOriginal; the to end is resolved only if the from end was found.
     * ParserDependencyEndpointPattern children resolve both ends with resolve and ask
     * PhysicalImpactCalculator for the parser dependencies between them. Unmatched patterns are
     * dropped without record, and each issue is appended together with its dependency.
     */
    void matchDependencyPatterns(final Root root, final ToDoDefinition toDoDefinition, final String resolutionKey, final List<Element> matchedElements,
            final List<Issue> issuesToConnect)
    {
        assert root != null : "Parameter 'root' of method 'matchDependencyPatterns' must not be null";
        assert toDoDefinition != null : "Parameter 'toDoDefinition' of method 'matchDependencyPatterns' must not be null";
        assert resolutionKey != null && resolutionKey.length() > 0 : "Parameter 'resolutionKey' of method 'matchDependencyPatterns' must not be empty";
        assert matchedElements != null : "Parameter 'matchedElements' of method 'matchDependencyPatterns' must not be null";
        assert issuesToConnect != null : "Parameter 'issuesToConnect' of method 'matchDependencyPatterns' must not be null";

        for (final DependencyWildcardPattern next : toDoDefinition.getChildren(DependencyWildcardPattern.class))
        {
            final String nextFromPattern = next.getFromPattern();
            final String nextToPattern = next.getToPattern();
            final NamedElement nextFromResolved = m_namedElementResolver.resolveOriginal(root, nextFromPattern);
            if (nextFromResolved != null)
            {
                final NamedElement nextToResolved = m_namedElementResolver.resolveOriginal(root, nextToPattern);
                if (nextToResolved != null)
                {
                    // The programming-element test comes first, so a pair satisfying both tests
                    // takes this branch. A mixed pair, such as a programming element and a
                    // workspace dependency element, matches neither branch and yields nothing.
                    if (nextFromResolved instanceof ProgrammingElement && nextToResolved instanceof ProgrammingElement)
                    {
                        final ProgrammingElement nextFromProgrammingElement = (ProgrammingElement) nextFromResolved;
                        final ProgrammingElement nextToProgrammingElement = (ProgrammingElement) nextToResolved;

                        // Covers every outgoing parser dependency from the from element to the to
                        // element; an empty iterator simply adds nothing.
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
                        // Null when the from element has no workspace dependency on the to
                        // element.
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

        // The second pass works for endpoints of any kind, since the dependency lookup goes
        // through PhysicalImpactCalculator rather than through the element types.
        for (final ParserDependencyEndpointPattern next : toDoDefinition.getChildren(ParserDependencyEndpointPattern.class))
        {
            final String nextFromPattern = next.getFromPattern();
            final String nextToPattern = next.getToPattern();
            final NamedElement nextFromResolved = m_namedElementResolver.resolve(root, nextFromPattern);
            if (nextFromResolved != null)
            {
                final NamedElement nextToResolved = m_namedElementResolver.resolve(root, nextToPattern);
                if (nextToResolved != null)
                {
                    // The set holds each dependency once per pattern, but nothing here removes
                    // repeats across patterns or passes, so a dependency matched twice gets two
                    // issues.
                    final Set<ParserDependency> parserDependencies = PhysicalImpactCalculator.getParserDependencies(nextFromResolved, nextToResolved);
                    for (final ParserDependency nextParserDependency : parserDependencies)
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

    /**
     * Refactoring variant of the dependency matching. In the wildcard pass, a language-specific
     * definition requires both endpoints to pass the move/rename check, and only pairs of
     * programming elements can match; there is no workspace-dependency branch. A pattern counts as
     * matched only if at least one dependency received an issue. For DELETE, the affected count
     * grows by one per dependency in the wildcard pass and by the set size in the endpoint pass.
     */
    void matchDependencyPatterns(final Root root, final RefactoringDefinition refactoringDefinition, final String resolutionKey,
            final List<Element> matchedElements, final List<Issue> issuesToConnect, final List<Pair<String, String>> nonMatchingFqNames)
    {
        assert root != null : "Parameter 'root' of method 'matchDependencyPatterns' must not be null";
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'matchDependencyPatterns' must not be null";
        assert resolutionKey != null && resolutionKey.length() > 0 : "Parameter 'resolutionKey' of method 'matchDependencyPatterns' must not be empty";
        assert matchedElements != null : "Parameter 'matchedElements' of method 'matchDependencyPatterns' must not be null";
        assert issuesToConnect != null : "Parameter 'issuesToConnect' of method 'matchDependencyPatterns' must not be null";

        final RefactoringType refactoringType = refactoringDefinition.getRefactoringType();
        // Computed once; a null language means the definition is not language-specific, and the
        // wildcard checks below are skipped entirely.
        final String definedForLanguage = getDefinedForLanguage(refactoringDefinition);

        for (final DependencyWildcardPattern next : refactoringDefinition.getChildren(DependencyWildcardPattern.class))
        {
            final String nextFromPattern = next.getFromPattern();
            final String nextToPattern = next.getToPattern();
            // Resolving both endpoints is not enough to clear this flag's default; a pair with no
            // dependency between them is still reported as non-matching.
            boolean nextResolved = false;
            final NamedElement nextFromResolved = m_namedElementResolver.resolve(root, nextFromPattern);
            if (nextFromResolved != null)
            {
                // The to pattern is resolved only after the from element passes this check.
                if (definedForLanguage == null || m_refactoringProcessor.isMoveRenameRefactoringPossible(definedForLanguage, nextFromResolved.getClass()))
                {
                    final NamedElement nextToResolved = m_namedElementResolver.resolve(root, nextToPattern);
                    if (nextToResolved != null)
                    {
                        if (definedForLanguage == null || m_refactoringProcessor.isMoveRenameRefactoringPossible(definedForLanguage, nextToResolved.getClass()))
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
                                    // The cast relies on DELETE implying a
                                    // DeleteRefactoringDefinition, which nothing in this method
                                    // asserts.
                                    if (refactoringType == RefactoringType.DELETE)
                                    {
                                        ((DeleteRefactoringDefinition) refactoringDefinition).incrementNumberOfAffectedParserDependencies(1);
                                    }
                                    nextResolved = true;
                                }
                            }
                        }
                    }
                }
            }

            // Non-matches are recorded as the pair of raw from and to patterns.
            if (!nextResolved && nonMatchingFqNames != null)
            {
                nonMatchingFqNames.add(new Pair<String, String>(nextFromPattern, nextToPattern));
            }
        }

        // Endpoint patterns get no language check, so they can match endpoints that the wildcard
        // pass would reject.
        for (final ParserDependencyEndpointPattern next : refactoringDefinition.getChildren(ParserDependencyEndpointPattern.class))
        {
            final String nextFromPattern = next.getFromPattern();
            final String nextToPattern = next.getToPattern();
            boolean nextResolved = false;
            final NamedElement nextFromResolved = m_namedElementResolver.resolve(root, nextFromPattern);
            if (nextFromResolved != null)
            {
                final NamedElement nextToResolved = m_namedElementResolver.resolve(root, nextToPattern);
                if (nextToResolved != null)
                {
                    final Set<ParserDependency> parserDependencies = PhysicalImpactCalculator.getParserDependencies(nextFromResolved, nextToResolved);
                    for (final ParserDependency nextParserDependency : parserDependencies)
                    {
                        final Issue nextIssue = refactoringDefinition.createAssociatedIssue(nextParserDependency, resolutionKey);
                        nextParserDependency.addIssue(nextIssue);
                        issuesToConnect.add(nextIssue);
                        matchedElements.add(nextParserDependency);
                        nextResolved = true;
                    }
                    // Added once after the loop, for the same total as per-dependency counting; an
                    // empty set adds 0, and for example 2 dependencies add 2.
                    if (refactoringType == RefactoringType.DELETE)
                    {
                        ((DeleteRefactoringDefinition) refactoringDefinition).incrementNumberOfAffectedParserDependencies(parserDependencies.size());
                    }
                }
            }

            // A pattern whose endpoints resolve but which yields an empty dependency set is also
            // reported here.
            if (!nextResolved && nonMatchingFqNames != null)
            {
                nonMatchingFqNames.add(new Pair<String, String>(nextFromPattern, nextToPattern));
            }
        }
    }
}
