/*
 * Imports a C++ project file into a CPlusPlusVsProjectImportDto by passing the file and an
 * optional solution directory to CPlusPlusVsProjectReader and returning its result unchanged.
 * Callers should check the result for failure before reading its outcome.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.persistence.visualstudio.CPlusPlusVsProjectReader;

import de.schlichtherle.truezip.file.TFile;

public class VisualStudioProjectImporter
{
    private final TFile m_vsProjectFile;
    /**
     * May be null; it is passed to the reader as is.
     */
    private final TFile m_solutionDir;

    public VisualStudioProjectImporter(TFile projectFile, TFile solutionDir)
    {
        assert projectFile != null : "Parameter 'projectFile' of method 'VisualStudioModuleImporter' must not be null";
        m_vsProjectFile = projectFile;
        m_solutionDir = solutionDir;
    }

    public OperationResultWithOutcome<CPlusPlusVsProjectImportDto> process()
    {
        // A fresh reader is created on each call, so no reader state carries over between calls.
        final CPlusPlusVsProjectReader reader = new CPlusPlusVsProjectReader(m_vsProjectFile, m_solutionDir);
        final OperationResultWithOutcome<CPlusPlusVsProjectImportDto> result = reader.process();

        return result;
    }
}
