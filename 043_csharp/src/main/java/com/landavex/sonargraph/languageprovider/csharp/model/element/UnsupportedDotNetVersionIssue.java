/*
 * Issue type that passes its element and text to CSharpIssue and always reports the
 * PROFILE_UNSUPPORTED_DOTNET_VERSION id, so every instance shares that one issue id.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class UnsupportedDotNetVersionIssue extends CSharpIssue
{
    public UnsupportedDotNetVersionIssue()
    {
    }

    public UnsupportedDotNetVersionIssue(NamedElement element_, String text_)
    {
        super(element_, text_);
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.PROFILE_UNSUPPORTED_DOTNET_VERSION;
    }
}
