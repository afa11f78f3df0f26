/*
 * Adds issue handling to Element by sending every issue query and change to the IIssueManager from
 * getIssueManager; the element keeps no issue state of its own. The overrides of
 * hasUnresolvedErrorIssues and hasUnresolvedWarningIssues let Element's decorator markers reflect
 * the manager's data. Adding or removing an issue requires that it was created for this element's
 * representative, and getDebugInfo adds one line per issue.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;

/**
 * Abstract base class to add element issues.
 */
public abstract class ElementWithIssues extends Element
{
    /**
     * Central issue store that takes the element explicitly; the overloads without an element
     * remove matching issues by id or by provider.
     */
    public interface IIssueManager
    {
        void addElementIssue(ElementWithIssues element, Issue issue);

        boolean hasUnresolvedErrorIssues(ElementWithIssues element);

        boolean hasUnresolvedWarningIssues(ElementWithIssues element);

        boolean hasElementIssues(ElementWithIssues element, IssueCategory category);

        boolean hasElementIssues(ElementWithIssues element, IIssueId... issueId);

        boolean hasElementIssues(ElementWithIssues element, Severity severity);

        List<Issue> getElementIssues(ElementWithIssues element);

        List<Issue> getElementIssues(ElementWithIssues element, IIssueId... issueId);

        Issue getElementIssue(ElementWithIssues element, IIssueId issueId);

        void removeElementIssues(ElementWithIssues element);

        void removeElementIssues(ElementWithIssues element, IIssueId... issueId);

        void removeElementIssues(IIssueId... issueId);

        void removeElementIssue(ElementWithIssues element, Issue issue);

        void removeIssues(IProviderId... id);
    }

    protected ElementWithIssues()
    {
        super();
    }

    /**
     * Narrows the return type only; it is still this, so addIssue's assertion compares the issue
     * with the element itself unless getRepresentative is overridden.
     */
    @Override
    public ElementWithIssues getOriginal()
    {
        return this;
    }

    @Override
    public ElementWithIssues getRepresentative()
    {
        return this;
    }

    /**
     * Every issue method here calls this without a null check, so it must return a manager.
     */
    public abstract IIssueManager getIssueManager();

    public final void addIssue(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'addIssue' must not be null";
        // An issue is tied to the representative, which may differ from this object, so a subclass
        // that overrides getRepresentative must create its issues for that representative.
        assert issue.getAffectedElement() == getRepresentative() : "Issue must have been created for the element it is added to!";
        getIssueManager().addElementIssue(this, issue);
    }

    public final void removeIssue(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'removeIssue' must not be null";
        assert issue.getAffectedElement() == getRepresentative() : "Issue must have been created for the element it is removed from!";
        getIssueManager().removeElementIssue(this, issue);
    }

    public final boolean hasIssues(Severity severity)
    {
        return getIssueManager().hasElementIssues(this, severity);
    }

    @Override
    public boolean hasUnresolvedErrorIssues()
    {
        // Replaces Element's constant false with the manager's answer, which switches on the error
        // marker in the image decoration.
        return getIssueManager().hasUnresolvedErrorIssues(this);
    }

    @Override
    public boolean hasUnresolvedWarningIssues()
    {
        return getIssueManager().hasUnresolvedWarningIssues(this);
    }

    public final boolean hasIssues(IssueCategory category)
    {
        assert category != null : "Parameter 'category' of method 'hasIssues' must not be null";
        return getIssueManager().hasElementIssues(this, category);
    }

    public final boolean hasIssues(IIssueId... issueId)
    {
        // The id array is passed through unchanged; the manager decides what an empty array means.
        return getIssueManager().hasElementIssues(this, issueId);
    }

    public final List<Issue> getIssues(IIssueId... issueId)
    {
        return getIssueManager().getElementIssues(this, issueId);
    }

    public final List<Issue> getIssues()
    {
        return getIssueManager().getElementIssues(this);
    }

    public final void removeIssues()
    {
        getIssueManager().removeElementIssues(this);
    }

    public final void removeIssues(IIssueId... ids)
    {
        getIssueManager().removeElementIssues(this, ids);
    }

    /**
     * Issues are listed through their toString after Element's debug lines.
     */
    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        for (Issue nextIssue : getIssues())
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("Issue: ");
            builder.append(nextIssue.toString());
        }
        return builder.toString();
    }
}
