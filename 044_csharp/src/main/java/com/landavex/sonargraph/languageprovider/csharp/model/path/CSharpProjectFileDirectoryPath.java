/*
 * Root directory path for a C# project file, reusing RootDirectoryPath and marking itself through
 * IUnmodifiableElement and IFixedNameElement. Both constructors hand their arguments to the
 * superclass unchanged, with the TrueZIP file passed as given. The structure item reported is
 * ROOT_DIRECTORY.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.path;

import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

public final class CSharpProjectFileDirectoryPath extends RootDirectoryPath implements IUnmodifiableElement, IFixedNameElement
{
    public CSharpProjectFileDirectoryPath(NamedElement parent)
    {
        super(parent);
    }

    public CSharpProjectFileDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(msp, parent, file);
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.ROOT_DIRECTORY;
    }
}
