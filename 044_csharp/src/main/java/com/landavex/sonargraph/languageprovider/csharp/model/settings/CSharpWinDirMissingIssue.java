package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;

/**
 * Issue reported under the general ENVIRONMENT_VARIABLE_MISSING id, with the caller's description.
 */
public class CSharpWinDirMissingIssue extends CSharpIssue
{
    @SuppressWarnings("unused")
    public CSharpWinDirMissingIssue()
    {
    }

    public CSharpWinDirMissingIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.ENVIRONMENT_VARIABLE_MISSING;
    }
}
