/*
 * Declares what an extension for one kind of file must provide: it lists the files it can modify,
 * says which file types it supports, and takes part in moving, deleting, restoring, quality-model
 * import and refresh steps. Most of these steps receive an OperationResult for reporting their
 * outcome, and the import, refresh and finish steps also share a worker context and a set of
 * modifications.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;

import de.schlichtherle.truezip.file.TFile;

import java.util.EnumSet;
import java.util.List;

public interface FileTypeExtension extends IExtension
{
    public List<IModifiableFile> getModifiableFiles2();

    public boolean supportsFileType(IFileType fileType);

    public String getFileTypeName();

    public void moveFile(IModifiableFile file, TFile dest, OperationResult result);

    public void prepareRestore(OperationResult result);

    public void importQualityModel(IWorkerContext workerContext, ImportQualityModel qualityModel, EnumSet<Modification> modifications,
            OperationResult result);

    public void refreshModifiedFiles(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result);

    /**
     * The default body is empty, so an extension that does not override it leaves both the
     * modification set and the result unchanged.
     */
    public default void finishOperation(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        //to be overwritten by extension if they need to do something at the very end of the finishOperation
    };

    public void deleteFile(TFile file);
}
