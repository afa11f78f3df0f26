/*
 * Base for the C# issue classes: it passes element and description to IssueWithDescription and
 * fixes the provider for every subclass.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.IIssueProviderId;
import com.landavex.sonargraph.core.model.element.IssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class CSharpIssue extends IssueWithDescription
{
    protected CSharpIssue()
    {
    }

    protected CSharpIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * Final, so no subclass can report a different provider than the C# one.
     */
    @Override
    public final IIssueProviderId getProvider()
    {
        return CSharpProviderId.INSTANCE;
    }
}
