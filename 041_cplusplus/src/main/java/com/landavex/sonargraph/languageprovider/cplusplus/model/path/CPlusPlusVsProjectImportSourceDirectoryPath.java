/*
 * Root directory path for imported C++ sources that implements IUnmodifiableElement and otherwise
 * inherits all behaviour from RootDirectoryPath, changing only its structure item and icon.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

public final class CPlusPlusVsProjectImportSourceDirectoryPath extends RootDirectoryPath implements IUnmodifiableElement
{
    public CPlusPlusVsProjectImportSourceDirectoryPath(NamedElement parent)
    {
        super(parent);
    }

    public CPlusPlusVsProjectImportSourceDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile dir)
    {
        super(msp, parent, dir);
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.ROOT_DIRECTORY;
    }

    /**
     * Reuses the icon of ordinary directory paths, because the simple class name yields
     * "DirectoryPath".
     */
    @Override
    public String getImageResourceName()
    {
        return DirectoryPath.class.getSimpleName();
    }
}
