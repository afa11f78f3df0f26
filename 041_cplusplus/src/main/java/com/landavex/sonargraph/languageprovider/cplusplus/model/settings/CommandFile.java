/*
 * A file path element for a command file, typed as JSON and never persisted to snapshots. When
 * built from a path string it resolves its file immediately. Visitors that implement its IVisitor
 * get visitCommandFile, and all other visitors get the FilePath handling.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.file.IFileType;

import de.schlichtherle.truezip.file.TFile;

public class CommandFile extends FilePath
{
    public CommandFile(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

    public CommandFile(NamedElement parent, String path)
    {
        super(parent, path);
        // Resolve the file from the path right away.
        getFile();
    }

    public IFileType getFileType()
    {
        // Always reports JSON, whatever extension the actual file name has.
        return CoreFileType.JSON;
    }

    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Returns false for every mode, so this element never appears in a snapshot.
        return false;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor that does not implement IVisitor falls through to FilePath handling in
        // super.accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCommandFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCommandFile(CommandFile commandFile);
    }

}
