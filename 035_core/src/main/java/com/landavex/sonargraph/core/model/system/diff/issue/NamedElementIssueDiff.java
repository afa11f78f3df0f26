/*
 * Narrows the generic issue diff so the baseline side is an access-model named element issue and
 * the current side is a core NamedElementIssue. Both constructors pass their arguments straight
 * through; the second also carries a change description.
 */
package com.landavex.sonargraph.core.model.system.diff.issue;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.INamedElementIssue;

public abstract class NamedElementIssueDiff<B extends INamedElementIssue, C extends NamedElementIssue> extends IssueDiff<B, C>
{
    public NamedElementIssueDiff(NamedElement parent, B baseline, C current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    public NamedElementIssueDiff(NamedElement parent, B baseline, C current, IDiffElement.Change change, String changeDescription)
    {
        super(parent, baseline, current, change, changeDescription);
    }
}
