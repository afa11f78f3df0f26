/*
 * Script wrapper for a C# class that adds nothing to CSharpTypeAccess.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpClass;

public final class CSharpClassAccess extends CSharpTypeAccess
{
    protected CSharpClassAccess(CSharpClass element)
    {
        super(element);
    }
}
