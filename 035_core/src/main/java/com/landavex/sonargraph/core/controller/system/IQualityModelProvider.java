/*
 * Declares an extension that imports, discards, lists and exports quality-model files. Import,
 * discard, export and the out-of-sync check report their outcome through a passed OperationResult
 * rather than a return value, and import and discard also take a worker context and an EnumSet of
 * Modification values.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.EnumSet;
import java.util.List;

public interface IQualityModelProvider extends IExtension
{
    void importFiles(IWorkerContext workerContext, final ImportQualityModel importModel, EnumSet<Modification> modifications,
            OperationResult result);

    /**
     * The default body does nothing, so an implementation overrides it only when it has work of
     * its own here.
     */
    default void importFinished(IWorkerContext workContext, final EnumSet<Modification> modifications, OperationResult result)
    {
    }

    void discardFiles(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result);

    List<? extends IModifiableFile> getAvailableFiles();

    boolean exports(IModifiableFile file);

    String getExportBaseDirectory();

    void exportFile(IModifiableFile file, TFile targetDir, OperationResult result);

    void checkOutOfSync(OperationResult result);

    /**
     * Takes a TFile as the root directory, the same file type that exportFile writes into.
     */
    void setQualityModelRoot(final TFile rootDir);
}
