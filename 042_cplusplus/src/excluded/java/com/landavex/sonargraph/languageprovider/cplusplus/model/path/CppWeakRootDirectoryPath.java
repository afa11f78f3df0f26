/*
 * Root directory element that marks itself weak and removes itself from the model when its last
 * child is removed. It therefore lasts only while it holds content.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

import de.schlichtherle.truezip.file.TFile;

public final class CppWeakRootDirectoryPath extends RootDirectoryPath implements IFixedNameElement, IUnmodifiableElement
{
    public CppWeakRootDirectoryPath(NamedElement parent)
    {
        super(parent);
    }

    public CppWeakRootDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(msp, parent, file);
    }

    @Override
    protected void lastChildRemoved()
    {
        // Removes itself here; removeOnLastChildRemoval also returns true for this type.
        remove();
    }

    @Override
    public final boolean removeOnLastChildRemoval()
    {
        return true;
    }

    @Override
    public boolean isWeak()
    {
        // Reported as weak, unlike CppRootDirectoryPath and CppIncludeDirectory, which keep the
        // inherited answer.
        return true;
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.ROOT_DIRECTORY_PATH;
    }

}
