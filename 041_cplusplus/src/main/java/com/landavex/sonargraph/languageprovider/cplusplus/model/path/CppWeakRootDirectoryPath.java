/*
 * Models a root directory that the model creates automatically for C/C++ files. It cannot be
 * renamed or modified, takes its external status from its parent, and removes itself once its last
 * child is gone. It is reported as a root-directory structure item with the generic directory
 * icon.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

public final class CppWeakRootDirectoryPath extends RootDirectoryPath implements IUnmodifiableElement, IFixedNameElement
{
    public interface IVisitor extends INamedElementVisitor
    {
        public void visitCppWeakRootDirectoryPath(CppWeakRootDirectoryPath weakRootDirectoryPath);
    }

    public CppWeakRootDirectoryPath(NamedElement parent)
    {
        super(parent);
    }

    public CppWeakRootDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(msp, parent, file);
    }

    protected void lastChildRemoved()
    {
        // Unlike an include directory, this one removes itself on losing its last child with no
        // exceptions.
        remove();
    }

    public boolean containsSourceFiles()
    {
        // False when there are no ICppComponent children, because anyMatch on an empty stream
        // returns false.
        return getChildren(ICppComponent.class).stream().anyMatch(c -> c.containsAtLeastOneSourceFile());
    }

    @Override
    public final boolean removeOnLastChildRemoval()
    {
        // Final, so no subclass can keep an emptied weak root directory.
        return true;
    }

    @Override
    public boolean isAutomatic()
    {
        // Marks the directory as created automatically instead of being defined explicitly.
        return true;
    }

    public String getImageResourceName()
    {
        return DirectoryPath.class.getSimpleName();
    }

    public StructureItem getStructureItem()
    {
        return StructureItem.ROOT_DIRECTORY;
    }

    @Override
    public boolean isExternal()
    {
        // External status comes from the parent rather than this directory.
        return getParent().isExternal();
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors without this type's IVisitor are handled by the superclass accept.
        if (visitor instanceof CppWeakRootDirectoryPath.IVisitor)
        {
            ((CppWeakRootDirectoryPath.IVisitor)visitor).visitCppWeakRootDirectoryPath(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
