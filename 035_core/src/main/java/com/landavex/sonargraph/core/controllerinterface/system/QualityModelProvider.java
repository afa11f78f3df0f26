/*
 * Declares access to quality models: a path validator for imports, reading one quality model file
 * into an ImportQualityModel, and listing quality model file descriptors.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.QualityModelFileDescriptor;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface QualityModelProvider extends IExtension
{
    IPathValidator getImportPathValidator();

    /**
     * Takes a TFile and returns an ImportQualityModel directly, with no OperationResult around it.
     */
    ImportQualityModel readQualityModel(TFile qualityModelFile);

    List<QualityModelFileDescriptor> getQualityModelFiles();
}
