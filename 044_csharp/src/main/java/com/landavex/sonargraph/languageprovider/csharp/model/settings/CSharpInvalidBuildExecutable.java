/*
 * Flags a build executable setting as invalid, as a C# issue attached to a named element with a
 * description.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;

public class CSharpInvalidBuildExecutable extends CSharpIssue
{
    public CSharpInvalidBuildExecutable(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        // Every instance reports this same id, whatever its element or description.
        return CSharpIssueId.INVALID_BUILD_EXECUTABLE;
    }
}
