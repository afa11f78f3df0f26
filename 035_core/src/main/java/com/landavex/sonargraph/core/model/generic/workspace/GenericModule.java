/*
 * Serves as the base for modules of generic languages. It supplies GenericRootDirectory as the
 * root directory type, fixes the module's image and source labels, and gathers its source files
 * from the element tree. Subclasses only have to state which file types count as sources.
 */
package com.landavex.sonargraph.core.model.generic.workspace;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.generic.programming.GenericRootDirectory;
import com.landavex.sonargraph.core.model.path.GenericSourceFile;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotSourceFilePath;
import com.landavex.sonargraph.foundation.file.IFileType;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public abstract class GenericModule extends com.landavex.sonargraph.core.model.workspace.Module
    {
    public GenericModule(NamedElement parent)
        {
        super(parent);
        }

    public GenericModule(NamedElement parent, String name, String id)
        {
        super(parent, name, id);
        }

    @Override
    public RootDirectoryPath createRootDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile file)
        {
        // Must stay consistent with getRootDirectoryPathClass, which reports the same class.
        return new GenericRootDirectory(msp, parent, file);
        }

    @Override
    public Class<? extends RootDirectoryPath> getRootDirectoryPathClass()
        {
        return GenericRootDirectory.class;
        }

    @Override
    final public String getImageResourceName()
        {
        return com.landavex.sonargraph.core.model.workspace.Module.class.getSimpleName();
        }

    @Override
    final public String getRootDirectoryPathFileTypePresentationKind(boolean lowerCased)
        {
        // The leading space is part of the returned string. lowerCased only chooses the case of
        // the first letter.
        return lowerCased ? " source" : " Source";
        }

    @Override
    final public List<? extends ISnapshotSourceFilePath> getSourceFiles()
        {
        // Collects GenericSourceFile descendants through getChildrenRecursively, passing
        // ProgrammingElement.class as the second argument. The method is final, so subclasses
        // cannot change which elements are returned.
        return getChildrenRecursively(GenericSourceFile.class, ProgrammingElement.class);
        }

    @Override
    public StructureItem getStructureItem()
        {
        return StructureItem.MODULE;
        }

    /**
     * Each concrete generic module must name the file types it treats as sources.
     */
    abstract public IFileType[] getSourceFileTypes();
    }
