/*
 * Wraps a C# class model element for the access API; all queries are inherited from
 * CSharpTypeAccess.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpClass;

public final class CSharpClassAccess extends CSharpTypeAccess
{
    public CSharpClassAccess(final CSharpClass element)
    {
        super(element);
    }
}
