/*
 * A system extension that reads Visual Studio solution files into SolutionFileInfo. Each request
 * goes to a new CPlusPlusSolutionFileReader, and the files it accepts are checked by a validator
 * for the Visual Studio solution file type.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.persistence.visualstudio.CPlusPlusSolutionFileReader;

import de.schlichtherle.truezip.file.TFile;

/**
 * Acts as the SolutionFileInfoProvider for Visual Studio solutions.
 */
final class VisualStudioSolutionExtension extends Extension implements SolutionFileInfoProvider
{
    /**
     * A public no-argument constructor, with nothing to initialize.
     */
    public VisualStudioSolutionExtension()
    {
    }

    @Override
    public OperationResultWithOutcome<SolutionFileInfo> parseSolutionFile(TFile solutionFile)
    {
        assert solutionFile != null : "Parameter 'solutionFile' of method 'solutionFile' must not be null";
        // Validation passes null as the first argument and is checked only when assertions are
        // enabled.
        assert getPathValidator().isValid(null, solutionFile).isSuccess() : "Parameter 'solutionFile' must be valid!";

        final CPlusPlusSolutionFileReader reader = new CPlusPlusSolutionFileReader(solutionFile);
        // A new reader is created for each call, and its result, including any failure, is
        // returned unchanged.
        return reader.read();
    }

    @Override
    public IPathValidator getPathValidator()
    {
        // A new validator is built on every call, restricted to VISUAL_STUDIO_SOLUTION_FILE.
        return new StandardFilePathValidator(CPlusPlusFileType.VISUAL_STUDIO_SOLUTION_FILE);
    }
}
