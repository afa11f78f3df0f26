/*
 * A directory path element that is never persisted to snapshots. Visitors that implement its
 * IVisitor get visitCCSpyDirectory, and all other visitors get the DirectoryPath handling.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import de.schlichtherle.truezip.file.TFile;

public final class CCSpyDirectory extends DirectoryPath
{
    public CCSpyDirectory(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

    /**
     * Unlike the relative-path constructors of the file elements here, this one does not resolve
     * the file straight away.
     */
    public CCSpyDirectory(NamedElement parent, String relativeDirectoryPath)
    {
        super(parent, relativeDirectoryPath);
    }

    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Returns false for every mode, so this element never appears in a snapshot.
        return false;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCCSpyDirectory(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCCSpyDirectory(CCSpyDirectory ccSpyDirectory);
    }
}
