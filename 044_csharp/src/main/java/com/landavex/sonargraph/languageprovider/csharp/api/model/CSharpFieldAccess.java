/*
 * Adds C# visibility and the static flag to the core field wrapper. It also serves as the base
 * class for the event wrapper.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.core.api.model.FieldAccess;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;

public class CSharpFieldAccess extends FieldAccess
{
    /**
     * Accepts any IField, but both getters cast m_element to CSharpProgrammingElement, so callers
     * must pass a C# element.
     */
    public CSharpFieldAccess(IField element)
    {
        super(element);
    }

    /**
     * Marked final, so subclasses such as CSharpEventAccess inherit this unchanged. It converts
     * the model's access specifier with CSharpVisibility.map.
     */
    public final CSharpVisibility getAccess()
    {
        return CSharpVisibility.map(((CSharpProgrammingElement)m_element).getAccessSpecifier());
    }

    public final boolean isStatic()
    {
        return ((CSharpProgrammingElement)m_element).isStatic();
    }
}
