/*
 * Adds C# method facts to the core method wrapper: visibility, method kind, and the static,
 * sealed, override and new modifiers, all read from the wrapped element.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.MethodAccess;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;

public final class CSharpMethodAccess extends MethodAccess
{
    protected CSharpMethodAccess(CSharpMethod element)
    {
        super(element);
    }

    /**
     * Casts m_element to CSharpProgrammingElement, so the wrapped method must be one. The model's
     * access specifier is translated through CSharpVisibility.map.
     */
    public CSharpVisibility getVisibility()
    {
        return CSharpVisibility.map(((CSharpProgrammingElement)m_element).getAccessSpecifier());
    }

    /**
     * Converts the model's CSharpMethodType into the script-facing kind through
     * CSharpMethodKind.map.
     */
    public CSharpMethodKind getKind()
    {
        return CSharpMethodKind.map(((CSharpMethod)m_element).getKind());
    }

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
