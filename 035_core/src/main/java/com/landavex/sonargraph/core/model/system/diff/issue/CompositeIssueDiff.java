/*
 * Base for issue diffs that pair a baseline issue from the access model with a current core Issue.
 * Every accessor reads from the current issue when it is non-null and otherwise falls back to the
 * baseline, so at least one side must be present. Names built from the baseline get a "
 * [Baseline]" suffix so that baseline-only entries can be told apart in the display.
 */
package com.landavex.sonargraph.core.model.system.diff.issue;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.CompositeElementDiff;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.IIssue;

abstract class CompositeIssueDiff<B extends IIssue, C extends Issue> extends CompositeElementDiff<B, C> implements IIssueDiff
{
    protected CompositeIssueDiff(NamedElement parent, B baseline, C current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    @Override
    public String getShortName()
    {
        if (getCurrent() != null)
        {
            // The current side names the affected element, while the baseline side names the issue
            // itself plus the suffix.
            return getCurrent().getAffectedElement().getShortName();
        }

        return getBaseline().getPresentationName() + " [Baseline]";
    }

    @Override
    public String getAffectedElementPresentationName(boolean shortName)
    {
        if (getCurrent() != null)
        {
            return getCurrent().getAffectedElement().getPresentationName(shortName);
        }
        return getBaseline().getPresentationName() + " [Baseline]";
    }

    @Override
    public final String getIssueCategoryStandardName()
    {
        if (getCurrent() != null)
        {
            // The current side yields the category's standard name, whereas the baseline side
            // yields the category's getName value.
            return getCurrent().getId().getCategory().getStandardName();
        }
        return getBaseline().getIssueType().getCategory().getName();
    }

    @Override
    public final Severity getSeverity()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getSeverity();
        }
        // Maps the access-model severity to the core Severity constant of the same name. A value
        // outside the four cases trips the assertion when assertions are enabled, and otherwise
        // becomes NONE.
        final com.landavex.sonargraph.integration.access.model.Severity baselineSeverity = getBaseline().getSeverity();
        switch (baselineSeverity)
        {
        case ERROR:
            return Severity.ERROR;
        case WARNING:
            return Severity.WARNING;
        case INFO:
            return Severity.INFO;
        case NONE:
            return Severity.NONE;
        default:
            assert false : "Unsupported baseline severity: " + baselineSeverity;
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
}
