/*
 * Represents the root directory of a C# source tree, using the ROOT_DIRECTORY structure item. Its
 * full constructor takes the parent before the provider and hands them to the superclass in the
 * reverse order.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.path;

import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

public final class CSharpRootDirectoryPath extends RootDirectoryPath
{
    public CSharpRootDirectoryPath(final NamedElement parent_)
    {
        super(parent_);
    }

    public CSharpRootDirectoryPath(final NamedElement parent_, final IModelServiceProvider msp_, final TFile directory_)
    {
        super(msp_, parent_, directory_);
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.ROOT_DIRECTORY;
    }
}
