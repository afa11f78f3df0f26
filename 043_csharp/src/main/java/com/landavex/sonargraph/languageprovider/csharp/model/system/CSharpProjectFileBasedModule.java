/*
 * A C# module created from an imported project file: the name-and-id constructor fixes its type to
 * PROJECT_FILE_IMPORT, and the class is typed as IFixedNameElement and IImportedModule.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.IImportedModule;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CSharpProjectFileBasedModule extends CSharpModule implements IFixedNameElement, IImportedModule
{
    public CSharpProjectFileBasedModule(final NamedElement parent)
    {
        super(parent);
    }

    public CSharpProjectFileBasedModule(final NamedElement parent, final String name, final String id)
    {
        super(parent, name, id, CSharpModuleType.PROJECT_FILE_IMPORT);
    }
}
