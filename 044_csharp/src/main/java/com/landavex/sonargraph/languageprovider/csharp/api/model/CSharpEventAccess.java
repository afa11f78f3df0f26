/*
 * Script wrapper for a C# event that inherits its access and static queries from
 * CSharpFieldAccess.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEvent;

public final class CSharpEventAccess extends CSharpFieldAccess
{
    public CSharpEventAccess(CSharpEvent element)
    {
        super(element);
    }
}
