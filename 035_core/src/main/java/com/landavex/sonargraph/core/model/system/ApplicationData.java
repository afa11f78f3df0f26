/*
 * Collects issues and refactoring definitions captured before and after a change, together with a
 * list of resolutions to delete, and reports the differences to a VirtualModel. Callers mark the
 * data as started once, add the before and after data, then call consume. consume tells the model
 * which issues were removed or added and whether refactorings changed, then clears all before and
 * after data so the same object can gather another round. The deletion list is copied at
 * construction and exposed only as an unmodifiable view.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ApplicationData
{
    private final Map<RefactoringDefinition, List<Element>> m_refactoringDefinitionsBefore = new HashMap<>();
    private final Map<RefactoringDefinition, List<Element>> m_refactoringDefinitionsAfter = new HashMap<>();
    private final Set<Issue> m_issuesBefore = new THashSet<>();
    private final Set<Issue> m_issuesAfter = new THashSet<>();
    private final List<Resolution> m_toBeDeleted;
    private boolean m_started;

    ApplicationData(List<Resolution> toBeDeleted)
    {
        assert toBeDeleted != null : "Parameter 'toBeDeleted' of method 'ApplicationData' must not be null";
        // The list is copied, so later changes to the caller's list do not alter what is reported
        // for deletion.
        m_toBeDeleted = new ArrayList<>(toBeDeleted);
    }

    ApplicationData()
    {
        m_toBeDeleted = Collections.emptyList();
    }

    List<Resolution> getToBeDeleted()
    {
        return Collections.unmodifiableList(m_toBeDeleted);
    }

    void start()
    {
        // May be called only once; a second call trips the assertion, and nothing here resets the
        // flag.
        assert m_started == false : "Already started";
        m_started = true;
    }

    boolean hasBeenStarted()
    {
        return m_started;
    }

    void addIssuesBefore(List<Issue> issues)
    {
        assert issues != null : "Parameter 'issues' of method 'addIssuesBefore' must not be null";
        // Repeated calls accumulate, and because the target is a set, an issue added twice is
        // counted once.
        m_issuesBefore.addAll(issues);
    }

    void addIssuesAfter(List<Issue> issues)
    {
        assert issues != null : "Parameter 'issues' of method 'addIssuesAfter' must not be null";
        m_issuesAfter.addAll(issues);
    }

    void addRefactoringBefore(RefactoringDefinition refactoringDefinition, List<Element> elements)
    {
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'addRefactoringBefore' must not be null";
        assert elements != null : "Parameter 'elements' of method 'addRefactoringBefore' must not be null";
        // A second call with the same definition replaces the earlier element list rather than
        // merging with it.
        m_refactoringDefinitionsBefore.put(refactoringDefinition, elements);
    }

    void addRefactoringAfter(RefactoringDefinition refactoringDefinition, List<Element> elements)
    {
        assert refactoringDefinition != null : "Parameter 'refactoringDefinition' of method 'addRefactoringAfter' must not be null";
        assert elements != null : "Parameter 'elements' of method 'addRefactoringAfter' must not be null";
        m_refactoringDefinitionsAfter.put(refactoringDefinition, elements);
    }

    void consume(VirtualModel model)
    {
        assert model != null : "Parameter 'model' of method 'consume' must not be null";

        // The set differences are skipped entirely when the before and after issues match.
        if (!m_issuesBefore.equals(m_issuesAfter))
        {
            // Removed issues are those before minus those after: before {A,B} and after {B,C}
            // gives removed {A}.
            Set<Issue> removed = new THashSet<>(m_issuesBefore);
            removed.removeAll(m_issuesAfter);
            if (!removed.isEmpty())
            {
                // The model receives a fresh list rather than the internal set.
                model.issuesRemoved(new ArrayList<>(removed));
            }

            // The after set is reduced in place to the added issues ({C} in the example); its
            // original contents are not needed again, since everything is cleared below.
            m_issuesAfter.removeAll(m_issuesBefore);
            if (!m_issuesAfter.isEmpty())
            {
                model.issuesAdded(new ArrayList<>(m_issuesAfter));
            }
        }

        // Map equality compares both keys and element lists, so a changed element list for the
        // same definition also counts as a modification.
        if (!m_refactoringDefinitionsBefore.equals(m_refactoringDefinitionsAfter))
        {
            model.refactoringsModified();
        }

        // Clearing prepares the object for the next round; the deletion list and the started flag
        // are left untouched.
        m_issuesBefore.clear();
        m_issuesAfter.clear();
        m_refactoringDefinitionsBefore.clear();
        m_refactoringDefinitionsAfter.clear();
    }

    boolean hasBeforeAfterInfo()
    {
        // Returns true as soon as any one of the four before/after collections holds data.
        if (m_issuesBefore.isEmpty() && m_issuesAfter.isEmpty() && m_refactoringDefinitionsBefore.isEmpty() && m_refactoringDefinitionsAfter.isEmpty())
        {
            return false;
        }
        return true;
    }
}
