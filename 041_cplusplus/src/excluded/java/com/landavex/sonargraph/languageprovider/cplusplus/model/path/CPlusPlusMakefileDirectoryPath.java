/*
 * A root directory path in the C/C++ model, marked unmodifiable. Both constructors pass their
 * arguments straight to RootDirectoryPath, and the structure item it reports is the C/C++ root
 * directory path item.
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
    /**
     * Builds the path from its parent alone, with no directory supplied here.
     */
    public CPlusPlusMakefileDirectoryPath(NamedElement parent)
    {
        super(parent);
    }

    /**
     * The model service provider, the parent and the directory, given as a TrueZIP file, are all
     * passed unchanged to the superclass.
     */
    public CPlusPlusMakefileDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile dir)
    {
        super(msp, parent, dir);
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.ROOT_DIRECTORY_PATH;
    }
}
