/*
 * Diff entry for a single line-based issue, pairing a baseline issue from the access model with an
 * optional current issue. Naming and description both prefer the current side and fall back to the
 * baseline when there is no current issue, so at least one side must be non-null. The description
 * is the issue's own text followed by any extra change text.
 */
package com.landavex.sonargraph.core.model.system.diff.issue;

import com.landavex.sonargraph.core.model.element.IssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.integration.access.model.ILineBasedIssue;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.INamedElementIssue;

public final class LineBasedIssueDiff extends NamedElementIssueDiff<INamedElementIssue, NamedElementIssue>
{
    public LineBasedIssueDiff(NamedElement parent, ILineBasedIssue baseline, IssueWithDescription current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    public LineBasedIssueDiff(NamedElement parent, ILineBasedIssue baseline, IssueWithDescription current, IDiffElement.Change change,
            String changeDescription)
    {
        super(parent, baseline, current, change, changeDescription);
    }

    @Override
    public String getAffectedElementPresentationName(boolean shortName)
    {
        // A null current side means the baseline's first affected element is used instead, so that
        // list must not be empty.
        if (getCurrent() != null)
        {
            return getCurrent().getAffectedElement().getPresentationName(shortName);
        }

        INamedElement baselineAffected = getBaseline().getAffectedNamedElements().get(0);
        // Short names use getName and long names use getPresentationName, matching the boolean
        // that the current element receives.
        return (shortName == true) ? baselineAffected.getName() : baselineAffected.getPresentationName();
    }

    @Property
    @Override
    public String getChangeDescription()
    {
        final StringBuilder result = new StringBuilder();

        if (getCurrent() != null)
        {
            result.append(getCurrent().getDescription());
        }
        else
        {
            result.append(getBaseline().getDescription());
        }

        // Blank or whitespace-only change text adds nothing; otherwise it follows a period and a
        // space, so "Duplicate code" with "moved" gives "Duplicate code. moved".
        if (m_changeDescription != null && !m_changeDescription.trim().isEmpty())
        {
            result.append(". ").append(m_changeDescription);
        }

        return result.toString();
    }
}
