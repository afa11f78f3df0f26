/*
 * Declares the matching operations that relate resolutions, to-do definitions and refactoring
 * definitions to issues, elements and dependencies. Apart from matchIssueType, every member
 * returns void, so any result can only reach the caller through the collections it passes in, such
 * as matchedIssues, unresolvedIssues or matchingCriteria. Several operations come in pairs of
 * overloads, one taking a to-do definition and one taking a refactoring definition.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Interface for resolution management service implementation.
 */
public interface IResolutionMatcher
{
    /**
     * This is the only member that returns a value; it tests one resolution against a single issue
     * type string.
     */
    boolean matchIssueType(Resolution resolution, String issueType);

    /**
     * The wildcard list type accepts lists of any Resolution subtype, while the overload below
     * requires exactly List<Resolution>.
     */
    void matchNonGeneratedResolutions(List<? extends Resolution> resolutions, Issue issue, Set<Issue> matchedIssues);

    /**
     * This variant works per action key over a map from each element to its list of issues,
     * instead of over a single issue.
     */
    void matchNonGeneratedResolutions(List<Resolution> resolutions, String actionKey, Map<ElementWithIssues, List<Issue>> issueMap,
            Set<Issue> matchedIssues);

    /**
     * The three addMatchingCriteria members share the IIssueId/String filter data and a
     * resolution, and differ only in where the criteria come from: issues, elements, or line-based
     * issues.
     */
    void addMatchingCriteriaForIssues(Pair<IIssueId, String> filterData, Resolution resolution, List<Issue> issues);

    /**
     * Besides the elements that already have issues, this member takes candidate named elements
     * and pairs of named elements for pattern matching.
     */
    void addMatchingCriteriaForElements(Pair<IIssueId, String> filterData, Resolution resolution,
            Collection<ElementWithIssues> employedElementsWithExistingIssues,
            Collection<NamedElement> namedElementsForPatternMatching,
            Collection<Pair<NamedElement, NamedElement>> namedElement2ToNamedElement1PairsForPatternMatching);

    void addMatchingCriteriaForLineBasedIssues(Pair<IIssueId, String> filterData, Resolution resolution, List<Issue> matchingIssues);

    void matchNamedElementPatterns(ToDoDefinition toDo, String issueType, List<Element> regardedFiles, List<Issue> unresolvedIssues);

    void matchDependencyPatterns(ToDoDefinition toDo, String issueType, List<Element> regardedFiles, List<Issue> unresolvedIssues);

    /**
     * The refactoring overloads add a list that the to-do overloads lack: reasons a move is not
     * possible here, and string pairs of matching criteria for dependencies.
     */
    void matchNamedElementPatterns(RefactoringDefinition refactoringDefinition, String issueType, List<Element> elements, List<Issue> matchingIssues,
            List<String> reasonsMoveNotPossibleElement);

    void matchDependencyPatterns(RefactoringDefinition actualDefinition, String issueType, List<Element> dependencies, List<Issue> matchingIssues,
            List<Pair<String, String>> matchingCriteria);
}
