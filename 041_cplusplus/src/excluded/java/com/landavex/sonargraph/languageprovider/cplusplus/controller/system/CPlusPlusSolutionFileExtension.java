/*
 * Reads Visual Studio solution files for the C++ language provider. readSolutionFile asserts that
 * the file is non-null and accepted by the validator from getPathValidator, then hands it to a
 * fresh CPlusPlusSolutionFileReader and returns that reader's result unchanged.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.ISolutionFileHandler;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.persistence.visualstudio.CPlusPlusSolutionFileReader;

import de.schlichtherle.truezip.file.TFile;

/**
 * Package-private, so it is only created from within this package.
 */
final class CPlusPlusSolutionFileExtension extends Extension implements ISolutionFileHandler
{
    public CPlusPlusSolutionFileExtension()
    {
    }

    @Override
    public OperationResultWithOutcome<SolutionFileInfo> readSolutionFile(TFile solutionFile)
    {
        assert solutionFile != null : "Parameter 'solutionFile' of method 'solutionFile' must not be null";
        // getPathValidator builds a new validator on every call, so this assertion allocates one
        // each time it runs; null is passed as the first argument to isValid.
        assert getPathValidator().isValid(null, solutionFile).isSuccess() : "Parameter 'solutionFile' must be valid!";

        // A new reader for each call, so no reader state carries over from one solution file to
        // the next.
        final CPlusPlusSolutionFileReader reader = new CPlusPlusSolutionFileReader(solutionFile);
        return reader.read();
    }

    @Override
    public IPathValidator getPathValidator()
    {
        // Validation is tied to the VISUAL_STUDIO_SOLUTION_FILE type, and no validator instance is
        // cached.
        return new StandardFilePathValidator(CPlusPlusFileType.VISUAL_STUDIO_SOLUTION_FILE);
    }
}
