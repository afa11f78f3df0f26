package com.landavex.sonargraph.api.model;

import de.schlichtherle.truezip.file.TFile;

/**
 * A directory in the model, backed by a TrueZIP TFile. It is separately flagged as a root
 * directory and as the root of a source tree.
 */
public interface IDirectoryAccess extends INamedElementAccess
{
    /**
     * @return the underlying {@link TFile}
     */
    TFile getFile();

    /**
     * @return the absolute path of this directory
     */
    String getAbsolutePath();

    /**
    *
    * @return true, if this is a root directory.
    */
    boolean isRootDirectory();

    /**
    *
    * @return true, if this is the root directory of a source-tree.
    */
    boolean isSourceRootDirectory();

    /**
     * Visitor interface that can be used to visit a {@code IDirectoryAccess}
     */
    interface IVisitor
    {
        /**
         * @param directory the request element access to visit
         */
        void visitDirectorAccess(IDirectoryAccess directory);
    }
}
