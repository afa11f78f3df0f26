/*
 * Exposes quality model files: a path validator, a reader that turns a TrueZIP TFile into an
 * ImportQualityModel, and a list of known model file descriptors.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.QualityModelFileDescriptor;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface QualityModelExtension extends IExtension
{
    IPathValidator getPathValidator();

    ImportQualityModel readQualityModel(TFile qualityModelFile);

    List<QualityModelFileDescriptor> getQualityModelFiles();
}
