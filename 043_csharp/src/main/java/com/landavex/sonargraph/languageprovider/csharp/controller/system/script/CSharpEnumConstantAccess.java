package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnumConstant;

/**
 * Wraps an enum constant as a plain programming element, without the field getters.
 */
public class CSharpEnumConstantAccess extends ProgrammingElementAccess
{
    protected CSharpEnumConstantAccess(CSharpEnumConstant element)
    {
        super(element);
    }
}
