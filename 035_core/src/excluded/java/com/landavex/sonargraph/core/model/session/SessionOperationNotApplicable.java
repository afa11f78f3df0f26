/*
 * Issue with a free-text description that marks a session operation as not applicable; its id is
 * the one SessionOperation checks to put a warning marker on the operation's image.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class SessionOperationNotApplicable extends CoreIssueWithDescription
{
    @SuppressWarnings("unused")
    public SessionOperationNotApplicable()
    {
    }

    public SessionOperationNotApplicable(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.SESSION_OPERATION_NOT_APPLICABLE;
    }
}
