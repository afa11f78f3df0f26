/*
 * Script wrapper for a C# struct that inherits every query of the C# type access unchanged.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpStruct;

public final class CSharpStructAccess extends CSharpTypeAccess
{
    protected CSharpStructAccess(final CSharpStruct element)
    {
        super(element);
    }
}
