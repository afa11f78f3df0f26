/*
 * Models a root directory that comes from a makefile setup, as a C++ model element that can't be
 * modified. Both constructors pass straight to the root directory path base, and the class adds
 * only the structure item that places it in the model.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

import de.schlichtherle.truezip.file.TFile;

public final class CPlusPlusMakefileDirectoryPath extends RootDirectoryPath implements IUnmodifiableElement
{
    public CPlusPlusMakefileDirectoryPath(NamedElement parent)
    {
        super(parent);
    }

    public CPlusPlusMakefileDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile dir)
    {
        super(msp, parent, dir);
    }

    @Override
    public IStructureItem getStructureItem()
    {
        // Uses the same structure item as the Visual Studio project import root, so both kinds of
        // root are placed alike.
        return CPlusPlusStructureItem.ROOT_DIRECTORY_PATH;
    }
}
