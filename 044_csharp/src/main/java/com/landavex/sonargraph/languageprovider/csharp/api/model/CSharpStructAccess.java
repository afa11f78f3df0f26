/*
 * Wraps a C# struct model element for the access API; all queries are inherited from
 * CSharpTypeAccess.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpStruct;

public final class CSharpStructAccess extends CSharpTypeAccess
{
    public CSharpStructAccess(final CSharpStruct element)
    {
        super(element);
    }
}
