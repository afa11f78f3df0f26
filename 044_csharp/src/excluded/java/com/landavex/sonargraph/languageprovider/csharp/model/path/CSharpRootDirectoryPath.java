/*
 * A C# root directory in the path model, which leaves construction and state to RootDirectoryPath
 * and only fixes the structure item and the image resource name it reports.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpStructureItem;

import de.schlichtherle.truezip.file.TFile;

public final class CSharpRootDirectoryPath extends RootDirectoryPath
{
    public CSharpRootDirectoryPath(final NamedElement parent)
    {
        super(parent);
    }

    /**
     * The superclass constructor takes the service provider before the parent, so the first two
     * arguments are passed in the opposite order from this signature.
     */
    public CSharpRootDirectoryPath(final NamedElement parent, final IModelServiceProvider msp, final TFile file)
    {
        super(msp, parent, file);
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CSharpStructureItem.ROOT_DIRECTORY_PATH;
    }

    @Override
    public String getImageResourceName()
    {
        // Uses DirectoryPath's simple name rather than this class's, so root directories get the
        // same image resource name as ordinary directory paths.
        return DirectoryPath.class.getSimpleName();
    }
}
