/*
 * Wraps a C# type for scripts and adds two C#-specific queries, declared access and sealedness, to
 * the general type access. Both read the wrapped element through a cast to
 * CSharpProgrammingElement.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.TypeAccess;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;

public class CSharpTypeAccess extends TypeAccess
{
    protected CSharpTypeAccess(final CSharpType element)
    {
        super(element);
    }

    public CSharpVisibility getAccess()
    {
        return CSharpVisibility.map(((CSharpProgrammingElement) m_element).getAccessSpecifier());
    }

    public boolean isSealed()
    {
        return ((CSharpProgrammingElement) m_element).isSealed();
    }
}
