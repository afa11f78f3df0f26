package com.landavex.sonargraph.core.model.system.diff.issue;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.SingleElementDiff;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.integration.access.model.IIssue;

/** Provides meaningful displays for issues with and without references
 * to the underlying model. */
@SuppressWarnings("cast")
public abstract class IssueDiff<B extends IIssue, C extends Issue> extends SingleElementDiff<B, C> implements IIssueDiff
{
    /**
     * Null when the four-argument constructor was used; otherwise it is appended to the issue
     * description.
     */
    protected final String m_changeDescription;

    public IssueDiff(NamedElement parent, B base, C current, Change change)
    {
        super(parent, base, current, change);
        m_changeDescription = null;
    }

    public IssueDiff(NamedElement parent, B base, C current, Change change, String changeDescription)
    {
        super(parent, base, current, change);
        // This constructor requires a non-null description, which is checked only when assertions
        // are enabled.
        assert changeDescription != null : "Parameter 'm_changeDescription' of method 'IssueDiff' must not be null";
        m_changeDescription = changeDescription;
    }

    @Override
    public boolean providesChangeDescription()
    {
        // Always true, so callers always show getChangeDescription for these diffs.
        return true;
    }

    @Override
    public String getShortName()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getShortName();
        }
        // The baseline side falls back to the issue's presentation name.
        return getBaseline().getPresentationName();
    }

    @Override
    public final String getImageResourceName()
    {
        // Final, so every subclass shows the same image whatever its issue type.
        return IssueDiff.class.getSimpleName();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Builds an identifier from the short name followed by separator-joined parts: the
        // affected element's qualified name, the issue type, the provider, the line and the
        // column.
        final StringBuilder fqNamePart = new StringBuilder(getShortName());

        if (getCurrent() != null)
        {
            final Issue issue = getCurrent();

            Object affectedElement = issue.getAffectedElement();
            NamedElement elementOrFrom = null;
            // For a dependency, the source element stands in for the dependency itself.
            if (affectedElement instanceof Dependency)
            {
                final Dependency dependency = (Dependency) affectedElement;
                affectedElement = dependency.getFrom();
            }

            if (affectedElement instanceof NamedElement)
            {
                elementOrFrom = (NamedElement) affectedElement;
            }

            // An affected element that is not a NamedElement contributes no part, so the
            // identifier then has one fewer segment.
            if (elementOrFrom != null)
            {
                fqNamePart.append(Element.DESCRIPTOR_SEPARATOR);
                fqNamePart.append(elementOrFrom.getFullyQualifiedName());
            }

            fqNamePart.append(Element.DESCRIPTOR_SEPARATOR);
            // The type and provider names are escaped by Element.escapeSpecialCharacters, while
            // the qualified name and the numbers are appended as they are.
            fqNamePart.append(Element.escapeSpecialCharacters(issue.getId().getStandardName()));

            fqNamePart.append(Element.DESCRIPTOR_SEPARATOR);
            fqNamePart.append(Element.escapeSpecialCharacters(issue.getProvider().getStandardName()));

            fqNamePart.append(Element.DESCRIPTOR_SEPARATOR);
            fqNamePart.append(Integer.toString(issue.getLineNumber()));

            fqNamePart.append(Element.DESCRIPTOR_SEPARATOR);
            fqNamePart.append(Integer.toString(issue.getColumn()));
        }
        else
        {
            final IIssue issue = getBaseline();
            fqNamePart.append(Element.DESCRIPTOR_SEPARATOR);
            // The baseline branch always includes the first affected element, so that list must
            // not be empty.
            fqNamePart.append(issue.getAffectedNamedElements().get(0).getFqName());
            fqNamePart.append(Element.DESCRIPTOR_SEPARATOR);
            fqNamePart.append(Element.escapeSpecialCharacters(issue.getIssueType().getName()));

            fqNamePart.append(Element.DESCRIPTOR_SEPARATOR);
            fqNamePart.append(Element.escapeSpecialCharacters(issue.getIssueProvider().getName()));

            fqNamePart.append(Element.DESCRIPTOR_SEPARATOR);
            fqNamePart.append(Integer.toString(issue.getLine()));

            fqNamePart.append(Element.DESCRIPTOR_SEPARATOR);
            fqNamePart.append(Integer.toString(issue.getColumn()));
        }

        return fqNamePart.toString();
    }

    @Override
    public final String getIssueCategoryStandardName()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getId().getCategory().getStandardName();
        }
        // The baseline category's getName serves as the standard name.
        return getBaseline().getIssueType().getCategory().getName();
    }

    @Override
    public final Severity getSeverity()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getSeverity();
        }

        final com.landavex.sonargraph.integration.access.model.Severity baselineSeverity = getBaseline().getSeverity();
        // ERROR, WARNING and INFO map directly, and any other baseline severity becomes NONE.
        switch (baselineSeverity)
        {
            case ERROR:
                return Severity.ERROR;
            case WARNING:
                return Severity.WARNING;
            case INFO:
                return Severity.INFO;
            default:
                return Severity.NONE;
        }
    }

    @Override
    public final String getIssueCategoryPresentationName()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getId().getCategory().getPresentationName();
        }
        return getBaseline().getIssueType().getCategory().getPresentationName();
    }

    @Override
    public final String getProviderPresentationName()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getProvider().getPresentationName();
        }
        return getBaseline().getIssueProvider().getPresentationName();
    }

    @Override
    @Property
    public String getChangeDescription()
    {
        // The result is the issue's own description, followed by ", " and the change description
        // if that is non-blank. For example, "Cycle group" and "grown by 2" give "Cycle group,
        // grown by 2", while a whitespace-only change description is dropped.
        final StringBuilder result = new StringBuilder();
        if (getCurrent() != null)
        {
            result.append(getCurrent().getDescription());
        }
        else
        {
            result.append(getBaseline().getDescription());
        }
        if (m_changeDescription != null && !m_changeDescription.trim().isEmpty())
        {
            result.append(", ").append(m_changeDescription);
        }
        return result.toString();
    }
}
