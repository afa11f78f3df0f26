package com.landavex.sonargraph.plugin.api;

import de.schlichtherle.truezip.file.TFile;

/**
 * Provides access to directories of the software system.
 */
public interface IDirectoryAccess extends INamedElementAccess
{
    /**
     * @return the associated file.
     */
    TFile getFile();

    /**
     * Visitor callback type; implementations receive each directory access through
     * visitDirectorAccess.
     */
    public interface IVisitor
    {
        void visitDirectorAccess(IDirectoryAccess directoryAccess);
    }
}
