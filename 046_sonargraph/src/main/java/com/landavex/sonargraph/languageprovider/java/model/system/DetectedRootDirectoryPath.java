/*
 * Holds one detected root path: its kind (source or classes, each as directory or archive), its
 * TFile location and its module, with getters only. The constructor asserts that type and
 * directory are non-null.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.core.model.workspace.Module;

import de.schlichtherle.truezip.file.TFile;

public final class DetectedRootDirectoryPath
{
    public enum Type
    {
        SOURCE_DIRECTORY,
        SOURCE_ARCHIVE,
        CLASSES_DIRECTORY,
        CLASSES_ARCHIVE;
    }

    private final Type m_type;
    private final TFile m_directory;
    private Module m_module;

    /**
     * Module is not asserted, so it may be null, and the assertions only run when enabled with
     * -ea.
     */
    public DetectedRootDirectoryPath(Type type, TFile directory, Module module)
    {
        assert type != null : "Parameter 'type' of method 'RootDirectoryPathCandidate' must not be null";
        assert directory != null : "Parameter 'directory' of method 'RootDirectoryPathCandidate' must not be null";
        m_type = type;
        m_directory = directory;
        m_module = module;
    }

    public Type getType()
    {
        return m_type;
    }

    public TFile getDirectory()
    {
        return m_directory;
    }

    public Module getModule()
    {
        return m_module;
    }

    @Override
    public String toString()
    {
        // Prints only the absolute path, so entries of different types on one directory print the
        // same.
        return m_directory.getAbsolutePath();
    }
}
