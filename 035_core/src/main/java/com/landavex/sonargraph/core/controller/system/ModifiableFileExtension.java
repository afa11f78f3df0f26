/*
 * Extends IExtension with handling for modifiable files: membership checks, processing each file
 * against a directory inside an archive, consistency checks, applying import quality and
 * modifications, and removing files. The modification methods share a caller-supplied EnumSet of
 * Modification and an OperationResult, and afterModifications has an empty default that
 * implementers may skip.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;

import de.schlichtherle.truezip.file.TFile;

import java.util.EnumSet;
import java.util.List;

public interface ModifiableFileExtension extends IExtension
{
    List<? extends IModifiableFile> getModifiableFiles2();

    boolean containsFile(IModifiableFile file);

    /**
     * Returns the file pattern.
     */
    String getFilePattern();

    /**
     * directoryInZip is a TrueZIP TFile, so processing is tied to a directory within an archive,
     * and problems go to result.
     */
    void processFile(IModifiableFile file, TFile directoryInZip, OperationResult result);

    void checkConsistency(OperationResult result);

    /**
     * Does nothing by default.
     */
    default void afterModifications(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        //Do nothing per default
    }

    /**
     * Unlike applyModifications, this also receives an ImportQualityModel to apply.
     */
    void applyImportQuality(IWorkerContext workerContext, ImportQualityModel model, EnumSet<Modification> modifications,
            OperationResult result);

    void applyModifications(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result);

    void removeFile(TFile file);
}
