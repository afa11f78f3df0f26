/*
 * Abstract node of the issue hierarchy. Each node holds its own issues and an aggregated
 * IssueCountInfo. Issues are gathered recursively over IssueNamedElement children into a
 * LinkedHashSet, which drops duplicates and keeps first-seen order. The static helpers remove
 * nodes that an ancestor in the same list already covers before they collect issues. persist
 * always returns false, and finishModification shrinks the issue list.
 */
package com.landavex.sonargraph.core.model.issuehierarchy;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class IssueNamedElement extends NamedElementContainer
{
    /**
     * Starts with all counts at zero; getIssueInfo returns this same live instance, so package
     * code can raise its counts in place.
     */
    private final IssueCountInfo m_aggregatedIssueInfo = new IssueCountInfo();

    /**
     * Stays null until the first issue is added, so nodes without issues allocate no list.
     */
    private ArrayList<Issue> m_ownIssues;

    protected IssueNamedElement(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final boolean persist(final ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    /**
     * The duplicate check uses equals in a linear scan, so an issue already present is silently
     * ignored.
     */
    public final void addIssueAsInfo(final Issue info)
    {
        assert info != null : "Parameter 'issue' of method 'addIssue' must not be null";
        if (m_ownIssues == null)
        {
            m_ownIssues = new ArrayList<>();
            m_ownIssues.add(info);
        } else if (!m_ownIssues.contains(info))
        {
            m_ownIssues.add(info);
        }
    }

    public final List<Issue> getIssuesAsList()
    {
        // Returns the live internal list, not a copy, when one exists; otherwise it returns an
        // immutable empty list.
        return m_ownIssues == null ? Collections.emptyList() : m_ownIssues;
    }

    /**
     * Collects own issues first, then each child's issues depth-first. An issue held by several
     * nodes appears only once, and the result is an unmodifiable snapshot.
     */
    public final List<Issue> getIssuesRecursively()
    {
        final Set<Issue> allIssues = new LinkedHashSet<>();

        collectIssuesRecursively(allIssues);

        return Collections.unmodifiableList(new ArrayList<>(allIssues));
    }

    private void collectIssuesRecursively(final Set<Issue> collector)
    {
        collector.addAll(getIssuesAsList());

        for (IssueNamedElement next : getChildren(IssueNamedElement.class))
        {
            next.collectIssuesRecursively(collector);
        }
    }

    /**
     * For example, for [A, B] where B is below A, B's ancestor list contains A, so B is dropped
     * and A's recursive walk still reaches B's issues. The list must not be empty.
     */
    public final static List<Issue> getIssuesRecursively(List<IssueNamedElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getIssuesRecursively' must not be empty";
        final List<IssueNamedElement> localCopy = new ArrayList<>(elements);

        final Iterator<IssueNamedElement> iter = localCopy.iterator();

        // Drop elements whose ancestor is also in the list, their issues are collected via the ancestor
        while (iter.hasNext())
        {
            IssueNamedElement next = iter.next();
            final List<IssueNamedElement> hierarchy = getHierarchy(next);

            // retainAll runs on the fresh ancestor list from getHierarchy, leaving only ancestors
            // that also appear in the input list.
            hierarchy.retainAll(elements);
            if (!hierarchy.isEmpty())
            {
                iter.remove();
            }
        }
        assert !localCopy.isEmpty() : "List of elements must not be empty";
        final Set<Issue> allIssues = new LinkedHashSet<>();

        for (IssueNamedElement next : localCopy)
        {
            next.collectIssuesRecursively(allIssues);
        }

        return Collections.unmodifiableList(new ArrayList<>(allIssues));
    }

    /**
     * Returns ancestors from the nearest parent upwards, so a node with no such parent gives an
     * empty list. The climb stops when getParent returns null, and the recursion depth equals the
     * number of ancestors.
     */
    public final static List<IssueNamedElement> getHierarchy(IssueNamedElement element)
    {
        assert element != null : "Parameter 'node' of method 'getHierarchy' must not be null";
        final List<IssueNamedElement> parents = new ArrayList<>();

        final IssueNamedElement parent = element.getParent(IssueNamedElement.class, ParentMode.ONLY_DIRECT_PARENT);
        if (parent != null)
        {
            parents.add(parent);
            parents.addAll(getHierarchy(parent));
        }
        return parents;
    }

    public final IssueCountInfo getIssueInfo()
    {
        return m_aggregatedIssueInfo;
    }

    /**
     * Package-private twin of getIssuesAsList, with the same live-list-or-empty result.
     */
    final List<Issue> getOwnIssues()
    {
        return m_ownIssues == null ? Collections.emptyList() : m_ownIssues;
    }

    @Override
    public void finishModification()
    {
        // Releases spare list capacity once modification is done, then lets the superclass finish.
        if (m_ownIssues != null)
        {
            m_ownIssues.trimToSize();
        }
        super.finishModification();
    }

    /**
     * Visitor hook for IssueNamedElement nodes on top of the general named-element visitor.
     */
    public static interface IIssueNamedElementVisitor extends NamedElement.INamedElementVisitor
    {
        void visitIssueNamedElement(IssueNamedElement element);
    }
}
