/*
 * Extends the architecture provider with operations on architecture files: creation in a parent
 * directory, renaming, and deleting, ignoring or restoring elements, each reporting through an
 * OperationResult. It also exposes the analyzer configuration file and the list of architectures
 * referencing a given file.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;

import java.util.List;

public interface ArchitectureOperationProvider extends IArchitectureProvider
{
    AnalyzerConfigurationFile getAnalyzerConfigurationFile();

    /**
     * Returns the created file inside the outcome rather than as a bare value.
     */
    OperationResultWithOutcome<ArchitectureFile> createArchitectureFile(IWorkerContext context, String fileName, DirectoryPath parent, boolean useGui);

    OperationResult renameArchitecture(IWorkerContext context, ArchitectureFile architecture, String newName);

    /**
     * Accepts a list of any Element subtype, while ignoreElements and restoreElements require
     * exactly List<Element>.
     */
    OperationResult deleteElements(IWorkerContext context, List<? extends Element> toDelete);

    OperationResult ignoreElements(IWorkerContext context, List<Element> toIgnore);

    OperationResult restoreElements(IWorkerContext context, List<Element> elements);

    List<ArchitectureFile> getReferencingArchitectures(ArchitectureFile architectureFile);
}
