/*
 * Default access to modifiable files: all IModifiableFile children of a system directory path, and
 * a filename filter that accepts any non-empty name.
 */
package com.landavex.sonargraph.core.model.path;

import java.util.List;

public interface IModifiableFileAccess
{
    default public List<IModifiableFile> getModifiableFiles(SoftwareSystemDirectoryPath directoryPath)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'getModifiableFiles' must not be null";

        return directoryPath.getChildren(IModifiableFile.class);
    }

    /**
     * Accepts every name; implementations can narrow this. An empty or null name fails only under
     * assertions.
     */
    default public boolean accept(String fileName)
    {
        assert (fileName != null && fileName.length() > 0) : "Parameter 'fileName' of method 'accept' must not be empty";

        return true;
    }
}
