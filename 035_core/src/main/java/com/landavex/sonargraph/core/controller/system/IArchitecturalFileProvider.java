/*
 * Persists architectural view files: saves a file to a stream, finds one by identifying path, and
 * restores a file's content from an input stream, reporting problems through OperationResult.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.io.InputStream;
import java.io.OutputStream;

public interface IArchitecturalFileProvider
{
    void save(final ArchitecturalViewFile file, final OutputStream stream, final OperationResult result);

    ArchitecturalViewFile findByIdentifyingPath(String identifyingPath);

    void restoreFile(ArchitecturalViewFile file, final InputStream inputStream, OperationResult result);
}
