/*
 * Adapts an Issue for bean-style property reading. setAdaptedObject stores the issue, and each
 * instance getter delegates to a static overload that callers can also use with any issue
 * directly. Issues come in two kinds. A NamedElementIssue has one affected element. A
 * DependencyIssue has a dependency whose underlying from and to ends supply the element and target
 * columns. For issues that are not valid, the image, element, target and description getters
 * return null. The name, severity, category and provider getters do not check validity.
 */
package com.landavex.sonargraph.ui.standalone.issuesview;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public final class IssueBeanAdapter extends BeanPropertyReader.BeanAdapter<Issue>
{
    /**
     * Set by setAdaptedObject before any instance getter is read. Only some getters check it
     * through getIssue; the others pass it on to the static overloads, which assert it.
     */
    private Issue m_issue;

    @Override
    protected final void setAdaptedObject(final Issue issue)
    {
        m_issue = issue;
    }

    private Issue getIssue()
    {
        assert m_issue != null : "'m_issue' of method 'getIssue' must not be null";
        return m_issue;
    }

    /**
     * Every affected element is expected to be an ElementWithIssues; other classes trip the
     * assertion.
     */
    private static ElementWithIssues getAffectedElement(final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getAffectedElement' must not be null";
        final Element element = issue.getAffectedElement();
        assert element instanceof ElementWithIssues : "Unexpected class: " + element.getClass().getName();
        return (ElementWithIssues) element;
    }

    /**
     * Goes through getAffectedElement, so a dependency must also be an ElementWithIssues.
     */
    private static Dependency getAffectedDependency(final Issue issue)
    {
        final Element element = getAffectedElement(issue);
        assert element instanceof Dependency : "Unexpected class: " + element.getClass().getName();
        return (Dependency) element;
    }

    public String getIssueName()
    {
        return getIssueName(m_issue);
    }

    public static String getIssueName(final Issue issue)
    {
        assert issue != null : "'issue' of method 'getName' must not be null";
        return issue.getName();
    }

    public Image getIssueImage()
    {
        return getIssueImage(getIssue());
    }

    /**
     * Invalid issues get no image. Otherwise the image key depends on the issue kind. Other kinds
     * fail the assertion, or return null when assertions are off.
     */
    public static Image getIssueImage(final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getIssueImage' must not be null";
        if (!issue.isValid())
        {
            return null;
        }

        if (issue instanceof NamedElementIssue)
        {
            return UiResourceManager.getInstance().getImage("ElementIssue");
        }
        else if (issue instanceof DependencyIssue)
        {
            return UiResourceManager.getInstance().getImage("DependencyIssue");
        }
        else
        {
            assert false : "Unexpected class: " + issue.getClass().getName();
        }

        return null;
    }

    public String getSeverity()
    {
        return getSeverity(m_issue);
    }

    public static String getSeverity(final Issue issue)
    {
        assert issue != null : "'issue' of method 'getSeverity' must not be null";
        return issue.getSeverity().getPresentationName();
    }

    /**
     * The sort key is the enum ordinal, so the order follows the declaration order of Severity
     * rather than the presentation names.
     */
    public int getSeveritySort()
    {
        assert m_issue != null : "'m_issue' of method 'getSeveritySort' must not be null";
        return m_issue.getSeverity().ordinal();
    }

    public Image getSeverityImage()
    {
        return getSeverityImage(m_issue);
    }

    /**
     * Maps each severity to the image key of the same name. A value not listed fails the assertion
     * and returns null when assertions are off.
     */
    public static Image getImage(final Severity severity)
    {
        assert severity != null : "Parameter 'severity' of method 'getImage' must not be null";
        switch (severity)
        {
        case ERROR:
            return UiResourceManager.getInstance().getImage("Error");
        case WARNING:
            return UiResourceManager.getInstance().getImage("Warning");
        case INFO:
            return UiResourceManager.getInstance().getImage("Info");
        case NONE:
            return UiResourceManager.getInstance().getImage("None");
        default:
            assert false : "Unhandled severity: " + severity;
        }

        return null;
    }

    public static Image getSeverityImage(final Issue issue)
    {
        assert issue != null : "'issue' of method 'getSeverityImage' must not be null";
        return getImage(issue.getSeverity());
    }

    public String getCategoryName()
    {
        return getCategoryName(m_issue);
    }

    public static String getCategoryName(final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getCategoryName' must not be null";
        // The category comes from the issue identifier, not from the issue itself.
        return issue.getId().getCategory().getPresentationName();
    }

    public String getIssueProviderName()
    {
        return getIssueProviderName(m_issue);
    }

    public static String getIssueProviderName(final Issue issue)
    {
        assert issue != null : "'issue' of method 'getIssueProviderName' must not be null";
        return issue.getProvider().getPresentationName();
    }

    /**
     * When shortName is true, the short presentation name is used for table cells; when false, the
     * full name is used for tooltips. A dependency issue reports its underlying from end, not the
     * dependency.
     */
    public static String getElementOrFrom(final Issue issue, final boolean shortName)
    {
        assert issue != null : "Parameter 'issue' of method 'getElementOrFrom' must not be null";
        if (!issue.isValid())
        {
            return null;
        }

        if (issue instanceof NamedElementIssue)
        {
            return getAffectedElement(issue).getPresentationName(shortName);
        }
        else if (issue instanceof DependencyIssue)
        {
            final Dependency dependency = getAffectedDependency(issue);
            return dependency.getUnderlyingFrom().getPresentationName(shortName);
        }

        assert false : "Unexpected class: " + issue.getClass().getName();
        return null;
    }

    /**
     * Cell text uses the short name; getElementOrFromTooltip below uses the full name.
     */
    public String getElementOrFrom()
    {
        return getElementOrFrom(m_issue, true);
    }

    public String getElementOrFromTooltip()
    {
        return getElementOrFrom(m_issue, false);
    }

    public static String getElementOrFromTooltip(final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getElementOrFromTooltip' must not be null";
        return getElementOrFrom(issue, false);
    }

    public Image getElementOrFromImage()
    {
        return getElementOrFromImage(m_issue);
    }

    /**
     * The image follows the same split as getElementOrFrom, so the icon and the text always refer
     * to the same element.
     */
    public static Image getElementOrFromImage(final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getElementOrFromImage' must not be null";
        if (!issue.isValid())
        {
            return null;
        }

        if (issue instanceof NamedElementIssue)
        {
            return UiResourceManager.getInstance().getImage(getAffectedElement(issue));
        }
        else if (issue instanceof DependencyIssue)
        {
            final Dependency dependency = getAffectedDependency(issue);
            return UiResourceManager.getInstance().getImage(dependency.getUnderlyingFrom());
        }

        assert false : "Unexpected class: " + issue.getClass().getName();
        return null;
    }

    /**
     * A named element issue has no target, so it gets the text "n/a", while getToImage gives it no
     * image. A dependency issue uses its underlying to end.
     */
    private static String getTo(final boolean shortName, final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getTo' must not be null";
        if (!issue.isValid())
        {
            return null;
        }

        if (issue instanceof NamedElementIssue)
        {
            return "n/a";
        }
        else if (issue instanceof DependencyIssue)
        {
            final Dependency dependency = getAffectedDependency(issue);
            return dependency.getUnderlyingTo().getPresentationName(shortName);
        }

        assert false : "Unexpected class: " + issue.getClass().getName();
        return null;
    }

    public String getTo()
    {
        return getTo(true, getIssue());
    }

    public static String getTo(final Issue issue)
    {
        return getTo(true, issue);
    }

    public String getToTooltip()
    {
        return getTo(false, getIssue());
    }

    public static String getToTooltip(final Issue issue)
    {
        return getTo(false, issue);
    }

    /**
     * The target image is null both for invalid issues and for named element issues.
     */
    public static Image getToImage(final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getToImage' must not be null";
        if (!issue.isValid())
        {
            return null;
        }

        if (issue instanceof NamedElementIssue)
        {
            return null;
        }
        else if (issue instanceof DependencyIssue)
        {
            final Dependency dependency = getAffectedDependency(issue);
            return UiResourceManager.getInstance().getImage(dependency.getUnderlyingTo());
        }

        assert false : "Unexpected class: " + issue.getClass().getName();
        return null;
    }

    public Image getToImage()
    {
        return getToImage(getIssue());
    }

    public String getDescription()
    {
        return getDescription(m_issue);
    }

    /**
     * The description is given only for valid issues; otherwise it is null.
     */
    public static String getDescription(final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getDescription' must not be null";
        if (!issue.isValid())
        {
            return null;
        }

        return issue.getDescription();
    }
}
