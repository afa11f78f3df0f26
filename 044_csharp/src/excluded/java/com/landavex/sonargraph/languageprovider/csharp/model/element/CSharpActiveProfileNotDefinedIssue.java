/*
 * A C# issue tied to a named element and a description, told apart from its sibling issue classes
 * only by the identifier it reports.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.IIssueId;

public class CSharpActiveProfileNotDefinedIssue extends CSharpIssue
{
    public CSharpActiveProfileNotDefinedIssue()
    {
        super();
    }

    public CSharpActiveProfileNotDefinedIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * Fixed per class, so every instance reports ACTIVE_PROFILE_NOT_DEFINED whatever its element
     * or description.
     */
    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.ACTIVE_PROFILE_NOT_DEFINED;
    }
}
