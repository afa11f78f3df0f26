/*
 * Models a root directory in the generic model that counts as a physical container. Each instance
 * reports the one shared ROOT_DIRECTORY structure item and the directory icon, takes its external
 * flag from its parent, and has no base directory while external. Visitors that implement IVisitor
 * get a dedicated callback; any other visitor is handled by RootDirectoryPath's accept.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.GenericStructureItem;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IPhysicalContainer;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItemProperty;

import de.schlichtherle.truezip.file.TFile;

import java.util.EnumSet;

public class GenericRootDirectory extends RootDirectoryPath implements IPhysicalContainer
{
    /**
     * Shared by every instance; its property set marks root directories as included in the
     * architecture.
     */
    public static final GenericStructureItem ROOT_DIRECTORY = new GenericStructureItem("ROOT_DIRECTORY", EnumSet.of(
            StructureItemProperty.INCLUDED_IN_ARCHITECTURE));

    public GenericRootDirectory(final NamedElement parent)
    {
        super(parent);
    }

    public GenericRootDirectory(final IModelServiceProvider msp, final NamedElement parent, final TFile dir)
    {
        super(msp, parent, dir);
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return ROOT_DIRECTORY;
    }

    @Override
    public String getImageResourceName()
    {
        return DirectoryPath.class.getSimpleName();
    }

    @Override
    public boolean isExternal()
    {
        return getParent().isExternal();
    }

    @Override
    public IBaseDirectory getBaseDirectory()
    {
        // External roots report null, so callers must handle a missing base directory.
        return isExternal() ? null : super.getBaseDirectory();
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitGenericRootDirectory(GenericRootDirectory genericRootDirectory);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGenericRootDirectory(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
