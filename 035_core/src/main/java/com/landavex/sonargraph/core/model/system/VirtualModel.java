/*
 * Keeps a per-element store of issues for a model and answers queries and removals over it. Every
 * method that reads or writes the single map is synchronized, and each key is the element's
 * original as returned by getOriginal, so a lookup made with a mapped element reaches the same
 * entry. Additions and removals update the map first and then call protected hooks that do nothing
 * here, or, for removeIssues, the abstract issuesRemoved. Queries filter by validity, deletion
 * state, exclusion, the preview-only flag, category, severity, identifier or resolution, and the
 * visitor methods stop early when the visitor returns false. Issue lists and filtered resolution
 * lists for reporting are built on top of getAllIssues and getResolutions.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IIssueFilter;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueList;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.programming.IssueAffectedElementType;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ResolutionFilter;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Abstract base class for VirtualModel implementations */
public abstract class VirtualModel extends NamedElementContainer implements IVirtualModel, ElementWithIssues.IIssueManager, ISoftwareSystemDefinitionElement
{
    /**
     * Used only to warn when a requested single-issue removal finds nothing.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualModel.class);

    /**
     * Maps each element's original to the issues stored on it. Removal methods drop an entry as
     * soon as its list becomes empty, and the bulk removal methods assert that no stored list is
     * empty. A value is either an ArrayList created here or, through addElementIssues, the
     * caller's own list object.
     */
    private final Map<ElementWithIssues, List<Issue>> m_elementToIssues = new THashMap<>();

    public VirtualModel(NamedElement parent)
    {
        super(parent);
    }

    public abstract String getBasedOnVirtualModel();

    public abstract void refactoringsModified();

    public abstract void issuesAdded(List<Issue> issues);

    /**
     * Called once by removeIssues, after the map has been updated, with every issue it took out;
     * it is not called when nothing matched.
     */
    public abstract void issuesRemoved(List<Issue> issues);

    public abstract boolean isModifiable();

    public abstract IssueDelta consumeIssueDelta();

    public abstract boolean haveIssuesBeenModified();

    public abstract boolean consumeRefactoringsModified();

    public abstract boolean haveRefactoringsBeenModified();

    /**
     * The default mapping is the identity, so the element passed in is returned unchanged.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ElementWithIssues> T mapElement(T elementToBeMapped)
    {
        return elementToBeMapped;
    }

    /**
     * Identity by default; the assert is the only null check, so with assertions off a null comes
     * straight back.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ElementWithIssues> T getOriginal(T element)
    {
        assert element != null : "Parameter 'element' of method 'getOriginal' must not be null";
        return element;
    }

    /**
     * The base model reports no refactoring for any element; this does not consult the element's
     * own getRefactoringState, which the relevance filters use.
     */
    @SuppressWarnings("static-method")
    @Override
    public RefactoringState getRefactoringState(Element element)
    {
        return RefactoringState.NONE;
    }

    @Override
    public void elementRemoved(Element element)
    {
        assert element != null : "Parameter 'element' of method 'elementRemoved' must not be null";
        //Nothing to do
    }

    /**
     * Hook run after an issue has left the map, once per issue, by every removal path except
     * removeIssues and removeElementIssue called with notify false.
     */
    protected void issueRemoved(Issue issue)
    {
        //Nothing to do
    }

    /**
     * Called by addElementIssue after the issue is stored; addElementIssues does not call it.
     */
    protected void issueAdded(Issue issue)
    {
        //Nothing to do
    }

    /**
     * Called once by addElementIssues with the caller's map, after all its lists have been merged
     * into the store.
     */
    protected void issuesAdded(Map<ElementWithIssues, List<Issue>> elementIssue)
    {
        //Nothing to do
    }

    /**
     * Lists the models whose maps the two accept methods walk, in order; by default only this
     * model, and a subclass can return others to include their issues.
     */
    protected List<? extends VirtualModel> visitIssuesOfProductionVirtualModels()
    {
        return Collections.singletonList(this);
    }

    /**
     * Returns the live map, not a copy, so changes made through it skip the add and remove hooks.
     */
    protected final synchronized Map<ElementWithIssues, List<Issue>> getElementWithIssues()
    {
        return m_elementToIssues;
    }

    /**
     * Collects the issues that pass filter under the flags. An issue is kept when it is valid, is
     * not preview-only unless includePreviewOnlyIssues is set, and is not excluded unless
     * includingExcluded is set. With includingForDeletedElements every element is scanned;
     * otherwise invalid elements are skipped and deleted elements contribute only issues of
     * generated categories.
     */
    protected final synchronized List<Issue> getRelevantIssues(Predicate<Issue> filter, Map<ElementWithIssues, List<Issue>> issues,
            boolean includingForDeletedElements, boolean includingExcluded, boolean includePreviewOnlyIssues)
    {
        assert filter != null : "Parameter 'filter' of method 'getRelevantIssues' must not be null";
        assert issues != null : "Parameter 'issues' of method 'getRelevantIssues' must not be null";

        // An empty issues map returns the shared immutable empty list, so callers must not add to
        // the result.
        if (!issues.isEmpty())
        {
            final List<Issue> relevantIssues = new ArrayList<>();
            // On this path the validity and deletion state of elements are not checked; only each
            // issue's own flags are.
            if (includingForDeletedElements)
            {
                for (List<Issue> nextIssues : m_elementToIssues.values())
                {
                    for (Issue nextIssue : nextIssues)
                    {
                        //Consider only previewOnly when configured
                        if (!includePreviewOnlyIssues && nextIssue.previewOnly())
                        {
                            continue;
                        }

                        if (!nextIssue.isValid())
                        {
                            continue;
                        }
                        // Same as includingExcluded || !isExcluded(). Example: an excluded issue
                        // with includingExcluded false gives (true && false) || false, which is
                        // false, so the issue is dropped.
                        if (filter.test(nextIssue) && ((!includingExcluded && !nextIssue.isExcluded()) || includingExcluded))
                        {
                            relevantIssues.add(nextIssue);
                        }
                    }
                }
                return relevantIssues;
            }

            //Skip invalid elements; for deleted elements consider only generated issues
            for (Map.Entry<ElementWithIssues, List<Issue>> nextEntry : m_elementToIssues.entrySet())
            {
                ElementWithIssues nextElement = nextEntry.getKey();
                // Entries of invalid elements are skipped entirely, generated issues included.
                if (nextElement.isValid() == false)
                {
                    continue;
                }
                // A deleted element keeps only issues whose category is generated; all its other
                // issues are left out.
                if (nextElement.getRefactoringState().hasBeenDeleted())
                {
                    //Consider only generated issues
                    for (Issue nextIssue : nextEntry.getValue())
                    {
                        //Consider only previewOnly when configured
                        if (!includePreviewOnlyIssues && nextIssue.previewOnly())
                        {
                            continue;
                        }

                        // The generated check reads getId().getCategory(), so each issue reaching
                        // this test needs an id with a category.
                        if ((!nextIssue.isValid()) || (!nextIssue.getId().getCategory().isGenerated()))
                        {
                            continue;
                        }
                        if (filter.test(nextIssue) && ((!includingExcluded && !nextIssue.isExcluded()) || includingExcluded))
                        {
                            relevantIssues.add(nextIssue);
                        }
                    }
                }
                else
                {
                    for (Issue nextIssue : nextEntry.getValue())
                    {
                        //Consider only previewOnly when configured
                        if (!includePreviewOnlyIssues && nextIssue.previewOnly())
                        {
                            continue;
                        }

                        if (!nextIssue.isValid())
                        {
                            continue;
                        }

                        if (filter.test(nextIssue) && ((!includingExcluded && !nextIssue.isExcluded()) || includingExcluded))
                        {
                            relevantIssues.add(nextIssue);
                        }
                    }
                }
            }
            return relevantIssues;
        }
        return Collections.emptyList();
    }

    /**
     * Walks every issue of every model from visitIssuesOfProductionVirtualModels with no
     * filtering, so excluded, invalid and preview-only issues are visited too. A false from visit
     * ends the whole walk, not just the current model.
     */
    @Override
    public final synchronized void accept(IIssueVisitor issueVisitor)
    {
        assert issueVisitor != null : "Parameter 'issueVisitor' of method 'accept' must not be null";

        for (VirtualModel nextVirtualModel : visitIssuesOfProductionVirtualModels())
        {
            for (List<Issue> nextIssues : nextVirtualModel.m_elementToIssues.values())
            {
                for (Issue nextIssue : nextIssues)
                {
                    if (!issueVisitor.visit(nextIssue))
                    {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Looks up the element's original in each model's map, so mapped and original instances see
     * the same issues; a false from visit also skips all remaining models.
     */
    @Override
    public final synchronized <T extends ElementWithIssues> void accept(T element, IIssueVisitor issueVisitor)
    {
        assert element != null : "Parameter 'element' of method 'accept' must not be null";
        assert issueVisitor != null : "Parameter 'issueVisitor' of method 'accept' must not be null";

        for (VirtualModel nextVirtualModel : visitIssuesOfProductionVirtualModels())
        {
            final List<Issue> nextIssues = nextVirtualModel.m_elementToIssues.get(element.getOriginal());
            if (nextIssues != null)
            {
                for (Issue nextIssue : nextIssues)
                {
                    if (!issueVisitor.visit(nextIssue))
                    {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Delegates with an accept-all predicate, so only the three flags decide which issues appear.
     */
    public synchronized Collection<Issue> getAllIssues(boolean includingForDeletedElements, boolean includingExcluded,
            boolean includePreviewOnly)
    {
        return getRelevantIssues(issue -> true, m_elementToIssues, includingForDeletedElements, includingExcluded, includePreviewOnly);
    }

    /**
     * Stores under getOriginal, matching the key every lookup uses. Duplicates are caught only by
     * the assert; with assertions off the same issue is stored twice and passed to issueAdded
     * twice.
     */
    @Override
    public synchronized void addElementIssue(ElementWithIssues element, Issue issue)
    {
        assert element != null : "Parameter 'element' of method 'addElementIssue' must not be null";
        assert issue != null : "Parameter 'issue' of method 'addElementIssue' must not be null";

        List<Issue> issues = m_elementToIssues.get(element.getOriginal());
        if (issues == null)
        {
            issues = new ArrayList<>(1);
            m_elementToIssues.put(element.getOriginal(), issues);
        }
        assert !issues.contains(issue) : "Issue already added: " + issue + " (" + element + ")";
        issues.add(issue);
        issueAdded(issue);
    }

    /**
     * Merges whole lists per element, keyed by the original. A missing entry takes the caller's
     * list object itself, so later removals in this model change that list; an existing entry has
     * the issues appended with no duplicate check. The per-issue issueAdded hook is not called,
     * only issuesAdded(Map), once.
     */
    public synchronized void addElementIssues(Map<ElementWithIssues, List<Issue>> elementIssues)
    {
        // An empty or null map is rejected only by the assert; with assertions off an empty map
        // merges nothing and still reaches issuesAdded.
        assert elementIssues != null && !elementIssues.isEmpty() : "Parameter 'elementIssues' of method 'addElementIssues' must not be empty";

        for (Map.Entry<ElementWithIssues, List<Issue>> nextEntry : elementIssues.entrySet())
        {
            final ElementWithIssues original = nextEntry.getKey().getOriginal();
            final List<Issue> issues = m_elementToIssues.get(original);
            if (issues == null)
            {
                m_elementToIssues.put(original, nextEntry.getValue());
            }
            else
            {
                issues.addAll(nextEntry.getValue());
            }
        }
        issuesAdded(elementIssues);
    }

    /**
     * Returns true only when the issue was in the element's list. An emptied list is removed so no
     * key maps to an empty list; notify false takes the issue out without running issueRemoved.
     */
    protected final synchronized boolean removeElementIssue(ElementWithIssues element, Issue issue, boolean notify)
    {
        assert element != null : "Parameter 'element' of method 'removeElementIssue' must not be null";
        assert issue != null : "Parameter 'issue' of method 'removeElementIssue' must not be null";

        final List<Issue> issues = m_elementToIssues.get(element.getOriginal());
        // List.remove matches by equals, so an equal but distinct Issue object is removed as well.
        if (issues != null && issues.remove(issue))
        {
            if (issues.size() == 0)
            {
                m_elementToIssues.remove(element.getOriginal());
            }

            if (notify)
            {
                issueRemoved(issue);
            }

            return true;
        }
        return false;
    }

    @Override
    public final synchronized void removeElementIssue(ElementWithIssues element, Issue issue)
    {
        assert element != null : "Parameter 'element' of method 'removeElementIssue' must not be null";
        assert issue != null : "Parameter 'issue' of method 'removeElementIssue' must not be null";

        // A miss is not an error: it is logged together with the caller's stack, captured by a new
        // Throwable, and the method returns normally.
        if (!removeElementIssue(element, issue, true))
        {
            LOGGER.warn("Issue to be removed not found: " + issue.getId() + " - requested from: " + ExceptionUtility.collectAll(new Throwable()));
        }
    }

    /**
     * Drops every issue whose provider is among ids, across all elements; an empty ids array
     * removes nothing and runs no hook.
     */
    @Override
    public final synchronized void removeIssues(IProviderId... ids)
    {
        final List<Issue> issuesRemoved = new ArrayList<>();
        final Set<IProviderId> providers = new THashSet<>();
        final Set<ElementWithIssues> deleted = new THashSet<>();

        // Putting the ids into a set removes duplicates and gives one hash lookup per issue.
        Arrays.stream(ids).forEach(id -> providers.add(id));

        for (Map.Entry<ElementWithIssues, List<Issue>> entry : m_elementToIssues.entrySet())
        {
            final Iterator<Issue> iter = entry.getValue().iterator();
            while (iter.hasNext())
            {
                final Issue next = iter.next();
                if (providers.contains(next.getProvider()))
                {
                    issuesRemoved.add(next);
                    iter.remove();
                }
            }

            // Keys whose lists became empty are removed after the loop, not while the entry set is
            // being iterated.
            if (entry.getValue().isEmpty())
            {
                deleted.add(entry.getKey());
            }
        }

        deleted.forEach(d -> m_elementToIssues.remove(d));

        // Only the bulk issuesRemoved hook runs, once, and only if something matched; issueRemoved
        // is not called per issue here.
        if (!issuesRemoved.isEmpty())
        {
            issuesRemoved(issuesRemoved);
        }
    }

    /**
     * True when the element has at least one non-excluded issue of exactly this severity; the
     * validity and preview-only flags are not checked.
     */
    @Override
    public synchronized boolean hasElementIssues(ElementWithIssues element, Severity severity)
    {
        assert element != null : "Parameter 'element' of method 'hasElementIssues' must not be null";
        assert severity != null : "Parameter 'severity' of method 'hasElementIssues' must not be null";

        final List<Issue> issues = m_elementToIssues.get(element.getOriginal());
        if (issues == null || issues.isEmpty())
        {
            return false;
        }

        for (final Issue nextIssue : issues)
        {
            if (nextIssue.getSeverity().equals(severity) && !nextIssue.isExcluded())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * getAllElementIssues has already dropped excluded issues and, for a deleted element,
     * non-generated ones; here an issue must also lack a resolution, not be preview-only and have
     * severity ERROR.
     */
    @Override
    public final synchronized boolean hasUnresolvedErrorIssues(ElementWithIssues element)
    {
        for (Issue nextIssue : getAllElementIssues(element))
        {
            if (nextIssue.getResolution() == null && !nextIssue.previewOnly() && nextIssue.getSeverity().equals(Severity.ERROR))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rules as the error check, with severity WARNING.
     */
    @Override
    public final synchronized boolean hasUnresolvedWarningIssues(ElementWithIssues element)
    {
        for (Issue nextIssue : getAllElementIssues(element))
        {
            if (nextIssue.getResolution() == null && !nextIssue.previewOnly() && nextIssue.getSeverity().equals(Severity.WARNING))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans all elements, including invalid, deleted and excluded ones, and compares the category
     * with ==.
     */
    public synchronized boolean hasUnresolvedIssues(IssueCategory category)
    {
        assert category != null : "Parameter 'category' of method 'hasUnresolvedIssues' must not be null";

        for (List<Issue> nextIssueList : m_elementToIssues.values())
        {
            for (Issue nextIssue : nextIssueList)
            {
                if (nextIssue.getResolution() == null && nextIssue.getId().getCategory() == category)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The category is matched with equals against each non-excluded issue; the element's deletion
     * state is not considered.
     */
    @Override
    public synchronized boolean hasElementIssues(ElementWithIssues element, IssueCategory category)
    {
        assert element != null : "Parameter 'element' of method 'hasElementIssues' must not be null";
        assert category != null : "Parameter 'category' of method 'hasElementIssues' must not be null";

        final List<Issue> issues = m_elementToIssues.get(element.getOriginal());
        if (issues == null || issues.isEmpty())
        {
            return false;
        }

        for (Issue nextIssue : issues)
        {
            if (!nextIssue.isExcluded() && category.equals(nextIssue.getId().getCategory()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * With no ids, the answer is whether the element has any stored issue, excluded ones included.
     * With ids, an issue counts only if it is not excluded and its id is the same object as one
     * given, compared with ==. Example: one stored excluded issue gives true with no ids, and
     * false when that issue's id is passed.
     */
    @Override
    public synchronized boolean hasElementIssues(ElementWithIssues element, IIssueId... issueIds)
    {
        assert element != null : "Parameter 'element' of method 'hasElementIssues' must not be null";

        final List<Issue> issues = m_elementToIssues.get(element.getOriginal());
        if (issueIds.length <= 0 || issues == null || issues.isEmpty())
        {
            if (issues == null || issues.isEmpty())
            {
                return false;
            }

            return true;
        }

        for (Issue nextIssue : issues)
        {
            if (nextIssue.isExcluded())
            {
                continue;
            }
            for (IIssueId nextIssueId : issueIds)
            {
                if (nextIssueId == nextIssue.getId())
                {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * True as soon as one valid, non-preview, non-excluded issue has no resolution; every element
     * is scanned, whatever its validity or deletion state.
     */
    public synchronized boolean nonExcludedNonPreviewIssuesWithoutResolutionsExist()
    {
        for (List<Issue> nextIssueList : m_elementToIssues.values())
        {
            for (Issue nextIssue : nextIssueList)
            {
                if (!nextIssue.isValid() || nextIssue.previewOnly())
                {
                    continue;
                }

                if (!nextIssue.isExcluded() && nextIssue.getResolution() == null)
                {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Filters one element's list. For a deleted element only generated-category issues are kept;
     * in both cases excluded issues are dropped and filter must pass. Unlike the map overload,
     * issue validity and the preview-only flag are not checked, and a null or empty list returns
     * the immutable empty list.
     */
    protected final synchronized List<Issue> getRelevantIssues(Predicate<Issue> filter, ElementWithIssues element, List<Issue> issues)
    {
        assert filter != null : "Parameter 'filter' of method 'getRelevantIssues' must not be null";
        assert element != null : "Parameter 'element' of method 'getRelevantIssues' must not be null";

        if (issues != null && !issues.isEmpty())
        {
            if (element.getRefactoringState().hasBeenDeleted())
            {
                final List<Issue> relevantIssues = new ArrayList<>();
                for (Issue nextIssue : issues)
                {
                    if (nextIssue.getId().getCategory().isGenerated() && !nextIssue.isExcluded() && filter.test(nextIssue))
                    {
                        relevantIssues.add(nextIssue);
                    }
                }
                return relevantIssues;
            }

            // A fresh list is collected here, so callers may change it without touching the stored
            // list.
            return issues.stream().filter(issue -> !issue.isExcluded()).filter(filter).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * All per-element queries below go through this overridable method, which looks up the
     * element's original.
     */
    protected synchronized List<Issue> getAllElementIssues(ElementWithIssues element)
    {
        assert element != null : "Parameter 'element' of method 'getAllElementIssues' must not be null";
        return getRelevantIssues(issue -> true, element, m_elementToIssues.get(element.getOriginal()));
    }

    @Override
    public final synchronized List<Issue> getElementIssues(ElementWithIssues element)
    {
        return getAllElementIssues(element);
    }

    /**
     * The filtered list is built first; visiting stops at the first false.
     */
    public final synchronized void visitElementIssues(ElementWithIssues element, IIssueVisitor visitor)
    {
        assert element != null : "Parameter 'element' of method 'getElementIssues' must not be null";
        assert visitor != null : "Parameter 'visitor' of method 'getElementIssues' must not be null";

        for (final Issue next : getAllElementIssues(element))
        {
            if (!visitor.visit(next))
            {
                return;
            }
        }
    }

    /**
     * Ids are compared with equals and the inner loop has no break, so if issueIds holds the same
     * id twice, a matching issue appears twice in the result.
     */
    @Override
    public final synchronized List<Issue> getElementIssues(ElementWithIssues element, IIssueId... issueIds)
    {
        assert element != null : "Parameter 'element' of method 'getElementIssues' must not be null";
        assert issueIds != null && issueIds.length != 0 : "Parameter 'issueIds' of method 'getElementIssues' must not be empty";

        final List<Issue> issues = getAllElementIssues(element);
        if (issues.isEmpty())
        {
            // An empty result can be the immutable empty list from getRelevantIssues.
            return issues;
        }

        final List<Issue> filteredIssues = new ArrayList<>();
        for (Issue nextIssue : issues)
        {
            final IIssueId nextIssueId = nextIssue.getId();
            for (IIssueId nextIssueIdToMatch : issueIds)
            {
                if (nextIssueId.equals(nextIssueIdToMatch))
                {
                    filteredIssues.add(nextIssue);
                }
            }
        }
        return filteredIssues;
    }

    /**
     * Returns null when nothing matches; more than one match is caught only by the assert, and
     * otherwise the first match is returned.
     */
    @Override
    public final synchronized Issue getElementIssue(ElementWithIssues element, IIssueId issueId)
    {
        final Collection<Issue> result = getElementIssues(element, issueId);
        if (result.isEmpty())
        {
            return null;
        }

        assert result.size() == 1;
        return result.iterator().next();
    }

    /**
     * Removes the whole entry at once and then calls issueRemoved for each of its issues, in list
     * order.
     */
    @Override
    public synchronized void removeElementIssues(ElementWithIssues element)
    {
        assert element != null : "Parameter 'element' of method 'removeIssues' must not be null";

        final List<Issue> removed = m_elementToIssues.remove(element.getOriginal());
        if (removed != null)
        {
            for (Issue nextIssue : removed)
            {
                issueRemoved(nextIssue);
            }
        }
    }

    /**
     * Uses explicit iterators so issues and emptied entries can be removed during the walk; the
     * hooks run only after the map is in its final state.
     */
    public final synchronized void removeElementIssues(Predicate<Issue> predicate)
    {
        assert predicate != null : "Parameter 'predicate' of method 'removeElementIssues' must not be null";

        final List<Issue> removed = new ArrayList<>();
        final Iterator<Map.Entry<ElementWithIssues, List<Issue>>> elementToIssuesIterator = m_elementToIssues.entrySet().iterator();
        while (elementToIssuesIterator.hasNext())
        {
            final Map.Entry<ElementWithIssues, List<Issue>> nextEntry = elementToIssuesIterator.next();
            final List<Issue> nextIssueList = nextEntry.getValue();
            assert !nextIssueList.isEmpty() : "'nextIssueList' of method 'removeIssues' must not be empty";
            final Iterator<Issue> nextIssueIterator = nextIssueList.iterator();

            while (nextIssueIterator.hasNext())
            {
                final Issue nextIssue = nextIssueIterator.next();
                if (predicate.test(nextIssue))
                {
                    nextIssueIterator.remove();
                    removed.add(nextIssue);
                }
            }

            if (nextIssueList.isEmpty())
            {
                elementToIssuesIterator.remove();
            }
        }
        for (Issue nextIssue : removed)
        {
            issueRemoved(nextIssue);
        }
    }

    /**
     * An empty ids array returns before any scan. The break removes each issue at most once, even
     * when several given ids equal its id.
     */
    @Override
    public synchronized void removeElementIssues(IIssueId... issueIds)
    {
        assert issueIds != null : "Parameter 'issueIds' of method 'removeElementIssues' must not be null";

        if (issueIds.length <= 0)
        {
            return;
        }

        final List<Issue> removed = new ArrayList<>();
        final Iterator<Map.Entry<ElementWithIssues, List<Issue>>> elementToIssuesIterator = m_elementToIssues.entrySet().iterator();
        while (elementToIssuesIterator.hasNext())
        {
            final Map.Entry<ElementWithIssues, List<Issue>> nextEntry = elementToIssuesIterator.next();
            final List<Issue> nextIssueList = nextEntry.getValue();
            assert !nextIssueList.isEmpty() : "'nextIssueList' of method 'removeIssues' must not be empty";
            final Iterator<Issue> nextIssueIterator = nextIssueList.iterator();

            while (nextIssueIterator.hasNext())
            {
                final Issue nextIssue = nextIssueIterator.next();
                for (IIssueId nextIssueId : issueIds)
                {
                    if (nextIssue.getId().equals(nextIssueId))
                    {
                        nextIssueIterator.remove();
                        removed.add(nextIssue);
                        break;
                    }
                }
            }

            if (nextIssueList.isEmpty())
            {
                elementToIssuesIterator.remove();
            }
        }
        for (Issue nextIssue : removed)
        {
            issueRemoved(nextIssue);
        }
    }

    /**
     * Limits removal to one element's list, and a missing entry does nothing. An emptied entry is
     * removed before any hook runs.
     */
    @Override
    public synchronized void removeElementIssues(ElementWithIssues element, IIssueId... issueIds)
    {
        assert element != null : "Parameter 'element' of method 'removeElementIssues' must not be null";
        assert issueIds != null : "Parameter 'issueIds' of method 'removeElementIssues' must not be null";

        final List<Issue> issues = m_elementToIssues.get(element.getOriginal());
        if (issues != null)
        {
            final List<Issue> removed = new ArrayList<>();
            final Iterator<Issue> iterator = issues.iterator();
            while (iterator.hasNext())
            {
                final Issue nextIssue = iterator.next();
                for (IIssueId id : issueIds)
                {
                    if (nextIssue.getId().equals(id))
                    {
                        iterator.remove();
                        removed.add(nextIssue);
                        break;
                    }
                }
            }

            if (issues.isEmpty())
            {
                m_elementToIssues.remove(element.getOriginal());
            }
            for (Issue nextIssue : removed)
            {
                issueRemoved(nextIssue);
            }
        }
    }

    /**
     * Drops the entries of all invalid elements together with all their issues, whatever the state
     * of each issue, then notifies per issue.
     */
    synchronized void removeIssuesOfInvalidElements()
    {
        final Iterator<Map.Entry<ElementWithIssues, List<Issue>>> issuesIterator = m_elementToIssues.entrySet().iterator();
        List<Issue> removed = new ArrayList<>();

        while (issuesIterator.hasNext())
        {
            Map.Entry<ElementWithIssues, List<Issue>> nextEntry = issuesIterator.next();
            if (!nextEntry.getKey().isValid())
            {
                removed.addAll(nextEntry.getValue());
                issuesIterator.remove();
            }
        }

        for (Issue nextIssue : removed)
        {
            issueRemoved(nextIssue);
        }
    }

    /**
     * The base model has no resolutions; subclasses override this to supply them.
     */
    @SuppressWarnings("static-method")
    public <T extends Resolution> List<T> getResolutions(Class<T> resolutionClass)
    {
        assert resolutionClass != null : "Parameter 'resolutionClass' of method 'getResolutions' must not be null";
        return Collections.emptyList();
    }

    /**
     * An empty result from getResolutions is returned as is, so the filter is never called;
     * otherwise a new list keeps the accepted resolutions in their order.
     */
    public final <T extends Resolution> List<T> getResolutions(Class<T> resolutionClass, ResolutionFilter filter)
    {
        assert resolutionClass != null : "Parameter 'resolutionClass' of method 'getResolutions' must not be null";
        assert filter != null : "Parameter 'filter' of method 'getResolutions' must not be null";

        final List<T> resolutions = getResolutions(resolutionClass);
        if (resolutions.isEmpty())
        {
            return resolutions;
        }

        final List<T> filteredResolutions = new ArrayList<>();
        for (T resolution : resolutions)
        {
            if (filter.accept(resolution))
            {
                filteredResolutions.add(resolution);
            }
        }
        return filteredResolutions;
    }

    /**
     * Built from the non-excluded, non-preview issues that getAllIssues returns for valid
     * elements, with only generated ones for deleted elements, plus every affected element type.
     */
    public final UsedIssueInfo getUsedIssueInfo()
    {
        return new UsedIssueInfo(getAllIssues(false, false, false), IssueAffectedElementType.values());
    }

    @Override
    public final IssueList getIssueList(IIssueFilter filter)
    {
        return getIssueList(filter, false);
    }

    /**
     * Each issue that getAllIssues returns, after its deletion, exclusion and validity rules, is
     * handed to processIssue of a list built with filter.
     */
    public final IssueList getIssueList(IIssueFilter filter, boolean includePreviewOnlyIssues)
    {
        assert filter != null : "Parameter 'filter' of method 'getIssueList' must not be null";
        final IssueList issueList = new IssueList(filter);
        for (Issue nextIssue : getAllIssues(false, false, includePreviewOnlyIssues))
        {
            issueList.processIssue(nextIssue);
        }
        return issueList;
    }

    /**
     * Preview-only issues are left out.
     */
    public final IssueList getIssueList(Severity severity, IIssueId... ids)
    {
        return getIssueList(severity, false, ids);
    }

    /**
     * Builds a filter with the resolution modes NONE, TASK and IGNORE. A null severity, or null or
     * empty ids, adds nothing for that criterion, and preview-only issues are included only when
     * requested.
     */
    public final IssueList getIssueList(Severity severity, boolean includePreviewOnly, IIssueId... ids)
    {
        IssueFilter filter = new IssueFilter();
        filter.add(ResolutionMode.NONE);
        filter.add(ResolutionMode.TASK);
        filter.add(ResolutionMode.IGNORE);
        if (severity != null)
        {
            filter.add(severity);
        }
        if (ids != null && ids.length > 0)
        {
            for (IIssueId next : ids)
            {
                filter.add(next);
            }
        }

        return getIssueList(filter, includePreviewOnly);
    }

}
