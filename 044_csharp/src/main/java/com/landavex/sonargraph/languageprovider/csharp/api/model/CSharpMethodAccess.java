/*
 * Presents a C# method model element to the access API. It translates the model's access specifier
 * and method type into the API enums CSharpVisibility and CSharpMethodKind, and it forwards the
 * modifier flags. Each query reads the wrapped element on every call, so results follow the
 * element's current state.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.core.api.model.MethodAccess;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;

public final class CSharpMethodAccess extends MethodAccess
{
    public CSharpMethodAccess(final CSharpMethod element)
    {
        super(element);
    }

    public CSharpVisibility getVisibility()
    {
        return CSharpVisibility.map(((CSharpProgrammingElement)m_element).getAccessSpecifier());
    }

    /**
     * Can return null only when assertions are disabled and the model type has no matching
     * CSharpMethodKind; see CSharpMethodKind.map.
     */
    public CSharpMethodKind getKind()
    {
        return CSharpMethodKind.map(((CSharpMethod)m_element).getKind());
    }

    /**
     * This flag and the three below are passed straight through from the model element and are not
     * cached.
     */
    public boolean isStatic()
    {
        return ((CSharpProgrammingElement)m_element).isStatic();
    }

    public boolean isSealed()
    {
        return ((CSharpProgrammingElement)m_element).isSealed();
    }

    public boolean isOverride()
    {
        return ((CSharpProgrammingElement)m_element).isOverride();
    }

    public boolean isNew()
    {
        return ((CSharpProgrammingElement)m_element).isNew();
    }
}
