/*
 * A final C# issue class, built either empty or with an element and description, that always
 * reports the project-not-accessible id.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;

public final class CSharpProjectFileNotAccessibleIssue extends CSharpIssue
{

    /**
     * Nothing is passed to the base, so element and description stay as the base no-argument
     * constructor leaves them.
     */
    public CSharpProjectFileNotAccessibleIssue()
    {
        super();
    }

    public CSharpProjectFileNotAccessibleIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.CSHARP_PROJECT_NOT_ACCESSIBLE;
    }

}
