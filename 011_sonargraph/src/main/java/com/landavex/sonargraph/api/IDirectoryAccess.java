package com.landavex.sonargraph.api;

import de.schlichtherle.truezip.file.TFile;

/**
 * getFile returns a TrueZIP TFile rather than a plain java.io.File.
 */
public interface IDirectoryAccess extends INamedElementAccess
{
    /**
     * Get a file representing this directory.
     *
     * @return the corresponding File object.
     */
    public TFile getFile();

    public String getAbsolutePath();

    public boolean isRootDirectory();

    public boolean isSourceRootDirectory();

    public interface IVisitor
    {
        /**
         * Callback for directory elements.
         */
        public void visitDirectorAccess(IDirectoryAccess directory);
    }
}
