/*
 * Script wrapper for a C# enum constant that adds nothing to ProgrammingElementAccess.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.core.api.model.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnumConstant;

public class CSharpEnumConstantAccess extends ProgrammingElementAccess
{
    public CSharpEnumConstantAccess(CSharpEnumConstant element)
    {
        super(element);
    }
}
