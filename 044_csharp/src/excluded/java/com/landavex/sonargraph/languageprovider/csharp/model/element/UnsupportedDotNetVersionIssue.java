/*
 * A final C# issue type whose id is always PROFILE_UNSUPPORTED_DOTNET_VERSION; construction only
 * forwards the reference and description to CSharpIssue.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class UnsupportedDotNetVersionIssue extends CSharpIssue
{
    public UnsupportedDotNetVersionIssue()
    {
    }

    /**
     * Both arguments go to CSharpIssue unchanged; nothing is stored here.
     */
    public UnsupportedDotNetVersionIssue(NamedElement issueReference, String description)
    {
        super(issueReference, description);
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.PROFILE_UNSUPPORTED_DOTNET_VERSION;
    }
}
