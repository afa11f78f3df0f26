/*
 * Reports duplicate assembly names among projects as a C# issue bound to a named element and a
 * message.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;

public class CSharpProjectDuplicateAssemblyNameIssue extends CSharpIssue
{
    /**
     * Sets neither element nor message here; construction relies on CSharpIssue's no-argument
     * constructor.
     */
    public CSharpProjectDuplicateAssemblyNameIssue()
    {
    }

    public CSharpProjectDuplicateAssemblyNameIssue(NamedElement element, String message)
    {
        super(element, message);
    }

    @Override
    public IIssueId getId()
    {
        // The id stays the same whichever constructor created the instance.
        return CSharpIssueId.DUPLICATE_ASSEMBLY_NAME;
    }
}
