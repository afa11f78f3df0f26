/*
 * Base class for the C# issue types: it passes element and description on to IssueWithDescription
 * and sets the provider to CSharpProviderId.INSTANCE. getProvider is final, so no subclass can
 * report a different provider.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class CSharpIssue extends IssueWithDescription
{
    /**
     * Constructor required by serialization framework
     */
    protected CSharpIssue()
    {
        super();
    }

    protected CSharpIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public final IProviderId getProvider()
    {
        return CSharpProviderId.INSTANCE;
    }
}
