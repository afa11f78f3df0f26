/*
 * Abstract base for transactional commands that act on a non-empty list of issues plus a comment.
 * Subclasses read these through getIssues and getComment. The final createResult gives every
 * subclass the same check: a successful superclass result gains an error if the current model is
 * unmodifiable.
 */
package com.landavex.sonargraph.core.command.system.resolution;

import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.SoftwareSystemTransactionalCommand;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collections;
import java.util.List;

public abstract class ResolutionCommand extends SoftwareSystemTransactionalCommand
{
    private final List<Issue> issues;
    private final String comment;

    protected ResolutionCommand(final IUserInterfaceAdapter uiAdapter, final ISoftwareSystemProvider systemProvider, final List<Issue> issues,
            final String comment)
    {
        super(uiAdapter, systemProvider);
        // Both checks are assertions, so without -ea an empty list or a null comment reaches the
        // fields unchecked.
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'ResolutionCommand' must not be empty";
        assert comment != null : "Parameter 'comment' of method 'ResolutionCommand' must not be null";
        this.issues = issues;
        this.comment = comment;
    }

    @Override
    public final Result createResult()
    {
        final Result result = super.createResult();
        if (result.isSuccess() && !getSystemProvider().getSoftwareSystem().getCurrentModel().isModifiable())
        {
            result.addErrorMessage("Virtual model not modifiable");
        }

        return result;
    }

    protected final List<Issue> getIssues()
    {
        // Each call wraps the list in a read-only view, so subclasses cannot modify it. Changes
        // made through the caller's original list still show through the view.
        return Collections.unmodifiableList(issues);
    }

    protected final String getComment()
    {
        return comment;
    }
}
