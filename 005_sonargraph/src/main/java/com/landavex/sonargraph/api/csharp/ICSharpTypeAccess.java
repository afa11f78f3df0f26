/*
 * Extends the generic type access so it also reports the C# type kind.
 */
package com.landavex.sonargraph.api.csharp;

import com.landavex.sonargraph.api.ITypeAccess;

public interface ICSharpTypeAccess extends ITypeAccess
{
    CSharpTypeKind getKind();
}
