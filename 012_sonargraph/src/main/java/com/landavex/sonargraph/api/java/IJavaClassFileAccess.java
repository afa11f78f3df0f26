package com.landavex.sonargraph.api.java;

import com.landavex.sonargraph.api.IDirectoryAccess;
import com.landavex.sonargraph.api.INamedElementAccess;

import de.schlichtherle.truezip.file.TFile;

/**
 * getFile returns a TrueZIP TFile, which can address entries inside archives as well as plain
 * files on disk.
 */
public interface IJavaClassFileAccess extends INamedElementAccess
{
    /**
     * Retrieves the full-qualified name of this java class file, e.g. like java.lang.String.
     * @return the name, never null.
     */
    String getFullyQualifiedName();

    /**
     * Retrieves the java.io.File of this instance.
     * @return a file instance, never null.
     */
    TFile getFile();

    /**
     * @return String representation of the {@link #getFile()}.
     */
    String getPath();

    /**
     * Retrieves the base directory of this java class file.
     * @return a IDirectoryAccess instance, never null.
     */
    IDirectoryAccess getBaseDirectory();

    /**
     * Callback interface for code that handles Java class files.
     */
    public interface IVisitor
    {
        void visitJavaClassFileAccess(IJavaClassFileAccess classFile);
    }
}
