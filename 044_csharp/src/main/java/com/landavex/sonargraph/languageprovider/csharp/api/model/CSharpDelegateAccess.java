/*
 * Exposes a C# delegate model element through the access API, inheriting the visibility, sealed
 * and partial queries of CSharpTypeAccess.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpDelegate;

public final class CSharpDelegateAccess extends CSharpTypeAccess
{
    public CSharpDelegateAccess(final CSharpDelegate element)
    {
        super(element);
    }
}
