/*
 * Represents an include directory as a root directory element that records whether it is a system
 * include. Its external status, filter name prefixes and presentation derive from its parent.
 * External headers under it are looked up among its descendants and created on demand, together
 * with their directory elements. Only the system flag is persisted, and whether a base directory
 * applies is recomputed from the name when the element is retrieved.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IPhysicalContainer;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNameProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;

public final class CppIncludeDirectory extends RootDirectoryPath implements IArchitectureFilterNameProvider, IFixedNameElement, IPhysicalContainer, IUnmodifiableElement,
IWorkspaceFilterNameProvider
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppIncludeDirectory(CppIncludeDirectory dir);
    }

    private boolean m_isSystemInclude;
    /**
     * Set only in retrieve, so a directory built with the four-argument constructor keeps false
     * and reports no base directory.
     */
    private boolean m_needsBaseDirectory;

    public CppIncludeDirectory(NamedElement parent)
    {
        super(parent);
    }

    public CppIncludeDirectory(IModelServiceProvider msp, NamedElement parent, TFile directory, boolean isSystemInclude)
    {
        super(msp, parent, directory);
        m_isSystemInclude = isSystemInclude;
    }

    @Override
    public boolean isExternal()
    {
        return getParent().isExternal();
    }

    public boolean isSystemInclude()
    {
        return m_isSystemInclude;
    }

    @Property
    @Override
    public final String getWorkspaceFilterNamePrefix()
    {
        // With a parent whose short name is "Ext", both filter prefixes are "Ext/".
        return getParent().getShortName() + "/";
    }

    @Property
    @Override
    public String getArchitectureFilterNamePrefix()
    {
        return getParent().getShortName() + "/";
    }

    @Override
    public String getImageResourceName()
    {
        // Reuses the plain directory image name instead of one of its own.
        return DirectoryPath.class.getSimpleName();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeBoolean(m_isSystemInclude);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_isSystemInclude = reader.readBoolean();
        // A name such as "./include" starts with ".", so getBaseDirectory returns the inherited
        // base directory; any other name makes it return null.
        m_needsBaseDirectory = getName().startsWith(".");
    }

    @Override
    public IBaseDirectory getBaseDirectory()
    {
        return m_needsBaseDirectory ? super.getBaseDirectory() : null;
    }

    /**
     * Overrides the inherited hook with no action, unlike CppWeakRootDirectoryPath, which removes
     * itself when its last child goes.
     */
    @Override
    protected void lastChildRemoved()
    {
        //nothing to do
    }

    public CppExternalHeaderFile getExternalHeader(final IModelServiceProvider msp, TFile file)
    {
        // Linear scan over all descendant external headers by file equality, so a file that is
        // already registered is returned rather than added twice.
        for (final CppExternalHeaderFile header : getChildrenRecursively(CppExternalHeaderFile.class))
        {
            if (header.getFile().equals(file))
            {
                return header;
            }
        }

        // The creator makes any directory element that the inherited lookup needs to build a
        // CppDirectoryPath bound to the given service provider.
        final DirectoryPath parent = getDirectoryPath(new IDirectoryPathCreator()
        {
            @Override
            public DirectoryPath create(NamedElement parent, TFile file)
            {
                return new CppDirectoryPath(msp, parent, file);
            }
        }, file.getParentFile());

        final CppExternalHeaderFile header = new CppExternalHeaderFile(parent, file);
        // Attaching the header to its directory is what lets later calls find it in the scan
        // above.
        parent.addChild(header);
        return header;
    }

    @Override
    public String getInformation()
    {
        final int numberOfFiles = getNumberOfFiles();
        // A count of -1 yields an empty string, while 3 yields "3 header file(s) found".
        return (numberOfFiles != -1 ? numberOfFiles + " header file(s) found" : "");
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppIncludeDirectory(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.ROOT_DIRECTORY_PATH;
    }

}
