/*
 * Models a C/C++ include directory as a root directory in the model, records whether it is a
 * system include, and writes that flag to snapshots and reads it back. getExternalHeader returns
 * the header element for a file. It first searches every header already below this directory. If
 * none matches, it resolves a directory fragment for the header's parent path and adds a new
 * header element there. An include directory that is not a system include removes itself when its
 * last child goes away. A base directory is reported only when the restored name starts with ".".
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IPhysicalContainer;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;

public final class CppIncludeDirectory extends RootDirectoryPath implements IPhysicalContainer, IFixedNameElement, IUnmodifiableElement
{
    public interface IVisitor extends INamedElementVisitor
    {
        public void visitCppIncludeDirectory(CppIncludeDirectory includeDirectory);
    }

    /**
     * Set at construction and carried through store/retrieve; it also decides whether the
     * directory survives losing its last child.
     */
    private boolean m_isSystemInclude;
    /**
     * Assigned only in retrieve, so it stays false for an instance made with the four-argument
     * constructor, and getBaseDirectory then returns null.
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

    /**
     * True as soon as one ICppComponent child reports a source file; with no such children the
     * empty stream gives false.
     */
    public boolean containsSourceFiles()
    {
        return getChildren(ICppComponent.class).stream().anyMatch(c -> c.containsAtLeastOneSourceFile());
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

    public String getImageResourceName()
    {
        return DirectoryPath.class.getSimpleName();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // The writes here must stay in the same order as the reads in retrieve: superclass state
        // first, then the flag.
        super.store(writer);
        writer.writeBoolean(m_isSystemInclude);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_isSystemInclude = reader.readBoolean();
        // Derived after super.retrieve has restored the name; for example ".." gives true and
        // "/usr/include" gives false.
        m_needsBaseDirectory = getName().startsWith(".");
    }

    @Override
    public IBaseDirectory getBaseDirectory()
    {
        // Returns null for any name that does not start with ".", so only dot-relative include
        // directories resolve against a base directory.
        return m_needsBaseDirectory ? super.getBaseDirectory() : null;
    }

    protected void lastChildRemoved()
    {
        // System include directories are kept even when empty; all others remove themselves.
        if (!m_isSystemInclude)
        {
            remove();
        }
    }

    public CppHeader getExternalHeader(final IModelServiceProvider msp, final TFile file, final boolean createComponents)
    {
        assert msp != null : "Parameter 'msp' of method 'getExternalHeader' must not be null";
        assert file != null : "Parameter 'file' of method 'getExternalHeader' must not be null";

        // A linear scan over all headers at any depth below; reusing a match means repeated calls
        // for the same file return one element instead of adding duplicates.
        for (final CppHeader next : getChildrenRecursively(CppHeader.class))
        {
            if (next.getFile().equals(file))
            {
                return next;
            }
        }

        // Path of the header's parent directory relative to this include directory; it selects
        // where under this element the header is placed.
        final String relPath = FileUtility.calculateRelativePath(file.getParentFile(), getDirectoryFile());
        // The creator supplies CppDirectoryFragment instances whenever the helper needs a fragment
        // that does not exist yet.
        final IDirectoryPath parent = DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(msp, this, relPath, new DirectoryFragment.IDirectoryFragmentCreator()
            {
                public DirectoryFragment create(final IModelServiceProvider inner, final NamedElement parentSearch, final String name)
                {
                    return new CppDirectoryFragment(inner, parentSearch, name);
                }
            });

        final CppHeader header;
        // createComponents chooses between a CppExternalHeaderFile and a CppHeaderFileComponent
        // element.
        if (createComponents)
        {
            // The new header uses this element's own model service provider, while the msp
            // argument was used only for the fragment lookup.
            header = new CppExternalHeaderFile(getModelServiceProvider(), parent.getNamedElement(), file);
        }
        else
        {
            header = new CppHeaderFileComponent(getModelServiceProvider(), parent.getNamedElement(), file);
        }
        // Adding the header to its parent lets the scan above find it on the next call.
        parent.getNamedElement().addChild(header);

        return header;
    }

    public String getInformation()
    {
        final int numberOfFiles = getNumberOfFiles();
        // A count of -1 gives an empty string; 3 gives "3 header file(s) found".
        return numberOfFiles != -1 ? numberOfFiles + " header file(s) found" : "";
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors that know this type get the specific callback; any other visitor falls back to
        // the superclass handling.
        if (visitor instanceof CppIncludeDirectory.IVisitor)
        {
            ((CppIncludeDirectory.IVisitor)visitor).visitCppIncludeDirectory(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    public StructureItem getStructureItem()
    {
        return StructureItem.ROOT_DIRECTORY;
    }

}
