/*
 * A C# issue tied to a named element and a caller-given description, always identified by the
 * invalid build executable id.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;

public class CSharpInvalidBuildExecutable extends CSharpIssue
{

    public CSharpInvalidBuildExecutable(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * The id is a constant, so every instance reports as the same issue kind, whatever its element
     * or text.
     */
    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.INVALID_BUILD_EXECUTABLE;
    }
}
