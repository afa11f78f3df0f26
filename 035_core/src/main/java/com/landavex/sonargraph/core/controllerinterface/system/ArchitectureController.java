/*
 * Declares operations on architecture files on top of IArchitectureProvider: creating, renaming
 * and updating files, and deleting, enabling and disabling elements. It also finds the files that
 * reference a given file. Every changing call takes an IWorkerContext first and returns an
 * OperationResult. Creation returns the new ArchitectureFile as its outcome.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.foundation.common.history.TextModificationInformation;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModificationTrigger;

import java.util.List;

public interface ArchitectureController extends IArchitectureProvider
{
    AnalyzerConfigurationFile getAnalyzerConfigurationFile2();

    OperationResultWithOutcome<ArchitectureFile> createArchitectureFile(IWorkerContext workerContext, String archFileName, DirectoryPath dirPath, boolean copyArchitectureCreatorClasses);

    OperationResult renameArchitectureFile(IWorkerContext workerContext, ArchitectureFile archFile, String newArchFileName);

    OperationResult deleteElements(IWorkerContext workerContext, List<? extends Element> elements);

    /**
     * The new content arrives as a list of lines, together with TextModificationInformation for
     * the state before and after the edit and the trigger of the change.
     */
    OperationResult updateArchitectureFile(IWorkerContext workerContext, ArchitectureFile archFile, final List<String> archLines, final TextModificationInformation before,
            final TextModificationInformation after, final IModificationTrigger modificationTrigger);

    OperationResult enableElements(IWorkerContext workerContext, List<Element> element);

    OperationResult disableElements(IWorkerContext workerContext, List<Element> elements);

    /**
     * Takes one ArchitectureFile and returns a list without an IWorkerContext or an
     * OperationResult, unlike the changing calls.
     */
    List<ArchitectureFile> getReferencingArchitectureFiles(ArchitectureFile archFile);
}
