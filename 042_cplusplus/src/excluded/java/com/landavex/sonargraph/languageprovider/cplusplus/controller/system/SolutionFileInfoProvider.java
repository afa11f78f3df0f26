/*
 * Declares an extension that parses a solution file into solution file information inside an
 * operation result, and supplies a path validator.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;

import de.schlichtherle.truezip.file.TFile;

public interface SolutionFileInfoProvider extends IExtension
{
    public OperationResultWithOutcome<SolutionFileInfo> parseSolutionFile(TFile solutionsFile);

    public IPathValidator getPathValidator();
}
