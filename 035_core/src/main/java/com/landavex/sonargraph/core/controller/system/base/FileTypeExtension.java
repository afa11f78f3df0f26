/*
 * Adds to the refresh contract the typing an extension needs to own one kind of file: the classes
 * of its directory and files, the directory instance, the CoreFileType, and stream-based import
 * and export of one file reporting into an OperationResult.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;

import java.io.InputStream;
import java.io.OutputStream;

public interface FileTypeExtension<D extends SoftwareSystemFilesDirectory, F extends ModifiableFile> extends FileRefreshExtension
{
    Class<D> getDirectoryType();

    D getDirectory();

    Class<F> getFileType();

    CoreFileType getFileKind();

    void importFile(F file, InputStream inputStream, OperationResult result);

    void exportFile(F file, OutputStream outputStream, OperationResult result);
}
