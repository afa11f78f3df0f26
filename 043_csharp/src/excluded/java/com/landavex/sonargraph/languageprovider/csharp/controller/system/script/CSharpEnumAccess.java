/*
 * Script wrapper for a C# enum that adds nothing to CSharpTypeAccess.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnum;

public final class CSharpEnumAccess extends CSharpTypeAccess
{
    protected CSharpEnumAccess(CSharpEnum element)
    {
        super(element);
    }
}
