package com.landavex.sonargraph.languageprovider.csharp.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpStructureItem;

import de.schlichtherle.truezip.file.TFile;

public final class CSharpRootDirectoryPath extends RootDirectoryPath
{
    public CSharpRootDirectoryPath(final NamedElement parent_)
    {
        super(parent_);
    }

    /**
     * The argument order differs from the superclass constructor: parent comes first here and msp
     * second.
     */
    public CSharpRootDirectoryPath(final NamedElement parent_, final IModelServiceProvider msp_, final TFile directory_)
    {
        super(msp_, parent_, directory_);
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CSharpStructureItem.ROOT_DIRECTORY_PATH;
    }
}
