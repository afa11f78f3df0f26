/*
 * Extends IExportProvider with one call that writes a list of ExportData entries to a TFile and
 * returns nothing.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.core.model.system.IExportProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface ExportExtension extends IExportProvider
{
    void exportData(TFile file, List<ExportData> entries);
}
