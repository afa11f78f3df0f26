package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.TypeAccess;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;

/**
 * Not final, so kind-specific C# type wrappers can extend it.
 */
public class CSharpTypeAccess extends TypeAccess
{

    protected CSharpTypeAccess(CSharpType element)
    {
        super(element);
    }

    /**
     * The access specifier (visibility) of this element {@link CSharpVisibility}.
     * @return The access specifier of this element
     */
    public CSharpVisibility getAccess()
    {
        // Casts m_element to CSharpProgrammingElement. The stored access specifier is mapped to
        // CSharpVisibility before being returned.
        return CSharpVisibility.map(((CSharpProgrammingElement) m_element).getAccessSpecifier());
    }

    /**
     * Returns whether or not this element is sealed
     * @return whether or not this element is sealed
     */
    public boolean isSealed()
    {
        return ((CSharpProgrammingElement) m_element).isSealed();
    }

    /**
     * Returns whether or not this element is partial
     * @return whether or not this element is partial
     */
    public boolean isPartial()
    {
        // The constructor accepts only a CSharpType.
        return ((CSharpType) getElement()).isPartial();
    }
}
