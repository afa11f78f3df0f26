/*
 * Represents a snapshot's base directory as a named element and resolves relative paths against a
 * fixed TrueZIP directory. Relative paths are rewritten so that ".." sequences do not appear, then
 * joined to the directory and normalized to absolute files. The element's short name is the last
 * segment of the directory's absolute path.
 */
package com.landavex.sonargraph.core.persistence.snapshot;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

public final class SnapshotBaseDirectory extends NamedElement implements IBaseDirectory
{
    private final TFile m_baseDir;

    public SnapshotBaseDirectory(NamedElement parent, TFile baseDir)
    {
        super(parent);
        assert baseDir != null : "Parameter 'baseDir' of method 'AttachSnapshotBaseDir' must not be null";
        m_baseDir = baseDir;
    }

    @Override
    public TFile getDirectoryFile()
    {
        return m_baseDir;
    }

    /**
     * Replaces every ".." in the given path with "up".
     * @param path a non-null path to convert.
     * @return the converted path.
     */
    static String convertPathIfNecessary(String path)
    {
        assert path != null : "Parameter 'path' of method 'convertPathIfNecessary' must not be null";
        // Example: "../a" becomes "up/a", and "x..y" becomes "xupy", because every occurrence is
        // replaced and not only whole path segments.
        return path.replace("..", "up");
    }

    @Override
    public TFile createFile(String relativePath)

    {
        assert relativePath != null && relativePath.length() > 0 : "Parameter 'relativePath' of method 'createFile' must not be empty";
        assert FileUtility.isRelativePath(relativePath) : "Not a relative path: " + relativePath;
        TFile created = new TFile(getDirectoryFile(), convertPathIfNecessary(relativePath)).getNormalizedAbsoluteFile();
        return created;
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public String getShortName()
    {
        // Only '/' is searched for; a path with no '/' is returned whole, and a trailing '/' would
        // yield an empty name.
        int pos = getDirectoryFile().getAbsolutePath().lastIndexOf('/');
        if (pos != -1)
        {
            return getDirectoryFile().getAbsolutePath().substring(pos + 1);
        }
        return getDirectoryFile().getAbsolutePath();
    }
}
