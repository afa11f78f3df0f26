package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Indicates, that an active profile is defined for the system, but not present
 * in the project.
 */
public class CSharpActiveProfileNotFoundIssue extends CSharpIssue
{
    /**
     * Constructor required by serialization framework
     */
    public CSharpActiveProfileNotFoundIssue()
    {
        super();
    }

    public CSharpActiveProfileNotFoundIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        // Unlike the not-defined case, this is an error with an uneditable pattern mode, and it
        // requires individual resolution.
        return CSharpIssueId.ACTIVE_PROFILE_NOT_FOUND;
    }
}
