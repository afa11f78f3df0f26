/*
 * Describes a compiled class file as a named element with a fully qualified name, a TrueZIP file,
 * a path string and a base directory.
 */
package com.landavex.sonargraph.plugin.api.java;

import com.landavex.sonargraph.plugin.api.IDirectoryAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;

import de.schlichtherle.truezip.file.TFile;

public interface IJavaClassFileAccess extends INamedElementAccess
{
    String getFullyQualifiedName();

    TFile getFile();

    String getPath();

    IDirectoryAccess getBaseDirectory();

    /**
     * Callback that receives one class file access per call.
     */
    public interface IVisitor
    {
        void visitJavaClassFileAccess(IJavaClassFileAccess access);
    }
}
