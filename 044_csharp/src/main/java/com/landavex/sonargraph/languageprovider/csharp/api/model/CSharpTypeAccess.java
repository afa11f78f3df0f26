/*
 * Base access wrapper for C# types, extended here by the class, struct, interface and delegate
 * wrappers. It maps the model's access specifier to CSharpVisibility and forwards the sealed and
 * partial flags.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.core.api.model.TypeAccess;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;

public class CSharpTypeAccess extends TypeAccess
{
    public CSharpTypeAccess(final CSharpType element)
    {
        super(element);
    }

    /**
     * Returns the same mapping that CSharpMethodAccess.getVisibility uses for methods.
     */
    public CSharpVisibility getAccess()
    {
        return CSharpVisibility.map(((CSharpProgrammingElement)m_element).getAccessSpecifier());
    }
    
    public boolean isSealed()
    {
        return ((CSharpProgrammingElement)m_element).isSealed();
    }

    /**
     * Casts to CSharpType because isPartial is read from the type model, while access and sealed
     * are read through CSharpProgrammingElement.
     */
    public boolean isPartial()
    {
        return ((CSharpType)getElement()).isPartial();
    }
}
