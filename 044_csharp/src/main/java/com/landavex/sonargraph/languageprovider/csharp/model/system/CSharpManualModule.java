/*
 * A C# module whose type is fixed to MANUAL when it is built with a name and id; the parent-only
 * constructor leaves the type to CSharpModule.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CSharpManualModule extends CSharpModule
{
    public CSharpManualModule(final NamedElement parent)
    {
        super(parent);
    }

    public CSharpManualModule(final NamedElement parent, final String name, final String id)
    {
        super(parent, name, id, CSharpModuleType.MANUAL);
    }
}
