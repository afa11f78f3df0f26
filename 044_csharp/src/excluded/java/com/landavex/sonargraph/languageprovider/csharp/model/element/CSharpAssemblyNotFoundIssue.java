package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.IIssueId;

/**
 * Issue for assemblies that are referenced, but not found.
 */
public final class CSharpAssemblyNotFoundIssue extends CSharpIssue
{
    public CSharpAssemblyNotFoundIssue()
    {
        super();
    }

    public CSharpAssemblyNotFoundIssue(NamedElement element, String description)
    {
        super(element, description);
    }
    
    /** Returns the text between the first and the last single quote of the description. */
    public String getAssemblyName()
    {
        // The description must hold at least two single quotes, or substring throws. Example:
        // "Assembly 'System.Xml' not found" gives System.Xml.
        String descr = getDescription();
        int i0 = descr.indexOf('\'');
        int i1 = descr.lastIndexOf('\'');
        return descr.substring(i0 + 1, i1);
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.ASSEMBLY_NOT_FOUND;
    }
}
