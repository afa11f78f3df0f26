/*
 * Refines the file provider with the concrete directory and file types. The Class objects it
 * exposes let callers check types at runtime. save writes a file to a stream, and restore reads a
 * snapshot back from one; both take an OperationResult.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.io.InputStream;
import java.io.OutputStream;

public interface IModifiableFileProviderUndoRedo<D extends SoftwareSystemFilesDirectory, F extends ModifiableFile>
        extends IModifiableFileProvider
{
    Class<D> getDirectoryClass();

    D getDirectory();

    Class<F> getFileClass();

    CoreFileType getFileType();

    void save(F file, OutputStream out, OperationResult result);

    void restore(F snapshot, InputStream in, OperationResult result);
}
