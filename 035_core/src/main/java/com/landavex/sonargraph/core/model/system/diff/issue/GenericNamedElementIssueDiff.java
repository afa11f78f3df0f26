/*
 * Issue diff for named-element issues that need no type-specific data. Both constructors delegate
 * to NamedElementIssueDiff, and the only override supplies the affected element's display name.
 */
package com.landavex.sonargraph.core.model.system.diff.issue;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.INamedElementIssue;

public final class GenericNamedElementIssueDiff extends NamedElementIssueDiff<INamedElementIssue, NamedElementIssue>
{
    public GenericNamedElementIssueDiff(NamedElement parent, INamedElementIssue base, NamedElementIssue current, Change change)
    {
        super(parent, base, current, change);
    }

    public GenericNamedElementIssueDiff(NamedElement parent, INamedElementIssue base, NamedElementIssue current, Change change,
            String changeDescription)
    {
        // Use this constructor when an extra change description should be appended to the issue
        // text.
        super(parent, base, current, change, changeDescription);
    }

    @Override
    public String getAffectedElementPresentationName(boolean shortName)
    {
        if (getCurrent() != null)
        {
            return getCurrent().getAffectedElement().getPresentationName(shortName);
        }
        // Only the first affected element of the baseline issue is used, so the list must not be
        // empty.
        final INamedElement baselineAffected = getBaseline().getAffectedNamedElements().get(0);
        // Unlike the current branch, the baseline side picks the plain name for short form and the
        // presentation name otherwise.
        return shortName ? baselineAffected.getName() : baselineAffected.getPresentationName();
    }
}
