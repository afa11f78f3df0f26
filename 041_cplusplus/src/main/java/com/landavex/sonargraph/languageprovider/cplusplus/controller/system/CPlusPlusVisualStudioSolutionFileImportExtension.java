/*
 * Imports a Visual Studio solution file by handing it to a CPlusPlusSolutionFileReader and
 * returning the reader's result, outcome included. A standard file path validator bound to the
 * solution file type decides which files are accepted.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.ICPlusPlusVisualStudioSolutionExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.persistence.visualstudio.CPlusPlusSolutionFileReader;

import de.schlichtherle.truezip.file.TFile;

final class CPlusPlusVisualStudioSolutionFileImportExtension extends Extension implements ICPlusPlusVisualStudioSolutionExtension
{

    public CPlusPlusVisualStudioSolutionFileImportExtension()
    {
        //nothing to do
    }

    @Override
    public OperationResultWithOutcome<SolutionFileInfo> importSolutionFile(final TFile solutionFile)
    {
        // These checks run only when assertions are enabled; otherwise the file goes to the reader
        // unchecked.
        assert solutionFile != null : "Parameter 'solutionFile' of method 'solutionFile' must not be null";
        assert getSolutionFileValidator().isValid(null, solutionFile).isSuccess() : "Parameter 'solutionFile' must be valid!";

        // A new reader is built on each call, so no state is kept between imports.
        final CPlusPlusSolutionFileReader reader = new CPlusPlusSolutionFileReader(solutionFile);
        return reader.read();
    }

    @Override
    public IPathValidator getSolutionFileValidator()
    {
        // A new validator is returned on each call; the assertion in importSolutionFile uses the
        // same check.
        return new StandardFilePathValidator(CPlusPlusFileType.VISUAL_STUDIO_SOLUTION_FILE);
    }
}
