/*
 * Adds to IQualityModelImportProvider a way to build an ImportQualityModel from a TrueZIP TFile.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.path.IQualityModelImportProvider;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;

import de.schlichtherle.truezip.file.TFile;

public interface IQualityModelImportExtension extends IQualityModelImportProvider
{
    ImportQualityModel createQualityModel(TFile qualityModelFile);
}
