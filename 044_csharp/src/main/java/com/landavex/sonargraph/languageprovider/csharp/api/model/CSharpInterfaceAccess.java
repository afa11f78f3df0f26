/*
 * Exposes a C# interface model element through the access API, inheriting the visibility, sealed
 * and partial queries of CSharpTypeAccess.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpInterface;

public final class CSharpInterfaceAccess extends CSharpTypeAccess
{
    public CSharpInterfaceAccess(final CSharpInterface element)
    {
        super(element);
    }
}
