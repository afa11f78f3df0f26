/*
 * Reads and writes ArchitecturalViewFile contents through streams, reporting outcomes into a
 * passed OperationResult, and looks up a file by an identifying path string.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;

import java.io.InputStream;
import java.io.OutputStream;

public interface ArchitecturalViewFilePersistence
{
    void writeToStream(ArchitecturalViewFile explorationViewFile, OutputStream outputStream, final OperationResult result);

    ArchitecturalViewFile getFileByPath(String identifyingPath);

    void readFromStream(ArchitecturalViewFile architecturalViewFile, InputStream inputStream, OperationResult result);
}
