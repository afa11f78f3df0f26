/*
 * A C# issue reporting the CSHARP_INSTALLATION_ISSUE identifier for a named element and
 * description.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.IIssueId;

/**
 * Issue for C# installation related problems.
 */
public final class CSharpInstallationWarningIssue extends CSharpIssue
{
    /**
     * The only constructor, so unlike its sibling issues this class cannot be created empty.
     */
    public CSharpInstallationWarningIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.CSHARP_INSTALLATION_ISSUE;
    }
}
