/*
 * Script wrapper for a C# delegate that adds nothing to CSharpTypeAccess.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpDelegate;

public final class CSharpDelegateAccess extends CSharpTypeAccess
{
    protected CSharpDelegateAccess(CSharpDelegate element)
    {
        super(element);
    }
}
