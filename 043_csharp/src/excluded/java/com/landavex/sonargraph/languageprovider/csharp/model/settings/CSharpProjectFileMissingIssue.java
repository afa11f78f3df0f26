/*
 * A C# issue, built either empty or with an element and message, that always reports the
 * project-file-missing id.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;

public class CSharpProjectFileMissingIssue extends CSharpIssue
{
    /**
     * No element or message is supplied here, so the instance carries whatever the base
     * no-argument constructor sets.
     */
    public CSharpProjectFileMissingIssue()
    {
        super();
    }

    public CSharpProjectFileMissingIssue(NamedElement element, String message)
    {
        super(element, message);
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.CSHARP_PROJECT_FILE_MISSING;
    }

}
