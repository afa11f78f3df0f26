/*
 * A hand-defined C# module: the name-and-id constructor fixes its type to MANUAL, while the
 * parent-only constructor leaves the type for retrieval.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;

public class CSharpManualModule extends CSharpModule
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
