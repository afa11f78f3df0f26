/*
 * Issue type that passes its element and text to CSharpIssue and always reports the
 * REFERENCED_PROFILE_INVALID id.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ReferencedProfileInvalidIssue extends CSharpIssue
{
    public ReferencedProfileInvalidIssue()
    {
    }

    public ReferencedProfileInvalidIssue(NamedElement element_, String text_)
    {
        super(element_, text_);
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.REFERENCED_PROFILE_INVALID;
    }
}
