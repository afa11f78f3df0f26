/*
 * Defines a C# issue kind that ties an element and a description to one fixed CSharpIssueId entry.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class MatchingInstallationProfileNotReferencedIssue extends CSharpIssue
{
    public MatchingInstallationProfileNotReferencedIssue()
    {
    }

    public MatchingInstallationProfileNotReferencedIssue(NamedElement issueReference, String description)
    {
        super(issueReference, description);
    }

    @Override
    public IIssueId getId()
    {
        // Same id for every instance, whichever constructor built it.
        return CSharpIssueId.MATCHING_INSTALLATION_PROFILE_NOT_REFERENCED;
    }
}
