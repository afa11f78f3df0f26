/*
 * Models a plain C/C++ root directory in the path model: it is reported as a root-directory
 * structure item, uses the generic directory icon, reports whether any of its C/C++ component
 * children holds a source file, and dispatches to its own visitor callback.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

public final class CppRootDirectoryPath extends RootDirectoryPath
{
    public interface IVisitor extends INamedElementVisitor
    {
        public void visitCppRootDirectoryPath(CppRootDirectoryPath rootDirectoryPath);
    }

    public CppRootDirectoryPath(final NamedElement parent)
    {
        super(parent);
    }

    /**
     * The parameter order here (parent, msp, file) differs from the superclass call (msp, parent,
     * file).
     */
    @SuppressWarnings("hiding")
    public CppRootDirectoryPath(final NamedElement parent, final IModelServiceProvider msp, final TFile file)
    {
        super(msp, parent, file);
    }

    public StructureItem getStructureItem()
    {
        return StructureItem.ROOT_DIRECTORY;
    }

    public boolean containsSourceFiles()
    {
        // False when there are no ICppComponent children, because anyMatch on an empty stream
        // returns false.
        return getChildren(ICppComponent.class).stream().anyMatch(c -> c.containsAtLeastOneSourceFile());
    }

    public String getImageResourceName()
    {
        return DirectoryPath.class.getSimpleName();
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors that do not implement this type's IVisitor go to the superclass accept.
        if (visitor instanceof IVisitor)
        {
            ((CppRootDirectoryPath.IVisitor)visitor).visitCppRootDirectoryPath(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
