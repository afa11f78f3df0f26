/*
 * Extension contract for the issue hierarchy. It builds a NamedElementIssueTree from an
 * IssueFilter, a presentation mode and a software system, and it maps filtered issues back to
 * IssueNamedElement nodes. It also derives a filter that matches a given list of issues, and it
 * selects issues for a set of elements.
 */
package com.landavex.sonargraph.core.model.issuehierarchy;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.Collection;
import java.util.List;

public interface IHierarchicalIssueProvider extends IExtension
{
    public NamedElementIssueTree computeIssueTree(IssueFilter filter, PresentationMode presentationMode, SoftwareSystem softwareSystemForFilter);

    public List<IssueNamedElement> getElementsForIssues(List<Issue> filteredIssues);

    public IssueFilter computeMatchingFilter(IssueFilter filter, List<Issue> matchedIssues);

    /**
     * Each issue is returned paired with an element. Selection uses plain path lists, regex mask
     * lists for paths and category paths, and flags that include suppressed or resolved issues;
     * getNumberOfIssues takes the same selection parameters.
     */
    public List<StrictPair<Issue, ElementWithIssues>> getIssues(SoftwareSystem system, Collection<ElementWithIssues> elements,
            List<String> applyToPaths, List<String> applyToPathsRegExMasks, List<String> applyToCategoryPaths,
            List<String> applyToCategoryPathRegExMasks, boolean includeSuppressed, boolean includeResolved);

    public int getNumberOfIssues(SoftwareSystem system, Collection<ElementWithIssues> elements, List<String> applyToPaths,
            List<String> applyToPathsRegExMasks, List<String> applyToCategoryPaths, List<String> applyToCategoryPathRegExMasks,
            boolean includeSuppressed, boolean includeResolved);
}
