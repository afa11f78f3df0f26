/*
 * Wraps a C# enum model element as a type access by handing it unchanged to the CSharpTypeAccess
 * constructor.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnum;

public final class CSharpEnumAccess extends CSharpTypeAccess
{
    public CSharpEnumAccess(CSharpEnum type)
    {
        super(type);
    }
}
