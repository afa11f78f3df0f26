/*
 * Defines a C# issue that marks a model element whose project file is missing. It passes the
 * element and message to the base class and reports a fixed issue id.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;

public class CSharpProjectFileMissingIssue extends CSharpIssue
{
    /**
     * Builds an instance with no element or message; only the base class's no-argument constructor
     * runs.
     */
    @SuppressWarnings("unused")
    public CSharpProjectFileMissingIssue()
    {
    }

    public CSharpProjectFileMissingIssue(NamedElement element, String message)
    {
        super(element, message);
    }

    /**
     * Returns the same constant for every instance.
     */
    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.CSHARP_PROJECT_FILE_MISSING;
    }
}
