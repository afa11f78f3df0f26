/*
 * Contract for reading a C# project file into a VsProjectImportModuleDto, returned wrapped in an
 * OperationResultWithOutcome.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio;

import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;

import de.schlichtherle.truezip.file.TFile;

public interface ICSharpProjectFileReader
{
    OperationResultWithOutcome<VsProjectImportModuleDto> read(final TFile file);
}
