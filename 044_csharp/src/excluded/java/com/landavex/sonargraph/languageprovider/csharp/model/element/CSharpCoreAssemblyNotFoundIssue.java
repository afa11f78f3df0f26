/*
 * A C# issue for a named element that always names the same assembly and reports the
 * CORE_ASSEMBLY_NOT_FOUND identifier.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.IIssueId;

/**
 * Issue for missing Core assembly.
 */
public final class CSharpCoreAssemblyNotFoundIssue extends CSharpIssue
{
    public CSharpCoreAssemblyNotFoundIssue()
    {
        super();
    }

    public CSharpCoreAssemblyNotFoundIssue(NamedElement element)
    {
        // No description text is passed, so callers get the assembly name from getAssemblyName
        // rather than from the description.
        super(element, ""); //$NON-NLS-1$
    }
    
    /**
     * Constant, unlike CSharpAssemblyNotFoundIssue, which cuts its name out of the description.
     */
    public String getAssemblyName()
    {
        return "mscorlib"; //$NON-NLS-1$
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.CORE_ASSEMBLY_NOT_FOUND;
    }
}
