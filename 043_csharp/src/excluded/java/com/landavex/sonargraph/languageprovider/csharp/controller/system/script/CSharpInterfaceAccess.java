/*
 * Script wrapper for a C# interface that adds nothing to CSharpTypeAccess.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpInterface;

public final class CSharpInterfaceAccess extends CSharpTypeAccess
{
    protected CSharpInterfaceAccess(CSharpInterface element)
    {
        super(element);
    }
}
