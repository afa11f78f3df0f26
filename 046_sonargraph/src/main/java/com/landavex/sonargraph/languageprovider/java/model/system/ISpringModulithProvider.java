/*
 * Extension contract for generating an ArchitectureFile into a directory from a JSON input file
 * under a worker context, returning the outcome wrapped in an OperationResultWithOutcome, and for
 * supplying a text validator for architecture names.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

public interface ISpringModulithProvider extends IExtension
{
    OperationResultWithOutcome<ArchitectureFile> generateSpringModulithArchitecture(IWorkerContext workerContext, DirectoryPath parentDir,
            TFile jsonInputFile, String arcFileName, boolean addLayers, TFile targetFile, boolean addToArchitectureCheck);

    ITextValidator getArchitectureNameValidator();
}
