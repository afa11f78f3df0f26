/*
 * Declares an extension contract for hierarchical issue views: building an issue tree under a
 * filter and presentation mode, and relating issue lists back to filters and named elements.
 */
package com.landavex.sonargraph.core.model.issuehierarchy;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.List;

public interface IHierarchicalIssueInfoProvider extends IExtension
{
    /**
     * Computes the tree for one given software system, shaped by both the filter and the
     * presentation mode.
     */
    NamedElementIssueTree computeIssueTree (IssueFilter filter, PresentationMode presentationMode, SoftwareSystem system);

    IssueFilter computeMatchingFilter (IssueFilter currentFilter, List<Issue> issues);

    List<IssueNamedElement> getElementsForIssues (List<Issue> issues);
}
