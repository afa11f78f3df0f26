/*
 * Abstract base for Python issues. It keeps the element and description handling of
 * IssueWithDescription and, because getProvider is final, fixes every subclass's provider to
 * PythonProviderId.INSTANCE.
 */
package com.landavex.sonargraph.languageprovider.python.model.element;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class PythonIssue extends IssueWithDescription
{
    protected PythonIssue()
    {
        super();
    }

    protected PythonIssue(final NamedElement element, final String description)
    {
        super(element, description);
    }

    @Override
    public final IProviderId getProvider()
    {
        return PythonProviderId.INSTANCE;
    }
}
