package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Indicates, that no active profile is defined for the system.
 */
public class CSharpActiveProfileNotDefinedIssue extends CSharpIssue
{
    /**
     * Constructor required by serialization framework
     */
    public CSharpActiveProfileNotDefinedIssue()
    {
        super();
    }

    public CSharpActiveProfileNotDefinedIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        // A warning without a pattern edit mode, so this issue is never resolvable.
        return CSharpIssueId.ACTIVE_PROFILE_NOT_DEFINED;
    }
}
