/*
 * Reads a Visual Studio C++ project file, with a solution directory that may be null, into an
 * import DTO. It returns the reader's result unchanged.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.persistence.visualstudio.CPlusPlusVsProjectReader;

import de.schlichtherle.truezip.file.TFile;

public class VisualStudioModuleImporter
{
    private final TFile projectFile;
    private final TFile solutionDir;

    public VisualStudioModuleImporter(TFile projectFile, TFile solutionDir)
    {
        assert projectFile != null : "Parameter 'projectFile' of method 'VisualStudioModuleImporter' must not be null";
        this.projectFile = projectFile;
        this.solutionDir = solutionDir;
    }

    /**
     * Builds a new reader on each call, so repeated calls read the file again.
     */
    public OperationResultWithOutcome<CPlusPlusVsProjectImportDto> importProject()
    {
        final CPlusPlusVsProjectReader reader = new CPlusPlusVsProjectReader(projectFile, solutionDir);
        OperationResultWithOutcome<CPlusPlusVsProjectImportDto> result = reader.process();
        return result;
    }
}
