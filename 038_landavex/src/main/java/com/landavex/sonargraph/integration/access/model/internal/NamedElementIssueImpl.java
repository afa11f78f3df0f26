/*
 * Issue tied to named elements. It adds no state and passes every argument to IssueImpl, which
 * supplies the provider fallback, the affected-element list and the resolution type. It is also
 * the base for LineBasedIssueImpl.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IIssueProvider;
import com.landavex.sonargraph.integration.access.model.IIssueType;
import com.landavex.sonargraph.integration.access.model.INamedElementIssue;
import com.landavex.sonargraph.integration.access.model.Severity;

public class NamedElementIssueImpl extends IssueImpl implements INamedElementIssue
{
    public NamedElementIssueImpl(final String name, final String presentationName, final String description, final IIssueType issueType,
            final IIssueProvider issueProvider, final Severity severity, final int line, final int column)
    {
        super(name, presentationName, description, issueType, issueProvider, severity, line, column);
    }
}
