/*
 * Represents the root directory of a generic module, whose external status comes from its parent
 * element. An external root directory has no base directory. Visits go to
 * visitGenericRootDirectory when the visitor implements the nested IVisitor.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IPhysicalContainer;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

public class GenericRootDirectory extends RootDirectoryPath implements IPhysicalContainer
    {
    public interface IVisitor extends INamedElementVisitor
        {
        void visitGenericRootDirectory(GenericRootDirectory element);
        }

    public GenericRootDirectory(NamedElement parent)
        {
        super(parent);
        }

    public GenericRootDirectory(IModelServiceProvider msp, NamedElement callback, TFile file)
        {
        super(msp, callback, file);
        }

    @Override
    public StructureItem getStructureItem()
        {
        return StructureItem.ROOT_DIRECTORY;
        }

    @Override
    public String getImageResourceName()
        {
        // Uses the simple name of DirectoryPath, so this class shares that image resource instead
        // of using one named after itself.
        return DirectoryPath.class.getSimpleName();
        }

    @Override
    public boolean isExternal()
        {
        // The root directory keeps no external flag of its own, so getParent() must return a
        // non-null element here.
        return getParent().isExternal();
        }

    @Override
    public IBaseDirectory getBaseDirectory()
        {
        // Because isExternal delegates to the parent, every root under an external parent returns
        // null. Callers must handle that null before they resolve paths against the base
        // directory.
        return isExternal() ? null : super.getBaseDirectory();
        }

    @Override
    public void accept(INamedElementVisitor visitor)
        {
        if (visitor instanceof IVisitor)
            {
            ((IVisitor)visitor).visitGenericRootDirectory(this);
            }
        else
            {
            super.accept(visitor);
            }
        }
    }
