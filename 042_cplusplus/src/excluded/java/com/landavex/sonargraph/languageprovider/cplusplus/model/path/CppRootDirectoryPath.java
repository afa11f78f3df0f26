/*
 * Plain root directory element for C/C++ sources that adds only constructors. It reports itself as
 * a root directory path in the C/C++ structure, the same structure item that include directories
 * and weak roots return.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

import de.schlichtherle.truezip.file.TFile;

public final class CppRootDirectoryPath extends RootDirectoryPath
{
    public CppRootDirectoryPath(NamedElement parent)
    {
        super(parent);
    }

    public CppRootDirectoryPath(NamedElement parent, IModelServiceProvider msp, TFile file)
    {
        super(msp, parent, file);
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.ROOT_DIRECTORY_PATH;
    }
}
