/*
 * Marks a directory used as the base for include paths, which other paths can resolve against
 * through IBaseDirectory. It is kept out of snapshots in every mode and is hidden from the model
 * representation.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import de.schlichtherle.truezip.file.TFile;

public final class BasePathForIncludes extends DirectoryPath implements IBaseDirectory
{
    public BasePathForIncludes(NamedElement parent)
    {
        super(parent);
    }

    public BasePathForIncludes(NamedElement parent, TFile dir)
    {
        super(parent, dir);
    }

    public BasePathForIncludes(NamedElement parent, String relativePath)
    {
        super(parent, relativePath);
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Returns false for every mode, so this path is never written to a snapshot and must be
        // rebuilt after loading.
        return false;
    }

    @Override
    public NamedElement getNamedElement()
    {
        // The directory is its own named element, which satisfies IBaseDirectory without a
        // separate wrapper.
        return this;
    }

    @Override
    public TFile getDirectoryFile()
    {
        return super.getFile();
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return true;
    }
}
