/*
 * Declares how a Visual Studio solution file is read: importSolutionFile turns a TFile into a
 * SolutionFileInfo inside an operation result, and getSolutionFileValidator supplies the validator
 * for choosing such a file.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

public interface ICPlusPlusVisualStudioSolutionExtension extends IExtension
{
    OperationResultWithOutcome<SolutionFileInfo> importSolutionFile(TFile file);

    IPathValidator getSolutionFileValidator();
}
