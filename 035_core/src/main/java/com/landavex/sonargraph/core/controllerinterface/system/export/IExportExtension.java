/*
 * Extends an export provider with an operation that writes a list of export data items into a
 * given target directory.
 */
package com.landavex.sonargraph.core.controllerinterface.system.export;

import com.landavex.sonargraph.core.model.system.export.IExportProvider;
import com.landavex.sonargraph.foundation.export.ExportData;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IExportExtension extends IExportProvider
{
    void export(final TFile exportDirectory, final List<ExportData> exportDataList);
}
