/*
 * A directory path used as the base directory for includes. It is never persisted to snapshots, is
 * hidden from the model representation, and exposes its file as the base directory file. Visitors
 * that implement its IVisitor get visitBasePathForIncludes; any other visitor gets the
 * DirectoryPath handling.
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
        // Resolves the relative path into a file as soon as the element is built; the returned
        // file is discarded here.
        getFile();
    }

    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Returns false for every mode, so this element is never written to a snapshot.
        return false;
    }

    public TFile getDirectoryFile()
    {
        return getFile();
    }

    public boolean ignoreInModelRepresentation()
    {
        return true;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor that does not implement IVisitor falls through to the DirectoryPath handling
        // in super.accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitBasePathForIncludes(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitBasePathForIncludes(BasePathForIncludes basePathForIncludes);
    }

}
