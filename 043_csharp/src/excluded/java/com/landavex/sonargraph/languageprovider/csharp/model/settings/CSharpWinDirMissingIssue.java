/*
 * A C# issue, built either empty or with an element and description, that reports the general
 * environment-variable-missing id rather than one specific to WINDIR.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;

public class CSharpWinDirMissingIssue extends CSharpIssue
{

    /**
     * Element and description are left to the base defaults.
     */
    public CSharpWinDirMissingIssue()
    {
        super();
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
