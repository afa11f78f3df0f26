/*
 * Declares the operations that change architecture files and their check configuration, on top of
 * IArchitectureProvider. Each mutating method takes an IWorkerContext and returns an
 * OperationResult, or an OperationResultWithOutcome carrying the new ArchitectureFile when a file
 * is created. The two lookup methods, getArchitectureCheckConfigurationFile and
 * getApplyingAndRequiringFiles, need no context and return their values directly.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.architecture.IPhysicalArchitectureElement;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.util.Collection;
import java.util.List;

public interface IArchitectureExtension extends IArchitectureProvider
{
    AnalyzerConfigurationFile getArchitectureCheckConfigurationFile();

    /**
     * The boolean sets whether the new file takes part in the architecture check from the start;
     * updateArchitectureCheckStatus changes this afterwards.
     */
    OperationResultWithOutcome<ArchitectureFile> createArchitectureFile(IWorkerContext context, String workspacePath,
            DirectoryPath targetDirectory, boolean enableCheck);

    OperationResult renameArchitectureElement(IWorkerContext context, IPhysicalArchitectureElement element, String name);

    /**
     * The wildcard list accepts a List of any Element subtype.
     */
    OperationResult deleteArchitectureElements(IWorkerContext context, List<? extends Element> elements);

    OperationResult addToArchitectureCheck(IWorkerContext context, List<Element> selectedElements);

    OperationResult removeFromArchitectureCheck(IWorkerContext context, List<Element> selectedElements);

    /**
     * Pure query over physical architecture elements; it takes no worker context and returns a
     * Collection of files rather than an OperationResult.
     */
    Collection<ArchitectureFile> getApplyingAndRequiringFiles(Collection<? extends IPhysicalArchitectureElement> elements);

    OperationResult updateArchitectureCheckStatus(IWorkerContext context, ArchitectureFile architectureFile, boolean enabled);

    OperationResult createDirectory(IWorkerContext context, DirectoryPath parentDirectory, String directoryName);
}
