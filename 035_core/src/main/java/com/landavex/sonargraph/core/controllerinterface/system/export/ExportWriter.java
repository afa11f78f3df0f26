/*
 * Combines the export provider role with one operation that writes collected export data into a
 * directory.
 */
package com.landavex.sonargraph.core.controllerinterface.system.export;

import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.core.model.system.export.IExportProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface ExportWriter extends IExportProvider
{
    /**
     * Returns nothing and declares no checked exception, so failures can only surface unchecked.
     */
    void writeExportFile(TFile exportDirectory, List<ExportData> exportDataList);
}
