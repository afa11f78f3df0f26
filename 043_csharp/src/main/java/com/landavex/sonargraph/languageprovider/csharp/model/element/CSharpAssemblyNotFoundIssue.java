/*
 * Reports that a referenced assembly could not be found, attached to the given element with the
 * caller's description as its text; the id gives it system-configuration category and error
 * severity.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CSharpAssemblyNotFoundIssue extends CSharpIssue
{
    /**
     * Constructor required by serialization framework
     */
    public CSharpAssemblyNotFoundIssue()
    {
        super();
    }

    public CSharpAssemblyNotFoundIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.ASSEMBLY_NOT_FOUND;
    }
}
